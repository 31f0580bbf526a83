/*
 * Binds a bill's invoice summary to one row: bill codes, the total and uninvoiced amounts, and the
 * order and invoice counts. Every value is read from the bean's invoiceBasic section, which must
 * be non-null.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillInvoiceDetailBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 订单汇总
 */
public class BillInvoiceSummaryViewHolder extends EfficientViewHolder<BillInvoiceDetailBean> {
    public BillInvoiceSummaryViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, BillInvoiceDetailBean item) {
        setText(R.id.bill_no_text, item.invoiceBasic.billCodes);

        // A null or empty amount is replaced by "" before it is joined to the sign, so a missing
        // total shows just "¥" rather than "¥null".
        setText(R.id.bill_price_text, "¥" + (!TextUtils.isEmpty(item.invoiceBasic.totalAmount) ? item.invoiceBasic.totalAmount : ""));
        setText(R.id.uninvoice_price_text, "¥" + (!TextUtils.isEmpty(item.invoiceBasic.unInvoiceAmount) ? item.invoiceBasic.unInvoiceAmount : ""));
        setText(R.id.order_count_text, item.invoiceBasic.orderCount);
        setText(R.id.invoice_count_text, item.invoiceBasic.invoiceCount);
    }
}
