package com.alratec.module.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view of the price and tag rows; TagLayout creates one per tag by its class.
 */
public class TagItemView extends AppCompatTextView {

    public TagItemView(Context context) {
        super(context);
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
