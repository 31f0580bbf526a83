/*
 * Fills one recycled order row from an SkOrderBean: the header, tourist or item counts, status
 * text, price and profit by account type, an operation button, a payment countdown and a nested
 * list of transport ticket rows. The adapter calls updateView on each bind. updateView stores the
 * order's guid in routeOrderGuid, which the ticket rows' click handlers read later to build detail
 * routes. Ticket rows come from createSingleTicketView or createRoundTicketView, and both shorten
 * dates through formatFlightDate. Because views are reused across orders, most branches set both
 * the shown and the hidden state of the views they touch.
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
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.DestinationOrderListActivity;
import com.alratec.module.order.activity.OrderListActivity;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.TouristCountBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.zzhoujay.richtext.RichTextLoader;

import java.util.HashMap;

public class SkOrderViewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<SkOrderBean> {

    /**
     * Guid of the order bound most recently. It is overwritten on every updateView call and read
     * by ticket click listeners when the click happens, not when the listener is created, so it
     * always reflects the current bind.
     */
    private String routeOrderGuid;

    public SkOrderViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final SkOrderBean order) {
        routeOrderGuid = order.guid;
        // The icon is hidden first so a recycled row never keeps a previous order's image visible
        // when this order has no headImg.
        ImageView icon = (ImageView) findViewByIdEfficient(R.id.octopus_group_sign_iv);
        icon.setVisibility(View.GONE);
        if (TextUtils.isEmpty(order.headImg)) {
            setVisibility(R.id.octopus_group_sign_iv, View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayUrl(getContext(), icon, order.headImg);
        }

        // A missing order code still shows the label, followed by an empty value.
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(order.orderCode) ? order.orderCode : ""));
        setText(R.id.order_time_text, order.createDate);
        setText(R.id.title_text, order.name);
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(order.departureDate) ? order.departureDate : ""));

        // The route link is disabled for account type 2, for cross-site areas, or when routeGuid
        // is empty. Passing a null listener clears any listener left by a previous bind of this
        // recycled view.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) ||
                UserSession.INSTANCE.isCrossSiteArea() ||
                TextUtils.isEmpty(order.routeGuid)) {
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.line_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NativeRouter.open("native://tour/?act=detail&id=" + order.routeGuid + "&productType=2", getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Counts are summed by touristsType: "1" into adult, "2" into child and "3" into old.
        // Repeated entries of the same type accumulate, and entries of any other type or with an
        // empty count are ignored. A count that is not an integer makes Integer.parseInt throw
        // NumberFormatException.
        if (EmptyUtils.isNotEmpty(order.tourists_Items)) {
            int adult = 0;
            int child = 0;
            int old = 0;
            for (TouristCountBean touristCountBean : order.tourists_Items) {
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("1", touristCountBean.touristsType)) {
                    adult += Integer.parseInt(touristCountBean.count);
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("2", touristCountBean.touristsType)) {
                    child += Integer.parseInt(touristCountBean.count);
                }
                if (!TextUtils.isEmpty(touristCountBean.count) && TextUtils.equals("3", touristCountBean.touristsType)) {
                    old += Integer.parseInt(touristCountBean.count);
                }
            }

            String count = "";
            if (order.IsCommodity()) {
                count = "数　　量：" + (adult + child + old);
            } else {
                // Each present group is appended with a trailing "、". Old people move to a new
                // line only when adults and children are both present.
                if (adult > 0) {
                    count = "成人 " + adult + " 人、";
                }
                if (child > 0) {
                    count = count + "儿童 " + child + " 人、";
                }
                if (old > 0 && adult > 0 && child > 0) {
                    count = count + "\n老人 " + old + " 人、";
                } else if (old > 0) {
                    count = count + "老人 " + old + " 人、";
                }

                // Strips the final "、". Example: adult 2, child 1 and old 1 build "成人 2 人、儿童 1
                // 人、\n老人 1 人、", and the label ends at "老人 1 人". When all three are zero, the
                // string stays empty and only the label is shown.
                count = "人　　数：" + (count.length() > 0 ? count.substring(0, count.length() - 1) : count);
            }

            setText(R.id.person_count_text, count);
        } else {
            // With no tourist items, the zero wording depends on whether the order is a commodity.
            if (order.IsCommodity()) {
                setText(R.id.person_count_text, "数　　量：0");
            } else {
                setText(R.id.person_count_text, "人　　数：0人");
            }
        }

        setText(R.id.pay_status_text, order.orderStatusName);
        // A delivery status that is missing or "0" falls back to the server-supplied sub-status
        // name. A delivery type or status that matches no branch also shows the server-supplied
        // sub-status name.
        setText(R.id.sub_order_status_text, order.subOrderStatusName);
        if (order.IsCommodity() && !TextUtils.isEmpty(order.deliveryStatus) && !TextUtils.equals("0", order.deliveryStatus)) {
            // Delivery type "1" maps statuses "1" to "3" to three shipping labels. Type "2" maps
            // statuses "1" and "2" to two pickup labels.
            if (TextUtils.equals("1", order.deliveryType)) {
                if (TextUtils.equals("1", order.deliveryStatus)) {
                    setText(R.id.sub_order_status_text, "待发货");
                } else if (TextUtils.equals("2", order.deliveryStatus)) {
                    setText(R.id.sub_order_status_text, "已发货");
                } else if (TextUtils.equals("3", order.deliveryStatus)) {
                    setText(R.id.sub_order_status_text, "已确认收货");
                }
            } else if (TextUtils.equals("2", order.deliveryType)) {
                if (TextUtils.equals("1", order.deliveryStatus)) {
                    setText(R.id.sub_order_status_text, "待自提");
                } else if (TextUtils.equals("2", order.deliveryStatus)) {
                    setText(R.id.sub_order_status_text, "已自提");
                }
            }
        } else {
            setText(R.id.sub_order_status_text, order.subOrderStatusName);
        }

        // The tip is parsed as rich text through RichTextLoader, with the web base URL and a
        // default drawable passed in. A load exception is only printed, and the tip view stays
        // visible.
        if (!TextUtils.isEmpty(order.monitorTimeMsg)) {
            setVisibility(R.id.pay_tip_text, View.VISIBLE);
            TextView payTipText = (TextView) findViewByIdEfficient(R.id.pay_tip_text);
            RichTextLoader richText = new RichTextLoader();
            try {
                richText.load(getContext(),
                        AppConstants.webBaseUrl,
                        payTipText,
                        order.monitorTimeMsg,
                        R.drawable.default_ad);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            setVisibility(R.id.pay_tip_text, View.GONE);
        }

        // Account type 2 sees the supplier amount as receivable, with contact hidden. INVISIBLE
        // keeps the contact space in the layout, while the traffic hint is removed entirely.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.settle_price_text, "应收款项：");
            setText(R.id.profit_text, !TextUtils.isEmpty(order.amountSupplier) ? order.amountSupplier : "0");
            setText(R.id.show_order_btn, "订单处理");

            setVisibility(R.id.contact_label, View.INVISIBLE);
            setVisibility(R.id.contact_text, View.INVISIBLE);
            setVisibility(R.id.include_traffic_text, View.GONE);
        } else {
            // An empty buyer total is formatted as "0" rather than left blank.
            setText(R.id.settle_price_text, "结算价：¥" + CommonUtils.formatTwoDecimals(!TextUtils.isEmpty(order.tolAmountBuyer) ? order.tolAmountBuyer : "0") + "    总利润：");
            // The profit source depends on the store type: the tourist rebate amount for
            // isFeiyuZhangyuStore orders, otherwise rakeOff.
            if (order.isFeiyuZhangyuStore()) {
                setText(R.id.profit_text, order.touristOrderRebateAmount);
            } else {
                setText(R.id.profit_text, order.rakeOff);
            }
            setText(R.id.contact_label, "游客联系人：");
            // Produces "name（phone）". When both are empty, only "（）" remains.
            setText(R.id.contact_text, (!TextUtils.isEmpty(order.touristLinkMan) ? order.touristLinkMan : "") + "（" + (!TextUtils.isEmpty(order.touristLinkPhone) ? order.touristLinkPhone : "") + "）");
            setText(R.id.show_order_btn, "查看订单");

            if (order.getIsTraffic()) {
                setVisibility(R.id.include_traffic_text, View.VISIBLE);
            } else {
                setVisibility(R.id.include_traffic_text, View.GONE);
            }
        }

        // Measures the text currently in the view. In the account type 2 branch this text was not
        // set in this bind, so it comes from the layout or an earlier bind. Example: a 4-character
        // name plus an 11-digit phone and two brackets is 17 characters, which exceeds 16 and
        // selects the small font.
        TextView contactText = (TextView) findViewByIdEfficient(R.id.contact_text);
        if (contactText.getText().toString().length() > 16) {
            contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_small));
        } else {
            contactText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_normal));
        }

        //显示图片
        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), image, order.lineImgURL);

        //显示订单操作
        final Button btn = (Button) findViewByIdEfficient(R.id.show_order_btn);
        // The button is hidden when there are no operation menus or when the row is shown inside
        // PayOnlineActivity.
        if (EmptyUtils.isNotEmpty(order.operationMenus) && !(getContext() instanceof PayOnlineActivity)) {
            // A single menu labels the button with that menu's name in the light gray style. Two
            // or more use a fixed label in the main style.
            if (order.operationMenus.size() == 1) {
                btn.setText(order.operationMenus.get(0).getName());
                btn.setBackgroundResource(R.drawable.common_stroke_lightgray_shape_normal);
                btn.setTextColor(ContextCompat.getColor(getContext(), R.color.Primary));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both casts require the host context to be a DestinationOrderListActivity
                        // and an OrderListActivity; otherwise a ClassCastException is thrown. Here
                        // selectedOrder is set before the operations are shown.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ((DestinationOrderListActivity) getContext()).selectedOrder = order;
                        ((OrderListActivity) getContext()).showSkOperations(order);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                btn.setText("订单处理");
                btn.setBackgroundResource(R.drawable.common_stroke_main_shape_normal);
                btn.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Renames the first OrderPayment entry when the order asks for it. This
                        // changes the shared HandleBean in order.operationMenus, so the new name
                        // persists in later binds and clicks. Unlike the single-menu case,
                        // selectedOrder is set after the operations sheet is requested.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        for (HandleBean handleBean : order.operationMenus) {
                            if (TextUtils.equals("OrderPayment", handleBean.code) && order.isNeedChangeOnLinePayName()) {
                                handleBean.name = "确认支付";
                                break;
                            }
                        }
                        ((OrderListActivity) getContext()).showHandleOperationsWithCode(order.guid, order.orderCode, order.operationMenus, "sk");
                        ((DestinationOrderListActivity) getContext()).selectedOrder = order;
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            btn.setVisibility(View.VISIBLE);
        } else {
            btn.setVisibility(View.GONE);
        }

        // 显示付款倒计时
        if (order.isFeiyuZhangyuStore() && !TextUtils.isEmpty(order.countDownTimeShow)) {
            setVisibility(R.id.order_pay_countdown_layout, View.VISIBLE);
            setVisibility(R.id.order_pay_status_name, View.VISIBLE);
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);
            setText(R.id.order_pay_countdown, order.countDownTimeShow);
        } else if ((TextUtils.equals("1", order.orderStatus) || TextUtils.equals("2", order.orderStatus))
                && !order.isOrderBillCreateFlag() && !TextUtils.isEmpty(order.countDownTimeShow)) {
            setVisibility(R.id.order_pay_countdown_layout, View.VISIBLE);
            setVisibility(R.id.order_pay_status_name, View.GONE);
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);
            setText(R.id.order_pay_countdown, order.countDownTimeShow);
        } else {
            // Only the outer layout is hidden here, so the child visibilities set in an earlier
            // bind stay as they were.
            setVisibility(R.id.order_pay_countdown_layout, View.GONE);
        }

        // 机票的去程、返程
        if (EmptyUtils.isNotEmpty(order.airTicketFlight_Items)) {
            setVisibility(R.id.go_back_countdown_layout, View.VISIBLE);

            LinearLayout linearLayout = (LinearLayout) findViewByIdEfficient(R.id.go_back_countdown_layout);
            linearLayout.removeAllViews();
            for (TrafficOrderInfoBean trafficOrderInfoBean : order.airTicketFlight_Items) {
                if (EmptyUtils.isNotEmpty(trafficOrderInfoBean.airTicketFlights)) {
                    if (trafficOrderInfoBean.airTicketFlights.size() == 2) {
                        // 显示往返行程
                        linearLayout.addView(createRoundTicketView(trafficOrderInfoBean));
                    } else {
                        // 显示单程
                        linearLayout.addView(createSingleTicketView(trafficOrderInfoBean));
                    }
                }
            }
        } else {
            setVisibility(R.id.go_back_countdown_layout, View.GONE);
        }
    }

    //创建单程
    private View createSingleTicketView(final TrafficOrderInfoBean trafficOrderInfoBean) {
        // Only the first flight is shown, even when the list holds three or more.
        AirTicketOrderInfo airTicketOrderInfo = trafficOrderInfoBean.airTicketFlights.get(0);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_order_list_ticket_single_item_layout, null);
        ImageView goTripImg = (ImageView) view.findViewById(R.id.go_trip_img);
        ImageView trafficIcon = (ImageView) view.findViewById(R.id.traffic_icon);
        TextView startPlace = (TextView) view.findViewById(R.id.start_place);
        TextView endPlace = (TextView) view.findViewById(R.id.end_place);
        TextView peopleCount = (TextView) view.findViewById(R.id.go_people_count);
        TextView time = (TextView) view.findViewById(R.id.go_trip_time);
        TextView status = (TextView) view.findViewById(R.id.go_trip_pay_status);
        TextView goCountdownTextView = (TextView) view.findViewById(R.id.go_time_countdown);

        String goTimeText = "出发时间：";
        // Transport type "1" gets the plane icon and label, type "2" the train icon and label. Any
        // other value clears the icon and keeps the generic departure label.
        if (TextUtils.equals("1", trafficOrderInfoBean.transportType)) {
            trafficIcon.setImageResource(R.drawable.ticket_icon_plane);
            goTimeText = "起飞时间：";
        } else if (TextUtils.equals("2", trafficOrderInfoBean.transportType)) {
            trafficIcon.setImageResource(R.drawable.ticket_icon_train);
            goTimeText = "发车时间：";
        } else {
            trafficIcon.setImageResource(0);
        }
        // The go drawable is chosen for transport "1" with flightType "0" and for transport "2"
        // with flightType "1". The back drawable is chosen for the pairs 1/1 and 2/2. Other pairs
        // clear the image. These are the same pairs that createRoundTicketView uses to split legs.
        if (TextUtils.equals("1", trafficOrderInfoBean.transportType) && TextUtils.equals("0", airTicketOrderInfo.flightType)) {
            goTripImg.setImageResource(R.drawable.ticket_icon_go_plane_rest);
        } else if (TextUtils.equals("1", trafficOrderInfoBean.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightType)) {
            goTripImg.setImageResource(R.drawable.ticket_icon_back_plane_rest);
        } else if (TextUtils.equals("2", trafficOrderInfoBean.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightType)) {
            goTripImg.setImageResource(R.drawable.ticket_icon_go_plane_rest);
        } else if (TextUtils.equals("2", trafficOrderInfoBean.transportType) && TextUtils.equals("2", airTicketOrderInfo.flightType)) {
            goTripImg.setImageResource(R.drawable.ticket_icon_back_plane_rest);
        } else {
            goTripImg.setImageResource(0);
        }

        String depName = "";
        // A name over 6 characters is cut only when a terminal follows it. For example, name
        // "ABCDEFGH" with terminal "T2" becomes "ABCDEF...T2". A long name without a terminal is
        // shown in full.
        if (!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 6 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
            depName = depName + airTicketOrderInfo.depName.substring(0, 6) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
        } else {
            depName = depName + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
        }
        String arrName = "";
        if (!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 6 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
            arrName = arrName + airTicketOrderInfo.arrName.substring(0, 6) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
        } else {
            arrName = arrName + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
        }

        startPlace.setText(depName);
        endPlace.setText(arrName);
        // An empty man count is shown as "0人".
        peopleCount.setText((!TextUtils.isEmpty(trafficOrderInfoBean.manCount) ? trafficOrderInfoBean.manCount : "0") + "人");
        // Label, then the shortened date, then the departure time. A date in the form
        // "YYYY-MM-DD..." contributes "MM-DD ".
        time.setText(goTimeText + formatFlightDate(airTicketOrderInfo.flightDate) + (!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : ""));
        status.setText(!TextUtils.isEmpty(trafficOrderInfoBean.orderStatusName) ? trafficOrderInfoBean.orderStatusName : "");

        // The countdown appears only while the entry reports a pay status and has countdown text.
        if (trafficOrderInfoBean.isOrderStatusPay() && !TextUtils.isEmpty(trafficOrderInfoBean.countDownTimeShow)) {
            goCountdownTextView.setVisibility(View.VISIBLE);
            goCountdownTextView.setText(trafficOrderInfoBean.countDownTimeShow);
        } else {
            goCountdownTextView.setVisibility(View.GONE);
        }

        //跳转
        View outerLayout = view.findViewById(R.id.outer_layout);
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The transport type maps to a route type: "1" to "2" and "2" to "3". Any other
                // transport type, or an empty entry or order guid, makes the click do nothing.
                String type = "";
                if (TextUtils.equals("1", trafficOrderInfoBean.transportType)) {
                    type = "2";
                } else if (TextUtils.equals("2", trafficOrderInfoBean.transportType)) {
                    type = "3";
                }

                if (!TextUtils.isEmpty(trafficOrderInfoBean.guid) && !TextUtils.isEmpty(routeOrderGuid) && !TextUtils.isEmpty(type)) {
                    // After returning from the detail page, a delete_result of "1" asks the host
                    // DestinationOrderListActivity to reload its orders, so a deleted ticket
                    // disappears from the list.
                    NativeRouter.open("native://order/?act=desOrder_detail&id=" + trafficOrderInfoBean.guid + "&type=" + type + "&routeOrderGuid=" + routeOrderGuid, getContext(), new NativeRouter.RouteCallback() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            //刷新列表动作
                            if (params != null && TextUtils.equals("1", (String) params.get("delete_result"))) {
                                ((DestinationOrderListActivity) getContext()).refreshOrders();
                            }
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return view;
    }

    //创建往返
    private View createRoundTicketView(final TrafficOrderInfoBean trafficOrderInfoBean) {
        // Both legs share one inflated view. The people count, status and countdown views are
        // shared too and are filled once after the loop.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.order_sk_destination_order_list_ticket_round_item_layout, null);
        ImageView goTrafficIcon = (ImageView) view.findViewById(R.id.go_traffic_icon);
        TextView goStartPlace = (TextView) view.findViewById(R.id.go_start_place);
        TextView goEndPlace = (TextView) view.findViewById(R.id.go_end_place);
        TextView goTripTime = (TextView) view.findViewById(R.id.go_trip_time);
        ImageView backTrafficIcon = (ImageView) view.findViewById(R.id.back_traffic_icon);
        TextView backStartPlace = (TextView) view.findViewById(R.id.back_start_place);
        TextView backEndPlace = (TextView) view.findViewById(R.id.back_end_place);
        TextView backTripTime = (TextView) view.findViewById(R.id.back_trip_time);
        TextView backPeopleCount = (TextView) view.findViewById(R.id.go_people_count);
        TextView backStatus = (TextView) view.findViewById(R.id.go_trip_pay_status);
        TextView backCountdownTextView = (TextView) view.findViewById(R.id.go_time_countdown);

        // Each leg is sorted by the same transport and flightType pairs used for the single-view
        // direction icon. When two legs fall on the same side, the later one overwrites the
        // earlier. A leg that matches neither pair leaves that side with the layout's default
        // text.
        for (AirTicketOrderInfo airTicketOrderInfo : trafficOrderInfoBean.airTicketFlights) {
            // The icons and time label depend only on the entry's transport type, so setting them
            // again for each leg gives the same result.
            String goTimeText = "出发时间：";
            if (TextUtils.equals("1", trafficOrderInfoBean.transportType)) {
                goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
                backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane);
                goTimeText = "起飞时间：";
            } else if (TextUtils.equals("2", trafficOrderInfoBean.transportType)) {
                goTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
                backTrafficIcon.setImageResource(R.drawable.ticket_icon_train);
                goTimeText = "发车时间：";
            } else {
                goTrafficIcon.setImageResource(0);
                backTrafficIcon.setImageResource(0);
            }

            if ((TextUtils.equals("1", trafficOrderInfoBean.transportType) && TextUtils.equals("0", airTicketOrderInfo.flightType)) || (TextUtils.equals("2", trafficOrderInfoBean.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightType))) {
                String goStartPlaceName = "";
                String goEndPlaceName = "";

                // Same rule as the single view: a name is truncated to 6 characters plus "..."
                // only when a terminal exists.
                if (!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 6 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                    goStartPlaceName = goStartPlaceName + airTicketOrderInfo.depName.substring(0, 6) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                } else {
                    goStartPlaceName = goStartPlaceName + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                }

                if (!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 6 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                    goEndPlaceName = goEndPlaceName + airTicketOrderInfo.arrName.substring(0, 6) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                } else {
                    goEndPlaceName = goEndPlaceName + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                }

                goStartPlace.setText(goStartPlaceName);
                goEndPlace.setText(goEndPlaceName);
                goTripTime.setText(goTimeText + formatFlightDate(airTicketOrderInfo.flightDate) + (!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : ""));
            } else if ((TextUtils.equals("1", trafficOrderInfoBean.transportType) && TextUtils.equals("1", airTicketOrderInfo.flightType)) || (TextUtils.equals("2", trafficOrderInfoBean.transportType) && TextUtils.equals("2", airTicketOrderInfo.flightType))) {
                String backStartPlaceName = "";
                String backEndPlaceName = "";

                if (!TextUtils.isEmpty(airTicketOrderInfo.depName) && airTicketOrderInfo.depName.length() > 6 && !TextUtils.isEmpty(airTicketOrderInfo.depTerminal)) {
                    backStartPlaceName = backStartPlaceName + airTicketOrderInfo.depName.substring(0, 6) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                } else {
                    backStartPlaceName = backStartPlaceName + (!TextUtils.isEmpty(airTicketOrderInfo.depName) ? airTicketOrderInfo.depName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.depTerminal) ? airTicketOrderInfo.depTerminal : "");
                }

                if (!TextUtils.isEmpty(airTicketOrderInfo.arrName) && airTicketOrderInfo.arrName.length() > 6 && !TextUtils.isEmpty(airTicketOrderInfo.arrTerminal)) {
                    backEndPlaceName = backEndPlaceName + airTicketOrderInfo.arrName.substring(0, 6) + "..." + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                } else {
                    backEndPlaceName = backEndPlaceName + (!TextUtils.isEmpty(airTicketOrderInfo.arrName) ? airTicketOrderInfo.arrName : "") + (!TextUtils.isEmpty(airTicketOrderInfo.arrTerminal) ? airTicketOrderInfo.arrTerminal : "");
                }

                backStartPlace.setText(backStartPlaceName);
                backEndPlace.setText(backEndPlaceName);
                // The return time uses the same transport-based label as the outbound time.
                backTripTime.setText(goTimeText + formatFlightDate(airTicketOrderInfo.flightDate) + (!TextUtils.isEmpty(airTicketOrderInfo.depTime) ? airTicketOrderInfo.depTime : ""));
            }
        }

        // The count and status come from the whole entry, not from an individual leg.
        backPeopleCount.setText((!TextUtils.isEmpty(trafficOrderInfoBean.manCount) ? trafficOrderInfoBean.manCount : "0") + "人");
        backStatus.setText(!TextUtils.isEmpty(trafficOrderInfoBean.orderStatusName) ? trafficOrderInfoBean.orderStatusName : "");

        if (trafficOrderInfoBean.isOrderStatusPay() && !TextUtils.isEmpty(trafficOrderInfoBean.countDownTimeShow)) {
            backCountdownTextView.setVisibility(View.VISIBLE);
            backCountdownTextView.setText(trafficOrderInfoBean.countDownTimeShow);
        } else {
            backCountdownTextView.setVisibility(View.GONE);
        }

        //跳转
        View outerLayout = view.findViewById(R.id.outer_layout);
        // Same navigation as the single view. The route reads routeOrderGuid when the click
        // happens.
        outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                String type = "";
                if (TextUtils.equals("1", trafficOrderInfoBean.transportType)) {
                    type = "2";
                } else if (TextUtils.equals("2", trafficOrderInfoBean.transportType)) {
                    type = "3";
                }

                if (!TextUtils.isEmpty(trafficOrderInfoBean.guid) && !TextUtils.isEmpty(routeOrderGuid) && !TextUtils.isEmpty(type)) {
                    NativeRouter.open("native://order/?act=desOrder_detail&id=" + trafficOrderInfoBean.guid + "&type=" + type + "&routeOrderGuid=" + routeOrderGuid, getContext(), new NativeRouter.RouteCallback() {
                        @Override
                        public void onBack(HashMap<String, Object> params, Context context) {
                            //刷新列表动作
                            if (params != null && TextUtils.equals("1", (String) params.get("delete_result"))) {
                                ((DestinationOrderListActivity) getContext()).refreshOrders();
                            }
                        }
                    });
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return view;
    }

    /**
     * For input of 10 or more characters, returns characters 5 to 9 plus a space, so "YYYY-MM-DD"
     * becomes "MM-DD ". Shorter or empty input is returned unchanged, and a null input returns
     * null, which string concatenation at the callers prints as "null".
     */
    private String formatFlightDate(String flightDate) {
        if (!TextUtils.isEmpty(flightDate) && flightDate.length() >= 10) {
            flightDate = flightDate.substring(5, 10) + " ";
        }

        return flightDate;
    }

}
