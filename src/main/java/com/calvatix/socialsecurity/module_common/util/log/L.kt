/*
 * Sends the app's debug, info, warning and error messages to logcat under one fixed tag.
 */
package com.calvatix.socialsecurity.module_common.util.log

import android.util.Log

/**
 * The app's log, under one tag.
 */
object L {
    private const val TAG = "xiajin"

    @JvmStatic
    fun d(msg: String?) {
        // A null message is logged as the text "null".
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun w(msg: String?) {
        Log.w(TAG, msg.toString())
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg.toString())
    }
}
