/*
 * Flat public fields for one message read from JSON. isJump is an int flag rather than a boolean
 * and status is text, so callers compare their values instead of testing them as true or false.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 消息中心消息对应的Bean
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageBean {

    public String title;
    public String message;
    public String target;
    public String targetType;
    public String id;
    public String shortName;
    public int isJump;
    public String businessName;
    public String createTime;
    public String username;
    // 用于消息详情界面标识已读未读
    public String status;
    public String iconUrl;
}
