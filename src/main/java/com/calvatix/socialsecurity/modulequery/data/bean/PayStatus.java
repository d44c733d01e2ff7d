package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 养老保险缴费状态（页面未读取其字段）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayStatus {
}
