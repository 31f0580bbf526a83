/*
 * Fills one recycled list row from a group inland order bean: header text, person count, price or
 * amount, the operation button, a payment countdown and a nested list of transport ticket views.
 * updateView branches on whether the session account type equals UserSession.ACCOUNT_TYPE_2, which
 * the inline comments label supplier, against the buyer path. It sets the isClosed field before it
 * builds ticket views, and both ticket builders read that field to hide their own countdowns.
 * Ticket views are inflated fresh on each bind into a container that is cleared first, and
 * formatFlightDate shortens the dates for both builders.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.GroupInlandOrderBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;

public class GroupInlandOrderViewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<GroupInlandOrderBean> {
    public GroupInlandOrderViewHolder(View itemView) { super(itemView); }

    /**
     * Set on every bind: true when customOrderStatus is "5" or "6". It must be assigned before
     * buildSingleTicketView and buildRoundTicketView run, or a reused holder would hide or show
     * ticket countdowns using the previous row's status.
     */
    private boolean isClosed;

    /**
     * Runs on each bind of a reused row, so every view whose state depends on the order has its
     * text or visibility set here rather than relying on layout defaults.
     */
    @Override
    protected void updateView(Context context, final GroupInlandOrderBean order) {
        //订单号
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(order.code) ? order.code : ""));
        //下单时间
        setText(R.id.order_time_text, order.createDate);
        //顶部标题
        setText(R.id.title_text, order.name);
        //时间
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(order.departureDate) ? order.departureDate : ""));
        //天数
        setText(R.id.tour_day_text, "游玩天数：" + (!TextUtils.isEmpty(order.journeyDays) ? order.journeyDays : "0") + "天");
        //人数
        String personCount = "";
        // getAdultCount and getChildCount gate each part, but the raw manCount and childCount
        // strings are what get shown. For example, 2 adults and 1 child give "成人2人 儿童1人 ", with a
        // trailing space.
        if (order.getAdultCount() > 0) {
            personCount = "成人" + order.manCount + "人 ";
        }
        if (order.getChildCount() > 0) {
            personCount += ("儿童" + order.childCount + "人 ");
        }
        // When both counts are zero, personCount is still empty here, so the row reads "人数：0人"
        // instead of a bare label.
        if (order.getAdultCount() == 0 && order.getChildCount() == 0) {
            personCount = personCount + "0人";
        }
        setText(R.id.person_count_text, "人数：" + personCount);

        setText(R.id.pay_status_text, !TextUtils.isEmpty(order.customOrderStatusName) ? order.customOrderStatusName : "");
        // The ACCOUNT_TYPE_2 path shows the demand code and amountSupplier and hides the contact
        // row; the other path shows the buyer total, the unpaid amount and the contact.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            //需求单ID
            setText(R.id.request_order_id_text, "需求单ID：" + (!TextUtils.isEmpty(order.demandCode) ? order.demandCode : ""));
            //供应商
            setText(R.id.total_price_amount_text, "¥" + (!TextUtils.isEmpty(order.amountSupplier) ? order.amountSupplier : "0"));
            // INVISIBLE rather than GONE keeps the contact row's space, so the surrounding layout
            // does not shift between account types.
            setVisibility(R.id.contact_label, View.INVISIBLE);
            setVisibility(R.id.contact_text, View.INVISIBLE);
            //查看订单
            findViewByIdEfficient(R.id.show_order_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the click body, so the early return below
                    // also calls exit first to keep the pair balanced.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Without a guid there is no detail id to route to, so the click does nothing.
                    if (TextUtils.isEmpty(order.guid)) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // The guid is appended as the id query parameter of the native detail route.
                    NativeRouter.open("native://order/?act=groupInland_detail&id=" + order.guid, getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // When amountBuyer is empty the text falls back to the literal "0.00", so the
            // formatter is not called.
            String totalPrice = "合计 ¥" + (!TextUtils.isEmpty(order.amountBuyer) ? CommonUtils.formatTwoDecimals(order.amountBuyer) : "0.00");
            // When getUnpaidPrice() is positive, " 未付 " is appended to the title and the unpaid
            // amount goes in the separate amount view. Otherwise that view is GONE, and the title
            // shows only the total.
            if (order.getUnpaidPrice() > 0) {
                totalPrice = totalPrice + "　未付 ";
                // The numeric unpaid price is turned into a string by concatenating "" because the
                // formatter takes a string.
                setText(R.id.total_price_amount_text, "¥" + CommonUtils.formatTwoDecimals(order.getUnpaidPrice() + ""));
                setVisibility(R.id.total_price_amount_text, View.VISIBLE);
            } else {
                setVisibility(R.id.total_price_amount_text, View.GONE);
            }
            setText(R.id.total_price_title_text, totalPrice);
            // The contact label and text are hidden only when both customer and customerPhone are
            // empty; one of them is enough to show the row.
            if (TextUtils.isEmpty(order.customer) && TextUtils.isEmpty(order.customerPhone)) {
                setVisibility(R.id.contact_label, View.INVISIBLE);
                setVisibility(R.id.contact_text, View.INVISIBLE);
            } else {
                setVisibility(R.id.contact_label, View.VISIBLE);
                setVisibility(R.id.contact_text, View.VISIBLE);
            }
            // The phone is wrapped in full-width parentheses after the name. An empty customer
            // with phone "123" gives "（123）".
            setText(R.id.contact_text, (!TextUtils.isEmpty(order.customer) ? order.customer : "") +
                    (!TextUtils.isEmpty(order.customerPhone) ? "（" + order.customerPhone + "）" : ""));

            TextView contactText = (TextView) findViewByIdEfficient(R.id.contact_text);
            // Text longer than 16 characters switches to the small font dimension. The else branch
            // resets to the normal size, because a reused view may still carry the small size.
            if (contactText.getText().toString().length() > 16) {
                contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_small));
            } else {
                contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_normal));
            }

            //操作按钮
            final Button operationBtn = (Button) findViewByIdEfficient(R.id.show_order_btn);
            // The button reflects operationMenus. With exactly one menu it shows that menu's name
            // in the light gray stroke style; with more it shows "订单处理" in the main style; with
            // none it is GONE. Both click handlers cast getContext() to OrderListActivity, so this
            // holder must be hosted by that activity.
            if (EmptyUtils.isNotEmpty(order.operationMenus)) {
                if (order.operationMenus.size() == 1) {
                    operationBtn.setText(order.operationMenus.get(0).getName());
                    operationBtn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                    operationBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                    operationBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            ((OrderListActivity) getContext()).showGroupInlandOperations(order);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    operationBtn.setText("订单处理");
                    operationBtn.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                    operationBtn.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                    // With several menus, the click passes guid, code, the full menu list and the
                    // "groupInland" tag to the activity.
                    operationBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            ((OrderListActivity) getContext()).showHandleOperationsWithCode(order.guid, order.code, order.operationMenus, "groupInland");
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                operationBtn.setVisibility(View.VISIBLE);
            } else {
                operationBtn.setVisibility(View.GONE);
            }
        }

        //  countdown

        if (TextUtils.equals("5", order.customOrderStatus) || TextUtils.equals("6", order.customOrderStatus)) {
            // Statuses "5" and "6" suppress every countdown, including the per-ticket ones built
            // later in this method.
            isClosed = true;
        } else {
            isClosed = false;
        }
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            //供应商
            if (!isClosed && ((TextUtils.equals("2", order.monitorType) && !TextUtils.equals("已超时", order.__countDownTimeShow)) || TextUtils.equals("1", order.monitorType) || TextUtils.equals("3", order.monitorType))) {
                // An empty countdown string hides only the time view; the unpaid-stage label is
                // still shown.
                if (!TextUtils.isEmpty(order.__countDownTimeShow)) {
                    setVisibility(R.id.time_countdown_text, View.VISIBLE);
                    setText(R.id.time_countdown_text, order.__countDownTimeShow);
                } else {
                    setVisibility(R.id.time_countdown_text, View.GONE);
                }
                setVisibility(R.id.pay_status_name_text, View.VISIBLE);
                // monitorType selects the unpaid stage label: "1" gives deposit, "2" prepayment
                // and "3" balance.
                if (TextUtils.equals("1", order.monitorType)) {
                    setText(R.id.pay_status_name_text, "未付定金");
                } else if (TextUtils.equals("2", order.monitorType)) {
                    setText(R.id.pay_status_name_text, "未付预付款");
                } else if (TextUtils.equals("3", order.monitorType)) {
                    setText(R.id.pay_status_name_text, "未付尾款");
                } else {
                    setVisibility(R.id.pay_status_name_text, View.INVISIBLE);
                }
            } else {
                setVisibility(R.id.time_countdown_text, View.GONE);
                setVisibility(R.id.pay_status_name_text, View.INVISIBLE);
            }
        } else {
            //购买者
            if (!isClosed && (TextUtils.equals("1", order.monitorType) || TextUtils.equals("2", order.monitorType) || TextUtils.equals("3", order.monitorType))) {
                // The buyer branch toggles the whole countdown_layout, whereas the ACCOUNT_TYPE_2
                // branch toggles its child views individually.
                setVisibility(R.id.countdown_layout, View.VISIBLE);
                if (!TextUtils.isEmpty(order.__countDownTimeShow)) {
                    setVisibility(R.id.time_countdown_text, View.VISIBLE);
                    setText(R.id.time_countdown_text, order.__countDownTimeShow);
                } else {
                    setVisibility(R.id.time_countdown_text, View.GONE);
                }
                if (TextUtils.equals("1", order.monitorType)) {
                    setText(R.id.pay_status_name_text, "未付定金");
                } else if (TextUtils.equals("2", order.monitorType)) {
                    setText(R.id.pay_status_name_text, "未付预付款");
                } else if (TextUtils.equals("3", order.monitorType)) {
                    setText(R.id.pay_status_name_text, "未付尾款");
                } else {
                    setVisibility(R.id.pay_status_name_text, View.GONE);
                }
            } else {
                setVisibility(R.id.countdown_layout, View.GONE);
            }
        }

        //机票信息
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) || EmptyUtils.isEmpty(order.airTicketFlight_Items)) {
            setVisibility(R.id.go_back_countdown_layout, View.GONE);
        } else {
            setVisibility(R.id.go_back_countdown_layout, View.VISIBLE);
            LinearLayout ticketInfoLayout = (LinearLayout) findViewByIdEfficient(R.id.go_back_countdown_layout);
            // The container keeps its children across binds, so it is emptied before rebuilding;
            // otherwise tickets from earlier rows would pile up.
            ticketInfoLayout.removeAllViews();
            for (TrafficOrderInfoBean trafficOrderInfo : order.airTicketFlight_Items) {
                // Items whose flight list is empty are skipped and add no view.
                if (EmptyUtils.isNotEmpty(trafficOrderInfo.airTicketFlights)) {
                    // Exactly two flights use the round-trip layout. Any other non-empty count
                    // uses the single layout, which reads only the first flight.
                    if (trafficOrderInfo.airTicketFlights.size() == 2) {
                        ticketInfoLayout.addView(buildRoundTicketView(trafficOrderInfo));
                    } else {
                        ticketInfoLayout.addView(buildSingleTicketView(trafficOrderInfo));
                    }
                }
            }
        }
    }

    /**
     * 构建机票 View
     */
    private View buildSingleTicketView(TrafficOrderInfoBean trafficOrderInfo) {
        // The caller has already checked that airTicketFlights is non-empty, so index 0 exists.
        AirTicketOrderInfo flightInfo = trafficOrderInfo.airTicketFlights.get(0);
        // The view is inflated with a null parent, so layout parameters declared on the layout's
        // root are not applied until addView attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_order_list_ticket_single_item_layout, null);
        ImageView goTripImage = (ImageView) view.findViewById(R.id.go_trip_img);
        ImageView trafficIcon = (ImageView) view.findViewById(R.id.traffic_icon);
        TextView startPlace = (TextView) view.findViewById(R.id.start_place);
        TextView endPlace = (TextView) view.findViewById(R.id.end_place);
        TextView goPeopleCount = (TextView) view.findViewById(R.id.go_people_count);
        TextView goTripTime = (TextView) view.findViewById(R.id.go_trip_time);
        TextView goTripPayStatus = (TextView) view.findViewById(R.id.go_trip_pay_status);
        TextView goTimeCountdown = (TextView) view.findViewById(R.id.go_time_countdown);

        /** 机票 icon  **/
        String timeTitle = "出发时间：";
        // transportType "1" selects the plane icon and "起飞时间：", "2" selects the train icon and
        // "发车时间：". Any other value clears the icon with resource 0 and keeps the default "出发时间：".
        if (TextUtils.equals("1", trafficOrderInfo.transportType)) {
            trafficIcon.setImageResource(R.drawable.ticket_icon_plane);
            timeTitle = "起飞时间：";
        } else if (TextUtils.equals("2", trafficOrderInfo.transportType)) {
            trafficIcon.setImageResource(R.drawable.ticket_icon_train);
            timeTitle = "发车时间：";
        } else {
            trafficIcon.setImageResource(0);
        }

        /** title icon  **/
        if (TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("0", flightInfo.flightType)) {
            goTripImage.setImageResource(R.drawable.ticket_icon_go_plane_rest);
        } else if (TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("1", flightInfo.flightType)) {
            goTripImage.setImageResource(R.drawable.ticket_icon_back_plane_rest);
        } else if (TextUtils.equals("2", trafficOrderInfo.transportType) && TextUtils.equals("1", flightInfo.flightType)) {
            goTripImage.setImageResource(R.drawable.ticket_icon_go_plane_rest);
        } else if (TextUtils.equals("2", trafficOrderInfo.transportType) && TextUtils.equals("2", flightInfo.flightType)) {
            goTripImage.setImageResource(R.drawable.ticket_icon_back_plane_rest);
        } else {
            goTripImage.setImageResource(0);
        }

        /** 出发城市 **/
        startPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");

        /** 结束城市 **/
        endPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");

        /** 人数 **/
        goPeopleCount.setText((!TextUtils.isEmpty(trafficOrderInfo.manCount) ? trafficOrderInfo.manCount : "0") + "人");

        /** 去回程时间 **/
        goTripTime.setText(timeTitle + formatFlightDate(flightInfo.flightDate) + (!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : ""));

        /** 订单状态 **/
        goTripPayStatus.setText(!TextUtils.isEmpty(trafficOrderInfo.orderStatusName) ? trafficOrderInfo.orderStatusName : "");

        // A ticket countdown needs three things: the group order is not closed, isOrderStatusPay()
        // is true and countDownTimeShow is non-empty.
        if (!isClosed && trafficOrderInfo.isOrderStatusPay() && !TextUtils.isEmpty(trafficOrderInfo.countDownTimeShow)) {
            goTimeCountdown.setVisibility(View.VISIBLE);
            goTimeCountdown.setText(trafficOrderInfo.countDownTimeShow);
        } else {
            goTimeCountdown.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds a two-leg view. Each flight is routed to the go row or the back row by the same
     * transport and flightType mapping as the single view. A flight that matches neither leaves
     * its row as inflated, and two flights with the same leg type overwrite one row.
     */
    private View buildRoundTicketView(TrafficOrderInfoBean trafficOrderInfo) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_order_list_ticket_round_item_layout, null);

        ImageView goTrafficIcon = (ImageView) view.findViewById(R.id.go_traffic_icon);
        TextView goStartPlace = (TextView) view.findViewById(R.id.go_start_place);
        TextView goEndPlace = (TextView) view.findViewById(R.id.go_end_place);
        TextView goTripTime = (TextView) view.findViewById(R.id.go_trip_time);

        ImageView backTrafficIcon = (ImageView) view.findViewById(R.id.back_traffic_icon);
        TextView backStartPlace = (TextView) view.findViewById(R.id.back_start_place);
        TextView backEndPlace = (TextView) view.findViewById(R.id.back_end_place);
        TextView backTripTime = (TextView) view.findViewById(R.id.back_trip_time);

        TextView goPeopleCount = (TextView) view.findViewById(R.id.go_people_count);
        TextView goTripPayStatus = (TextView) view.findViewById(R.id.go_trip_pay_status);
        TextView goTimeCountdown = (TextView) view.findViewById(R.id.go_time_countdown);

        // The icons and the time title depend only on transportType, so every pass sets them to
        // the same values.
        for (AirTicketOrderInfo airTicketOrderInfo : trafficOrderInfo.airTicketFlights) {
            String timeTitle = "出发时间：";

            if (TextUtils.equals("1", trafficOrderInfo.transportType)) {
                goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
                backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
                timeTitle = "起飞时间：";
            } else if (TextUtils.equals("2", trafficOrderInfo.transportType)) {
                goTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
                backTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
                timeTitle = "发车时间：";
            } else {
                goTrafficIcon.setImageResource(0);
                backTrafficIcon.setImageResource(0);
            }
            //去程
            if ((TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("0", airTicketOrderInfo.flightType))
                    || (TextUtils.equals("2", trafficOrderInfo.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightType))) {
                goStartPlace.setText(!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "");
                goEndPlace.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "");
                goTripTime.setText(timeTitle + formatFlightDate(airTicketOrderInfo.flightDate) + (!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : ""));
            } else if ((TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightType))
                    || (TextUtils.equals("2", trafficOrderInfo.transportType) && TextUtils.equals("2", airTicketOrderInfo.flightType))) {
                backStartPlace.setText(!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "");
                backEndPlace.setText(!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "");
                backTripTime.setText(timeTitle + formatFlightDate(airTicketOrderInfo.flightDate) + (!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : ""));
            }
        }
        // The people count and pay status come from the traffic item, not from either flight, so
        // they are shown once for both legs.
        goPeopleCount.setText((!TextUtils.isEmpty(trafficOrderInfo.manCount) ? trafficOrderInfo.manCount : "0") + "人");
        goTripPayStatus.setText(!TextUtils.isEmpty(trafficOrderInfo.orderStatusName) ? trafficOrderInfo.orderStatusName : "");

        if (!isClosed && trafficOrderInfo.isOrderStatusPay() && !TextUtils.isEmpty(trafficOrderInfo.countDownTimeShow)) {
            goTimeCountdown.setVisibility(View.VISIBLE);
            goTimeCountdown.setText(trafficOrderInfo.countDownTimeShow);
        } else {
            goTimeCountdown.setVisibility(View.GONE);
        }

        return view;
    }

    //截取日期中第 5 到第 10 位（月-日）
    private String formatFlightDate(String timeStr) {
        // A string of at least 10 characters yields characters 5 to 9 plus a space. Shorter or
        // empty input, including null, is returned unchanged, and a null then prints as "null"
        // when concatenated by the callers.
        if (!TextUtils.isEmpty(timeStr) && timeStr.length() >= 10) {
            return timeStr.substring(5, 10) + " ";
        } else {
            return timeStr;
        }
    }
}
