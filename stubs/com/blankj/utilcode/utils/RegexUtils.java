// Stand-in for blankj utilcode 1.x RegexUtils: mobile number, e-mail and Chinese ID card checks.
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final String MOBILE_SIMPLE = "^1\\d{10}$";
    private static final String EMAIL = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
    private static final String ID_CARD15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}$";
    private static final String ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}[0-9Xx]$";

    private RegexUtils() {
    }

    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(MOBILE_SIMPLE, input);
    }

    public static boolean isEmail(CharSequence input) {
        return isMatch(EMAIL, input);
    }

    public static boolean isIDCard15(CharSequence input) {
        return isMatch(ID_CARD15, input);
    }

    public static boolean isIDCard18(CharSequence input) {
        return isMatch(ID_CARD18, input);
    }

    private static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
