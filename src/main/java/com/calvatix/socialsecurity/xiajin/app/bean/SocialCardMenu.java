/*
 * One social card service menu: its name, an attached item given by name and path, and its
 * submenus.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 社保卡服务菜单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialCardMenu {
    private String menuName;
    private String menuAttachName;
    private String menuAttachPath;
    /**
     * Jackson binds this list by the configCardSubDtos name, so renaming the getter without a
     * mapping leaves the list null.
     */
    private List<SocialCardSubMenu> configCardSubDtos;

    public String getMenuName() {
        return menuName;
    }

    public String getMenuAttachName() {
        return menuAttachName;
    }

    public String getMenuAttachPath() {
        return menuAttachPath;
    }

    public List<SocialCardSubMenu> getConfigCardSubDtos() {
        return configCardSubDtos;
    }
}
