package com.calvatix.socialsecurity_recognize.util.face;

import android.support.annotation.Nullable;

import com.auth.sdk.bean.FaceFeature;

/**
 * FaceHelper 的特征提取回调（在提取线程上调用）
 */
public interface FaceListener {
    /**
     * 提取时出错
     */
    void onFail(Exception e);

    /**
     * 一张人脸的特征提取结束
     *
     * @param faceFeature 人脸特征（含活体分数），失败时为 null
     * @param originData  提取所用的 NV21 预览帧
     * @param requestId   人脸的跟踪 id
     */
    void onFaceFeatureInfoGet(@Nullable FaceFeature faceFeature, byte[] originData, Integer requestId);
}
