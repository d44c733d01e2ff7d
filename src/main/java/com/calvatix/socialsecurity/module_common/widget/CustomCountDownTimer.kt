package com.calvatix.socialsecurity.module_common.widget

import android.os.CountDownTimer

/**
 * A countdown that can be stopped before it ends.
 */
abstract class CustomCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    fun stop() {
        cancel()
    }
}
