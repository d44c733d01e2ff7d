/*
 * Read-only time slot of an appointment date, parsed from JSON with unknown keys skipped. status
 * is a boxed Long, so a missing key gives null, which is neither the bookable nor an unbookable
 * value and must be checked before unboxing.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 预约日期下的一个时间段
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeInfo {
    private Long id;
    /**
     * 时间段，如 "09:00-10:00"
     */
    private String name;
    /**
     * 余号等说明
     */
    private String remark;
    /**
     * "上午" 或 "下午"
     */
    private String timeRange;
    /**
     * 1 可预约，0 / -1 不可预约
     */
    private Long status;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public Long getStatus() {
        return status;
    }
}
