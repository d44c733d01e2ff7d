/*
 * Defines the contract between the grant query presenter and its screen. The presenter starts
 * three loads, and the view receives each result or a separate not-authenticated signal.
 */
package com.calvatix.socialsecurity.modulequery.flow.grant

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord

object GrantContact {
    interface Presenter : BaseMvpPresenter<View> {
        fun loadGrantSummary(year: String)
        fun queryAuthTime()
        fun loadGrantRecord(year: String)
    }

    interface View : BaseMvpView {
        fun showGrantSummary(data: GrantRecord?)
        fun showNotAuthUser()
        fun showAuthTime(data: AuthCycle?)
        fun showGrantList(data: ArrayList<GrantRecord>?)
    }
}
