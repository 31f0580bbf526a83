/*
 * Makes a ReceiptInfoBean row clickable, so that a tap opens ReceiptPostInfoActivity with the
 * bound bean passed as the "data" extra.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.ReceiptPostInfoActivity;
import com.alratec.module.order.bean.ReceiptInfoBean;

public class ReceiptInfoHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ReceiptInfoBean> {

    public ReceiptInfoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final ReceiptInfoBean bean) {
        // The listener is replaced on each bind, so it captures the bean currently shown rather
        // than one from an earlier use of this recycled holder.
        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps caught by the double-click check are dropped, so one quick double tap does
                // not open the screen twice.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                Intent intent = new Intent(getContext(), ReceiptPostInfoActivity.class);
                // The launch below casts the context to BaseActivity, so this holder only works
                // inside such an activity; any other context throws ClassCastException.
                intent.putExtra("data", bean);
                ((BaseActivity) getContext()).startActivity(intent);
            }
        });
    }
}
