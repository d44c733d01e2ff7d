package com.calvatix.socialsecurity.module_common.util

import android.content.Context
import com.calvatix.socialsecurity.module_common.CommonSingleton

/**
 * The app's own settings (user phone, IM account, current city), stored as strings; saving null
 * removes a key. Needs CommonSingleton.init.
 */
class PreferencesUtil private constructor() {
    private val prefs
        get() = CommonSingleton.context!!.getSharedPreferences("common_preference", Context.MODE_PRIVATE)

    fun saveParam(key: String, value: Any?) {
        prefs.edit().putString(key, value?.toString()).apply()
    }

    fun getParam(key: String, defaultValue: Any?): Any? = prefs.getString(key, defaultValue as String?)

    companion object {
        private val instance = PreferencesUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
