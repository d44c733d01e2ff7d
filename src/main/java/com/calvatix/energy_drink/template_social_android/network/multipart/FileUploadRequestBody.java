/*
 * Wraps a file as an octet-stream request body whose writes pass through a counting sink. Length
 * and type come from the wrapped body. After each chunk is written, the running byte count is
 * posted to the main thread and handed to the observer's updateProgress.
 */
package com.calvatix.energy_drink.template_social_android.network.multipart;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileUploadRequestBody extends RequestBody {
    private RequestBody body;
    private FileUploadObserver<ResponseBody> observer;

    public FileUploadRequestBody(File file, FileUploadObserver<ResponseBody> observer) {
        this.body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        this.observer = observer;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new CountingSink per writeTo call means the count restarts from zero if the body is
        // written again.
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        body.writeTo(bufferedSink);
        // The flush is needed because the bytes left in this local buffer would otherwise never
        // reach the real sink.
        bufferedSink.flush();
    }

    protected final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // The total is captured now but delivered later on the main thread, so the observer
            // sees each cumulative value in order without blocking the upload thread.
            Observable.just(bytesWritten)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long bytesWritten) throws Exception {
                            if (observer != null) {
                                observer.updateProgress(bytesWritten, contentLength());
                            }
                        }
                    });
        }
    }
}
