// Stand-in for and_swipeback's global switch (the app's com.slideback.core.SlideBackConfig): whether screens may be slid back.
package com.app.activities;

public class SlideBackConfig {
    /** The default of SwipeBackActivity.supportSlideBack(). */
    public static boolean supportSlideBack = true;
}
