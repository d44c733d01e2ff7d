/*
 * Read-only record of one certification result: user, id number, time, and a result value with its
 * display name and color. With Jackson's default settings, the getters let the private fields be
 * filled from JSON. certificationResultValue is an int, so a missing value reads as 0, while the
 * name and color strings stay null.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentRecognizeInfo {

    private long id;
    private long userId;
    private int certificationResultValue;
    private String idNumber;
    private String userName;
    private String certificationResultName;
    private String certificationResultColor;
    private String certificationTime;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getUserName() {
        return userName;
    }

    public int getCertificationResultValue() {
        return certificationResultValue;
    }

    public String getCertificationResultName() {
        return certificationResultName;
    }

    public String getCertificationResultColor() {
        return certificationResultColor;
    }

    public String getCertificationTime() {
        return certificationTime;
    }
}
