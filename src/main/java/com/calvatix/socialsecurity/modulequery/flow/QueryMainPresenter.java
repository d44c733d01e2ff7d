/*
 * Fetches data for the query home screen through QueryMainRemoteDataSource and hands it to the
 * attached view. Each call returns early when no view is attached, then passes a callback that
 * checks the response. Result code 0 delivers the data, any other code shows an error message, and
 * a null response or code does nothing.
 */
package com.calvatix.socialsecurity.modulequery.flow;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.modulequery.data.source.QueryMainRemoteDataSource;

import kotlin.Unit;

public class QueryMainPresenter extends BaseMvpPresenterImpl<QueryMainContact.View> implements QueryMainContact.Presenter {

    @Override
    public void loadInsuranceTypeChoice(int type) {
        if (getMView() == null) {
            return;
        }
        new QueryMainRemoteDataSource().loadInsuranceTypeChoice(type, new HttpObserver<>(getMView().getContext(), false, didStartListener -> {
            // The view is checked again here because it may have detached while the request was
            // running.
            if (didStartListener != null && didStartListener.getResultCode() != null) {
                if (getMView() != null) {
                    if (didStartListener.getResultCode() == 0) {
                        getMView().showCategoryCategories(didStartListener.getData());
                    } else {
                        getMView().showError(ExtensionsKt.getApiExceptionMessage(didStartListener), false);
                    }
                }
            }
            // The callback is a Kotlin function returning Unit, so Java must return Unit.INSTANCE.
            return Unit.INSTANCE;
        }));
    }

    @Override
    public void loadMeBindWhoList() {
        if (getMView() == null) {
            return;
        }
        new QueryMainRemoteDataSource().loadMeBindWhoList(new HttpObserver<>(getMView().getContext(), true,entity -> {
            if (entity != null && entity.getResultCode() != null) {
                if (getMView() != null) {
                    // Unlike the category call, success here also requires non-null data,
                    // otherwise the error path runs.
                    if (entity.getResultCode() == 0 && entity.getData() != null) {
                        getMView().showChooseQueryMain(entity.getData());
                    } else {
                        getMView().showError(ExtensionsKt.getApiExceptionMessage(entity), false);
                    }
                }
            }
            return Unit.INSTANCE;
        }));
    }
}
