/*
 * Carries the playback authorization reply for a video: the playAuth value and playURL, plus the
 * request and user ids.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoPlayAuthBean {

    public String userId;
    public String requestId;
    public String playAuth;
    public String playURL;
}
