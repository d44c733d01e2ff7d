/*
 * Shows the pay list screen with a titled header and a button that closes it.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.payback

import android.os.Bundle
import android.widget.Button

import com.calvatix.socialsecurity.module_common.base.UiBaseActivity
import com.calvatix.socialsecurity.module_onlinebid.R

import org.jetbrains.anko.sdk27.coroutines.onClick

class PayListActivity : UiBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_list)
        this.initTitle("缴费清单", true, false)


        // Tapping the complete-close button just finishes this activity, which returns the user to
        // the previous screen on the back stack.
        findViewById<Button>(R.id.complete_close).onClick {
            this@PayListActivity.finish()
        }
    }
}
