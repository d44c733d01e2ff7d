/*
 * Gives presenters an onDestroy hook that does nothing by default.
 */
package com.calvatix.energy_drink.template_social_android.presenter;

public class BasePresenter {

    public void onDestroy() {
    }


}
