/*
 * Contract for presenters that hold a view between attachView and detachView.
 */
package com.calvatix.socialsecurity.module_common.base

interface BaseMvpPresenter<V : BaseMvpView> {

    fun attachView(view: V)

    fun detachView()
}
