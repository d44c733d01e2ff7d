/*
 * Jackson maps one person who added the user from JSON, ignoring unknown properties.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 添加了我的人
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class WhoAddMeEntity {
    var relativesId: Long? = null
    var userName: String? = null
    var idNumber: String? = null
}
