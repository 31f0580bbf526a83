/*
 * Binds the expanded settlement details from an OrderSettleTitleBean. Three LinearLayouts (tourist
 * prices, coupons, adjustments) are rebuilt with one inflated row per list entry, placed between
 * two fixed children. A series of single fee rows is shown only when its string amount is
 * non-empty and not written as "0", "0.0" or "0.00". The runway fee row can appear only for the
 * ACCOUNT_TYPE_2 account type.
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
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.AdjustmentsBean;
import com.alratec.module.order.bean.OrderCouponBean;
import com.alratec.module.order.bean.OrderSettleTitleBean;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 结算信息明细
 */

public class SettleInfoHolder extends EfficientViewHolder<ItemData> {

    public SettleInfoHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ItemData itemData) {
        // The item must be an OrderSettleTitleBean, or this cast throws.
        final OrderSettleTitleBean bean = (OrderSettleTitleBean) itemData;
        final LinearLayout settlePriceLayout = (LinearLayout) findViewByIdEfficient(R.id.settle_price_layout);
        // Rows added by an earlier bind are removed first, so only the two fixed children remain
        // before the current rows are inserted.
        while (settlePriceLayout.getChildCount() > 2) settlePriceLayout.removeViewAt(1);
        // After the cleanup loop, a layout that had two or more children has exactly two, so this
        // branch runs whenever the list is non-empty. The else-if only shows a layout that has
        // fewer than two children, without adding rows.
        if (settlePriceLayout.getChildCount() == 2 && EmptyUtils.isNotEmpty(bean.touristsPrice)) {
            for (int i = 0; i < bean.touristsPrice.size(); i++) {
                // Inserting at childCount - 1 places each row just before the last fixed child,
                // which keeps list order: [head, tail] becomes [head, r0, tail], then [head, r0,
                // r1, tail].
                settlePriceLayout.addView(createTouristPriceView(bean.touristsPrice.get(i)), settlePriceLayout.getChildCount() - 1);

            }
            settlePriceLayout.setVisibility(View.VISIBLE);
        } else if (EmptyUtils.isNotEmpty(bean.touristsPrice)) {
            settlePriceLayout.setVisibility(View.VISIBLE);
        } else {
            // A null or empty tourist list hides the whole section.
            settlePriceLayout.setVisibility(View.GONE);
        }

        final LinearLayout couponPriceLayout = (LinearLayout) findViewByIdEfficient(R.id.coupon_price_layout);
        // Same fill as the tourist list; zero-priced coupons are skipped, so this layout
        // can stay visible with no coupon rows if every coupon is 0.
        while (couponPriceLayout.getChildCount() > 2) couponPriceLayout.removeViewAt(1);
        if (couponPriceLayout.getChildCount() == 2 && EmptyUtils.isNotEmpty(bean.preferential)) {
            for (int i = 0; i < bean.preferential.size(); i++) {
                OrderCouponBean couponBean = bean.preferential.get(i);
                //隐藏0优惠项
                if (couponBean.getPrice() != 0) {
                    // The filter uses the numeric getPrice(), while the row text comes from the
                    // price field inside createCouponView.
                    couponPriceLayout.addView(createCouponView(couponBean), couponPriceLayout.getChildCount() - 1);
                }
            }
            couponPriceLayout.setVisibility(View.VISIBLE);
        } else if (EmptyUtils.isNotEmpty(bean.preferential)) {
            couponPriceLayout.setVisibility(View.VISIBLE);
        } else {
            couponPriceLayout.setVisibility(View.GONE);
        }


        final LinearLayout adjustmentsLayout = (LinearLayout) findViewByIdEfficient(R.id.adjustments_layout);
        // Same fill as above, inserted before the last fixed child.
        while (adjustmentsLayout.getChildCount() > 2) adjustmentsLayout.removeViewAt(1);
        if (adjustmentsLayout.getChildCount() == 2 && EmptyUtils.isNotEmpty(bean.adjustments)) {
            for (int i = 0; i < bean.adjustments.size(); i++) {
                adjustmentsLayout.addView(createAdjustmentView(bean.adjustments.get(i)), adjustmentsLayout.getChildCount() - 1);
            }
            adjustmentsLayout.setVisibility(View.VISIBLE);
        } else if (EmptyUtils.isNotEmpty(bean.adjustments)) {
            adjustmentsLayout.setVisibility(View.VISIBLE);
        } else {
            adjustmentsLayout.setVisibility(View.GONE);
        }


        // The zero test is textual, so "0.00" hides the row while "0.000" would show it. The room
        // price text is written without a currency prefix, unlike the fees below.
        if (!TextUtils.isEmpty(bean.singleRoomPrice) && !TextUtils.equals(bean.singleRoomPrice, "0") && !TextUtils.equals(bean.singleRoomPrice, "0.0") && !TextUtils.equals(bean.singleRoomPrice, "0.00")) {
            setText(R.id.total_room_price_text, bean.singleRoomPrice);
            findViewByIdEfficient(R.id.roomPrice_layout).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.roomPrice_layout).setVisibility(View.GONE);
        }

        //接机费用
        if (!TextUtils.isEmpty(bean.pickUpFee) && !TextUtils.equals(bean.pickUpFee, "0") && !TextUtils.equals(bean.pickUpFee, "0.0") && !TextUtils.equals(bean.pickUpFee, "0.00")) {
            setText(R.id.pickUpFee_text, bean.pickUpFee);
            findViewByIdEfficient(R.id.pickUpFee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.pickUpFee_layout).setVisibility(View.GONE);
        }

        // Outside ACCOUNT_TYPE_2, the runway fee row is always hidden, whatever its value.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            //机建费
            if (!TextUtils.isEmpty(bean.runwayFee) && !TextUtils.equals(bean.runwayFee, "0") && !TextUtils.equals(bean.runwayFee, "0.0") && !TextUtils.equals(bean.runwayFee, "0.00")) {
                // Shown as a deduction: a runwayFee of "50" becomes "¥-50".
                setText(R.id.runwayFee_text, "¥-" + bean.runwayFee);
                findViewByIdEfficient(R.id.runwayFee_layout).setVisibility(View.VISIBLE);
            } else {
                findViewByIdEfficient(R.id.runwayFee_layout).setVisibility(View.GONE);
            }
        } else {
            findViewByIdEfficient(R.id.runwayFee_layout).setVisibility(View.GONE);
        }

        //提现损耗
        if (!TextUtils.isEmpty(bean.withdrawLossFee) && !TextUtils.equals(bean.withdrawLossFee, "0") && !TextUtils.equals(bean.withdrawLossFee, "0.0") && !TextUtils.equals(bean.withdrawLossFee, "0.00")) {
            // Shown with a plain "¥" prefix, so "3.5" becomes "¥3.5".
            setText(R.id.withdrawLoss_text, "¥" + bean.withdrawLossFee);
            findViewByIdEfficient(R.id.withdrawLossFee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.withdrawLossFee_layout).setVisibility(View.GONE);
        }

        //手续费
        if (!TextUtils.isEmpty(bean.proceduresFee) && !TextUtils.equals(bean.proceduresFee, "0") && !TextUtils.equals(bean.proceduresFee, "0.0") && !TextUtils.equals(bean.proceduresFee, "0.00")) {
            setText(R.id.shouxufee_text, "¥" + bean.proceduresFee);
            findViewByIdEfficient(R.id.shouxufee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.shouxufee_layout).setVisibility(View.GONE);
        }

        //渠道费用
        if (!TextUtils.isEmpty(bean._tradeChargeRateAmount) && !TextUtils.equals(bean._tradeChargeRateAmount, "0") && !TextUtils.equals(bean._tradeChargeRateAmount, "0.0") && !TextUtils.equals(bean._tradeChargeRateAmount, "0.00")) {
            setText(R.id.qudaofee_text, "¥" + bean._tradeChargeRateAmount);
            findViewByIdEfficient(R.id.qudaofee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.qudaofee_layout).setVisibility(View.GONE);
        }


        //结算价服务费（交易撮合费）
        if (!TextUtils.isEmpty(bean._serviceFee) && !TextUtils.equals(bean._serviceFee, "0") && !TextUtils.equals(bean._serviceFee, "0.0") && !TextUtils.equals(bean._serviceFee, "0.00")) {
            // Like the runway fee, shown as a deduction: "8" becomes "¥-8".
            setText(R.id.jsjffee_text, "¥-" + bean._serviceFee);
            findViewByIdEfficient(R.id.jsjffee_layout).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.jsjffee_layout).setVisibility(View.GONE);
        }


    }

    /**
     * The row is inflated without a parent, so the XML root's layout parameters are not applied;
     * addView then gives it the LinearLayout's defaults. Name and price text come straight from
     * the bean.
     */
    private View createCouponView(OrderCouponBean couponBean) {
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_coupon_info_item, null);
        TextView nameText = (TextView) couponView.findViewById(R.id.name_text);
        TextView priceText = (TextView) couponView.findViewById(R.id.price_text);
        nameText.setText(couponBean.name);
        priceText.setText(couponBean.price);
        return couponView;
    }

    /**
     * Adjustment rows reuse the coupon row layout, filling it with the adjustment's subject and
     * amount.
     */
    private View createAdjustmentView(AdjustmentsBean adjustmentsBean) {
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_coupon_info_item, null);
        TextView nameText = (TextView) couponView.findViewById(R.id.name_text);
        TextView priceText = (TextView) couponView.findViewById(R.id.price_text);
        nameText.setText(adjustmentsBean.subject);
        priceText.setText(adjustmentsBean.amount);
        return couponView;
    }


    /**
     * Builds one tourist price row. For pprice "99", count "2" and totalPrice "198", it shows
     * "¥99", "2" and "198".
     */
    private View createTouristPriceView(OrderTouristPriceBean touristPriceBean) {
        View priceView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_settle_info_item, null);
        TextView nameText = (TextView) priceView.findViewById(R.id.name_text);
        TextView personCountText = (TextView) priceView.findViewById(R.id.person_count_text);
        TextView pricePerPersonText = (TextView) priceView.findViewById(R.id.pprice_text);
        TextView priceText = (TextView) priceView.findViewById(R.id.price_text);

        LinearLayout priceLayout = (LinearLayout) priceView.findViewById(R.id.price_layout);
        LinearLayout rightLayout = (LinearLayout) priceView.findViewById(R.id.right_layout);

        LinearLayout fenqiPriceLayout = (LinearLayout) priceView.findViewById(R.id.fenqi_price_layout);
        TextView fenqiPricePerPersonText = (TextView) priceView.findViewById(R.id.fenqi_pprice_text);
        TextView fenqiCountText = (TextView) priceView.findViewById(R.id.fenqi_qi_count);
        TextView fenqiPersonCountText = (TextView) priceView.findViewById(R.id.fenqi_person_count_text);

        // The label falls back from priceName to priceTypeName to an empty string, and "：" is
        // always appended, so an unnamed entry shows just "：".
        String name = !TextUtils.isEmpty(touristPriceBean.priceName) ? touristPriceBean.priceName : !TextUtils.isEmpty(touristPriceBean.priceTypeName) ? touristPriceBean.priceTypeName : "";
        nameText.setText(name + "：");

        // Visibility is set explicitly on every inflated row: the instalment block is hidden, and
        // the plain price and right-hand blocks are shown.
        fenqiPriceLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        // A missing per-person price leaves the text blank, while a missing count or total shows
        // "0".
        pricePerPersonText.setText(!TextUtils.isEmpty(touristPriceBean.pprice) ? "¥" + touristPriceBean.pprice : "");
        personCountText.setText(!TextUtils.isEmpty(touristPriceBean.count) ? touristPriceBean.count : "0");
        priceText.setText(!TextUtils.isEmpty(touristPriceBean.totalPrice) ? touristPriceBean.totalPrice : "0");

        return priceView;
    }

}
