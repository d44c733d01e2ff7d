package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable

/**
 * @Description:  认证策略
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AuthenticateStrategy: Serializable {
    /**
     * 最高分 classify
     */
    var maxScore: Number? = null
    /**
     * 最低分
     */
    var minScore: Number? = null
    /**
     * 超时时间
     */
    var timeOut: Long? = null
    /**
     * 识别时间
     */
    var detectionTime: Long? = null
    /**
     *需要照片比对
     */
    var needImageCompare: String? = null
    /**
     * 需要视频比对
     */
    var needVideoCompare: String? = null
    /**
     * 按时采集设置
     */
    var configClientCollectStrategy: CollectStrategy? = null
    /**
     *比对图片地址
     */
    var compareImages: ArrayList<String>? = ArrayList()
}
