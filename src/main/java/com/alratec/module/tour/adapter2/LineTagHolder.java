/*
 * Binds one promotion tag of a line product. It first maps three known tag names from
 * CommonPriceLayout to fixed display labels, then fills the name and amount, a tip line and an
 * explanation line. The tip and explanation lines appear only when non-empty. Each is a span
 * string with a LightBlack prefix and an AssistantGray body, both at the normal font size.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.view.CommonPriceLayout;

public class LineTagHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<LineTagBean> {

    public LineTagHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, LineTagBean tag) {
        String name = tag.tagName;
        // Unknown tag names are shown as received. For the includeTrafficTagName tag the bean's
        // tip is overwritten with a fixed sentence, which also makes the tip line show below.
        if (!TextUtils.isEmpty(tag.tagName)) {
            if (tag.tagName.equals(CommonPriceLayout.appTagName)) {
                // APP专享
                name = "APP专享";
            } else if (tag.tagName.equals(CommonPriceLayout.discountTagName)) {
                // 机票立减
                name = "机票立减";
            } else if (tag.tagName.equals(CommonPriceLayout.includeTrafficTagName)) {
                // 自含大交通
                name = "自含大交通";
                tag.tip = "此线路中已包含大交通费用";
            }
        }

        // 设置 Tag 类型
        if (tag.isShowAmount()) {
            setText(R.id.full_name, name + "优惠");
            setText(R.id.price, "¥" + tag.amount);
        } else {
            setText(R.id.full_name, name);
            setText(R.id.price, "");
        }

        // 显示简介
        if (TextUtils.isEmpty(tag.tip)) {
            findViewByIdEfficient(R.id.short_name).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.short_name).setVisibility(View.VISIBLE);
            String prefixStr = "";
            // An empty name leaves the prefix empty, so the prefix spans cover zero characters and
            // the whole text takes the body style. Otherwise the prefix is the name plus a
            // full-width colon.
            if (TextUtils.isEmpty(name)) {
                prefixStr = "";
            } else {
                prefixStr = name + "：";
            }
            SpannableString spannableString = new SpannableString(prefixStr + tag.tip);
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.fontsize_normal)), 0, prefixStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The span end is prefix length plus tip length, which equals the text length, so the
            // body span covers exactly the tip.
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.fontsize_normal)), prefixStr.length(), prefixStr.length() + tag.tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.LightBlack)), 0, prefixStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.AssistantGray)), prefixStr.length(), prefixStr.length() + tag.tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(R.id.short_name, spannableString);
        }

        // 显示详细
        if (TextUtils.isEmpty(tag.explanation)) {
            findViewByIdEfficient(R.id.remark).setVisibility(View.GONE);
        } else {
            findViewByIdEfficient(R.id.remark).setVisibility(View.VISIBLE);
            // Same layout as the tip line, with a fixed label as the prefix. Its length is taken
            // from the literal itself, so the spans always match it.
            SpannableString spannableString = new SpannableString("优惠说明：" + tag.explanation);
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.fontsize_normal)), 0, "优惠说明：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.fontsize_normal)), "优惠说明：".length(), "优惠说明：".length() + tag.explanation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.LightBlack)), 0, "优惠说明：".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.AssistantGray)), "优惠说明：".length(), "优惠说明：".length() + tag.explanation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(R.id.remark, spannableString);
        }
    }
}
