/*
 * Contract between a pay-back view, which supplies the form body and starts payment, and a
 * presenter that submits that form.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.payback

import android.support.v4.util.ArrayMap

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView

object PayBackContact {

    interface View : BaseMvpView {

        fun loadPostBody(): ArrayMap<String, Any>?

        fun toPay(data: String?)

    }


    interface Presenter :
        BaseMvpPresenter<View> {

        fun submitPayForm()
    }


}
