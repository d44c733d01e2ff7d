/*
 * Holds an authentication status read from JSON: an overall period, a status code and display
 * name, and whether certification is currently allowed. It also carries a list of per-type
 * certification records, each with its own period, numeric result, result name and colour.
 */
package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
class TypedAuthStatus {
    var name: String? = null
    var authStartTime: String? = null
    var authEndTime: String? = null
    var allowCertification: Boolean = false// 允许认证
    var authStatus: String? = null
    var authStatusName: String? = null
    var remark: String? = null
    /**
     * Stays null, not empty, when the JSON omits the list.
     */
    var certificationTypes: ArrayList<CertificationTypesBean>? = null // 认证状态信息
    var nextCertificationTime: String? = null
    var showNextCertificationTime: Boolean = false

    @JsonIgnoreProperties(ignoreUnknown = true)
    class CertificationTypesBean {
        var certificationCycle: String? = null
        var endTime: String? = null
        var certificationResultName: String? = null // 认证结果名称
        var certificationResultColor: String? = null // 认证结果颜色
        var configCertificationId: Long = 0
        var beginTime: String? = null
        var showReason: Boolean = false
        var insuranceCertificationName: String? = null // 认证类型
        var reason: String? = null
        /**
         * Defaults to 0 when absent, like configCertificationId.
         */
        var certificationResultValue: Long = 0// 认证结果值
    }
}
