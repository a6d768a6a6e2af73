// Stand-in for com.androidnetworking.common.ANRequest of Fast Android Networking (not served by
// Maven Central). A built request and its three builders (GET, POST with a string body, multipart
// upload). The call runs on OkHttp's dispatcher; the listener is called on the main thread.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ANRequest {

    private static final MediaType TEXT_BODY = MediaType.parse("text/x-markdown; charset=utf-8");

    private static final OkHttpClient DEFAULT_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private enum Method { GET, POST, MULTIPART }

    private final Method method;
    private final String url;
    private final Object tag;
    /**
     * Priority is stored here but nothing in this stub reads it. The Fast Android Networking
     * library orders its queued requests by priority.
     */
    private final Priority priority;
    private final String stringBody;
    private final Map<String, String> multipartParameters;
    private final Map<String, File> multipartFiles;
    private final OkHttpClient okHttpClient;
    private final int bitmapMaxWidth;
    private final int bitmapMaxHeight;
    private final Bitmap.Config bitmapConfig;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(Method method, String url, Object tag, Priority priority, String stringBody,
                      Map<String, String> multipartParameters, Map<String, File> multipartFiles,
                      OkHttpClient okHttpClient, int bitmapMaxWidth, int bitmapMaxHeight,
                      Bitmap.Config bitmapConfig) {
        this.method = method;
        this.url = url;
        this.tag = tag;
        this.priority = priority;
        this.stringBody = stringBody;
        this.multipartParameters = multipartParameters;
        this.multipartFiles = multipartFiles;
        this.okHttpClient = okHttpClient;
        this.bitmapMaxWidth = bitmapMaxWidth;
        this.bitmapMaxHeight = bitmapMaxHeight;
        this.bitmapConfig = bitmapConfig;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        enqueue(new BodyHandler() {
            @Override
            public void handle(Response response, byte[] body) {
                final JSONObject json;
                try {
                    json = new JSONObject(new String(body, "UTF-8"));
                } catch (JSONException | IOException e) {
                    deliverError(listener, new ANError(e, response));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }

            @Override
            public void fail(ANError error) {
                deliverError(listener, error);
            }
        });
    }

    public void getAsBitmap(final BitmapRequestListener listener) {
        enqueue(new BodyHandler() {
            @Override
            public void handle(Response response, byte[] body) {
                final Bitmap bitmap = decodeBitmap(body);
                if (bitmap == null) {
                    fail(new ANError("Could not decode the image", response));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(bitmap);
                    }
                });
            }

            @Override
            public void fail(final ANError error) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(error);
                    }
                });
            }
        });
    }

    /** Cancels the default client's queued and running calls with this tag; they get no answer. */
    public static void cancel(Object tag) {
        // Only calls on the default client are found. A multipart request built with its own
        // OkHttpClient is never cancelled here, whereas the library tracks every request in its
        // own queue and cancels by tag whatever client ran it.
        for (Call call : DEFAULT_CLIENT.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : DEFAULT_CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    private static void deliverError(final JSONObjectRequestListener listener, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private interface BodyHandler {
        void handle(Response response, byte[] body);

        void fail(ANError error);
    }

    private void enqueue(final BodyHandler handler) {
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            handler.fail(new ANError(e));
            return;
        }
        OkHttpClient client = okHttpClient != null ? okHttpClient : DEFAULT_CLIENT;
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                handler.fail(new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] body;
                try {
                    body = response.body() != null ? response.body().bytes() : new byte[0];
                } catch (IOException e) {
                    handler.fail(new ANError(e, response));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    handler.fail(new ANError("HTTP " + response.code() + " " + response.message(), response));
                    return;
                }
                handler.handle(response, body);
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        switch (method) {
            case POST:
                builder.post(RequestBody.create(TEXT_BODY, stringBody));
                break;
            case MULTIPART:
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : multipartParameters.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, File> entry : multipartFiles.entrySet()) {
                    File file = entry.getValue();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) type = "application/octet-stream";
                    multipart.addFormDataPart(entry.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(type), file));
                }
                RequestBody body = multipart.build();
                builder.post(uploadProgressListener != null ? new ProgressBody(body, uploadProgressListener) : body);
                break;
            default:
                builder.get();
        }
        return builder.build();
    }

    private Bitmap decodeBitmap(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        if (bitmapMaxWidth > 0 || bitmapMaxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while ((bitmapMaxWidth > 0 && options.outWidth / (sample * 2) >= bitmapMaxWidth)
                    || (bitmapMaxHeight > 0 && options.outHeight / (sample * 2) >= bitmapMaxHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) return null;
        float scale = 1f;
        if (bitmapMaxWidth > 0 && bitmap.getWidth() > bitmapMaxWidth) {
            scale = Math.min(scale, (float) bitmapMaxWidth / bitmap.getWidth());
        }
        if (bitmapMaxHeight > 0 && bitmap.getHeight() > bitmapMaxHeight) {
            scale = Math.min(scale, (float) bitmapMaxHeight / bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    /** Counts the bytes of a request body as OkHttp writes them and reports them on the main thread. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final UploadProgressListener listener;

        ProgressBody(RequestBody delegate, UploadProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long done = written;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(done, total);
                        }
                    });
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }

    public static class GetRequestBuilder {
        private final String url;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private int bitmapMaxWidth;
        private int bitmapMaxHeight;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public GetRequestBuilder setBitmapMaxHeight(int maxHeight) {
            this.bitmapMaxHeight = maxHeight;
            return this;
        }

        public GetRequestBuilder setBitmapMaxWidth(int maxWidth) {
            this.bitmapMaxWidth = maxWidth;
            return this;
        }

        public GetRequestBuilder setBitmapConfig(Bitmap.Config config) {
            this.bitmapConfig = config;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(Method.GET, url, tag, priority, null, null, null, null,
                    bitmapMaxWidth, bitmapMaxHeight, bitmapConfig);
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private String stringBody;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addStringBody(String body) {
            this.stringBody = body;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(Method.POST, url, tag, priority, stringBody, null, null, null,
                    0, 0, Bitmap.Config.ARGB_8888);
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private Object tag;
        private Priority priority = Priority.MEDIUM;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private OkHttpClient okHttpClient;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public MultiPartBuilder setOkHttpClient(OkHttpClient client) {
            this.okHttpClient = client;
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(Method.MULTIPART, url, tag, priority, null, parameters, files,
                    okHttpClient, 0, 0, Bitmap.Config.ARGB_8888);
        }
    }
}
