/*
 * Countdown state for a timed sale. calcTime compares myStartDate and myEndDate with the clock,
 * then stores a status code in mytip and the milliseconds to count down in mytime. Both date
 * fields must hold epoch milliseconds before calcTime is called.
 */
package com.alratec.module.homepage.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class LimitTimeSaleBean extends ItemData {
    public long mytime = -1;// 秒杀时间剩余（毫秒）
    public String mytip = "";// 1-已结束 2-未开始 3-开抢中
    public long myStartDate;
    public long myEndDate;

    public String msgGuid;
    public String msgCategoryGuid;
    public String url;
    public String title;
    public String infoIntroduce;
    public String miniatureFileName;
    public String startDate;
    public String endDate;
    public String isShare;

    public boolean isShare() {
        return !TextUtils.equals("false", isShare) && !TextUtils.equals("0", isShare);
    }

    /**
     * With start 1000, end 5000 and now 3000, mytip becomes "3" and mytime 2000; if less than
     * 1000ms remain, mytip is "1" instead. A now of 500 gives "2" with 500ms until the start, and
     * a now of 6000 gives "1" with 0. An end that is not after the start resets to -1 and an empty
     * tip.
     */
    public void calcTime() {
        long st = myStartDate;
        long et = myEndDate;
        long currTime = System.currentTimeMillis();
        if (et > st) {
            if (et > currTime && st < currTime) {
                mytip = "3";
                mytime = et - currTime;
                if (mytime < 1000) {
                    mytip = "1";
                }
            } else if (et > currTime && st >= currTime) {
                mytip = "2";
                mytime = st - currTime;
            } else {
                mytip = "1";
                mytime = 0;
            }
        } else {
            mytime = -1;
            mytip = "";
        }
    }
}
