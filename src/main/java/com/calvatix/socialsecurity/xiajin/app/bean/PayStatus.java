/*
 * Holds the pension payment status for the current user, read from JSON, including years paid,
 * totals and balance.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * 养老保险缴费状态
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayStatus {
    private String userLevel;
    private String payStatus;
    private String payViewStatus;
    /**
     * Boxed Integer fields stay null when the JSON omits them, so unboxing them without a null
     * check throws NullPointerException.
     */
    private Integer payYear;
    private Integer payYearTotal;
    /**
     * Amounts use BigDecimal, so sums and balances keep exact decimal values with no binary
     * floating-point rounding.
     */
    private BigDecimal payMoneyTotal;
    private BigDecimal balance;
    private String userDeviceBindStatus; // "0" 表示设备未绑定

    public String getUserLevel() {
        return userLevel;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayViewStatus() {
        return payViewStatus;
    }

    public Integer getPayYear() {
        return payYear;
    }

    public Integer getPayYearTotal() {
        return payYearTotal;
    }

    public BigDecimal getPayMoneyTotal() {
        return payMoneyTotal;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public String getUserDeviceBindStatus() {
        return userDeviceBindStatus;
    }
}
