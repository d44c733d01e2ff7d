/*
 * Jackson fills one relative the user added from JSON, ignoring unknown properties; any absent
 * property stays null.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 我添加的亲属；bindStatus："1" 已绑定，"0"/"2" 未绑定，"-2" 已过期
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MeAddWhoEntity {
    var relativesId: Long? = null
    var bindUserId: Long? = null
    /**
     * A string, so checks must compare with quoted codes such as "1", not numbers.
     */
    var bindStatus: String? = null
    var userName: String? = null
    var idNumber: String? = null
    var idNumberEnc: String? = null
    var city: String? = null
    var county: String? = null
    var insuranceType: String? = null
}
