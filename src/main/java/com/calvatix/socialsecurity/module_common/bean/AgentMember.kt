/*
 * Jackson- and Java-serializable record of a person's identity, region, linked user ids,
 * authentication fields and payment-result fields. Every field is mutable and nullable, so partial
 * JSON still deserializes.
 */
package com.calvatix.socialsecurity.module_common.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * Unknown JSON properties are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AgentMember : Serializable {
    var id: Long? = null

    var userName: String? = null

    var idNumber: String? = null

    var province: String? = null

    var city: String? = null

    var county: String? = null


    var idNumberEnc: String? = null

    var userId: Long? = null

    var bindUserId: Long? = null

    var dbType: String? = null

    var insuranceType: String? = null

    var authMonth: Long? = null

    var authStatus: String? = null

    var authTime: String? = null

    var authYear: Long? = null

    var certificationResultName: String? = null

    var certificationResultValue: String? = null

    var certificationResultColor: String? = null

    var payResultName: String? = null

    var payResultValue: String? = null

    var payResultColor: String? = null

    /**
     * Defaults to false when the JSON omits this field, but an explicit JSON null still sets it to
     * null.
     */
    var allowCertification: Boolean? = false

    var allowPay: Boolean? = false

    var reason: String? = null

    var isConfirmResult: String? = null

    var authStatusCode: String? = null

    var authImageLive: String? = null

    companion object {
        /**
         * Fixed so that Java-serialized instances stay compatible while this value is kept.
         */
        private const val serialVersionUID = 8829048536039570864L
    }
}
