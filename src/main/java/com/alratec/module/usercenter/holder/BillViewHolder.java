/*
 * Binds a bill row. It casts the generic list item to BillBasic and writes the bill number,
 * billing period, settle date, settle state and three amounts into the row's text views, using
 * defaults where fields are empty.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.BillBasic;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 账单
 */

public class BillViewHolder extends EfficientViewHolder<ItemData> {

    public BillViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {

        // The cast throws ClassCastException unless the adapter binds only BillBasic items to this
        // holder.
        BillBasic bill = (BillBasic) data;

        setText(R.id.bill_no_text, bill.billNo);

        // An empty begin or end date adds nothing, so a bill with neither date shows only " 至 ".
        String date = "";
        if (TextUtils.isEmpty(bill.beginDate)) date += "";
        else date += bill.beginDate;

        date += " 至 ";

        if (TextUtils.isEmpty(bill.endDate)) date += "";
        else date += bill.endDate;

        setText(R.id.bill_date_text, date);
        setText(R.id.settle_date_text, bill.settleDate);
        // 结算状态
        setText(R.id.settle_status_text, bill.settleStateName);

        // 应付金额
        String needPrice = "¥";
        // Each amount gets a "¥" prefix, and an empty or null value shows as "¥0" rather than a
        // bare symbol.
        if (TextUtils.isEmpty(bill.payablePrice)) needPrice += "0";
        else needPrice += bill.payablePrice;
        setText(R.id.need_price_text, needPrice);

        // 已付金额
        String pricedText = "¥";
        if (TextUtils.isEmpty(bill.paidPrice)) pricedText += "0";
        else pricedText += bill.paidPrice;
        setText(R.id.priced_text, pricedText);

        // 未付金额
        String unprice = "¥";
        if (TextUtils.isEmpty(bill.unpayPrice)) unprice += "0";
        else unprice += bill.unpayPrice;
        setText(R.id.unprice_text, unprice);

    }
}
