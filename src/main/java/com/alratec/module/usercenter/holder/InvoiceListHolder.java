/*
 * Binds one invoice list entry with its bill number, dates, status, people and price. Its detail
 * button starts BillInvoiceDetailActivity, passing the invoice guid as the "guid" intent extra.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.activity.BillInvoiceDetailActivity;
import com.alratec.module.usercenter.bean.InvoiceListItemBean;

public class InvoiceListHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<InvoiceListItemBean> {
    public InvoiceListHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final InvoiceListItemBean bean) {
        // With a bill number, the label reads like "账单号：B001（账单发票）". Without one, only the bare
        // label is shown, with no suffix.
        if (!TextUtils.isEmpty(bean.billNo)) {
            setText(R.id.order_id_text, "账单号：" + bean.billNo + "（账单发票）");
        } else {
            setText(R.id.order_id_text, "账单号：");
        }
        setText(R.id.order_time_text, bean.createDate);
        setText(R.id.pay_status_text, bean.receiptStatusName);

        setText(R.id.invoicing_date_text, "开票日期：" + (!TextUtils.isEmpty(bean.billDate) ? bean.billDate : ""));
        setText(R.id.verify_person_text, "审核人：" + (!TextUtils.isEmpty(bean.reviewedBy) ? bean.reviewedBy : ""));
        setText(R.id.invoicing_person_text, "开票人：" + (!TextUtils.isEmpty(bean.createBy) ? bean.createBy : ""));
        // price is set as given, with no ¥ prefix and no "0" fallback.
        setText(R.id.price_text, bean.price);

        Button billDescBtn = (Button) findViewByIdEfficient(R.id.bill_desc_btn);
        billDescBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BillInvoiceDetailActivity.class);
                intent.putExtra("guid", bean.guid);
                getContext().startActivity(intent);
            }
        });
    }
}
