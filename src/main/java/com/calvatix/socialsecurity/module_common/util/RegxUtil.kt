package com.calvatix.socialsecurity.module_common.util

object RegxUtil {
    /** A bank card number: 15 to 19 digits passing the Luhn check. */
    @JvmStatic
    fun checkBankCard(cardNo: String?): Boolean {
        if (cardNo == null || !cardNo.matches(Regex("\\d{15,19}"))) return false
        var sum = 0
        cardNo.reversed().forEachIndexed { i, c ->
            val d = (c - '0') * (if (i % 2 == 1) 2 else 1)
            sum += if (d > 9) d - 9 else d
        }
        return sum % 10 == 0
    }
}
