package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 查询用户包含所属县市地址的实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryUserBean {

    /**
     * userId : null
     * userName : null
     * idNumberEnc : null
     * idNumber : ***************
     * province : ********
     * city : ***********
     * county : *******
     */

    public String userId;
    /**
     * userId is a String here, unlike the long in MakeCardStatusBean.
     */
    public String userName;
    public String idNumberEnc;
    public String idNumber;
    public String province;
    public String city;
    public String county;
}
