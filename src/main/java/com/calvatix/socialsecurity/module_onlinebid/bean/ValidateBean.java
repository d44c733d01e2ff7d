/*
 * Holds a validation answer: pass or fail, whether to jump to a re-entry node and which one,
 * whether to show a hint and its text, a jump type and a user name. Jackson fills it through the
 * accessor pairs and skips unknown keys.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateBean {

    /**
     * 校验结果，true：成功，false：失败
     */
    private Boolean validationStatus;

    /**
     * 是否需要跳转到重新录入节点； true：需要， false：不需要
     */
    private Boolean needJump;

    /**
     * 需要跳转到的重新录入节点信息Id
     */
    private Long jumpTemplateId;

    /**
     * 是否需要显示提示弹窗
     */
    private Boolean needShowHint;

    /**
     * 弹窗描述
     */
    private String hint;

    /**
     * 跳转方式
     */
    private String jumpType;

    /**
     * 用户名
     */
    private String userName;

    /**
     * Every flag here is a Boolean wrapper left null when absent; test with Boolean.TRUE.equals
     * rather than unboxing, which throws on null.
     */
    public Boolean getValidationStatus() {
        return validationStatus;
    }

    public void setValidationStatus(Boolean validationStatus) {
        this.validationStatus = validationStatus;
    }

    public Boolean getNeedJump() {
        return needJump;
    }

    public void setNeedJump(Boolean needJump) {
        this.needJump = needJump;
    }

    /**
     * Set independently of needJump; nothing here keeps the two consistent.
     */
    public Long getJumpTemplateId() {
        return jumpTemplateId;
    }

    public void setJumpTemplateId(Long jumpTemplateId) {
        this.jumpTemplateId = jumpTemplateId;
    }

    public Boolean getNeedShowHint() {
        return needShowHint;
    }

    public void setNeedShowHint(Boolean needShowHint) {
        this.needShowHint = needShowHint;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Kept as free text; no set of allowed values is defined here.
     */
    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
