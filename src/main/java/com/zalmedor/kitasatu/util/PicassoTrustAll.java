/*
 * Lazily builds one Picasso for the app and keeps it in a static field, which the private
 * constructor sets itself. Its downloader turns each Picasso load into a blocking OkHttp 3
 * request, maps Picasso's network policy flags onto HTTP cache control and hands back the body
 * stream.
 */
package com.zalmedor.kitasatu.util;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One Picasso for the app whose downloads go through an OkHttp 3 client with the device's
 * standard certificate checks.
 */
public class PicassoTrustAll {

    private static Picasso mInstance = null;

    private PicassoTrustAll(Context context) {
        mInstance = new Picasso.Builder(context)
                .downloader(new TrustAllDownloader(new OkHttpClient()))
                .build();
    }

    public static synchronized Picasso getInstance(Context context) {
        if (mInstance == null) {
            // The application context keeps the static Picasso from holding on to an activity.
            new PicassoTrustAll(context.getApplicationContext());
        }
        return mInstance;
    }

    /** Picasso 2.5 downloader on an OkHttp 3 client. */
    private static class TrustAllDownloader implements Downloader {

        private final OkHttpClient client;

        TrustAllDownloader(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public Response load(Uri uri, int networkPolicy) throws IOException {
            Request.Builder builder = new Request.Builder().url(uri.toString());
            // A policy of 0 carries no flags, so the request is sent without any cache control.
            if (networkPolicy != 0) {
                // Offline only forces a cached answer. Otherwise reading and writing the disk
                // cache are switched off separately, as the flags say.
                if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                    builder.cacheControl(CacheControl.FORCE_CACHE);
                } else {
                    CacheControl.Builder cache = new CacheControl.Builder();
                    if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) cache.noCache();
                    if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) cache.noStore();
                    builder.cacheControl(cache.build());
                }
            }
            okhttp3.Response response = client.newCall(builder.build()).execute();
            int code = response.code();
            // Any code from 300 up closes the body first, so the connection is released, and then
            // fails the load with the code in the message.
            if (code >= 300) {
                response.body().close();
                throw new ResponseException(code + " " + response.message(), networkPolicy, code);
            }
            // A response with a cache part counts as served from the cache. OkHttp reports a
            // content length of -1 when it is unknown.
            boolean fromCache = response.cacheResponse() != null;
            ResponseBody body = response.body();
            return new Response(body.byteStream(), fromCache, body.contentLength());
        }

        @Override
        public void shutdown() {
            client.dispatcher().executorService().shutdown();
        }
    }
}
