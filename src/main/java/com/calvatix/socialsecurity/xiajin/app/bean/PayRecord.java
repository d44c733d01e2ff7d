/*
 * Read model for one payment record: insurance name, time, year, payment amount, subsidy total
 * with its five per-level parts, and a total. Jackson creates it through the implicit no-argument
 * constructor and fills it through the setters. insuranceName has only a getter, so Jackson fills
 * its field directly under its default settings. Every amount is a BigDecimal that stays null when
 * the JSON omits it, so any arithmetic needs a null check first. payYear falls back to 0.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayRecord {

    // 险种
    private String insuranceName;
    // 缴费额度
    private BigDecimal payMoney;
    // 缴费时间
    private String payTime;
    // 省级补贴金额
    private BigDecimal subsidyProvince;
    // 市级补贴金额
    private BigDecimal subsidyCity;
    // 县级补贴金额
    private BigDecimal subsidyCounty;
    // 乡镇补贴金额
    private BigDecimal subsidyTown;
    // 行政村级补贴金额
    private BigDecimal subsidyVillage;
    // 补贴金额
    private BigDecimal subsidyAmount;
    // 总共金额
    private BigDecimal totalMoney;
    // 缴费年份
    private int payYear;

    public int getPayYear() {
        return payYear;
    }

    public void setPayYear(int payYear) {
        this.payYear = payYear;
    }

    /**
     * Compare amounts with compareTo, not equals, because BigDecimal.equals also checks scale:
     * 100.0 and 100.00 are unequal.
     */
    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public BigDecimal getSubsidyProvince() {
        return subsidyProvince;
    }

    public void setSubsidyProvince(BigDecimal subsidyProvince) {
        this.subsidyProvince = subsidyProvince;
    }

    public BigDecimal getSubsidyCity() {
        return subsidyCity;
    }

    public void setSubsidyCity(BigDecimal subsidyCity) {
        this.subsidyCity = subsidyCity;
    }

    public BigDecimal getSubsidyCounty() {
        return subsidyCounty;
    }

    public void setSubsidyCounty(BigDecimal subsidyCounty) {
        this.subsidyCounty = subsidyCounty;
    }

    public BigDecimal getSubsidyVillage() {
        return subsidyVillage;
    }

    public void setSubsidyVillage(BigDecimal subsidyVillage) {
        this.subsidyVillage = subsidyVillage;
    }

    public BigDecimal getSubsidyTown() {
        return subsidyTown;
    }

    public void setSubsidyTown(BigDecimal subsidyTown) {
        this.subsidyTown = subsidyTown;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    /**
     * The total is stored as received; nothing in this class derives it from the payment amount
     * and subsidies.
     */
    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getInsuranceName() {
        return insuranceName;
    }
}
