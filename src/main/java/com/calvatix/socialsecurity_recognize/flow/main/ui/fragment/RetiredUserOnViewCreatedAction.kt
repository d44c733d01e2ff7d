/*
 * Opens the feedback route through ARouter and passes enterPage as a Long extra, so the target
 * must read it with a long getter.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

suspend fun RetiredUserFragment.retiredUserOnViewCreatedAction(view: View?) {
    ARouter.getInstance().build("/app/feedback/main").withLong("enterPage", 502).navigation()
}
