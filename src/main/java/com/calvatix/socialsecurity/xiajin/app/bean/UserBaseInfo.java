/*
 * The user's base identity: a numeric user id, the name and the ID number, read from JSON.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户基本信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBaseInfo {
    /**
     * userId is a boxed Long and stays null if the JSON omits it.
     */
    private Long userId;
    private String userName;
    private String idNumber;

    public Long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
