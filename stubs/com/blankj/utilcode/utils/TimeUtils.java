// Stand-in for blankj utilcode 1.x TimeUtils: parses a time string to epoch milliseconds.
package com.blankj.utilcode.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {

    private TimeUtils() {
    }

    /** The time in ms, or -1 when the text does not parse. */
    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }
}
