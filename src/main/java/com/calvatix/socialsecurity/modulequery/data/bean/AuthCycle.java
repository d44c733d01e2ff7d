/*
 * Holds one authentication cycle on the staff side as read from the server's JSON. It carries the
 * current and previous image links, a reason, the cycle with its year, month and time span, and a
 * status code with its display name. Jackson builds it through the no-argument constructor and the
 * setters, skips keys the class lacks, and leaves any absent field null. Because it is
 * Serializable, a whole instance can be written out and read back with Java serialization.
 */
package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 工作人员端认证周期
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthCycle implements Serializable {
    /**
     * Stays fixed so that streams written before compatible field changes still read back;
     * changing it makes older streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -5409830875454846203L;
    /*
        "currentImageUrl": "",
            "lastImageUrl": "",
            "reason": "",
            "cycle": "",//周期
            "authYear": "",//认证年份
            "authMonth" : "",//认证月份
            "startTime": "",//开始时间
            "endTime": "",//结束时间
            "authStatus": "",//认证状态--代码
            "authStatusName": ""//认证状态中文
    */
    private String currentImageUrl;
    private String lastImageUrl;
    private String reason;
    private String cycle;
    /**
     * The year and month stay as text exactly as sent, so parse them before comparing or doing
     * arithmetic; a missing key gives null, not 0.
     */
    private String authYear;
    private String authMonth;
    private String startTime;
    private String endTime;
    /**
     * The code and its display name arrive as separate keys, and nothing here keeps them
     * consistent when only one is set.
     */
    private String authStatus;
    private String authStatusName;

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getAuthYear() {
        return authYear;
    }

    public void setAuthYear(String authYear) {
        this.authYear = authYear;
    }

    public String getAuthMonth() {
        return authMonth;
    }

    public void setAuthMonth(String authMonth) {
        this.authMonth = authMonth;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthStatusName() {
        return authStatusName;
    }

    public void setAuthStatusName(String authStatusName) {
        this.authStatusName = authStatusName;
    }

    public String getCurrentImageUrl() {
        return currentImageUrl;
    }

    public void setCurrentImageUrl(String currentImageUrl) {
        this.currentImageUrl = currentImageUrl;
    }

    public String getLastImageUrl() {
        return lastImageUrl;
    }

    public void setLastImageUrl(String lastImageUrl) {
        this.lastImageUrl = lastImageUrl;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
