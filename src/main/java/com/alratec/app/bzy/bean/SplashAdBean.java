/*
 * Holds the splash ad from home/getStartPageAd with every field kept as a string; getShowDuration
 * turns the duration into seconds.
 */
package com.alratec.app.bzy.bean;

import android.text.TextUtils;

/**
 * 闪屏广告（home/getStartPageAd）
 */
public class SplashAdBean {

    public String guid;
    public String img;
    public String appurl;
    public String colorValue;
    public String isCountdown;
    public String showDuration;

    /**
     * Seconds to show the ad; 0 for a missing or non-numeric value.
     */
    public int getShowDuration() {
        if (!TextUtils.isEmpty(showDuration)) {
            try {
                return Integer.parseInt(showDuration);
            } catch (NumberFormatException e) {
                // A value such as "5s" lands here, and the method falls through to return 0.
                e.printStackTrace();
            }
        }
        return 0;
    }
}
