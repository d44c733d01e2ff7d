package com.calvatix.socialsecurity.module_common.broadcast

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Registered by each screen for "com.calvatix.exit_app": finishes that screen.
 */
class ExitAppReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        (context as? Activity)?.finish()
    }
}
