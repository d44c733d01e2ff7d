/*
 * Binds an activity to its presenter and provides the error and message views required by
 * BaseMvpView. onCreate attaches this activity as the presenter's view and registers a receiver
 * for an exit broadcast; onDestroy undoes both, so the presenter holds a view only between those
 * calls. Errors appear in a one-button dialog and messages as short toasts.
 */
package com.calvatix.socialsecurity.module_common.base

import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import com.calvatix.socialsecurity.module_common.broadcast.ExitAppReceiver
import com.calvatix.socialsecurity.module_common.widget.AppDialog

abstract class BaseMvpActivity<V : BaseMvpView, T : BaseMvpPresenter<in V>> : AppCompatActivity(), BaseMvpView {

    /**
     * Read in onCreate, so subclasses must have it ready before super.onCreate runs.
     */
    abstract var mPresenter: T


    private val exitReceiver: ExitAppReceiver = ExitAppReceiver()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast is unchecked, so the concrete activity must itself implement V.
        mPresenter.attachView(this as V)
        registerExitReceiver()
    }

    private fun registerExitReceiver() {
        val exitAppFilter = IntentFilter()
        // Any broadcast with this action reaches ExitAppReceiver from onCreate until onDestroy
        // unregisters it.
        exitAppFilter.addAction("com.calvatix.exit_app")
        registerReceiver(exitReceiver, exitAppFilter)
    }

    private fun unRegisterExitReceiver() {
        unregisterReceiver(exitReceiver)
    }


    override val context: Context
        get() = this

    override fun showError(error: String?, finish: Boolean) {
        // No dialog is shown once the activity is finishing; a null error falls back to a default
        // text.
        if (isFinishing) return
        AppDialog.dialogWithSingleButton(this, error ?: "糟糕,出错了", "知道了", object : AppDialog.ButtonActionListener {
            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                dialogInterface.dismiss()
                // When finish is true, the screen closes only after the user acknowledges the error.
                if (finish) {
                    finish()
                }
            }

            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                dialogInterface.dismiss()
            }
        }).show()
    }

    override fun showError(@StringRes stringResId: Int) {
        if (isFinishing) return
        AppDialog.dialogWithSingleButton(this, getString(stringResId) ?: "糟糕,出错了", "知道了", object : AppDialog.ButtonActionListener {
            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                dialogInterface.dismiss()
            }

            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                dialogInterface.dismiss()
            }
        }).show()
    }

    override fun showMessage(@StringRes stringResId: Int) {
        Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show()
    }

    override fun showMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter drops its view here, matching the attach in onCreate.
        mPresenter.detachView()
        unRegisterExitReceiver()
    }

}
