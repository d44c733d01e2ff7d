/*
 * Carries the best match from a face comparison: the registered name, its feature bytes, the
 * similarity and a tracking id. trackId is not a constructor argument, so it stays 0 until
 * setTrackId attaches the id of the face that was compared.
 */
package com.calvatix.socialsecurity_recognize.faceserver;

/**
 * 人脸库中与待比对特征最相似的一条：注册名、其特征数据、相似度，以及发起比对的跟踪 id
 */
public class CompareResult {
    private String userName;
    private byte[] featureData;
    private float similar;
    private int trackId;

    public CompareResult(String userName, byte[] featureData, float similar) {
        this.userName = userName;
        this.featureData = featureData;
        this.similar = similar;
    }

    public String getUserName() {
        return userName;
    }

    public float getSimilar() {
        return similar;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }
}
