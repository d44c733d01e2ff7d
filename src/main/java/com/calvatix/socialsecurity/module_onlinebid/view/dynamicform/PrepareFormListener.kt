/*
 * Callback reporting either a prepared attribute to submit or a failure message.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform

import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean

interface PrepareFormListener {

    fun onSuccess(submitAttributeInfo: AttributeInfoBean?)

    fun onFailed(msg: String?)

}
