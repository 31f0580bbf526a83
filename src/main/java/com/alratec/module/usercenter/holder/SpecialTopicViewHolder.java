/*
 * Binds a topic banner row. It shows a selection tick from isSelected and sizes the image to the
 * full screen width at a 75:24 ratio before loading its URL.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.SpecialTopicBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * @desc 专题
 */

public class SpecialTopicViewHolder extends EfficientViewHolder<SpecialTopicBean> {

    private final int screenWidth;

    public SpecialTopicViewHolder(View itemView) {
        super(itemView);

        // The screen width is read once per holder and reused on every bind.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected void updateView(Context context, SpecialTopicBean data) {

        if (data.isSelected) {
            setImageResource(R.id.btn_select, R.drawable.usercenter_icon_checked);
        } else {
            setImageResource(R.id.btn_select, R.drawable.usercenter_icon_unchecked);
        }

        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        image.getLayoutParams().width = screenWidth;
        // The integer math truncates: a 1080-pixel width gives 1080 * 24 / 75 = 345 pixels high.
        // Multiplying first keeps precision that dividing first would lose.
        image.getLayoutParams().height = screenWidth * 24 / 75;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image,
                data.imgURL, R.drawable.default_ad);
    }
}
