/*
 * A global notice with its message and expiry time; the expiry stays a string, so comparing it
 * with the current time is left to callers.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 全局系统通知，过期后不再显示
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemNotify {
    private String message;
    private String expirationTime;

    public String getMessage() {
        return message;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
