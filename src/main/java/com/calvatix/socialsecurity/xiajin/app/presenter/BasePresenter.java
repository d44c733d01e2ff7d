/*
 * Gives presenters a destroy hook that does nothing unless overridden.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

public class BasePresenter {

    public void destroy() {
    }

}
