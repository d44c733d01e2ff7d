/*
 * Three public flags that Jackson fills from a JSON sort object; any flag absent from the JSON
 * stays false.
 */
package com.calvatix.socialsecurity.xiajin.app.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)//忽略在json字符串中存在，但是在java对象中不存在的属性
public class SortBean {
    public boolean empty;
    public boolean sorted;
    public boolean unsorted;
}
