/*
 * RelativeLayout that builds a padded text tag on each add call. Each call creates a new TextView,
 * styles its colours and background, adds it as a child and keeps only the latest one for
 * getTextView. Repeated calls keep the earlier children, which all sit at the top-left because no
 * layout rules are set.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.module.framework.util.DrawableUtils;

/**
 * Tag标签，自定义Drawable，内置TextView对象，公开获取TextView的方法
 */
public class TagView extends RelativeLayout {

    /**
     * Text view of the latest tag, replaced on every add call.
     */
    private TextView textView;
    private Context context;

    public TagView(Context context) {
        this(context, null, 0);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void addTag(String tagContent, String color, String textColor) {
        addTag(tagContent, color, textColor, 12);
    }

    public void addTag(String tagContent, String color, String textColor, float textSize) {
        int unitPx = dpToPx(context, 1);

        //初始化TextView
        textView = new TextView(context);

        GradientDrawable drawable = null;
        try {
            // An invalid background colour also discards textColor, and the default colour is used
            // for both. Otherwise textColor is parsed without the same format check, and a parse
            // failure is logged after the outline has already been built.
            if (!color.startsWith("#") || (color.length() != 7 && color.length() != 9)) {
                drawable = DrawableUtils.createOutlineDrawable(context, "#f03d58");
                textView.setTextColor(Color.parseColor("#f03d58"));
            } else {
                drawable = DrawableUtils.createOutlineDrawable(context, color);
                textView.setTextColor(Color.parseColor(textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setBackground(drawable);
        textView.setTextSize(textSize);
        textView.setText(tagContent);
        textView.setPadding(2 * unitPx, unitPx, 2 * unitPx, unitPx);
        addView(textView);
    }

    public void addTagWithDrawable(String tagContent, Drawable drawable, String textColor, float textSize) {
        int unitPx = dpToPx(context, 1);

        //初始化TextView
        textView = new TextView(context);

        // There is no try here, so a value that passes the format check but has non-hex digits
        // throws out of this method.
        if (!textColor.startsWith("#") || (textColor.length() != 7 && textColor.length() != 9)) {
            textView.setTextColor(Color.parseColor("#f03d58"));
        } else {
            textView.setTextColor(Color.parseColor(textColor));
        }
        textView.setBackground(drawable);
        textView.setTextSize(textSize);
        textView.setText(tagContent);
        textView.setPadding(2 * unitPx, unitPx, 2 * unitPx, unitPx);
        addView(textView);
    }

    public TextView getTextView() {
        return textView;
    }

    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 1.5, 1dp gives 1.5 + 0.5 = 2.
        return (int) (dp * scale + 0.5f);
    }
}
