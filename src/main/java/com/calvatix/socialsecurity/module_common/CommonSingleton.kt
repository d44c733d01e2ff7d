package com.calvatix.socialsecurity.module_common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.SparseArray

/**
 * Session state shared by every module. The Application calls [init] once.
 */
object CommonSingleton {
    var token: String? = null
    var newsCounts = 0
    var versionName: String? = null
    var networkRetryOpen = false
    var appMainUrl: String? = null
    /** Result code to message, read by getApiExceptionMessage. */
    var errorMessage: SparseArray<String>? = null

    /** The application context, for PreferencesUtil, LogUtils and Dir. */
    var context: Context? = null
        private set

    /** The activity in the foreground. */
    var curActivity: Activity? = null

    fun init(application: Application) {
        context = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                curActivity = activity
            }
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (curActivity === activity) curActivity = null
            }
        })
    }
}
