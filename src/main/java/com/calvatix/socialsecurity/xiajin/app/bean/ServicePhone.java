/*
 * Groups service phone numbers under one description, with the call window as start and end time
 * strings and each number as a PhoneInfo.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 常见问题的服务电话：说明、拨打时段和号码
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServicePhone {
    private String describe;
    /**
     * Times stay as text; parsing or comparing them is left to the caller.
     */
    private String startTime;
    private String endTime;
    private List<PhoneInfo> phoneInfo;

    public String getDescribe() {
        return describe;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<PhoneInfo> getPhoneInfo() {
        return phoneInfo;
    }
}
