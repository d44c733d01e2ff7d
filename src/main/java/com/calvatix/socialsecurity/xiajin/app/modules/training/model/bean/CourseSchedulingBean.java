/*
 * One node of a course schedule tree decoded from JSON, and MySection wraps such nodes as list
 * rows.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseSchedulingBean {

    /**
     * Nests further nodes to any depth; a leaf whose JSON has no such key keeps null, so walk the
     * tree with a null check.
     */
    public List<CourseSchedulingBean> children;

    public String id;

    public String userId;

    public String courseId;

    public String courseName;

    public Object strategyId;

    public Object courseType;

    /**
     * An int here while defaultPrice is a BigDecimal, so only defaultPrice keeps fractional
     * amounts.
     */
    public int price;

    public int courseProperty;

    public Object groupRule;

    public BigDecimal defaultPrice;

    public String majorId;

    public int studyCount;

    public String courseImage;

    public Object queryType;

    public Integer sumPeriod;

    public String companyId;

    public int groupFlag;

    public String companyName;
}
