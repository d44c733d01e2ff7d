/*
 * Jackson fills this record from the reply to adding a relative, ignoring unknown properties;
 * absent ones stay null.
 */
package com.calvatix.socialsecurity.module_reletive.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 添加亲属后服务端返回的亲属记录
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AddReturnEntity {
    var id: String? = null
    var bindUserId: Long? = null
    var idNumberEnc: String? = null
}
