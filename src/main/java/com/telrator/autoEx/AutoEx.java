/*
 * Offers five static apply overloads, each taking one more argument than the last; every body is
 * empty, so any call returns at once and reads none of its arguments.
 */
package com.telrator.autoEx;

import android.content.Context;

public class AutoEx {

	public static void apply(){}
	public static void apply(Context applicationContext){}
	public static void apply(Context applicationContext, int versionCode){}
	public static void apply(Context applicationContext, int versionCode, String versionName){}
	public static void apply(Context applicationContext, int versionCode, String versionName, boolean crashHandle){}
}
