package com.alratec.module.share;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 缩放的实现
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    /**
     * At rest a page is at scale 1.0; the centred page grows toward 1.2.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 1.2f;

    @Override
    public void transformPage(View view,float position) {
        //view 当前显示的view
        //float position 当前显示的页state
        if (position <= 1) { // [-Infinity,1]
            // Scale the page (between MIN_SCALE and MAX_SCALE)
            // 动态计算view的缩放，1 - Math.abs(position)
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            // Shifts the page a few pixels toward the centre, 2·scale, at most 2.4.
            if(position > 0){//(0,1]
                view.setTranslationX(-scaleFactor * 2);
            }else if(position < 0){//[-Infinity,0)
                view.setTranslationX(scaleFactor * 2);
            }
            view.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }
    }
}
