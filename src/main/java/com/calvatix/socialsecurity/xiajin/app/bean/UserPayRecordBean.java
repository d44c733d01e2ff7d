/*
 * One payment record that Jackson binds into public fields, ignoring unknown JSON properties.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)//忽略在json字符串中存在，但是在java对象中不存在的属性
public class UserPayRecordBean {

    public String idNumberHidden;
    public String userName;
    public String payTime;
    public String insuranceName;
    public String payProject;
    /**
     * BigDecimal holds the amount as an exact decimal, so adding 0.10 and 0.20 gives 0.30 with no
     * binary rounding.
     */
    public BigDecimal payMoney;
    public String payMethod;
}
