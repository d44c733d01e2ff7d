/*
 * Jackson bean for the record the server returns after a certification or collection result is
 * uploaded. Unknown JSON fields are ignored at both levels, so extra fields in the reply don't
 * make parsing fail.
 */
package com.calvatix.socialsecurity_recognize.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * 认证/采集结果上传后服务端返回的记录；补上图片信息后再上报到第二服务器
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CollectUploadResult {
    var id: String? = null
    var userId: Long? = null
    var certificationResult: String? = null
    var certificationImageInfo: CertificationImageInfo? = null

    /**
     * 文件服务器返回的上传图片信息
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class CertificationImageInfo {
        var url: String? = null
        var name: String? = null
        var deviceType: String? = null
        var deviceBrand: String? = null
    }
}
