/*
 * Holds a user's profile as read from JSON or built by hand. It carries identity and social
 * security card numbers, phone, name, sex and password, plus household-register and residence
 * addresses, each split into province, city, area and detail, and a token and agent flag. Jackson
 * builds it through the no-argument constructor and the setters and ignores keys the class lacks;
 * the all-argument constructor sets every field in one call. Because it is Serializable, a whole
 * instance can be written and read back with Java serialization.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBean implements Serializable {
    /**
     * Stays fixed so that instances written before compatible field changes still deserialize;
     * changing it rejects them with InvalidClassException.
     */
    private static final long serialVersionUID = -4223914098869949952L;

    private String idNumber;            // 身份证号码
    private String socialSecurityNumber;     // 社会保障卡号
    private String phoneNumber;         // 联系电话
    private String userSex;             // 性别
    private String userName;            // 姓名
    private String userPwd;             // 密码
    private String national;
    private String familType;           // 家庭类型
    private String ginsengType;         // 参保人类别
    private String familProvince;       // 户籍省
    private String familRegisterCity;   // 户籍市
    private String familRegisterArea;   // 户籍县（区）
    private String familRegisterAddress;// 户籍详细地址
    private String contactProvince;     // 常住地省
    private String contactCity;         // 常住地市
    private String contactArea;         // 常住地县（区）
    private String contactAddress;      // 常住地详细地址
    private String token;
    /**
     * Typed Long rather than boolean, so compare it with equals against a Long:
     * Long.valueOf(1L).equals(getIsDbr()) is false for null, whereas getIsDbr() == 1L unboxes and
     * throws NullPointerException on null.
     */
    private Long isDbr;            // 是否代办人

    public UserBean() {
    }

    /**
     * All nineteen parameters are positional and every one but the last is a String, so swapping
     * two arguments still compiles and silently fills the wrong fields; keep call sites in the
     * order of the parameter list.
     */
    public UserBean(String idNumber, String socialSecurityNumber,
                    String phoneNumber, String userSex, String userName, String userPwd, String national,
                    String familType, String ginsengType, String familProvince,
                    String familRegisterCity, String familRegisterArea,
                    String familRegisterAddress, String contactProvince, String contactCity,
                    String contactArea, String contactAddress, String token, Long isDbr) {
        // Stores the references as given, with no trimming, checks or null handling; empty strings
        // and nulls pass straight through.
        this.idNumber = idNumber;
        this.socialSecurityNumber = socialSecurityNumber;
        this.phoneNumber = phoneNumber;
        this.userSex = userSex;
        this.userName = userName;
        this.userPwd = userPwd;
        this.national = national;
        this.familType = familType;
        this.ginsengType = ginsengType;
        this.familProvince = familProvince;
        this.familRegisterCity = familRegisterCity;
        this.familRegisterArea = familRegisterArea;
        this.familRegisterAddress = familRegisterAddress;
        this.contactProvince = contactProvince;
        this.contactCity = contactCity;
        this.contactArea = contactArea;
        this.contactAddress = contactAddress;
        this.token = token;
        this.isDbr = isDbr;
    }

    public String getIdNumber() {
        return idNumber;
    }

    /**
     * Like every setter here, this stores the value unchanged; nothing checks its format or
     * length.
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getSocialSecurityNumber() {
        return socialSecurityNumber;
    }

    public void setSocialSecurityNumber(String socialSecurityNumber) {
        this.socialSecurityNumber = socialSecurityNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public String getFamilType() {
        return familType;
    }

    public void setFamilType(String familType) {
        this.familType = familType;
    }

    public String getGinsengType() {
        return ginsengType;
    }

    public void setGinsengType(String ginsengType) {
        this.ginsengType = ginsengType;
    }

    public String getFamilProvince() {
        return familProvince;
    }

    public void setFamilProvince(String familProvince) {
        this.familProvince = familProvince;
    }

    public String getFamilRegisterCity() {
        return familRegisterCity;
    }

    public void setFamilRegisterCity(String familRegisterCity) {
        this.familRegisterCity = familRegisterCity;
    }

    public String getFamilRegisterArea() {
        return familRegisterArea;
    }

    public void setFamilRegisterArea(String familRegisterArea) {
        this.familRegisterArea = familRegisterArea;
    }

    public String getFamilRegisterAddress() {
        return familRegisterAddress;
    }

    public void setFamilRegisterAddress(String familRegisterAddress) {
        this.familRegisterAddress = familRegisterAddress;
    }

    public String getContactProvince() {
        return contactProvince;
    }

    public void setContactProvince(String contactProvince) {
        this.contactProvince = contactProvince;
    }

    public String getContactCity() {
        return contactCity;
    }

    public void setContactCity(String contactCity) {
        this.contactCity = contactCity;
    }

    public String getContactArea() {
        return contactArea;
    }

    public void setContactArea(String contactArea) {
        this.contactArea = contactArea;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Hands back the boxed value, which is null when unset; see the field for a null-safe
     * comparison.
     */
    public Long getIsDbr() {
        return isDbr;
    }

    public void setIsDbr(Long isDbr) {
        this.isDbr = isDbr;
    }
}
