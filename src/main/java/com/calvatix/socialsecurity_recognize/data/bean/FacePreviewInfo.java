/*
 * Pairs a face found in a preview frame with the tracking id given to it, so that later steps can
 * tell faces apart from frame to frame.
 */
package com.calvatix.socialsecurity_recognize.data.bean;

import com.auth.sdk.bean.FaceInfo;

/**
 * 预览帧中检测到的一张人脸及其跟踪 id（同一张脸在连续帧中 id 不变）
 */
public class FacePreviewInfo {
    private FaceInfo faceInfo;
    private int trackId;

    public FacePreviewInfo(FaceInfo faceInfo, int trackId) {
        this.faceInfo = faceInfo;
        this.trackId = trackId;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public int getTrackId() {
        return trackId;
    }
}
