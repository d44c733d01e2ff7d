/*
 * Runs one download per start request. onStartCommand takes the "url" extra, derives a file name
 * and hands the transfer to RetrofitEngine.downloadFile. The FileDownloadObserver it passes toasts
 * the outcome, opens the file on success and stops the service for that start id.
 */
package com.calvatix.socialsecurity.xiajin.app.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvatix.socialsecurity.xiajin.app.network.RetrofitEngine;
import com.calvatix.socialsecurity.xiajin.app.network.multipart.FileDownloadObserver;

import java.io.File;

/**
 * Downloads the file named by the "url" extra (a file the H5 pages offer) into the public
 * Downloads folder, under the last segment of its path, then opens it.
 */
public class DownloadService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent != null ? intent.getStringExtra("url") : null;
        if (TextUtils.isEmpty(url)) {
            // A missing or empty url ends this start at once.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // For a path ending in "/files/report.pdf" the name is "report.pdf". getName drops any
        // directory part left after decoding. An empty name, "." or ".." becomes "download_"
        // followed by the current milliseconds.
        String fileName = Uri.parse(url).getLastPathSegment();
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        if (TextUtils.isEmpty(fileName) || "..".equals(fileName) || ".".equals(fileName)) {
            fileName = "download_" + System.currentTimeMillis();
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        Toast.makeText(this, "开始下载：" + fileName, Toast.LENGTH_SHORT).show();
        RetrofitEngine.downloadFile(url, new ArrayMap<>(), file, new FileDownloadObserver<ArrayMap<String, Object>>() {
            @Override
            public void onDownLoadSuccess(ArrayMap<String, Object> result) {
                Toast.makeText(DownloadService.this, "文件已保存到：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                openFile(file);
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // another download already running keeps it alive.
                stopSelf(startId);
            }

            @Override
            public void onDownLoadFail(Throwable e) {
                Toast.makeText(DownloadService.this, "下载失败，请重试", Toast.LENGTH_LONG).show();
                stopSelf(startId);
            }

            @Override
            public void onProgress(int progress, long total) {
            }
        }, (currentBytes, contentLength, done) -> {
        });
        // The system does not restart the service after killing it, so an interrupted download is
        // not retried.
        return START_NOT_STICKY;
    }

    private void openFile(File file) {
        try {
            // The authority must match a FileProvider declared by the app. Any failure here,
            // including no app able to open the type, ends in the toast below.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            String type = getContentResolver().getType(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, type != null ? type : "*/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
