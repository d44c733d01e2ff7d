// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), which no registry serves; an upload
// host that can't run here.
// No VOD service is reachable from here: each file added is started and then reported failed, on the main thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl implements VODUploadClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void setRegion(String region) {
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath));
    }

    @Override
    public void start() {
        for (UploadFileInfo info : new ArrayList<>(files)) {
            main.post(() -> {
                if (callback == null || !files.contains(info)) {
                    return;
                }
                info.setStatus("UPLOADING");
                callback.onUploadStarted(info);
                info.setStatus("FAIL");
                callback.onUploadFailed(info, "ServiceUnavailable", "VOD upload service not reachable");
            });
        }
    }

    /** There is no service to present the auth to. */
    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
    }

    /** Nothing is ever paused for a new auth. */
    @Override
    public void resumeWithAuth(String uploadAuth) {
    }

    @Override
    public void clearFiles() {
        files.clear();
    }
}
