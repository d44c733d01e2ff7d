/*
 * One place found by a name search, split into province, city and county, with an id.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 通过名称搜索地域信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchLocation {
    private Long id;
    private String province;
    private String city;
    private String county;

    public Long getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Unlike id, the three place parts have setters, so a caller can change them after the JSON
     * result is read.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
