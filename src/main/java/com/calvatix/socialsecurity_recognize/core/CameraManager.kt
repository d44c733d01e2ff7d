/*
 * Declares camera actions: photo capture started from an Activity or a support Fragment with an
 * extras Intent, and video capture from an Activity.
 */
package com.calvatix.socialsecurity_recognize.core

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

interface CameraManager {

    /**
     * 拍摄照片
     */
    fun takePhoto(activity: Activity, extras: Intent)

    /**
     * 拍摄照片
     */
    fun takePhoto(fragment: Fragment, extras: Intent)

    /**
     * 拍摄视频
     */
    fun takeVideo(activity: Activity)
}
