// Stand-in for the Aliyun player SDK (com.aliyun.sdk.android:AliyunPlayer), which no registry serves; a video
// player host that can't run here.
package com.aliyun.player.bean;

/** What an info event reports. */
public enum InfoCode {
    CurrentPosition
}
