/*
 * Describes one form field inside a node tab: its label, whether it may be blank, a validation
 * pattern, control and input types, a default, menu choices, the entered value and an optional
 * file attachment. Jackson binds it through its getter and setter pairs and skips unknown keys. It
 * is Serializable, so it can travel inside the Serializable NodeTabBean and RedefineBean lists
 * that hold it.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 标签信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttributeInfoBean implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after recompiling, as long as the field layout
     * stays compatible; change it only when that layout breaks.
     */
    private static final long serialVersionUID = 2838816623539420083L;
    /**
     * 标签名称
     */
    private String attributeName;
    /**
     * 是否必填 true必填 false非必填
     */
    private boolean allowBlank;
    /**
     * 是否资格标签
     */
    private boolean isQualified;
    /**
     * 正则表达式
     */
    private String regular;
    /**
     * 控件类型
     */
    private String controlType;
    /**
     * 默认值
     */
    private String defaultValue;
    /**
     * 菜单值
     */
    private List<MenuBean> menus;
    /**
     * 标签值
     */
    private String attributeValue;
    /**
     * 文件附件
     */
    private FileAttributeBean fileAttribute;
    /**
     * 标签备注
     */
    private String remark;
    /**
     * 输入类型
     */
    private String inputType;
    /**
     * 备注证件照
     */
    private String remarkImage;
    /**
     * 当前选中树菜单值
     */
    private String menuItemValue;
    /**
     * 标签ID
     */
    private Long attributeId;

    /**
     * Wrapper type, so a missing id stays null rather than 0.
     */
    public Long getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(Long attributeId) {
        this.attributeId = attributeId;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * Primitive, so a JSON body without this key leaves it false.
     */
    public boolean isAllowBlank() {
        return allowBlank;
    }

    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the JSON has no menus key.
     */
    public List<MenuBean> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuBean> menus) {
        this.menus = menus;
    }

    /**
     * Holds the entered value as text whatever the control type; no check against regular happens
     * in this class.
     */
    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    /**
     * The accessor pair isQualified and setQualified makes the JSON property qualified, not
     * isQualified; renaming either method changes the key Jackson reads and writes.
     */
    public boolean isQualified() {
        return isQualified;
    }

    public void setQualified(boolean qualified) {
        isQualified = qualified;
    }

    public FileAttributeBean getFileAttribute() {
        return fileAttribute;
    }

    public void setFileAttribute(FileAttributeBean fileAttribute) {
        this.fileAttribute = fileAttribute;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemarkImage() {
        return remarkImage;
    }

    public void setRemarkImage(String remarkImage) {
        this.remarkImage = remarkImage;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getMenuItemValue() {
        return menuItemValue;
    }

    public void setMenuItemValue(String menuItemValue) {
        this.menuItemValue = menuItemValue;
    }
}
