/*
 * Shows one payment record row. The adapter passes a generic ItemData, which is cast to
 * BillOrderPayModel, so only that subtype can be bound here.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillOrderPayModel;

/**
 * 收款记录
 */

public class BillOrderPayHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public BillOrderPayHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        BillOrderPayModel bean = (BillOrderPayModel)item;

        setText(R.id.operate_time_text, bean.creataDate);
        setText(R.id.operator_text, bean.createBy);
        // A missing payAmount shows as "¥0". The date, operator and remark are set exactly as
        // given.
        setText(R.id.price_text, "¥" + (!TextUtils.isEmpty(bean.payAmount) ? bean.payAmount : "0"));
        setText(R.id.remark_text, bean.remark);
    }
}
