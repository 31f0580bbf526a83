/*
 * Shows one invoice detail line: the invoice item, the invoice head, and the amount prefixed by
 * "¥". A missing amount leaves only the sign.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.InvoiceDetailInfo;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 开票明细
 */
public class InvoiceDetailViewHolder extends EfficientViewHolder<InvoiceDetailInfo> {
    public InvoiceDetailViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, InvoiceDetailInfo item) {
        setText(R.id.project_text, item.invoiceItem);
        setText(R.id.invoice_name_text, item.invoiceHead);
        setText(R.id.price_text, "¥" + (!TextUtils.isEmpty(item.invoiceMoney) ? item.invoiceMoney : ""));
    }
}
