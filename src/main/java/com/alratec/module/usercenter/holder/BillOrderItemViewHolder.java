/*
 * Sets the one title text of a bill or order row, choosing the source field by the runtime type of
 * the item.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillOrderInfoModel;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 账单 / 订单
 */
public class BillOrderItemViewHolder extends EfficientViewHolder<ItemData> {
    public BillOrderItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        // BillOrderInfoModel rows show their orderTypeName. Any other ItemData falls back to the
        // shared item_name field, so a mixed list can use this holder for every row.
        if (item instanceof BillOrderInfoModel) {
            BillOrderInfoModel bill = (BillOrderInfoModel) item;
            setText(R.id.title_text, bill.orderTypeName);
        } else {
            setText(R.id.title_text, item.item_name);
        }
    }
}
