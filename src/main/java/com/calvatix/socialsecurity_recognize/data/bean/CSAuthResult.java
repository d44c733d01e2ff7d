/*
 * Holds a boxed imageId and identifySeconds read from JSON; each stays null when absent, and
 * unknown properties are ignored.
 */
package com.calvatix.socialsecurity_recognize.data.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CSAuthResult {

    private Long imageId;
    private Long identifySeconds;


    public Long getImageId() {
        return imageId;
    }

    public Long getIdentifySeconds() {
        return identifySeconds;
    }

}
