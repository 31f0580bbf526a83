/*
 * Shows an operator's name and phone from an OrderOperaterInfoContentBean. When a phone number is
 * present, the call button dials it through PhoneUtils.dial; a failure while dialing is printed
 * rather than thrown.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.PhoneUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderOperaterInfoContentBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderOperatorInfoContentViewHolder extends EfficientViewHolder<ItemData> {

    public OrderOperatorInfoContentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        // The ItemData must be an OrderOperaterInfoContentBean, or the cast throws.
        final OrderOperaterInfoContentBean bean = (OrderOperaterInfoContentBean) data;

        setText(R.id.person_name, !TextUtils.isEmpty(bean.operatorName)?bean.operatorName:"");

        setText(R.id.contact_phone_text, !TextUtils.isEmpty(bean.operatorPhone)?bean.operatorPhone:"");

        // The call button gets a listener only when there is a number to dial.
        if(!TextUtils.isEmpty(bean.operatorPhone)) {

            findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from dialing is caught here so a tap cannot crash the list.
                    try {
                        PhoneUtils.dial(getContext(), bean.operatorPhone);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
