/*
 * Implements the payment query presenter by turning each load call into one remote request. Each
 * call builds an HttpObserver for the expected response type and hands it to a new
 * QueryMainRemoteDataSource. When the reply arrives, a zero resultCode goes to the matching show
 * method and any other code goes to showError. No state is kept between calls, so several requests
 * can run at once, and each result reaches the view on its own. Every view call goes through
 * mView?, so a null view skips the call.
 */
package com.calvatix.socialsecurity.modulequery.flow.pay

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.modulequery.data.bean.MedicinePayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.PayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.PayStatus
import com.calvatix.socialsecurity.modulequery.data.bean.StaffPayRecord
import com.calvatix.socialsecurity.modulequery.data.bean.StaffUserInfo
import com.calvatix.socialsecurity.modulequery.data.source.QueryMainRemoteDataSource

class PayPresenter : BaseMvpPresenterImpl<PayContact.View>(), PayContact.Presenter {

    override fun loadPensionState() {
        // The view's context and false are passed to HttpObserver, and the lambda receives the
        // parsed ResponseEntity. Only resultCode 0 counts as success; for example, a resultCode of
        // 1 sends the message from getApiExceptionMessage to showError.
        val observer = HttpObserver<ResponseEntity<PayStatus>>(mView?.context, false) {
            if (it.resultCode == 0) {
                mView?.showPensionState(it.data)
            } else {
                mView?.showError(getApiExceptionMessage(it))
            }
        }
        // A new data source is created for every request, so nothing is cached between calls. The
        // observer carries the result back.
        QueryMainRemoteDataSource().loadPensionState(observer)
    }

    override fun loadPensionList(insuranceType: String) {
        val observer =
            HttpObserver<ResponseEntity<ArrayList<PayRecord>>>(mView?.context, false) {
                if (it.resultCode == 0) {
                    mView?.showPensionList(it.data)
                } else {
                    mView?.showError(getApiExceptionMessage(it))
                }
            }
        // insuranceType is forwarded exactly as given.
        QueryMainRemoteDataSource().loadPensionList(insuranceType, observer)
    }

    override fun loadStaffState(insuranceType: String) {
        val observer = HttpObserver<ResponseEntity<StaffUserInfo>>(mView?.context, false) {
            if (it.resultCode == 0) {
                mView?.showStaffState(it.data)
            } else {
                mView?.showError(getApiExceptionMessage(it))
            }
        }
        QueryMainRemoteDataSource().loadStaffState(insuranceType, observer)
    }

    override fun loadStaffRecordList(insuranceType: String) {
        val observer =
            HttpObserver<ResponseEntity<ArrayList<StaffPayRecord>>>(mView?.context, false) {
                if (it.resultCode == 0) {
                    mView?.showStaffRecordList(it.data)
                } else {
                    mView?.showError(getApiExceptionMessage(it))
                }
            }
        // The data source method called here is loadStaffList. The list arrives as it.data and may
        // be null, which showStaffRecordList must accept.
        QueryMainRemoteDataSource().loadStaffList(insuranceType, observer)
    }

    override fun loadMedicalState() {
        val observer =
            HttpObserver<ResponseEntity<MedicinePayStatus>>(mView?.context, false) {
                if (it.resultCode == 0) {
                    mView?.showMedicalState(it.data)
                } else {
                    mView?.showError(getApiExceptionMessage(it))
                }
            }
        // This request takes no insuranceType argument; the medical state is loaded the same way
        // as the pension state.
        QueryMainRemoteDataSource().loadMedicalState(observer)
    }


}
