/*
 * Holds a payment count and money total, a certification count, and two lists: UserImageBean items
 * for certifications and UserPayPension items for payments. The block comment shows the JSON shape
 * it mirrors. All numbers are boxed Long and all fields start null. Nothing here keeps the counts
 * equal to the list sizes.
 */
package com.calvatix.energy_drink.template_social_android.bean;

import com.calvatix.socialsecurity.xiajin.app.bean.UserImageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.UserPayPension;

import java.util.ArrayList;

public class MineDbInfo {

    /*
    "payNumber": 0,
    "certificationInfo": [],
    "payMoneySum": 0,
    "certificationNumber": 0,
    "payInfo": [ ]
    */

    private Long payNumber;
    /**
     * The money total is a Long, so only whole amounts fit.
     */
    private Long payMoneySum;
    private Long certificationNumber;

    private ArrayList<UserImageBean> certificationInfo;
    private ArrayList<UserPayPension> payInfo;


    public Long getPayNumber() {
        return payNumber;
    }

    public void setPayNumber(Long payNumber) {
        this.payNumber = payNumber;
    }

    public ArrayList<UserImageBean> getCertificationInfo() {
        return certificationInfo;
    }

    public void setCertificationInfo(ArrayList<UserImageBean> certificationInfo) {
        this.certificationInfo = certificationInfo;
    }

    public Long getPayMoneySum() {
        return payMoneySum;
    }

    public void setPayMoneySum(Long payMoneySum) {
        this.payMoneySum = payMoneySum;
    }

    public Long getCertificationNumber() {
        return certificationNumber;
    }

    public void setCertificationNumber(Long certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public ArrayList<UserPayPension> getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(ArrayList<UserPayPension> payInfo) {
        this.payInfo = payInfo;
    }
}
