/*
 * Holds shared category codes and a lookup from keys 0 to 6 to the Chinese names of the query
 * entries, filled by the init block when the object is first accessed.
 */
package com.calvatix.socialsecurity.modulequery

import android.util.SparseArray

object QueryConstants {
    val CATEGORY_PENSION = 1     // 养老
    val CATEGORY_MEDICINE = 3     // 医疗

    /**
     * 查询-险种、类型
     */
    val QUERY_MAIN_CATEGORY = SparseArray<String>()

    init {
        QUERY_MAIN_CATEGORY.put(0, "养老保险")
        QUERY_MAIN_CATEGORY.put(1, "医疗保险")
        QUERY_MAIN_CATEGORY.put(2, "生育保险")
        QUERY_MAIN_CATEGORY.put(3, "工伤保险")
        QUERY_MAIN_CATEGORY.put(4, "失业保险")
        QUERY_MAIN_CATEGORY.put(5, "退休认证")
        QUERY_MAIN_CATEGORY.put(6, "退休金发放")
    }

}
