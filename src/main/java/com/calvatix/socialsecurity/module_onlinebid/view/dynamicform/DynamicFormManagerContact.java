/*
 * Declares the MVP contract for the dynamic form screen: empty Presenter and View interfaces that
 * only tie it to the common base types.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform;

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenter;
import com.calvatix.socialsecurity.module_common.base.BaseMvpView;

public interface DynamicFormManagerContact {

    interface Presenter extends BaseMvpPresenter<View> {

    }

    interface View extends BaseMvpView {
    }

}
