/*
 * What presenters may call on an activity: its context, error dialogs and short messages, with
 * finish defaulting to false.
 */
package com.calvatix.socialsecurity.module_common.base

import android.content.Context
import android.support.annotation.StringRes

interface BaseMvpView {

    val context:Context


    fun showError(@StringRes stringResId:Int)

    fun showError(error:String?,finish:Boolean = false)

    fun showMessage(@StringRes stringResId:Int)

    fun showMessage(msg:String)

}
