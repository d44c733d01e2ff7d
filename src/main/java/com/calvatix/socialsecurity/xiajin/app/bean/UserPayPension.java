/*
 * One pension payment receipt: payer name, years covered, insurance type, amount paid and payment
 * time.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * 养老保险缴费凭证
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPayPension {
    private String userName;
    private String years;
    private String insuranceType;
    private BigDecimal actualMoney;
    /**
     * payTime is a number rather than text, so it must be formatted for display; it is null if
     * absent.
     */
    private Long payTime;

    public String getUserName() {
        return userName;
    }

    public String getYears() {
        return years;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public BigDecimal getActualMoney() {
        return actualMoney;
    }

    public Long getPayTime() {
        return payTime;
    }
}
