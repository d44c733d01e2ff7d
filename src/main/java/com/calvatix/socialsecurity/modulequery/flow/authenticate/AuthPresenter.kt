/*
 * Fetches the yearly authentication window and the authentication records, creating a new
 * QueryMainRemoteDataSource for each call. Each response's result code is mapped onto the matching
 * view method. Every view call goes through a null-safe reference, so a response that arrives
 * while mView is null is silently dropped.
 */
package com.calvatix.socialsecurity.modulequery.flow.authenticate

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity.modulequery.data.bean.AuthCycle
import com.calvatix.socialsecurity.modulequery.data.bean.AuthRecord
import com.calvatix.socialsecurity.modulequery.data.source.QueryMainRemoteDataSource

class AuthPresenter : BaseMvpPresenterImpl<AuthContact.View>(), AuthContact.Presenter {

    override fun queryAuthTime() {
        val mainRemoteDataSource = QueryMainRemoteDataSource()
        val observer = HttpObserver<ResponseEntity<AuthCycle>>(mView?.context, false) { response ->
            when (response.resultCode) {
                0 -> {
                    mView?.showAuthTime(response.data)
                }
                // Result code 3012 means the user has not joined authentication. It is not treated
                // as an error, so it gets its own view method.
                3012 -> {
                    // 未认证的用户
                    mView?.showNotAuthUser()
                }
                else -> {
                    mView?.showAuthTimeError(response.getApiExceptionMessage())
                }
            }
        }
        mainRemoteDataSource.queryAuthTime(observer)
    }

    override fun loadAuthRecords() {
        val mainRemoteDataSource = QueryMainRemoteDataSource()
        val observer = HttpObserver<ResponseEntity<Map<String, ArrayList<AuthRecord>>>>(mView?.context, false) { response ->
            when (response.resultCode) {
                0 -> {
                    mView?.showAuthList(response.data)
                }
                else -> {
                    // Unlike queryAuthTime, every nonzero code here goes to the view's general
                    // showError, using the message taken from the response.
                    mView?.showError(response.getApiExceptionMessage())
                }
            }
        }
        mainRemoteDataSource.loadAuthRecords(observer)
    }

}
