package com.alratec.module.homepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseActivity;

/**
 * Colours of the channel home pages' title bars, which fade from transparent over the header
 * image to white as the list scrolls.
 */
public class ColorUtils {

    /**
     * The colour that lies fraction (0 to 1) of the way from "from" to "to", each ARGB channel
     * apart. For example 0x00000000 to 0xFFFFFFFF at 0.5 gives 0x7F7F7F7F.
     */
    public static int blendColor(int from, int to, float fraction) {
        // fraction must stay within 0 to 1, because the channels are not clamped. The casts
        // truncate: 255 × 0.5 = 127.5 gives 127.
        int alpha = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int red = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int green = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int blue = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * A filled rectangle of the colour with corners of radiusDp dp.
     */
    public static GradientDrawable createRoundDrawable(Context context, int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Converting dp to px keeps the corners the same size on every screen density.
        drawable.setCornerRadius(SizeUtils.dp2px(context, radiusDp));
        return drawable;
    }

    /**
     * transparent: the bar lies over the header image, so the status bar keeps white icons;
     * otherwise the bar is white and the status bar gets dark icons.
     */
    public static void setStatusBarStyle(BaseActivity activity, boolean transparent) {
        // The flag passed is the inverse: a transparent bar gives false.
        activity.setTranslucentForView(!transparent);
    }

    /**
     * dark: the status bar lies over a dark header (white icons), as setStatusBarStyle.
     */
    public static void setStatusBarDarkMode(BaseActivity activity, boolean dark) {
        // A dark header means the same thing as a transparent bar.
        setStatusBarStyle(activity, dark);
    }
}
