/*
 * Carries a user's profile together with pension and medical payment state, authentication, grant
 * and device-binding status, route ids and encoded copies of the id number and phone, as a bean
 * that Jackson fills from JSON. It is not Serializable, unlike UserBean. It mixes boxed numbers,
 * which can be null, with primitive ints, which default to 0. Its getters and setters store and
 * return values unchanged, with no validation.
 */
package com.calvatix.energy_drink.template_social_android.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Extra JSON keys are ignored. A key must match the property name taken from the getter or setter,
 * such as grantStaus or cxjmUserBlance, or its value is dropped without an error, so renaming a
 * getter changes the key this class reads.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo {

    private Long userId;                    // 用户id
    private String userName;                // 用户姓名
    private String userPhone;               // 用户手机号码
    private String idNumber;                // 用户证件号码

    private String cxjmUserLevel;           // 城乡居民的档次
    /**
     * BigDecimal keeps the balance exact in decimal, so adding 0.1 and 0.2 gives exactly 0.3
     * rather than a binary floating-point approximation.
     */
    private BigDecimal cxjmUserBlance;      // 城乡居民账户余额
    /**
     * Boxed, so null means no count was supplied, which is different from an explicit count of 0.
     */
    private Long cxjmUserPayMonthNumber;    // 需要缴费月份的数量

    private String yanglaoPayStatus;        // 养老缴费状态
    /**
     * Primitive int, so a missing key leaves 0, and a missing year cannot be told apart from an
     * explicit 0. The same holds for yiliaoPayYear below.
     */
    private int yanglaoPayYear;             // 养老需要缴费的年份
    private String yanglaoPayGradle;        // 养老档次

    private String yiliaoPayStatus;         // 医疗缴费状态
    private String yiliaoPayGradle;         // 医疗档次
    private int yiliaoPayYear;              // 医疗需要缴费的年份

    private String authStatus;              // 认证状态
    private String grantStaus;              // 发放状态
    private String userDeviceBindStatus;    // 用户设备绑定状态

    /**
     * Null when the JSON has no such key, so check for null before iterating over it.
     */
    private ArrayList<Long> routeId;        // 路线id列表

    private String idNumberEnc;            // 身份证号加密后的结果
    private String userPhoneEnc;            // 联系电话加密后的结果


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getCxjmUserLevel() {
        return cxjmUserLevel;
    }

    public void setCxjmUserLevel(String cxjmUserLevel) {
        this.cxjmUserLevel = cxjmUserLevel;
    }

    /**
     * May return null if the balance was never set. Because BigDecimal is immutable, the shared
     * instance cannot be changed through the returned reference.
     */
    public BigDecimal getCxjmUserBlance() {
        return cxjmUserBlance;
    }

    public void setCxjmUserBlance(BigDecimal cxjmUserBlance) {
        this.cxjmUserBlance = cxjmUserBlance;
    }

    public Long getCxjmUserPayMonthNumber() {
        return cxjmUserPayMonthNumber;
    }

    public void setCxjmUserPayMonthNumber(Long cxjmUserPayMonthNumber) {
        this.cxjmUserPayMonthNumber = cxjmUserPayMonthNumber;
    }

    public String getYanglaoPayStatus() {
        return yanglaoPayStatus;
    }

    public void setYanglaoPayStatus(String yanglaoPayStatus) {
        this.yanglaoPayStatus = yanglaoPayStatus;
    }

    public int getYanglaoPayYear() {
        return yanglaoPayYear;
    }

    public void setYanglaoPayYear(int yanglaoPayYear) {
        this.yanglaoPayYear = yanglaoPayYear;
    }

    public String getYanglaoPayGradle() {
        return yanglaoPayGradle;
    }

    public void setYanglaoPayGradle(String yanglaoPayGradle) {
        this.yanglaoPayGradle = yanglaoPayGradle;
    }

    public String getYiliaoPayStatus() {
        return yiliaoPayStatus;
    }

    public void setYiliaoPayStatus(String yiliaoPayStatus) {
        this.yiliaoPayStatus = yiliaoPayStatus;
    }

    public String getYiliaoPayGradle() {
        return yiliaoPayGradle;
    }

    public void setYiliaoPayGradle(String yiliaoPayGradle) {
        this.yiliaoPayGradle = yiliaoPayGradle;
    }

    public int getYiliaoPayYear() {
        return yiliaoPayYear;
    }

    public void setYiliaoPayYear(int yiliaoPayYear) {
        this.yiliaoPayYear = yiliaoPayYear;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getGrantStaus() {
        return grantStaus;
    }

    public void setGrantStaus(String grantStaus) {
        this.grantStaus = grantStaus;
    }

    public String getUserDeviceBindStatus() {
        return userDeviceBindStatus;
    }

    public void setUserDeviceBindStatus(String userDeviceBindStatus) {
        this.userDeviceBindStatus = userDeviceBindStatus;
    }

    public ArrayList<Long> getRouteId() {
        return routeId;
    }

    /**
     * Keeps the caller's list itself rather than a copy, and the getter returns that same
     * instance, so adding or removing ids through either reference changes this bean.
     */
    public void setRouteId(ArrayList<Long> routeId) {
        this.routeId = routeId;
    }

    public String getIdNumberEnc() {
        return idNumberEnc;
    }

    public void setIdNumberEnc(String idNumberEnc) {
        this.idNumberEnc = idNumberEnc;
    }

    public String getUserPhoneEnc() {
        return userPhoneEnc;
    }

    public void setUserPhoneEnc(String userPhoneEnc) {
        this.userPhoneEnc = userPhoneEnc;
    }
}
