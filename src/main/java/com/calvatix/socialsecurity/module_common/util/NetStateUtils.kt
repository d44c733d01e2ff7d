/*
 * Reports whether the device has an active, connected network.
 */
package com.calvatix.socialsecurity.module_common.util

import android.content.Context
import android.net.ConnectivityManager

object NetStateUtils {
    /**
     * The result is false for a null context, a missing service, or no active network.
     */
    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean =
            (context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true
}
