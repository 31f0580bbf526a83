/*
 * Binds a full-width banner image whose height follows the screen width, loading the URL carried
 * in item_name with a default placeholder.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 图片显示
 */
public class ImageHolder extends EfficientViewHolder<ItemData> {
    private final int screenWidth;

    public ImageHolder(View itemView) {
        super(itemView);

        // Read once per holder and reused on each bind.
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        ImageView imageView = findViewByIdEfficient(R.id.image);
        // Height keeps a 375:115 ratio to the screen width; a 1080 px screen gives 1080*115/375 =
        // 331 after truncation.
        imageView.getLayoutParams().height = screenWidth * 115 / 375;

        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, data.item_name, R.drawable.default_ad);
    }
}
