/*
 * One page of banner results in paging form: the counters and the first, last and empty flags
 * describe the page, and content holds the BannerBean items. Unknown JSON keys are ignored.
 */
package com.calvatix.socialsecurity.xiajin.app.modules.training.model.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calvatix.socialsecurity.xiajin.app.bean.PageBean;
import com.calvatix.socialsecurity.xiajin.app.bean.SortBean;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerRepBean {

    public int totalElements;
    public int totalPages;
    public boolean last;
    public int size;
    public SortBean sort;
    public int numberOfElements;
    public boolean first;
    public PageBean pageable;
    public int number;
    public boolean empty;
    public ArrayList<BannerBean> content;
}
