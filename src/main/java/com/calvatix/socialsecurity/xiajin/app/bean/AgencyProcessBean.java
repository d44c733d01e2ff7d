package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 代缴人员办理进度
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgencyProcessBean {
}
