/*
 * Checks form attribute values against each attribute's regular string, which either names a
 * special bank-card or ID-card check or is compiled as a regex that must match the whole value.
 */
package com.calvatix.socialsecurity.module_onlinebid.utils

import android.text.TextUtils
import com.calvatix.socialsecurity.module_common.util.RegxUtil
import com.calvatix.socialsecurity.module_common.util.log.L
import com.calvatix.socialsecurity.module_onlinebid.bean.AttributeInfoBean
import java.util.regex.Pattern

/**
 * description：校验工具类
 */
object ValidateUtil {

    /**
     * 校验正则信息
     */
    fun regularValidate(attributeInfo: AttributeInfoBean?): Boolean {
        val regular = attributeInfo?.regular
        L.d("${attributeInfo?.attributeName} -> regx -> $regular")

        // An attribute with an empty regular passes, and so does a null attribute, because its
        // regular is then null.
        return if (TextUtils.isEmpty(regular)) true
        else when {
            "xiajin_bank" == regular -> RegxUtil.checkBankCard(attributeInfo!!.attributeValue)//银行卡
            "xiajin_idnumber" == regular -> IdentityUtils.checkIDCard(attributeInfo!!.attributeValue)//身份证
            else -> Pattern.compile(regular!!).matcher(attributeInfo?.attributeValue).matches()
        }
    }

    /**
     * 判断是否为身份证
     */
    fun isIdNumber(inputId: String): Boolean = if (TextUtils.isEmpty(inputId)) false else {
        // Accepts 15 or 18 digits, or 17 digits followed by a digit or X in either case; for
        // example, 17 digits plus x matches.
        val regex = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$"
        Pattern.compile(regex).matcher(inputId).matches()
    }
}
