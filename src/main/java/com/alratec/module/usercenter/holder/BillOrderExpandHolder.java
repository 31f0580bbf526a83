/*
 * Renders an order-number header row with an arrow button that toggles the model's isExpand flag.
 * The flag lives on the bound model, so each bind sets the arrow icon from it. A click flips the
 * flag and passes the row's adapter position to the hosting BillDetailActivity: insertOrderItem on
 * expand, refreshItem on collapse.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.activity.BillDetailActivity;
import com.alratec.module.usercenter.bean.BillOrderBasicInfoModel;

/**
 * 订单展开
 */

public class BillOrderExpandHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<BillOrderBasicInfoModel> {
    public BillOrderExpandHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final BillOrderBasicInfoModel bean) {
        setText(R.id.order_no_text, "订单编号：" + (!TextUtils.isEmpty(bean.orderNo) ? bean.orderNo : ""));

        // The icon is set from isExpand on every bind because a recycled holder may still show the
        // arrow of the row it held before.
        final ImageButton arrowBtn = (ImageButton) findViewByIdEfficient(R.id.arrow_btn);
        if (bean.isExpand) {
            arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_up2);
        } else {
            arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_down2);
        }

        arrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that CommonUtils.isRapidClick(200) reports as rapid is dropped before
                // the flag flips, so a quick double tap cannot toggle twice.
                if (CommonUtils.isRapidClick(200)) {
                    return;
                }
                bean.isExpand = !bean.isExpand;
                // getContext() is cast to BillDetailActivity, so hosting this holder in any other
                // context throws ClassCastException on click. The position is read at click time,
                // not captured at bind.
                if (bean.isExpand) {
                    arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_up2);
                    // 展开
                    ((BillDetailActivity)getContext()).insertOrderItem(getAdapterPosition(), bean);
                } else {
                    arrowBtn.setImageResource(R.drawable.usercenter_icon_arrow_down2);
                    // 收缩
                    ((BillDetailActivity)getContext()).refreshItem(getAdapterPosition());
                }
            }
        });
    }
}
