/*
 * Binds one LineBean into a list row. The row shows an edit-mode check mark, the line code, title,
 * departure dates, a price, tags, a tour-mode badge and an image. The payment type decides both
 * how the price is built and which tag binder is used.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.price.PriceSpanBuilder;

public class LineItemHolder extends LineTagBaseHolder<LineBean> {

    public LineItemHolder(final View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final LineBean item) {
        // The check mark shows only in edit mode. Its image is still updated below, so it is
        // already correct when edit mode is switched on.
        if (item.isEdit) {
            setVisibility(R.id.checked_image, View.VISIBLE);
        } else {
            setVisibility(R.id.checked_image, View.GONE);
        }
        if (item.isSelected) {//选中状态勾选图片
            setImageResource(R.id.checked_image, R.drawable.line_icon_checked);
        } else {
            setImageResource(R.id.checked_image, R.drawable.line_icon_unchecked);
        }
        // The code view is hidden when the line code is empty, but its text is still set on the
        // next line.
        if(TextUtils.isEmpty(item.getLineCode())){
            findViewByIdEfficient(R.id.no_text).setVisibility(View.GONE);
        }else{
            findViewByIdEfficient(R.id.no_text).setVisibility(View.VISIBLE);
        }
        setText(R.id.no_text,item.getLineCode());
        setText(R.id.title_daren_text, item.name);
        // Dates are set even when there are none; an empty array yields empty text.
        setText(R.id.date_daren_text, formatDepartureDates(item.departureDates));
        TextView priceText = findViewByIdEfficient(R.id.price_text);
        // paymentProductType "1" shows the installment price and count. Any other value uses the
        // coupon flag: "true" shows the settlement price alongside the retail price, otherwise
        // only the retail price is shown.
        if(TextUtils.equals(item.paymentProductType,"1")){
            priceText.setText(PriceSpanBuilder.buildInterestFreePeriodPrice(getContext(), item.installmentPrice, item.installmentCount));
        }else{
            if (TextUtils.equals(item.canUseDarenCoupon, "true")) {
                priceText.setText(PriceSpanBuilder.buildPriceWithDiscount(getContext(), item.settlementPrice, item.retailPrice));
            } else {
                priceText.setText(PriceSpanBuilder.buildPrice(getContext(), item.retailPrice));
            }
        }

        final TagLayout tagLayout = findViewByIdEfficient(R.id.tag_layout);
        // Installment lines show every tag, using bindCouponTags with its longer labels. Other
        // lines show only amount tags and the "自含大交通" tag, using bindAmountTags.
        if (TextUtils.equals(item.paymentProductType, "1")) {//分期
            bindCouponTags(item.tagItems, tagLayout);
        } else {
            bindAmountTags(item.tagItems, tagLayout);
        }
        TextView tagText = findViewByIdEfficient(R.id.tag_text);
        // The badge appears only when tourMode is "2".
        this.bindTourMode(item.tourMode, item.tourModeName, tagText);
        final ImageView image = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), image, item.imgSrc);
    }
}
