/*
 * Generic page wrapper: content holds elements of type T, and the other fields describe paging and
 * sort. To deserialize it, Jackson needs the full type, for example through a TypeReference; given
 * only PageBean, it turns content's entries into maps.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PageBean<T> {

    public ArrayList<T> content;
    public PageableBean pageable;
    public boolean last;
    public int size;
    public int number;
    public SortBean sort;
    public int numberOfElements;
    public boolean first;
    public int totalElements;
    public int totalPages;
    public boolean empty;
}
