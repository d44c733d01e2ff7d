/*
 * Holds one medical payment record as read from JSON: a code, a status and the last change time,
 * all kept as strings.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 医疗缴费记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MedicineRecordBean {
    private String code;
    private String status;
    private String lastModifyTime;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }
}
