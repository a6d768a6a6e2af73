package com.zalmedor.kitasatu.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns picked content and bitmaps into files in the cache folder, for multipart uploads.
 */
public class FileUtil {

    private static final int BUFFER_SIZE = 8 * 1024;

    /** Copies the content behind the URI to a cache file that keeps the content's file name. */
    public static File from(Context context, Uri uri) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        if (inputStream == null) {
            throw new IOException("Cannot open " + uri);
        }
        // A folder of its own, so a file already in the cache is never copied onto itself.
        File dir = new File(context.getCacheDir(), "picked");
        dir.mkdirs();
        File tempFile = new File(dir, getFileName(context, uri));
        OutputStream out;
        try {
            out = new FileOutputStream(tempFile);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
        try {
            copy(inputStream, out);
        } finally {
            inputStream.close();
            out.close();
        }
        return tempFile;
    }

    /** Writes the bitmap as JPEG to a cache file of that name. */
    public static File bitmapToFile(Context context, Bitmap bitmap, String fileName) throws IOException {
        File file = new File(context.getCacheDir(), fileName);
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
        return file;
    }

    private static String getFileName(Context context, Uri uri) {
        String result = null;
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        if (result == null || result.isEmpty()) {
            result = "file";
        }
        // Only the last part of a path is kept.
        int cut = result.lastIndexOf('/');
        return cut != -1 ? result.substring(cut + 1) : result;
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }
}
