/*
 * Carries one benefit payout record: identifiers, name and ID number, account details, town and
 * village, payout status, amount and time, plus grant year, month and the basic and personal
 * pension split. Jackson builds it through the no-argument constructor and setters and ignores
 * unknown keys. The fifteen-argument constructor fills every field except year, month and the two
 * pensions. The amount is a Double while the pension parts are BigDecimal, so sums across them
 * need a conversion.
 */
package com.calvatix.energy_drink.template_social_android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

/**
 * 领取实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GrantBean {

    /**
     * 对应id
     */
    private String allocatedId;
    /**
     * 乡镇代码
     */
    private String bankId;
    /**
     * 身份证
     */
    private String personId;
    /**
     * 编号
     */
    private String fileNumber;
    /**
     * 公民姓名
     */
    private String userName;
    /**
     * 补助金额
     */
    private Double money;
    /**
     * 卡号
     */
    private String backAccount;
    /**
     * 领取状态(等待领取)/已领取，关联entry_code=10
     */
    private Integer payMark;
    /**
     * 失败原因
     */
    private String failureReason;
    /**
     * 户名
     */
    private String accountName;
    /**
     * 开户行
     */
    private String accountNature;
    /**
     * 乡镇
     */
    private String towns;
    /**
     * 村
     */
    private String villagers;
    /**
     * 关联entry_code=2
     */
    private String projectMark;
    /**
     * 领取时间
     */
    private String provideTime;

    /**
     * 发放年份
     */
    private long grantYear;

    /**
     * 发放月份
     */
    private long grantMonth;

    /**
     * 基础养老金
     */
    private BigDecimal basicPension;

    /**
     * 个人养老金
     */
    private BigDecimal personalPension;

    /**
     * Needed for JSON binding, which creates an empty instance and then calls the setters. Every
     * field starts null, or 0 for the two long fields.
     */
    public GrantBean() {
    }

    /**
     * grantYear and grantMonth stay 0 and basicPension and personalPension stay null, so callers
     * needing them must set them afterwards.
     */
    public GrantBean(String allocatedId, String bankId, String personId, String fileNumber, String userName, Double money, String backAccount, Integer payMark, String failureReason, String accountName, String accountNature, String towns, String villagers, String projectMark, String provideTime) {
        this.allocatedId = allocatedId;
        this.bankId = bankId;
        this.personId = personId;
        this.fileNumber = fileNumber;
        this.userName = userName;
        this.money = money;
        this.backAccount = backAccount;
        this.payMark = payMark;
        this.failureReason = failureReason;
        this.accountName = accountName;
        this.accountNature = accountNature;
        this.towns = towns;
        this.villagers = villagers;
        this.projectMark = projectMark;
        this.provideTime = provideTime;
    }

    public String getAllocatedId() {
        return allocatedId;
    }

    public void setAllocatedId(String allocatedId) {
        this.allocatedId = allocatedId;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * May return null, since the field is a boxed Double. Unboxing it into a double without a
     * check throws NullPointerException.
     */
    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public String getBackAccount() {
        return backAccount;
    }

    public void setBackAccount(String backAccount) {
        this.backAccount = backAccount;
    }

    /**
     * Null when no status was supplied, so check for null or compare with equals before unboxing.
     */
    public Integer getPayMark() {
        return payMark;
    }

    public void setPayMark(Integer payMark) {
        this.payMark = payMark;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNature() {
        return accountNature;
    }

    public void setAccountNature(String accountNature) {
        this.accountNature = accountNature;
    }

    public String getTowns() {
        return towns;
    }

    public void setTowns(String towns) {
        this.towns = towns;
    }

    public String getVillagers() {
        return villagers;
    }

    public void setVillagers(String villagers) {
        this.villagers = villagers;
    }

    public String getProjectMark() {
        return projectMark;
    }

    public void setProjectMark(String projectMark) {
        this.projectMark = projectMark;
    }

    public String getProvideTime() {
        return provideTime;
    }

    public void setProvideTime(String provideTime) {
        this.provideTime = provideTime;
    }

    /**
     * Returns 0 when no year was supplied, because the field is a primitive long; the month
     * behaves the same.
     */
    public long getGrantYear() {
        return grantYear;
    }

    public void setGrantYear(long grantYear) {
        this.grantYear = grantYear;
    }

    public long getGrantMonth() {
        return grantMonth;
    }

    public void setGrantMonth(long grantMonth) {
        this.grantMonth = grantMonth;
    }

    public BigDecimal getBasicPension() {
        return basicPension;
    }

    public void setBasicPension(BigDecimal basicPension) {
        this.basicPension = basicPension;
    }

    public BigDecimal getPersonalPension() {
        return personalPension;
    }

    public void setPersonalPension(BigDecimal personalPension) {
        this.personalPension = personalPension;
    }

    @Override
    public String toString() {
        // Joins provide time, the fixed text 领取 and the amount by plain concatenation. A time T
        // with money 100.0 gives T领取100.0, and unset fields print as null, as in null领取null.
        return provideTime + "领取" + money;
    }
}
