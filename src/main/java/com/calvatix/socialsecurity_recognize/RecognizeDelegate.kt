/*
 * Holds one shared, mutable set of values for the recognition module: host login data, token, base
 * URL, auth timing, global config, device flags, region and voice settings. Each field is a public
 * var that callers read and write directly through INSTANCE, so all users see the same values. The
 * Boolean flags start as true, except canUseArcSdk, which starts as false.
 */
package com.calvatix.socialsecurity_recognize

import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.socialsecurity.module_common.bean.UserInfo
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime

/**
 * 认证模块全局变量
 */
class RecognizeDelegate private constructor() {

    /**
     * The nested holder is built on first touch, and only INSTANCE touches it, so the private
     * constructor runs once.
     */
    private object Holder {
        val appDelegate = RecognizeDelegate()
    }

    /* ---------------------------------宿主依赖信息--------------------------------*/
    /**
     * 登录用户信息
     */
    var currentUser: UserInfo? = null

    /**
     * token
     */
    var token: String? = RouteSingleton.INSTANCE.token

    /**
     * baseUrl
     */
    var baseUrl: String? = null

    /**
     * 当前登录用户认证信息
     */
    var currentUserAuthTime: AuthTime? = null

    /**
     * 全局配置
     */
    var globalConfig: GlobalConfig? = null

    /**
     * 设备是否可以调用ArcSdk
     */
    var canUseArcSdk: Boolean = false

    /**
     * 选用本地sdk, 默认true
     */
    var useLocalSdk: Boolean = true

    /**
     * 设备信息
     */
    var deviceToken: String? = null

    /**
     * 验证图片url
     */
    var fileUrl: String? = null

    /**
     * 当前区域 省
     */
    var currentProvince: String? = null

    /**
     * 当前区域 市
     */
    var currentCity: String? = null

        /**
     * 当前区域 Area
     */
    var currentCounty: String? = null

    /**
     * 父APP版本号
     */
    var parentAppVersion: String? = null

        /**
     * 语音播报：是否打开
     */
    var voiceOpen : Boolean = true

    /**
     * 是否使用本地人脸识别
     */
    var isUseLocalRecon: Boolean = true

    companion object {
        /**
         * The first read creates the delegate, and token takes RouteSingleton's token as it stands
         * at that moment; later reads return the same object.
         */
        val INSTANCE: RecognizeDelegate by lazy { Holder.appDelegate }

    }

}
