/*
 * Adapts RecyclerScrollListener.OnFirstItemDistanceListener to SalerHomepageActivity. The
 * constructor captures a button, a state int, three text/icon pairs and three more drawables. On
 * each first-item distance callback, these are passed to activity.updateTitleBarAlpha along with
 * the distance, totalDistance and offsetY received. Its only state is these final references, so
 * each scroll event hands over the same views and drawables.
 */
package com.alratec.module.homepage.activity;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;

public final class SalerHomepageActivityScrollListener
        implements RecyclerScrollListener.OnFirstItemDistanceListener {
    /**
     * This activity does the actual work. The listener keeps a reference to it for as long as the
     * listener itself is held.
     */
    private final SalerHomepageActivity activity;
    private final ImageButton button;
    private final int state;
    private final TextView firstText;
    private final Drawable firstIcon;
    private final TextView secondText;
    private final Drawable secondIcon;
    private final TextView thirdText;
    private final Drawable thirdIcon;
    private final Drawable fourthDrawable;
    private final Drawable fifthDrawable;
    private final Drawable sixthDrawable;

    /**
     * Every argument is stored exactly as given, with no checks.
     */
    public SalerHomepageActivityScrollListener(SalerHomepageActivity activity, ImageButton button, int state,
                                               TextView firstText, Drawable firstIcon, TextView secondText, Drawable secondIcon, TextView thirdText, Drawable thirdIcon, Drawable fourthDrawable, Drawable fifthDrawable, Drawable sixthDrawable) {
        this.activity = activity;
        this.button = button;
        this.state = state;
        this.firstText = firstText;
        this.firstIcon = firstIcon;
        this.secondText = secondText;
        this.secondIcon = secondIcon;
        this.thirdText = thirdText;
        this.thirdIcon = thirdIcon;
        this.fourthDrawable = fourthDrawable;
        this.fifthDrawable = fifthDrawable;
        this.sixthDrawable = sixthDrawable;
    }

    @Override
    public final void onFirstItemDistance(int distance, int totalDistance, int offsetY) {
        // The captured values go first, in constructor order, then the three scroll values from
        // the callback. This order must match updateTitleBarAlpha's parameter list.
        activity.updateTitleBarAlpha(button, state, firstText, firstIcon, secondText, secondIcon, thirdText, thirdIcon, fourthDrawable, fifthDrawable, sixthDrawable, distance, totalDistance, offsetY);
    }
}
