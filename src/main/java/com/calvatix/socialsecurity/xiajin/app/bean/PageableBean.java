/*
 * Paging details nested in PageBean: offset, page size and page number, the paged and unpaged
 * flags, and a SortBean.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageableBean {

    public SortBean sort;
    public int offset;
    public int pageSize;
    public int pageNumber;
    public boolean paged;
    public boolean unpaged;
}
