/*
 * Holds one auth period record that Jackson maps from JSON; every property is nullable and stays
 * null when its key is absent.
 */
package com.calvatix.socialsecurity_recognize.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * JSON keys with no matching property are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthTime {
    var id: Long? = null
    var authYear: Long? = null
    var authMonth: Long? = null
    var authCycle: String? = null//认证周期
    var startTime: String? = null
    var endTime: String? = null
    var province: String? = null // 省份
    var city: String? = null
    var county: String? = null
    var status: String? = null // 认证状态
    var insuranceType: String? = null // 险种
}
