package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 城镇职工缴费记录（页面未读取其字段）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StaffPayRecord {
}
