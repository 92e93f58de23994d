/*
 * Sends HTTP GET and POST requests asynchronously through one shared OkHttpClient that is created
 * on first use. The response body text, or null on failure, goes to a listener. post() picks the
 * body type from the params: multipart when an "image" key is present, a raw JSON body from the
 * "json" value when that key is present, and a url-encoded form otherwise. Every path ends in
 * request(), which optionally wraps the body to report upload progress and then enqueues the call.
 * The client sets 60-second Cache-Control on responses and gzips every request body.
 */
package com.module.core.http;

import com.module.core.bean.MyHttpParams;
import com.module.core.log.Logg;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.GzipSink;
import okio.Okio;
import okio.Sink;

/**
 * http请求操作类
 *
 */
public class MyOkHttpClient {
    /**
     * In seconds; applied to connect, write and read.
     */
    private static final int Timeout = 20;
    private static final String TAG = "MyHttpClient";
    private static OkHttpClient client;

    public static void get(String url, final OnHttpResponseListener listener) {
        // A null body makes request() skip builder.post, so the call goes out as a GET.
        request(url, null, listener, null);
    }

    public static void post(String url, MyHttpParams param, final OnHttpResponseListener listener, ProgressRequestListener progressRequestListener) {
        if (param != null) {
            // "image" is checked before "json", so params holding both go multipart, and "json"
            // becomes an ordinary part there.
            if (param.contain("image")) {
                postImage(url, param, listener, progressRequestListener);
            } else if (param.contain("json")) {
                postJson(url, param, listener);
            } else {
                post(url, param, listener);
            }
        } else {
            // Null params are replaced by a single key=value pair so the form has content; the
            // progress listener is dropped on this path and on the plain-form path.
            param = new MyHttpParams();
            param.put("key", "value");
            post(url, param, listener);

        }
    }

    private static void post(String url, MyHttpParams param, final OnHttpResponseListener listener) {


        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (param != null && param.size() > 0) {
            for (int i = 0; i < param.size(); i++) {
                MyHttpParams.Pairs item = param.get(i);
                // Null values are swapped for "" in the caller's own Pairs object, because the
                // pair is changed in place.
                if (item.value == null) {
                    item.value = "";
                }
                builder.add(item.key, item.value);
                Logg.d(TAG, "request param(" + item.key + "=" + item.value + ")");
            }
        } else
            builder.add("", "");

        request(url, builder.build(), listener, null);
    }

