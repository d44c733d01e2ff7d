/*
 * Requests an authentication strategy from the server for one business type, then sends the user
 * to the matching collection or face-recognition screen through ARouter. requestData first stores
 * the token, relativesId, callback and camera id in RouteSingleton, so the screens opened later
 * can read them. After that the server reply is handled in one of three ways: an error dialog, an
 * optional hint dialog, or a direct dispatch through toAuthenticate and doRecognize. This class
 * itself only ever calls activeFail on the callback. Call setShowDialog before requestData to turn
 * off the hint dialog.
 */
package com.calvatix.dolphin.module_route

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.support.v4.util.ArrayMap
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy
import com.calvatix.dolphin.module_route.data.service.RouteService
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.getServerHosts
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_common.util.SystemUtil
import com.calvatix.socialsecurity.module_common.widget.AppDialog

class RecognizeRouteUtils {
    /**
     * Checked together with the server's showHint flag: when false, the hint dialog is skipped and
     * authentication starts at once.
     */
    private var mShowHintDialog = true
    /**
     * Built once per instance by joining brand, model and system version with no separator; it is
     * sent as brandCode.
     */
    private var PHONE_INFO: String = SystemUtil.getDeviceBrand() + SystemUtil.getSystemModel() + SystemUtil.getSystemVersion()

    fun setShowDialog(showHintDialog: Boolean) {
        mShowHintDialog = showHintDialog
    }

    /**
     * Writes extra fields into the caller's own query map, so that map is changed after the call
     * returns.
     */
    fun requestData(token: String, query: ArrayMap<String, Any>, businessType: String, userId: Long, context: Activity, cameraID: Int?, recognizeInterface: RecognizeInterface?) {
        // Becomes null when query has no relativesId entry.
        RouteSingleton.INSTANCE.relativesId = query["relativesId"] as Long?
        RouteSingleton.INSTANCE.token = token
        RouteSingleton.INSTANCE.recognizeInterface = null
        RouteSingleton.INSTANCE.recognizeInterface = recognizeInterface
        RouteSingleton.INSTANCE.cameraID = cameraID
        // These keys overwrite any entries of the same name that the caller already put in query.
        query["faceSdkVersion"] = "3.0"
        query["deviceType"] = "Android"
        query["businessType"] = businessType
        query["brandCode"] = PHONE_INFO
        query["deviceSystemVersion"] = Build.VERSION.SDK_INT

        // The base URL is the "local-app-server" host entry plus a fixed path, and the token is
        // passed along with the query.
        ApiManager.toSubscribe(ApiManager.createService(
                getServerHosts()["local-app-server"] + "/certification/v2.0/mobile/", RouteService::class.java)
                .loadAuthenticateStrategy(token, query), HttpObserver<ResponseEntity<RecognizeStrategy>>(context, true) { recognizeConfig ->
            if (recognizeConfig.resultCode == null || recognizeConfig.resultCode != 0) {
                recognizeInterface?.activeFail("-1", ArrayMap())
                // The dialog is not shown on a finishing activity, but the callback has already
                // been told of the failure.
                if (!context.isFinishing) {
                    //服务器出现异常
                    val dialog = AppDialog.dialogWithSingleButton(context, getApiExceptionMessage(recognizeConfig)
                            ?: "未知错误，晚点再试吧",
                            "知道了", object : AppDialog.ButtonActionListener {
                        override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()
                        }

                        override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                            dialogInterface.dismiss()

                        }
                    })
                    dialog.show()
                }
            } else {
                //begin to dispatch recognize request
                recognizeConfig.data?.run {
                    // All four conditions must hold for the hint dialog to appear. For example,
                    // with a non-empty hint and showHint true but setShowDialog(false) called, the
                    // code goes straight to toAuthenticate.
                    if (!TextUtils.isEmpty(hint) && showHint && !context.isFinishing && mShowHintDialog) {
                        val dialog = AppDialog.dialogWithSingleButton(context, hint, "知道了", object : AppDialog.ButtonActionListener {
                            override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                                // Only the positive button continues the flow. The negative button
                                // just dismisses the dialog, so the flow stops without calling the
                                // callback.
                                toAuthenticate(context, this@run, businessType, userId)
                            }

                            override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
                                dialogInterface.dismiss()
                            }
                        })
                        dialog.show()
                    } else {
                        toAuthenticate(context, this, businessType, userId)
                    }
                } ?: run {
                    recognizeInterface?.activeFail("-1", ArrayMap())
                    Toast.makeText(context, "服务异常，请稍候再试。", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Chooses the next screen from basicStrategy.flowType. A null flowType, including a null
     * basicStrategy, only shows a toast and does not call the callback.
     */
    private fun toAuthenticate(context: Context, recognizeConfig: RecognizeStrategy, businessType: String, userId: Long) {
        // "S", "N" and any unlisted type all lead to doRecognize; only "CA" and "CB" open the
        // collection screens.
        when (recognizeConfig.basicStrategy?.flowType) {
            null -> Toast.makeText(context, "认证策略获取失败", Toast.LENGTH_LONG).show()
            //免人脸
            "S" -> doRecognize(businessType, userId, recognizeConfig)
            //纯身份信息采集
            "CA" -> ARouter.getInstance().build("/recognize/collect/idCardCapture")
                    .withString("businessType", businessType)
                    .withLong("userId", userId)
                    .withSerializable("authStrategy", recognizeConfig)
                    .navigation()
            //支持身份信息采集
            "CB" -> {
                // For "CB", the stored switch defaults to true when it has never been saved, so
                // the tip screen is shown the first time.
                val prefs = context.getSharedPreferences(RouteConstants.COLLECT_TIP_PREFERENCE, Context.MODE_PRIVATE)
                val hasTipSwitch = prefs.getBoolean(RouteConstants.COLLECT_TIP_SWITCH, true)
                if (hasTipSwitch) {
                    ARouter.getInstance().build("/recognize/collect/tipAct")
                            .withString("businessType", businessType)
                            .withSerializable("authStrategy", recognizeConfig)
                            .withLong("userId", userId)
                            .withSerializable("currentUser", RouteSingleton.INSTANCE.currentUserInfo)
                            .navigation()
                } else {
                    // Once the switch has been stored as false, the tip screen is skipped and
                    // recognition starts directly.
                    doRecognize(businessType, userId, recognizeConfig)
                }
            }
            //普通人脸识别
            "N" -> doRecognize(businessType, userId, recognizeConfig)
            else -> //普通人脸识别
                doRecognize(businessType, userId, recognizeConfig)
        }
    }

    /**
     * Picks the route from faceSdkVersion. A null value or anything other than exactly "-1" (for
     * example "3.0") opens doRecognizeNew with basicImages as compareImages; "-1" opens
     * doRecognize without compare images.
     */
    private fun doRecognize(businessType: String, userId: Long, recognizeConfig: RecognizeStrategy) {
        if (null == recognizeConfig.faceSdkVersion || "-1" != recognizeConfig.faceSdkVersion) {
            ARouter.getInstance().build("/recognize/activity/doRecognizeNew")//旧版本就是doRecognize
                    .withString("businessType", businessType)
                    .withLong("userId", userId)
                    .withSerializable("compareImages", recognizeConfig.informationStrategyVo?.basicImages)
                    .withSerializable("authStrategy", recognizeConfig)
                    .navigation()
        } else {
            ARouter.getInstance().build("/recognize/activity/doRecognize")
                    .withString("businessType", businessType)
                    .withLong("userId", userId)
                    .withSerializable("authStrategy", recognizeConfig)
                    .navigation()

        }
    }

}
