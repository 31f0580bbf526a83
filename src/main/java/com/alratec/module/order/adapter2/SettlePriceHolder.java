/*
 * Binds the settlement total row, with two layouts depending on the account type. ACCOUNT_TYPE_2
 * accounts see the label 合计应收 and amountSupplier, with the profit line hidden. For instant-receive
 * orders they also get a breakdown of received, unreceived and distributor-unpaid amounts. Other
 * accounts see the label 合计, with either a computed total plus commission text or the plain
 * settlement amount plus rakeOff.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderSettlePriceBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 结算信息结算总价
 */

public class SettlePriceHolder extends EfficientViewHolder<ItemData> {

    public SettlePriceHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ItemData itemData) {
        OrderSettlePriceBean bean = (OrderSettlePriceBean) itemData;

        // Every branch sets the visibility of both the profit layout and the breakdown text, so a
        // recycled holder keeps nothing from a previous bind.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.price_label, "合计应收");
            setText(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(bean.amountSupplier) ? bean.amountSupplier : ""));
            setVisibility(R.id.fenxiao_profit_layout, View.GONE);

            if (bean.IsInstantReceivePay()) {
                String detailTv = "";

                detailTv += "(";
                // The breakdown reads "(已收：¥X；未收：¥Y；分销商未付：¥Z)". An empty supplierIncome is treated
                // as "0", and each amount goes through formatTwoDecimals as a string.
                detailTv += "已收：¥" + CommonUtils.formatTwoDecimals(!TextUtils.isEmpty(bean.supplierIncome) ? bean.supplierIncome : "0");
                detailTv += "；";

                detailTv += "未收：¥" + CommonUtils.formatTwoDecimals("" + bean.getSupplierUnReceivedMoney());
                detailTv += "；";

                detailTv += "分销商未付：¥" + CommonUtils.formatTwoDecimals("" + bean.getFxsUnPaidMoney());
                detailTv += ")";

                setText(R.id.supplier_price_detail_tv, detailTv);
                setVisibility(R.id.supplier_price_detail_tv, View.VISIBLE);

            } else {

                setVisibility(R.id.supplier_price_detail_tv, View.GONE);
            }


        } else {
            setText(R.id.price_label, "合计");
            String fenxiaoProfitText = "";
            if (bean.isZhangyuOrder) {
                // The total is the sum of the two numeric getters before formatting; a settlement
                // of 100 and a procedures fee of 2.5 give 102.5, passed to formatTwoDecimals.
                double settlementPrice = bean.getAmountSettlement() + bean.getProceduresFee();
                setText(R.id.settle_price_text, "¥" + CommonUtils.formatTwoDecimals("" + (settlementPrice)));

                // With both commissions, for example "5" and "3", the text is "店主获佣¥5 ; 分销返佣¥3".
                // With only the store commission, the trailing " ; " remains.
                if (!TextUtils.isEmpty(bean.commissionAmountOfStore)) {
                    fenxiaoProfitText = "店主获佣¥" + bean.commissionAmountOfStore + " ; ";
                }
                if (!TextUtils.isEmpty(bean.commissionAmountOfColonelFans)) {
                    fenxiaoProfitText = fenxiaoProfitText + "分销返佣¥" + bean.commissionAmountOfColonelFans;
                }
            } else {
                //普通订单显示
                setText(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(bean.amountSettlement) ? bean.amountSettlement : ""));
                if (!TextUtils.isEmpty(bean.rakeOff)) {
                    fenxiaoProfitText = "¥" + bean.rakeOff;
                }
            }

            setText(R.id.fenxiao_profit_text, fenxiaoProfitText);
            // The profit layout appears only when at least one commission or rakeOff produced
            // text.
            if (!TextUtils.isEmpty(fenxiaoProfitText)) {
                setVisibility(R.id.fenxiao_profit_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.fenxiao_profit_layout, View.GONE);
            }

            setVisibility(R.id.supplier_price_detail_tv, View.GONE);
        }
    }


}
