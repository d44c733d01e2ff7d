/*
 * Fetches a year's authentication records from the remote foundation API. loadAuthenticateRecord
 * builds a RecognizeService against RecognizeDelegate's base URL, passes the delegate's token and
 * the year, and hands the call to ApiManager.toSubscribe so the caller's observer receives the
 * response.
 */
package com.calvatix.socialsecurity_recognize.data.source

import com.calvatix.socialsecurity.module_common.bean.AgentMember
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.ApiManager
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.AuthenticateDataSource
import com.calvatix.socialsecurity_recognize.data.service.RecognizeService

import io.reactivex.Observer

import java.util.ArrayList

class RemoteAuthenticateDataSource : AuthenticateDataSource {

    override fun loadAuthenticateRecord(year: String,
        observer: Observer<ResponseEntity<ArrayList<AgentMember>>>
    ) {
        // baseUrl!! throws right away if RecognizeDelegate has no base URL, before any request is
        // made or any observer callback runs; the token is passed as is without a check.
        ApiManager.toSubscribe(
            ApiManager.createService(
                "${RecognizeDelegate.INSTANCE.baseUrl!!}/foundation/v1.1/mobile/",
                RecognizeService::class.java
            )
                .loadAuthenticateRecord(RecognizeDelegate.INSTANCE.token, year), observer)
    }
}
