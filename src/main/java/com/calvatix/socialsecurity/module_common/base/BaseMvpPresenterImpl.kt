/*
 * Stores the view in mView, null before attachView and after detachView.
 */
package com.calvatix.socialsecurity.module_common.base

open class BaseMvpPresenterImpl<V : BaseMvpView> : BaseMvpPresenter<V> {


    var mView: V? = null
        protected set

    override fun attachView(view: V) {
        mView = view
    }

    override fun detachView() {
        mView = null
    }

}
