/*
 * Read-only holder for one entry of the user's appointment list, parsed from JSON with unknown
 * keys skipped. Every field is a String, appointTime and appointStatus included, so status codes
 * such as "1" are compared as text. Any key missing from the input leaves its field null.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 我的预约列表项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentHistory {
    private String businessName;
    private String appointTime;
    private String appointAddress;
    private String windowsName;
    private String appointCode;
    /**
     * "1" 表示预约有效
     */
    private String appointStatus;
    private String appointStatusShowName;

    public String getBusinessName() {
        return businessName;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public String getAppointAddress() {
        return appointAddress;
    }

    public String getWindowsName() {
        return windowsName;
    }

    public String getAppointCode() {
        return appointCode;
    }

    public String getAppointStatus() {
        return appointStatus;
    }

    public String getAppointStatusShowName() {
        return appointStatusShowName;
    }
}
