/*
 * Describes a file after upload: an fid, its name, the URL to reach it and its size.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 上传后的文件信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UniversalFile {
    private String fid;
    private String name;
    private String url;
    /**
     * Size is a boxed Long and stays null when the JSON omits it.
     */
    private Long size;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Long getSize() {
        return size;
    }
}
