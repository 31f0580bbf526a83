package com.alratec.module.framework.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 为阿拉伯数字辅助工具类
 */
public class ChineseNumbers {

    /**
     * Index is the digit's position counted from the right; the unit repeats every GROUP_SIZE
     * places with 万 and 亿 at the group boundaries, so 13 entries cover numbers of up to 13 digits.
     */
    public static final String[] UNITS = {
            "个", "十", "百", "千", "万", "十", "百", "千", "亿",
            "十", "百", "千", "万"
    };

/* PLEASE ENSURE UNITS SIZE = N*GROUP_SIZE + 1
*  eg. UNITS.length = 9
*         then x*GROUP_SIZE+1 = 9  x == 2
*      UNITS.length = 5
*         then x*GROUP_SIZE+1 = 5  x == 1
* */
    public static final int GROUP_SIZE = 4;

    public static final String[] DIGITS = {
            "零", "一", "二", "三", "四", "五", "六", "七", "八", "九"
    };

    /**
     * 把数字转为汉字
     * @param num 要转换的数字对象
     * @return 汉字的表示形式
     */
    public static String toChinese(long num) {
        return toChinese(num, true);
    }

    public static String toChinese(long num, boolean omitOneTenth) {
        String[] parts = toChineseParts(num, omitOneTenth);
        StringBuffer sb = new StringBuffer(32);
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * 把数字转成汉字（以数组的形式返回），例如：<br>
     * 11 返回 "十一" <br>
     * 110 返回 "一百一十" <br>
     * 1100 返回"一千一百"
     */
    public static String[] toChineseParts(long num, boolean omitOneTenth) {
        // Single digits map straight to DIGITS, so 0 becomes "零"; a negative value would give a
        // negative array index here.
        if (num < 10) {
            return new String[]{DIGITS[(int) num]};
        }

        char[] tmp = String.valueOf(num).toCharArray();
        // Numbers with more digits than there are units yield an empty array rather than a partial
        // reading.
        if (tmp.length > UNITS.length) {
            return new String[0];
        }

        ArrayList<String> result = new ArrayList<>(tmp.length * 2);
        boolean previousZero = false;
        // Walks from the lowest digit up, appending unit then digit, so the list is built back to
        // front and reversed at the end.
        for (int i = tmp.length - 1; i >= 0; i--) {
            char n = tmp[i];
            String currDigit = DIGITS[n - '0'];
            int tempUnitIndex = tmp.length - i - 1;
            String currUnit = UNITS[tempUnitIndex];
            boolean isZero = '0' == n ? true : false;
            boolean isLastZero = false;
            int nextIndex = i + 1;
            if (nextIndex < tmp.length) {
                isLastZero = tmp[nextIndex] == '0' ? true : false;
            }
            // True at the 万 and 亿 positions (index 4, 8, 12), whose unit is kept even when the
            // digit there is zero.
            boolean needLoop = tempUnitIndex%GROUP_SIZE == 0 && tempUnitIndex >= GROUP_SIZE;
            // If the whole group below this boundary was zeros, the last added entry is that
            // group's group unit, which is dropped unless it is 亿 (kept for 万亿); a single 零
            // stands in unless one is already next to it.
            if(needLoop && previousZero) {
                int size = result.size();
                String groupUnit = result.remove(size - 1);
                if(!DIGITS[0].equals(result.get(size - 2))) {
                    result.add(DIGITS[0]);
                }
                if(UNITS[2 * GROUP_SIZE].equals(groupUnit)) {
                    result.add(groupUnit);
                }
            }
            if(needLoop || !isZero) {
                result.add(currUnit);
                previousZero = needLoop;
            }
            // A zero digit is written only when the digit below it is nonzero and this is not a
            // group boundary, so a run of zeros collapses to one 零.
            if(!isZero || (!isLastZero && !needLoop)) {
                result.add(currDigit);
                previousZero = false;
            }
        }
        Collections.reverse(result);
        int lastIdx = result.size() - 1;
        String lastNum = result.get(lastIdx);
        // Drops a trailing 零 or 个, e.g. 10 builds ["一","十","零"] before this step.
        if(DIGITS[0].equals(lastNum) || UNITS[0].equals(lastNum)) {
            result.remove(lastIdx);
        }
        // Turns a leading "一十" into "十", e.g. 11 gives "十一"; with the flag off it stays "一十一".
        if(omitOneTenth) {
            String oneTenth1 = result.get(0);
            String oneTenth2 = result.get(1);
            if (oneTenth1.equals(DIGITS[1]) && oneTenth2.startsWith(UNITS[1])) {
                result.remove(0);
            }
        }
        return result.toArray(new String[0]);
    }

}
