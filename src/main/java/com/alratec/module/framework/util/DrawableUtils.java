package com.alratec.module.framework.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.utils.SizeUtils;

/**
 * Backgrounds of the price and product tags: rounded rectangles drawn in code.
 */
public class DrawableUtils {

    /** A rounded rectangle with a 1px border of strokeColor, filled with fillColor. */
    public static GradientDrawable createTwoColorDrawable(Context context, int strokeColor, int fillColor, int radius) {
        // radius and the 1px stroke are in pixels; context is not read.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(1, strokeColor);
        return drawable;
    }

    /** A tag outline: a 1px border in color (#rrggbb), no fill, 2dp corners. */
    public static GradientDrawable createOutlineDrawable(Context context, String color) {
        // parseColor also accepts #aarrggbb and throws IllegalArgumentException for an unknown
        // color string.
        return createTwoColorDrawable(context, Color.parseColor(color), Color.TRANSPARENT, SizeUtils.dp2px(context, 2));
    }
}
