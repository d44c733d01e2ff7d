/*
 * Carries text, a link, a creation time and an id read from JSON, with Jackson skipping any
 * property not declared here.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 账户注销前提示语实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountCancellationHintBean {

    public String url;

    public String createTime;

    public String content;

    public String id;
}
