/*
 * One code and value pair from a dictionary list. Jackson builds it through the no-argument
 * constructor, and code can create entries directly with the two-argument one.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DicBean {

    public DicBean() {
    }

    public DicBean(String code, String value) {
        dicCode = code;
        dicValue = value;
    }

    /**
     * dicCode : 1
     * dicValue : 月薪
     */
    public String dicCode;
    public String dicValue;
}
