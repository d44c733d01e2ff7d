package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.math.BigDecimal

/**
 * @Description: 用户缴费及设备绑定信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CxjmUserInfo {
    /**
     * 缴费状态：
     * 1.注册
     * 2.已缴费 可签到
     */
    var payStatus: String? = null
    /**
     * 缴费状态显示文本  待缴费
     */
    var payViewStatus: String? = null
    /**
     * 缴费商品名称  第一学年
     */
    var payYear: Int? = null
    /**
     * 缴费金额合计  元
     */
    var payMoneyTotal: BigDecimal? = null
    /**
     * 本月缴费次数
     */
    var payMonthTotal: Int? = null
    /**
     * 本年缴费次数
     */
    var payYearTotal: Int? = null
    /**
     * 连续包月已用次
     */
    var userLevel: String? = null
    /**
     * 设备绑定状态
     */
    var userDeviceBindStatus: String? = null
    /**
     * 余额
     */
    var balance: BigDecimal? = null
}
