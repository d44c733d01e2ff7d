/*
 * JSON bean with three public String fields; properties not listed here are ignored instead of
 * failing.
 */
package com.calvatix.socialsecurity_recognize.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RecognizeHintInfo {

    public String createTime;
    public String id;
    public String title;

}
