/*
 * Answers both AppDialog buttons the same way: positive and negative presses each dismiss the
 * dialog through the DialogInterface passed to the callback.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.content.DialogInterface
import android.view.View

import com.calvatix.socialsecurity.module_common.widget.AppDialog

class NotRetiredUserPrepareCollectInfoListener : AppDialog.ButtonActionListener {
    override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
        dialogInterface.dismiss()
    }

    override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {
        dialogInterface.dismiss()
    }
}
