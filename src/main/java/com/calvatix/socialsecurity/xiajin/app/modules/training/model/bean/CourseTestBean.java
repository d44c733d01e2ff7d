package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseTestBean {


    /**
     * courseId : 课程id
     * courseName : 课程名字
     * courseImage : 课程图片
     * chapterName : 章节名
     * resourceId : 资源id
     * examName : 考试名称
     * examQuestionNum : 试题数量
     * beDefault : 是否参加预考
     * timeBar : 是否有考试时间限制
     * period : 考试时长(分钟)
     * model : 默认排序方式
     * timerSwitch : 时间开关
     * modifyTime : 最后修改时间
     * reachPercentage : 完成状态 true:完成,false:未完成
     */

    public String courseId;
    public String courseName;
    public String courseImage;
    public String chapterName;
    public String resourceId;
    public String examName;
    /**
     * Counts, durations and flags such as examQuestionNum, period and timeBar are strings and need
     * parsing before use.
     */
    public String examQuestionNum;
    public String beDefault;
    public String timeBar;
    public String period;
    public String model;
    public String timerSwitch;
    public Object questionList;
    public String modifyTime;
    /**
     * Reads false, meaning not finished, when the field is absent.
     */
    public boolean reachPercentage;
}
