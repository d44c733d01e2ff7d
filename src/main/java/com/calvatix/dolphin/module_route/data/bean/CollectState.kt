package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * @Description: 采集状态信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CollectState: Serializable {
    /**
     * 采集状态
     */
    var collectStatus: String? = null
    /**
     * 采集状态名称
     */
    var collectStatusName: String? = null
    /**
     * 未采集原因
     */
    var reason: String? = null
}
