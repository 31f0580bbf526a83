/*
 * Binds a store content card in a two-column grid. The card has a selection checkbox, a title, an
 * image sized to half the screen, a price block chosen by canUseDarenCoupon, and amount tags drawn
 * by LineTagBaseHolder.bindAmountTags. Pixel sizes are computed once in the constructor and reused
 * on every bind.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.line.holder.LineTagBaseHolder;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.StoreContentManageBean;

/**
 * 门店内容管理
 */

public class StoreContentManageHolder extends LineTagBaseHolder<StoreContentManageBean> {

    /**
     * Image width in pixels per column: screen width minus 84dp, then halved. For example, a
     * 1080px screen at density 3 gives (1080 - 252) / 2 = 414.
     */
    private final int imageWidth;
    private final int smallMargin;
    private final int largeMargin;

    public StoreContentManageHolder(View itemView) {
        super(itemView);
        imageWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 84)) / 2;
        smallMargin = SizeUtils.dp2px(getContext(), 6);
        largeMargin = SizeUtils.dp2px(getContext(), 12);
    }

    @Override
    protected void updateView(Context context, final StoreContentManageBean item) {
        ImageView btnSelect = (ImageView) findViewByIdEfficient(R.id.btn_select);
        LinearLayout contentLayout = (LinearLayout) findViewByIdEfficient(R.id.content_layout);

        if (item.isSelected) {
            btnSelect.setImageResource(R.drawable.usercenter_icon_checked);
        } else {
            btnSelect.setImageResource(R.drawable.usercenter_icon_unchecked);
        }

        // Even adapter positions are laid out as the left column and odd ones as the right. The
        // 12dp margin goes on the outer edge (left of the select button, or right of the content)
        // and the 6dp one on the inner edge.
        if (getAdapterPosition() % 2 == 0) {
            // 左
            ((LinearLayout.LayoutParams) btnSelect.getLayoutParams()).leftMargin = largeMargin;
            ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).rightMargin = smallMargin;
        } else {
            // 右
            ((LinearLayout.LayoutParams) btnSelect.getLayoutParams()).leftMargin = smallMargin;
            ((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).rightMargin = largeMargin;
        }

        setText(R.id.title_text, item.title);
        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        image.getLayoutParams().width = imageWidth;
        // Height keeps a 145:100 width-to-height ratio using integer division. For example, 414 *
        // 100 / 145 = 285.
        image.getLayoutParams().height = image.getLayoutParams().width * 100 / 145;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, item.lineImg,
                R.drawable.default_list_rect);

        // Only the exact string "true" selects the coupon layout filled with settlementPrice. Any
        // other value, including null, shows linePrice in the other layout. Each branch sets both
        // visibilities, so recycled rows switch cleanly.
        if (TextUtils.equals(item.canUseDarenCoupon, "true")) {
            setText(R.id.special_price_text, !TextUtils.isEmpty(item.settlementPrice) ? item.settlementPrice : "0");
            setVisibility(R.id.meshi_layout, View.GONE);
            setVisibility(R.id.coupon_layout, View.VISIBLE);
        } else {
            setText(R.id.store_price_daren_value, !TextUtils.isEmpty(item.linePrice) ? item.linePrice : "0");
            setVisibility(R.id.meshi_layout, View.VISIBLE);
            setVisibility(R.id.coupon_layout, View.GONE);
        }

        // An empty tag list gets one placeholder tag with no name, colour white and isShowAmount
        // "true". It is added to the model's own list, so it stays there and later binds of the
        // same item skip this step.
        if (EmptyUtils.isEmpty(item.tagItems)) {
            LineTagBean lineTagBean = new LineTagBean();
            lineTagBean.isShowAmount = "true";
            lineTagBean.tagColor = "#ffffff";
            lineTagBean.tagName = "";
            item.tagItems.add(lineTagBean);
        }

        TagLayout tagLayout = (TagLayout) findViewByIdEfficient(R.id.tag_layout);
        bindAmountTags(item.tagItems, tagLayout);
    }
}
