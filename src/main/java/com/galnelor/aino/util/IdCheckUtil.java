/*
 * Validates an 18-character ID number in three steps. First comes the format regex, then a strict
 * parse of characters 6 to 13 as a yyyyMMdd date, then the weighted-sum check character.
 */
package com.galnelor.aino.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 18位身份证号校验
 */
public class IdCheckUtil {

    private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 前17位为数字、出生日期有效、第18位校验码正确时返回true
     */
    public static boolean IDCardValidate(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient, so impossible dates such as a 13th month are rejected rather than rolled
        // over.
        format.setLenient(false);
        try {
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHT[i];
        }
        // The sum mod 11 indexes CHECK_CODE. For example, a sum of 24 gives index 2, and a
        // lowercase x is upper-cased before comparing.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODE[sum % 11];
    }
}
