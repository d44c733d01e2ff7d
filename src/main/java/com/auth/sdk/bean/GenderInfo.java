/*
 * Holds one gender code, MALE 0, FEMALE 1 or UNKNOWN -1, starting at UNKNOWN; clone copies it
 * through the copy constructor.
 */
package com.auth.sdk.bean;

public class GenderInfo {

    public final static int MALE = 0;
    public final static int FEMALE = 1;
    public final static int UNKNOWN = -1;
    /**
     * -1:未知 0:男性 1:女性
     */
    int gender;

    public GenderInfo() {
        gender = UNKNOWN;
    }

    public GenderInfo(GenderInfo info) {
        // A null source falls back to UNKNOWN instead of failing.
        if (info == null) {
            this.gender = UNKNOWN;
        } else {
            this.gender = info.getGender();
        }
    }

    public int getGender() {
        return gender;
    }

    @Override
    public GenderInfo clone() {
        return new GenderInfo(this);
    }
}
