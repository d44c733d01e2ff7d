/*
 * Read-only settings for a video check, received as JSON. Every field is private and has a getter,
 * and only authTestTarget also has a setter, so it is the one value callers can change after
 * reading.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 功能描述：视频-认证视频检测项
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoStrategyRepBean {

    /**
     * userReadTime : 4
     * actionLoopTime : 3
     * resourceReadTime : 2
     * courseReadTime : 2
     * resourceDragTime : 3
     * actionAuthCode : 1111，2222/3333
     * "authTestTarget": "0011"
     */

    private Integer userReadTime;
    /**
     * Wrapper types, so a value absent from the JSON comes back null, and unboxing it to int or
     * long throws NullPointerException. actionLoopTime is a Long while the other times are
     * Integer.
     */
    private Long actionLoopTime;
    private Integer resourceReadTime;
    private Integer courseReadTime;
    private Integer resourceDragTime;
    /**
     * Held as one raw string; splitting it on the separators shown in the sample above is left to
     * callers.
     */
    private String actionAuthCode;
    private String authTestTarget;


    public Integer getUserReadTime() {
        return userReadTime;
    }

    public Integer getCourseReadTime() {
        return courseReadTime;
    }

    public Integer getResourceReadTime() {
        return resourceReadTime;
    }

    public String getActionAuthCode() {
        return actionAuthCode;
    }

    public Integer getResourceDragTime() {
        return resourceDragTime;
    }

    public Long getActionLoopTime() {
        return actionLoopTime;
    }

    public String getAuthTestTarget() {
        return authTestTarget;
    }

    public void setAuthTestTarget(String authTestTarget) {
        this.authTestTarget = authTestTarget;
    }
}
