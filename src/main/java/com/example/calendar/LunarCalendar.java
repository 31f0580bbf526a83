package com.example.calendar;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar calendar names of Gregorian days, on ICU's ChineseCalendar.
 */
public class LunarCalendar {
    private static final String[] DAY_NAMES = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};
    private static final String ZODIACS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /** lunar month * 100 + day of the traditional festivals (Spring, Lantern, Dragon Boat, Qixi, Mid-Autumn, Double Ninth, Laba) */
    private static final int[] FESTIVALS = {101, 115, 505, 707, 815, 909, 1208};

    /** The festival of the day last named by getLunarDayText (lunar month * 100 + day), 0 if none. */
    public int festivalCode;

    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "冬月", "腊月"};

    /**
     * The lunar day of year-month-day (month 1-12; 0 and 13 roll into the neighbouring years),
     * e.g. "初八"; the first day of a lunar month gives the month's name when monthOnFirstDay is set.
     */
    public String getLunarDayText(int year, int month, int day, boolean monthOnFirstDay) {
        Calendar gregorian = Calendar.getInstance();
        // clear() zeroes the time of day, so the date is taken at midnight. Calendar months count
        // from 0, and the lenient default rolls month 0 into December of year - 1 and month 13
        // into January of year + 1.
        gregorian.clear();
        gregorian.set(year, month - 1, day);
        ChineseCalendar lunar = new ChineseCalendar(gregorian.getTime());
        int lunarDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        // ChineseCalendar.MONTH counts from 0, so the eighth month's fifteenth day gives (7 + 1) *
        // 100 + 15 = 815.
        int code = (lunar.get(ChineseCalendar.MONTH) + 1) * 100 + lunarDay;
        // Reset on every call so that a day without a festival never keeps the code of the day
        // named before it.
        festivalCode = 0;
        // A leap month repeats the number of a regular month, so festivals match only in the
        // regular month.
        if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 0) {
            for (int festival : FESTIVALS) {
                if (festival == code) {
                    festivalCode = code;
                }
            }
        }
        if (lunarDay == 1 && monthOnFirstDay) {
            return MONTH_NAMES[lunar.get(ChineseCalendar.MONTH)];
        }
        // DAY_OF_MONTH runs 1 to 30, which maps onto indexes 0 to 29.
        return DAY_NAMES[lunarDay - 1];
    }

    /** The zodiac animal of a (Gregorian) year, e.g. 2020 → 鼠. */
    public String getYearZodiac(int year) {
        // 2020 gives floorMod(2016, 12) = 0, which is 鼠. floorMod keeps the index at 0 or above
        // for years below 4.
        return String.valueOf(ZODIACS.charAt(Math.floorMod(year - 4, 12)));
    }

    /** The sexagenary name of a (Gregorian) year, e.g. 2020 → 庚子年. */
    public String getYearNote(int year) {
        // 2020 gives stem index 2016 mod 10 = 6 (庚) and branch index 0 (子).
        return "" + STEMS.charAt(Math.floorMod(year - 4, 10)) + BRANCHES.charAt(Math.floorMod(year - 4, 12)) + "年";
    }
}
