/*
 * Submits the view's pay-back form through the online-bid data source and hands the reply back to
 * the view: payment data on success, an error message otherwise.
 */
package com.calvatix.socialsecurity.module_onlinebid.flow.payback

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.module_onlinebid.data.source.OnlineBidMainDataSource

class PayBackPresenter : BaseMvpPresenterImpl<PayBackContact.View>(), PayBackContact.Presenter {

    val dataSource = OnlineBidMainDataSource()

    override fun submitPayForm() {
        // Skips the request entirely when no view is attached.
        mView?.let {
            dataSource.submitPayBack(it.loadPostBody(), HttpObserver(it.context, true) { response: ResponseEntity<String> ->
                when (response.resultCode) {
                    // Only result code 0 counts as success. mView is read again here because the
                    // view may have detached before the reply arrived.
                    0 -> mView?.toPay(response.data)
                    else -> mView?.showError(response.getApiExceptionMessage() ?: "未知错误，晚点再试吧")
                }
            })
        }
    }
}
