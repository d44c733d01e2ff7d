/*
 * Pairs an id with a keyword name as read from JSON; unknown keys are ignored and absent values
 * stay null.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Keyword {

    /**
     * 参加缴费信息编号	id
     * 关键字名称	keyWordName
     */

    private Long id;

    private String keyWordName;

    /**
     * Returns the boxed Long, so the result is null when the JSON had no id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyWordName() {
        return keyWordName;
    }

    public void setKeyWordName(String keyWordName) {
        this.keyWordName = keyWordName;
    }
}
