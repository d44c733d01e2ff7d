package com.calvatix.socialsecurity.module_common.util

import android.os.Build

object SystemUtil {
    private var lastClickTime = 0L

    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND

    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    @JvmStatic
    fun getSystemModel(): String = Build.MODEL

    /** True when a second has passed since the previous call, i.e. the click may go on. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val allowed = now - lastClickTime >= 1000
        lastClickTime = now
        return allowed
    }
}
