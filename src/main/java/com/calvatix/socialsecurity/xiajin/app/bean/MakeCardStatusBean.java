/*
 * Holds one user's card status fields from JSON. userId is a primitive long, so an absent value
 * reads as 0, while id is a String that stays null.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MakeCardStatusBean {

    /**
     * id : 1
     * userId : 1
     * userName : 1
     * idNumberEnc : 1
     * socialNumber : 1
     * cardStatus : 1
     * unitName : 1
     * cardBank : 1
     */

    public String id;
    public long userId;
    public String userName;
    public String idNumberEnc;
    public String socialNumber;
    public String cardStatus;
    public String unitName;
    public String cardBank;

}
