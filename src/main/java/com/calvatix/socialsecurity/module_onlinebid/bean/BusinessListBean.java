/*
 * Holds one row of the user's business list, parsed from JSON with unknown keys skipped. Only
 * businessId has a setter, and every other field is filled from the parsed input. The status-like
 * fields status, isAppointmentNode and isPhoneHandle are kept as text rather than as numbers or
 * booleans.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 我办理的业务列表项；completeTime 非空即已办结
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessListBean implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after the class is rebuilt; change it only
     * when old serialized forms must be refused.
     */
    private static final long serialVersionUID = -2236218547011862314L;

    private String businessId;
    private String templateId;
    /**
     * A primitive int, so a missing or null key leaves 0 rather than null.
     */
    private int nodeId;
    /**
     * 业务名称
     */
    private String name;
    private String userName;
    private String idNumber;
    private String status;
    private String createTime;
    private String lastModifyTime;
    private String completeTime;
    private String isAppointmentNode;
    private String isPhoneHandle;
    private String remark;
    private String orderCode;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getIsAppointmentNode() {
        return isAppointmentNode;
    }

    public String getIsPhoneHandle() {
        return isPhoneHandle;
    }

    public String getRemark() {
        return remark;
    }

    public String getOrderCode() {
        return orderCode;
    }
}
