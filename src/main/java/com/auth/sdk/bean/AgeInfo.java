/*
 * Holds one integer age where UNKNOWN_AGE (0) marks that no age is present; clone builds its copy
 * through the copy constructor.
 */
package com.auth.sdk.bean;

public class AgeInfo {
    public final static int UNKNOWN_AGE = 0;

    /**
     * 0:不存在 其他：年龄
     */
    int age;

    public AgeInfo() {
        this.age = UNKNOWN_AGE;
    }

    public AgeInfo(AgeInfo info) {
        // A null source gives UNKNOWN_AGE instead of throwing.
        if (info == null) {
            this.age = UNKNOWN_AGE;
        } else {
            this.age = info.getAge();
        }
    }

    public int getAge() {
        return age;
    }

    @Override
    public AgeInfo clone() {
        return new AgeInfo(this);
    }

}
