/*
 * Layout element that only reads android:text, android:icon and android:layout from the design
 * library's TabItem attributes into final fields visible to the package.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.R;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * 组件类
 */
public final class TabItem extends View {
    final CharSequence text;
    final Drawable icon;
    final int layoutResId;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Pull out the text and icon attributes
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs,
                R.styleable.TabItem);
        text = a.getText(R.styleable.TabItem_android_text);
        icon = a.getDrawable(R.styleable.TabItem_android_icon);
        // 0 when no layout attribute is given.
        layoutResId = a.getResourceId(R.styleable.TabItem_android_layout, 0);
        // Must come after all reads, because the typed array cannot be used once it is recycled.
        a.recycle();
    }
}
