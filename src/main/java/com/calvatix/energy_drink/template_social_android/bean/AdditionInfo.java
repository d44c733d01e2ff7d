/*
 * Holds one rule for extra input: the name of a field the user must fill in and the hint text for
 * it. Jackson fills it through the setters and skips unknown JSON keys. Because it is
 * Serializable, it can be put into an Intent.
 */
package com.calvatix.energy_drink.template_social_android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 补充信息规则：需用户补填的字段名及其提示
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdditionInfo implements Serializable {

    private String fieldName;
    private String fieldHint;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldHint() {
        return fieldHint;
    }

    public void setFieldHint(String fieldHint) {
        this.fieldHint = fieldHint;
    }
}
