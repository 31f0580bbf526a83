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

public class ImageItemHolder extends com.skocken.efficientadapter.lib.c.a_2<ItemData> {
    private int itemWidth;

    public ImageItemHolder(View view) {
        super(view);
        // The width is computed once, per holder, from the screen width minus 65dp.
        this.itemWidth = ScreenUtils.getScreenWidth(this.f()) - SizeUtils.dp2px(this.f(), 65.0F);
    }

    @Override
    protected void a(Context context, ItemData data) {
        this.b(R.id.image).getLayoutParams().width = this.itemWidth;
        // A 325:218 aspect ratio, e.g. a width of 650 gives a height of 436. The body layout
        // matches the image height.
        this.b(R.id.image).getLayoutParams().height = this.itemWidth * 218 / 325;
        this.b(R.id.body_layout).getLayoutParams().height = this.itemWidth * 218 / 325;
        // Only items after the first get a 15dp left gap. The margin is reset to 0 explicitly
        // because holders are reused.
        if (this.getAdapterPosition() > 0) {
            ((ViewGroup.MarginLayoutParams)this.b(R.id.body_layout).getLayoutParams()).leftMargin = SizeUtils.dp2px(this.f(), 15.0F);
        } else {
            ((ViewGroup.MarginLayoutParams)this.b(R.id.body_layout).getLayoutParams()).leftMargin = SizeUtils.dp2px(this.f(), 0.0F);
        }

        ImageView image = this.b(R.id.image);
        // The image URL is carried in item_name.
        ImageLoader.getInstance().displayUrlWithPlaceholder(this.f(), image, data.item_name, R.drawable.default_list_rect);
    }
}
