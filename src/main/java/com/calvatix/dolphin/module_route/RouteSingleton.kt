/*
 * Holds shared, mutable session state in a single lazily created instance, reached through
 * RouteSingleton.INSTANCE: the token, current user, global config, selected location, base URL and
 * UI flags. The private constructor keeps other code from creating further instances.
 */
package com.calvatix.dolphin.module_route

import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.dolphin.module_route.database.entity.FavoriteLocation
import com.calvatix.socialsecurity.module_common.bean.UserInfo

class RouteSingleton {


    var token: String? = null
    var currentUserInfo: UserInfo? = null
    var relativesId: Long? = -1L
    var globalConfig: GlobalConfig? = null
    var selectedLocation: FavoriteLocation? = null
    var baseUrl: String? = null
    var showLocationTip: Boolean = true
    var recognizeInterface: RecognizeInterface? = null
    var cameraID: Int? = 0


    companion object {
        val INSTANCE: RouteSingleton by lazy { Holder.appDelegate }
    }

    private object Holder {
        val appDelegate = RouteSingleton()
    }

    private constructor()
}
