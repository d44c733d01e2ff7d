package com.calvatix.socialsecurity.module_common.util

import android.util.Log
import com.calvatix.socialsecurity.module_common.common.Dir
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logs to logcat and appends to the day's log file under Logs, named after the user's phone, which
 * the home screen zips and uploads.
 */
object LogUtils {
    private var userPhone: String? = null

    @JvmStatic
    fun setPhone(phone: String?) {
        userPhone = phone
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
        val dir = Dir.getFileDir(null) ?: return
        val now = Date()
        try {
            val logs = File(dir, "Logs")
            logs.mkdirs()
            val name = "${userPhone ?: ""}_${SimpleDateFormat("yyyyMMdd", Locale.US).format(now)}.log"
            FileWriter(File(logs, name), true).use {
                it.write("${SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)} $tag: $msg\n")
            }
        } catch (e: IOException) {
            Log.e(tag, "log file not written", e)
        }
    }
}
