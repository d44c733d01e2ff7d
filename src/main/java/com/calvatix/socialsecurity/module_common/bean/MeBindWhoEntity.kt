package com.calvatix.socialsecurity.module_common.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * The person whose records are looked at on their behalf (a bound relative).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MeBindWhoEntity : Serializable {
    var bindUserId: Long? = null
    var relativesId: Long? = null
    var userName: String? = null
    var idNumber: String? = null
    var idNumberEnc: String? = null
    var province: String? = null
    var city: String? = null
    var county: String? = null
}
