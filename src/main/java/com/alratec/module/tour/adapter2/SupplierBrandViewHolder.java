/*
 * Lays out a SupplierBrandBean as a square card in a two-column grid. Each card is sized from the
 * screen width and shows a logo image and a brand name.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierBrandBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 供应商品牌ViewHolder
 */
public class SupplierBrandViewHolder extends EfficientViewHolder<SupplierBrandBean> {
    private int itemWidth;
    private int itemMargin;

    public SupplierBrandViewHolder(View itemView) {
        super(itemView);
        // Each card gets half of the screen width left after 36dp plus two 9dp gaps. At 1080px and
        // density 3 that is (1080-162)/2 = 459px; width and height both use it, so the card is
        // square.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 36 + 9 * 2)) / 2;
        itemMargin = SizeUtils.dp2px(getContext(), 9);
    }

    @Override
    protected void updateView(Context context, SupplierBrandBean bean) {
        // 大小
        CardView  cardView= findViewByIdEfficient(R.id.cardview);
        // The layout params are rewritten on every bind, so the card's size and side margins
        // always match the current position, even on a reused view.
        cardView.getLayoutParams().width = itemWidth;
        cardView.getLayoutParams().height = itemWidth;
        // 虽然是两列，但是间隔只需要一个9，所以双数item左边距离为0，右边为9,单数item左边距离为9，右边距离为0
        if(getAdapterPosition() % 2 == 0) {
            ((ViewGroup.MarginLayoutParams)cardView.getLayoutParams()).leftMargin = 0;
            ((ViewGroup.MarginLayoutParams)cardView.getLayoutParams()).rightMargin = itemMargin;
        } else {
            ((ViewGroup.MarginLayoutParams)cardView.getLayoutParams()).leftMargin = itemMargin;
            ((ViewGroup.MarginLayoutParams)cardView.getLayoutParams()).rightMargin = 0;

        }
        // logo
        ImageView logoImage = findViewByIdEfficient(R.id.logo_img);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), logoImage, bean.imgURL, R.drawable.default_list);
        // 品牌名称
        setText(R.id.brand_name_text, !TextUtils.isEmpty(bean.fullName) ? bean.fullName : "");
    }

}
