package com.calvatix.socialsecurity.module_common.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A file on the file server, as its upload answers; sent on with the business data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UniversalFile {
    var url: String? = null
    var name: String? = null
    var userId: Long? = null
    var deviceType: String? = null
    var deviceBrand: String? = null
    var imageType: Int? = null
}
