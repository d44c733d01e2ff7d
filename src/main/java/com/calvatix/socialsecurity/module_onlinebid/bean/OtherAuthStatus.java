/*
 * Read-only holder for a re-authentication flag and a user's id, name and plain and encrypted id
 * numbers; with Jackson's default settings the visible getters let it fill the private fields.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OtherAuthStatus {

    private String needReAuth;

    private String idNumberEnc;

    private String userName;

    private Long userId;

    private String idNumber;

    public String getNeedReAuth() {
        return needReAuth;
    }

    public String getIdNumberEnc() {
        return idNumberEnc;
    }

    public String getUserName() {
        return userName;
    }

    public Long getUserId() {
        return userId;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
