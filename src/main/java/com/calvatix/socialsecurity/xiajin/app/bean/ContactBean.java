/*
 * A contact entry that pairs a label with a phone number. Both are kept as text, so leading zeros
 * and separators survive.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 联系我们的电话
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactBean {
    private String type;
    private String phoneNumber;

    public String getType() {
        return type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
