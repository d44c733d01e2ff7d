/*
 * Shows a result dialog with one of three panels from an authentication-result layout, chosen by
 * an integer type read from the fragment arguments. For the loading type it runs a once-per-second
 * countdown that updates a queue message on the main thread. When the countdown ends, or at once
 * if authResult is "-1", it sends the certification id to the remote data source and shows the
 * outcome. Error responses and any non-null result wire the back button to dismiss the dialog and
 * finish the host activity. The countdown subscription is kept in a field and disposed in
 * onDestroy, which also stops the shared SoundManager.
 */
package com.calvatix.socialsecurity_recognize.activity

import android.app.DialogFragment
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.util.ArrayMap
import android.text.Html
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity_recognize.R
import com.calvatix.socialsecurity_recognize.core.SoundManager
import com.calvatix.socialsecurity_recognize.data.source.RemoteCollectDataSource
import com.calvatix.socialsecurity_recognize.friendlyTime

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.sdk27.coroutines.onClick

class ResultDialogFrag : DialogFragment() {
    val dataSource = RemoteCollectDataSource()
    /**
     * These values match the type passed to getInstance; updateViewType leaves the panels
     * unchanged for any other value.
     */
    private val UPLOAD_TYPE = 1
    private val LOADING_SERVICE_STATUS_TYPE = 2
    private val RESULT_TYPE = 3
    var type: Int = 0
    var rootView: View? = null
    /**
     * Sent as certificationId in loadQueryMap; when null the query map is sent empty.
     */
    var authId: String? = null
    /**
     * A value of "-1" makes initTimer skip the countdown and query at once.
     */
    var authResult: String? = null
    private var authCategory: String? = null

    /**
     * Builds a new fragment rather than configuring this one, and stores the type in its arguments
     * so onCreate can read it back after recreation.
     */
    fun getInstance(type: Int): ResultDialogFrag {
        val fragment = ResultDialogFrag()
        val bundle = Bundle()
        bundle.putInt("type", type)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment created without arguments throws here because of the non-null assertion.
        type = arguments!!.getInt("type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.dialog_authenticate_result, container, false)
        initDialog()
        rootView?.findViewById<TextView>(R.id.action_result_back_to_main)?.onClick {}
        // rootView was assigned just above, so the assertion holds.
        return rootView!!
    }

    fun initDialog() {
        getDialog().setCanceledOnTouchOutside(true)
        getDialog().setCancelable(true)
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0)
        // Returning true for the back key consumes it, so back never closes the dialog, while a
        // touch outside still cancels it.
        getDialog().setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK })
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER
        getDialog().getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT
        getDialog().getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT
        // The refresh time is always 3 seconds, so the loading panel counts down from 3.
        updateViewType(type, 3)
    }

    fun updateViewType(type: Int, refreshTime: Long) {
        var countDownTime = refreshTime
        if (type == UPLOAD_TYPE) {
            rootView?.findViewById<LinearLayout>(R.id.upload_container)?.visibility = View.VISIBLE
            rootView?.findViewById<LinearLayout>(R.id.auth_pass_container)?.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.auth_result_container)?.visibility = View.GONE
        } else if (type == LOADING_SERVICE_STATUS_TYPE) {
            rootView?.findViewById<LinearLayout>(R.id.upload_container)?.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.auth_result_container)?.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.auth_pass_container)?.visibility = View.VISIBLE
            initTimer(countDownTime)
        } else if (type == RESULT_TYPE) {
            rootView?.findViewById<LinearLayout>(R.id.upload_container)?.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.auth_pass_container)?.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.auth_result_container)?.visibility = View.VISIBLE
        }
    }

    fun initTimer(refreshTime: Long) {
        var countDownTime = refreshTime
        // A negative refresh time also skips the countdown.
        if ("-1" == authResult || countDownTime < 0) {
            loadStatus()
        } else {
            // Count down once per second, then query the result when the countdown reaches -1
            dispose = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .takeWhile { l -> l != -1L }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Long> {
                    // Tracing a refresh time of 3: ticks show 3, 2, 1 and 0. On the tick that
                    // shows 0 the value drops to -1, so the same tick calls loadStatus and moves
                    // the value to -2, and later ticks do nothing. The interval emits 0, 1, 2 and
                    // so on, so the takeWhile check never stops it and ticks run until onDestroy
                    // disposes them.
                    override fun accept(l: Long) {
                        if (countDownTime >= 0) {
                            // The message reads roughly "in queue, result viewable in about …".
                            rootView?.findViewById<TextView>(R.id.auth_result_count_down_time)?.setText("正在排队，预计" + countDownTime.friendlyTime() + "后可查看结果")
                            countDownTime -= 1
                        }
                        if (countDownTime == -1L) {
                            loadStatus()
                            countDownTime -= 1
                        }
                    }
                })
        }
    }

    private fun loadStatus() {
        // The back button is shown and the countdown hidden before the request is sent.
        rootView?.findViewById<TextView>(R.id.action_result_back)?.visibility = View.VISIBLE
        rootView?.findViewById<TextView>(R.id.auth_result_count_down_time)?.visibility = View.GONE
        dataSource.clientServiceResult(loadQueryMap(), HttpObserver(this.activity, true) {
            // A non-zero result code shows the API error message, or a generic "unknown error, try
            // later" text, in green.
            if (it.resultCode != 0) {
                rootView?.findViewById<TextView>(R.id.tv_auth_result)?.text = Html.fromHtml("<font color = '#00EE76'>" + (it.getApiExceptionMessage()
                        ?: "未知错误，晚点再试吧") + "</font>")
                rootView?.findViewById<TextView>(R.id.action_result_back)?.onClick {
                    backToHome()
                }
                return@HttpObserver
            }
            // A null certificationResult leaves the text and the back button unchanged.
            if (it.data?.certificationResult != null) {
                when (it.data?.certificationResult) {
                    "1" -> {
                        rootView?.findViewById<TextView>(R.id.tv_auth_result)?.text = Html.fromHtml("<font color = '#00EE76'>认证成功 </font>")
                        rootView?.findViewById<TextView>(R.id.action_result_back)?.onClick {
                            backToHome()
                        }
                    }
                    "0" -> {
                        rootView?.findViewById<TextView>(R.id.tv_auth_result)?.text = "结果可能存在延迟，请返回主页稍后再进行查询"
                        rootView?.findViewById<TextView>(R.id.action_result_back)?.onClick {
                            backToHome()
                        }
                    }
                    else -> {
                        rootView?.findViewById<TextView>(R.id.tv_auth_result)?.text = Html.fromHtml("<font color = '#00EE76'>认证失败</font>")
                        rootView?.findViewById<TextView>(R.id.action_result_back)?.onClick {
                            backToHome()
                        }
                    }
                }
            }
        })
    }

    fun backToHome() {
        // Dismisses the dialog before finishing the host activity.
        dismiss()
        activity.finish()
    }

    /**
     *  查询请求参数
     */
    private fun loadQueryMap(): ArrayMap<String, Any> {
        val map = ArrayMap<String, Any>()
        if (authId != null) {
            map["certificationId"] = authId!!
        }
        return map
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field stays null when the countdown never started, for example for other panel types
        // or when it was skipped.
        if (dispose != null && !dispose!!.isDisposed) {
            dispose!!.dispose()
        }
        SoundManager.getInstance().stop()
    }

    /**
     * Holds the countdown subscription so that onDestroy can stop it.
     */
    private var dispose: Disposable? = null
}
