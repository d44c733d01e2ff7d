/*
 * Defines the MVP contract for the authentication screen: the presenter starts the two requests,
 * and the view receives their outcomes through its show methods. For each authentication-time
 * response, AuthPresenter calls exactly one of showAuthTime, showNotAuthUser or showAuthTimeError.
 */
package com.calvatix.socialsecurity.modulequery.flow.authenticate

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord

object AuthContact {

    interface Presenter : BaseMvpPresenter<View> {
        /**
         * 获取年度可认证时间
         */
        fun queryAuthTime()

        /**
         * 加载认证记录
         */
        fun loadAuthRecords()
    }

    interface View : BaseMvpView {
        /**
         * 年度可认证时间
         */
        fun showAuthTime(authCycle: AuthCycle?)

        /**
         * 未认证的用户提示信息：未参加认证
         */
        fun showNotAuthUser()

        /**
         * 展现认证时间查询失败信息
         */
        fun showAuthTimeError(error: String?)

        /**
         * 展现认证参加认证列表
         */
        fun showAuthList(data: Map<String, ArrayList<AuthRecord>>?)

    }
}
