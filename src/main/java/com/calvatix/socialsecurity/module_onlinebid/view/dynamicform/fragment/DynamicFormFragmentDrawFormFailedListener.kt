/*
 * Handles both AppDialog buttons identically: each click dismisses the given dialog interface and
 * does nothing else, so the choice made by the user has no further effect.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform.fragment

import android.content.DialogInterface
import android.view.View

import com.calvatix.socialsecurity.module_common.widget.AppDialog

class DynamicFormFragmentDrawFormFailedListener : AppDialog.ButtonActionListener {
    override fun onPositiveButtonClick(
        dialogInterface: DialogInterface,
        view: View
    ) {
        dialogInterface.dismiss()
    }

    override fun onNegativeButtonClick(
        dialogInterface: DialogInterface,
        view: View
    ) {
        dialogInterface.dismiss()
    }
}
