/*
 * One row of a user's business record as Jackson reads it. Most values stay strings, so times and
 * status are not parsed here.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)//忽略在json字符串中存在，但是在java对象中不存在的属性
public class UserBusinessBean {
    public String createTime;
    public String lastSubmitTime;
    public String idNumber;
    public String isPhoneHandle;
    public String userName;
    public String status;
    public String lastModifyTime;
    public String completeTime;
    public String remark;
    public String businessId;
    public String name;
    /**
     * A primitive int, so JSON without nodeId yields 0, not null.
     */
    public int nodeId;
    public String templateId;
    /**
     * Typed Object, so Jackson keeps whatever JSON shape arrives, such as a boolean, number,
     * string or map.
     */
    public Object isAppointmentNode;
}
