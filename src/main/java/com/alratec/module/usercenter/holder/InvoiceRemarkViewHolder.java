/*
 * Shows a bill's invoice remark, read from BillInvoiceDetailBean's invoiceBasic, which must be
 * non-null.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillInvoiceDetailBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 开票备注
 */
public class InvoiceRemarkViewHolder extends EfficientViewHolder<BillInvoiceDetailBean> {
    public InvoiceRemarkViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, BillInvoiceDetailBean item) {
        setText(R.id.remark_text, item.invoiceBasic.remark);
    }
}
