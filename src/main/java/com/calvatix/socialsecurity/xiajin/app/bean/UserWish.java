package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户心愿上传结果
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserWish {
}
