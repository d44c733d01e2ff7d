package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 系统消息；popover 为 "1" 时弹窗显示
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemMessage {
    private String content;
    private String createTime;
    private String popover;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPopover() {
        return popover;
    }
}
