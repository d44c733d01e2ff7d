package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * @Description: 采集设置信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CollectConfig: Serializable {
    /**
     * 采集策略（按时、随机）
     */
    var collectStrategy: CollectStrategy? = null
    /**
     * 采集信息
     */
    var collectInfo: CollectState? = null
}
