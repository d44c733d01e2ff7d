/*
 * Launches the recognition activity of a separate app through an explicit component. Before
 * launching, it packs the session token, user, chosen region, server URLs, device token and host
 * app version into the caller's intent. These values come from QuerySingleton, with the region
 * falling back to RouteSingleton and the URLs falling back to the singleton's defaults.
 */
package com.calvatix.socialsecurity.modulequery

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.calvatix.dolphin.module_route.RouteSingleton
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import java.io.Serializable

/**
 * 类描述：认证入口（在进入认证模块时给认证模块传参）
 */
object RecognizeEngine {

    fun startApkComponent(activity: Activity,
                          extra: Intent,
                          routeUrl: String? = null,
                          fileUrl: String? = null,
                          selectedLocation: FavoriteLocation? = null) {
        val singleton = QuerySingleton.getInstance()
        extra.putExtra("Authorization", singleton.token)
        extra.putExtra("currentUser", singleton.currentUser as Serializable?)
        // 省、市、区县：优先使用传入的selectedLocation的值，为空时使用RouteSingleton.INSTANCE.selectedLocation的值
        extra.putExtra("selectProvince", if (selectedLocation?.province != null) selectedLocation.province else RouteSingleton.INSTANCE.selectedLocation?.province)
        // Like the province line above, each region field falls back on its own. A passed location
        // with a province but a null city sends its own province together with RouteSingleton's
        // city.
        extra.putExtra("selectCity", if (selectedLocation?.city != null) selectedLocation.city else RouteSingleton.INSTANCE.selectedLocation?.city)
        extra.putExtra("selectCounty", if (selectedLocation?.county != null) selectedLocation.county else RouteSingleton.INSTANCE.selectedLocation?.county)
        extra.putExtra("route_url", routeUrl ?: singleton.baseUrl)
        extra.putExtra("fileUrl", fileUrl ?: singleton.fileUrl)
        extra.putExtra("deviceToken", singleton.deviceToken)

        // 获取宿主App版本号
        val info: PackageInfo?
        try {
            // If the host's own package info cannot be read, the method returns and nothing is
            // launched.
            info = activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }

        extra.putExtra("parentAppVersion", info?.versionName)

        try {
            extra.component = ComponentName("com.calvatix.socialsecurity_recognize", "com.calvatix.socialsecurity_recognize.flow.main.RecognizeMainActivity")
            extra.action = Intent.ACTION_MAIN
            // The result comes back to the caller's onActivityResult under request code 1564. If
            // the launch throws, for example because the other app is not installed, the exception
            // is caught and only printed.
            activity.startActivityForResult(extra, 1564)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
