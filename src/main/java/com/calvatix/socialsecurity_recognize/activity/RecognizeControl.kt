/*
 * Defines the contract between the recognition screen and its presenter. The View side covers
 * countdown updates, result display, restarting recognition and looking up the user and business
 * type. The Presenter side covers strategy handling, the two countdown timers, sounds, result
 * upload and permission checks. Both types only declare methods, and the Presenter is tied to this
 * View through BaseMvpPresenter<View>.
 */
package com.calvatix.socialsecurity_recognize.activity

import android.content.Context
import android.support.v4.util.ArrayMap

import com.calvatix.dolphin.module_route.data.bean.RecognizeStrategy
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView

/**
 * 人脸识别契约
 *
 */
object RecognizeControl {

    /**
     * canPlayLoopVoice has a body that returns true, so implementers need not override it;
     * showAuthPass and showUploadFailed both take an updateInfo map whose values may be null.
     */
    interface View : BaseMvpView {
        /**
         * 更新 count down
         */
        fun updateCountDown(cd: Long)

        /**
         * 是否播放循环语音
         */
        fun canPlayLoopVoice(): Boolean = true

        /**
         * showAuthPass
         */
        fun showAuthPass(authState: String, refreshTime: Long?, authId: String, updateInfo: ArrayMap<String, Any?>)

        /**
         * showUploadFailed
         */
        fun showUploadFailed(msg: String, updateInfo: ArrayMap<String, Any?>)

        /**
         * 根据权限重启识别
         */
        fun beginRecognize()

        /**
         * recognizeFailed
         */
        fun recognizeFailed()

        /**
         * 识别方式
         */
        fun handleAuthType(authType: Int)

        /**
         * 当前登陆用户
         */
        fun loadCurrentUserId(): Long

        /**
         * 业务名称
         */
        fun getBusinessType(): String
    }

    /**
     * uploadAuthResult takes isLive and isHelpService as Int but isPass as Boolean, and its userId
     * may be null even though View.loadCurrentUserId returns a non-null Long; checkPermissions
     * also accepts a null array.
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 权限模式处理
         */
        fun dealStrategy(context: Context, recognizeStrategy: RecognizeStrategy)

        /**
         * 开始识别倒计时
         */
        fun startBeginTimer(countTime: Long, maxTimeoutLength: Long)

        /**
         * 开始失败倒计时
         */
        fun startFailTimer(maxTimeoutLength: Long)

        /**
         * 销毁sound
         */
        fun destroySound()


        /**
         * 播放提示音
         */
        fun playSound(soundId: Int)


        /**
         * 常用业务认证通知
         */
        fun uploadAuthResult(compareImageId: String, finalBmp: String, maxScore: Float, businessType: String, isLive: Int, userId: Long?, authType: Int, isHelpService: Int, isPass: Boolean, livingScore: Float, flowType: String)

        /**
         * 权限检查
         */
        fun checkPermissions(context: Context, neededPermissions: Array<String>?): Boolean
    }

}
