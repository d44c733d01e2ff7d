/*
 * Read-only record of one payment result: user, id number, amount, time, and a result value with
 * its display name and color. The fields are private and have getters only. With Jackson's default
 * settings, a visible getter still lets the matching private field be filled from JSON. The long
 * fields read as 0 when absent.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentPayInfo {

    private long id;
    private long userId;
    private long payResultValue;
    private String idNumber;
    private String userName;
    /**
     * The amount is kept as text exactly as received, not as a number.
     */
    private String payMoney;
    private String payResultName;
    private String payResultColor;
    private String payTime;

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

    public long getPayResultValue() {
        return payResultValue;
    }

    public String getPayResultName() {
        return payResultName;
    }

    public String getPayResultColor() {
        return payResultColor;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayMoney() {
        return payMoney;
    }
}
