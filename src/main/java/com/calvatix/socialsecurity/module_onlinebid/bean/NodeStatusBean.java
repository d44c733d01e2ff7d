/*
 * Read-only progress snapshot parsed from JSON with unknown keys skipped, pairing the template's
 * node list with the business's own fields. Unlike the other node and business beans here it is
 * not Serializable, so it cannot go into a Bundle through putSerializable.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 业务办理进度：业务所在节点及模板的全部节点
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeStatusBean {

    /**
     * Null, not empty, when the key is missing.
     */
    private List<Nodes> nodes;
    /**
     * 当前节点ID
     */
    private int nodeId;
    private String userName;
    private String idNumber;
    private String idNumberEnc;
    private Long userId;
    private String orderCode;
    private String isAppointmentNode;
    private String isPhoneHandle;

    public List<Nodes> getNodes() {
        return nodes;
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdNumberEnc() {
        return idNumberEnc;
    }

    public Long getUserId() {
        return userId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getIsAppointmentNode() {
        return isAppointmentNode;
    }

    public String getIsPhoneHandle() {
        return isPhoneHandle;
    }

    /**
     * Nested node entry whose int nodeId reads as 0 when missing, like the outer nodeId, so
     * matching an entry to the outer nodeId compares these two ints.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Nodes {
        private int nodeId;
        private String nodeName;
        private String remark;

        public int getNodeId() {
            return nodeId;
        }

        public String getNodeName() {
            return nodeName;
        }

        public String getRemark() {
            return remark;
        }
    }
}
