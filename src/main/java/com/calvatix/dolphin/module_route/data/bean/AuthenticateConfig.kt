package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * @Description: 认证设置信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthenticateConfig: Serializable {
    /**
     * 认证策略
     */
    var authStrategy: AuthenticateStrategy? = null
    /**
     * 认证信息（认证返回信息）
     */
    var authInfo: AuthenticateState? = null
}
