/*
 * Describes one past pension payment read from JSON: its record and user ids, the amount with its
 * basic and personal parts, the year and month it covers, a payment time as text, and an insurance
 * type. The ids are stored as nullable Long but exposed as long, which turns null into 0. The year
 * and month are plain ints that default to 0 when absent.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * 历史领取详情
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GrantRecord {
    // id	记录id	number
    // userId	用户id	number
    // grantMoney	发放金额	number
    // grantYear	发放年月 	year	number
    // grantMonth		month	number
    // grantTime	发放时间	time	date

    private Long id;
    private Long userId;
    private BigDecimal grantMoney;
    /**
     * A missing key leaves 0 here, which can't be told apart from an explicit 0 sent by the
     * server.
     */
    private int grantYear;
    private int grantMonth;
    private String grantTime;

    // 	基础养老金
    private BigDecimal grantBasicMoney;
    // 	个人养老金
    private BigDecimal grantPersonalMoney;
    private String insuranceType;

    /**
     * Returns 0L when the field is null, so callers never unbox null, but they also can't tell a
     * missing id from an id of 0.
     */
    public long getId() {
        return id == null ? 0L : id;
    }

    /**
     * Because the parameter is primitive, this setter can't put the field back to null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId == null ? 0L : userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public BigDecimal getGrantMoney() {
        return grantMoney;
    }

    public void setGrantMoney(BigDecimal grantMoney) {
        this.grantMoney = grantMoney;
    }

    public int getGrantYear() {
        return grantYear;
    }

    public void setGrantYear(int grantYear) {
        this.grantYear = grantYear;
    }

    public int getGrantMonth() {
        return grantMonth;
    }

    public void setGrantMonth(int grantMonth) {
        this.grantMonth = grantMonth;
    }

    public String getGrantTime() {
        return grantTime;
    }

    public void setGrantTime(String grantTime) {
        this.grantTime = grantTime;
    }

    public BigDecimal getGrantBasicMoney() {
        return grantBasicMoney;
    }

    public void setGrantBasicMoney(BigDecimal grantBasicMoney) {
        this.grantBasicMoney = grantBasicMoney;
    }

    public BigDecimal getGrantPersonalMoney() {
        return grantPersonalMoney;
    }

    public void setGrantPersonalMoney(BigDecimal grantPersonalMoney) {
        this.grantPersonalMoney = grantPersonalMoney;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }
}
