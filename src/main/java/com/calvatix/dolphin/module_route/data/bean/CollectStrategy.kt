package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * @Description: 采集策略（按时、随机）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CollectStrategy: Serializable {
    /**
     * 优先级（高、低）
     */
    var priority: String? = null
    /**
     * 采集数量（每天）
     */
    var collectNumber: Int? = null
    /**
     * 需要采集图片 有无
     */
    var needCollectImage: String? = null
    /**
     * 采集周期（天）
     */
    var collectImageNumber: Int? = null
    /**
     * 需要采集视频 有无
     */
    var needCollectVideo: String? = null
    /**
     * 采集时间（毫秒）
     */
    var detectionTime: Long? = null
    /**
     * 超时时间（毫秒）
     */
    var timeOut: Long? = null
    /**
     * 需要采集照片时，是否检测身份证
     */
    var needCollectIdNumberImage: Boolean? = null
    /*
     * 最高分 classify
     */
    var maxScore: Number? = null
    /**
     * 最低分
     */
    var minScore: Number? = null
}
