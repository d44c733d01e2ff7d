/*
 * Presenter that fetches the common contact list through RelativeMainRouteDataSource and forwards
 * it to the attached view. When the result code is not zero, it shows the server's error message
 * instead.
 */
package com.calvatix.socialsecurity.module_reletive.flow.contact;

import com.calvatix.socialsecurity.module_common.ExtensionsKt;
import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.module_common.http.HttpObserver;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;
import com.calvatix.socialsecurity.module_reletive.data.source.RelativeMainRouteDataSource;

import java.util.ArrayList;

import kotlin.Unit;

public class UsualContactPresenter extends BaseMvpPresenterImpl<UsualContact.View> implements UsualContact.Presenter {

    @Override
    public void loadCommonContactList() {
        // Nothing is requested without an attached view, because the view's context is needed to
        // build the HttpObserver.
        if (getMView() != null) {
            new RelativeMainRouteDataSource()
                    .loadCommonContactList(new HttpObserver<ResponseEntity<ArrayList<ContactInfo>>>(getMView()
                    .getContext(), true, entity -> {
                // The view is checked again inside the callback because it may have detached while
                // the request was running; a response with no result code is ignored.
                if (entity != null && entity.getResultCode() != null && getMView() != null) {
                    if (entity.getResultCode() == 0) {
                        getMView().showContactList(entity.getData());
                    } else {
                        getMView().showError(ExtensionsKt.getApiExceptionMessage(entity), false);
                    }
                }
                return Unit.INSTANCE;
            }));
        }

    }
}
