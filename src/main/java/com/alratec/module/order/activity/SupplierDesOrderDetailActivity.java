/*
 * Shows a supplier's view of one order and lets them act on it. onCreate reads the order id from
 * the intent, and loadOrderDetail fetches the detail through OrderApi. The success callback stores
 * it in orderDetail, filters the operation menus, fills every section through fillViews and starts
 * a one-second countdown loop. The toolbar's right item opens an OrderHandleBoardDialog built from
 * the filtered menus; dialog callbacks (onZitiConfirm, onRefund) submit requests and reload the
 * detail on success. The countdown Handler and Runnable share the paused flag, start after loading
 * and on resume, and stop on pause, on destroy, or when the detail reports every timer finished.
 */
package com.alratec.module.order.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.AdjustmentsBean;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.TouristBean;
import com.alratec.module.order.bean.TouristCountBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.order.dialog.SupplierZitiConfirmDialog;
import com.alratec.module.order.dialog.TuituanConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商 订单详情 界面
 */

public class SupplierDesOrderDetailActivity extends BaseActivity implements SupplierZitiConfirmDialog.OnZitiConfirmListener, TuituanConfirmDialog.OnTuituanConfirmListener{

    /**
     * Every request made through this object passes TAG along with the order parameters.
     */
    private OrderApi orderPresenter = new OrderApi();
    /**
     * Latest detail from the server; it stays null until the first successful load, so click
     * handlers and the countdown tick check it before reading fields.
     */
    private SkOrderDetailBean orderDetail;
    private EmptyView emptyView;

    /**
     * Read from the "id" intent extra in onCreate and reused for every reload and for the
     * operation dialog.
     */
    private String orderId;
    /**
     * Copied from the loaded detail in handleOrderDetail and handed to the operation dialog.
     */
    private String orderCode;
    /**
     * Holds the same list object the detail returned; handleOrderDetail filters it in place and
     * showOperationDialog may rename an entry in it, so those changes last until the next reload
     * replaces it.
     */
    public List<HandleBean> operationMenus;
    /**
     * Kept so both a reload and a new toolbar tap can dismiss a board that is still showing before
     * building another.
     */
    private OrderHandleBoardDialog operationDialog;
    /**
     * Shared by the tourist list toggle; their bounds are set once in initViews.
     */
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    /**
     * Rebuilt from orderDetail by convertToSkOrder each time the toolbar operation item is tapped.
     */
    public SkOrderBean skOrder;

