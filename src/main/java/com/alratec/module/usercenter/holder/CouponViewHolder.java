/*
 * Binds a coupon row. It shows the ticket number, the used and available amounts, and a date range
 * trimmed to the first ten characters of each end, then picks a background image from the coupon's
 * line type.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.StoreCouponBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 优惠券
 */

public class CouponViewHolder extends EfficientViewHolder<StoreCouponBean> {

    public CouponViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    protected void updateView(Context context, StoreCouponBean data) {

        // Empty fields become "", so a missing amount shows as "已用金额：¥" with nothing after the
        // symbol.
        setText(R.id.no_text, "券编号：" + (TextUtils.isEmpty(data.ticketNO) ? "" : data.ticketNO));
        setText(R.id.price_text, "已用金额：¥" + (TextUtils.isEmpty(data.uAmount) ? "" : data.uAmount) +
                "  可用金额：¥" + (TextUtils.isEmpty(data.lAmount) ? "" : data.lAmount));


        String beginDate = TextUtils.isEmpty(data.beginDate) ? "" : data.beginDate;
        String endDate = TextUtils.isEmpty(data.endDate) ? "" : data.endDate;

        // A value longer than ten characters keeps only characters 0 to 9, so a 19-character value
        // loses its last nine; shorter values pass unchanged.
        if (beginDate.length() > 10) beginDate = beginDate.substring(0, 10);
        if (endDate.length() > 10) endDate = endDate.substring(0, 10);

        setText(R.id.begin_date_text, beginDate + " 至 " + endDate);

        // A line type that matches none of the four constants sets no image, so the view keeps
        // whatever it already showed, possibly from an item bound earlier.
        if (data.couponLineType == StoreCouponBean.LineType.COMMON.intValue()) {
            setImageResource(R.id.image, R.drawable.usercenter_coupon_common);
        } else if (data.couponLineType == StoreCouponBean.LineType.SHORT.intValue()) {
            setImageResource(R.id.image, R.drawable.usercenter_coupon_short);
        } else if (data.couponLineType == StoreCouponBean.LineType.LONG.intValue()) {
            setImageResource(R.id.image, R.drawable.usercenter_coupon_long);
        } else if (data.couponLineType == StoreCouponBean.LineType.ABROAD.intValue()) {
            setImageResource(R.id.image, R.drawable.usercenter_coupon_abroad);
        }
    }
}
