/*
 * Holds redefined attributes in one shared map keyed by relevance id; adding with an existing id
 * replaces the earlier entry, and entries stay until removed or cleared.
 */
package com.calvatix.socialsecurity.module_onlinebid.view.dynamicform

import android.support.v4.util.ArrayMap
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean

/**
 * description：按关联 id 存储重新定义的属性信息
 */
object RedefineStore {

    val redefineMap = ArrayMap<Long, AttributeInfoBean>()

    fun addRedefineStore(relevanceId: Long, redefineAttributeInfo: AttributeInfoBean) {
        redefineMap[relevanceId] = redefineAttributeInfo
    }

    fun removeRedefineStore(relevanceId: Long) {
        redefineMap.remove(relevanceId)
    }

    fun clear() {
        redefineMap.clear()
    }
}
