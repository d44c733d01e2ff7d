/*
 * Callback interface that receives the outcome of an authentication check, as a message plus a map
 * of post fields.
 */
package com.calvatix.dolphin.module_route

import android.support.v4.util.ArrayMap

interface RecognizeInterface {

    /**
     * 认证通过
     * massage : 提示
     */
    fun activeSucceed(massage: String, postBody: ArrayMap<String, Any>)


    /**
     * 认证不通过
     */
    fun activeFail(massage: String, postBody: ArrayMap<String, Any>)


}
