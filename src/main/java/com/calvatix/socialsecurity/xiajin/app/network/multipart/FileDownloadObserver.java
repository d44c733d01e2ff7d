/*
 * Turns an Rx observer into download callbacks: each onNext value counts as a finished download
 * and any error as a failed one, while onComplete does nothing. saveFile is the helper that
 * streams a Retrofit response body to disk, calling onProgress as it copies.
 */
package com.calvatix.socialsecurity.xiajin.app.network.multipart;

import android.support.v4.util.ArrayMap;

import io.reactivex.observers.DefaultObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 文件下载 Observer
 *
 */

public abstract class FileDownloadObserver<T> extends DefaultObserver<T> {

    public abstract void onDownLoadSuccess(T t);

    public abstract void onDownLoadFail(Throwable e);

    public abstract void onProgress(int percent, long total);

    @Override
    public void onNext(T t) {
        onDownLoadSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onDownLoadFail(e);
    }

    @Override
    public void onComplete() {

    }

    /**
     * Returns a map whose "originResult" entry is always the response. "file" is added only when
     * the code is 200 and the whole body was copied. Any other code returns without touching the
     * disk. Read or write errors propagate as IOException after both streams are closed.
     */
    public ArrayMap<String, Object> saveFile(Response<ResponseBody> response, String fileDirectory, String fileName) throws IOException {
        ArrayMap<String, Object> resultMap = new ArrayMap<>();
        resultMap.put("originResult", response);
        int code = response.code();
        if (code == HttpURLConnection.HTTP_OK) {
            ResponseBody body = response.body();
            InputStream is = null;
            byte[] buff = new byte[2048];
            FileOutputStream fos = null;
            try {
                is = body.byteStream();
                final long total = body.contentLength();
                long sum = 0L;
                File dir = new File(fileDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, fileName);
                fos = new FileOutputStream(file);
                int len = 0;
                while ((len = is.read(buff)) != -1) {
                    sum += len;
                    fos.write(buff, 0, len);
                    // With a total of 10000, 2048 bytes read gives 20 percent. An unknown length
                    // of -1 skips all progress calls, and the long product keeps sum * 100 from
                    // overflowing on large files.
                    if (total > 0) {
                        onProgress((int) (sum * 100 / total), total);
                    }
                }
                fos.flush();
                resultMap.put("file", file);
            } finally {
                // Each stream closes in its own try, so a failure closing the input still closes
                // the file.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resultMap;
    }
}
