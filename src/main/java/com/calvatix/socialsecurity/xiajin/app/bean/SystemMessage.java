package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 系统消息；popover 为 "1" 时弹窗显示。按 createTime（yyyy-MM-dd HH:mm:ss）排序，无时间的排在最前
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SystemMessage implements Comparable<SystemMessage> {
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

    @Override
    public int compareTo(SystemMessage o) {
        if (createTime == null || o.createTime == null) {
            return createTime == null ? (o.createTime == null ? 0 : -1) : 1;
        }
        return createTime.compareTo(o.createTime);
    }
}
