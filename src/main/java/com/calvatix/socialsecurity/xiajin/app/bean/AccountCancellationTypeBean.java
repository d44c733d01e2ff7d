/*
 * Carries a closingType code and a message; closingType is an Integer, so it stays null when the
 * JSON lacks it.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 账号注销校验实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountCancellationTypeBean {
    public Integer closingType;
    public String msg;
}
