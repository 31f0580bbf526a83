package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderSettlePriceBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * 结算信息结算总价
 */

public class SettlePriceHolder extends a_2<ItemData> {

    public SettlePriceHolder(View view) {
        super(view);
    }

    @Override
    protected void a(final Context context, ItemData itemData) {
        OrderSettlePriceBean bean = (OrderSettlePriceBean) itemData;

        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            a(R.id.price_label, "合计应收");
            a(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(bean.amountSupplier) ? bean.amountSupplier : ""));
            c(R.id.fenxiao_profit_layout, View.GONE);

            // For instant receive-pay orders, builds "(已收：¥x；未收：¥y；分销商未付：¥z)", with each amount
            // formatted to two decimals and an empty income read as "0".
            if (bean.IsInstantReceivePay()) {
                String detailTv = "";

                detailTv += "(";
                detailTv += "已收：¥" + CommonUtils.formatTwoDecimals(!TextUtils.isEmpty(bean.supplierIncome) ? bean.supplierIncome : "0");
                detailTv += "；";

                detailTv += "未收：¥" + CommonUtils.formatTwoDecimals("" + bean.getSupplierUnReceivedMoney());
                detailTv += "；";

                detailTv += "分销商未付：¥" + CommonUtils.formatTwoDecimals("" + bean.getFxsUnPaidMoney());
                detailTv += ")";

                a(R.id.supplier_price_detail_tv, detailTv);
                c(R.id.supplier_price_detail_tv, View.VISIBLE);

            } else {

                c(R.id.supplier_price_detail_tv, View.GONE);
            }


        } else {
            a(R.id.price_label, "合计");
            String fenxiaoProfitText = "";
            // For this order type the shown total is settlement amount plus procedures fee, e.g.
            // 100 + 0.6 shown as ¥100.60.
            if (bean.isZhangyuOrder) {
                double settlementPrice = bean.getAmountSettlement() + bean.getProceduresFee();
                a(R.id.settle_price_text, "¥" + CommonUtils.formatTwoDecimals("" + (settlementPrice)));

                if (!TextUtils.isEmpty(bean.commissionAmountOfStore)) {
                    // Commission parts are appended in order; when only the second part exists the
                    // text starts directly with "分销返佣".
                    fenxiaoProfitText = "店主获佣¥" + bean.commissionAmountOfStore + " ; ";
                }
                if (!TextUtils.isEmpty(bean.commissionAmountOfColonelFans)) {
                    fenxiaoProfitText = fenxiaoProfitText + "分销返佣¥" + bean.commissionAmountOfColonelFans;
                }
            } else {
                //普通订单显示
                a(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(bean.amountSettlement) ? bean.amountSettlement : ""));
                if (!TextUtils.isEmpty(bean.rakeOff)) {
                    fenxiaoProfitText = "¥" + bean.rakeOff;
                }
            }

            a(R.id.fenxiao_profit_text, fenxiaoProfitText);
            // The profit row is hidden whenever no commission or rake-off text was built.
            if (!TextUtils.isEmpty(fenxiaoProfitText)) {
                c(R.id.fenxiao_profit_layout, View.VISIBLE);
            } else {
                c(R.id.fenxiao_profit_layout, View.GONE);
            }

            c(R.id.supplier_price_detail_tv, View.GONE);
        }
    }


}
