package com.alratec.module.framework.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The dots under a banner: one per page, the current one drawn with the selected drawable.
 */
public class GroupLocation extends LinearLayout {
    private int selectedRes;
    private int normalRes;

    public GroupLocation(Context context) {
        this(context, null);
    }

    public GroupLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Adds count dots, the first one selected. */
    public void initPoints(int count, @DrawableRes int selectedRes, @DrawableRes int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        // 3dp on each side gives 6dp between dots; at density 2 that is 6px per side.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        // Dots are appended after any dots already in the layout.
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(point, params);
        }
        // The dots get their images only here; until then they show nothing.
        selectPoint(0);
    }

    /** Selects the dot of page position (positions past the last dot wrap around). */
    public void selectPoint(int position) {
        int count = getChildCount();
        // With no dots there is nothing to select, and this also avoids a modulo by zero.
        if (count == 0) {
            return;
        }
        // position % count wraps: with 5 dots, position 7 selects index 2. A negative position
        // selects no dot.
        for (int i = 0; i < count; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == position % count ? selectedRes : normalRes);
        }
    }
}
