/*
 * Public AppDialog button listener where the positive button dismisses the dialog through its
 * DialogInterface and the negative button callback has an empty body.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.content.DialogInterface
import android.view.View

import com.calvatix.socialsecurity.module_common.widget.AppDialog

class NotRetiredUserLoadStrategyListener : AppDialog.ButtonActionListener {
    override fun onPositiveButtonClick(dialogInterface: DialogInterface, view: View) {
        dialogInterface.dismiss()
    }

    override fun onNegativeButtonClick(dialogInterface: DialogInterface, view: View) {

    }
}
