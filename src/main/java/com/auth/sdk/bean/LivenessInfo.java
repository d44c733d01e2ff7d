/*
 * Holds one liveness code, from FACE_NUM_MORE_THAN_ONE (-2) up to ALIVE (1), that starts at
 * UNKNOWN; clone carries it over through the copy constructor.
 */
package com.auth.sdk.bean;

public class LivenessInfo {
    /**
     * -2：人脸数大于1
     * -1：不确定
     * 0：非真实人脸
     * 1：为真实人脸
     */
    public final static int FACE_NUM_MORE_THAN_ONE = -2;
    public final static int UNKNOWN = -1;
    public final static int NOT_ALIVE = 0;
    public final static int ALIVE = 1;

    /**
     * 是否存活
     */
    int liveness;

    public LivenessInfo() {
        liveness = UNKNOWN;
    }

    public LivenessInfo(LivenessInfo info) {
        // Only a non-null source is copied; null gives UNKNOWN, as the no-argument constructor
        // does.
        if (info != null) {
            this.liveness = info.getLiveness();
        } else {
            liveness = UNKNOWN;
        }
    }

    public int getLiveness() {
        return liveness;
    }

    @Override
    public LivenessInfo clone() {
        return new LivenessInfo(this);
    }
}
