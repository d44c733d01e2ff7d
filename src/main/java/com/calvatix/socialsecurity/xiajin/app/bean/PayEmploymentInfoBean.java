/*
 * One configured payment option. Grade, base and year are ints that default to 0 when absent,
 * while sumPayMoney is a BigDecimal that can be null. payYear is an int here but a String in
 * PayEmploymentBean.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayEmploymentInfoBean {

    public String id;
    // 缴费形式
    public String payScale;
    // 缴费等级
    public int payGrade;
    // 缴费基数
    public int payBase;
    public BigDecimal sumPayMoney;
    public int payYear;

}
