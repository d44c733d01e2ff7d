package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 城镇职工参保信息（页面未读取其字段）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffUserInfo {
}
