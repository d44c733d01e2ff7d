/*
 * Holds the string keys that identify event messages for reading progress, test submission, video
 * source changes and major detail updates. Sender and receiver must use the same constant, because
 * a differing string would never match.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

public class EventTag {

    /**
     * 传递课程阅读百分比
     */
    public static final String UPDATE_COURSE_TIME = "update_course_time";

    /**
     * 提交课程考试
     */
    public static final String UPDATE_COURSE_TEST = "update_course_test";

    /**
     * 传递新的课程视频资源
     */
    public static final String UPDATE_VIDEO_SOURCE = "update_video_source";

    /**
     * 默认设置 第一个视频资源
     */
    public static final String SET_FIRST_VIDEO_SOURCE = "set_first_video_source";

    /**
     * 更新专业课程详情
     */
    public static final String UPDATE_MAJOR_DETAIL = "update_major_detail";

}
