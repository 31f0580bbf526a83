package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.InvoiceDetailInfo;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * 开票明细
 */
public class InvoiceDetailViewHolder extends a_2<InvoiceDetailInfo> {
    public InvoiceDetailViewHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, InvoiceDetailInfo item) {
        a(R.id.project_text, item.invoiceItem);
        a(R.id.invoice_name_text, item.invoiceHead);
        // The yuan sign is always shown. A missing amount leaves just "¥".
        a(R.id.price_text, "¥" + (!TextUtils.isEmpty(item.invoiceMoney) ? item.invoiceMoney : ""));
    }
}
