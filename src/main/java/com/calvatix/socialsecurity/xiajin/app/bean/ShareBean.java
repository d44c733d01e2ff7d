package com.calvatix.socialsecurity.xiajin.app.bean;

/**
 * A share target (WeChat, moments, QQ, QZone) shown in the share dialog.
 */
public class ShareBean {
    public int id;
    public String name;
    public int resId;

    public ShareBean(int id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }
}
