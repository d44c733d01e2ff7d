/*
 * Generic response envelope that Jackson fills with a payload, a message, an extra attachment and
 * a result code, ignoring unknown JSON fields.
 */
package com.calvatix.socialsecurity.module_common.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class ResponseEntity<T> {
    var data: T? = null
    var message: String? = null
    var accessory: Any? = null
    var resultCode: Int? = null
        private set
}
