package com.calvatix.socialsecurity.xiajin.app.bean;

/**
 * 网易云信的Token和accid对应的bean类
 */
public class IMInfoBean {
    public String token; // 登录时用的 Token
    public String accid; // 登录时用的 accid，即用户的云信 id
}
