/*
 * One banner record as Jackson decodes it from JSON; keys without a matching field are skipped,
 * and a missing key leaves the ints at 0 and the strings null.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerBean {

    public String id;
    public String appId;
    public int bannerType;
    public String title;
    public String imgUrl;
    public String targetType;
    public String targetValue;
    public String startTime;
    public String endTime;
    public int status;
    public String createTime;
    public String lastModifyTime;
}
