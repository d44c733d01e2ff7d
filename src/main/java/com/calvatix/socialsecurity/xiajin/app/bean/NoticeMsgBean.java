/*
 * One page of notice messages: offset, limit and total describe the page, and results holds its
 * entries. Both this class and its entries are Serializable, so a whole page can go into a Bundle.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知消息列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoticeMsgBean implements Serializable {

    public int offset;
    public boolean empty;
    public long limit;
    public int total;
    public ArrayList<NoticeMsgDetailBean> results;
}
