/*
 * Presents the main flow using a remote config data source. Each load method first checks that the
 * delegate has a base URL; if it does not, it shows an error and stops. Otherwise it issues a
 * request through an HttpObserver and routes the result to a view callback. loadAuthTimeByCounty
 * and loadCxjmUserInfo also return early when there is no view, because they read the place
 * parameters from it.
 */
package com.calvatix.socialsecurity_recognize.flow.main

import android.support.v4.util.ArrayMap

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl
import com.calvatix.socialsecurity.module_common.getApiExceptionMessage
import com.calvatix.socialsecurity.module_common.http.HttpObserver
import com.calvatix.socialsecurity_recognize.RecognizeDelegate
import com.calvatix.socialsecurity_recognize.data.ConfigDataSource
import com.calvatix.socialsecurity_recognize.data.source.RemoteConfigDataSource

class MainPresenter : BaseMvpPresenterImpl<MainContact.View>(), MainContact.Presenter {

    private val configDataSource: ConfigDataSource = RemoteConfigDataSource()

    override fun loadAuthenticateConfig(queryMap: ArrayMap<String, Any?>) {
        if (RecognizeDelegate.INSTANCE.baseUrl == null) {
            mView?.showError("数据获取失败，请返回重试")
            return
        }
        configDataSource.loadAuthenticateConfig(
            queryMap,
            HttpObserver(mView?.context, true, { entity ->
                if (entity.resultCode != 0) {
                    mView?.showMessage(entity.getApiExceptionMessage() ?: "未知错误，请稍后重试")
                } else {
                    mView?.authenticateConfigLoaded(entity.data)
                }
            })
        )
    }

    override fun loadAuthTimeByCounty() {
        if (mView == null) {
            return
        }

        if (RecognizeDelegate.INSTANCE.baseUrl == null) {
            mView?.showError("数据获取失败，请返回重试")
            return
        }

        configDataSource.loadAuthTimeByCounty(
            mView!!.loadPlace(),
            HttpObserver(mView?.context, true, { authTime ->
                mView?.showAuthTime(authTime)
            })
        )
    }

    override fun loadCxjmUserInfo() {
        if (mView == null) {
            return
        }

        if (RecognizeDelegate.INSTANCE.baseUrl == null) {
            mView?.showError("数据获取失败，请返回重试")
            return
        }

        val map = ArrayMap<String, Any?>()
        // The encrypted id number takes precedence, so the plain idNumber key is added only when
        // idNumberEnc is null, and exactly one of the two keys is sent.
        if (RecognizeDelegate.INSTANCE.currentUser?.idNumberEnc != null) map["idNumberEnc"] = RecognizeDelegate.INSTANCE.currentUser?.idNumberEnc
        else map["idNumber"] = RecognizeDelegate.INSTANCE.currentUser?.idNumber
        map["userName"] = RecognizeDelegate.INSTANCE.currentUser?.userName
        // Place entries are added last, so a place key named idNumberEnc, idNumber or userName
        // would overwrite the value set above.
        map.putAll(mView!!.loadPlace().toList())
        configDataSource.loadCxjmUserInfo(
            map,
            HttpObserver(mView?.context, true, { cxjmUerInfo ->
                if (cxjmUerInfo.resultCode == 0) {
                    mView?.forwardByUserLevel(cxjmUerInfo.data)
                } else if (cxjmUerInfo.resultCode == 3012) {
                    mView?.forwardByUserLevel(null)
                } else {
                    mView?.showError(cxjmUerInfo.getApiExceptionMessage())
                }
            })
        )
    }


}
