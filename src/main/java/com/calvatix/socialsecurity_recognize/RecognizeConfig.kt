/*
 * Holds shared constants for the recognition feature: operation and recognition-mode codes, result
 * codes, Chinese user-facing messages, preference keys, SDK keys and screen titles. Entries
 * declared var can be reassigned at runtime, so every reader sees the last value set.
 */
package com.calvatix.socialsecurity_recognize

class RecognizeConfig {
    companion object {
        /**
         * The two operation codes, 1 and 0, differ, so callers can tell authenticate from collect.
         */
        var OPERATION_AUTHENTICATE = 1
        val OPERATION_COLLECT = 0
        const val SDK_KEY = "YOUR_SDK_KEY"
        const val APP_ID = "YOUR_APP_ID"
        /**
         * The three mode codes 7, 8 and 9 are distinct.
         */
        var CLIENT_RECOGNIZE = 7
        var SERVER_RECOGNIZE = 8
        var COLLECT_RECOGNIZE = 9
        const val IMAGE_RESULT_OK = 2418
        const val VIDEO_RESULT_OK = 2896
        const val VIDEO_IS_TOO_SHORT = "视频过短，请重试"
        const val VIDEO_TOKEN_ERROR = "拍摄视频失败，请重试"
        const val COLLECT_TIP_PREFERENCE = "collectTipPreference"
        const val FILE_PATH_CANNOT_NULL = "文件路径不能为空"
        const val COLLECT_TIP_SWITCH = "collectTipSwitch"
        const val MSG_EVENT_REG = 0x1001
        const val MSG_EVENT_NO_FACE = "没有检测到人脸，再试一次"
        const val MSG_EVENT_NO_FEATURE = "人脸特征无法检测，再试一次"
        const val MSG_EVENT_FR_ERROR = "FR初始化失败"
        const val MSG_EVENT_FD_ERROR = "FD初始化失败"
        const val ARC_APP_ID = "YOUR_ARC_APP_ID"
        const val ARC_SDK_FT_KEY = "YOUR_ARC_SDK_FT_KEY"
        const val ARC_SDK_FD_KEY = "YOUR_ARC_SDK_FD_KEY"
        const val ARC_SDK_FR_KEY = "YOUR_ARC_SDK_FR_KEY"
        const val ARC_SDK_AGE_KEY = "YOUR_ARC_SDK_AGE_KEY"
        const val ARC_SDK_GENDER_KEY = "YOUR_ARC_SDK_GENDER_KEY"
        /**
         * Typed Number, so callers must convert it, for example with toInt, before comparing
         * scores.
         */
        val DEFAULT_PASS_VALUE: Number = 70
        var IS_FIRST_AUTH: String = "isFirstAuth"
    }

    /**
     * Chinese titles for the recognition screens.
     */
    object ActivityNames {
        const val AUTHENTICATE: String = "认证"
        const val AUTHENTICATE_DETAIL: String = "认证详情"
        const val COLLECT: String = "照片上传"
        const val COLLECT_UPLOAD: String = "上传"
    }
}
