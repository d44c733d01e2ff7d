/*
 * Groups the payable insurance types under one category name; being Serializable, a category and
 * its sub list can be passed on whole.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 险种类别及其下属险种
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayInsuranceCategory implements Serializable {
    private static final long serialVersionUID = 1L;

    private String insuranceCateGory;
    /**
     * Declared as ArrayList rather than List, so the field's type is itself Serializable; it is
     * null when the JSON has no sub entry.
     */
    private ArrayList<PayInsuranceType> sub;

    public String getInsuranceCateGory() {
        return insuranceCateGory;
    }

    public ArrayList<PayInsuranceType> getSub() {
        return sub;
    }
}
