/*
 * Binds one image card in a horizontal list, sizing it from the screen width and loading the image
 * URL held in the item. The card width is worked out once in the constructor, then each bind sets
 * the image and body heights from it and gives every card after the first a left margin.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;

public class ImageItemHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    /**
     * Screen width minus 65dp, in pixels; fixed for the holder's lifetime because it is computed
     * only in the constructor.
     */
    private int itemWidth;

    public ImageItemHolder(View view) {
        super(view);
        this.itemWidth = ScreenUtils.getScreenWidth(this.getContext()) - SizeUtils.dp2px(this.getContext(), 65.0F);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        this.findViewByIdEfficient(R.id.image).getLayoutParams().width = this.itemWidth;
        // Height keeps a 325:218 ratio to the width; a 650-pixel width gives 650 * 218 / 325 =
        // 436.
        this.findViewByIdEfficient(R.id.image).getLayoutParams().height = this.itemWidth * 218 / 325;
        this.findViewByIdEfficient(R.id.body_layout).getLayoutParams().height = this.itemWidth * 218 / 325;
        // Only cards after the first get the 15dp gap, so the first card sits flush with the list
        // start.
        if (this.getAdapterPosition() > 0) {
            ((ViewGroup.MarginLayoutParams)this.findViewByIdEfficient(R.id.body_layout).getLayoutParams()).leftMargin = SizeUtils.dp2px(this.getContext(), 15.0F);
        } else {
            ((ViewGroup.MarginLayoutParams)this.findViewByIdEfficient(R.id.body_layout).getLayoutParams()).leftMargin = SizeUtils.dp2px(this.getContext(), 0.0F);
        }

        ImageView image = this.findViewByIdEfficient(R.id.image);
        // The item's item_name is used as the image URL, with a rectangular placeholder shown
        // until it loads.
        ImageLoader.getInstance().displayUrlWithPlaceholder(this.getContext(), image, data.item_name, R.drawable.default_list_rect);
    }
}
