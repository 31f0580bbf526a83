/*
 * A Toolbar with its own centered title block and a right-aligned row of action buttons, both
 * inflated in the constructor and added as Toolbar children with zeroed content insets. setTitle
 * fills the center title and optional subtitle. addRightButtons rebuilds the right row from a mix
 * of drawable resource ids and strings, then limits the title width to the space the row leaves.
 * setWhiteTheme and setDarkTheme combine both with a color, a back icon and a bottom-line view
 * found in the grandparent. Every button reports clicks through the single listener field, passing
 * its resource id, or 0 for text.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.R;

/**
 * 描述: 公用的toolbar
 */
public class CommonToolbar extends Toolbar {

    private final LinearLayout rightLayout;
    private final TextView textCenter;
    private final TextView subTextCenter;
    private final RelativeLayout centerLayout;
    private OnTitleItemClickListener titleItemClickListener;

    public CommonToolbar(Context context) {
        this(context, null);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero insets let the custom center and right views reach the toolbar edges, including
        // beside a navigation icon or menu actions.
        setContentInsetsRelative(0, 0);
        setContentInsetStartWithNavigation(0);
        setContentInsetEndWithActions(0);

        // Both are inflated without a parent, so addView gives each one the Toolbar's default
        // layout params. That is why the casts to Toolbar.LayoutParams below hold.
        centerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.octopus_toolbar_title, null);
        rightLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.octopus_toolbar_right, null);
        addView(centerLayout);
        addView(rightLayout);

        ((LayoutParams) centerLayout.getLayoutParams()).gravity = Gravity.CENTER;
        ((LayoutParams) rightLayout.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;

        // These ids live inside centerLayout, so the lookup must come after that layout is added.
        textCenter = (TextView) findViewById(R.id.container_toolbar_title_center);
        subTextCenter = (TextView) findViewById(R.id.container_toolbar_subtitle_center);
    }

    /**
     * 设置白色主题
     */
    public void setWhiteTheme(String title, String subTitle, Object... drawables) {
        this.setTitle(title, subTitle);
        this.addRightButtons(ContextCompat.getColor(getContext(), R.color.White), drawables);
        getTextCenter().setTextColor(ContextCompat.getColor(getContext(), R.color.White));
        this.setNavigationIcon(R.drawable.icon_back_white);

        // The bottom line is looked up in the grandparent view, so it is hidden only once the
        // toolbar sits two levels deep in the hierarchy. Before that, the call leaves the line as
        // it is.
        if (getParent() != null && getParent().getParent() != null) {
            View v = ((View) getParent().getParent()).findViewById(R.id.container_toolbar_bottom_line);
            if (v != null) v.setVisibility(GONE);
        }

        // With no subtitle, the subtitle color is left unchanged.
        if (!TextUtils.isEmpty(subTitle)) {
            getSubTextCenter().setTextColor(ContextCompat.getColor(getContext(), R.color.White));
        }
    }

    /**
     * 设置黑色主题
     */
    public void setDarkTheme(String title, String subTitle, Object... drawables) {
        this.setTitle(title, subTitle);
        this.addRightButtons(ContextCompat.getColor(getContext(), R.color.LightDark), drawables);
        getTextCenter().setTextColor(ContextCompat.getColor(getContext(), R.color.LightDark));
        this.setNavigationIcon(R.drawable.icon_back_normal);

        if (getParent() != null && getParent().getParent() != null) {
            View v = ((View) getParent().getParent()).findViewById(R.id.container_toolbar_bottom_line);
            if (v != null) v.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            getSubTextCenter().setTextColor(ContextCompat.getColor(getContext(), R.color.LightDark));
        }
    }

    public void setRightItems(Object... drawables) {
        addRightButtons(ContextCompat.getColor(getContext(), R.color.LightDark), drawables);
    }

    /**
     * @param textColor 文字按钮的颜色
     * @param drawables 图片资源id或文字
     */
    public void addRightButtons(@ColorInt int textColor, Object... drawables) {
        // Clears earlier buttons, so each call replaces the whole row rather than adding to it.
        rightLayout.removeAllViews();
        for (int i = 0; i < drawables.length; i++) {
            // Positive Integers become image buttons whose click id is the resource id. Non-empty
            // Strings become text buttons that report 0. Zero or negative ids, empty strings and
            // other types add no button but still count toward drawables.length below.
            if (drawables[i] instanceof Integer && (Integer) drawables[i] > 0) {
                final int clickId = (Integer) drawables[i];
                AppCompatImageButton imageButton = new AppCompatImageButton(getContext(), null, android.support.v7.appcompat.R.attr.toolbarNavigationButtonStyle);
                imageButton.setImageResource(clickId);

                LayoutParams lp = generateDefaultLayoutParams();
                lp.height = getResources().getDimensionPixelSize(R.dimen.titleview_height);
                imageButton.setLayoutParams(lp);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (titleItemClickListener != null) {
                            titleItemClickListener.onTitleItemClick(v, clickId);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                int marginSize = SizeUtils.dp2px(getContext(), 8);
                // With several items, each image button gets a 40dp minimum width, and the last
                // item puts an 8dp right margin on the whole row container. A lone image uses the
                // titleview_btn_width dimension and sets no margin.
                if (drawables.length > 1) { // more tile
                    if (i == drawables.length - 1) {
                        // last one, set margin
                        LayoutParams p = (LayoutParams) rightLayout.getLayoutParams();
                        p.rightMargin = marginSize;
                    }
                    imageButton.setMinimumWidth(SizeUtils.dp2px(getContext(), 40));
                } else {  // only one title
                    imageButton.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.titleview_btn_width));
                }
                rightLayout.addView(imageButton);
            } else if (drawables[i] instanceof String) {
                String str = (String) drawables[i];
                if (!TextUtils.isEmpty(str)) {
                    AppCompatButton button = new AppCompatButton(getContext(), null, android.support.v7.appcompat.R.attr.toolbarNavigationButtonStyle);
                    button.setGravity(Gravity.CENTER);
                    button.setTextColor(textColor);
                    button.setText(str);
                    // Labels of four or more characters use the fontSize_Hint dimension, and
                    // shorter ones use fontSize_LHint.
                    if (str.length() >= 4) {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Hint));
                    } else {
                        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_LHint));
                    }

                    LayoutParams lp = generateDefaultLayoutParams();
                    lp.height = getResources().getDimensionPixelSize(R.dimen.titleview_height);
                    button.setLayoutParams(lp);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (titleItemClickListener != null) {
                                titleItemClickListener.onTitleItemClick(v, 0);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    int marginSize = SizeUtils.dp2px(getContext(), 8);
                    button.setPadding(marginSize, 0, marginSize, 0);
                    // Unlike image items, a text item sets the row's right margin whenever it is
                    // last, even if it is the only item.
                    if (i == drawables.length - 1) {
                        LayoutParams p = (LayoutParams) rightLayout.getLayoutParams();
                        p.rightMargin = marginSize;
                    }
                    rightLayout.addView(button);
                }
            }
        }

        // With no items, the title may use the screen width minus 120dp. Otherwise the row is
        // measured with unspecified specs (a spec of 0 encodes UNSPECIFIED), and the title gets
        // the screen width minus 60dp minus the row width. Example: on a 1080px screen at 3x
        // density with a 240px row, the limit is 1080 - 180 - 240 = 660px.
        if (drawables.length == 0) {
            textCenter.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 120));
        } else {
            // 为了动态设置maxWidth
            rightLayout.measure(0, 0);
            textCenter.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 60) - rightLayout.getMeasuredWidth());
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        setTitle(title, null);
    }

    /**
     * 设置标题
     *
     * @param title    标题
     * @param subTitle 副标题
     */
    public void setTitle(String title, String subTitle) {
        // An empty or null title leaves the previous text and size in place. Titles of ten or more
        // characters are set 2sp smaller than the titleview_titlesize dimension.
        if (!TextUtils.isEmpty(title)) {
            textCenter.setText(title);
            if (title.length() >= 10) {
                textCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titleview_titlesize) - SizeUtils.sp2px(getContext(), 2));
            } else {
                textCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titleview_titlesize));
            }
        }
        // Without a subtitle, the title gets CENTER_IN_PARENT added to its rules. With one, the
        // subtitle text is set and the title keeps its current rules.
        if (!TextUtils.isEmpty(subTitle)) {
            subTextCenter.setText(subTitle);
        } else {
            ((RelativeLayout.LayoutParams) textCenter.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        }
    }

    public TextView getTextCenter() {
        return textCenter;
    }

    public TextView getSubTextCenter() {
        return subTextCenter;
    }

    public LinearLayout getLayoutRight() {
        return rightLayout;
    }

    public RelativeLayout getLayoutCenter() {
        return centerLayout;
    }

    /**
     * 设置toolbar标题点击事件
     */
    public void setOnTitleItemClickListener(OnTitleItemClickListener listener) {
        // Only one listener is held. A new one replaces the old one, and null stops click reports.
        titleItemClickListener = listener;
    }

    public interface OnTitleItemClickListener {
        /**
         * 标题点击事件
         *
         * @param itemView 被点击的按钮
         * @param id       图片标题时对应的图片资源id，文字标题时为0
         */
        void onTitleItemClick(View itemView, int id);
    }
}
