/*
 * Draws one function module cell with its name, icon and corner tag image. The cell is 74 dp high
 * and as wide as a quarter of the screen width less 32 dp.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.SubMobileModule;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SubMobileModuleHolder extends EfficientViewHolder<SubMobileModule> {

    int itemWidth;
    int itemHeight;

    public SubMobileModuleHolder(View itemView) {
        super(itemView);
        // Example: a 1080 px screen at density 3 gives (1080 - 96) / 4 = 246 px per cell, so four
        // cells fill the row less 32 dp.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 32)) / 4;
        itemHeight = SizeUtils.dp2px(getContext(), 74);
    }

    @Override
    protected void updateView(Context context, SubMobileModule item) {

        setText(R.id.title_text, item.moduleName);

        LinearLayout layout = (LinearLayout) findViewByIdEfficient(R.id.layout);
        // The size is written into the layout's existing params on every bind.
        layout.getLayoutParams().width = itemWidth;
        layout.getLayoutParams().height = itemHeight;

        ImageView iconImageView = (ImageView) findViewByIdEfficient(R.id.icon_image);
        ImageView tagImageView = (ImageView) findViewByIdEfficient(R.id.tag_image);

        // The icon loads without a placeholder; the tag image passes 0 as its placeholder.
        ImageLoader.getInstance().displayUrl(getContext(), iconImageView, item.modulelImage);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), tagImageView, item.subscriptImage, 0);

    }

}
