package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSignBean {

    /**
     * companyId : 公司Id
     * courseId : 课程id
     * 报名信息
     * portraitUrl : 头像
     * name : 姓名
     * idNumber : 身份证号：ENC期效字段为是
     * idNumberEnc : 身份证明文，String
     * phone : 联系电话
     * sex : 性别：1 男，2 女
     * applyTime : 报名时间
     * 审核信息
     * auditStatusCode : 审核状态编码：1 审核通过，2 不通过，0 待上传或待审核
     * auditStatusValue : 审核状态
     * 是否正在学习标识
     * learning: true标识是报名成功且没有成绩的用户
     */


    public long courseId;
    public String accountId;
    public String portraitUrl;
    public String name;
    public String idNumberEnc;
    public String idNumber;
    public String phone;
    /**
     * Object, so its JSON type is not fixed here.
     */
    public Object sex;
    public String applyTime;
    public int status;
    /**
     * An absent code reads as 0, the same as pending upload or review, so the two cannot be told
     * apart.
     */
    public int auditStatusCode;
    public String auditStatusValue;
    public Object statusValue;
    /**
     * Reads false when absent.
     */
    public boolean learning;
    public Object classesId;
    public String classesName;
    public String companyId;
    public String courseName;
    public Object trainingEnrollId;

}
