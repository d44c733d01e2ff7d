/*
 * Read-only branch record parsed from JSON with unknown keys skipped. appointDateInfos nests
 * AppointmentDate entries parsed by the same rules, and it stays null rather than empty when the
 * key is missing.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 可预约的办事网点及其可预约日期
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BranchInfo {
    private Long id;
    private String name;
    private String address;
    private List<AppointmentDate> appointDateInfos;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public List<AppointmentDate> getAppointDateInfos() {
        return appointDateInfos;
    }
}
