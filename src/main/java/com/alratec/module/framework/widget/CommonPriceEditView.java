/*
 * Both constructors end in the two-argument one, which sets input to digits with a decimal point.
 */
package com.alratec.module.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * A field for a price: decimal input.
 */
public class CommonPriceEditView extends AppCompatEditText {

    public CommonPriceEditView(Context context) {
        this(context, null);
    }

    public CommonPriceEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
