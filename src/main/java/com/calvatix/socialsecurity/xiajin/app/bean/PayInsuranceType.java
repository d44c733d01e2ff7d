/*
 * Describes one insurance type the user can pay for, as listed inside a PayInsuranceCategory.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 可缴费险种
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayInsuranceType implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String insuranceType;
    private String insuranceName;
    /**
     * A primitive boolean, so when the JSON omits turnOn it reads as false and the type counts as
     * not yet open.
     */
    private boolean turnOn; // 未开通时只提示 hint
    private String hint;
    private String target;

    public Long getId() {
        return id;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    /**
     * The only setter here, so the type code can be replaced after parsing while every other field
     * has just a getter.
     */
    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public String getHint() {
        return hint;
    }

    public String getTarget() {
        return target;
    }
}
