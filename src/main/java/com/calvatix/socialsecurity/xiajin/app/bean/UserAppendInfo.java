/*
 * Holds the user's extra profile details, with birth date and sex read only and the contact fields
 * editable.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户补充信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAppendInfo {
    private String birthDate;
    private String userSex;
    private String national;
    private String contactPhone;
    private String correspondenceAddress;
    /**
     * The postal code is a string, so any leading zeros are kept.
     */
    private String postalCode;

    public String getBirthDate() {
        return birthDate;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getNational() {
        return national;
    }

    /**
     * Nationality, phone, address and postal code have setters, so an edited copy can be filled in
     * place, while birth date and sex change only when parsed.
     */
    public void setNational(String national) {
        this.national = national;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getCorrespondenceAddress() {
        return correspondenceAddress;
    }

    public void setCorrespondenceAddress(String correspondenceAddress) {
        this.correspondenceAddress = correspondenceAddress;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
