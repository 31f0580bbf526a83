/*
 * Binds one order's basic-info model onto a row. Names, supplier, person, tourist info and status
 * go straight into text views, and the three price fields are shown with a ¥ prefix.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillOrderBasicInfoModel;

/**
 * 订单基本信息
 */

public class BillOrderDetailHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<BillOrderBasicInfoModel> {

    public BillOrderDetailHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BillOrderBasicInfoModel item) {
        setText(R.id.order_name_text, item.orderName);
        setText(R.id.gys_name_text, item.supplier);
        setText(R.id.jb_person_text, item.personName);
        setText(R.id.tourist_info_text, item.touristInfo);
        // An empty or null price string falls back to "0", so a missing settlePrice shows as "¥0"
        // rather than a bare "¥". The two prices below follow the same rule.
        setText(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(item.settlePrice) ? item.settlePrice : "0"));

        setText(R.id.order_status_text, item.orderState);
        setText(R.id.priced_text, "¥" + (!TextUtils.isEmpty(item.payablePrice) ? item.payablePrice : "0"));
        setText(R.id.unprice_text, "¥" + (!TextUtils.isEmpty(item.unpayPrice) ? item.unpayPrice : "0"));
    }
}
