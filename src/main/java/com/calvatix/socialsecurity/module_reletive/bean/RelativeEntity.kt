/*
 * Carries the relative being added; Serializable, so every field must stay serializable.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import java.io.Serializable

/**
 * 正在添加的亲属，由添加页传给确认页
 */
class RelativeEntity : Serializable {
    var id: Long? = null
    /**
     * A String here, unlike the Long bindUserId in the other records, so copying needs conversion.
     */
    var bindUserId: String? = null
    var userName: String? = null
    var idNumber: String? = null
    var idNumberEnc: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
    var remark: String? = null
    var insuranceType: String? = null
}
