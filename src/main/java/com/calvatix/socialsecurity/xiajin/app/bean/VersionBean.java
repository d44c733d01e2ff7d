/*
 * App update data: the newest version, the path to fetch it, release notes and the mandatory flag.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 应用版本更新信息；mandatory 为 "YES" 时必须更新
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionBean {
    private String version;
    private String path;
    private String specification;
    /**
     * Every field is a string, the version included, so any version comparison is done by the
     * caller.
     */
    private String mandatory;

    public String getVersion() {
        return version;
    }

    public String getPath() {
        return path;
    }

    public String getSpecification() {
        return specification;
    }

    public String getMandatory() {
        return mandatory;
    }
}
