/*
 * Describes one chapter of a course catalog as decoded from JSON, with its nested list of
 * ResourceBean entries. CourseCatalogSection later turns a chapter into a header row and its
 * resources into item rows. Both levels skip unknown keys, and both classes are Serializable.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseCatalogBean implements Serializable {

    /**
     * 章节id
     */
    public String id;

    /**
     * 章节名称
     */
    public String name;

    /**
     * 课程id
     */
    public String courseId;

    /**
     * 章节排序
     */
    public int sequence;

    /**
     * 课时
     */
    public int period;

    /**
     * 课程章节内容
     */
    public Object content;

    /**
     * 创建人id
     */
    public String createUserId;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 修改时间
     */
    public String modifyTime;

    /**
     * A plain string at chapter level, separate from the name carried inside each resource entry.
     */
    public String resourceName;

    /**
     * 讲师名称
     */
    public Object teacherName;

    /**
     * Null, not empty, when the JSON leaves the key out, so check it before iterating.
     */
    public List<ResourceBean> resource;

    /**
     * Each entry carries its own courseId and appId, so a resource can be handled apart from its
     * chapter.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResourceBean implements Serializable {

        /**
         * 资源id
         */
        public String id;

        /**
         * 资源名称
         */
        public String name;

        /**
         * 资源路径
         */
        public String url;

        /**
         * 资源格式
         */
        public String format;

        /**
         * 资源大小
         */
        public String size;

        /**
         * 资源时长
         */
        public double lengthTime;

        /**
         * 资源长度
         */
        public String length;

        /**
         * 资源原名称
         */
        public String originalName;

        /**
         * 创建人id
         */
        public String createUserId;

        /**
         * 创建时间
         */
        public String createTime;

        /**
         * 修改时间
         */
        public String modifyTime;

        /**
         * 阅读百分比
         */
        public Integer readPercentage;

        public String resourceId;
        public String sourceId;
        public String courseId;

        /**
         * Boxed, so an absent value stays null, while businessType is a primitive that reads as 0
         * when missing.
         */
        public Integer readEnable;
        public int businessType;

        public String appId;

        /**
         * A primitive boolean, so a missing key reads as false.
         */
        public boolean permission;

        public Object lbsLong;
        public Object lbsLat;

        public Object beComplete;
        public Object content;


    }
}
