/*
 * Read-only template node, Serializable so TabDynamicFormFragment can receive it through
 * getSerializable("node"). That fragment reads only the first entry of operations: it labels the
 * next button, supplies the submitted operationId and names the following node. A node whose
 * attributeInfos is non-empty, or whose showType is "tab", is treated there as another form page.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 模板节点：一个节点是表单流程中的一步（一页），"tab" 展示方式的节点按标签组分页
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodesBean implements Serializable {
    private static final long serialVersionUID = 3517725493651174522L;

    private int nodeId;
    private String nodeName;
    private String nodeType;
    private String remark;
    /**
     * 展示方式，"tab" 表示按 tabs 分组展示
     */
    private String showType;
    /**
     * "1" 表示预约节点
     */
    private String isAppointmentNode;
    /**
     * Used when showType is "tab"; each tab carries its own attributeInfos, which the fragment
     * draws as that tab's page.
     */
    private List<NodeTabBean> tabs;
    private List<AttributeInfoBean> attributeInfos;
    private List<OperationBean> operations;

    public int getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public String getRemark() {
        return remark;
    }

    public String getShowType() {
        return showType;
    }

    public String getIsAppointmentNode() {
        return isAppointmentNode;
    }

    public List<NodeTabBean> getTabs() {
        return tabs;
    }

    public List<AttributeInfoBean> getAttributeInfos() {
        return attributeInfos;
    }

    public List<OperationBean> getOperations() {
        return operations;
    }
}
