/*
 * Describes one flow button: its id and name, the node to move to, a free-form type, and whether
 * validation must run before the move.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 流程跳转实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationBean implements Serializable {
    private static final long serialVersionUID = 5283430491323283649L;
    /**
     * 操作按钮id
     */
    private int operationId;

    /**
     * 操作按钮名称
     */
    private String operationName;

    /**
     * 操作跳转节点
     */
    private int nextNodeId;

    /**
     * 操作按钮类型
     */
    private Object operationType;

    /**
     * 是否需要校验
     */
    private boolean shouldValidate = true;

    public int getOperationId() {
        return operationId;
    }

    public void setOperationId(int operationId) {
        this.operationId = operationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /**
     * Primitive int, so a missing nextNodeId reads as 0.
     */
    public int getNextNodeId() {
        return nextNodeId;
    }

    public void setNextNodeId(int nextNodeId) {
        this.nextNodeId = nextNodeId;
    }

    /**
     * Declared as Object, so Jackson stores whatever JSON value arrives, such as a string, number,
     * map or list; callers must check its runtime type.
     */
    public Object getOperationType() {
        return operationType;
    }

    public void setOperationType(Object operationType) {
        this.operationType = operationType;
    }

    /**
     * Defaults to true, so a JSON body without shouldValidate leaves validation required; only an
     * explicit false turns it off.
     */
    public boolean isShouldValidate() {
        return shouldValidate;
    }

    public void setShouldValidate(boolean shouldValidate) {
        this.shouldValidate = shouldValidate;
    }
}
