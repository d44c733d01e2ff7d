/*
 * Describes one payment grade: its label, the amount paid, the net amount, the total subsidy, and
 * a subsidy at each of five government levels from province down to village, plus a remark and an
 * attachment id. Amounts use BigDecimal, so decimal money values keep their exact scale instead of
 * binary rounding. No arithmetic happens here; every total arrives already set.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayGrades implements Serializable{

    private static final long serialVersionUID = -4178625383252412613L;
    /**
     * The grade's own id, distinct from basicId, which points at file attachment details.
     */
    private Long id;
    /**
     * 缴费档次
     */
    private String payGrade;
    /**
     * 省级补贴
     */
    private BigDecimal subsidyProvince;
    /**
     * 市级补贴
     */
    private BigDecimal subsidyCity;
    /**
     * 县级补贴
     */
    private BigDecimal subsidyCounty;
    /**
     * 乡镇级补贴
     */
    private BigDecimal subsidyTown;
    /**
     * 村级补贴
     */
    private BigDecimal subsidyVillage;

    /**
     * 缴费金额
     */
    private BigDecimal payMoney;
    /**
     * 实际缴费金额
     */
    private BigDecimal netAmount;
    /**
     * 补贴总金额
     */
    private BigDecimal subsidyAmount;
    /**
     * 备注
     */
    private String remark;
    /**
     * 文件附件基础信息Id
     */
    private Long basicId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Wrapper Long, so a grade without an attachment keeps null here.
     */
    public Long getBasicId() {
        return basicId;
    }

    public void setBasicId(Long basicId) {
        this.basicId = basicId;
    }

    public String getPayGrade() {
        return payGrade;
    }

    public void setPayGrade(String payGrade) {
        this.payGrade = payGrade;
    }

    /**
     * Each subsidy is null when absent, so summing them needs null checks before calling add.
     */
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

    public BigDecimal getSubsidyTown() {
        return subsidyTown;
    }

    public void setSubsidyTown(BigDecimal subsidyTown) {
        this.subsidyTown = subsidyTown;
    }

    public BigDecimal getSubsidyVillage() {
        return subsidyVillage;
    }

    public void setSubsidyVillage(BigDecimal subsidyVillage) {
        this.subsidyVillage = subsidyVillage;
    }

    /**
     * Compare amounts with compareTo, not equals: BigDecimal equals treats 10.0 and 10.00 as
     * different.
     */
    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    /**
     * Stored as received; this class does not derive it from payMoney or subsidyAmount.
     */
    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public BigDecimal getSubsidyAmount() {
        return subsidyAmount;
    }

    public void setSubsidyAmount(BigDecimal subsidyAmount) {
        this.subsidyAmount = subsidyAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
