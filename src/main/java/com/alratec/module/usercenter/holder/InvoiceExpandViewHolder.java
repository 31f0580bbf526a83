/*
 * Header row for one numbered invoice, whose arrow expands or collapses that invoice's content in
 * the hosting BillInvoiceDetailActivity. The expanded state lives in the item's isExpand, so a
 * rebind draws the matching arrow. A click flips the flag, then asks the activity to insert
 * content below this position or to refresh this row.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.activity.BillInvoiceDetailActivity;
import com.alratec.module.usercenter.bean.InvoiceDetailInfo;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 开票序号，点击箭头展开或收起
 */
public class InvoiceExpandViewHolder extends EfficientViewHolder<InvoiceDetailInfo> {
    public InvoiceExpandViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, final InvoiceDetailInfo item) {
        setText(R.id.no_text, "序号：" + item.item_name);
        final ImageButton arrowButton = (ImageButton) findViewByIdEfficient(R.id.arrow_btn);
        if (item.isExpand) {
            arrowButton.setImageResource(R.drawable.usercenter_icon_arrow_up2);
        } else {
            arrowButton.setImageResource(R.drawable.usercenter_icon_arrow_down2);
        }
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps within the window checked by CommonUtils.isRapidClick(200) are
                // dropped, so one quick double tap cannot insert the content twice.
                if (CommonUtils.isRapidClick(200)) {
                    return;
                }

                // The flag is flipped before the activity is called, so the activity sees the new
                // state. The arrow is changed at once instead of waiting for a rebind. The host
                // must be a BillInvoiceDetailActivity, or the casts below throw.
                item.isExpand = !item.isExpand;
                if (item.isExpand) {
                    arrowButton.setImageResource(R.drawable.usercenter_icon_arrow_up2);
                    ((BillInvoiceDetailActivity) getContext()).insertContentItem(getAdapterPosition(), item);
                } else {
                    arrowButton.setImageResource(R.drawable.usercenter_icon_arrow_down2);
                    ((BillInvoiceDetailActivity) getContext()).refreshItem(getAdapterPosition());
                }
            }
        });
    }
}
