/*
 * Defines the contract between an insurance payment query screen and its presenter. Each presenter
 * load call fetches one kind of payment data, and the view answers through the matching show
 * method. That method receives the result, which may be null. The view also supplies nullable user
 * values through its getters.
 */
package com.calvatix.socialsecurity.modulequery.flow.pay

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo

/**
 * Both interfaces sit inside one object, so they are referenced as PayContact.View and
 * PayContact.Presenter, which is how PayPresenter names them.
 */
object PayContact {

    /**
     * Every show method accepts null, so an implementation must handle a successful reply that has
     * no data. Failed replies never reach these methods; they go to showError, which comes from
     * BaseMvpView.
     */
    interface View : BaseMvpView {

        /**
         * 加载用户id
         */
        fun loadUserId(): Long?

        /**
         * 加载用户名
         */
        fun loadUserName(): String?

        /**
         * 加载身份证号密文
         */
        fun loadIdNumberEnc(): String?

        /**
         * 展示养老保险状态
         */
        fun showPensionState(data: PayStatus?)

        /**
         * 展示养老保险详细信息
         */
        fun showPensionList(data: ArrayList<PayRecord>?)

        /**
         * 展示灵活人员养老保险/医疗保险状态
         */
        fun showStaffState(data: StaffUserInfo?)

        /**
         * 展示灵活人员养老保险/医疗保险详细信息
         */
        fun showStaffRecordList(data: ArrayList<StaffPayRecord>?)

        /**
         * 展示医疗保险状态
         */
        fun showMedicalState(data: MedicinePayStatus?)

    }

    /**
     * The methods that take insuranceType pass it unchanged to the remote request, with no check
     * on its value.
     */
    interface Presenter : BaseMvpPresenter<View> {

        /**
         * 加载养老保险状态
         */
        fun loadPensionState()

        /**
         * 加载养老保险详细信息
         */
        fun loadPensionList(insuranceType: String)

        /**
         * 加载灵活人员养老保险/医疗保险状态
         */
        fun loadStaffState(insuranceType: String)

        /**
         * 加载灵活人员养老保险/医疗保险详细信息
         */
        fun loadStaffRecordList(insuranceType: String)

        /**
         * 加载医疗保险状态
         */
        fun loadMedicalState()

    }

}
