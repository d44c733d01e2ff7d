package com.calvatix.socialsecurity.module_common.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable
import java.math.BigDecimal

/**
 * Unknown JSON fields are skipped, so fields the server adds do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserInfo : Serializable {
    companion object {
        /**
         * Fixed so serialized instances stay readable after fields change.
         */
        private const val serialVersionUID = 6388583448578849070L
    }

    var cxjmUserBlance: BigDecimal? = null
    var cxjmUserLevel: String? = null  //缴费档次
    var cxjmUserPayMonthNumber: Long? = null    //用户累计缴费月数
    var grantStaus: String? = null //领取状态
    var routeId: ArrayList<Long>? = null    //路段ID
    var userDeviceBindStatus: String? = null   //当前用户绑定设备状态
    var userId: Long? = null  //用户ID
    var idNumber: String? = null  //身份证
    var userPhone: String? = null//电话
    var userName: String? = null  //姓名
    var authStatus: String? = null //实名认证状态
    var yanglaoPayStatus: String? = null//养老 缴费状态
    var yanglaoPayGradle: String? = null//养老 缴费档次
    var yiliaoPayStatus: String? = null//医疗 缴费状态
    var yiliaoPayGradle: String? = null//医疗 缴费档次
    /**
     * These two default to 0, not null, when the JSON omits them.
     */
    var yanglaoPayYear: Int = 0//养老缴费年度
    var yiliaoPayYear: Int = 0  //医疗 缴费年度
    var userPhoneEnc: String? = null //手机编码
    var idNumberEnc: String? = null    //身份证编码
}
