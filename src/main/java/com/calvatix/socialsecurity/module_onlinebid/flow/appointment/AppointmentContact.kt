/*
 * Defines the booking contract between screen and presenter. The presenter takes a business id,
 * then date, branch and config ids, and submits a booking. The view receives nullable branch, date
 * and time lists and a success flag with a message, so its implementations must handle null lists.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.appointment

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter
import com.calvatix.socialsecurity.module_common.base.BaseMvpView
import com.calvatix.socialsecurity.module_onlinebid.bean.AppointmentDate
import com.calvatix.socialsecurity.module_onlinebid.bean.BranchInfo
import com.calvatix.socialsecurity.module_onlinebid.bean.TimeInfo

object AppointmentContact {

    interface View : BaseMvpView {
        fun showAppointmentAddress(branchInfo: List<BranchInfo>?)
        fun showAppointmentDate(dates: List<AppointmentDate>?)
        fun showTimeInfo(timeInfo: List<TimeInfo>?)
        fun showAppointmentResult(success: Boolean, msg: String)
    }

    interface Presenter : BaseMvpPresenter<View> {
        fun getAppointmentAddressAndDateByBusinessId(businessId: Long)
        fun getTimeInfo(dateId: String, branchId: Long, appointmentConfigId: Long)
        /**
         * Every argument is nullable. The presenter passes each one into the request map as it is
         * given.
         */
        fun applyAppointment(businessId: Long?, branchId: Long?, dateId: String?, appointmentConfigId: Long?, timeId: Long?)
    }
}
