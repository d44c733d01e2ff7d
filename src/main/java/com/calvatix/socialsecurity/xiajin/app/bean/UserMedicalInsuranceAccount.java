/*
 * Holds the address of the user's medical insurance account, from city and area down to street,
 * community and school, along with a user attribute.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 医保账户地址信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserMedicalInsuranceAccount implements Serializable {
    /**
     * A fixed serialVersionUID ties the serialized form to this number rather than to one computed
     * from the class layout.
     */
    private static final long serialVersionUID = 1L;

    private String userAttribute;
    private String city;
    private String area;
    private String street;
    private String community;
    private String school;

    public String getUserAttribute() {
        return userAttribute;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getCommunity() {
        return community;
    }

    public String getSchool() {
        return school;
    }
}
