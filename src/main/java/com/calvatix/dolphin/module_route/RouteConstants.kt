/*
 * Shared keys, preference names, operation-type and recognition-mode codes, and default place
 * names used by the routing code.
 */
package com.calvatix.dolphin.module_route

object RouteConstants {
    //跳转URL
    const val ROUTE_URL = "route_url"
    //地点选择结果
    const val SELECT_LOCATION = "select_location"

    //OPERATION_TYPE，业务流程操作类型：待采集、待认证
    val OPERATION_COLLECT = 0
    /**
     * Has a private setter, so outside code can only read it, much like the val OPERATION_COLLECT.
     */
    var OPERATION_AUTHENTICATE = 1
        private set

    //采集提示是否需要再显示的开关
    const val COLLECT_TIP_PREFERENCE = "collectTipPreference"
    const val COLLECT_TIP_SWITCH = "collectTipSwitch"

    //人脸识别策略
    const val RECOGNIZE_STRATEGY = "authStrategy"

    //人脸识别方式
    var CLIENT_RECOGNIZE = 7
        private set
    var SERVER_RECOGNIZE = 8
        private set

    const val DEFAULT_PROVINCE = "山东省"
    const val DEFAULT_CITY = "德州市"
    const val DEFAULT_COUNTY = "夏津县"

    const val FILE_URL = "fileUrl"
}
