package com.calvatix.socialsecurity.module_video.constants;

/**
 * The source of the video being played: a URL, or a VOD video id whose play credential is fetched.
 */
public class PlayParameter {
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
}
