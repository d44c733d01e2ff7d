// Stand-in for OkGo 3.x (com.lzy.net:okgo), which no registry serves: a multipart POST through OkHttp 3, with
// upload progress and the answer delivered to the Callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest<T> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url;
    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
    private Object tag;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> params(String key, File file, String fileName) {
        // Every file part goes out as application/octet-stream, whereas OkGo guesses each part's
        // type from its file name.
        body.addFormDataPart(key, fileName, RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    public void execute(Callback<T> callback) {
        RequestBody multipart = body.build();
        RequestBody counting = new RequestBody() {
            @Override
            public MediaType contentType() {
                return multipart.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return multipart.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Progress progress = new Progress();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        long size = progress.currentSize += byteCount;
                        Progress now = new Progress();
                        now.currentSize = size;
                        // Posts a progress event for every chunk written, holding only the running
                        // byte count, whereas OkGo limits how often it reports progress and also
                        // gives the total size and fraction.
                        MAIN.post(() -> callback.uploadProgress(now));
                    }
                });
                multipart.writeTo(counted);
                counted.flush();
            }
        };
        Request request = new Request.Builder().url(url).tag(tag).post(counting).build();
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new Response<>(null, null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                T result = null;
                Throwable error = null;
                try {
                    result = callback.convertResponse(raw);
                } catch (Throwable t) {
                    error = t;
                } finally {
                    raw.close();
                }
                boolean ok = raw.isSuccessful() && error == null;
                Response<T> response = new Response<>(result, raw, error);
                MAIN.post(() -> {
                    if (ok) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                });
            }
        });
    }
}
