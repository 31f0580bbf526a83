/*
 * Renders the settlement summary header of an order. It shows three price-detail sections (air
 * tickets, train tickets, air insurance), a discount line, the buyer total and a collapsible block
 * of settlement items. Each section either has its inner layout cleared and refilled with one
 * inflated row per list entry, or has its outer layout hidden when the list is empty. The row
 * builders share one item layout with a name, a unit price times count, and a total. Tapping the
 * arrow flips the holder-level expanded flag through toggleArrow, which switches both the arrow
 * icon and the visibility of the items block.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.DesOrderAirPriceDetailBean;
import com.alratec.module.order.bean.DesOrderTrainPriceDetailBean;
import com.alratec.module.order.bean.InsuranceListBean;
import com.alratec.module.order.bean.OrderSettleTitleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class OrderSettleTitleViewHolder extends EfficientViewHolder<ItemData> {

    /**
     * Expansion state of the settle-items block. It belongs to the holder rather than the bound
     * item, starts false, and is changed only by toggleArrow.
     */
    private boolean expanded;

    public OrderSettleTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(final Context context, ItemData item) {
        // The cast assumes every item bound to this holder is an OrderSettleTitleBean; any other
        // ItemData throws ClassCastException.
        OrderSettleTitleBean titleBean = (OrderSettleTitleBean) item;

        //处理机票价格明细
        LinearLayout airticketPriceLayout = findViewByIdEfficient(R.id.air_ticket_outer_layout);
        LinearLayout settleAirPriceLayout = findViewByIdEfficient(R.id.air_tickets_settle_price_layout);
        if (EmptyUtils.isNotEmpty(titleBean.airticketprice)) {
            // Clearing first stops rows from an earlier binding of this recycled holder from
            // piling up. It only runs for a non-empty list, because an empty list hides the whole
            // section instead.
            settleAirPriceLayout.removeAllViews();
            for (DesOrderAirPriceDetailBean desOrderAirPriceDetailBean : titleBean.airticketprice) {
                settleAirPriceLayout.addView(createAirPriceView(desOrderAirPriceDetailBean));
            }
            airticketPriceLayout.setVisibility(View.VISIBLE);
        } else {
            airticketPriceLayout.setVisibility(View.GONE);
        }

        //火车票价格明细
        LinearLayout trainticketPriceLayout = findViewByIdEfficient(R.id.train_ticket_outer_layout);
        LinearLayout settleTrainPriceLayout = findViewByIdEfficient(R.id.train_tickets_settle_price_layout);
        if (EmptyUtils.isNotEmpty(titleBean.trainTicketPrice)) {
            // Same clear-then-refill pattern as the air section, one row per train price entry.
            settleTrainPriceLayout.removeAllViews();
            for (DesOrderTrainPriceDetailBean desOrderTrainPriceDetailBean : titleBean.trainTicketPrice) {
                settleTrainPriceLayout.addView(createTrainPriceView(desOrderTrainPriceDetailBean));
            }
            trainticketPriceLayout.setVisibility(View.VISIBLE);
        } else {
            trainticketPriceLayout.setVisibility(View.GONE);
        }

        //保险价格明细
        LinearLayout airticketInsurancePriceLayout = findViewByIdEfficient(R.id.insurance_outer_layout);
        LinearLayout settleInsurancePriceLayout = findViewByIdEfficient(R.id.insurance_settle_price_layout);
        if (EmptyUtils.isNotEmpty(titleBean.airTicketInsurancePrice)) {
            // Same clear-then-refill pattern, one row per insurance entry built by
            // createInsuranceView.
            settleInsurancePriceLayout.removeAllViews();
            for (InsuranceListBean insuranceListBean : titleBean.airTicketInsurancePrice) {
                settleInsurancePriceLayout.addView(createInsuranceView(insuranceListBean));
            }
            airticketInsurancePriceLayout.setVisibility(View.VISIBLE);
        } else {
            airticketInsurancePriceLayout.setVisibility(View.GONE);
        }

        //处理优惠合计
        LinearLayout youhuiLayout = findViewByIdEfficient(R.id.air_youhui_layout);
        // The discount shows only if the raw string is non-empty and CommonUtils.formatTwoDecimals
        // does not turn it into exactly "0.00". When shown, the raw, unformatted string is
        // displayed after the currency sign.
        if (!TextUtils.isEmpty(titleBean.discountAmount) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(titleBean.discountAmount))) {
            youhuiLayout.setVisibility(View.VISIBLE);
            setText(R.id.air_youhui_price, "¥" + titleBean.discountAmount);
        } else {
            youhuiLayout.setVisibility(View.GONE);
        }

        //处理结算金额合计
        setText(R.id.price_label, "合计");
        // The sales amount field is blanked, and only the buyer amount is shown as the total, with
        // "0" as the fallback.
        setText(R.id.amountSales_text, "");
        setText(R.id.settle_price_text, "¥" + (!TextUtils.isEmpty(titleBean.amountBuyer) ? titleBean.amountBuyer : "0"));

        final ImageView arrowIcon = findViewByIdEfficient(R.id.icon_arrow);
        final LinearLayout settleItemsLayout = findViewByIdEfficient(R.id.settle_items_layout);
        // A new listener is set on every bind and captures the arrow and items views found for
        // this binding.
        findViewByIdEfficient(R.id.arrow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleArrow(arrowIcon, settleItemsLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private View createAirPriceView(DesOrderAirPriceDetailBean desOrderAirPriceDetailBean) {
        // Inflating with a null parent means the row's root does not take layout params from the
        // LinearLayout it is later added to.
        View convertview = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_item_layout, null);
        // The suffix is appended to the price name. Empty unit price, count and total fall back to
        // "0.00", "0" and "0.00", so a row reads like "¥12.50 x 2" with total "¥25.00". The total
        // is read from totalPrice, not computed from price times count.
        String flightNoStr = "";
        // Round trips show "(往返)" and ignore the flight number. One-way rows show the flight
        // number in brackets, or nothing when it is empty; for example, priceName "成人" with
        // flightno "CA1" yields "成人(CA1)：".
        if (desOrderAirPriceDetailBean.isRoundTrip()) {
            flightNoStr = "(往返)";
        } else {
            if (!TextUtils.isEmpty(desOrderAirPriceDetailBean.flightno)) {
                flightNoStr = "(" + desOrderAirPriceDetailBean.flightno + ")";
            }
        }
        ((TextView) convertview.findViewById(R.id.name_text)).setText((!TextUtils.isEmpty(desOrderAirPriceDetailBean.priceName) ? desOrderAirPriceDetailBean.priceName : "") + flightNoStr + "：");
        ((TextView) convertview.findViewById(R.id.pprice_text)).setText("¥" + (!TextUtils.isEmpty(desOrderAirPriceDetailBean.pprice) ? CommonUtils.formatTwoDecimals(desOrderAirPriceDetailBean.pprice) : "0.00")
                + " x " + (!TextUtils.isEmpty(desOrderAirPriceDetailBean.count) ? desOrderAirPriceDetailBean.count : "0"));
        ((TextView) convertview.findViewById(R.id.total_price)).setText("¥" + (!TextUtils.isEmpty(desOrderAirPriceDetailBean.totalPrice) ? CommonUtils.formatTwoDecimals(desOrderAirPriceDetailBean.totalPrice) : "0.00"));
        return convertview;
    }

    private View createTrainPriceView(DesOrderTrainPriceDetailBean desOrderTrainPriceDetailBean) {
        View convertview = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_item_layout, null);
        String flightNoStr = "";

        // Train rows have no round-trip case; the suffix is just the bracketed train number when
        // present.
        if (!TextUtils.isEmpty(desOrderTrainPriceDetailBean.trainNo)) {
            flightNoStr = "(" + desOrderTrainPriceDetailBean.trainNo + ")";
        }

        ((TextView) convertview.findViewById(R.id.name_text)).setText((!TextUtils.isEmpty(desOrderTrainPriceDetailBean.priceName) ? desOrderTrainPriceDetailBean.priceName : "") + flightNoStr + "：");
        ((TextView) convertview.findViewById(R.id.pprice_text)).setText("¥" + (!TextUtils.isEmpty(desOrderTrainPriceDetailBean.pprice) ? CommonUtils.formatTwoDecimals(desOrderTrainPriceDetailBean.pprice) : "0.00")
                + " x " + (!TextUtils.isEmpty(desOrderTrainPriceDetailBean.count) ? desOrderTrainPriceDetailBean.count : "0"));
        ((TextView) convertview.findViewById(R.id.total_price)).setText("¥" + (!TextUtils.isEmpty(desOrderTrainPriceDetailBean.totalPrice) ? CommonUtils.formatTwoDecimals(desOrderTrainPriceDetailBean.totalPrice) : "0.00"));
        return convertview;
    }

    /**
     * Builds a row with only the name and the unit-price-times-count text. The total field keeps
     * whatever the layout itself defines.
     */
    private View createPriceView(String name, String pprice, String count) {
        View convertview = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_item_layout, null);
        ((TextView) convertview.findViewById(R.id.name_text)).setText(name + "：");
        ((TextView) convertview.findViewById(R.id.pprice_text)).setText("¥" + (!TextUtils.isEmpty(pprice) ? CommonUtils.formatTwoDecimals(pprice) : "0.00")
                + " x " + (TextUtils.isEmpty(count) ? "0" : count));
        return convertview;
    }

    /**
     * Insurance rows show the raw price and quantity, and empty fields become empty text rather
     * than "0". The total is computed here from those two fields instead of being read from the
     * bean.
     */
    private View createInsuranceView(InsuranceListBean insuranceListBean) {
        View convertview = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_settle_price_item_layout, null);
        ((TextView) convertview.findViewById(R.id.name_text)).setText((!TextUtils.isEmpty(insuranceListBean.airTicketInsuranceName) ? insuranceListBean.airTicketInsuranceName : "") + "：");
        ((TextView) convertview.findViewById(R.id.pprice_text)).setText("¥" + (!TextUtils.isEmpty(insuranceListBean.price) ? insuranceListBean.price : "") + " x " + (!TextUtils.isEmpty(insuranceListBean.insuranceQty) ? insuranceListBean.insuranceQty : ""));
        // Total stays 0 when either field is empty or unparsable; e.g. price "30" and qty "2" give
        // 60.0, shown as "¥60.00" since the double is formatted to two decimals.
        double d = 0;
        try {
            if (!TextUtils.isEmpty(insuranceListBean.price) && !TextUtils.isEmpty(insuranceListBean.insuranceQty)) {
                // The quantity goes through Integer.parseInt, so only whole numbers count, while
                // the price may carry decimals.
                d = Double.parseDouble(insuranceListBean.price) * Integer.parseInt(insuranceListBean.insuranceQty);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ((TextView) convertview.findViewById(R.id.total_price)).setText("¥" + CommonUtils.formatTwoDecimals(String.valueOf(d)));
        return convertview;
    }

    /**
     * 切换箭头方向并展开/收起结算明细
     */
    private void toggleArrow(ImageView arrowView, LinearLayout layout) {
        // The flag is read before being flipped on the last line. So the first tap on a fresh
        // holder shows the block with the arrow pointing up, and the second tap hides it again.
        if (!expanded) {
            arrowView.setImageResource(R.drawable.icon_arrow_up_lightgray);
            layout.setVisibility(View.VISIBLE);
        } else {
            arrowView.setImageResource(R.drawable.icon_arrow_down_lightgray);
            layout.setVisibility(View.GONE);
        }
        expanded = !expanded;
    }

}
