/*
 * Binds one manual fill-order record to a list row, filling its code, fill date, remark, amounts,
 * status and optional service-fee row. The amount labels and figures depend on the signed-in
 * account type read from UserSession. Each branch sets every view it touches, so a recycled row
 * never keeps values from the record it showed before.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.ArtificialFillOrderBean;

public class ArtificialFillOrderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ArtificialFillOrderBean> {

    public ArtificialFillOrderHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ArtificialFillOrderBean artificialFillOrderBean) {

        setText(R.id.order_id_text, "补单号：" + (!TextUtils.isEmpty(artificialFillOrderBean.code) ? artificialFillOrderBean.code : "")); // 补单号

        setText(R.id.order_time_text, !TextUtils.isEmpty(artificialFillOrderBean.fillDate) ? artificialFillOrderBean.fillDate : ""); // 补单日期

        setText(R.id.supplement_name_text, !TextUtils.isEmpty(artificialFillOrderBean.remark) ? artificialFillOrderBean.remark : ""); // 补单名称

        String settlePrice;
        // For account type 2 the settle price is amount minus service fee, and the unpaid figure
        // also subtracts the paid amount. For example, amount 100, fee 5 and paid 60 give a settle
        // price of 95.0 and an unpaid amount of 35.0. Each double is turned into a string with +
        // "" before formatTwoDecimals.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            // 分销商
            settlePrice = "¥" + CommonUtils.formatTwoDecimals(artificialFillOrderBean.getAmount() - artificialFillOrderBean.getServiceFee() + "");
            setText(R.id.price_title_tv, "未付：");
            double remainPrice = artificialFillOrderBean.getAmount() - artificialFillOrderBean.getServiceFee() - artificialFillOrderBean.getPayAmount();
            setText(R.id.remain_price_text, "¥" + CommonUtils.formatTwoDecimals(remainPrice + ""));
        } else {
            settlePrice = "¥" + CommonUtils.formatTwoDecimals(artificialFillOrderBean.getAmount() + "");
            setText(R.id.price_title_tv, "余额支付：");
            // Other accounts show the raw payAmount string, formatted only when it is non-empty;
            // an empty value leaves the field blank rather than showing ¥.
            setText(R.id.remain_price_text, !TextUtils.isEmpty(artificialFillOrderBean.payAmount) ? "¥" + CommonUtils.formatTwoDecimals(artificialFillOrderBean.payAmount) : "");
        }
        setText(R.id.settle_price_text, settlePrice); // 结算价格

        // 补单状态
        setText(R.id.order_status_text, !TextUtils.isEmpty(artificialFillOrderBean.billStatusName) ? artificialFillOrderBean.billStatusName : "");
        // 按状态设置字体颜色
        if (TextUtils.equals("1", artificialFillOrderBean.billStatus)) {
            setTextColor(R.id.order_status_text, ContextCompat.getColor(getContext(), R.color.Main));
        } else if (TextUtils.equals("2", artificialFillOrderBean.billStatus)) {
            setTextColor(R.id.order_status_text, Color.parseColor("#FFBA6E"));
        } else if (TextUtils.equals("3", artificialFillOrderBean.billStatus)) {
            setTextColor(R.id.order_status_text, Color.parseColor("#21B3E3"));
        } else {
            // Any status other than "2" or "3", including null, gets the Main color just like "1".
            // A color is set in every branch so a reused row never keeps the previous status
            // color.
            setTextColor(R.id.order_status_text, ContextCompat.getColor(getContext(), R.color.Main));
        }

        // The fee row appears only when getServiceFee() is above zero; zero or a negative fee
        // hides it with GONE, so it takes no space.
        if (artificialFillOrderBean.getServiceFee() > 0) {
            setText(R.id.jsjffee_text, "¥" + CommonUtils.formatTwoDecimals(artificialFillOrderBean.serviceFee));
            setVisibility(R.id.jsjffee_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.jsjffee_layout, View.GONE);
        }

    }
}
