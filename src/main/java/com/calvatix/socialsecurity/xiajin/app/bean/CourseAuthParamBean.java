/*
 * Parameters for a course certification, nested three levels deep: the top-level fields, then an
 * ExpandBean with its own businessType, then a BusinessParamBean with resource, course and
 * strategy detail ids. livingScore is text, while compareScore is a float.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseAuthParamBean {
    public int certificationResult;
    public String authenticateUrl;
    public String compareUrl;
    public float compareScore;
    public String livingScore;
    public int livingStatus;
    public String businessType;
    public String userId;
    public ExpandBean expand;

    public static class ExpandBean {
        public String businessType;
        public BusinessParamBean businessParam;

        public static class BusinessParamBean {
            public String resourceId;
            public String courseId;
            public String strategyDetailId;
        }
    }
}
