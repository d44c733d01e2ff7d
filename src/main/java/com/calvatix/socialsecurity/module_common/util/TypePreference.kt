/*
 * A delegated property backed by the "type_preference" file. The type of the default value picks
 * which SharedPreferences getter is used. The type of the assigned value picks which putter is
 * used.
 */
package com.calvatix.socialsecurity.module_common.util

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in SharedPreferences under name, typed by its default.
 */
class TypePreference<T>(context: Context, private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * Every instance uses the same file, so two properties with the same name share one stored
     * value.
     */
    private val prefs = context.getSharedPreferences("type_preference", Context.MODE_PRIVATE)

    /**
     * Boolean, Int, Long and Float defaults use their typed getters. Any other default, including
     * null, is read as a String.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (default) {
        is Boolean -> prefs.getBoolean(name, default)
        is Int -> prefs.getInt(name, default)
        is Long -> prefs.getLong(name, default)
        is Float -> prefs.getFloat(name, default)
        else -> prefs.getString(name, default as String?)
    } as T

    /**
     * Write failures are not reported. The store happens in the background.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editor = prefs.edit()
        // A null value falls to putString(null), which removes the key, so the next read returns
        // the default.
        when (value) {
            is Boolean -> editor.putBoolean(name, value)
            is Int -> editor.putInt(name, value)
            is Long -> editor.putLong(name, value)
            is Float -> editor.putFloat(name, value)
            else -> editor.putString(name, value as String?)
        }
        // apply commits in memory at once and writes to disk in the background.
        editor.apply()
    }
}
