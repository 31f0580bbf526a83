/*
 * A TabLayout whose three constructors each set the scrollable tab minimum width to a quarter of
 * the screen width. They do this by writing a private TabLayout field through reflection.
 */
package com.alratec.module.tour.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScrollableTabLayout extends TabLayout {
    private static final int VISIBLE_TAB_COUNT = 4;
    private static final String MIN_WIDTH_FIELD_NAME = "mScrollableTabMinWidth";

    public ScrollableTabLayout(Context context) {
        super(context);
        setScrollableTabMinWidth();
    }

    public ScrollableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollableTabMinWidth();
    }

    public ScrollableTabLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScrollableTabMinWidth();
    }

    private void setScrollableTabMinWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Uses integer division of the screen width in pixels. For example, a 1080 px wide screen
        // gives 270 px per tab, so four tabs at that minimum fill the width before scrolling.
        int tabWidth = dm.widthPixels / VISIBLE_TAB_COUNT;

        try {
            // If this private field is missing or cannot be written, the error is printed and
            // TabLayout keeps its own minimum width.
            Field field = TabLayout.class.getDeclaredField(MIN_WIDTH_FIELD_NAME);
            field.setAccessible(true);
            field.set(this, tabWidth);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
