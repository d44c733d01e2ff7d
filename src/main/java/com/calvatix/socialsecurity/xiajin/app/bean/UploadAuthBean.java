/*
 * Carries the address, auth string and ids for a video upload, bound by Jackson straight into
 * public fields; a missing one stays null.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)// 忽略未知字段
public class UploadAuthBean {

    public String uploadAddress;
    public String requestId;
    public String uploadAuth;
    public String userId;
    public String videoId;
}
