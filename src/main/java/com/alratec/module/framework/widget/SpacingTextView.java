/*
 * Simulates letter spacing by rebuilding the text with a non-breaking space between characters,
 * lowercasing each character and shrinking every separator horizontally with ScaleXSpan. Both
 * setText and setLetterSpacing store their input and then call applySpacing, which hands the
 * spaced spannable to the parent TextView. getText returns the stored unspaced text, not what is
 * displayed.
 */
package com.alratec.module.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可设置文字间距的TextView
 *
 */
public class SpacingTextView extends AppCompatTextView {
    /**
     * Assigned only after the parent constructor returns, so any spacing applied during that
     * constructor uses 0.
     */
    private float letterSpacing = SpacingLevel.LEVEL_SMALL;
    /**
     * Unspaced text last passed to setText; getText returns this, so callers never see the
     * inserted separators.
     */
    private CharSequence text;

    public SpacingTextView(Context context) {
        super(context);
    }

    public SpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text inflated from XML was stored unspaced by setText during the parent constructor;
        // respace it now that the spacing field is initialized.
        applySpacing();
        invalidate();
    }

    public SpacingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getLetterSpacing() {
        return this.letterSpacing;
    }

    /**
     * Preset values for setLetterSpacing; even LEVEL_NONE gives a scale of 0.1 because of the +1
     * in applySpacing.
     */
    public class SpacingLevel {
        public static final float LEVEL_LARGE = 0.2f;
        public static final float LEVEL_MEDIUM = 0.05f;
        public static final float LEVEL_NONE = 0.0f;
        public static final float LEVEL_SMALL = 0.025f;
    }

    @Override
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    private void applySpacing() {
        // With no text set yet, the displayed content is left unchanged.
        if (this != null && this.text != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < this.text.length(); i++) {
                builder.append(("" + this.text.charAt(i)).toLowerCase());
                if (i + 1 < this.text.length()) {
                    // A separator goes only between characters, so "AB" becomes "a", separator,
                    // "b" and every separator lands on an odd index.
                    builder.append("\u00a0");
                }
            }
            SpannableString finalText = new SpannableString(builder.toString());
            if (builder.toString().length() > 1) {
                // scale every inserted separator to control the gap width
                for (int i = 1; i < builder.toString().length(); i += 2) {
                    // With LEVEL_SMALL the scale is (0.025 + 1) / 10 = 0.1025, about a tenth of a
                    // normal space width; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                    finalText.setSpan(new ScaleXSpan((this.letterSpacing + 1.0f) / 10.0f), i, i + 1, 33);
                }
            }
            // Calling the parent setText directly avoids re-entering the override, which would
            // replace the stored text with the spaced version.
            super.setText(finalText, BufferType.SPANNABLE);
        }
    }
}
