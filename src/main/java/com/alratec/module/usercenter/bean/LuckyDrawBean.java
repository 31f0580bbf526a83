/*
 * Describes a lucky draw and keeps its counts as raw strings. Two getters turn those strings into
 * ints and return 0 when a count is null, empty or not a valid integer.
 */
package com.alratec.module.usercenter.bean;

import android.text.TextUtils;

public class LuckyDrawBean {
    /**
     * guid :
     * name :
     * startDate :
     * endDate :
     * lotteryCount : 1
     */

    public String guid;
    public String name;
    public String startDate;
    public String endDate;
    public String lotteryCount;
    public String drawLotteryCount;
    public String darwUrl;

    public int getDrawLotteryCount() {
        if (!TextUtils.isEmpty(drawLotteryCount)) {
            try {
                // "3" gives 3. "3.0" or "abc" throws, prints the trace and falls through to 0
                // below.
                return Integer.parseInt(drawLotteryCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Same parsing as getDrawLotteryCount, applied to lotteryCount.
     */
    public int getLotteryCount() {
        if (!TextUtils.isEmpty(lotteryCount)) {
            try {
                return Integer.parseInt(lotteryCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
}
