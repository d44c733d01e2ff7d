/*
 * Validates an 18-character ID number in one pass: a regular-expression check of its shape, then a
 * weighted digit sum compared against its check character.
 */
package com.calvatix.socialsecurity.module_onlinebid.utils;

/**
 * 居民身份证号码校验（GB 11643，18 位，末位为 ISO 7064 MOD 11-2 校验码）
 */
public class IdentityUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 17 位数字加一位校验码（数字或 X/x），且校验码与前 17 位算出的一致
     */
    public static boolean checkIDCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // For example, a sum of 167 gives 167 % 11 = 2, so the last character must be X or x.
        // Every digit is at most 9 and the weights add up to 100, so the sum is at most 900 and
        // cannot overflow.
        return CHECK_CODES[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }
}
