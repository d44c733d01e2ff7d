/*
 * Pairs a stored face feature with the name it was registered under; both are set once in the
 * constructor and only read afterwards.
 */
package com.calvatix.socialsecurity_recognize.data.bean;

import com.auth.sdk.bean.FaceFeature;

/**
 * 人脸库中注册的一条人脸特征及其名称
 */
public class FaceRegisterInfo {
    private FaceFeature faceFeature;
    private String name;

    public FaceRegisterInfo(FaceFeature faceFeature, String name) {
        this.faceFeature = faceFeature;
        this.name = name;
    }

    public FaceFeature getFaceFeature() {
        return faceFeature;
    }

    public String getName() {
        return name;
    }
}
