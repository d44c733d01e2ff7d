/*
 * Exposes an RxJava Function that turns a Boolean ResponseEntity into a Boolean by delegating to a
 * newly created HttpResultFunc on every apply call.
 */
package com.calvatix.socialsecurity_recognize.flow.main.ui.fragment

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity
import com.calvatix.socialsecurity.module_common.http.HttpResultFunc

import io.reactivex.functions.Function

private object NotRetiredUserResultMapper : Function<ResponseEntity<Boolean>, Boolean> {
    override fun apply(t: ResponseEntity<Boolean>) = HttpResultFunc<Boolean>().apply(t)
}
