/*
 * One subcategory of an insurance type, read-only with getters only. Under Jackson's default
 * settings those getters let the private fields be filled from JSON.
 */
package com.calvatix.socialsecurity.modulequery.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 险种的具体类型（养老 / 医疗的子类别），在查询主页的弹窗中选择
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InsuranceCategory {
    private String insuranceId;
    private String insuranceName;
    private String insuranceType;
    private String type;

    public String getInsuranceId() {
        return insuranceId;
    }

    public String getInsuranceName() {
        return insuranceName;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public String getType() {
        return type;
    }
}