    /**
     * Starts true so the first startCountdown flips it and runs the loop; both the Runnable and
     * the Handler check it, so setting it true stops ticking even when a message is already
     * queued.
     */
    private boolean paused = true;
    /**
     * Bound in initViews; updateCountdown returns early while it is null.
     */
    private TextView countdownText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_supplier_des_order_detail_activity);
        // The right item starts with empty text; handleOrderDetail sets it again with "操作" once
        // usable menus exist, and the listener does nothing while operationMenus is empty.
        setSecondToolbar("订单详情", "")
                .setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View itemView, int position) {
                        if (EmptyUtils.isNotEmpty(operationMenus)) {
                            showOperationDialog(orderId, orderCode, operationMenus);
                            // skOrder is rebuilt from the current detail right after the board is
                            // shown, so it reflects the latest load.
                            convertToSkOrder(orderDetail);
                        }
                    }
                });
        // Must be read before loadOrderDetail, because the request uses orderId.
        orderId = getStringExtra("id");

        // initViews runs before loading so emptyView exists for the failure callback and
        // countdownText is bound before the first tick.
        initViews();
        loadOrderDetail();
    }

    private void initViews() {
        // The retry button on the empty view simply repeats the whole load.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetail();
            }
        });

        countdownText = (TextView) findViewByIdEfficient(R.id.time_countdown_text);

        // 经办人
        findViewByIdEfficient(R.id.jbr_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid second taps are dropped by this guard, which recurs in every click handler
                // here.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                // Dials only once a detail is loaded and the operator phone is non-empty; any
                // exception from PhoneUtils.dial is caught and logged, so a failed dial leaves the
                // screen as it was.
                if (!EmptyUtils.isEmpty(orderDetail) && !TextUtils.isEmpty(orderDetail.operatorPhone)) {
                    try {
                        PhoneUtils.dial(getContext(), orderDetail.operatorPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 联系人
        findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                // Same pattern as the operator row, using the tourist contact phone instead.
                if (!EmptyUtils.isEmpty(orderDetail) && !TextUtils.isEmpty(orderDetail.touristLinkPhone)) {
                    try {
                        PhoneUtils.dial(getContext(), orderDetail.touristLinkPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Loaded once, with bounds set to the intrinsic size, so the tourist toggle can swap
        // arrows without reloading drawables on each tap.
        arrowDownDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(), arrowDownDrawable.getIntrinsicHeight());
        arrowUpDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getIntrinsicWidth(), arrowUpDrawable.getIntrinsicHeight());
    }

    /**
     * 填充页面内容
     */
    private void fillViews(){
        // Nothing is drawn until a detail is loaded; text fields below fall back to "" when empty,
        // so labels never show a missing value.
        if (EmptyUtils.isEmpty(orderDetail)) {
            return;
        }

        // The logo view is shown or hidden on every fill, so a reload that changes the store type
        // updates it.
        if(orderDetail.isFeiyuZhangyuStore()) {
            setVisibility(R.id.zhangyu_logo, View.VISIBLE);
        } else {
            setVisibility(R.id.zhangyu_logo, View.GONE);
        }

        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(orderDetail.orderCode) ? orderDetail.orderCode : ""));
        setText(R.id.order_time_text, !TextUtils.isEmpty(orderDetail.createDate) ? orderDetail.createDate : "");
        setText(R.id.title_text, !TextUtils.isEmpty(orderDetail.name) ? orderDetail.name : "");
        setText(R.id.route_code_text, "线路编号：" + (!TextUtils.isEmpty(orderDetail.routeCode) ? orderDetail.routeCode : ""));
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(orderDetail.departureDate) ? orderDetail.departureDate : ""));

        // 人数
        if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo) && EmptyUtils.isNotEmpty(orderDetail.settlementInfo.touristsPrice)) {
            int adultCount = 0;
            int childCount = 0;
            int olderCount = 0;

            for (OrderTouristPriceBean bean : orderDetail.settlementInfo.touristsPrice) {
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("1", bean.priceType)) {
                    try {
                        adultCount += Integer.parseInt(bean.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("2", bean.priceType)) {
                    try {
                        childCount += Integer.parseInt(bean.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("3", bean.priceType)) {
                    try {
                        olderCount += Integer.parseInt(bean.count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            String count = "";
            // For commodities, the three sums are added into one quantity: 2 + 1 + 0 gives "3"
            // under the "数量：" label.
            if (orderDetail.IsCommodity()) {
                count = "" + (adultCount + childCount+ olderCount);
                setText(R.id.person_count_text, "数量：");
            } else {
                // Each present group adds a phrase ending in "，". The older group starts on a new
                // line only when adults and children are both present: adults 2, children 1, older
                // 3 give "成人2人，儿童1人，\n老人3 人，" before trimming.
                if (adultCount > 0) {
                    count += "成人" + adultCount + "人，";
                }
                if (childCount > 0) {
                    count += "儿童" + childCount + "人，";
                }
                if (olderCount > 0 && adultCount > 0 && childCount > 0) {
                    count += "\n老人" + olderCount + " 人，";
                } else if (olderCount > 0) {
                    count += "老人" + olderCount + "人，";
                }
                // Removes the trailing "，" left by the last phrase; when all three sums are zero,
                // the string stays empty.
                if (count.length() > 0) {
                    count = count.substring(0, count.length() - 1);
                }
                setText(R.id.person_count_text, "人数：");
            }
            setText(R.id.person_count_value, count);

        } else {
            if (orderDetail.IsCommodity()) {
                setText(R.id.person_count_text, "数量：");
                setText(R.id.person_count_value, "0");
            } else {
                setText(R.id.person_count_text, "人数：");
                setText(R.id.person_count_value, "0人");
            }
        }

        setText(R.id.pay_status_text, !TextUtils.isEmpty(orderDetail.orderStateName) ? orderDetail.orderStateName : "");
        // The secondary status combines the server's sub-state, delivery fields and monitor title;
        // see resolveSubStatus for the precedence.
        setText(R.id.sub_status_text, resolveSubStatus(orderDetail.orderStatus,
                orderDetail.deliveryType,orderDetail.deliveryStatus,orderDetail.subOrderStateName,orderDetail.monitorTitle,orderDetail.IsCommodity()));

        setText(R.id.tcbh_text, "团队编号：" + (!TextUtils.isEmpty(orderDetail.scheduleCode) ? orderDetail.scheduleCode : ""));

        // 成团地点
        String ctdd = "";
        if (!TextUtils.isEmpty(orderDetail.intoGroupCityName)) {
            ctdd += orderDetail.intoGroupCityName + " ";
        }
        if (!TextUtils.isEmpty(orderDetail.departureDate)) {
            if (orderDetail.departureDate.length() >= 10) {
                ctdd += orderDetail.departureDate.substring(0, 10);
            }
            if (orderDetail.departureDate.length() >= 16 && !TextUtils.equals("00:00",orderDetail.departureDate.substring(11, 16))) {
                ctdd += "("+orderDetail.departureDate.substring(11, 16)+")";
            }else{
                ctdd +="(任意时段)";
            }
        }

        // 离团地点
        String ltdd = "";
        // Same rules as the block above, applied to outGroupCityName and returnDate.
        if (!TextUtils.isEmpty(orderDetail.outGroupCityName)) {
            ltdd += orderDetail.outGroupCityName + " ";
        }
        if (!TextUtils.isEmpty(orderDetail.returnDate)) {
            if (orderDetail.returnDate.length() >= 10) {
                ltdd += orderDetail.returnDate.substring(0, 10);
            }
            if (orderDetail.returnDate.length() >= 16 && !TextUtils.equals("00:00",orderDetail.returnDate.substring(11, 16))) {
                ltdd += "("+orderDetail.returnDate.substring(11, 16)+")";
            }else{
                ltdd +="(任意时段)";
            }
        }

        setText(R.id.ctdd_text, "成团地点：" + ctdd);
        setText(R.id.ltdd_text, "离团地点：" + ltdd);

        // 分销商
        setText(R.id.buyer_name_text, "分销商：" + (!TextUtils.isEmpty(orderDetail.buyerName) ? orderDetail.buyerName : ""));

        // Joins the operator name and phone with a space; the call icon appears when either is
        // present, while the row's click handler dials only when the phone is non-empty.
        String jbrText = "";
        jbrText += !TextUtils.isEmpty(orderDetail.operatorName) ? orderDetail.operatorName + " " : "";
        jbrText += !TextUtils.isEmpty(orderDetail.operatorPhone) ? orderDetail.operatorPhone : "";
        setText(R.id.jbr_text, "经办人：" + jbrText);

        TextView jbrTextView = (TextView) findViewByIdEfficient(R.id.jbr_text);
        if(!TextUtils.isEmpty(jbrText)) {
            Drawable right = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_call);
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
            jbrTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        } else {
            jbrTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // 同业备注
        setText(R.id.th_remark_text, !TextUtils.isEmpty(orderDetail.peerRemark) ? orderDetail.peerRemark : "无");

        // 游客备注
        setText(R.id.yk_remark_text, !TextUtils.isEmpty(orderDetail.touristRemark) ? orderDetail.touristRemark : "无");

        // 订单总额
        setText(R.id.total_price_amount_text, !TextUtils.isEmpty(orderDetail.amountSupplier) ? CommonUtils.formatTwoDecimals(orderDetail.amountSupplier) : "0");

        // 差异化展示
        if (TextUtils.equals("1", orderDetail.routeType)) {
            setVisibility(R.id.buyer_name_text, View.GONE);
            setVisibility(R.id.jbr_text, View.GONE);
            setVisibility(R.id.th_remark_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.buyer_name_text, View.VISIBLE);
            setVisibility(R.id.jbr_text, View.VISIBLE);
            setVisibility(R.id.th_remark_layout, View.GONE);
        }
        //如果是商品  没有预订人和联系人电话字段
        if (!orderDetail.IsCommodity()) {
            setText(R.id.booking_person_text, !TextUtils.isEmpty(orderDetail.touristLinkMan) ? orderDetail.touristLinkMan : "");
            setText(R.id.contact_phone_text, !TextUtils.isEmpty(orderDetail.touristLinkPhone) ? orderDetail.touristLinkPhone : "");


            final LinearLayout touristListLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_list_layout);
            // The list is cleared first because fillViews runs again after every reload; without
            // this, the rows would pile up.
            touristListLayout.removeAllViews();
            for (TouristBean bean : orderDetail.tourists) {
                touristListLayout.addView(createTouristView(bean));
            }

            final TextView touristMoreText = (TextView) findViewByIdEfficient(R.id.tourist_more_text);
            // The tag stores whether the list is expanded; it is reset to false on each fill, and
            // the listener is replaced, so the next tap expands.
            touristMoreText.setTag(false);
            touristMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    // Flips between expanded and collapsed: it swaps the arrow, toggles the list's
                    // visibility, then saves the inverted state in the tag.
                    boolean isExpanded = (boolean) touristMoreText.getTag();
                    if (isExpanded) {
                        touristMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
                        touristListLayout.setVisibility(View.GONE);
                    } else {
                        touristMoreText.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpDrawable, null);
                        touristListLayout.setVisibility(View.VISIBLE);
                    }
                    touristMoreText.setTag(!isExpanded);
                }
            });
            // The toggle is offered only when there is at least one tourist row to reveal.
            if (EmptyUtils.isNotEmpty(orderDetail.tourists)) {
                touristMoreText.setVisibility(View.VISIBLE);
            } else {
                touristMoreText.setVisibility(View.GONE);
            }
            setVisibility(R.id.tourists_outter_layout, View.VISIBLE);
        } else {
            //隐藏游客信息
            setVisibility(R.id.tourists_outter_layout, View.GONE);
        }
        // 填充物流信息
        if(orderDetail.IsCommodity()) {
            if(TextUtils.equals("1",orderDetail.deliveryType)) {
                setText(R.id.express_type_tv,"快递");
                setText(R.id.receive_man_title,"收货人姓名：");
                setText(R.id.receive_man_tv,!TextUtils.isEmpty(orderDetail.touristLinkMan) ? orderDetail.touristLinkMan : "");
                setText(R.id.contact_phone_tv,!TextUtils.isEmpty(orderDetail.touristLinkPhone) ? orderDetail.touristLinkPhone : "");

                // Area and street are joined without a separator, each replaced by "" when empty.
                String address = (!TextUtils.isEmpty(orderDetail.expressArea) ? orderDetail.expressArea : "") +(!TextUtils.isEmpty(orderDetail.expressAddress) ? orderDetail.expressAddress : "");
                setText(R.id.address_value_tv, address);

                setText(R.id.company_tv,!TextUtils.isEmpty(orderDetail.expressCompany) ? orderDetail.expressCompany : "暂无");
                setText(R.id.express_no_tv,!TextUtils.isEmpty(orderDetail.expressNumber) ? orderDetail.expressNumber : "暂无");
                // The copy button appears only when a tracking number exists; the click reads
                // orderDetail.expressNumber at tap time, so it copies the value from the latest
                // load.
                if (!TextUtils.isEmpty(orderDetail.expressNumber)) {
                    findViewByIdEfficient(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CommonUtils.isDoubleClick()) {
                                return;
                            }

                            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("express_no", orderDetail.expressNumber);
                            cmb.setPrimaryClip(clip);

                            ((BaseActivity)getContext()).showToast("已复制");
                        }
                    });
                    setVisibility(R.id.btn_copy, View.VISIBLE);
                }else {
                    setVisibility(R.id.btn_copy, View.GONE);
                }
                setVisibility(R.id.shipping_address_layout,View.VISIBLE);
                setVisibility(R.id.company_layout,View.VISIBLE);
                setVisibility(R.id.express_no_layout,View.VISIBLE);
            }else if(TextUtils.equals("2",orderDetail.deliveryType)) {
                setText(R.id.express_type_tv,"自提");
                setText(R.id.receive_man_title,"联系人姓名：");
                setText(R.id.receive_man_tv,!TextUtils.isEmpty(orderDetail.touristLinkMan) ? orderDetail.touristLinkMan : "");
                setText(R.id.contact_phone_tv,!TextUtils.isEmpty(orderDetail.touristLinkPhone) ? orderDetail.touristLinkPhone : "");

                setVisibility(R.id.shipping_address_layout,View.GONE);
                setVisibility(R.id.company_layout,View.GONE);
                setVisibility(R.id.express_no_layout,View.GONE);
            }
            setVisibility(R.id.delivery_layout,View.VISIBLE);
        }else {
            setVisibility(R.id.delivery_layout,View.GONE);
        }

        // 结算详情
        if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo)) {
            final LinearLayout feeLayout = (LinearLayout) findViewByIdEfficient(R.id.fee_layout);
            final ImageView settlementArrow = (ImageView) findViewByIdEfficient(R.id.settlement_icon_arrow);
            settlementArrow.setTag(false);
            settlementArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    boolean isExpanded = (boolean) settlementArrow.getTag();
                    if (isExpanded) {
                        settlementArrow.setImageResource(R.drawable.icon_arrow_down_lightgray);
                        feeLayout.setVisibility(View.GONE);
                    } else {
                        settlementArrow.setImageResource(R.drawable.icon_arrow_up_lightgray);
                        feeLayout.setVisibility(View.VISIBLE);
                    }
                    settlementArrow.setTag(!isExpanded);
                }
            });

            LinearLayout priceLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_trip_price_layout);
            // Price rows are rebuilt from scratch on each fill, one per touristsPrice entry, in
            // list order.
            priceLayout.removeAllViews();
            if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo.touristsPrice)) {
                for (OrderTouristPriceBean bean : orderDetail.settlementInfo.touristsPrice) {
                    priceLayout.addView(createPriceView(bean));
                }
            }

            // 计算调整
            double totalAdjustment = 0;
            if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo.adjustments)) {
                for (AdjustmentsBean bean : orderDetail.settlementInfo.adjustments) {
                    totalAdjustment += bean.getAmount();
                }
                setText(R.id.cbtj_text, "¥ " + CommonUtils.formatTwoDecimals("" + totalAdjustment));
                setVisibility(R.id.cbtj_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.cbtj_layout, View.GONE);
            }

            // 单房差
            if (!TextUtils.isEmpty(orderDetail.settlementInfo.singleRoomPrice) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(orderDetail.settlementInfo.singleRoomPrice))) {
                setText(R.id.total_room_price_text, "¥ " + orderDetail.settlementInfo.singleRoomPrice);
                setVisibility(R.id.roomPrice_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.roomPrice_layout, View.GONE);
            }

            // 退团损失费
            if (!TextUtils.isEmpty(orderDetail.settlementInfo.withdrawLossFee) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(orderDetail.settlementInfo.withdrawLossFee))) {
                setText(R.id.withdraw_loss_fee_text, "¥ " + orderDetail.settlementInfo.withdrawLossFee);
                setVisibility(R.id.withdraw_loss_fee_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.withdraw_loss_fee_layout, View.GONE);
            }

            // 投诉费
            if (!TextUtils.isEmpty(orderDetail.settlementInfo.complaintCharge) && !TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(orderDetail.settlementInfo.complaintCharge))) {
                setText(R.id.complaint_fee_text, "¥ " + orderDetail.settlementInfo.complaintCharge);
                setVisibility(R.id.complaint_fee_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.complaint_fee_layout, View.GONE);
            }
        }

        // 结算总价
        setText(R.id.settle_price_text, CommonUtils.formatTwoDecimals(!TextUtils.isEmpty(orderDetail.amountSupplier) ? orderDetail.amountSupplier : "0"));

        // The supplement entry appears only when artificialFillOrders is non-empty, and it passes
        // that value to ArtificialSupplementListActivity as the "data" extra.
        if(EmptyUtils.isNotEmpty(orderDetail.artificialFillOrders)) {
            findViewByIdEfficient(R.id.ddbd_outer_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    Intent intent = new Intent(SupplierDesOrderDetailActivity.this.getContext(), ArtificialSupplementListActivity.class);
                    intent.putExtra("data",orderDetail.artificialFillOrders);
                    ((BaseActivity)SupplierDesOrderDetailActivity.this.getContext()).startActivity(intent);
                }
            });
            setVisibility(R.id.ddbd_outer_layout,View.VISIBLE);
        }else {
            setVisibility(R.id.ddbd_outer_layout,View.GONE);
        }

        // 显示跳转查看交通信息的按钮
        if (TextUtils.equals("1", orderDetail.routeType) && orderDetail.isIncludeBigTraffic()) {
            findViewByIdEfficient(R.id.traffic_outer_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    Intent intent = new Intent(getContext(), SupplierTrafficDetailActivity.class);
                    intent.putExtra("traffic",orderDetail.transportModels);
                    startActivity(intent);
                }
            });
            setVisibility(R.id.traffic_outer_layout,View.VISIBLE);
        } else {
            setVisibility(R.id.traffic_outer_layout,View.GONE);
        }
    }

    /**
     * 创建游客信息
     */
    private View createTouristView(TouristBean bean) {
        // The row is inflated without a parent; the caller adds it to tourist_list_layout, which
        // applies the layout params.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_supplier_des_detail_tourist_item_layout, null);
        ((TextView) itemView.findViewById(R.id.tourist_name_text)).setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
        ((TextView) itemView.findViewById(R.id.phone_text)).setText(!TextUtils.isEmpty(bean.phone) ? bean.phone : "");

        // The status row is hidden entirely when the tourist has no status name, instead of
        // showing an empty label.
        if (!TextUtils.isEmpty(bean.orderStatusName)) {
            ((TextView) itemView.findViewById(R.id.status_text)).setText(bean.orderStatusName);
            itemView.findViewById(R.id.status_layout).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.status_layout).setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * 创建结算价格条目
     */
    private View createPriceView(OrderTouristPriceBean bean) {
        // The inflated row is returned to fillViews, which appends it to the price layout.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_supplier_des_detail_settle_price_item_layout, null);
        // The label falls back from priceName to priceTypeName to "".
        String priceName = !TextUtils.isEmpty(bean.priceName) ? bean.priceName : (!TextUtils.isEmpty(bean.priceTypeName) ? bean.priceTypeName : "");
        ((TextView) itemView.findViewById(R.id.name_text)).setText(priceName);
        // The unit price line is filled only for ACCOUNT_TYPE_2 sessions: supplyPrice "100" with
        // count "2" gives "¥" plus the formatted price plus "x2". Other account types keep that
        // view's layout text.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            ((TextView) itemView.findViewById(R.id.pprice_text)).setText("¥" + (!TextUtils.isEmpty(bean.supplyPrice) ? CommonUtils.formatTwoDecimals(bean.supplyPrice) : "0.00") + "x" + (!TextUtils.isEmpty(bean.count) ? bean.count : "0"));
        }
        ((TextView) itemView.findViewById(R.id.total_price)).setText("¥" + (!TextUtils.isEmpty(bean.totalPrice) ? CommonUtils.formatTwoDecimals(bean.totalPrice) : "0.00"));

        return itemView;
    }

    /**
     * 更新倒计时
     */
    private void updateCountdown() {
        // The early return covers ticks arriving before initViews has bound the view.
        if (countdownText == null) {
            return;
        }

        // For this store type, the countdown shows only when zyReserveTime and countDownTimeShow
        // are both non-empty and the text is not "已超时"; order status is not consulted.
        if(orderDetail.isFeiyuZhangyuStore()) {
            if(TextUtils.isEmpty(orderDetail.zyReserveTime) || TextUtils.isEmpty(orderDetail.countDownTimeShow) || TextUtils.equals("已超时", orderDetail.countDownTimeShow)) {
                countdownText.setVisibility(View.GONE);
            } else {
                countdownText.setText(orderDetail.countDownTimeShow);
                countdownText.setVisibility(View.VISIBLE);
            }
        } else {
            // For all other orders, the text shows only while orderStatus is "1" or "2" and no
            // bill has been created; every other case hides it.
            if (TextUtils.isEmpty(orderDetail.countDownTimeShow) || TextUtils.equals("已超时", orderDetail.countDownTimeShow)) {
                countdownText.setVisibility(View.GONE);
            } else if ((TextUtils.equals("1", orderDetail.orderStatus) || TextUtils.equals("2", orderDetail.orderStatus)) && !orderDetail.isOrderBillCreateFlag()) {
                countdownText.setText(orderDetail.countDownTimeShow);
                countdownText.setVisibility(View.VISIBLE);
            } else {
                countdownText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理二级状态
     */
    private String resolveSubStatus(String orderStatus,String deliveryType,String deliveryStatus,String subOrderStateName,String monitorTitle,boolean isCommodity) {
        // Starts from the server's sub-state name. For a commodity whose orderStatus is neither
        // "8" nor "9" and whose deliveryStatus is non-empty and not "0", that name is replaced by
        // a label from the delivery table below.
        String subStatus = subOrderStateName;

        if (!TextUtils.equals("8", orderStatus)&& !TextUtils.equals("9", orderStatus) && isCommodity && !TextUtils.isEmpty(deliveryStatus) && !TextUtils.equals("0",deliveryStatus)) {
            // Cleared first, so delivery combinations not in the table yield "": deliveryType "2"
            // with deliveryStatus "3" returns "", while "1" with "2" returns "已发货".
            subStatus = "";
            if (TextUtils.equals("1", deliveryType)) {
                if (TextUtils.equals("1", deliveryStatus)) {
                    subStatus = "待发货";
                } else if(TextUtils.equals("2", deliveryStatus)) {
                    subStatus = "已发货";
                }else if(TextUtils.equals("3", deliveryStatus)) {
                    subStatus = "已确认收货";
                }
            }else if(TextUtils.equals("2", deliveryType)) {
                if (TextUtils.equals("1", deliveryStatus)) {
                    subStatus = "待自提";
                } else if(TextUtils.equals("2", deliveryStatus)) {
                    subStatus = "已自提";
                }
            }
        } else if (TextUtils.isEmpty(subStatus)) {
            // The monitor title is used only when the delivery branch did not apply and the server
            // sent no sub-state name.
            if (!TextUtils.isEmpty(monitorTitle)) {
                subStatus = monitorTitle;
            } else {
                subStatus = "";
            }
        }
        return subStatus;
    }

    /**
     * 获取订单详情信息
     */
    public void loadOrderDetail() {
        // 关闭已显示的操作弹框
        if (operationDialog != null && operationDialog.isAdded()) {
            // A board built from the old menus is closed before new menus arrive.
            operationDialog.dismiss();
        }

        // The loading view covers the layout until the success path calls
        // dismissLoadingAndEmptyView; the failure path shows the empty view instead.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        orderPresenter.getSkOrderDetail(TAG, "2", orderId, false, new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                handleOrderDetail((SkOrderDetailBean) data);
            }

            public void handleOrderDetail(SkOrderDetailBean data) {
                // The detail is stored before fillViews and startCountdown run, because both read
                // orderDetail.
                orderDetail = data;
                orderCode = data.orderCode;
                operationMenus = data.operationMenus;

                // 隐藏查看和订单详情的操作
                if (EmptyUtils.isNotEmpty(operationMenus) && !TextUtils.equals(getStringExtra("hiddenOpration"), "1")) {
                    for (int i = 0; i < operationMenus.size(); i++) {
                        // Entries are removed in place, and i steps back after each removal so the
                        // shifted element is not skipped: [View, Pay, OrderDetail] becomes [Pay].
                        if (TextUtils.equals("View", operationMenus.get(i).getCode()) || TextUtils.equals("OrderDetail", operationMenus.get(i).getCode())) {
                            operationMenus.remove(i);
                            i--;
                        }
                    }

                    if (operationMenus.size() > 0) {
                        setSecondToolbar("订单详情", "操作");
                    } else {
                        setSecondToolbar("订单详情", "");
                    }
                } else {
                    setSecondToolbar("订单详情", "");
                }

                // The sections are filled before the scroll view is revealed, then the loading
                // view is dismissed.
                fillViews();
                setVisibility(R.id.scrollview, View.VISIBLE);

                dismissLoadingAndEmptyView();

                // Runs after orderDetail is set because startCountdown returns early without it;
                // if the loop is already running, no second loop starts.
                startCountdown();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's error text becomes the empty view's prompt, and the content is
                // hidden so no stale detail remains visible.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
                setVisibility(R.id.scrollview, View.GONE);
            }
        });
    }

    /**
     * 订单详情转换成订单数据
     */
    private void convertToSkOrder(SkOrderDetailBean orderdetail) {
        // A fresh SkOrderBean is built each time. Note that orderStateName on the detail maps to
        // orderStatusName here.
        skOrder = new SkOrderBean();
        skOrder.guid = orderdetail.guid;
        skOrder.lineGuid = orderdetail.lineGuid;
        skOrder.name = orderdetail.name;
        skOrder.orderCode = orderdetail.orderCode;
        skOrder.amountSettlement = orderdetail.amountSettlement;
        skOrder.rakeOff = orderdetail.rakeOff;
        skOrder.orderStatus = orderdetail.orderStatus;
        skOrder.orderStatusName = orderdetail.orderStateName;
        skOrder.linkMan = orderdetail.linkMan;
        skOrder.linkPhone = orderdetail.linkPhone;
        skOrder.departureDate = orderdetail.departureDate;
        skOrder.createDate = orderdetail.createDate;
        skOrder.lineImgURL = orderdetail.lineImgURL;
        skOrder.buyerName = orderdetail.buyerName;
        skOrder.runwayFeeReceivable = orderdetail.runwayFeeReceivable;
        skOrder.productType = orderdetail.productType;
        skOrder.amountSales = orderdetail.amountSales;
        skOrder.routeGuid = orderdetail.routeGuid;
        skOrder.routeCode = orderdetail.routeCode;
        skOrder.scheduleCode = orderdetail.scheduleCode;
        skOrder.scheduleGuid = orderdetail.scheduleGuid;
        skOrder.aIsOrderEvaluate = orderdetail.aIsOrderEvaluate;

        // Always a new list, so airTicketFlight_Items is non-null even when the detail has no
        // flights.
        skOrder.airTicketFlight_Items = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(orderdetail.airTicketFlights)) {
            skOrder.airTicketFlight_Items.addAll(orderdetail.airTicketFlights);
        }

        // One TouristCountBean per price entry, with priceType copied into touristsType and
        // priceTypeName into typeName.
        ArrayList<TouristCountBean> items = new ArrayList<TouristCountBean>();//游客数量
        if (EmptyUtils.isNotEmpty(orderdetail.settlementInfo) && EmptyUtils.isNotEmpty(orderdetail.settlementInfo.touristsPrice)) {
            for (OrderTouristPriceBean bean : orderdetail.settlementInfo.touristsPrice) {
                TouristCountBean item = new TouristCountBean();
                item.count = bean.count;
                item.priceGuid = bean.priceGuid;
                item.touristsType = bean.priceType;
                item.typeName = bean.priceTypeName;
                items.add(item);
            }
        }
        skOrder.tourists_Items = items;

        skOrder.touristLinkMan = orderdetail.touristLinkMan;//联系人
        skOrder.touristLinkPhone = orderdetail.touristLinkPhone;//联系人电话
        skOrder.touristOrderGuid = orderdetail.touristOrderGuid;  //游客订单Guid
    }
    /**
     * 显示操作弹框
     */
    public void showOperationDialog(String orderId, String orderCode, List<HandleBean> operationMenus) {
        // 关闭已显示的操作弹框
        if (operationDialog != null && operationDialog.isAdded()) {
            // Any board still showing is closed so that only one exists at a time.
            operationDialog.dismiss();
        }

        // Only the first "OrderPayment" entry is renamed, and only when isNeedChangeOnLinePayName
        // is true. The bean is changed inside the shared list, so the new name stays until a
        // reload.
        for(HandleBean bean : operationMenus) {
            if(TextUtils.equals("OrderPayment", bean.code) && orderDetail.isNeedChangeOnLinePayName()) {
                bean.name = "确认支付";
                break;
            }
        }

        // The board receives the menus with the "sk" argument, then the order id, order code and
        // the fixed product type "2".
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), operationMenus, "sk");
        operationDialog.setOrderGuid(orderId);
        operationDialog.setOrderCode(orderCode);
        operationDialog.setProductType("2");

        operationDialog.showForActivity(getActivity());
    }

    /**
     * 显示取消订单的确认框
     */
    public void showCancelConfirm(final String guid) {
        // The negative button has no listener, so it only closes the dialog.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消此订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog opens before the request and is dismissed in onFinish.
                showDialog();
                orderPresenter.cancelRouteOrder(TAG, guid, "", new RequestCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        handleOperationResult((Boolean) data);
                    }

                    // On success it shows a toast, sets the result and reloads, so the screen and
                    // the operation menus reflect the cancelled state.
                    public void handleOperationResult(Boolean data) {
                        showToast("操作成功");
                        // RESULT_OK tells the caller the order changed.
                        setResult(RESULT_OK);
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // Shows the server's message when there is one, otherwise "操作失败".
                        showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }

        });
        builder.show();
    }

    /**
     * 提交自提确认
     */
    private void submitZitiConfirm(String memo) {
        // Same flow as the cancel confirmation: progress dialog, request with the memo, then on
        // success a toast, RESULT_OK and a reload.
        showDialog();
        orderPresenter.confirmRouteMention(TAG, memo, new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                handleOperationResult((Boolean) data);
            }

            public void handleOperationResult(Boolean data) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * 提交退款
     */
    private void submitRefund(String memo) {
        // Same flow again, using withdrawRouteOrder with the memo from the refund dialog.
        showDialog();
        orderPresenter.withdrawRouteOrder(TAG, memo, new RequestCallback() {

            @Override
            public void onSuccess(Object data) {
                handleOperationResult((Boolean) data);
            }

            public void handleOperationResult(Boolean data) {
                showToast("操作成功");
                setResult(RESULT_OK);
                loadOrderDetail();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(!TextUtils.isEmpty(error.getMessage()) ? error.getMessage() : "操作失败");
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Callback from the confirm dialog; it just forwards the memo to the submit method.
     */
    @Override
    public void onZitiConfirm(String memo) {
        submitZitiConfirm(memo);
    }

    /**
     * Callback from the withdraw dialog; it forwards the memo to submitRefund.
     */
    @Override
    public void onRefund(String memo) {
        submitRefund(memo);
    }

    /**
     * 倒计时处理
     */
    private Handler countdownHandler = new Handler() {

        // Each tick does nothing while paused. Otherwise it recomputes the detail's intervals,
        // refreshes the text and stops the loop once isAllFinished reports true. A null detail
        // also stops the loop.
        @Override
        public void handleMessage(Message msg) {
            if (!paused) {
                boolean shouldStop = true;
                if(orderDetail != null) {
                    orderDetail.calTimeInterval();
                    shouldStop = orderDetail.isAllFinished();
                    updateCountdown();
                }

                if (shouldStop) {
                    stopCountdown();
                }
            }
        }

    };

    /**
     * Sends one tick right away, then reposts itself every 1000 ms for as long as paused is false.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            if (!paused) {
                countdownHandler.sendEmptyMessage(0);
                countdownHandler.postDelayed(this, 1000);
            }
        }

    };

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Returns while no detail is loaded. onResume on first launch runs before the load
        // finishes and returns here, so the loop begins only from the success callback.
        if (!EmptyUtils.isNotEmpty(orderDetail)) {
            return;
        }
        if (countdownHandler == null || countdownRunnable == null) {
            return;
        }
        // The paused check keeps repeated calls, from load success and from onResume, to a single
        // running loop.
        if (paused) {
            paused = false;
            countdownRunnable.run();
        }
    }

    /**
     * 停止倒计时
     */
    private void stopCountdown() {
        if (countdownHandler == null || countdownRunnable == null) {
            return;
        }
        // Setting paused first makes a tick already in the queue do nothing, and removeCallbacks
        // drops the pending repost.
        paused = true;
        countdownHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts ticking after the screen returns; nothing starts if the detail is not yet
        // loaded.
        startCountdown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticking while the screen is not in the foreground.
        stopCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending repost so no tick runs after the activity is destroyed.
        stopCountdown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that returns RESULT_OK, whatever the request code, causes the result to
        // be passed on to this activity's caller and the detail to be reloaded.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            loadOrderDetail();
        }
    }
}
