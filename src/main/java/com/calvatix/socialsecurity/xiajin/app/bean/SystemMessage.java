package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 系统消息；popover 为 "1" 时弹窗显示。Ordered by createTime ("yyyy-MM-dd HH:mm:ss", so the text
 * order is the time order; a message without a time comes first): the home tab takes the latest.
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
    public int compareTo(SystemMessage other) {
        if (createTime == null || other.createTime == null) {
            return createTime == null ? (other.createTime == null ? 0 : -1) : 1;
        }
        return createTime.compareTo(other.createTime);
    }
}
