package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * @Description: 全局配置（采集、认证 整体配置）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class GlobalConfig: Serializable {
    /**
     * 采集配置
     */
    var collect: CollectConfig? = null
    /**
     * 认证配置
     */
    var auth: AuthenticateConfig? = null
    /**
     * 是否显示任务状态栏
     */
    var needShowHint: Boolean? = null
    /**
     * 提示
     */
    var hint: String? = null
}
