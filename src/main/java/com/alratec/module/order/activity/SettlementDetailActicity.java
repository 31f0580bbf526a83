/*
 * Shows one settlement bill, fetched by the id passed in the "id" extra. It displays the bill's
 * state, number, period and amounts, its payment history, and a fee breakdown split into one tab
 * per order type. initViews binds the containers, the inflater and the id, then calls loadDetail.
 * A successful response fills the header, rebuilds the payment rows and installs the tabs; each
 * tab selection makes showFeeDetail rebuild the fee list. A failure shows an EmptyView whose retry
 * calls loadDetail again, and a RESULT_OK in onActivityResult also reloads.
 */
package com.alratec.module.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.BillOrderBasicInfoModel;
import com.alratec.module.order.bean.BillOrderDetailBean;
import com.alratec.module.order.bean.BillOrderFlightInfoModel;
import com.alratec.module.order.bean.BillOrderInfoModel;
import com.alratec.module.usercenter.bean.BillOrderPayModel;
import com.alratec.module.order.bean.BillOrderTrafficInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述：结算单详情页
 */

public class SettlementDetailActicity extends BaseActivity {

    /**
     * Issues the detail request; every load, retry and reload goes through this one instance,
     * passing the activity TAG.
     */
    private OrderApi billService = new OrderApi();
    /**
     * Shown in place of the content when a request fails; initViews creates it with a retry
     * callback that reloads the same settlement.
     */
    private EmptyView promptView;
    /**
     * Holds the payment rows; showPaymentRecords clears it and refills it on every successful
     * load.
     */
    private LinearLayout paidRecordLayout;
    /**
     * Created once in initViews; showPaymentRecords and showFeeDetail both need it, so initViews
     * must run before any response arrives.
     */
    private LayoutInflater inflater;
    /**
     * Holds the header and order cards for the selected tab; showFeeDetail clears and rebuilds it
     * on each tab selection.
     */
    private LinearLayout feeInfoLayout;
    /**
     * Read from the intent extra "id" and sent unchanged with every detail request; the pay button
     * does nothing while it is null or empty.
     */
    private String settlementId;

    /**
     * setContentView must come before initViews, because initViews looks up views inside this
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_settlement_detail_activity);
        setSecondToolbar("结算单详情");
        initViews();
    }

    /**
     * The order of steps matters: the containers, the inflater and the id are assigned before
     * loadDetail, because the success callback writes into all of them.
     */
    private void initViews() {
        // The retry callback ignores the clicked view and just reloads, so the retry uses the
        // settlementId already stored.
        promptView = new EmptyView(getContext(), view -> onRetryClick(view));
        paidRecordLayout = (LinearLayout) findViewById(R.id.paid_record_layout);
        feeInfoLayout = (LinearLayout) findViewById(R.id.fee_info_layout);
        inflater = LayoutInflater.from(getContext());
        // Returns the "id" extra through the BaseActivity helper; the value is not checked before
        // it is sent with the request.
        settlementId = getStringExtra("id");
        loadDetail();
    }

    /**
     * Retry handler for promptView; it reloads the same settlement and never reads the view
     * argument.
     */
    private void onRetryClick(View view) {
        loadDetail();
    }

