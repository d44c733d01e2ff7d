/*
 * Formats a nullable Long, read as seconds, into zero-padded hours, minutes and seconds with
 * Chinese unit labels. Null gives a dash.
 */
package com.calvatix.socialsecurity_recognize

import java.util.Date

fun Long?.friendlyTime(): String {
    return if (this == null) "—" else {
        val date = Date(this)
        // For example, 3725 gives 1, 2 and 5, so the result is 01小时02分钟05秒.
        val hours = this / 3600
        val minutes = (this - hours * 3600) / 60
        val seconds = this - hours * 3600 - minutes * 60
        var res = ""
        res += if (hours == 0L) "00" else if (hours >= 10) "$hours" else ("0" + hours)
        res += "小时"
        res += if (minutes == 0L) "00" else if (minutes >= 10) "$minutes" else ("0" + minutes)
        res += "分钟"
        res += if (seconds == 0L) "00" else if (seconds >= 10) "$seconds" else ("0" + seconds)
        res += "秒"
        return res
    }
}
