/*
 * Sizes a banner image to a 750:400 width-to-height ratio of the screen width on each bind,
 * without reading anything from the ItemData.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ImageRatioViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Read once in the constructor and reused on every bind.
     */
    private final int screenWidth;

    public ImageRatioViewHolder(View itemView) {
        super(itemView);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080 * 400 /
        // 750 = 576 px.
        params.height = screenWidth * 400 / 750;
    }
}
