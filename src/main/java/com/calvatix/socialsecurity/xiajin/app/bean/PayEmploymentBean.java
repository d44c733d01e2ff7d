/*
 * Groups the configured options for one payment year and payment form, read from JSON as
 * PayEmploymentInfoBean entries.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayEmploymentBean {

    public String payYear;
    public String payScale;
    public ArrayList<PayEmploymentInfoBean> configPayInfo;

}
