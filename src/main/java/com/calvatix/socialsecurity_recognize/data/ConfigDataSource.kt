package com.calvatix.socialsecurity_recognize.data

import android.support.v4.util.ArrayMap

import com.calvatix.dolphin.module_route.data.bean.CxjmUserInfo
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.dolphin.module_route.data.bean.TypedAuthStatus
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime
import com.calvatix.socialsecurity_recognize.data.bean.RecognizeHintInfo
import com.calvatix.socialsecurity_recognize.data.bean.ResultStatus

import io.reactivex.Observer

/**
 *
 * 业务数据接口
 *
 */
interface ConfigDataSource {

    /**
     * 获取认证提示相关信息
     */
    fun getHintText(observer: Observer<ResponseEntity<RecognizeHintInfo>>)

    /**
     * 获取认证结果状态
     */
    fun loadResultStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<ResultStatus>>)

    /**
     * 判断身份证是否完善
     */
    fun isPerfect(idNumberEnc: String, observer: Observer<Boolean>)

    /**
     * 判断并重置最后一次的认证
     */
    fun resetLastAuthenticate(query: ArrayMap<String, Any>, observer: Observer<Any>)

    /**
     * 判断当前登录用户是否需要认证
     */
    fun loadAuthenticateStatus(queryMap: ArrayMap<String, Any?>, observer: Observer<ResponseEntity<TypedAuthStatus>>)

    /**
     * 根据地市和参保类型获取认证时效
     */
    fun loadAuthTimeByCounty(queryMap: ArrayMap<String, Any?> = ArrayMap(), observer: Observer<AuthTime>)

    /**
     * 获取认证全局配置
     */
    fun loadAuthenticateConfig(queryMap: ArrayMap<String, Any?> = ArrayMap(), observer: Observer<ResponseEntity<GlobalConfig>>)

    /**
     * 获取统一认证系统参保人信息 CxjmUserInfo
     */
    fun loadCxjmUserInfo(query: ArrayMap<String, Any?> = ArrayMap(), observer: Observer<ResponseEntity<CxjmUserInfo>>)

    /**
     * 获取用户配置的次数
     */
    fun loadUserAuthCountConfig(observer: Observer<ResponseEntity<Int>>)

    /**
     * 获取某地的认证周期
     */
    fun loadAuthCycleByCounty(queryMap: ArrayMap<String, Any>, observer: Observer<String>)
}
