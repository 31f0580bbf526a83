package com.alratec.module.framework.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them (strings in a given pattern): parse, format and differences.
 * Unparsable text gives null (parse) or "" (format).
 */
public class DateUtils2 {

    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A new format is made on each call because SimpleDateFormat is not thread-safe.
            // Parsing is lenient, so out-of-range fields roll over and text after the pattern is
            // ignored.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Calendar parseCalendar(String text, String pattern) {
        Date date = parseDate(text, pattern);
        if (date == null) {
            return null;
        }
        // The calendar uses the default time zone, like the parse.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatCalendar(Calendar calendar, String pattern) {
        return calendar == null ? "" : formatDate(calendar.getTime(), pattern);
    }

    /** Minutes from start to end, both in pattern ("24:00" counts as the end of the day); 0 if either is unparsable. */
    public static int diffMinutes(String start, String end, String pattern) {
        Date from = parseDate(start, pattern);
        Date to = parseDate(end, pattern);
        if (from == null || to == null) {
            return 0;
        }
        // Truncates toward zero and goes negative when end is before start. With "HH:mm", "08:30"
        // to "24:00" gives 930.
        return (int) ((to.getTime() - from.getTime()) / 60000L);
    }

    /** Milliseconds since date. */
    public static long timeSince(Date date) {
        // date must not be null. A future date gives a negative value.
        return System.currentTimeMillis() - date.getTime();
    }
}
