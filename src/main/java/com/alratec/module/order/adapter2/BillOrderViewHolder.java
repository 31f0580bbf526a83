/*
 * Binds one settlement bill to a list row. It fills the header texts, the date range, the payable
 * and unpaid amounts, the confirmation status and up to two action buttons. updateView sets the
 * fixed texts first. It then hides both buttons and shows each one again only if the item's handle
 * list holds a matching code: "View" for the detail button and "OrderPayment" for the pay button.
 * Both buttons send taps to showBillDetail on the host BillSettleListActivity, with the item and
 * the matched code, so the holder must live inside that activity.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.BillSettleListActivity;
import com.alratec.module.order.bean.BillOrderBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class BillOrderViewHolder extends EfficientViewHolder<BillOrderBean> {

    public BillOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, final BillOrderBean item) {
        // An empty or null bill number leaves only the label. The same empty-to-default pattern
        // repeats below, with "0" as the fallback for both the payable amount and the confirmation
        // status.
        setText(R.id.order_id_text, "账单号：" + (!TextUtils.isEmpty(item.billNo) ? item.billNo : ""));
        setText(R.id.order_time_text, item.billDate);
        setText(R.id.pay_status_text, item.settleStateName);
        //日期
        setText(R.id.begin_date_text, !TextUtils.isEmpty(item.beginDate) ? item.beginDate : "");
        setText(R.id.end_date_text, !TextUtils.isEmpty(item.endDate) ? item.endDate : "");
        setText(R.id.settle_date_text, "结账日期：" + (!TextUtils.isEmpty(item.settleDate) ? item.settleDate : ""));
        //应付
        setText(R.id.payable_text, "应付：¥" + (!TextUtils.isEmpty(item.payablePrice) ? item.payablePrice : "0"));
        //确认状态
        setText(R.id.settle_status_text, "确认状态：" + (!TextUtils.isEmpty(item.confirmStatusName) ? item.confirmStatusName : "0"));
        //待付
        setText(R.id.price_text, item.unpayPrice);
        //操作处理
        final Button billBtn = findViewByIdEfficient(R.id.pay_bill_btn);
        final Button billDetailBtn = findViewByIdEfficient(R.id.show_bill_btn);
        // Both buttons are hidden before the loop, so a recycled row shows only the buttons the
        // current item's handles ask for. An item with no handles ends with both hidden.
        setVisibility(R.id.show_bill_btn, View.GONE);
        setVisibility(R.id.pay_bill_btn, View.GONE);
        if (EmptyUtils.isNotEmpty(item.handle)) {
            // If two handles share a code, the later one wins and overwrites the button text and
            // listener set by the earlier one.
            for (int i = 0; i < item.handle.size(); i++) {
                if (TextUtils.equals(item.handle.get(i).code, "View")) {
                    billDetailBtn.setText(item.handle.get(i).name);
                    // The index is copied into a final local so the anonymous listener can capture
                    // it. The code it reads on tap is the one just matched here, "View".
                    final int finalI = i;
                    billDetailBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The NBS enter and exit calls wrap the handler body for the
                            // instrumentation agent, so any new click logic belongs between them.
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Taps that CommonUtils judges a double click are dropped. The cast
                            // assumes the holder's context is a BillSettleListActivity and throws
                            // ClassCastException otherwise.
                            if (!CommonUtils.isDoubleClick())
                                ((BillSettleListActivity) getContext()).showBillDetail(item, item.handle.get(finalI).code);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    setVisibility(R.id.show_bill_btn, View.VISIBLE);
                }
                if (TextUtils.equals(item.handle.get(i).code, "OrderPayment")) {
                    billBtn.setText(item.handle.get(i).name);
                    // Same capture as for the detail button, so the code passed on tap is
                    // "OrderPayment".
                    final int finalI = i;
                    billBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!CommonUtils.isDoubleClick())
                                ((BillSettleListActivity) getContext()).showBillDetail(item, item.handle.get(finalI).code);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    setVisibility(R.id.pay_bill_btn, View.VISIBLE);
                }
            }
        }
    }
}
