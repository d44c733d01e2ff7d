/*
 * Fetches grant data through QueryMainRemoteDataSource and passes each response to the attached
 * view according to its result code. Each method builds a fresh data source and an HttpObserver
 * whose callback reads mView only when the response arrives. Because it uses mView?, nothing is
 * called if no view is attached at that point.
 */
package com.calvatix.socialsecurity.modulequery.flow.grant

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.GrantRecord
import com.calvatix.socialsecurity.modulequery.data.source.QueryMainRemoteDataSource

class GrantPresenter : BaseMvpPresenterImpl<GrantContact.View>(), GrantContact.Presenter {
    override fun loadGrantSummary(year: String) {
        QueryMainRemoteDataSource().loadGrantSummary(year, HttpObserver(mView?.context, false, fun(response: ResponseEntity<GrantRecord>) {
            // Code 0 delivers the payload, which may itself be null. Code 3012 switches the view
            // to its not-authenticated page, and any other code shows the API error message.
            when (response.resultCode) {
                0 -> mView?.showGrantSummary(response.data)
                3012 -> {
                    mView?.showNotAuthUser()
                }
                else -> mView?.showError(response.getApiExceptionMessage())
            }
        }))
    }

    override fun queryAuthTime() {
        // Same routing as loadGrantSummary, but it carries the auth cycle instead.
        QueryMainRemoteDataSource().queryAuthTime(HttpObserver(mView?.context, false, fun(response: ResponseEntity<AuthCycle>) {
            when (response.resultCode) {
                0 -> mView?.showAuthTime(response.data)
                3012 -> {
                    mView?.showNotAuthUser()
                }
                else -> mView?.showError(response.getApiExceptionMessage())
            }
        }))
    }

    override fun loadGrantRecord(year: String) {
        QueryMainRemoteDataSource().loadGrantRecord(year, HttpObserver(mView?.context, false, fun(response: ResponseEntity<ArrayList<GrantRecord>>) {
            // Unlike the other two loads, this one has no 3012 branch, so that code also ends in
            // showError.
            when (response.resultCode) {
                0 -> mView?.showGrantList(response.data)
                else -> mView?.showError(response.getApiExceptionMessage())
            }
        }))
    }
}
