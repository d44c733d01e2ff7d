/*
 * Read-only holder, through getters, for one bookable date of a branch as BranchInfo lists it. The
 * Jackson annotation skips unknown JSON keys, and any field missing from the input stays null.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 网点的一个可预约日期
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppointmentDate {
    private String dateId;
    private Long appointmentConfigId;
    /**
     * 如 "06-18"
     */
    private String monthDay;
    /**
     * 如 "周二"
     */
    private String week;

    public String getDateId() {
        return dateId;
    }

    public Long getAppointmentConfigId() {
        return appointmentConfigId;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public String getWeek() {
        return week;
    }
}
