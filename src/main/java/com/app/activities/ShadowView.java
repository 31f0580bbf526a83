/*
 * Paints a horizontal gradient over the view's full measured area, transparent at the left and
 * darkening toward the right.
 */
package com.app.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

class ShadowView extends View {

    private Drawable shadow;

    public ShadowView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable is built once and reused, and its bounds are reset on every draw so that it
        // follows size changes.
        if (shadow == null) {
            shadow = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.TRANSPARENT, 0x17000000, 0x43000000});
        }
        shadow.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        shadow.draw(canvas);
    }
}
