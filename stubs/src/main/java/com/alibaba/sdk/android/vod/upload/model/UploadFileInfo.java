// Stand-in for the Aliyun VOD upload SDK (com.aliyun.video.android:upload), which no registry serves; an upload
// host that can't run here.
package com.alibaba.sdk.android.vod.upload.model;

/** A file queued for upload. No upload address is resolved here, so endpoint, bucket and object stay null. */
public class UploadFileInfo {
    private final String filePath;
    private String status = "INIT";

    public UploadFileInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getEndpoint() {
        return null;
    }

    public String getBucket() {
        return null;
    }

    public String getObject() {
        return null;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
