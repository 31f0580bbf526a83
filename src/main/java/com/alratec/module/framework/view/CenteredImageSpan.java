/*
 * Draws an image span vertically centred on its line of text. getSize reports font metrics that
 * make the line as tall as the drawable, and draw shifts the canvas so the drawable sits midway
 * between the line's top and bottom. Both methods read the drawable's current bounds, so those
 * bounds must be set before layout.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        final Drawable d = getDrawable();

        final Rect rect = d.getBounds();

        if (fm != null) {
            final Paint.FontMetricsInt fmTmp = paint.getFontMetricsInt();
            final int fontHeight = fmTmp.bottom - fmTmp.top;
            final int drHeight = rect.bottom - rect.top;

            // With a 40px drawable and a 20px font, top is 15 and bottom is 25, so ascent -25 and
            // descent 15 span exactly the drawable's 40px around the baseline.
            final int top = drHeight / 2 - fontHeight / 4;
            final int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }

        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Centres the drawable in the line box: for a line from 0 to 50 and a 40px drawable,
        // transY is 5.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }
}
