/*
 * Wraps a network call as an RxJava observer: when the subscription starts it can show a
 * ProgressDialog, and on the next item, an error or completion it hides that dialog again. Each
 * item goes to the httpDataListener lambda. Errors become a redirect to the login route or a
 * single-button AppDialog. The context is held only through a WeakReference, so every dialog step
 * first checks that it still resolves to a live Activity. The shared isShowingTip flag lets this
 * observer show only one error dialog at a time.
 */
package com.calvatix.socialsecurity.module_common.http

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.socialsecurity.module_common.CommonConfig
import com.calvatix.socialsecurity.module_common.networkThrowableToString
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_common.widget.AppDialog

import io.reactivex.observers.DefaultObserver

import java.lang.ref.WeakReference

import retrofit2.HttpException

/**
 * The primary constructor stores the listener, and its init block builds a dialog with the default
 * hint when mShowDialog is true.
 */
class HttpObserver<T>(val ctx: Context?, val mShowDialog: Boolean = false, val httpDataListener: (T) -> Unit) : DefaultObserver<T>() {

    /**
     * The secondary constructors reassign this only for a non-null ctx, which points it at the
     * same object again.
     */
    private var mContext: WeakReference<Context?> = WeakReference(ctx)
    private var loadingProgressDialog: ProgressDialog? = null
    /**
     * Set to true right after an error dialog is shown. It is cleared by that dialog's positive
     * button or its cancel listener, and while true every onError branch skips showing a dialog.
     */
    var isShowingTip = false

    /**
     * Kotlin runs init before this body, so with showDialog true a default-hint dialog is built
     * first and then replaced by one carrying message.
     */
    constructor(ctx: Context?, showDialog: Boolean = false, message: String, httpDataListener: (T) -> Unit) : this(ctx, showDialog, httpDataListener) {
        if (ctx != null) {
            mContext = WeakReference(ctx)
        }
        if (mShowDialog) {
            initProgressDialog(message)
        }
    }

    /**
     * The caller's dialog is kept only when showDialog is true; otherwise it is ignored. Passing
     * null with showDialog true clears the dialog that init built, so nothing is shown.
     */
    constructor(ctx: Context?, showDialog: Boolean = false, loadingProgressDialog: ProgressDialog?, httpDataListener: (T) -> Unit) : this(ctx, showDialog, httpDataListener) {
        if (ctx != null) {
            mContext = WeakReference(ctx)
        }
        if (mShowDialog) {
            this.loadingProgressDialog = loadingProgressDialog
        }
    }

    companion object {
        private const val DEFAULT_DIALOG_HINT = "正在努力中...您别急..."
    }

    init {
        if (mShowDialog) {
            initProgressDialog(DEFAULT_DIALOG_HINT)
        }
    }

    /**
     * If the context has already been collected, the field keeps its previous value, which is null
     * during init.
     */
    private fun initProgressDialog(message: String = DEFAULT_DIALOG_HINT) {
        mContext.get()?.let {
            loadingProgressDialog = ProgressDialog(it)
            loadingProgressDialog?.let {
                it.setMessage(message)
            }
        }
    }

    private fun showProgressDialog() {
        // Only an Activity's context shows the dialog.
        if (null != mContext.get()) // Activity
        {
            val activity = mContext.get() as? Activity ?: return
            // A finishing Activity gets no dialog, and an existing dialog is not shown twice.
            if (!activity.isFinishing && null != loadingProgressDialog) {
                if (!(loadingProgressDialog as ProgressDialog).isShowing) {
                    loadingProgressDialog?.show()
                }
            }
        }
    }

    /*隐藏 进度对话框*/
    private fun dismissProgressDialog() {
        if (null != mContext.get()) /*判断Activity是否销毁*/
        {
            val activity = mContext.get() as? Activity ?: return
            // Dismissal checks isDestroyed rather than isFinishing, so a finishing but not yet
            // destroyed Activity still has its dialog dismissed.
            if (!activity.isDestroyed && null != loadingProgressDialog) {
                /*判断ProgressDialog是否显示*/
                if (loadingProgressDialog?.isShowing!!) {
                    loadingProgressDialog?.dismiss()
                }
            }
        }
    }

