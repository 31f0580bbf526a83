/*
 * Builds a fixed-height white title bar in code from three children in a RelativeLayout (a back
 * image button pinned left, a centred title text and an empty right-hand view) and routes each
 * child's click to one TitleClickListener. The listener field is read when a click happens, so it
 * can be set or replaced after construction. With no listener set, taps do nothing.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.module.framework.R;

/**
 * A simple title bar: a back button on the left, the title in the middle, an action area on the
 * right; taps are reported to the TitleClickListener.
 */
public class TitleView extends RelativeLayout {
    private final TextView titleText;
    private TitleClickListener listener;

    public interface TitleClickListener {
        void onLeftClick(TitleView titleView, View titleBtn);

        void onCenterClick(TitleView titleView, View titleBtn);

        void onRightClick(TitleView titleView, View titleBtn);
    }

    public TitleView(Context context) {
        super(context);
        // Both side areas are buttonWidth by height, and the title uses the same height, so all
        // three children line up vertically.
        int height = getResources().getDimensionPixelSize(R.dimen.titleview_height);
        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.titleview_btn_width);
        setBackgroundColor(Color.WHITE);

        ImageButton leftButton = new ImageButton(context);
        leftButton.setBackgroundColor(Color.TRANSPARENT);
        leftButton.setImageResource(R.drawable.icon_back_normal);
        LayoutParams leftParams = new LayoutParams(buttonWidth, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftButton, leftParams);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(getResources().getColor(R.color.LightDark));
        // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being scaled
        // a second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titleview_titlesize));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleText, titleParams);

        // The right area is a blank view with no content, yet it still takes clicks and reports
        // them as onRightClick.
        View rightArea = new View(context);
        LayoutParams rightParams = new LayoutParams(buttonWidth, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightArea, rightParams);

        leftButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick(this, v);
            }
        });
        titleText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCenterClick(this, v);
            }
        });
        rightArea.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick(this, v);
            }
        });
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public TitleView setOnTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }
}
