package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 登录账户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccountInfoBean {
}
