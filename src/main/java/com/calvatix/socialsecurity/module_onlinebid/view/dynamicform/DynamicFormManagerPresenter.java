/*
 * Presenter for the dynamic form screen; it adds nothing to BaseMvpPresenterImpl beyond
 * implementing the contract.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform;

import com.calvatix.socialsecurity.module_common.base.BaseMvpPresenterImpl;

public class DynamicFormManagerPresenter extends BaseMvpPresenterImpl<DynamicFormManagerContact.View>
        implements DynamicFormManagerContact.Presenter{


}
