/*
 * Bundles the dictionaries that the employment service returns in one response, each key mapped to
 * a list of DicBean code and value pairs, and CourseListModelImpl.getDicInfo fetches it. A list
 * whose key is absent stays null rather than empty, so check it before iterating or looking up a
 * code.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Dictionary keys that have no field here are skipped, so new keys from the server do not fail the
 * whole decode.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobDicBean {

    /**
     * 经验下限
     */
    public ArrayList<DicBean> workyear;

    /**
     * 学历
     */
    public ArrayList<DicBean> education;

    /**
     * 薪资类型
     */
    public ArrayList<DicBean> salaryType;

    /**
     * 工作性质下限
     */
    public ArrayList<DicBean> jobType;

    /**
     * 企业规模
     */
    public ArrayList<DicBean> companySize;

    /**
     * 企业性质
     */
    public ArrayList<DicBean> companyType;

    /**
     * 渠道状态
     **/
    public ArrayList<DicBean> businessStatus;

    /**
     * 职务状态
     **/
    public ArrayList<DicBean> jobStatus;

    /**
     * 职务性质
     **/
    public ArrayList<DicBean> jobProperty;

    /**
     * 模板类型
     **/
    public ArrayList<DicBean> templateType;

    /**
     * 工作能力
     **/
    public ArrayList<DicBean> capacity;

    /**
     * 投递状态
     **/
    public ArrayList<DicBean> deliveryStatus;

    /**
     * 邀请状态
     **/
    public ArrayList<DicBean> interviewStatus;

    /**
     * 消息状态
     **/
    public ArrayList<DicBean> messageStatus;

    /**
     * 评论状态
     **/
    public ArrayList<DicBean> reviewStatus;

    /**
     * 福利
     **/
    public ArrayList<DicBean> welfare;

    /**
     * 工作时间 工作类型
     **/
    public ArrayList<DicBean> workTime;

    /**
     * 简历性别
     **/
    public ArrayList<DicBean> resumeGender;

    /**
     * 求助性别
     **/
    public ArrayList<DicBean> jobGender;

    /**
     * 学历名称
     **/
    public ArrayList<DicBean> educationName;

    /**
     * 可视动态
     **/
    public ArrayList<DicBean> viewActiveStatus;


    /**
     * 投诉类型
     **/
    public ArrayList<DicBean> courseAccusationType;

}
