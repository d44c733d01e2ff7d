package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 服务电话
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServicePhone {
}
