/*
 * Binds a store profit card in a two-column grid, showing its title, line price, profit amount, a
 * cover image and amount tags. Pixel sizes are computed once in the constructor. Each bind
 * reapplies the selection icon, column margins and image size, so recycled views are reset.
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
 * 门店设置利润
 */

public class StoreProfitHolder extends LineTagBaseHolder<StoreContentManageBean> {

    private final int imageWidth;
    private final int smallMargin;
    private final int largeMargin;

    public StoreProfitHolder(View itemView) {
        super(itemView);
        // Image width is half of the screen width minus 84dp, the same formula the
        // content-management card uses. Image height is then derived from it at 145:100.
        imageWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 84)) / 2;
        smallMargin = SizeUtils.dp2px(getContext(), 6);
        largeMargin = SizeUtils.dp2px(getContext(), 12);
    }

    @Override
    protected void updateView(Context context, StoreContentManageBean item) {

        ImageView btnSelect = (ImageView) findViewByIdEfficient(R.id.btn_select);
        LinearLayout contentLayout = (LinearLayout) findViewByIdEfficient(R.id.content_layout);

        if (item.isSelected) {
            btnSelect.setImageResource(R.drawable.usercenter_icon_checked);
        } else {
            btnSelect.setImageResource(R.drawable.usercenter_icon_unchecked);
        }

        // Position parity picks the column. Even positions get 12dp on the select button's left
        // and 6dp on the content's right; odd positions get 6dp and 12dp respectively.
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
        // Empty or null prices read "0", with no ¥ prefix.
        setText(R.id.price_text, !TextUtils.isEmpty(item.linePrice) ? item.linePrice : "0");
        setText(R.id.profit_text, !TextUtils.isEmpty(item.profitPrice) ? item.profitPrice : "0");
        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        image.getLayoutParams().width = imageWidth;
        image.getLayoutParams().height = image.getLayoutParams().width * 100 / 145;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, item.lineImg,
                R.drawable.default_list_rect);

        TagLayout tagLayout = (TagLayout) findViewByIdEfficient(R.id.tag_layout);
        // When the list is empty, a blank white placeholder tag is appended to it, so
        // bindAmountTags receives one entry. The change stays on the item for later binds.
        if (EmptyUtils.isEmpty(item.tagItems)) {
            LineTagBean lineTagBean = new LineTagBean();
            lineTagBean.isShowAmount = "true";
            lineTagBean.tagColor = "#ffffff";
            lineTagBean.tagName = "";
            item.tagItems.add(lineTagBean);
        }

        bindAmountTags(item.tagItems, tagLayout);
    }
}
