/*
 * Flow layout of coloured text tags built from parallel lists. The three-argument constructor
 * reads tag padding and bold text from attributes, with defaults of 2dp horizontally and 1dp
 * vertically. setTags and setTagsWithTextSize funnel into setTagViews, which installs a TagAdapter
 * that wraps each label in a LinearLayout with 2dp margins and an outline background in the tag's
 * colour. setTagViewsWithDrawables works the same way but takes the backgrounds from a list and
 * builds the text view class by reflection.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.R;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.widget.CommonPriceAutoTextView;
import com.alratec.module.framework.widget.CommonPriceIntTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Constructor;
import java.util.List;

public class TagLayout extends TagFlowLayout {

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean boldText;

    private Context context;
    /**
     * Pixel size of 1dp, the unit for the default paddings and the tag margins.
     */
    private int unitPx;

    public TagLayout(Context context) {
        this(context, null);
    }

    public TagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        unitPx = dip2px(this.context, 1.0F);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagLayout);
        this.paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.TagLayout_tagPaddingLeft, unitPx * 2);
        this.paddingTop = typedArray.getDimensionPixelOffset(R.styleable.TagLayout_tagPaddingTop, unitPx);
        this.paddingRight = typedArray.getDimensionPixelOffset(R.styleable.TagLayout_tagPaddingRight, unitPx * 2);
        this.paddingBottom = typedArray.getDimensionPixelOffset(R.styleable.TagLayout_tagPaddingBottom, unitPx);
        this.boldText = typedArray.getBoolean(R.styleable.TagLayout_tagTextBold, false);
        typedArray.recycle();
    }

    public TagLayout(Context context, List<String> list, List<String> colorList) {
        // This path sets neither unitPx nor the paddings, so they stay 0 and tags get no margins
        // or padding.
        super(context);
        this.context = context;
        setTags(list, colorList);
    }

    public void setTags(List<String> list, List<String> colorList) {
        // Default text size 12, which TextView.setTextSize treats as sp.
        setTagsWithTextSize(list, colorList, 12);
    }

    public void setTagsWithTextSize(List<String> list, List<String> colorList, float textSize) {
        setTagViews(list, colorList, textSize, CommonPriceIntTextView.class);
    }

    public void setTagViews(List<String> list, List<String> colorList, float textSize, Class view) {
        // Mismatched lists leave the current adapter untouched; a null list throws here.
        if (list.size() != colorList.size()) {
            return;
        }

        setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                LinearLayout linearLayout = new LinearLayout(context);
                // Margins go on the wrapper rather than the text view, so the outline background
                // covers only the text and its padding, with the 2dp gap outside it.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2 * unitPx, 2 * unitPx, 2 * unitPx, 2 * unitPx);
                linearLayout.setLayoutParams(layoutParams);

                TextView textView;
                // Only the two price text view classes are recognised; any other class, including
                // null, yields a plain TextView.
                if (view == CommonPriceIntTextView.class) {
                    textView = new CommonPriceIntTextView(context);
                } else if (view == CommonPriceAutoTextView.class) {
                    textView = new CommonPriceAutoTextView(context);
                } else {
                    textView = new TextView(context);
                }
                if (boldText) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                //使用自定义边框drawable
                textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                GradientDrawable drawable = null;
                try {
                    // A colour must look like #RRGGBB or #AARRGGBB (7 or 9 characters starting
                    // with '#'); otherwise a fixed default colour is used for both the outline and
                    // the text. If a value passes this check but fails to parse, the exception is
                    // logged and the drawable built so far, possibly null, is still applied.
                    if (!colorList.get(position).startsWith("#") || (colorList.get(position).length() != 7 && colorList.get(position).length() != 9)) {
                        drawable = DrawableUtils.createOutlineDrawable(context, "#f03d58");
                        textView.setTextColor(Color.parseColor("#f03d58"));
                    } else {
                        drawable = DrawableUtils.createOutlineDrawable(context, colorList.get(position));
                        textView.setTextColor(Color.parseColor(colorList.get(position)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try, so a tag still gets its text, size and gravity even when the
                // colour failed.
                textView.setBackground(drawable);
                textView.setTextSize(textSize);
                textView.setText(list.get(position));
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
                return linearLayout;
            }
        });

        // The negative left padding pulls the content left by the 2dp margin each tag carries, so
        // the first tag in each row lines up with this layout's left edge.
        if (EmptyUtils.isNotEmpty(list)) {
            setPadding((-2) * unitPx, 0, 0, 0);
        }
    }

    public void setTagsWithDrawables(List<String> list, List<Drawable> drawables, List<String> colorList, float textSize) {
        setTagViewsWithDrawables(list, drawables, colorList, textSize, CommonPriceIntTextView.class);
    }

    public void setTagViewsWithDrawables(List<String> list, List<Drawable> drawables, List<String> colorList, float textSize, Class view) {
        // All three lists must have equal length, otherwise nothing changes.
        if (list.size() != drawables.size() || list.size() != colorList.size()) {
            return;
        }

        setAdapter(new TagAdapter<String>(list) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                LinearLayout linearLayout = new LinearLayout(context);
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(2 * unitPx, 2 * unitPx, 2 * unitPx, 2 * unitPx);
                linearLayout.setLayoutParams(layoutParams);

                TextView textView = null;
                try {
                    // The class needs a public constructor that takes only a Context and must
                    // produce a TextView. Any failure is logged and a plain TextView is used
                    // instead.
                    Constructor<?> constructor = view.getConstructor(Context.class);
                    textView = (TextView) constructor.newInstance(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == textView) {
                    textView = new TextView(context);
                }
                if (boldText) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                try {

                    // Same colour check as setTagViews, but only the text colour comes from it;
                    // the background comes from the drawables list at the same position.
                    if (!colorList.get(position).startsWith("#") || (colorList.get(position).length() != 7 && colorList.get(position).length() != 9)) {
                        textView.setTextColor(Color.parseColor("#f03d58"));
                    } else {
                        textView.setTextColor(Color.parseColor(colorList.get(position)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                textView.setBackground(drawables.get(position));
                textView.setTextSize(textSize);
                textView.setText(list.get(position));
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView);
                return linearLayout;
            }
        });

        if (EmptyUtils.isNotEmpty(list)) {
            setPadding((-2) * unitPx, 0, 0, 0);
        }
    }
}
