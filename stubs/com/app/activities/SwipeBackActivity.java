// Stand-in for and_swipeback's SwipeBackActivity (the in-tree com.app.activities copy lacks it): a drag from the left edge slides the screen away and finishes it.
package com.app.activities;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackActivity extends AppCompatActivity implements SlideBackable {

    private static final int EDGE_DP = 20;
    private static final int SHADOW_DP = 12;

    private boolean tracking;
    private boolean sliding;
    private float downX;
    private ShadowView shadow;

    @Override
    public boolean supportSlideBack() {
        return SlideBackConfig.supportSlideBack;
    }

    @Override
    public boolean canBeSlideBack() {
        return ActivityStack.getPreviousActivity() != null;
    }

    @Override
    public Activity getSlideActivity() {
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!supportSlideBack() || getSlideActivity() == null) {
            return super.dispatchTouchEvent(event);
        }
        float density = getResources().getDisplayMetrics().density;
        View content = contentView();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = event.getX() < EDGE_DP * density && content != null && canBeSlideBack();
                sliding = false;
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && !sliding && event.getX() - downX > ViewConfiguration.get(this).getScaledTouchSlop()) {
                    sliding = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (sliding) {
                    moveContent(content, Math.max(0, event.getX() - downX), (int) (SHADOW_DP * density));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    tracking = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && content.getTranslationX() > content.getWidth() / 3f) {
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        moveContent(content, 0, (int) (SHADOW_DP * density));
                    }
                    return true;
                }
                tracking = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private View contentView() {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        return decor.getChildCount() > 0 ? decor.getChildAt(0) : null;
    }

    private void moveContent(View content, float x, int shadowWidth) {
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        if (shadow == null) {
            shadow = new ShadowView(this);
            decor.addView(shadow, new FrameLayout.LayoutParams(shadowWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        content.setTranslationX(x);
        shadow.setTranslationX(x - shadowWidth);
        shadow.setVisibility(x > 0 ? View.VISIBLE : View.GONE);
    }
}
