/*
 * One request that sets a password from the given map.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import io.reactivex.Observer;

public interface ISettingPasswordBiz {

    /**
     * Takes a raw ArrayMap, so key and value types are not checked at compile time.
     */
    void setPassword(ArrayMap params, Observer<Object> observer);

}
