// Stand-in for com.androidnetworking.AndroidNetworking of Fast Android Networking (not served by
// Maven Central). Entry point: get/post/upload give request builders; the requests run on OkHttp.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    public static void cancel(Object tag) {
        ANRequest.cancel(tag);
    }
}
