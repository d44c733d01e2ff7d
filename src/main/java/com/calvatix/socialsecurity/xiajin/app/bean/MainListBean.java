/*
 * One node of a tree: children holds entries of the same type to any depth, next to sort order and
 * display fields. children is null when the JSON omits it.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MainListBean {
    public String id;
    public int parentId;
    public String remarks;
    public String name;
    public int sort;
    public String type;
    public String icon;
    public String url;
    public String action;
    public ArrayList<MainListBean> children;

}
