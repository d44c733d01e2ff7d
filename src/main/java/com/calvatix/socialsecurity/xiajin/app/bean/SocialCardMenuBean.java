/*
 * Describes one social card navigation entry with an id, name, icon and an attachment given by
 * name, path and type, plus its sub navigation.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 社保卡子导航菜单
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialCardMenuBean {
    private Long id;
    private String menuName;
    private String menuIco;
    private String attachName;
    private String attachPath;
    private String attachType;
    /**
     * A raw List with no element type, so Jackson fills it with untyped values such as maps for
     * JSON objects; callers must cast each element.
     */
    private List subNav;

    public Long getId() {
        return id;
    }

    /**
     * Every field has a setter as well as a getter, so the bean can also be built or changed in
     * code, not only parsed.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuIco() {
        return menuIco;
    }

    public void setMenuIco(String menuIco) {
        this.menuIco = menuIco;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public void setAttachPath(String attachPath) {
        this.attachPath = attachPath;
    }

    public String getAttachType() {
        return attachType;
    }

    public void setAttachType(String attachType) {
        this.attachType = attachType;
    }

    public List getSubNav() {
        return subNav;
    }

    public void setSubNav(List subNav) {
        this.subNav = subNav;
    }
}
