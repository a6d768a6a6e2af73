// Stand-in for com.androidnetworking.interfaces.UploadProgressListener of Fast Android Networking
// (not served by Maven Central). Called on the main thread while a multipart body is written.
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
