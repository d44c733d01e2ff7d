/*
 * Holds two counts and a money total alongside two lists, one of AgentMember entries and one of
 * PayRecord entries. The block comment shows the JSON shape it mirrors, with zeros and empty
 * arrays. The class has no logic, and nothing keeps the counts in step with the list sizes.
 */
package com.calvatix.energy_drink.template_social_android.bean;

import com.calvatix.socialsecurity.module_common.bean.AgentMember;
import com.calvatix.socialsecurity.xiajin.app.bean.PayRecord;

import java.util.ArrayList;

public class AgentInfo {

    /*
    "authInfoEntityList": [],
    "authNumber": 0,
    "payNumber": 0,
    "payMoney": 0,
    "agentPayInfoEntityList": [ ]
    */

    private int authNumber;
    private int payNumber;
    /**
     * Money is an int, so only whole amounts fit and any fraction cannot be held.
     */
    private int payMoney;

    /**
     * Both lists stay null until their setters run, so callers check before iterating.
     */
    private ArrayList<AgentMember> authInfoEntityList;
    private ArrayList<PayRecord> agentPayInfoEntityList;

    public int getAuthNumber() {
        return authNumber;
    }

    public void setAuthNumber(int authNumber) {
        this.authNumber = authNumber;
    }

    public int getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(int payNumber) {
        this.payNumber = payNumber;
    }

    public int getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(int payMoney) {
        this.payMoney = payMoney;
    }

    public ArrayList<AgentMember> getAuthInfoEntityList() {
        return authInfoEntityList;
    }

    public void setAuthInfoEntityList(ArrayList<AgentMember> authInfoEntityList) {
        this.authInfoEntityList = authInfoEntityList;
    }

    public ArrayList<PayRecord> getAgentPayInfoEntityList() {
        return agentPayInfoEntityList;
    }

    public void setAgentPayInfoEntityList(ArrayList<PayRecord> agentPayInfoEntityList) {
        this.agentPayInfoEntityList = agentPayInfoEntityList;
    }
}
