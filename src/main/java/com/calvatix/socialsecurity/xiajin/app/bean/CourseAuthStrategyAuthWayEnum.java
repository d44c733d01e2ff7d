/*
 * Declared as an annotation type only to hold string constants that name the ways to authenticate.
 * Each of the six values equals its constant's name.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

public @interface CourseAuthStrategyAuthWayEnum {
    /**
     * 不需要认证
     */
    String NONE = "NONE";
    /**
     * 人脸识别
     */
    String FACE_AUTH = "FACE_AUTH";
    /**
     * 测试认证
     */
    String TEST_AUTH = "TEST_AUTH";
    /**
     * 机器人滑动验证码
     */
    String ROBOT_SLIDER_AUTH = "ROBOT_SLIDER_AUTH";
    /**
     * 随机校验
     */
    String ROBOT_RANDOM_AUTH = "ROBOT_RANDOM_AUTH";
    /**
     * 停止播放
     */
    String STOP = "STOP";

}
