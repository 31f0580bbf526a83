package com.alratec.module.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text view of the price and tag rows; TagLayout creates one per tag by its class.
 */
public class CommonPriceIntTextView extends AppCompatTextView {

    /**
     * Both constructors only pass through; the class adds no behaviour of its own to the text
     * view.
     */
    public CommonPriceIntTextView(Context context) {
        super(context);
    }

    public CommonPriceIntTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
