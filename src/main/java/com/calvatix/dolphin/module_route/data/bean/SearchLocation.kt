/*
 * One place matched by the name search, split into province, city and county levels with an ID;
 * unknown JSON keys are ignored.
 */
package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 通过名称搜索地域信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class SearchLocation {
    var id: Long? = null // ID
    var province: String? = null // 省级
    var city: String? = null // 市级
    var county: String? = null // 区级
}
