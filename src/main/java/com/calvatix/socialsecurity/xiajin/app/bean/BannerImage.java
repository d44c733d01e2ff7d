/*
 * Carries only a banner's image address; under Jackson's defaults the getter lets the private
 * field be filled.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 首页广告条图片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerImage {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
