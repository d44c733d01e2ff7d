// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), which no registry serves; an upload
// host that can't run here.
// Each file added is started (the app then hands over the upload auth and address of that file); the file is put to
// the storage the address names when that is an http(s) endpoint, with the auth's security token, and reported
// succeeded or failed on the main thread. Without such an address (no VOD service is reachable from here) it fails.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VODUploadClientImpl implements VODUploadClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Map<UploadFileInfo, String[]> credentials = new HashMap<>();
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
                String[] credential = credentials.get(info);
                if (credential == null) {
                    finish(info, "ServiceUnavailable", "VOD upload service not reachable");
                } else {
                    new Thread(() -> put(info, credential[0], credential[1])).start();
                }
            });
        }
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        credentials.put(info, new String[]{uploadAuth, uploadAddress});
    }

    /** Puts the file to Endpoint/Bucket/FileName of the address (Base64 JSON) with the auth's SecurityToken. */
    private void put(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        String code;
        String message;
        try {
            JSONObject address = new JSONObject(new String(Base64.decode(uploadAddress, Base64.DEFAULT), StandardCharsets.UTF_8));
            JSONObject auth = new JSONObject(new String(Base64.decode(uploadAuth, Base64.DEFAULT), StandardCharsets.UTF_8));
            HttpURLConnection http = (HttpURLConnection) new URL(address.getString("Endpoint") + "/"
                    + address.getString("Bucket") + "/" + address.getString("FileName")).openConnection();
            http.setRequestMethod("PUT");
            http.setDoOutput(true);
            http.setRequestProperty("x-oss-security-token", auth.optString("SecurityToken"));
            long total = new java.io.File(info.getFilePath()).length();
            long sent = 0;
            try (InputStream in = new FileInputStream(info.getFilePath()); OutputStream out = http.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    long done = sent;
                    main.post(() -> callback.onUploadProgress(info, done, total));
                }
            }
            int status = http.getResponseCode();
            code = status / 100 == 2 ? null : String.valueOf(status);
            message = http.getResponseMessage();
        } catch (Exception e) {
            code = "UploadFailed";
            message = String.valueOf(e.getMessage());
        }
        String failure = code;
        String text = message;
        main.post(() -> finish(info, failure, text));
    }

    private void finish(UploadFileInfo info, String failure, String message) {
        if (callback == null || !files.contains(info)) {
            return;
        }
        if (failure == null) {
            info.setStatus("SUCCESS");
            callback.onUploadSucceed(info);
        } else {
            info.setStatus("FAIL");
            callback.onUploadFailed(info, failure, message);
        }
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
