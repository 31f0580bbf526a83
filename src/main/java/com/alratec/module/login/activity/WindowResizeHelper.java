/*
 * Resizes a content view to the window's visible area after layout changes, so the soft keyboard
 * does not cover inputs, and reports whether the keyboard is showing. attach builds the helper,
 * which registers a global layout listener on the content view. The root view's visible frame is
 * captured once at construction as the baseline, and each layout pass compares the current visible
 * bottom edge against it.
 */
package com.alratec.module.login.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 处理软键盘弹出时，界面重绘问题，解决输入框遮挡。
 */
public class WindowResizeHelper {
    private int lastVisibleHeight;
    private View contentView;
    private KeyboardStateListener listener;
    private ViewGroup.LayoutParams contentLayoutParams;
    private boolean legacyMode;
    private Rect visibleFrame;

    public static void attach(Activity activity, View contentView, KeyboardStateListener listener) {
        // Below API 18 the visible frame's top is subtracted when computing the new height.
        boolean legacyMode = Build.VERSION.SDK_INT < 18;
        // The instance is not stored; the listener registered on the view tree keeps it reachable.
        new WindowResizeHelper(activity, contentView, legacyMode, listener);
    }

    private WindowResizeHelper(Activity activity, View contentView, boolean legacyMode, KeyboardStateListener listener) {
        this.legacyMode = legacyMode;
        this.listener = listener;
        this.contentView = contentView;
        contentLayoutParams = contentView.getLayoutParams();
        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
        View rootView = activity.getWindow().getDecorView().getRootView();
        visibleFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleFrame);
    }

    private void adjustContentHeight() {
        Rect contentViewFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentViewFrame);
        int newVisibleHeight = contentViewFrame.height();
        // Work runs only when the visible height changes, so the requestLayout below, which
        // triggers another layout pass, does not repeat endlessly.
        if (newVisibleHeight != lastVisibleHeight) {
            // Height is the visible bottom edge: a bottom of 1200 with a top of 50 gives 1200, or
            // 1150 in legacy mode.
            int contentViewHeight = contentViewFrame.bottom;
            if (legacyMode) {
                contentViewHeight -= contentViewFrame.top;
            }
            contentLayoutParams.height = contentViewHeight;
            if (listener != null) {
                // A bottom edge that differs from the one captured at construction is reported as
                // the keyboard being shown.
                if (visibleFrame.bottom != contentViewFrame.bottom) {
                    listener.onStateChanged(KeyboardStateListener.STATE_SHOWN);
                } else {
                    listener.onStateChanged(KeyboardStateListener.STATE_HIDDEN);
                }
            }
            contentView.requestLayout();
            lastVisibleHeight = newVisibleHeight;
        }

    }

    public interface KeyboardStateListener {
        int STATE_SHOWN = 1;
        int STATE_HIDDEN = 0;

        void onStateChanged( int state);
    }
}
