/*
 * Binds one BillOrderBean to a bill row, putting defaults in place of missing text.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillOrderBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * One bill to settle: number, period, state and amounts, and the name of its first action.
 */
public class BillSettleItemHolder extends EfficientViewHolder<BillOrderBean> {

    public BillSettleItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, BillOrderBean bill) {
        // A null or empty bill number leaves only the label.
        setText(R.id.bill_no_text, "账单号：" + (TextUtils.isEmpty(bill.billNo) ? "" : bill.billNo));
        // Each missing date leaves its side blank; a beginDate of "A" with a null endDate shows "A
        // 至 ".
        setText(R.id.bill_date_text, (TextUtils.isEmpty(bill.beginDate) ? "" : bill.beginDate) + " 至 "
                + (TextUtils.isEmpty(bill.endDate) ? "" : bill.endDate));
        // The state name is set as it arrives, with no default.
        setText(R.id.status_text, bill.settleStateName);
        // A missing amount shows as zero, for example "应付：¥0".
        setText(R.id.payable_price_text, "应付：¥" + (TextUtils.isEmpty(bill.payablePrice) ? "0" : bill.payablePrice));
        setText(R.id.unpay_price_text, "未付：¥" + (TextUtils.isEmpty(bill.unpayPrice) ? "0" : bill.unpayPrice));
        // Only the first handle's name labels the button; a null or empty handle list leaves it
        // blank.
        setText(R.id.handle_btn, bill.handle == null || bill.handle.isEmpty() ? "" : bill.handle.get(0).name);
    }
}
