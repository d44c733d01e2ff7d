/*
 * Declares the MVP contract for the usual-contacts screen: the presenter loads the common contact
 * list and hands it to the view through showContactList.
 */
package com.calvatix.socialsecurity.module_reletive.flow.contact;

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter;
import com.calvatix.socialsecurity.module_common.base.BaseMvpView;
import com.calvatix.socialsecurity.module_reletive.bean.ContactInfo;

import java.util.ArrayList;

public interface UsualContact {
    interface Presenter extends BaseMvpPresenter<View> {
        void loadCommonContactList();
    }

    interface View extends BaseMvpView {
        void showContactList(ArrayList<ContactInfo> list);
    }
}
