/*
 * Compresses a video picked with PictureSelector and hands the resulting file path to a listener,
 * showing progress dialogs along the way. processVideo picks the first selected item, sets the
 * output path and chooses the low or medium compression preset. The compression callbacks then
 * pick either the compressed or the original file and apply a 100 MB cap. The static fields hold
 * state for the latest call only, so starting a second run overwrites the output path, task and
 * dialog of the first.
 */
package com.calvatix.socialsecurity.module_video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.calvatix.socialsecurity.module_video.compress.VideoCompress;
import com.calvatix.socialsecurity.module_video.utils.FileUtil;

import java.io.File;
import java.util.List;

public class VideoPreprocess {
    private static final String TAG = "VideoPreprocess";
    /**
     * Replaced by every showDialog call; hideDialog, setProcess and the onProgress callbacks act
     * on whichever dialog was created last.
     */
    private static ProgressDialog progressDialog;
    /**
     * Must be set in processVideo before either compress method runs, because both pass it as the
     * output and read its size in onSuccess.
     */
    private static String mVideoCompressPath;
    /**
     * Holds the task from the most recent compression start so code outside this class can reach
     * it through getCompressTask.
     */
    private static VideoCompress.VideoCompressTask mCompressTask;

    public static void processVideo(Intent data, int requestCode, Context context, OnPreprocessListener listener) {
        // An empty or null selection ends here silently, with no toast and no listener callback.
        List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
        if (result != null && result.size() > 0) {
            LocalMedia media = result.get(0);
            if (media != null) {
                // Measured before compression so onSuccess can compare the output size against it.
                long originalSize = FileUtil.getFileSize(new File(media.getPath()));
                // A millisecond timestamp in the name keeps successive outputs from overwriting
                // each other.
                mVideoCompressPath = FileUtil.getFileDir("", context) + File.separator + "VID" + System.currentTimeMillis() + ".mp4";
                // For request code 188 the preset is chosen by duration, where anything above
                // 30000 (30 * 1000) takes the low preset. Any other code chooses by file size
                // instead.
                if (requestCode == 188) {
                    if (media.getDuration() > 30 * 1000) {
                        compressVideoLow(media.getPath(), originalSize, context, listener);
                    } else {
                        compressVideoMedium(media.getPath(), originalSize, context, listener);
                    }
                } else {
                    // 300 MB is 314572800 bytes; larger files are rejected with a toast and the
                    // listener is never called.
                    if (originalSize > 1024 * 1024 * 300) {
                        Toast.makeText(context,"视频文件不超过300MB",Toast.LENGTH_SHORT).show();
                    } else if (originalSize > 1024 * 1024 * 150) {
                        compressVideoLow(media.getPath(), originalSize, context, listener);
                    } else {
                        compressVideoMedium(media.getPath(), originalSize, context, listener);
                    }
                }
            }
        }
    }


    /**
     * Runs the medium preset; its callbacks share their size rules with compressVideoLow.
     */
    private static void compressVideoMedium(String path, final long originalSize, final Context context, OnPreprocessListener listener) {
        mCompressTask = VideoCompress.compressVideoMedium(path, mVideoCompressPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                showDialog("正在处理视频，请稍候...", context, listener);
            }

            @Override
            public void onSuccess() {
                // The processing dialog is replaced by an upload dialog, which stays open when the
                // listener receives a path; closing it is left to the caller through hideDialog.
                hideDialog();
                showDialog("正在上传视频，请稍候...", context, listener);
                long fileSize = FileUtil.getFileSize(new File(mVideoCompressPath));
                Log.i("TAG", "原视频大小：" + originalSize + "压缩后视频大小：" + fileSize);
                // If compression made the file bigger, the original path is used instead. Either
                // way the chosen file must not exceed 100 MB (104857600 bytes), or a toast is
                // shown and the dialog is closed.
                if (fileSize > originalSize) {
                    if (originalSize > 1024 * 1024 * 100) {
                        Toast.makeText(context, "视频文件过大", Toast.LENGTH_SHORT).show();
                        hideDialog();
                    } else {
                        listener.onPreprocessSuccess(path);
                    }
                } else {
                    if (fileSize > 1024 * 1024 * 100) {
                        Toast.makeText(context, "视频文件过大", Toast.LENGTH_SHORT).show();
                        hideDialog();
                    } else {
                        listener.onPreprocessSuccess(mVideoCompressPath);
                    }
                }
            }

            @Override
            public void onFail() {
                // On failure only the dialog is closed, so the listener gets neither a success nor
                // a cancel call.
                hideDialog();
            }

            @Override
            public void onProgress(float percent) {
                // The float percent is truncated to an int against the dialog maximum of 100.
                progressDialog.setProgress((int) percent);
            }
        });
    }

    /**
     * Same flow as compressVideoMedium with the low preset.
     */
    private static void compressVideoLow(String path, final long originalSize, final Context context, OnPreprocessListener listener) {
        mCompressTask = VideoCompress.compressVideoLow(path, mVideoCompressPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                showDialog("正在处理视频，请稍候...", context, listener);
            }

            @Override
            public void onSuccess() {
                hideDialog();
                showDialog("正在上传视频，请稍候...", context, listener);
                long fileSize = FileUtil.getFileSize(new File(mVideoCompressPath));
                Log.i("VideoPreprocess", "原视频大小：" + originalSize + "压缩后视频大小：" + fileSize);
                if (fileSize > originalSize) {
                    if (originalSize > 1024 * 1024 * 100) {
                        Toast.makeText(context, "视频文件过大", Toast.LENGTH_SHORT).show();
                        hideDialog();
                    } else {
                        listener.onPreprocessSuccess(path);
                    }
                } else {
                    if (fileSize > 1024 * 1024 * 100) {
                        Toast.makeText(context, "视频文件过大", Toast.LENGTH_SHORT).show();
                        hideDialog();
                    } else {
                        listener.onPreprocessSuccess(mVideoCompressPath);
                    }
                }
            }

            @Override
            public void onFail() {
                hideDialog();
            }

            @Override
            public void onProgress(float percent) {
                progressDialog.setProgress((int) percent);
            }
        });
    }

    /**
     * 显示进度对话框，返回键按下时通知取消
     *
     * @param title 对话框标题
     */
    private static void showDialog(String title, Context context,final OnPreprocessListener listener) {
        // A new dialog is built on each call, so the earlier reference is dropped rather than
        // reused.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(title);
        progressDialog.setMax(100);
        // Returning true consumes the back key, so the dialog is not dismissed by it. Instead the
        // listener is told to cancel and must close the dialog itself.
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                listener.onPreprocessCancel();
                return true;
            }

            return false;
        });
        progressDialog.show();
    }

    public static void setProcess(int progress) {
        // The null check lets this be called before any dialog has been created.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public static void hideDialog() {
        // Does nothing when no dialog exists or it is already hidden, so repeated calls have no
        // effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static VideoCompress.VideoCompressTask getCompressTask() {
        return mCompressTask;
    }

    /**
     * Receives either a cancel from the back key or the path of the file to upload.
     */
    public interface OnPreprocessListener {
        void onPreprocessCancel();
        void onPreprocessSuccess(String path);
    }
}
