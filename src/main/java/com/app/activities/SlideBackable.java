/*
 * Lets an activity report whether slide-back is supported and currently allowed, and return
 * itself.
 */
package com.app.activities;

import android.app.Activity;

public interface SlideBackable {
    /**
     * 是否支持滑动返回
     */
    boolean supportSlideBack();

    /**
     * 是否能进行滑动返回
     */
    boolean canBeSlideBack();

    Activity getSlideActivity();
}
