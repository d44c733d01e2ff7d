package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 每月认证照片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserImageBean {
}
