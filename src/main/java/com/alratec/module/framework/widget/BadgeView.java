/*
 * Turns a count string into a round red badge that shows the number and hides itself when there is
 * no count.
 */
package com.alratec.module.framework.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A red badge with a count of new items; hidden when there is none, "99+" above 99.
 */
public class BadgeView extends AppCompatTextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius far larger than the view rounds the ends fully, giving a pill or circle around
        // short text.
        background.setCornerRadius(100);
        setBackground(background);
        setVisibility(GONE);
    }

    public void setBadgeCount(String count) {
        int value;
        try {
            // Null, empty, non-numeric, zero and negative text all end as a hidden badge; " 5 "
            // shows 5 after the trim, and 150 shows "99+".
            value = TextUtils.isEmpty(count) ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            setVisibility(GONE);
        } else {
            setText(value > 99 ? "99+" : String.valueOf(value));
            setVisibility(VISIBLE);
        }
    }
}
