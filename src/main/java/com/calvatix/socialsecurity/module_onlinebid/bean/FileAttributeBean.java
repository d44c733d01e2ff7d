/*
 * Read-only upload limits of an attachment attribute, parsed from JSON with unknown keys skipped.
 */
package com.calvatix.socialsecurity.module_onlinebid.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 附件标签的上传限制
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileAttributeBean implements Serializable {
    private static final long serialVersionUID = -806432179551250634L;

    /**
     * "1" 只拍照，"2" 只从相册选取，"3" 由用户选择
     */
    private String uploadType;
    /**
     * These are boxed Integers, so missing bounds stay null. TabDynamicFormFragment passes them on
     * as the minPick and maxPick extras, and it parses uploadType with toInt, so uploadType must
     * hold digits.
     */
    private Integer minNumber;
    private Integer maxNumber;

    public String getUploadType() {
        return uploadType;
    }

    public Integer getMinNumber() {
        return minNumber;
    }

    public Integer getMaxNumber() {
        return maxNumber;
    }
}
