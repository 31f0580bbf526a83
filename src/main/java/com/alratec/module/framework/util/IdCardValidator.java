package com.alratec.module.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks a resident identity card number: 18 characters (17 digits and a check digit, 0-9 or X)
 * with a real birth date and the right check digit.
 */
public class IdCardValidator {
    /**
     * One weight for each of the first 17 digits.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_DIGITS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isValid(String idCard) {
        // A lower-case x is accepted and upper-cased before the check.
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing, so impossible dates such as 19990230 fail.
        format.setLenient(false);
        try {
            // Characters 6 to 13 are the birth date as yyyyMMdd.
            format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 picks the required check digit, e.g. remainder 2 requires 'X'.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_DIGITS[sum % 11];
    }
}
