/*
 * Binds one cell of a three-column module grid: title text, an icon and an optional tag image.
 * Cells at some adapter positions are taller, and a cell is hidden when the module has neither a
 * name nor a guid. Cell sizes are computed once per holder from the screen width and density.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.SubMobileModule;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SubMobileModuleHolder2 extends EfficientViewHolder<SubMobileModule> {

    int itemWidth;
    int itemHeight;
    int tallItemHeight;

    public SubMobileModuleHolder2(View view) {
        super(view);

        int lrPadding = 13;
        // Content width is the screen less 13dp on each side, split into three columns; e.g. (1080
        // - 78) / 3 = 334 px at density 3.
        int contentWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), lrPadding * 2);

        int columnSize = 3;
        itemWidth = contentWidth / columnSize;

        itemHeight = SizeUtils.dp2px(getContext(), 51);
        // every fifth item is two rows tall
        tallItemHeight = itemHeight * 2 + SizeUtils.dp2px(getContext(), 6);
    }

    @Override
    protected void updateView(Context context, SubMobileModule module) {

        setText(R.id.title_text, module.moduleName);

        RelativeLayout layout = findViewByIdEfficient(R.id.layout);
        ImageView iconImage = findViewByIdEfficient(R.id.icon_image);
        ImageView flagImage = findViewByIdEfficient(R.id.tag_image);

        // Positions 0, 5, 10 and so on get the tall height of 51dp × 2 + 6dp, which is 324 px at
        // density 3. getAdapterPosition returns -1 when the holder has no position, and -1 % 5 is
        // -1, so that case gets the normal height.
        if (getAdapterPosition() % 5 == 0) {
            layout.getLayoutParams().height = tallItemHeight;

            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), iconImage, module.modulelImage, 0);

        } else {
            layout.getLayoutParams().height = itemHeight;

            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), iconImage, module.modulelImage, 0);

        }

        // With no subscript image the tag view is cleared, so a recycled cell does not keep the
        // previous item's tag.
        if (!TextUtils.isEmpty(module.subscriptImage)) {
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), flagImage, module.subscriptImage, 0);

        } else {
            flagImage.setImageDrawable(null);
        }

        // INVISIBLE rather than GONE keeps the empty cell's space, so the neighbouring cells do
        // not shift.
        if (TextUtils.isEmpty(module.moduleName) && TextUtils.isEmpty(module.moduleGuid)) {
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }
}