    private static void postJson(String url, MyHttpParams param, final OnHttpResponseListener listener) {
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");
        // get("json") returns the value of the first pair with that key.
        Logg.d(TAG, "request json(" + param.get("json") + ")");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, param.get("json"));
        request(url, requestBody, listener, null);
    }

    private static void postImage(String url, MyHttpParams param, final OnHttpResponseListener listener, ProgressRequestListener progressRequestListener) {
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
        for (int i = 0; i < param.size(); i++) {
            MyHttpParams.Pairs item = param.get(i);
            // The value is treated as a local file path, and that file is streamed as the part
            // body when the request is written.
            if (item.key.equals("image")) {
                try {
                    builder.addPart(
                            Headers.of("Content-Disposition", "form-data; name=\"" + item.key + "\";filename =\"" + "temp.jpg" + "\""),
                            RequestBody.create(MEDIA_TYPE_PNG, new File(item.value)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (item.value == null) {
                    item.value = "";
                }
                // Every non-image part is sent as a form field whose body carries a JSON media
                // type.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + item.key + "\""),
                        RequestBody.create(MEDIA_TYPE_JSON, item.value));
            }
            Logg.d(TAG, "request param(" + item.key + "=" + item.value + ")");
        }
        // This is the only path that passes the progress listener on to request().
        request(url, builder.build(), listener, progressRequestListener);
    }

    private static void request(String url, RequestBody requestbody, final OnHttpResponseListener listener, ProgressRequestListener progressListener) {
        Logg.d(TAG, "request url=" + url);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (requestbody != null) {
            if (progressListener == null) {
                builder.post(requestbody);
            } else {
                // The wrapper reports bytes as they are written; the body it wraps is unchanged.
                ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestbody, progressListener);
                builder.post(progressRequestBody);
            }
        }
        Request request = builder.build();

        // Must run before newCall, because client stays null until the first request.
        createOkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Callbacks run on OkHttp's background threads, so listeners that touch views must
                // switch threads themselves. A null argument always means no usable body.
                listener.onHttpResponseListener(null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory and consumes it; it can be read only
                // once. A body cut off on the way is a failure, like one that never came.
                String responseStr;
                try {
                    responseStr = response.body().string();
                } catch (IOException e) {
                    listener.onHttpResponseListener(null);
                    return;
                }
                Logg.d(TAG, "onResponse response=" + responseStr);
                // HTTP error statuses are not checked; their body text is passed on like any other
                // response.
                listener.onHttpResponseListener(responseStr);
            }
        });
    }

    private static void createOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
            // As a network interceptor, this overwrites the Cache-Control header on every response
            // from the network, whatever the server sent.
            Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .header("Cache-Control", "max-age=60") //max-age=60,表示缓存时间为60秒
                            .build();
                }
            };
            //设置缓存
            client.networkInterceptors().add(REWRITE_CACHE_CONTROL_INTERCEPTOR);
            //设置超时
            client.setConnectTimeout(Timeout, TimeUnit.SECONDS);
            client.setWriteTimeout(Timeout, TimeUnit.SECONDS);
            client.setReadTimeout(Timeout, TimeUnit.SECONDS);
            // Application interceptors run before the request is written. The gzip wrapper
            // therefore encloses the ProgressRequestBody, and progress counts uncompressed bytes
            // against the uncompressed length.
            client.interceptors().add(new GzipRequestInterceptor());
        }
    }
    public interface OnHttpResponseListener {
        void onHttpResponseListener(String response);
    }
    public interface ProgressRequestListener {
        /**
         * percent is 0..100 while the body length is known; done becomes true once the bytes
         * written equal that length.
         */
        void onRequestProgress(int percent, boolean done);
    }

    static class ProgressRequestBody extends RequestBody {

        private final RequestBody requestBody;
        private final ProgressRequestListener progressListener;

        public ProgressRequestBody(RequestBody requestBody, ProgressRequestListener progressListener) {
            this.requestBody = requestBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Each write (a resent body too) gets a buffered sink over its own stream, counting from 0.
            BufferedSink bufferedSink = Okio.buffer(sink(sink));
            requestBody.writeTo(bufferedSink);
            // Flushing pushes the last buffered bytes through the counting sink before writeTo
            // returns, so the final 100%/done report is sent.
            bufferedSink.flush();
        }

        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                long bytesWritten = 0L;
                long contentLength = 0L;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The length is fetched on the first write and then reused. For example, with
                    // length 2000: after 500 bytes the report is 25 and false; after 2000 bytes it
                    // is 100 and true.
                    if (contentLength == 0) {
                        contentLength = contentLength();
                    }
                    bytesWritten += byteCount;
                    // The product is taken in long before the cast, so files of many megabytes do
                    // not overflow.
                    progressListener.onRequestProgress((int) (bytesWritten * 100 / contentLength), bytesWritten == contentLength);
                }
            };
        }
    }

    static class GzipRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Bodiless requests such as GETs, and requests that already declare an encoding, pass
            // through untouched, so nothing is compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // Keeps the original method and headers, swapping only the body and adding the gzip
            // Content-Encoding header.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        /**
         * With length -1, OkHttp sends the body with chunked transfer encoding rather than a
         * Content-Length.
         */
        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing, not just flushing, writes the gzip trailer; without it the server
                    // would get a truncated stream.
                    gzipSink.close();
                }
            };
        }
    }
}
