/*
 * Launches a separate recognition app by passing it, as Intent extras, the session token, current
 * user, selected location, server URLs, device token and this app's version name. Location parts
 * and URLs come from the arguments when given and otherwise fall back to the shared
 * RelativeSigleton and RouteSingleton state.
 */
package com.calvatix.socialsecurity.module_reletive

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.socialsecurity.module_reletive.data.RelativeSigleton

import java.io.Serializable

object RecognizeEngine {
    /**
     * Fills [extra] with the session and location data and starts the recognition app's main activity.
     */
    fun startApkComponent(
        activity: Activity, extra: Intent,
        routeUrl: String? = null,
        fileUrl: String? = null,
        selectedLocation: FavoriteLocation? = null
    ) {
        extra.putExtra("Authorization", RelativeSigleton.getInstance().token)
        // The cast throws if currentUser is null or not Serializable, so nothing is launched in
        // that case.
        extra.putExtra("currentUser", RelativeSigleton.getInstance().currentUser as Serializable)
        // Each location part falls back on its own: a passed location whose province is null still
        // yields RouteSingleton's province, and the extra may end up null.
        extra.putExtra("selectProvince", selectedLocation?.province?:RouteSingleton.INSTANCE.selectedLocation?.province)
        extra.putExtra("selectCity", selectedLocation?.city?:RouteSingleton.INSTANCE.selectedLocation?.city)
        extra.putExtra("selectCounty", selectedLocation?.county?:RouteSingleton.INSTANCE.selectedLocation?.county)
        extra.putExtra("route_url", routeUrl ?: RelativeSigleton.getInstance().baseUrl)
        extra.putExtra("fileUrl", fileUrl ?: RelativeSigleton.getInstance().fileUrl)
        extra.putExtra("deviceToken", RelativeSigleton.getInstance().deviceToken)
        val packageManager = activity.packageManager
        val packageInfo: PackageInfo?
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES; only versionName is read from the result.
            packageInfo = packageManager.getPackageInfo(activity.packageName, 1)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If this app's own package info cannot be found, the launch is skipped and the caller
            // gets no signal.
            return
        }
        extra.putExtra("parentAppVersion", packageInfo?.versionName)
        // Any failure to start, such as the recognition app not being installed, is only logged.
        try {
            extra.component =
                ComponentName(
                    "com.calvatix.socialsecurity_recognize",
                    "com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity"
                )
            extra.action = Intent.ACTION_MAIN
            // The result arrives in the activity's onActivityResult with request code 0x61c.
            activity.startActivityForResult(extra, 0x61c)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
