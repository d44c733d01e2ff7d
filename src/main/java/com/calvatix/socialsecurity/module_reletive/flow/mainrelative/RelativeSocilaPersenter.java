/*
 * Presenter that requests the two relative lists through RelativeMainRouteDataSource and passes
 * each result to its own view method. Both loads follow the same pattern: a result code of zero
 * delivers the data, any other code shows the server's error message, and a response with no code
 * is ignored.
 */
package com.calvatix.socialsecurity.module_reletive.flow.mainrelative;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_reletive.bean.MeAddWhoEntity;
import com.calvatix.socialsecurity.module_reletive.bean.WhoAddMeEntity;
import com.calvatix.socialsecurity.module_reletive.data.source.RelativeMainDataSource;
import com.calvatix.socialsecurity.module_reletive.data.source.RelativeMainRouteDataSource;

import java.util.ArrayList;

import kotlin.Unit;

public class RelativeSocilaPersenter extends BaseMvpPresenterImpl<RelativeSocilaContact.View> implements
        RelativeSocilaContact.Presenter {

    /**
     * Shared by both loads and replaced with a new data source on each call; it is typed as the
     * RelativeMainDataSource interface.
     */
    RelativeMainDataSource dataSource;

    @Override
    public void loadMeAddWhoList() {
        dataSource = new RelativeMainRouteDataSource();

        // Requires an attached view, because its context is read immediately to build the
        // HttpObserver.
        dataSource.loadMeAddWhoList(new HttpObserver<ResponseEntity<ArrayList<MeAddWhoEntity>>>(getMView()
                .getContext(), false, entity -> {
            // The view is checked again inside the callback, as it may have detached before the
            // response came back.
            if (entity != null && entity.getResultCode() != null && getMView() != null) {
                if (entity.getResultCode() == 0) {
                    getMView().showMeAddWhoList(entity.getData());
                } else {
                    getMView().showError(ExtensionsKt.getApiExceptionMessage(entity), false);
                }
            }
            return Unit.INSTANCE;
        }));
    }

    @Override
    public void loadWhoAddmeList() {
        dataSource = new RelativeMainRouteDataSource();

        // Runs independently of loadMeAddWhoList; nothing here orders the two responses, so the
        // view must handle either one arriving first.
        dataSource.loadWhoAddMeList(new HttpObserver<ResponseEntity<ArrayList<WhoAddMeEntity>>>(getMView()
                .getContext(), false, entity -> {
            if (entity != null && entity.getResultCode() != null && getMView() != null) {
                if (entity.getResultCode() == 0) {
                    getMView().showWhoAddMeList(entity.getData());
                } else {
                    getMView().showError(ExtensionsKt.getApiExceptionMessage(entity), false);
                }
            }
            return Unit.INSTANCE;
        }));
    }
}
