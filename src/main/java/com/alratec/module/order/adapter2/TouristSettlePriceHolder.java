/*
 * Fills the settlement detail row from a TouristSettleTitleBean: one row per tourist price entry,
 * one per air and per train ticket price entry, then separate pick-up fee, room price difference
 * and coupon lines. Each section is shown only when the bean has data for it, and rows left by an
 * earlier bind are cleared before rebuilding. Rows come from three factory methods that inflate
 * item layouts and pass amounts through CommonUtils.formatTwoDecimals. Tourist price rows add a
 * per-person traffic fare, picked by travel mode and tourist type, to both unit price and total.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.DesOrderAirPriceDetailBean;
import com.alratec.module.order.bean.DesOrderTrainPriceDetailBean;
import com.alratec.module.order.bean.TouristGroupPriceInfo;
import com.alratec.module.order.bean.TouristSettleTitleBean;
import com.alratec.module.order.bean.WapOrderValuationTrafficInfoModel;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TouristSettlePriceHolder extends EfficientViewHolder<ItemData> {

    public TouristSettlePriceHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ItemData itemData) {
        // The adapter must bind only TouristSettleTitleBean items here, or this cast fails.
        TouristSettleTitleBean bean = (TouristSettleTitleBean) itemData;

        //结算信息
        LinearLayout settlePriceLayout = (LinearLayout) findViewByIdEfficient(R.id.settle_price_layout);
        // The layout starts with two fixed children; rows added by an earlier bind are removed
        // first, and each row goes before the last child, keeping it at the bottom.
        while (settlePriceLayout.getChildCount() > 2) settlePriceLayout.removeViewAt(1);
        // After trimming, the count is 2 when only the fixed children remain. Each row is inserted
        // at count - 1, so rows keep list order: with three entries the children become fixed, row
        // 0, row 1, row 2, fixed.
        if (settlePriceLayout.getChildCount() == 2 && EmptyUtils.isNotEmpty(bean.touristsPrice)) {//防止添加多个
            for (int i = 0; i < bean.touristsPrice.size(); i++) {
                settlePriceLayout.addView(createPriceItemView(bean.touristsPrice.get(i), bean.valuationTrafficInfo), settlePriceLayout
                        .getChildCount() - 1);
            }
            settlePriceLayout.setVisibility(View.VISIBLE);
        } else {
            // Reached when the price list is empty, or when the layout does not hold exactly two
            // children after trimming; visibility then follows the list alone.
            if (EmptyUtils.isNotEmpty(bean.touristsPrice)) {
                settlePriceLayout.setVisibility(View.VISIBLE);
            } else {
                settlePriceLayout.setVisibility(View.GONE);
            }
        }
        //机票信息
        LinearLayout airTicketOuterLayout = (LinearLayout) findViewByIdEfficient(R.id.air_ticket_outer_layout);
        LinearLayout airTicketsSettlePriceLayout = (LinearLayout) findViewByIdEfficient(R.id.air_tickets_settle_price_layout);
        // An empty or null air price list hides the whole air section, including any rows from a
        // previous bind.
        if (EmptyUtils.isNotEmpty(bean.airticketprice)) {
            // Cleared before refilling because the holder's views are reused across binds.
            airTicketsSettlePriceLayout.removeAllViews();
            for (DesOrderAirPriceDetailBean airPriceDetailBean : bean.airticketprice) {
                airTicketsSettlePriceLayout.addView(createAirPriceItemView(airPriceDetailBean));
            }
            airTicketOuterLayout.setVisibility(View.VISIBLE);
        } else {
            airTicketOuterLayout.setVisibility(View.GONE);
        }

        //火车票信息
        LinearLayout trainTicketOuterLayout = (LinearLayout) findViewByIdEfficient(R.id.train_ticket_outer_layout);
        LinearLayout trainTicketsSettlePriceLayout = (LinearLayout) findViewByIdEfficient(R.id.train_tickets_settle_price_layout);
        // Same rule as the air section: cleared and refilled when there are entries, otherwise the
        // outer section is hidden.
        if (EmptyUtils.isNotEmpty(bean.trainTicketPrice)) {
            trainTicketsSettlePriceLayout.removeAllViews();
            for (DesOrderTrainPriceDetailBean trainPriceDetailBean : bean.trainTicketPrice) {
                trainTicketsSettlePriceLayout.addView(createTrainPriceItemView(trainPriceDetailBean));
            }
            trainTicketOuterLayout.setVisibility(View.VISIBLE);
        } else {
            trainTicketOuterLayout.setVisibility(View.GONE);
        }


        //接送信息
        if (TextUtils.isEmpty(bean.pickUpFee)
                || TextUtils.equals(bean.pickUpFee, "0")
                || TextUtils.equals(bean.pickUpFee, "0.0")
                || TextUtils.equals(bean.pickUpFee, "0.00")) {
            // Hidden for an empty fee and for exactly "0", "0.0" and "0.00"; any other value goes
            // to the text as given, without formatting.
            findViewByIdEfficient(R.id.pickUpFee_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.pickUpFee_line).setVisibility(View.GONE);
        } else {
            setText(R.id.pickUpFee_text, bean.pickUpFee);
            findViewByIdEfficient(R.id.pickUpFee_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.pickUpFee_line).setVisibility(View.VISIBLE);
        }

        //酒店房差信息
        if (bean.totalRoomPrice > 0) {
            setText(R.id.total_room_price_text, CommonUtils.formatTwoDecimals(bean.totalRoomPrice + ""));
            findViewByIdEfficient(R.id.roomPrice_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.roomPrice_line).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.roomPrice_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.roomPrice_line).setVisibility(View.GONE);
        }

        //优惠券信息
        if (TextUtils.isEmpty(bean.ticketPlanAmount)
                || TextUtils.equals(bean.ticketPlanAmount, "0")
                || TextUtils.equals(bean.ticketPlanAmount, "0.0")
                || TextUtils.equals(bean.ticketPlanAmount, "0.00")) {
            findViewByIdEfficient(R.id.coupon_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.coupon_line).setVisibility(View.GONE);
        } else {
            // The coupon line is hidden for empty, "0", "0.0" and "0.00"; otherwise the amount is
            // shown as a deduction with a minus before the currency sign, not reformatted.
            setText(R.id.coupon_text, "-¥" + bean.ticketPlanAmount);
            findViewByIdEfficient(R.id.coupon_layout).setVisibility(View.VISIBLE);
            findViewByIdEfficient(R.id.coupon_line).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one tourist price row. The installment views are always hidden and the plain price
     * views always shown, so this row never displays installments.
     */
    private View createPriceItemView(TouristGroupPriceInfo info, WapOrderValuationTrafficInfoModel valuationTrafficInfo) {
        // Inflated with a null parent, so root layout parameters from the XML are not applied; the
        // later addView supplies defaults.
        View settlePriceItemView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_settle_info_item, null);
        TextView name_text = (TextView) settlePriceItemView.findViewById(R.id.name_text);
        TextView person_count_text = (TextView) settlePriceItemView.findViewById(R.id.person_count_text);
        TextView pprice_text = (TextView) settlePriceItemView.findViewById(R.id.pprice_text);
        TextView price_text = (TextView) settlePriceItemView.findViewById(R.id.price_text);
        LinearLayout price_layout = (LinearLayout) settlePriceItemView.findViewById(R.id.price_layout);
        LinearLayout right_layout = (LinearLayout) settlePriceItemView.findViewById(R.id.right_layout);
        LinearLayout fenqi_price_layout = (LinearLayout) settlePriceItemView.findViewById(R.id.fenqi_price_layout);
        TextView fenqi_pprice_text = (TextView) settlePriceItemView.findViewById(R.id.fenqi_pprice_text);
        TextView fenqi_qi_count = (TextView) settlePriceItemView.findViewById(R.id.fenqi_qi_count);
        TextView fenqi_person_count_text = (TextView) settlePriceItemView.findViewById(R.id.fenqi_person_count_text);
        String priceName = info.priceName;
        name_text.setText(!TextUtils.isEmpty(priceName) ? priceName + "：" : "");

        fenqi_price_layout.setVisibility(View.GONE);
        price_layout.setVisibility(View.VISIBLE);
        right_layout.setVisibility(View.VISIBLE);

        // Stays 0 when there is no traffic info or the travel mode is not "2", "3", "4" or "5", so
        // the row then shows the tourist price alone.
        double tripFee = 0;

        if (valuationTrafficInfo != null) {
            // A touristsType of "2" takes the child fare getters; any other value, null included,
            // takes the adult ones. Modes "4" and "5" add the air and train fares together.
            if (TextUtils.equals(valuationTrafficInfo.travelMode, "2")) { //机票
                if (TextUtils.equals(info.touristsType, "2")) {
                    tripFee = valuationTrafficInfo.getAirChildPrice();
                } else {
                    tripFee = valuationTrafficInfo.getAirAdultPrice();
                }
            } else if (TextUtils.equals(valuationTrafficInfo.travelMode, "3")) { //火车票
                if (TextUtils.equals(info.touristsType, "2")) {
                    tripFee = valuationTrafficInfo.getTrainChildPrice();
                } else {
                    tripFee = valuationTrafficInfo.getTrainAdultPrice();
                }
            } else if (TextUtils.equals(valuationTrafficInfo.travelMode, "4") || TextUtils.equals(valuationTrafficInfo.travelMode, "5")) { //机票加火车票
                if (TextUtils.equals(info.touristsType, "2")) {
                    tripFee = valuationTrafficInfo.getAirChildPrice() + valuationTrafficInfo.getTrainChildPrice();
                } else {
                    tripFee = valuationTrafficInfo.getAirAdultPrice() + valuationTrafficInfo.getTrainAdultPrice();
                }
            }
        }

        // Worked case: pprice 1000, travel mode "2" and an adult air fare of 800 give a unit value
        // of 1800.0 before formatting. With getCount 2 and getTotalPrice 2000, the total is 2000 +
        // 800 × 2 = 3600.0.
        pprice_text.setText(CommonUtils.formatTwoDecimals(info.getPprice() + tripFee + ""));
        // The count shown is the raw count string, or "0" when it is empty.
        person_count_text.setText(!TextUtils.isEmpty(info.count) ? info.count : "0");
        price_text.setText(CommonUtils.formatTwoDecimals(info.getTotalPrice() + tripFee * info.getCount() + ""));

        return settlePriceItemView;
    }

    /**
     * Builds one air ticket row. The name gets "(往返)" for a round trip, else the flight number in
     * parentheses when present, then a colon. The middle text reads ¥unit x count and the right
     * text ¥total; a missing amount shows 0.00 and a missing count 0.
     */
    private View createAirPriceItemView(DesOrderAirPriceDetailBean airPriceDetailBean) {
        View airPriceItemView = LayoutInflater.from(getContext()).inflate(R.layout.order_tourist_traffic_settle_price_item_layout, null);
        String flightNo = "";
        if (airPriceDetailBean.isRoundTrip()) {
            flightNo = "(往返)";
        } else {
            if (!TextUtils.isEmpty(airPriceDetailBean.flightno)) {
                flightNo = "(" + airPriceDetailBean.flightno + ")";
            }
        }
        ((TextView) airPriceItemView.findViewById(R.id.name_text)).setText((!TextUtils.isEmpty(airPriceDetailBean.priceName) ? airPriceDetailBean.priceName : "") + flightNo + "：");
        ((TextView) airPriceItemView.findViewById(R.id.pprice_text)).setText("¥" + (!TextUtils.isEmpty(airPriceDetailBean.pprice) ?
                CommonUtils.formatTwoDecimals(airPriceDetailBean.pprice) : "0.00") + " x " + (TextUtils.isEmpty(airPriceDetailBean.count) ? "0" : airPriceDetailBean.count));
        ((TextView) airPriceItemView.findViewById(R.id.total_price)).setText("¥" + (!TextUtils.isEmpty(airPriceDetailBean.totalPrice) ?
                CommonUtils.formatTwoDecimals(airPriceDetailBean.totalPrice) : "0.00"));
        return airPriceItemView;
    }

    /**
     * Builds one train ticket row in the same layout as air rows. It shows the train number in
     * parentheses when present and uses the same 0.00 and 0 defaults, with no round-trip case.
     */
    private View createTrainPriceItemView(DesOrderTrainPriceDetailBean trainPriceDetailBean) {
        View trainPriceItemView = LayoutInflater.from(getContext()).inflate(R.layout.order_tourist_traffic_settle_price_item_layout, null);
        String trainNo = "";
        if (!TextUtils.isEmpty(trainPriceDetailBean.trainNo)) {
            trainNo = "(" + trainPriceDetailBean.trainNo + ")";
        }
        ((TextView) trainPriceItemView.findViewById(R.id.name_text)).setText((!TextUtils.isEmpty(trainPriceDetailBean.priceName) ? trainPriceDetailBean.priceName : "") + trainNo + "：");
        ((TextView) trainPriceItemView.findViewById(R.id.pprice_text)).setText("¥" + (TextUtils.isEmpty(trainPriceDetailBean.pprice) ? "0.00": CommonUtils.formatTwoDecimals(trainPriceDetailBean.pprice)) + " x " + (!TextUtils.isEmpty(trainPriceDetailBean.count) ?
                trainPriceDetailBean.count : "0"));
        ((TextView) trainPriceItemView.findViewById(R.id.total_price)).setText("¥" + (TextUtils.isEmpty(trainPriceDetailBean.totalPrice) ? "0.00" : CommonUtils.formatTwoDecimals(trainPriceDetailBean.totalPrice)));
        return trainPriceItemView;
    }

}
