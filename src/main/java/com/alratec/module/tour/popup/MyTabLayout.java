/*
 * TabLayout whose constructors each write the parent's private scrollable minimum tab width by
 * reflection. The width is set once at construction, so a later change in screen width does not
 * update it.
 */
package com.alratec.module.tour.popup;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 此类的作用, 就是使TabLayout的标签居中显示,<br/>
 * 反射更改mScrollableTabMinWidth为屏幕宽度的1/4,<br/>
 * 来达到居中效果;</br>
 */

public class MyTabLayout extends TabLayout {

    /**
     * TabLayout标签宽度,为屏幕宽度的1/4
     */
    private static final int VISIBLE_TAB_DIVISOR = 4;

    /**
     * TabLayout标签宽度属性名称
     */
    private static final String SCROLLABLE_TAB_MIN_WIDTH_FIELD = "mScrollableTabMinWidth";

    public MyTabLayout(Context context) {
        super(context);
        applyMinTabWidth();
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMinTabWidth();
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMinTabWidth();
    }

    /**
     * 调整TabLayout标签宽度
     */
    private void applyMinTabWidth() {
        // On a 1080 px wide display this gives 270 px; integer division drops the remainder, so
        // 1081 px also gives 270.
        int minTabWidth = getResources().getDisplayMetrics().widthPixels / VISIBLE_TAB_DIVISOR;
        try {
            // The field must be looked up on TabLayout itself because it is private there. If the
            // library lacks it, the exception is only printed and the default minimum width stays
            // in effect.
            Field field = TabLayout.class.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH_FIELD);
            field.setAccessible(true);
            field.set(this, minTabWidth);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
