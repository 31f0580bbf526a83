package com.example.calendar.custom;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A smaller size for part of a text (e.g. the "起" after a price) that, with Gravity.CENTER, sits
 * centred on the height of the surrounding larger text instead of on its baseline.
 */
public class CustomAbsoluteSizeSpan extends AbsoluteSizeSpan {
    private final TextView textView;
    private final int gravity;

    public CustomAbsoluteSizeSpan(String spanText, String wholeText, TextView textView, int gravity, int size, boolean dip) {
        super(size, dip);
        this.textView = textView;
        this.gravity = gravity;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // These are the surrounding text's metrics, read from the view's paint. super then gives
        // ds the smaller size.
        Paint.FontMetrics large = textView.getPaint().getFontMetrics();
        super.updateDrawState(ds);
        if (gravity == Gravity.CENTER) {
            Paint.FontMetrics small = ds.getFontMetrics();
            // Ascent is negative, so each centre lies above its baseline. For example, large
            // -40/10 gives -15 and small -20/5 gives -7.5, so the shift is (int) -7.5 = -7 and the
            // small text moves up.
            float largeCentre = (large.ascent + large.descent) / 2;
            float smallCentre = (small.ascent + small.descent) / 2;
            ds.baselineShift += (int) (largeCentre - smallCentre);
        }
    }
}