    /*RxJava事件回调顺序  1*/
    override fun onStart() {
        super.onStart()
        // onStart runs on subscribe, before any item or error, so the dialog appears for the whole
        // request.
        showProgressDialog()
    }

    /*RxJava事件回调顺序  3*/
    override fun onComplete() {
        // Completion only hides the dialog; the listener is called from onNext alone.
        dismissProgressDialog()
    }

    /*RxJava事件回调顺序  2*/
    override fun onError(e: Throwable) {
        e.printStackTrace()
        dismissProgressDialog()
        // For a collected context, a context that is no Activity or a finishing Activity no dialog
        // is shown; these cases reach the run block and log.
        mContext.get()?.let { context ->
            if (context !is Activity || context.isFinishing) return@let null
            // Branches are tried in order. A 409 HttpException goes to login. Any error that
            // networkThrowableToString turns into a non-empty string uses that text, so the
            // proxy-message branch is reached only when that string is empty.
            when {
                e is HttpException && e.code() == 409 -> {
                    L.e("token 失效 -> ${e.message()}")
                    // hasLoginSkip is global. After the first redirect sets it, further 409s only
                    // log for as long as it stays true.
                    if (!CommonConfig.hasLoginSkip) {
                        L.d("----------> can skip")
                        Toast.makeText(context, "您的账号在其他设备上登录，请重新登录", Toast.LENGTH_SHORT).show()
                        ARouter.getInstance().build("/app/activity/login").navigation()
                        CommonConfig.hasLoginSkip = true
                    } else {
                        L.d("-------> can not skip")
                    }
                }
                !TextUtils.isEmpty(networkThrowableToString(e)) -> {
                    if (!isShowingTip) {
                        val dialog = AppDialog.dialogWithSingleButton(context, networkThrowableToString(e), "知道了", object : AppDialog.ButtonActionListener {
                            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {}
                            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                                isShowingTip = false
                            }
                        })
                        dialog.setOnCancelListener {
                            isShowingTip = false
                        }
                        dialog.show()
                        isShowingTip = true
                    }
                }
                // This branch needs an exact match of the whole message, not a substring.
                e.message != null && "检测到您使用了代理或VPN，请关闭后重试" == e.message -> {
                    if (!isShowingTip) {
                        val dialog = AppDialog.dialogWithSingleButton(context, e.message ?: "未知错误，晚点再试吧", "知道了", object : AppDialog.ButtonActionListener {
                            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {}
                            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                                val intent = Intent()
                                intent.action = "com.calvatix.exit_app"
                                // Confirming sends a broadcast with the action
                                // com.calvatix.exit_app from the Activity context.
                                context.sendBroadcast(intent)
                                isShowingTip = false

                            }
                        })
                        // Back and outside touches cannot close this dialog, so the positive
                        // button is the usual way out.
                        dialog.setCancelable(false)
                        dialog.setOnCancelListener {
                            isShowingTip = false
                        }
                        dialog.show()
                        isShowingTip = true
                    }
                }
                else -> {
                    e.printStackTrace()
                    if (!isShowingTip) {
                        // A null or empty message falls back to the generic text.
                        val dialog = AppDialog.dialogWithSingleButton(context, if (e.message.isNullOrEmpty()) "未知错误，晚点再试吧" else e.message!!, "知道了", object : AppDialog.ButtonActionListener {
                            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {}
                            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                                isShowingTip = false
                            }
                        })
                        dialog.setOnCancelListener {
                            isShowingTip = false
                        }
                        dialog.show()
                        isShowingTip = true
                    }
                }
            }
            // Returning Unit makes the let non-null, so the elvis run block is skipped for handled
            // errors.
            Unit
        } ?: run {
            L.d("error to resolve")
        }
    }

    /*RxJava事件回调顺序  2*/
    override fun onNext(response: T) {
        // The dialog is hidden before the listener runs, so UI code in the listener sees it
        // already gone.
        dismissProgressDialog()
        // 这里可以进行相应的数据的预处理，处理完后在回调
        httpDataListener(response)
    }
}
