package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The server-built service menu: its banners and its sections of menu cards. menuType
 * "concentrate" shows the sections in the concentrated style.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryCardMenuBean {
    private String menuType;
    private ArrayList<Banners> banners;
    private ArrayList<CategoryContent> content;

    public String getMenuType() {
        return menuType;
    }

    public ArrayList<Banners> getBanners() {
        return banners;
    }

    public ArrayList<CategoryContent> getContent() {
        return content;
    }

    /**
     * A section of menu cards; layout "list" shows them as a list, otherwise as a grid.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CategoryContent {
        private String title;
        private String layout;
        private ArrayList<CardMenus> menus;

        public String getTitle() {
            return title;
        }

        public String getLayout() {
            return layout;
        }

        public ArrayList<CardMenus> getMenus() {
            return menus;
        }
    }

    /**
     * A menu card. targetType picks the action (see BizUtil.doItemClickAction), target is its
     * page id, message, URL or JSON; targetMenus are the cards of a bottom popup.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CardMenus {
        private String name;
        private String icon;
        private String describe;
        private String targetType;
        private String target;
        private ArrayList<CardMenus> targetMenus;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescribe() {
            return describe;
        }

        public String getTargetType() {
            return targetType;
        }

        public String getTarget() {
            return target;
        }

        public ArrayList<CardMenus> getTargetMenus() {
            return targetMenus;
        }
    }

    /**
     * A banner image of the menu page.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Banners {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