    /**
     * Shows the loading view, then requests the detail. The success branch ends with
     * dismissLoadingAndEmptyView. The failure branch swaps in promptView. Each call rebinds the
     * whole page, so retries and reloads do not add to what a previous load built.
     */
    private void loadDetail() {
        showLoadingView();
        billService.getBillDetail(TAG, settlementId, new RequestCallback<BillOrderDetailBean>() {
            @Override
            public void onSuccess(BillOrderDetailBean billOrderDetailBean) {
                // If billBasic is empty, only the bottom bar is hidden; the header texts keep what
                // an earlier load or the layout put there.
                if (EmptyUtils.isNotEmpty(billOrderDetailBean.billBasic)) {
                    setText(R.id.status_text, !TextUtils.isEmpty(billOrderDetailBean.billBasic.settleStateName) ?
                            billOrderDetailBean.billBasic.settleStateName : "");
                    setText(R.id.code_text, !TextUtils.isEmpty(billOrderDetailBean.billBasic.billNo) ?
                            billOrderDetailBean.billBasic.billNo : "");
                    // The period is "begin~end" with each side left blank when missing. An empty
                    // beginDate with endDate X shows "~X", and both missing shows just "~".
                    setText(R.id.settlement_date_text, (!TextUtils.isEmpty(billOrderDetailBean.billBasic.beginDate) ?
                            billOrderDetailBean.billBasic.beginDate : "") + "~" + (!TextUtils.isEmpty(billOrderDetailBean.billBasic.endDate) ?
                            billOrderDetailBean.billBasic.endDate : ""));
                    setText(R.id.pay_settlement_date_text, !TextUtils.isEmpty(billOrderDetailBean.billBasic.settleDate) ?
                            billOrderDetailBean.billBasic.settleDate : "");
                    // Each amount gets a "¥" prefix after CommonUtils.formatTwoDecimals. An empty
                    // string leaves the field blank and does not show zero.
                    setText(R.id.total_price_amount_text, !TextUtils.isEmpty(billOrderDetailBean.billBasic.payablePrice) ?
                            "¥" + CommonUtils.formatTwoDecimals(billOrderDetailBean.billBasic.payablePrice) : "");
                    setText(R.id.paid_price_amount_text, !TextUtils.isEmpty(billOrderDetailBean.billBasic.paidPrice) ?
                            "¥" + CommonUtils.formatTwoDecimals(billOrderDetailBean.billBasic.paidPrice) : "");
                    setText(R.id.unpaid_price_amount_text, !TextUtils.isEmpty(billOrderDetailBean.billBasic.unpayPrice) ?
                            "¥" + CommonUtils.formatTwoDecimals(billOrderDetailBean.billBasic.unpayPrice) : "");
                    // Unlike the fields above, this one shows unpayPrice with no "¥" prefix and
                    // falls back to "0.00" when the value is empty.
                    setText(R.id.order_total_price_amount_text, !TextUtils.isEmpty(billOrderDetailBean.billBasic.unpayPrice) ?
                            CommonUtils.formatTwoDecimals(billOrderDetailBean.billBasic.unpayPrice) : "0.00");
                    // The bottom bar is shown only when settleState is exactly "1". Any other
                    // state, or a null state, hides it.
                    if (TextUtils.equals("1", billOrderDetailBean.billBasic.settleState)) {
                        setVisibility(R.id.bottom_layout, View.VISIBLE);
                    } else {
                        setVisibility(R.id.bottom_layout, View.GONE);
                    }
                } else {
                    setVisibility(R.id.bottom_layout, View.GONE);
                }
                // The payment section appears only when the history list is not empty; otherwise
                // its outer layout is hidden and the old rows stay unseen.
                if (EmptyUtils.isNotEmpty(billOrderDetailBean.billPaymentHistory)) {
                    showPaymentRecords(billOrderDetailBean.billPaymentHistory);
                    setVisibility(R.id.paid_record_outer_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.paid_record_outer_layout, View.GONE);
                }
                // Keeps only entries that have orderInfo. Every tab built below therefore has at
                // least one order card, and if no entry qualifies the whole fee section is hidden.
                if (EmptyUtils.isNotEmpty(billOrderDetailBean.billDetail)) {
                    final List<BillOrderInfoModel> billOrderInfoModels = new ArrayList<>();
                    for (BillOrderInfoModel model : billOrderDetailBean.billDetail) {
                        if (EmptyUtils.isNotEmpty(model.orderInfo)) {
                            billOrderInfoModels.add(model);
                        }
                    }
                    if (EmptyUtils.isNotEmpty(billOrderInfoModels)) {
                        showFeeTabs(billOrderInfoModels);
                        setVisibility(R.id.fee_info_parent_layout, View.VISIBLE);
                    } else {
                        setVisibility(R.id.fee_info_parent_layout, View.GONE);
                    }

                } else {
                    setVisibility(R.id.fee_info_parent_layout, View.GONE);
                }

                // The listener is set again on every successful load and replaces the one from the
                // previous load.
                findViewByIdEfficient(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(settlementId)) {
                            return;
                        }
                        // The pay page address is AppConstants.shareBaseUrl, then
                        // "Wallet/BillPayment.aspx", then the settlement id as the guid parameter.
                        // NativeRouter opens it with this activity.
                        String payUrl = AppConstants.shareBaseUrl + "Wallet/BillPayment.aspx?guid=" + settlementId;
                        NativeRouter.open(payUrl, getActivity());
                    }
                });

                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {

                // Shows the error text in promptView, whose retry runs loadDetail again.
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }
        });
    }

    /**
     * Clears the container first so that a reload does not duplicate rows, then inflates one row
     * per record. The divider is hidden only on the last row: with three records, rows 0 and 1
     * show it and row 2 does not.
     */
    private void showPaymentRecords(List<BillOrderPayModel> billPaymentHistory) {
        paidRecordLayout.removeAllViews();
        for (int i = 0; i < billPaymentHistory.size(); i++) {
            BillOrderPayModel model = billPaymentHistory.get(i);
            // Inflating with a null parent means the item root's layout_* attributes are not
            // applied until addView gives it default parameters.
            View itemView = inflater.inflate(R.layout.order_settlement_paid_record_item, null);
            ((TextView) itemView.findViewById(R.id.price_amount_text)).setText(
                    !TextUtils.isEmpty(model.payAmount) ? "¥" + CommonUtils.formatTwoDecimals(model.payAmount) : "");
            ((TextView) itemView.findViewById(R.id.name_text)).setText(
                    !TextUtils.isEmpty(model.createBy) ? model.createBy : "");
            ((TextView) itemView.findViewById(R.id.date_text)).setText(
                    !TextUtils.isEmpty(model.creataDate) ? model.creataDate : "");
            ((TextView) itemView.findViewById(R.id.remark_text)).setText(
                    !TextUtils.isEmpty(model.remark) ? "备注：" + model.remark : "");
            if (i == (billPaymentHistory.size() - 1)) {
                itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
            }
            paidRecordLayout.addView(itemView);
        }
    }

    /**
     * Tab titles are taken from orderTypeName in list order, so a tab's position is also its index
     * into orders. The listener is registered before setAdapter. showFeeDetail runs only through
     * this listener, so the fee list stays empty until a selection is reported.
     */
    private void showFeeTabs(final List<BillOrderInfoModel> orders) {
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.settlement_title_tablayout);
        String[] titles = new String[orders.size()];
        for (int i = 0; i < orders.size(); i++) {
            titles[i] = orders.get(i).orderTypeName;
        }
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // Maps the tab position straight to its order-type entry; this relies on titles
                // and orders having the same order.
                showFeeDetail(orders.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });
        tabLayout.setAdapter(titles);
    }

    /**
     * Clears the list, adds a header with the entry's totalSettlePrice and totalUnpayPrice (blank
     * when empty), then adds one card per orderInfo item. Expand state lives on each item's
     * isExpand, so switching tabs and back rebuilds the cards with the state they had.
     */
    private void showFeeDetail(final BillOrderInfoModel holidayOrder) {
        feeInfoLayout.removeAllViews();
        View headerItemView = inflater.inflate(R.layout.order_settlement_order_feiyu_top_price_layout, null);
        ((TextView) headerItemView.findViewById(R.id.pay_price_text)).setText(!TextUtils.isEmpty(
                holidayOrder.totalSettlePrice) ? "¥" + CommonUtils.formatTwoDecimals(holidayOrder.totalSettlePrice) : "");
        ((TextView) headerItemView.findViewById(R.id.unpaid_price_text)).setText(!TextUtils.isEmpty(
                holidayOrder.totalUnpayPrice) ? "¥" + CommonUtils.formatTwoDecimals(holidayOrder.totalUnpayPrice) : "");
        feeInfoLayout.addView(headerItemView);
        // With no orderInfo, only the header is shown.
        if (EmptyUtils.isEmpty(holidayOrder.orderInfo)) {
            return;
        }
        for (int i = 0; i < holidayOrder.orderInfo.size(); i++) {
            // Copied into a final so the click listener below can tell whether its card is the
            // last one.
            final int index = i;
            final BillOrderBasicInfoModel item = holidayOrder.orderInfo.get(i);
            // the order's own prices plus those of its air and train tickets
            double totalUnpayPriceSum = item.getUnpayPrice();
            // Both sums begin with the order's own figures and grow in the ticket loops below
            // before being shown at the end of the card.
            double totalPayablePriceSum = item.getTotalPayablePrice();
            final View itemView = inflater.inflate(R.layout.order_settlement_order_feiyu_item, null);
            // A fill-in order gets the other number label and no arrow; further down it is added
            // without an expand handler.
            if (item.isArtificialFillOrder()) {
                ((TextView) itemView.findViewById(R.id.code_text)).setText("补单号：" +
                        (!TextUtils.isEmpty(item.orderNo) ? item.orderNo : ""));
                itemView.findViewById(R.id.icon_arrow).setVisibility(View.GONE);
            } else {
                ((TextView) itemView.findViewById(R.id.code_text)).setText("订单编号：" +
                        (!TextUtils.isEmpty(item.orderNo) ? item.orderNo : ""));
            }

            // The product name row is hidden when orderName is empty, not shown blank.
            if (!TextUtils.isEmpty(item.orderName)) {
                itemView.findViewById(R.id.product_name_text).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.product_name_text)).setText(item.orderName);
            } else {
                itemView.findViewById(R.id.product_name_text).setVisibility(View.GONE);
            }
            // gu_text is visible exactly when IsValuationTraffic returns true.
            if (item.IsValuationTraffic()) {
                itemView.findViewById(R.id.gu_text).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.gu_text).setVisibility(View.GONE);
            }
            final LinearLayout trafficOutLayout = (LinearLayout) itemView.findViewById(R.id.traffic_outer_layout);
            // The traffic section appears when either ticket list is non-empty. removeAllViews
            // clears whatever the freshly inflated layout holds before ticket rows are added.
            if (EmptyUtils.isNotEmpty(item.airTickets) || EmptyUtils.isNotEmpty(item.trainTickets)) {
                trafficOutLayout.setVisibility(View.VISIBLE);
                trafficOutLayout.removeAllViews();
                if (EmptyUtils.isNotEmpty(item.airTickets)) {
                    for (BillOrderTrafficInfoModel trafficInfoModel : item.airTickets) {
                        // Each ticket's prices are added even when it has no flights and gets no
                        // row. For example, an order unpaid 100 with one air ticket unpaid 50 and
                        // one train ticket unpaid 20 shows ¥170.00 unpaid.
                        totalUnpayPriceSum = totalUnpayPriceSum + trafficInfoModel.getUnpayPrice();
                        totalPayablePriceSum = totalPayablePriceSum + trafficInfoModel.getTotalPayablePrice();
                        if (EmptyUtils.isNotEmpty(trafficInfoModel.flights)) {
                            View trafficItem = inflater.inflate(R.layout.order_settlement_feiyu_traffic_item, null);
                            if (!TextUtils.isEmpty(trafficInfoModel.orderNo)) {
                                trafficItem.findViewById(R.id.traffic_order_no_text).setVisibility(View.VISIBLE);
                                ((TextView) trafficItem.findViewById(R.id.traffic_order_no_text)).setText("订单编号：" +
                                        trafficInfoModel.orderNo);
                            } else {
                                trafficItem.findViewById(R.id.traffic_order_no_text).setVisibility(View.GONE);
                            }
                            // These flags record which legs were found. If several flights share a
                            // type, the later one overwrites the texts of the same row.
                            boolean hasGo = false;
                            boolean hasBack = false;
                            for (BillOrderFlightInfoModel flight : trafficInfoModel.flights) {
                                // For air tickets, flightType "0" fills the go row and "1" fills
                                // the back row with the airline name and flight number. Any other
                                // type is skipped.
                                if (TextUtils.equals("0", flight.flightType)) {
                                    hasGo = true;
                                    ((TextView) trafficItem.findViewById(R.id.traffic_go_date_text)).setText(formatFlightTime(flight.depDate, flight.depTime));
                                    ((TextView) trafficItem.findViewById(R.id.traffic_go_company_text)).setText((!TextUtils.isEmpty(flight.airlineName) ? flight.airlineName + " " : "")
                                            + (!TextUtils.isEmpty(flight.flightNo) ? flight.flightNo : ""));
                                } else if (TextUtils.equals("1", flight.flightType)) {
                                    hasBack = true;
                                    ((TextView) trafficItem.findViewById(R.id.traffic_back_date_text)).setText(formatFlightTime(flight.depDate, flight.depTime));
                                    ((TextView) trafficItem.findViewById(R.id.traffic_back_company_text)).setText((!TextUtils.isEmpty(flight.airlineName) ? flight.airlineName + " " : "")
                                            + (!TextUtils.isEmpty(flight.flightNo) ? flight.flightNo : ""));
                                }
                            }
                            // A leg with no matching flight has its whole row hidden rather than
                            // left empty.
                            if (hasGo) {
                                trafficItem.findViewById(R.id.traffic_go_layout).setVisibility(View.VISIBLE);
                            } else {
                                trafficItem.findViewById(R.id.traffic_go_layout).setVisibility(View.GONE);
                            }
                            if (hasBack) {
                                trafficItem.findViewById(R.id.traffic_back_layout).setVisibility(View.VISIBLE);
                            } else {
                                trafficItem.findViewById(R.id.traffic_back_layout).setVisibility(View.GONE);
                            }
                            trafficOutLayout.addView(trafficItem);
                        }
                    }
                }
                if (EmptyUtils.isNotEmpty(item.trainTickets)) {
                    // Train tickets use the same row layout but read different codes. Here "1"
                    // fills the go row and "2" fills the back row, and only flightNo is shown,
                    // with no airline name.
                    for (BillOrderTrafficInfoModel trafficInfoModel : item.trainTickets) {
                        totalUnpayPriceSum = totalUnpayPriceSum + trafficInfoModel.getUnpayPrice();
                        totalPayablePriceSum = totalPayablePriceSum + trafficInfoModel.getTotalPayablePrice();
                        if (EmptyUtils.isNotEmpty(trafficInfoModel.flights)) {
                            View trafficItem = inflater.inflate(R.layout.order_settlement_feiyu_traffic_item, null);
                            if (!TextUtils.isEmpty(trafficInfoModel.orderNo)) {
                                trafficItem.findViewById(R.id.traffic_order_no_text).setVisibility(View.VISIBLE);
                                ((TextView) trafficItem.findViewById(R.id.traffic_order_no_text)).setText("订单编号：" +
                                        trafficInfoModel.orderNo);
                            } else {
                                trafficItem.findViewById(R.id.traffic_order_no_text).setVisibility(View.GONE);
                            }
                            boolean hasGo = false;
                            boolean hasBack = false;
                            for (BillOrderFlightInfoModel flight : trafficInfoModel.flights) {
                                if (TextUtils.equals("1", flight.flightType)) {
                                    hasGo = true;
                                    ((TextView) trafficItem.findViewById(R.id.traffic_go_date_text)).setText(formatFlightTime(flight.depDate, flight.depTime));
                                    ((TextView) trafficItem.findViewById(R.id.traffic_go_company_text)).setText((!TextUtils.isEmpty(flight.flightNo) ? flight.flightNo : ""));
                                } else if (TextUtils.equals("2", flight.flightType)) {
                                    hasBack = true;
                                    ((TextView) trafficItem.findViewById(R.id.traffic_back_date_text)).setText(formatFlightTime(flight.depDate, flight.depTime));
                                    ((TextView) trafficItem.findViewById(R.id.traffic_back_company_text)).setText((!TextUtils.isEmpty(flight.flightNo) ? flight.flightNo : ""));
                                }
                            }
                            // Shows or hides the go and back rows the same way as for air tickets.
                            if (hasGo) {
                                trafficItem.findViewById(R.id.traffic_go_layout).setVisibility(View.VISIBLE);
                            } else {
                                trafficItem.findViewById(R.id.traffic_go_layout).setVisibility(View.GONE);
                            }
                            if (hasBack) {
                                trafficItem.findViewById(R.id.traffic_back_layout).setVisibility(View.VISIBLE);
                            } else {
                                trafficItem.findViewById(R.id.traffic_back_layout).setVisibility(View.GONE);
                            }
                            trafficOutLayout.addView(trafficItem);
                        }
                    }
                }
            } else {
                trafficOutLayout.setVisibility(View.GONE);
            }
            // INVISIBLE hides the contact texts but keeps their space, so the card layout does not
            // shift when there is no name and no phone.
            if (TextUtils.isEmpty(item.personName) && TextUtils.isEmpty(item.personNamePhone)) {
                itemView.findViewById(R.id.contact_title_text).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.contact_people_text).setVisibility(View.INVISIBLE);
            } else {
                itemView.findViewById(R.id.contact_title_text).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.contact_people_text).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.contact_people_text)).setText(
                        (!TextUtils.isEmpty(item.personName) ? item.personName : "")
                                + (!TextUtils.isEmpty(item.personNamePhone) ? "(" + item.personNamePhone + ")" : ""));
            }
            ((TextView) itemView.findViewById(R.id.unpaid_price_text)).setText("¥" + CommonUtils.formatTwoDecimals(totalUnpayPriceSum + ""));
            ((TextView) itemView.findViewById(R.id.total_price_amount_text)).setText("¥" + CommonUtils.formatTwoDecimals(totalPayablePriceSum + ""));
            // The last card shows no divider at all. The expand branches below leave a last card's
            // dividers untouched, so they stay hidden.
            if (index == holidayOrder.orderInfo.size() - 1) {
                itemView.findViewById(R.id.divider_img).setVisibility(View.GONE);
                itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
            }
            // Fill-in orders skip the expand handling: there is no listener, and expand_layout
            // keeps whatever visibility the layout file gives it.
            if (item.isArtificialFillOrder()) {
                feeInfoLayout.addView(itemView);
                continue;
            }
            // For cards that are not last, an expanded card shows divider_img and a collapsed card
            // shows divider_line. The same rule is applied again on each toggle.
            if (item.isExpand) {
                itemView.findViewById(R.id.expand_layout).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.expand_divider_line).setVisibility(View.VISIBLE);
                if (index < holidayOrder.orderInfo.size() - 1) {
                    itemView.findViewById(R.id.divider_img).setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                }
            } else {
                itemView.findViewById(R.id.expand_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.expand_divider_line).setVisibility(View.GONE);
                if (index < holidayOrder.orderInfo.size() - 1) {
                    itemView.findViewById(R.id.divider_img).setVisibility(View.GONE);
                    itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                }
            }
            final ImageView iconArrowImg = (ImageView) itemView.findViewById(R.id.icon_arrow);
            updateExpandIcon(item.isExpand, iconArrowImg);
            // A click flips the item's own isExpand flag, so the new state is kept on the model,
            // then applies the same visibility rules as the initial build. The last card keeps
            // both dividers hidden in either state.
            itemView.findViewById(R.id.title_outer_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    item.isExpand = !item.isExpand;
                    if (item.isExpand) {
                        itemView.findViewById(R.id.expand_layout).setVisibility(View.VISIBLE);
                        itemView.findViewById(R.id.expand_divider_line).setVisibility(View.VISIBLE);
                        if (index < holidayOrder.orderInfo.size() - 1) {
                            itemView.findViewById(R.id.divider_img).setVisibility(View.VISIBLE);
                            itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                        } else {
                            itemView.findViewById(R.id.divider_img).setVisibility(View.GONE);
                            itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                        }
                    } else {
                        itemView.findViewById(R.id.expand_layout).setVisibility(View.GONE);
                        itemView.findViewById(R.id.expand_divider_line).setVisibility(View.GONE);
                        if (index < holidayOrder.orderInfo.size() - 1) {
                            itemView.findViewById(R.id.divider_img).setVisibility(View.GONE);
                            itemView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
                        } else {
                            itemView.findViewById(R.id.divider_img).setVisibility(View.GONE);
                            itemView.findViewById(R.id.divider_line).setVisibility(View.GONE);
                        }
                    }
                    updateExpandIcon(item.isExpand, iconArrowImg);
                }
            });
            feeInfoLayout.addView(itemView);
        }
    }

    /**
     * The arrow points up while a card is expanded and down while it is collapsed. Both the
     * initial build and each toggle call this.
     */
    private void updateExpandIcon(boolean isExpand, ImageView icon) {
        if (isExpand) {
            icon.setImageResource(R.drawable.order_icon_arrow_up);
        } else {
            icon.setImageResource(R.drawable.order_icon_arrow_down);
        }
    }

    /**
     * Null or empty parts become "". Only the last five characters of the date are kept, then a
     * space and the time are added. A yyyy-MM-dd date with time 08:30 gives "MM-dd 08:30". A
     * shorter date is kept whole, and with both parts empty the result is a single space.
     */
    private String formatFlightTime(String date, String time) {
        date = !TextUtils.isEmpty(date) ? date : "";
        time = !TextUtils.isEmpty(time) ? time : "";
        if (date.length() >= 5) {
            return date.substring(date.length() - 5, date.length()) + " " + time;
        }
        return date + " " + time;
    }

    /**
     * On RESULT_OK, this activity passes RESULT_OK on to its own caller and reloads the detail so
     * the amounts and state are current. Other result codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            loadDetail();
        }
    }
}
