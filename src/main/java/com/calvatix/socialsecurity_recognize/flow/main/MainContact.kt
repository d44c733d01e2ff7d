/*
 * Defines the MVP contract for the main flow. The presenter loads the authenticate config, the
 * auth time by county and the resident user info, and hands each result to the matching view
 * callback. The view provides the place query map that these requests use.
 */
package com.calvatix.socialsecurity_recognize.flow.main

import android.support.v4.util.ArrayMap

import com.calvatix.dolphin.module_route.data.bean.CxjmUserInfo
import com.calvatix.dolphin.module_route.data.bean.GlobalConfig
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity_recognize.data.bean.AuthTime

object MainContact {

    interface View : BaseMvpView {

        fun loadPlace(): ArrayMap<String, Any?>

        fun showAuthTime(it: AuthTime)

        fun authenticateConfigLoaded(globalConfig: GlobalConfig?)

        fun forwardByUserLevel(cxjmUserInfo: CxjmUserInfo?)

    }

    interface Presenter : BaseMvpPresenter<View> {

        /**
         * With no argument, an empty map is passed on as the query.
         */
        fun loadAuthenticateConfig(queryMap: ArrayMap<String, Any?> = ArrayMap())

        fun loadAuthTimeByCounty()

        fun loadCxjmUserInfo()

    }

}
