/*
 * Carries a face feature byte buffer together with a liveness score and a width and height pair,
 * each set through its own setter. Copies made by clone or the copy constructor get their own byte
 * array, while the byte-array constructor and setFeatureData keep the caller's array itself.
 */
package com.auth.sdk.bean;

public class FaceFeature {
    public final static int FEATURE_SIZE = 1032;

    /* 特征数据 */
    byte[] featureData;

    private float live_score;

    int featureData_w;
    int featureData_h;

    public FaceFeature(FaceFeature faceFeature) {
        // A null source gives an all-zero buffer of FEATURE_SIZE bytes, with score, width and
        // height left at 0.
        if (faceFeature == null) {
            featureData = new byte[1032];
        } else {
            // Cloning the array keeps the copy's bytes apart from the source's, so changing one
            // does not change the other.
            featureData = faceFeature.getFeatureData().clone();
            live_score = faceFeature.live_score;
            featureData_w = faceFeature.featureData_w;
            featureData_h = faceFeature.featureData_h;
        }
    }

    public FaceFeature() {
        featureData = new byte[1032];
    }

    public FaceFeature(byte[] featureData) {
        // Stores the given array, not a copy, so later writes by the caller show through here;
        // score, width and height stay 0.
        this.featureData = featureData;
    }

    /**
     * 获取特征数据
     *
     * @return 特征数据
     */
    public byte[] getFeatureData() {
        return featureData;
    }

    /**
     * 设置特征数据
     *
     * @param featureData 特征数据
     */
    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }

    public int getFeatureData_w() {
        return featureData_w;
    }

    public int getFeatureData_h() {
        return featureData_h;
    }


    public void setFeatureData_w(int w) {
        this.featureData_w = w;
    }

    public void setFeatureData_h(int h) {
        this.featureData_h = h;
    }


    @Override
    public FaceFeature clone() {
        return new FaceFeature(this);
    }


    public void setLivenessScore(float score) {
        this.live_score = score;

    }

    public float getLive_score() {
        return this.live_score;
    }


}
