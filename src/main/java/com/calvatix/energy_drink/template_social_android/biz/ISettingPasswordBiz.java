/*
 * Declares setting a password from a parameter map, with the outcome passed to an Observer of
 * Object.
 */
package com.calvatix.energy_drink.template_social_android.biz;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;

public interface ISettingPasswordBiz extends IBaseBiz{

    /**
     * The map has no type arguments, so keys and values of any type compile.
     */
    void setPassword(ArrayMap params, Observer<Object> callback);

}
