/*
 * Holds one appKey string and, unlike the neighbouring beans, has no ignoreUnknown annotation.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

public class IMKeyBean {
    public String appKey;
}
