/*
 * Package-private animation helpers: shared single instances of common interpolators, and linear
 * interpolation between two values for a given fraction.
 */
package com.alratec.module.framework.view;

import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

class InterpolatorUtils {

    static final Interpolator linearInterpolator = new LinearInterpolator();
    static final Interpolator fastOutLinearInInterpolator = new FastOutLinearInInterpolator();
    static final Interpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    static final Interpolator linearOutSlowInInterpolator = new LinearOutSlowInInterpolator();
    static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Linearly interpolates between startValue and endValue by fraction.
     */
    static int lerp(int startValue, int endValue, float fraction) {
        // Rounds the offset rather than the sum: lerp(10, 20, 0.25f) gives 10 + round(2.5) = 13.
        // Fractions outside 0 to 1 extrapolate past the ends.
        return startValue + Math.round(fraction * (endValue - startValue));
    }

    static float lerp(float startValue, float endValue, float fraction) {
        // Unrounded variant, so lerp(10f, 20f, 0.25f) is 12.5.
        return startValue + (fraction * (endValue - startValue));
    }
}
