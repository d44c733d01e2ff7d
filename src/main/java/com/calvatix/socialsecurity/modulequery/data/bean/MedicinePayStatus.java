/*
 * Carries one year's medical-insurance payment state as read from JSON: the year, a status code
 * with its display flag, the count of years paid and the total amount paid. Jackson fills it
 * through the setters, ignores keys the class lacks and leaves absent fields null, the boxed
 * Integer ones included.
 */
package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicinePayStatus {

    /**
     * 缴费信息(近五年信息)
     */

    /**
     * 缴费记录
     */
    private String balance;

    /**
     * 缴费年度
     */
    private Integer payYear;

    /**
     * 缴费状态代码 0可选择，1补缴3-5年，2滞后1-2年，3滞后2-3年，4滞后3-4年，5滞后4-5年，6可选择，7历年期缴纳显示，8历年期缴纳不显示，9可选择
     */
    private String payStatus;

    /**
     * 缴费状态显示可选
     */
    private String payViewStatus;

    /**
     * 缴费年限
     */
    private Integer payYearTotal;

    /**
     * 缴费总额
     */
    private BigDecimal payMoneyTotal;

    /**
     * @return 历史参保选择
     */
    public String getBalance() {
        return balance;
    }

    /**
     * @param balance *设置历史参保选择
     */
    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * @return 缴费年度
     */
    public Integer getPayYear() {
        // Returns a boxed Integer that is null when the key was absent; assigning it to an int
        // then throws NullPointerException.
        return payYear;
    }

    /**
     * @param payYear 设置缴费年度
     */
    public void setPayYear(Integer payYear) {
        this.payYear = payYear;
    }

    /**
     * @return 缴费状态
     */
    public String getPayStatus() {
        // The code is text, so test it with "1".equals(getPayStatus()) rather than as a number;
        // this form also copes with null.
        return payStatus;
    }

    /**
     * @param payStatus 设置缴费状态代码 0可选择，1补缴3-5年，2滞后1-2年，3滞后2-3年，4滞后3-4年，5滞后4-5年，6可选择，7历年期缴纳显示，8历年期缴纳不显示，9可选择
     */
    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * @return 缴费状态显示
     */
    public String getPayViewStatus() {
        return payViewStatus;
    }

    /**
     * @param payViewStatus 设置缴费状态显示
     */
    public void setPayViewStatus(String payViewStatus) {
        this.payViewStatus = payViewStatus;
    }

    /**
     * @return 缴费年限
     */
    public Integer getPayYearTotal() {
        return payYearTotal;
    }

    /**
     * @param payYearTotal 设置缴费年限
     */
    public void setPayYearTotal(Integer payYearTotal) {
        this.payYearTotal = payYearTotal;
    }

    /**
     * @return 缴费总额
     */
    public BigDecimal getPayMoneyTotal() {
        // BigDecimal keeps the total exact; compare amounts with compareTo, since equals also
        // checks scale and finds 2.0 and 2.00 different.
        return payMoneyTotal;
    }

    /**
     * @param payMoneyTotal 设置缴费总额
     */
    public void setPayMoneyTotal(BigDecimal payMoneyTotal) {
        this.payMoneyTotal = payMoneyTotal;
    }
}
