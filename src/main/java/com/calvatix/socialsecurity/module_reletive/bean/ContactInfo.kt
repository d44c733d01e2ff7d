/*
 * Jackson maps one saved contact from JSON into this holder, skipping unknown properties and
 * leaving absent ones null.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 常用联系人
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ContactInfo {
    var commonId: String? = null
    var userName: String? = null
    var idNumber: String? = null
    var remark: String? = null
}
