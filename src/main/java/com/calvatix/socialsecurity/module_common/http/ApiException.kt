/*
 * Unchecked exception carrying an API error message, given directly or taken from a
 * ResponseEntity's apiExceptionMessage.
 */
package com.calvatix.socialsecurity.module_common.http

import com.calvatix.socialsecurity.module_common.apiExceptionMessage
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity

class ApiException(message: String?) : RuntimeException(message) {
    constructor(responseEntity: ResponseEntity<*>) : this(responseEntity.apiExceptionMessage)
}
