/*
 * Validates an 18-character ID number in one static call that checks format, birth date and check
 * character in turn, returning false at the first failure.
 */
package com.calvatix.socialsecurity.module_reletive.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验（18 位，第二代居民身份证）
 */
public class IdentityUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验身份证号：17 位数字加校验位（数字或 X），出生日期真实存在且不晚于今天，校验位与前 17 位的加权和相符。
     */
    public static boolean checkIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Uppercasing lets a lowercase x check character pass.
        String id = idCard.trim().toUpperCase();
        if (!id.matches("[1-9]\\d{16}[0-9X]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects a date such as 19990230 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date birthday = format.parse(id.substring(6, 14));
            if (birthday.after(new Date()) || birthday.before(format.parse("19000101"))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be 'X'.
        return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }
}
