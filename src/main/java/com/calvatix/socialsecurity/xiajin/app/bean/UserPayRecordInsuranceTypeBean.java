/*
 * One insurance type entry bound by Jackson. The int fields read 0 when the JSON omits them, while
 * id, a string, stays null.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)//忽略在json字符串中存在，但是在java对象中不存在的属性
public class UserPayRecordInsuranceTypeBean {

    public String id;
    public int parentId;
    public String insuranceName;
    public int onOff;
    public int insuranceType;
    public int sort;
}
