/*
 * Models the face-recognition strategy a server returns. Jackson binds it and ignores unknown JSON
 * keys, so added server fields do not break parsing. The outer object groups basic scoring,
 * interaction limits, information reporting and exception handling into nested classes. All of
 * them are Serializable, so the whole tree can go through Java serialization.
 */
package com.calvatix.dolphin.module_route.data.bean

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

import java.io.Serializable
import java.util.ArrayList

/**
 * 人脸识别策略
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RecognizeStrategy : Serializable {
    var hint: String? = null
    var showHint: Boolean = false
    var faceSdkVersion: String? = null // sdk版本号

    var basicStrategy: BasicStrategyBean? = null// 基础适配策略
        /**
         * Readable from outside but assignable only within the class.
         */
        private set
    var interactiveStrategyVo: InteractiveStrategyVo? = null// 互动交互策略
        private set
    var informationStrategyVo: InformationStrategyVo? = null// 采集（资料报送）策略
        private set
    private var exceptionStrategyVo: ExceptionStrategyVo? = null// 异常策略

    @JsonIgnoreProperties(ignoreUnknown = true)
    class BasicStrategyBean : Serializable {
        var flowType: String? = null// 采集流程类型
        var livingScore: Long = 0// 活体评分
        var compareScore: Long = 0// 核身比对评分
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class InteractiveStrategyVo : Serializable {
        /**
         * A key missing from the JSON leaves these defaults in place, e.g. maxTimeoutLength stays
         * 15 seconds and maxNoPassNumber stays 3.
         */
        var whetherHelp: Int = 1// 是否帮助
        var whetherRetry: Int = 0// 是否重新采集
        var maxTimeoutLength: Long = 15// 最大超时时长 秒值
        var startAuthLength: Long = 3// 开始核身时长 秒值
        var maxNoPassNumber: Int = 3 // 最大不通过次数
        var whetherSendBaseImage: Int = 1 // 是否发送基准图像
        var collectImageNumber: Int = 0
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class InformationStrategyVo : Serializable {
        var secondSendRoom: Int = 0
        var firstSendRoom: Int = 0
        /**
         * Starts as an empty list, but a JSON null still sets it to null, so readers must handle
         * both cases.
         */
        var basicImages: ArrayList<BasicImages>? = ArrayList()
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class BasicImages : Serializable {
        var id: Long? = 0
        var eigenvalue: String? = null // 图片特征值
        var url: String? = null
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    class ExceptionStrategyVo : Serializable {
        var exFlowType: String? = null// 是否允许异常流程
    }
}
