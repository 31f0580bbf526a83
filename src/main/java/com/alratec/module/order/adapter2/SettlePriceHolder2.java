/*
 * Shows a fixed "合计应收" label and the settle amount with a yen sign for one item.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderSettlePriceBean;

public class SettlePriceHolder2 extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public SettlePriceHolder2(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // The item must be an OrderSettlePriceBean; any other ItemData throws ClassCastException
        // here.
        OrderSettlePriceBean bean = (OrderSettlePriceBean) item;

        setText(R.id.price_label, "合计应收");
        // A null or empty amountSales is shown as ¥0.
        setText(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(bean.amountSales) ? bean.amountSales : "0"));
    }
}
