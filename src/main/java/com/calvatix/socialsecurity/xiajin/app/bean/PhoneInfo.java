/*
 * One service phone entry: a description and the number to dial, both plain strings parsed from
 * JSON.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 服务电话
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhoneInfo {
    private String describe;
    private String phonenumber;

    public String getDescribe() {
        return describe;
    }

    public String getPhonenumber() {
        return phonenumber;
    }
}
