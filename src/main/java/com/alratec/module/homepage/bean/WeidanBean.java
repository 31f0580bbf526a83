/*
 * List item holding a deadline in myEndDate and a countdown in mytime, which calcTime refreshes
 * from the current clock.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 底部为你独家定制bean
 */

public class WeidanBean extends ItemData {
    public String title, lineImg, tag, price,
            endDate, lineGuid, settlementPrice;
    public long myEndDate;
    /**
     * Stays -1 until calcTime first runs.
     */
    public long mytime = -1;//倒计时

    public void calcTime() {
        long cxend = myEndDate;
        long current = System.currentTimeMillis();
        // A deadline at or before now gives 0 rather than a negative countdown.
        if (cxend > current) {
            mytime = cxend - current;
        } else {
            mytime = 0;
        }
    }

}
