/*
 * One notice entry, Serializable like the page that holds it. The ids are boxed Longs and type is
 * an Integer, so they stay null when absent. global, markRead and businessType fall back to false
 * or 0.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 消息列表对应的bean
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeMsgDetailBean implements Serializable {
    public Long id; // 消息的id
    public String title; // 消息的标题
    public String content; // 消息的本体
    public String createTime; // 消息的发送时间
    public String url; // 需要跳转的url地址
    public boolean global;
    public boolean markRead;
    public Long userId;
    public Long noticeUserId;
    public Long noticeId;
    public String app;
    public String subtitle;
    public int businessType;
    public Integer type;
}
