package com.calvatix.socialsecurity.module_video.widget;

/**
 * The player's size: inside its layout, or full screen.
 */
public enum AliyunScreenMode {
    Small, Full
}
