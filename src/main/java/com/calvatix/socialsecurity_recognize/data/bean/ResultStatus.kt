/*
 * Carries a status reply that Jackson reads from JSON; every field is nullable, and unknown
 * properties are ignored.
 */
package com.calvatix.socialsecurity_recognize.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 返回状态
 */

@JsonIgnoreProperties(ignoreUnknown = true)
class ResultStatus {
    var authStatus:String? = null // 状态
    var authStatusName:String?= null // 状态名
    var identifySeconds:Long? = null
    var remark:String? = null // 提示
}
