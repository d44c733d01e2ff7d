/*
 * One submenu item of a social card menu, with only an icon reference and a name read from JSON.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 社保卡服务子菜单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialCardSubMenu {
    private String menuIco;
    private String menuName;

    public String getMenuIco() {
        return menuIco;
    }

    public String getMenuName() {
        return menuName;
    }
}
