/*
 * Implements the booking presenter. Each call builds an ArrayMap of request parameters, hands it
 * to a new OnlineBidAppointmentDataSource with an HttpObserver, and forwards the result to the
 * attached view. mView is accessed null-safely, so responses arriving after the view is gone are
 * dropped. The first two requests update the view only when the result code is 0. applyAppointment
 * reports both outcomes.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.appointment

import android.support.v4.util.ArrayMap

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidAppointmentDataSource

class AppointmentPresenter : BaseMvpPresenterImpl<AppointmentContact.View>(), AppointmentContact.Presenter {

    override fun getAppointmentAddressAndDateByBusinessId(businessId: Long) {
        val dataSource = OnlineBidAppointmentDataSource()
        val map = ArrayMap<String, Any>()
        map["businessId"] = businessId
        // The region fields are fixed constants, so every lookup is made for the same area
        // regardless of the user.
        map["province"] = "山东省"
        map["city"] = "德州市"
        map["county"] = "夏津县"
        dataSource.getAppointmentAddressAndDateByBusinessId(map, HttpObserver(mView?.context, mShowDialog = false, httpDataListener = {
            if (it.resultCode == 0) {
                // Only branchesInfos reaches the view. Other response fields are not used here,
                // and a non-zero code produces no callback.
                mView?.showAppointmentAddress(it.data?.branchesInfos)
            }
        }))
    }

    override fun getTimeInfo(dateId: String, branchId: Long, appointmentConfigId: Long) {
        val dataSource = OnlineBidAppointmentDataSource()

        val map = ArrayMap<String, Any>()
        // The key is "branchesId" although the parameter is branchId. applyAppointment uses the
        // same key.
        map["branchesId"] = branchId
        map["dateId"] = dateId
        map["appointmentConfigId"] = appointmentConfigId

        // Unlike the other two requests, this one passes true for mShowDialog.
        dataSource.getAppointmentTime(map, HttpObserver(mView?.context, mShowDialog = true, httpDataListener = {
            if (it.resultCode == 0) {
                mView?.showTimeInfo(it.data)
            }
        }))
    }

    override fun applyAppointment(businessId: Long?, branchId: Long?, dateId: String?, appointmentConfigId: Long?, timeId: Long?) {
        val dataSource = OnlineBidAppointmentDataSource()
        // The values are typed Any?, so null arguments are stored as null entries rather than left
        // out.
        val map = ArrayMap<String, Any?>()
        map["businessId"] = businessId
        map["branchesId"] = branchId
        map["dateId"] = dateId
        map["appointmentConfigId"] = appointmentConfigId
        map["timeId"] = timeId
        dataSource.applyAppointment(map, HttpObserver(mView?.context, mShowDialog = false, httpDataListener = {
            if (it.resultCode == 0) {
                // On success the response data string is shown as the message and asserted
                // non-null.
                mView?.showAppointmentResult(true, it.data!!)
            } else {
                mView?.showAppointmentResult(false, getApiExceptionMessage(it)
                        ?: "很抱歉，您此次的预约不成功！请重新预约")
            }
        }))
    }
}
