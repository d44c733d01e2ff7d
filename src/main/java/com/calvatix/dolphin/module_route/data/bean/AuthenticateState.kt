package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * @Description: 认证状态信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthenticateState: Serializable {
    /**
     * 认证状态
     */
    var authStatus: String? = null
    /**
     * 认证状态名称
     */
    var authStatusName: String? = null
    /**
     * 任务开始时间
     */
    var startTime: String? = null
    /**
     * 任务结束时间
     */
    var endTime: String? = null
    /**
     *循环周期(天周期、月周期、年周期)
     */
    var cycle: String? = null
    /**
     *认证年份
     */
    var authYear: Number? = null
    /**
     * 认证月份
     */
    var authMonth: Number? = null
    /**
     * 当前任务 期 采集照片地址
     */
    var currentImageUrl: String? = null
    /**
     * 认证类型（人脸认证、电子签章认证）
     */
    var authType: String? = null
    /**
     * 原因
     */
    var reason: String? = null
    /**
     * 第一次认证状态
     */
    var firstAuthStatus: String? = null
    /**
     * 第一次认证状态名称
     */
    var firstAuthStatusName: String? = null
}
