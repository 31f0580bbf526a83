// Stand-in for blankj utilcode 1.x BarUtils: system bar heights from the framework's dimensions.
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.res.Resources;

public class BarUtils {

    private BarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
