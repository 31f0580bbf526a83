package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillOrderBasicInfoModel;

/**
 * 订单基本信息
 */

public class BillOrderDetailHolder extends com.skocken.efficientadapter.lib.c.a_2<BillOrderBasicInfoModel> {

    public BillOrderDetailHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, BillOrderBasicInfoModel item) {
        a(R.id.order_name_text, item.orderName);
        a(R.id.gys_name_text, item.supplier);
        a(R.id.jb_person_text, item.personName);
        a(R.id.tourist_info_text, item.touristInfo);
        // Empty amounts show "¥0".
        a(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(item.settlePrice) ? item.settlePrice : "0"));

        a(R.id.order_status_text, item.orderState);
        a(R.id.priced_text, "¥" + (!TextUtils.isEmpty(item.payablePrice) ? item.payablePrice : "0"));
        a(R.id.unprice_text, "¥" + (!TextUtils.isEmpty(item.unpayPrice) ? item.unpayPrice : "0"));
    }
}
