/*
 * Marks a message as read using values from an ArrayMap, and reports a Boolean inside
 * ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.biz;

import android.support.v4.util.ArrayMap;

import com.calvatix.socialsecurity.xiajin.app.bean.ResponseEntity;

import io.reactivex.Observer;

public interface ISystemMessageDetailBiz {

    void markMsgRead(ArrayMap<String, Object> params, Observer<ResponseEntity<Boolean>> observer);

}
