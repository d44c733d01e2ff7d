/*
 * Carries one business query request: business and node ids, the user's id number in plain and
 * encrypted form, the user's name, the flow status, and lists of attribute values and
 * qualified-status entries. Jackson fills and writes it through the accessor pairs and ignores
 * unknown keys.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 用于提交业务查询
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoadBusinessBean implements Serializable {

    private static final long serialVersionUID = -7792813071167738400L;
    //业务ID
    private long businessId;
    //节点ID
    private int nodeId;
    //证件号码
    private String idNumber;
    //用户名
    private String userName;
    //流程状态
    private String status;
    //标签值列表
    private List<LoadAttributeBean> attributeValueList;
    //非0：需要此资格标签，0：不需要有此资格标签
    private List<QualifiedStatus> attributeQualifiedStatusList;
    //证件号码(加密)
    private String idNumberEnc;

    /**
     * Explicit no-arg constructor, which Jackson uses to create the object before calling the
     * setters.
     */
    public LoadBusinessBean() {
        super();
    }

    /**
     * 业务ID
     */
    public long getBusinessId() {
        // Primitive long, so it reads 0 when never set or absent from the JSON.
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    /**
     * 节点ID
     */
    public int getNodeId() {
        // Also primitive and defaults to 0, so a caller cannot tell an unset node from node 0.
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * 证件号码
     */
    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    /**
     * 用户姓名
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 流程状态
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 标签值列表
     */
    public List<LoadAttributeBean> getAttributeValueList() {
        // Returns the stored list itself, so edits made by the caller change this request.
        return attributeValueList;
    }

    public void setAttributeValueList(List<LoadAttributeBean> attributeValueList) {
        this.attributeValueList = attributeValueList;
    }

    /**
     * 非0：需要此资格标签，0：不需要有此资格标签
     */
    public List<QualifiedStatus> getAttributeQualifiedStatusList() {
        return attributeQualifiedStatusList;
    }

    public void setAttributeQualifiedStatusList(List<QualifiedStatus> attributeQualifiedStatusList) {
        this.attributeQualifiedStatusList = attributeQualifiedStatusList;
    }

    /**
     * Stored separately from idNumber; neither setter fills the other, so a sender must set each
     * one it needs.
     */
    public String getIdNumberEnc() {
        return idNumberEnc;
    }

    public void setIdNumberEnc(String idNumberEnc) {
        this.idNumberEnc = idNumberEnc;
    }
}
