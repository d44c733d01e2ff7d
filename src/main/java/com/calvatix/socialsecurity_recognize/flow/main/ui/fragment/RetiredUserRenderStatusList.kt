/*
 * Shows an Anko alert over the hosting activity that explains why a certification item failed,
 * with the reason in red through HTML.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import android.text.Html
import android.view.View

import com.calvatix.dolphin.module_route.data.bean.TypedAuthStatus

import org.jetbrains.anko.alert

suspend fun RetiredUserFragment.renderStatusList(
    item: TypedAuthStatus.CertificationTypesBean,
    view: View?
) {
    // requireActivity throws IllegalStateException when the fragment is not attached, so call this
    // only while attached.
    requireActivity().alert {
        title = "本次不通过的原因"
        // A null reason falls back to fixed placeholder text.
        message = Html.fromHtml("<font color='#FF0000'>${item.reason ?: "暂无"}</font>")
        positiveButton("知道了") {

        }
    }.show()
}
