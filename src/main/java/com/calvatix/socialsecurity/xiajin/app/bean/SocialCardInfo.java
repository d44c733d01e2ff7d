package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 社保卡信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialCardInfo {
}
