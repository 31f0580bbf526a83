package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillInvoiceDetailBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * 订单汇总
 */
public class BillInvoiceSummaryViewHolder extends a_2<BillInvoiceDetailBean> {
    public BillInvoiceSummaryViewHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, BillInvoiceDetailBean item) {
        // invoiceBasic must be non-null, or this bind throws NullPointerException.
        a(R.id.bill_no_text, item.invoiceBasic.billCodes);

        // The currency prefix stays even when the amount is null or empty. Counts are passed
        // through unchanged.
        a(R.id.bill_price_text, "¥" + (!TextUtils.isEmpty(item.invoiceBasic.totalAmount) ? item.invoiceBasic.totalAmount : ""));
        a(R.id.uninvoice_price_text, "¥" + (!TextUtils.isEmpty(item.invoiceBasic.unInvoiceAmount) ? item.invoiceBasic.unInvoiceAmount : ""));
        a(R.id.order_count_text, item.invoiceBasic.orderCount);
        a(R.id.invoice_count_text, item.invoiceBasic.invoiceCount);
    }
}
