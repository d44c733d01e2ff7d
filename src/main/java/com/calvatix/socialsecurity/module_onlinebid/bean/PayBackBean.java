/*
 * Carries the fee payback answer: whether payment is needed, the available pay grades, payable
 * years split at 2011, and a remark. The year lists hold PaybackYear entries, each of which can
 * point to a chosen PayGrades item.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayBackBean implements Serializable {

    private static final long serialVersionUID = 8286678070881362456L;
    /**
     * 是否需要缴费 true需要， false 不需要
     */
    private boolean needFeePay = false;
    private List<PayGrades> payGrades;
    /**
     * Years from 2011 onward are kept apart from earlier years; the JSON keys are after2011 and
     * before2011, and either list is null when absent.
     */
    private List<PaybackYear> after2011;
    private List<PaybackYear> before2011;
    private String remark;


    /**
     * False unless the JSON or a caller sets it; the explicit initializer matches the primitive
     * default.
     */
    public boolean isNeedFeePay() {
        return needFeePay;
    }

    public void setNeedFeePay(boolean needFeePay) {
        this.needFeePay = needFeePay;
    }

    public List<PayGrades> getPayGrades() {
        return payGrades;
    }

    public void setPayGrades(List<PayGrades> payGrades) {
        this.payGrades = payGrades;
    }

    /**
     * 2011年及以后补缴年份列表
     */
    public List<PaybackYear> getAfter2011() {
        return after2011;
    }

    public void setAfter2011(List<PaybackYear> after2011) {
        this.after2011 = after2011;
    }

    /**
     * 2011年之前补缴年份信息
     */
    public List<PaybackYear> getBefore2011() {
        return before2011;
    }

    public void setBefore2011(List<PaybackYear> before2011) {
        this.before2011 = before2011;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
