/*
 * Public-field holder for a certification result read from JSON, with a compare score, living
 * status and an attached UniversalFile image. Missing primitives read as 0 and unknown properties
 * are ignored.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calvatix.socialsecurity.module_common.bean.UniversalFile;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResultBean {

    public int certificationResult;
    public UniversalFile certificationImageInfo;
    public String businessType;
    public String compareImageId;
    public float compareScore;
    public int livingStatus;
    public String sdkVersion;
    public String compareImageUrl;

}
