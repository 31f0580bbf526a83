/*
 * Colours the status bar. On API 21 and up it sets the window's status bar color. On API 19 and 20
 * it puts a coloured view of status-bar height into the content container, using the default shade
 * color when the color is UNSET_COLOR.
 */
package com.alratec.module.framework.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class StatusBarUtil {
    /**
     * Android 4.4 上实现状态栏阴影效果的默认颜色
     */
    private static final int DEFAULT_SHADE_COLOR = Color.parseColor("#20000000");

    private static final int UNSET_COLOR = -1;

    /**
     * 设置状态栏颜色：
     * Android5.0以上 设置状态栏颜色
     * Android4.4 设置状态栏阴影
     *
     * @param color    要设置的颜色
     */
    @TargetApi(value = 21)
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passing UNSET_COLOR leaves the system color as it is on API 21 and up.
            if (color != UNSET_COLOR) {
                activity.getWindow().setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int statusColor = DEFAULT_SHADE_COLOR;
            ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
            statusColor = (color == UNSET_COLOR) ? statusColor : color;
            //避免重新设置
            View curView = contentView.getChildAt(0);
            // A first child exactly as tall as the status bar is taken as the view added by an
            // earlier call and is recoloured, so repeated calls do not stack views.
            if (curView != null && curView.getMeasuredHeight() == getStatusBarHeight(activity)) {
                curView.setBackgroundColor(statusColor);
                return;
            }

            View statusView = new View(activity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusView.setBackgroundColor(statusColor);
            contentView.addView(statusView, lp);
        }
    }

    /**
     * 使用默认颜色
     */
    public static void setStatusBarDefault(Activity activity) {
        setStatusBarColor(activity, UNSET_COLOR);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the dimension is missing, which leaves the height at 0.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }
}
