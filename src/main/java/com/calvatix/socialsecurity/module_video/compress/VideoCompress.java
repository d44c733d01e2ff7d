/*
 * Both public entry points build a new VideoCompressTask, start it and return it so the caller can
 * cancel it. onStart runs on the calling thread before the copy, and onProgress and the final
 * onSuccess or onFail are delivered on the main thread.
 */
package com.calvatix.socialsecurity.module_video.compress;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a recorded video for upload in the background. This plain version does not transcode: the medium and
 * low settings both copy the source to the destination, reporting onStart, onProgress (percent copied) and
 * onSuccess, or onFail when the copy fails. A cancelled task reports nothing more.
 */
public class VideoCompress {

    public static VideoCompressTask compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        return start(srcPath, destPath, listener);
    }

    public static VideoCompressTask compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        return start(srcPath, destPath, listener);
    }

    private static VideoCompressTask start(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(listener);
        // AsyncTask needs execute on the main thread, once per task; tasks on the default executor
        // run one after another.
        task.execute(srcPath, destPath);
        return task;
    }

    public static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
        private final CompressListener mListener;

        VideoCompressTask(CompressListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Runs before any copying, so a null listener fails here at once.
            mListener.onStart();
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            File src = new File(paths[0]);
            // length() is 0 for a missing file; opening the stream then throws and the task fails.
            long total = src.length();
            long done = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(paths[1])) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked once per chunk before writing it, so a cancel leaves earlier chunks
                    // in the destination.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Guards against a zero total, which would give an infinite percent.
                    if (total > 0) {
                        // Example: after a first read of 65,536 bytes from a 1,000,000-byte file
                        // this reports 6.5536.
                        publishProgress(done * 100f / total);
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Float... percent) {
            mListener.onProgress(percent[0]);
        }

        @Override
        protected void onPostExecute(Boolean copied) {
            if (copied) {
                mListener.onSuccess();
            } else {
                mListener.onFail();
            }
        }
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
