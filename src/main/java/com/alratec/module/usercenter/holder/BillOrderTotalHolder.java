/*
 * Fills the totals row of an order bill with the settle, payable and unpaid total amounts from
 * BillOrderInfoModel.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillOrderInfoModel;

/**
 * 订单金额总计
 */

public class BillOrderTotalHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<BillOrderInfoModel> {

    public BillOrderTotalHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BillOrderInfoModel item) {
        // These totals carry no ¥ prefix, unlike the per-order rows. An empty or null value is
        // shown as "0".
        setText(R.id.total_settle_text, !TextUtils.isEmpty(item.totalSettlePrice) ? item.totalSettlePrice : "0");
        setText(R.id.total_price_text, !TextUtils.isEmpty(item.totalPayablePrice) ? item.totalPayablePrice : "0");
        setText(R.id.total_unprice_text, !TextUtils.isEmpty(item.totalUnpayPrice) ? item.totalUnpayPrice : "0");
    }
}
