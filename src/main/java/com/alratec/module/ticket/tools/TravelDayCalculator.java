/*
 * Works out how many extra days a trip spans from its duration and its HH:mm departure time. It
 * returns 0 whenever an input is empty or fails to parse.
 */
package com.alratec.module.ticket.tools;

import android.text.TextUtils;

/**
 * 计算时长跨越的天数
 */
public class TravelDayCalculator {

    /**
     *
     * @param durationUnit 1为hhmm，2为minute，3为second
     * @param durationText 时长
     * @param depTime 出发时间（HH:mm）
     * @return 跨越的天数
     */
    public static int calculateDayOffset(String durationUnit, String durationText, String depTime) {
        int dayOffset = 0;
        if(!TextUtils.isEmpty(durationText) && !TextUtils.isEmpty(depTime)) {
            try {
                int totalMinutes = 0;
                if(TextUtils.equals(durationUnit, "1")) {
                    try {
                        // Unit "1" reads the first four characters as hhmm, e.g. "0230" gives 150
                        // minutes; shorter text throws here and leaves 0.
                        String deartureHourStr = durationText.substring(0, 2);
                        String departureMinuteStr = durationText.substring(2, 4);
                        totalMinutes = Integer.parseInt(deartureHourStr) * 60 + Integer.parseInt(departureMinuteStr);
                    } catch(Exception err) {
                        err.printStackTrace();
                    }
                }
                else if(TextUtils.equals(durationUnit, "2")) {
                    totalMinutes = Integer.parseInt(durationText);
                }
                else if(TextUtils.equals(durationUnit, "3")) {
                    // Seconds are cut to whole minutes, e.g. 3599 gives 59; any other unit leaves
                    // totalMinutes at 0.
                    totalMinutes = Integer.parseInt(durationText) / 60;
                }

                int deltaMinutes = totalMinutes - com.alratec.module.framework.util.DateUtils2.diffMinutes(depTime, "24:00", "HH:mm");
                if(deltaMinutes > 0) {
                    // Ceiling division by 1440: a delta of 60 or 1440 gives 1 day, and 1441 gives
                    // 2.
                    dayOffset = deltaMinutes % (24 * 60) == 0 ? deltaMinutes / (24 * 60) : deltaMinutes / (24 * 60) + 1;
                }
            }
            catch(Exception err) {
                err.printStackTrace();
            }
        }
        return dayOffset;
    }
}
