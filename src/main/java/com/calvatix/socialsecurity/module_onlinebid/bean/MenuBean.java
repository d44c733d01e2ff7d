/*
 * Read-only drop-down option that holds only its value text. The fixed serialVersionUID keeps
 * serialized copies readable across rebuilds of the class.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 下拉标签的一个选项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuBean implements Serializable {
    private static final long serialVersionUID = 1693047710261318852L;

    private String value;

    public String getValue() {
        return value;
    }
}
