/*
 * Binds a special-offer banner image sized from the screen width. It loads the image URL with a
 * default placeholder and adds a bottom margin when isend is true.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.SpecialBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SpecialViewHolder extends EfficientViewHolder<ItemData> {

    private final int imageWidth;
    private final int marginBottom;

    public SpecialViewHolder(View itemView) {
        super(itemView);

        // Sizes are computed once per holder: the image width is the full screen width minus 20dp.
        imageWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20);
        marginBottom = SizeUtils.dp2px(getContext(), 5);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        SpecialBean specialBean = (SpecialBean) itemData;

        ImageView imageView = findViewByIdEfficient(R.id.image);
        imageView.getLayoutParams().width = imageWidth;
        // The height keeps a 355:125 ratio, and multiplying before dividing keeps integer
        // precision, e.g. 1020 * 125 / 355 = 359px.
        imageView.getLayoutParams().height = imageWidth * 125/ 355;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, specialBean.imgURL, R.drawable.default_ad);

        // Both branches write the margin so a recycled holder drops a margin set for an earlier
        // bean.
        if (specialBean.isend) {
            ((ViewGroup.MarginLayoutParams)imageView.getLayoutParams()).bottomMargin = marginBottom;
        } else {
            ((ViewGroup.MarginLayoutParams)imageView.getLayoutParams()).bottomMargin = 0;
        }
    }
}
