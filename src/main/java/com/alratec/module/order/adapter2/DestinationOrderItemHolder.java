/*
 * Binds one destination order into its list card: header text, headcount, delivery sub-status,
 * amount, a group summary block, a stack of traffic cards, pay countdowns and action buttons.
 * updateView is the entry point. It stores the bean in orderDetail, and the click handlers, the
 * expand toggle and refreshCountdown all read that field later. Traffic cards are inflated fresh
 * on every bind. They come from reference text, valuation models, included traffic and ticket
 * orders, and go into ticketsLayout or bottomTicketLayout. Each ticket-order card appends its
 * countdown TextView to countDownViews in airTicketFlights order, so refreshCountdown can update
 * them by index. Button actions go to DestinationOrderDetailActivity when the context is one, or
 * open a route through NativeRouter.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.DestinationOrderDetailActivity;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.DestinationOrderOperateType;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.IncludeTrafficInfoBean;
import com.alratec.module.order.bean.InsuranceItemBean;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.bean.TrafficOrderOperateType;
import com.alratec.module.order.bean.ValuationTrafficInfoBean;
import com.alratec.module.order.dialog.InsuranceInfoDialog;
import com.alratec.module.ticket.tools.TravelDayCalculator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Efficient-adapter view holder for SkOrderDetailBean items. It implements OnClickListener so
 * onClick can route more_btn taps to toggleDescription, while setupExpandButton also installs its
 * own anonymous listener on that button.
 */
@NBSInstrumented
public class DestinationOrderItemHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> implements View.OnClickListener {
    /**
     * Pixel height targeted by the most recent expand or collapse animation. toggleDescription
     * rewrites it on every tap, so it carries no meaning between taps.
     */
    private int                collapsedHeight;
    /**
     * Block that more_btn expands and collapses. It is looked up in setupExpandButton on each
     * bind, so toggleDescription and onClick depend on updateView having run first.
     */
    private LinearLayout       descLayout;
    /**
     * Holds every traffic card except the final ones. Cards here get the middle-card background,
     * and updateView empties it at the start of each traffic rebuild.
     */
    private LinearLayout       ticketsLayout;
    /**
     * Holds the cards drawn at the bottom with no background. Most code paths insert at index 0,
     * so a card added later sits above the ones added before it.
     */
    private LinearLayout       bottomTicketLayout;
    /**
     * Expand/collapse button; its label is switched between 收起 and 展开全部 to match the bean's isOpen
     * flag.
     */
    private Button             moreButton;
    /**
     * Order from the latest updateView. Anonymous listeners read this field when clicked rather
     * than capturing a copy, so a recycled holder always acts on the order it currently shows.
     */
    private SkOrderDetailBean  orderDetail;
    /**
     * Countdown TextViews of ticket-order cards, appended by createTrafficOrderView in the order
     * updateView builds the cards. refreshCountdown pairs entry i with
     * orderDetail.airTicketFlights.get(i), so the list must be cleared and refilled in that same
     * order on each bind.
     */
    private List<TextView>     countDownViews       = new ArrayList<>();
    /**
     * One id-card drawable per holder, placed on the summary TextView of train legs whose flight
     * reports isShowIdCard; the same instance is shared by every card this holder builds.
     */
    private final Drawable     idCardIcon;

    /**
     * Loads the id-card icon once per holder so binds and card builds reuse it instead of
     * resolving the drawable for each card.
     */
    public DestinationOrderItemHolder(View itemView) {
        super(itemView);

        // 获取证件说明图标
        idCardIcon = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_id_train_order_rest);
        // Bounds are set to the intrinsic size so the drawable has a usable size wherever it is
        // attached.
        idCardIcon.setBounds(0, 0, idCardIcon.getIntrinsicWidth(), idCardIcon.getIntrinsicHeight());
    }

    /**
     * Called for each bind. Each branch sets text or visibility on both sides of its condition so
     * values from a previously bound order do not linger. The traffic containers are rebuilt from
     * scratch, and setupExpandButton runs last so the expand state matches the new bean.
     */
    @Override
    protected void updateView(Context context, ItemData item) {
        // The cast expects the adapter to supply only SkOrderDetailBean items; any other ItemData
        // subtype throws ClassCastException here.
        orderDetail = (SkOrderDetailBean) item;

        // 订单号
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(orderDetail.orderCode) ? orderDetail.orderCode : ""));

        // 下单时间
        setText(R.id.order_time_text, orderDetail.createDate);

        // 产品标题
        setText(R.id.title_text, orderDetail.name);
        // 出发日期
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(orderDetail.departureDate) ? orderDetail.departureDate : ""));

        // 构建操作按钮
        boolean hasOperBtn = buildOperateButtons((LinearLayout) findViewByIdEfficient(R.id.operate_btns_layout), orderDetail.routeoperationMenus, orderDetail.guid, orderDetail.isFeiyuZhangyuStore());

        // 来源
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) {
            // The source line is filled only for sessions with ACCOUNT_TYPE_4 and USER_TYPE_MASTER
            // and a non-empty origin. Every other path writes an empty string so a recycled row
            // keeps no earlier source text.
            if (!TextUtils.isEmpty(orderDetail.origin)) {
                setText(R.id.laiyuan_text, "来源：" + orderDetail.origin);
            } else {
                setText(R.id.laiyuan_text, "");
            }
        } else {
            setText(R.id.laiyuan_text, "");
        }

        // 点击跳转线路详情
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)
                || UserSession.INSTANCE.isCrossSiteArea()
                || TextUtils.isEmpty(orderDetail.routeGuid)) {
            // Card taps are disabled for ACCOUNT_TYPE_2 sessions, for cross-site areas and when
            // routeGuid is empty, because the route link needs that id. The listener is cleared
            // explicitly because a recycled view may still carry one from an earlier bind.
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NativeRouter.open("native://tour/?act=detail&id=" + orderDetail.routeGuid + "&productType=2", getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // Only the two countdown branches further down set this. Together with hasTrafficInfo and
        // hasOperBtn it decides whether the outer operate/countdown strip is shown.
        boolean showCountdown = false;

        // Headcount needs both a settlementInfo and a non-empty touristsPrice list; otherwise one
        // of the zero fallbacks at the end of this chain is used.
        if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo)
                && EmptyUtils.isNotEmpty(orderDetail.settlementInfo.touristsPrice)) {
            int adultCount = 0;
            int childCount = 0;
            int oldCount = 0;
            
            // Adds each entry's count into a bucket by priceType: 1 goes to adults, 2 to children
            // and 3 to elderly, matching the labels used below; other types are ignored. A
            // non-numeric count makes Integer.parseInt throw NumberFormatException, which nothing
            // here catches.
            for (OrderTouristPriceBean priceBean : orderDetail.settlementInfo.touristsPrice) {
                if (!TextUtils.isEmpty(priceBean.count) && TextUtils.equals("1", priceBean.priceType)) {
                    adultCount = adultCount + Integer.parseInt(priceBean.count);
                }
                
                if (!TextUtils.isEmpty(priceBean.count) && TextUtils.equals("2", priceBean.priceType)) {
                    childCount = childCount + Integer.parseInt(priceBean.count);
                }
                
                if (!TextUtils.isEmpty(priceBean.count) && TextUtils.equals("3", priceBean.priceType)) {
                    oldCount = oldCount + Integer.parseInt(priceBean.count);
                }
            }
            
            String peopleCountString = "";
            // Commodity orders show one total under the quantity label; for example adult 2, child
            // 1 and elderly 0 give "3".
            if (orderDetail.IsCommodity()) {
                peopleCountString = peopleCountString + (adultCount + childCount + oldCount);
                setText(R.id.person_count_text, "数　　量：");
            } else {
                // Each non-zero group adds a fragment ending in 、, and groups with a count of zero
                // are left out entirely.
                if (adultCount > 0) {
                    peopleCountString = peopleCountString + "成人 " + adultCount + " 人、";
                }
                
                if (childCount > 0) {
                    peopleCountString = peopleCountString + "儿童 " + childCount + " 人、";
                }
                
                // The elderly fragment starts a new line only when all three groups are present.
                // For example adult 2, child 1 and elderly 1 give "成人 2 人、儿童 1 人、\n老人 1 人", while
                // adult 2 and elderly 1 stay on one line.
                if (oldCount > 0 && adultCount > 0 && childCount > 0) {
                    peopleCountString = peopleCountString + "\n老人 " + oldCount + " 人、";
                } else if (oldCount > 0) {
                    peopleCountString = peopleCountString + "老人 " + oldCount + " 人、";
                }
                
                // Trims the final 、 separator. If every count is zero, the string stays empty and
                // the value view shows nothing rather than 0.
                if (peopleCountString.length() > 0) {
                    peopleCountString = peopleCountString.substring(0, peopleCountString.length() - 1);
                }

                setText(R.id.person_count_text, "人　　数：");
            }

            // 成人 %d 人、儿童 %d 人、老人 %d 人
            setText(R.id.person_count_value, peopleCountString);
        } else if (orderDetail.IsCommodity()) {
            // No price list: commodity orders show quantity "0".
            setText(R.id.person_count_text, "数　　量：");
            setText(R.id.person_count_value, "0");
        } else {
            // No price list on a non-commodity order: the headcount reads "0人".
            setText(R.id.person_count_text, "人　　数：");
            setText(R.id.person_count_value, "0人");
        }

        // 订单状态
        setText(R.id.pay_status_text, orderDetail.orderStateName);
        // 商品订单，显示配送状态
        if (orderDetail.IsCommodity() && !TextUtils.isEmpty(orderDetail.deliveryStatus) && !TextUtils.equals("0", orderDetail.deliveryStatus)) {
            // The sub-status shows only for commodity orders with a non-empty deliveryStatus other
            // than "0". deliveryType 1 maps statuses 1 to 3, and deliveryType 2 maps statuses 1
            // and 2.
            if (TextUtils.equals("1", orderDetail.deliveryType)) {
                // 快递订单
                if (TextUtils.equals("1", orderDetail.deliveryStatus)) {
                    // 待发货
                    setText(R.id.sub_order_status_text, "待发货");
                } else if (TextUtils.equals("2", orderDetail.deliveryStatus)) {
                    // 已发货
                    setText(R.id.sub_order_status_text, "已发货");
                } else if (TextUtils.equals("3", orderDetail.deliveryStatus)) {
                    // 已确认收货
                    setText(R.id.sub_order_status_text, "已确认收货");
                }
            } else if (TextUtils.equals("2", orderDetail.deliveryType)) {
                // 自提
                if (TextUtils.equals("1", orderDetail.deliveryStatus)) {
                    // 待自提
                    setText(R.id.sub_order_status_text, "待自提");
                } else if (TextUtils.equals("2", orderDetail.deliveryStatus)) {
                    // 已自提
                    setText(R.id.sub_order_status_text, "已自提");
                }
            }

            // The view is made visible whenever the outer condition holds. A type/status pair not
            // matched above leaves the text as it was before this bind.
            setVisibility(R.id.sub_order_status_text, View.VISIBLE);
        } else {
            setVisibility(R.id.sub_order_status_text, View.GONE);
        }

        setText(R.id.order_price_label, "订单金额：");
        // ACCOUNT_TYPE_2 sessions see amountSupplier and everyone else sees amountBuyer. An empty
        // amount shows "0" directly and skips formatTwoDecimals.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            // 金额
            setText(R.id.order_price_text, !TextUtils.isEmpty(orderDetail.amountSupplier) ? CommonUtils.formatTwoDecimals(orderDetail.amountSupplier) : "0");
        } else {
            // 金额
            setText(R.id.order_price_text, !TextUtils.isEmpty(orderDetail.amountBuyer) ? CommonUtils.formatTwoDecimals(orderDetail.amountBuyer) : "0");
        }

        // 产品封面图
        ImageView pImageView = (ImageView) findViewByIdEfficient(R.id.image);
        // Loads the cover image from lineImgURL into the product image view.
        ImageLoader.getInstance().displayUrl(getContext(), pImageView, orderDetail.lineImgURL);

        // 显示分销商
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            // Only ACCOUNT_TYPE_2 sessions see the distributor line; for every other account the
            // view is hidden, not just emptied.
            setText(R.id.buyer_name_text, "分销商：" + (!TextUtils.isEmpty(orderDetail.buyerName) ? orderDetail.buyerName : ""));
            findViewByIdEfficient(R.id.buyer_name_text).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.buyer_name_text).setVisibility(View.GONE);
        }

        // Builds date plus time from a string whose date sits in chars 0 to 9 and whose time sits
        // in chars 11 to 15. A yyyy-MM-dd HH:mm:ss value with time 08:30 gives yyyy-MM-dd(08:30).
        // A time of 00:00, or a string shorter than 16 chars, gets the (任意时段) suffix instead. An
        // empty departureDate leaves departureStr empty.
        String departureStr = "";
        if (!TextUtils.isEmpty(orderDetail.departureDate)) {
            // A value shorter than 10 chars contributes no date part at all, so the result is only
            // the (任意时段) suffix.
            if (orderDetail.departureDate.length() >= 10) {
                departureStr = departureStr + orderDetail.departureDate.substring(0, 10);
            }

            // 00:00 视为任意时段
            if (orderDetail.departureDate.length() >= 16 && !TextUtils.equals("00:00", orderDetail.departureDate.substring(11, 16))) {
                departureStr = departureStr + "(" + orderDetail.departureDate.substring(11, 16) + ")";
            } else {
                departureStr = departureStr + "(任意时段)";
            }
        }

        // Same formatting for returnDate, including the 00:00 rule and the short-string fallbacks.
        String backStr = "";
        if (!TextUtils.isEmpty(orderDetail.returnDate)) {
            if (orderDetail.returnDate.length() >= 10) {
                backStr = backStr + orderDetail.returnDate.substring(0, 10);
            }

            if (orderDetail.returnDate.length() >= 16 && !TextUtils.equals("00:00", orderDetail.returnDate.substring(11, 16))) {
                backStr = backStr + "(" + orderDetail.returnDate.substring(11, 16) + ")";
            } else {
                backStr = backStr + "(任意时段)";
            }
        }

        // 编号摘要
        setText(R.id.tcbh_text, "团队编号：" + (!TextUtils.isEmpty(orderDetail.scheduleCode) ? orderDetail.scheduleCode : ""));
        // Each summary line prints its label even when the field is empty, so these rows always
        // show the label, with or without a value.
        setText(R.id.xlbh_text, "线路编号：" + (!TextUtils.isEmpty(orderDetail.routeCode) ? orderDetail.routeCode : ""));
        setText(R.id.jbr_text, "经办人：" + (!TextUtils.isEmpty(orderDetail.operatorName) ? orderDetail.operatorName : ""));
        setText(R.id.jbr_tel_text, "经办人电话：" + (!TextUtils.isEmpty(orderDetail.operatorPhone) ? orderDetail.operatorPhone : ""));
        setText(R.id.ctdd_text, "成团地点：" + (!TextUtils.isEmpty(orderDetail.intoGroupCityName) ? orderDetail.intoGroupCityName : ""));
        setText(R.id.ltdd_text, "离团地点：" + (!TextUtils.isEmpty(orderDetail.outGroupCityName) ? orderDetail.outGroupCityName : ""));
        // Group start and end times reuse the strings built above; they show only the label when
        // the source date is empty.
        setText(R.id.ctsj_text, "成团时间：" + departureStr);
        setText(R.id.ltsj_text, "离团时间：" + backStr);

        // 绑定出票信息
        ticketsLayout = (LinearLayout) findViewByIdEfficient(R.id.tickets_layout);
        bottomTicketLayout = (LinearLayout) findViewByIdEfficient(R.id.bottom_ticket_layout);
        // Both containers are emptied because cards are inflated anew on each bind. Without this,
        // a recycled holder would stack cards from earlier orders below the new ones.
        ticketsLayout.removeAllViews();
        bottomTicketLayout.removeAllViews();

        // Reference text takes precedence: when referenceTrafficInfo is set, the valuation models
        // are not drawn at all, even if present.
        if (EmptyUtils.isNotEmpty(orderDetail.valuationTrafficModels) || !TextUtils.isEmpty(orderDetail.referenceTrafficInfo)) {
            if (!TextUtils.isEmpty(orderDetail.referenceTrafficInfo)) {
                // 参考交通说明
                View v = createValuationTrafficView(null, orderDetail.referenceTrafficInfo, true);
                // A reference-only card is built with null traffic, so createValuationTrafficView
                // hides both legs and shows the text block instead.
                bottomTicketLayout.addView(v, 0);
            } else {
                // 估价交通
                for (int idx = orderDetail.valuationTrafficModels.size() - 1; idx >= 0; idx--) {
                    // Walks from the last model down and inserts each card at index 0, so
                    // ticketsLayout ends up in the original order. With models A, B and C, C goes
                    // to the bottom, then B and then A are inserted at 0, giving A, B. Models
                    // without flights are skipped. If the last model is skipped, no valuation card
                    // reaches the bottom.
                    ValuationTrafficInfoBean valuationTraffic = orderDetail.valuationTrafficModels.get(idx);
                    if (valuationTraffic != null && EmptyUtils.isNotEmpty(valuationTraffic.airTicketFlights)) {
                        if (idx == orderDetail.valuationTrafficModels.size() - 1) {
                            View v = createValuationTrafficView(valuationTraffic, "", true);
                            bottomTicketLayout.addView(v, 0);
                        } else {
                            View v = createValuationTrafficView(valuationTraffic, "", false);
                            ticketsLayout.addView(v, 0);
                        }
                    }
                }
            }
        }

        // 包含交通
        if (EmptyUtils.isNotEmpty(orderDetail.transportModels)) {
            // 直接更新至最底层
            View v = createIncludeTrafficView(orderDetail.transportModels, true);
            // Inserted at index 0 after any valuation card, so the included-traffic card sits
            // above it within bottomTicketLayout.
            bottomTicketLayout.addView(v, 0);
        }

        if (EmptyUtils.isNotEmpty(orderDetail.airTicketFlights)) {
            // Cleared before the ticket cards are built, so each createTrafficOrderView call
            // appends at the index matching its airTicketFlights position.
            countDownViews.clear();
            
            // With several ticket orders, every one but the last is appended to ticketsLayout in
            // list order. The last is inserted at index 0 of bottomTicketLayout, above any card
            // already placed there. For three orders, cards 0 and 1 go to ticketsLayout and card 2
            // goes to the bottom.
            if (orderDetail.airTicketFlights.size() > 1) {
                // 有多条交通订单
                for (int idx = 0; idx < orderDetail.airTicketFlights.size(); idx++) {
                    if (idx == orderDetail.airTicketFlights.size() - 1) {
                        // 绘制至底部
                        View v = createTrafficOrderView(orderDetail.airTicketFlights.get(idx), true);
                        bottomTicketLayout.addView(v, 0);
                    } else {
                        // 绘制至子级
                        View v = createTrafficOrderView(orderDetail.airTicketFlights.get(idx), false);
                        ticketsLayout.addView(v);
                    }
                }
            } else {
                // 只有一条交通订单
                View v = createTrafficOrderView(orderDetail.airTicketFlights.get(0), true);
                // A single ticket order is treated as the bottom card, so it gets no middle
                // background and the dash line takes the 4 dp margins.
                bottomTicketLayout.addView(v, 0);
            }
        } else {
            // Cleared even without ticket orders, so refreshCountdown never touches views left
            // from an earlier bind.
            countDownViews.clear();
        }

        // 有交通信息
        boolean hasTrafficInfo = false;
        // Only valuation, reference and included traffic count here. Ticket orders in
        // airTicketFlights on their own do not show the include_traffic_symbol_text marker.
        if (EmptyUtils.isNotEmpty(orderDetail.valuationTrafficModels)
                || !TextUtils.isEmpty(orderDetail.referenceTrafficInfo)
                || EmptyUtils.isNotEmpty(orderDetail.transportModels)) {
            hasTrafficInfo = true;
            setVisibility(R.id.include_traffic_symbol_text, View.VISIBLE);
        } else {
            setVisibility(R.id.include_traffic_symbol_text, View.GONE);
        }

        // 支付倒计时
        if (orderDetail.isFeiyuZhangyuStore() && !TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            // Store branch: isFeiyuZhangyuStore orders with countdown text show the countdown
            // together with order_pay_status_name, whatever the session permission.
            showCountdown = true;
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);

            // 显示支付状态
            setVisibility(R.id.order_pay_status_name, View.VISIBLE);

            // 支付倒计时
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);
        } else if (!UserSession.INSTANCE.checkPermission() && (TextUtils.equals("1", orderDetail.orderStatus) || TextUtils.equals("2", orderDetail.orderStatus))
                && !orderDetail.isOrderBillCreateFlag() && !TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            // Second branch: the session fails checkPermission, orderStatus is 1 or 2, no bill has
            // been created and there is countdown text. The status name is hidden in this case.
            showCountdown = true;
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);

            // 隐藏支付状态
            setVisibility(R.id.order_pay_status_name, View.GONE);

            // 支付倒计时
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);
        } else {
            // Neither case applies: only the countdown is hidden, and order_pay_status_name keeps
            // whatever visibility it already had, whereas refreshCountdown's fallback hides both.
            setVisibility(R.id.order_pay_countdown, View.GONE);
        }

        // The outer strip is shown whenever any one of a countdown, traffic info or an operate
        // button is present, and hidden only when all three are absent.
        if (showCountdown || hasTrafficInfo || hasOperBtn) {
            setVisibility(R.id.operate_countdown_outer_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.operate_countdown_outer_layout, View.GONE);
        }

        // 配置展开/收起功能
        setupExpandButton(orderDetail);
    }

    /**
     * Re-fetches the views and re-installs the listener on every bind, then snaps the block
     * straight to the bean's isOpen state. This keeps a recycled row from showing another order's
     * expanded state or a half-run animation, which clearAnimation cancels first.
     */
    private void setupExpandButton(SkOrderDetailBean item) {
        descLayout = (LinearLayout) findViewByIdEfficient(R.id.order_desc_layout);
        moreButton = (Button) findViewByIdEfficient(R.id.more_btn);
        // The listener passes the orderDetail field, not the item parameter, so a tap always
        // toggles whichever order is bound at that moment.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toggleDescription(orderDetail, descLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The label, the divider and the block's height and visibility all follow isOpen here.
        descLayout.clearAnimation();
        if (item.isOpen) {
            moreButton.setText("收起");
            setVisibility(R.id.show_all_devider, View.GONE);
            // WRAP_CONTENT restores the natural height after a collapse animation left a fixed
            // pixel height in the layout params.
            descLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            descLayout.setVisibility(View.VISIBLE);
        } else {
            moreButton.setText("展开全部");
            setVisibility(R.id.show_all_devider, View.VISIBLE);
            // Height 0 together with GONE matches the state collapseAnimated leaves behind, so a
            // later expand animation starts from zero.
            descLayout.getLayoutParams().height = 0;
            descLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the animation for the current state and then flips item.isOpen. The flag lives on the
     * bean, so setupExpandButton can restore it on the next bind of the same order.
     */
    private void toggleDescription(SkOrderDetailBean item, LinearLayout descLayout) {
        if (!item.isOpen) {
            moreButton.setText("收起");
            descLayout.setVisibility(View.VISIBLE);
            // The block is measured by hand before it has been laid out. The width is limited by
            // the parent's inner width (AT_MOST) and the height is unconstrained, which gives the
            // full height to animate toward. For example, a parent 1080 px wide with 32 px padding
            // on each side gives an AT_MOST 1016 width spec.
            View parent = (View) descLayout.getParent();
            descLayout.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            collapsedHeight = descLayout.getMeasuredHeight();
            setVisibility(R.id.show_all_devider, View.GONE);
            expandAnimated(descLayout, collapsedHeight, null);
        } else {
            moreButton.setText("展开全部");
            setVisibility(R.id.show_all_devider, View.VISIBLE);
            // Collapse starts from the height currently on screen, so a block that is already
            // collapsed animates from 0.
            collapsedHeight = descLayout.getHeight();
            collapseAnimated(descLayout, collapsedHeight, null);
        }

        item.isOpen = !item.isOpen;
    }

    /**
     * Shrinks v linearly from heightInPx toward 0 over 300 ms by rewriting its layout height and
     * requesting layout on each frame. On the final frame it only sets GONE and leaves the last
     * computed height in the params. For example, heightInPx 400 at interpolatedTime 0.25 gives
     * 300.
     */
    private void collapseAnimated(final View v, final int heightInPx, Animation.AnimationListener listener) {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = heightInPx - (int) (heightInPx * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework the animation changes the view's bounds.
                return true;
            }
        };
        // The listener is optional; both callers in toggleDescription pass null, so no completion
        // callback is currently attached.
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * Grows v from 0 toward heightInPx over 300 ms. The final frame sets VISIBLE and the exact
     * target height instead of a truncated product. For example, heightInPx 401 at
     * interpolatedTime 0.5 gives 200, and the last frame gives 401.
     */
    private void expandAnimated(final View v, final int heightInPx, Animation.AnimationListener listener) {
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.VISIBLE);
                    v.getLayoutParams().height = heightInPx;
                    v.requestLayout();
                } else {
                    v.getLayoutParams().height = (int) (heightInPx * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // Same optional listener as collapseAnimated; toggleDescription passes null.
        if (listener != null) {
            a.setAnimationListener(listener);
        }
        a.setDuration(300);
        v.startAnimation(a);
    }

    /**
     * Handles more_btn only when this holder is registered as the button's listener.
     * setupExpandButton sets an anonymous listener, which replaces any listener set earlier on the
     * same button.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.more_btn) {
            toggleDescription(orderDetail, descLayout);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 估价交通视图
     */
    private View createValuationTrafficView(ValuationTrafficInfoBean valuationTraffic, String referenceTrafficInfo, boolean isBottomView) {
        // Each call inflates a fresh view with a null parent, so the caller's container supplies
        // the layout params. valuationTraffic may be null for a reference-only card; both leg
        // sections then stay hidden and referenceTrafficInfo decides what shows.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_include_traffic_layout, null);

        LinearLayout outerLayout = (LinearLayout) v.findViewById(R.id.outer_layout);
        // Cards placed in ticketsLayout get the middle-card background; the bottom card gets none.
        if (!isBottomView) {
            outerLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ticket_bg_cardmiddle_aircraft_order_rest));
        } else {
            outerLayout.setBackground(null);
        }

        // 去程-交通图标
        ImageView goTrafficIcon = (ImageView) v.findViewById(R.id.go_traffic_icon);
        // 去程-出发地
        TextView goStartPlace = (TextView) v.findViewById(R.id.go_start_place);
        // 去程-到达地
        TextView goEndPlace = (TextView) v.findViewById(R.id.go_end_place);
        // 去程-出发时间
        TextView goStartTime = (TextView) v.findViewById(R.id.go_start_time_text);
        // 去程-到达时间
        TextView goEndTime = (TextView) v.findViewById(R.id.go_end_time_text);
        // 去程-耗费时间
        TextView goDurationTime = (TextView) v.findViewById(R.id.go_duration_time_text);
        // 去程-航班号
        TextView goAirNo = (TextView) v.findViewById(R.id.go_air_no);
        // 去程-时长说明、跨天天数
        TextView goDurationIntro = (TextView) v.findViewById(R.id.go_duration_intro_text);
        TextView goDayCount = (TextView) v.findViewById(R.id.go_day_count_text);

        // 回程-交通图标
        ImageView backTrafficIcon = (ImageView) v.findViewById(R.id.back_traffic_icon);
        // 回程-航班号
        TextView backAirCount = (TextView) v.findViewById(R.id.back_air_no);
        // 回程-出发地
        TextView backStartPlace = (TextView) v.findViewById(R.id.back_start_place);
        // 回程-到达地
        TextView backEndPlace = (TextView) v.findViewById(R.id.back_end_place);
        // 回程-出发时间
        TextView backStartTime = (TextView) v.findViewById(R.id.back_start_time_text);
        // 回程-到达时间
        TextView backEndTime = (TextView) v.findViewById(R.id.back_end_time_text);
        // 回程-时间跨天
        TextView backDayCount = (TextView) v.findViewById(R.id.back_day_count_text);
        // 回程-耗费时间
        TextView backTime = (TextView) v.findViewById(R.id.back_duration_time_text);
        // 回程-详细描述
        TextView backIntro = (TextView) v.findViewById(R.id.back_duration_intro_text);

        // These flags record whether any flight filled the outbound or return rows; they decide
        // the section visibility after the loop.
        boolean goTrafficSet = false;
        boolean backTrafficSet = false;
        // The model's flightType picks the leg: 1 fills the outbound rows, 2 fills the return
        // rows, and 3 lets each flight's own flightType choose. Several flights for the same leg
        // overwrite the same views, so the last one wins.
        if (valuationTraffic != null && EmptyUtils.isNotEmpty(valuationTraffic.airTicketFlights)) {
            for (AirTicketOrderInfo flightInfo : valuationTraffic.airTicketFlights) {
                // Empty flight entries are skipped and leave the leg flags unchanged.
                if (EmptyUtils.isEmpty(flightInfo)) {
                    continue;
                }

                if (TextUtils.equals("1", valuationTraffic.flightType)) {
                    // 去程
                    goTrafficSet = true;

                    String departurePlace = "";

                    // Names longer than 8 chars are cut to 8 plus "..." only when a terminal
                    // follows; otherwise the name and terminal are joined in full. A 12-char name
                    // with terminal T2 becomes its first 8 chars then ...T2, and the same name
                    // without a terminal is kept whole.
                    if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                        departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    } else {
                        departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    }

                    // Same truncation rule for the arrival name and terminal.
                    String arrivalPlace = "";
                    if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                        arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    } else {
                        arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    }

                    // 出发机场+航站楼  到达机场+航站楼
                    goStartPlace.setText(departurePlace);
                    goEndPlace.setText(arrivalPlace);

                    // 出发时间  到达时间
                    goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                    // 航班信息
                    goAirNo.setText(buildFlightSummary(flightInfo));

                    // 显示交通类型
                    if (TextUtils.equals("1", valuationTraffic.transportType)) {
                        // transportType 1 shows the plane icon and 2 the train icon. Both read
                        // needTime as seconds, so "9000" shows 2h30min. Any other type leaves the
                        // icon and duration as inflated.
                        goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                        goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    } else if (TextUtils.equals("2", valuationTraffic.transportType)) {
                        goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                        goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    }

                    // 显示证件说明
                    if (TextUtils.equals("2", valuationTraffic.transportType) && flightInfo.isShowIdCard()) {
                        // The id-card icon goes at the right of the summary only for train legs
                        // whose flight asks for it. Nothing here removes it, and each card view is
                        // freshly inflated.
                        goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    // 航班状态为 1 时显示说明
                    if (TextUtils.equals("1", valuationTraffic.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        // The duration note appears only for plane legs with flightStatus 1.
                        goDurationIntro.setVisibility(View.VISIBLE);
                    } else {
                        goDurationIntro.setVisibility(View.GONE);
                    }

                    // The day offset here is computed with the fixed type "3" whatever
                    // transportType is. The result is stored back on the bean, and a positive
                    // value is shown with a plus sign, for example +1.
                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) {
                        goDayCount.setText("+" + flightInfo.crossDay);
                    } else {
                        goDayCount.setText("");
                    }
                } else if (TextUtils.equals("2", valuationTraffic.flightType)) {
                    // 回程
                    backTrafficSet = true;

                    // Return leg of a one-way return model; it mirrors the outbound branch but
                    // fills the back_* views.
                    String departurePlace = "";

                    if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                        departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    } else {
                        departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    }

                    String arrivalPlace = "";

                    if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                        arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    } else {
                        arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    }

                    // Departure and arrival text use the same 8-char truncation rule as the
                    // outbound leg.
                    backStartPlace.setText(departurePlace);
                    backEndPlace.setText(arrivalPlace);

                    backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                    // 航班信息
                    backAirCount.setText(buildFlightSummary(flightInfo));

                    // 显示交通类型
                    if (TextUtils.equals("1", valuationTraffic.transportType)) { /* 航班 */
                        // Same icon and seconds-based duration mapping as the outbound leg.
                        backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                        backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    } else if (TextUtils.equals("2", valuationTraffic.transportType)) { /* 火车 */
                        backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                        backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    }

                    // 显示证件说明
                    if (TextUtils.equals("2", valuationTraffic.transportType) && flightInfo.isShowIdCard()) {
                        backAirCount.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    // 航班状态为 1 时显示说明
                    if (TextUtils.equals("1", valuationTraffic.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        backIntro.setVisibility(View.VISIBLE);
                    } else {
                        backIntro.setVisibility(View.GONE);
                    }

                    // Same fixed type "3" day offset as the outbound leg, written onto this
                    // flight's bean.
                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) {
                        backDayCount.setText("+" + flightInfo.crossDay);
                    } else {
                        backDayCount.setText("");
                    }
                } else if (TextUtils.equals("3", valuationTraffic.flightType)) {
                    // 往返程

                    String transportType = "";
                    // Round-trip models let each flight carry its own _transportType and fall back
                    // to the model's transportType when that is empty. This lets a single card mix
                    // a plane leg and a train leg.
                    if (!TextUtils.isEmpty(flightInfo._transportType)) {
                        transportType = flightInfo._transportType;
                    } else {
                        transportType = valuationTraffic.transportType;
                    }

                    // Outbound and return are separate ifs, so a flight whose flightType is
                    // neither 1 nor 2 fills nothing and sets no flag.
                    if (TextUtils.equals("1", flightInfo.flightType)) {
                        // 去程
                        goTrafficSet = true;

                        String departurePlace = "";

                        if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                            departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                        } else {
                            departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                        }

                        String arrivalPlace = "";
                        if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                            arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                        } else {
                            arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                        }

                        // 出发机场+航站楼  到达机场+航站楼
                        goStartPlace.setText(departurePlace);
                        goEndPlace.setText(arrivalPlace);

                        // 出发时间  到达时间
                        goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                        goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                        // 航班信息
                        goAirNo.setText(buildFlightSummary(flightInfo));

                        // Icon, duration, id-card and note decisions use the per-flight
                        // transportType resolved above rather than the model's.
                        if (TextUtils.equals("1", transportType)) {
                            goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                            goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        } else if (TextUtils.equals("2", transportType)) {
                            goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                            goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        }

                        if (TextUtils.equals("2", transportType) && flightInfo.isShowIdCard()) {
                            goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                        }

                        if (TextUtils.equals("1", transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                            goDurationIntro.setVisibility(View.VISIBLE);
                        } else {
                            goDurationIntro.setVisibility(View.GONE);
                        }

                        flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                        if (flightInfo.crossDay > 0) {
                            goDayCount.setText("+" + flightInfo.crossDay);
                        } else {
                            goDayCount.setText("");
                        }
                    }

                    // Return half of a round-trip model, driven by the flight's own flightType 2.
                    if (TextUtils.equals("2", flightInfo.flightType)) {
                        // 回程
                        backTrafficSet = true;

                        String departurePlace = "";

                        if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                            departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                        } else {
                            departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                        }

                        String arrivalPlace = "";

                        if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                            arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                        } else {
                            arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                        }

                        backStartPlace.setText(departurePlace);
                        backEndPlace.setText(arrivalPlace);

                        backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                        backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                        // 航班信息
                        backAirCount.setText(buildFlightSummary(flightInfo));

                        // Same per-flight transportType mapping as the outbound half.
                        if (TextUtils.equals("1", transportType)) {
                            backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                            backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        } else if (TextUtils.equals("2", transportType)) {
                            backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                            backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        }

                        if (TextUtils.equals("2", transportType) && flightInfo.isShowIdCard()) {
                            backAirCount.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                        }

                        if (TextUtils.equals("1", transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                            backIntro.setVisibility(View.VISIBLE);
                        } else {
                            backIntro.setVisibility(View.GONE);
                        }

                        flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                        if (flightInfo.crossDay > 0) {
                            backDayCount.setText("+" + flightInfo.crossDay);
                        } else {
                            backDayCount.setText("");
                        }
                    }
                }
            }
        }

        // Each leg section shows only when at least one matching flight filled it.
        LinearLayout goLayout = (LinearLayout) v.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) v.findViewById(R.id.ticket_back_layout);

        if (goTrafficSet) {
            goLayout.setVisibility(View.VISIBLE);
        } else {
            goLayout.setVisibility(View.GONE);
        }

        if (backTrafficSet) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }

        // With no legs filled, the card becomes the reference-text block if text was given;
        // otherwise all three sections are hidden.
        if (!goTrafficSet && !backTrafficSet) {
            goLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(referenceTrafficInfo)) {
                TextView infoText = (TextView) v.findViewById(R.id.include_traffic_info_text);
                infoText.setText(referenceTrafficInfo);
                v.findViewById(R.id.valuation_traffic_layout).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);
            }
        } else {
            // Whenever a leg was filled the reference-text block is hidden, so a card never shows
            // legs and text together.
            v.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * 包含交通视图
     */
    private View createIncludeTrafficView(List<IncludeTrafficInfoBean> includeTraffics, boolean isBottomView) {
        // Uses the same layout as the valuation card. Each list entry carries a single flight with
        // its own flightType and transportType, and entries whose airTicketFlight is empty are
        // skipped.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_include_traffic_layout, null);

        LinearLayout outerLayout = (LinearLayout) v.findViewById(R.id.outer_layout);
        // Only called with isBottomView true from updateView, so the middle background branch is
        // not reached from there.
        if (!isBottomView) {
            outerLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ticket_bg_cardmiddle_aircraft_order_rest));
        } else {
            outerLayout.setBackground(null);
        }

        // 去程-交通图标
        ImageView goTrafficIcon = (ImageView) v.findViewById(R.id.go_traffic_icon);
        // 去程-出发地
        TextView goStartPlace = (TextView) v.findViewById(R.id.go_start_place);
        // 去程-到达地
        TextView goEndPlace = (TextView) v.findViewById(R.id.go_end_place);
        // 去程-出发时间
        TextView goStartTime = (TextView) v.findViewById(R.id.go_start_time_text);
        // 去程-到达时间
        TextView goEndTime = (TextView) v.findViewById(R.id.go_end_time_text);
        // 去程-耗费时间
        TextView goDurationTime = (TextView) v.findViewById(R.id.go_duration_time_text);
        // 去程-航班号
        TextView goAirNo = (TextView) v.findViewById(R.id.go_air_no);
        // 去程-时长说明、跨天天数
        TextView goDurationIntro = (TextView) v.findViewById(R.id.go_duration_intro_text);
        TextView goDayCount = (TextView) v.findViewById(R.id.go_day_count_text);

        // 回程-交通图标
        ImageView backTrafficIcon = (ImageView) v.findViewById(R.id.back_traffic_icon);
        // 回程-航班号
        TextView backAirCount = (TextView) v.findViewById(R.id.back_air_no);
        // 回程-出发地
        TextView backStartPlace = (TextView) v.findViewById(R.id.back_start_place);
        // 回程-到达地
        TextView backEndPlace = (TextView) v.findViewById(R.id.back_end_place);
        // 回程-出发时间
        TextView backStartTime = (TextView) v.findViewById(R.id.back_start_time_text);
        // 回程-到达时间
        TextView backEndTime = (TextView) v.findViewById(R.id.back_end_time_text);
        // 回程-时间跨天
        TextView backDayCount = (TextView) v.findViewById(R.id.back_day_count_text);
        // 回程-耗费时间
        TextView backTime = (TextView) v.findViewById(R.id.back_duration_time_text);
        // 回程-详细描述
        TextView backIntro = (TextView) v.findViewById(R.id.back_duration_intro_text);

        boolean goTrafficSet = false;
        boolean backTrafficSet = false;
        // Entries for the same leg overwrite the same views, so the last outbound entry and the
        // last return entry are the ones shown.
        for (IncludeTrafficInfoBean includeTraffic : includeTraffics) {
            AirTicketOrderInfo flightInfo = includeTraffic.airTicketFlight;
            if (EmptyUtils.isEmpty(flightInfo)) {
                continue;
            }

            // flightType 1 fills outbound and 2 fills return; any other value is ignored without
            // setting a flag.
            if (TextUtils.equals("1", includeTraffic.flightType)) {
                // 去程
                goTrafficSet = true;

                String departurePlace = "";

                // Same 8-char truncation rule as the other cards: cut only when a terminal is
                // present.
                if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                    departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                } else {
                    departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                }

                String arrivalPlace = "";
                if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                    arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                } else {
                    arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                }

                // 出发机场+航站楼  到达机场+航站楼
                goStartPlace.setText(departurePlace);
                goEndPlace.setText(arrivalPlace);

                // 出发时间  到达时间
                goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                // 航班信息
                goAirNo.setText(buildFlightSummary(flightInfo));

                // Plane or train icon by the entry's transportType, with needTime read as seconds.
                if (TextUtils.equals("1", includeTraffic.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                } else if (TextUtils.equals("2", includeTraffic.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                }

                if (TextUtils.equals("2", includeTraffic.transportType) && flightInfo.isShowIdCard()) {
                    goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                }

                if (TextUtils.equals("1", includeTraffic.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                    goDurationIntro.setVisibility(View.VISIBLE);
                } else {
                    goDurationIntro.setVisibility(View.GONE);
                }

                // Day offset uses the fixed type "3", as in the valuation card.
                flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                if (flightInfo.crossDay > 0) {
                    goDayCount.setText("+" + flightInfo.crossDay);
                } else {
                    goDayCount.setText("");
                }
            } else if (TextUtils.equals("2", includeTraffic.flightType)) {
                // 回程
                backTrafficSet = true;

                // Return leg mirrors the outbound branch using the entry's own transportType.
                String departurePlace = "";

                if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                    departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                } else {
                    departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                }

                String arrivalPlace = "";

                if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                    arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                } else {
                    arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                }

                backStartPlace.setText(departurePlace);
                backEndPlace.setText(arrivalPlace);

                backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                // 航班信息
                backAirCount.setText(buildFlightSummary(flightInfo));

                if (TextUtils.equals("1", includeTraffic.transportType)) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                } else if (TextUtils.equals("2", includeTraffic.transportType)) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                }

                if (TextUtils.equals("2", includeTraffic.transportType) && flightInfo.isShowIdCard()) {
                    backAirCount.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                }

                if (TextUtils.equals("1", includeTraffic.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                    backIntro.setVisibility(View.VISIBLE);
                } else {
                    backIntro.setVisibility(View.GONE);
                }

                // Return-leg day offset, again with the fixed type "3".
                flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                if (flightInfo.crossDay > 0) {
                    backDayCount.setText("+" + flightInfo.crossDay);
                } else {
                    backDayCount.setText("");
                }
            }
        }

        // Included-traffic cards never show the reference-text block.
        v.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);

        LinearLayout goLayout = (LinearLayout) v.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) v.findViewById(R.id.ticket_back_layout);

        // Leg sections show only if at least one entry of that direction was found.
        if (goTrafficSet) {
            goLayout.setVisibility(View.VISIBLE);
        } else {
            goLayout.setVisibility(View.GONE);
        }

        if (backTrafficSet) {
            backLayout.setVisibility(View.VISIBLE);
        } else {
            backLayout.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * 单个交通订单视图
     */
    private View createTrafficOrderView(final TrafficOrderInfoBean orderInfo, boolean isBottomView) {
        // 火车票、飞机票付款倒计时视图
        View v = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_ticket_pay_countdown_layout_template, null);

        // Builds one ticket-order card with its own status, countdown, insurance rows and action
        // tags. Every call appends its countdown view to countDownViews, which updateView and
        // refreshCountdown rely on for index matching.
        LinearLayout outerLayout = (LinearLayout) v.findViewById(R.id.outer_layout);
        if (!isBottomView) {
            outerLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ticket_bg_cardmiddle_aircraft_order_rest));
        } else {
            // On the bottom card the dashed divider gets 4 dp side margins, converted to pixels
            // through SizeUtils. The null check covers a layout that has no dash_line.
            ImageView dashLine = (ImageView) v.findViewById(R.id.dash_line);
            if (dashLine != null) {
                ((ViewGroup.MarginLayoutParams) dashLine.getLayoutParams()).leftMargin = SizeUtils.dp2px(getContext(), 4);
                ((ViewGroup.MarginLayoutParams) dashLine.getLayoutParams()).rightMargin = SizeUtils.dp2px(getContext(), 4);
            }

            outerLayout.setBackground(null);
        }

        // 去程-交通图标
        ImageView goTrafficIcon = (ImageView) v.findViewById(R.id.go_traffic_icon);
        // 去程-出发地
        TextView goStartPlace = (TextView) v.findViewById(R.id.go_start_place);
        // 去程-到达地
        TextView goEndPlace = (TextView) v.findViewById(R.id.go_end_place);
        // 去程-出发时间
        TextView goStartTime = (TextView) v.findViewById(R.id.go_start_time_text);
        // 去程-到达时间
        TextView goEndTime = (TextView) v.findViewById(R.id.go_end_time_text);
        // 去程-耗费时间
        TextView goDurationTime = (TextView) v.findViewById(R.id.go_duration_time_text);
        // 去程-订单状态
        TextView goStatus = (TextView) v.findViewById(R.id.go_trip_pay_status);
        // 去程-航班号
        TextView goAirNo = (TextView) v.findViewById(R.id.go_air_no);
        // 去程-时长说明、跨天天数
        TextView goDurationIntro = (TextView) v.findViewById(R.id.go_duration_intro_text);
        TextView goDayCount = (TextView) v.findViewById(R.id.go_day_count_text);

        // 回程-交通图标
        ImageView backTrafficIcon = (ImageView) v.findViewById(R.id.back_traffic_icon);
        // 回程-航班号
        TextView backAirCount = (TextView) v.findViewById(R.id.back_air_no);
        // 回程-出发地
        TextView backStartPlace = (TextView) v.findViewById(R.id.back_start_place);
        // 回程-到达地
        TextView backEndPlace = (TextView) v.findViewById(R.id.back_end_place);
        // 回程-出发时间
        TextView backStartTime = (TextView) v.findViewById(R.id.back_start_time_text);
        // 回程-到达时间
        TextView backEndTime = (TextView) v.findViewById(R.id.back_end_time_text);
        // 回程-时间跨天
        TextView backDayCount = (TextView) v.findViewById(R.id.back_day_count_text);
        // 回程-耗费时间
        TextView backTime = (TextView) v.findViewById(R.id.back_duration_time_text);
        // 回程-订单状态
        TextView backStatus = (TextView) v.findViewById(R.id.back_trip_pay_status);
        // 回程-详细描述
        TextView backIntro = (TextView) v.findViewById(R.id.back_duration_intro_text);

        // Countdown view for this ticket order; refreshCountdown reaches it through
        // countDownViews.
        TextView countDows = (TextView) v.findViewById(R.id.time_countdown);

        boolean goTrafficSet = false;
        boolean backTrafficSet = false;
        // The loop body runs once per flight. The leg-fill branches and the icon/listener block
        // after them both run on each iteration.
        if (EmptyUtils.isNotEmpty(orderInfo.airTicketFlights)) {
            for (AirTicketOrderInfo flightInfo : orderInfo.airTicketFlights) {
                // Leg mapping depends on transport. For transportType 1, flightType 0 is outbound
                // and 1 is return. For transportType 2, flightType 1 is outbound and 2 is return.
                // && binds tighter than ||, so each transport/flight pair is tested as a unit.
                if (TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("0", flightInfo.flightType) || TextUtils.equals("2", orderInfo.transportType) && TextUtils.equals("1", flightInfo.flightType)) {
                    // 去程
                    goTrafficSet = true;

                    String departurePlace = "";

                    if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                        departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    } else {
                        departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    }

                    String arrivalPlace = "";
                    if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                        arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    } else {
                        arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    }

                    // 出发机场+航站楼  到达机场+航站楼
                    goStartPlace.setText(departurePlace);
                    goEndPlace.setText(arrivalPlace);

                    // 出发时间  到达时间
                    goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                    // 交通订单状态
                    goStatus.setText(!TextUtils.isEmpty(orderInfo.orderStatusName) ? orderInfo.orderStatusName : "");

                    // 航班信息
                    goAirNo.setText(buildFlightSummary(flightInfo));

                    // The two transport types encode needTime differently. For planes it is a
                    // four-digit HHmm string, so "0230" shows 2h30min. For trains it is total
                    // minutes, so "150" shows 2h30min.
                    if (TextUtils.equals("1", orderInfo.transportType)) {
                        goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatHourMinute(flightInfo.needTime) : "");
                    } else if (TextUtils.equals("2", orderInfo.transportType)) {
                        goDurationTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatMinutes(flightInfo.needTime) : "");
                    }

                    if (TextUtils.equals("2", orderInfo.transportType) && flightInfo.isShowIdCard()) {
                        goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    // Sessions passing checkPermission never see the status. For other sessions, a
                    // failed reservation adds a reminder icon and a tap that shows errorLog, or an
                    // empty message, in an alert.
                    if (UserSession.INSTANCE.checkPermission()) {
                        // 隐藏订单状态
                        goStatus.setVisibility(View.GONE);
                    } else {
                        goStatus.setVisibility(View.VISIBLE);

                        if (orderInfo.IsReserveFail()) {
                            showReminderIcon(goStatus);

                            // 显示提醒信息
                            goStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    showAlertDialog(!TextUtils.isEmpty(orderInfo.errorLog) ? orderInfo.errorLog : "");
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                    }

                    if (TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        goDurationIntro.setVisibility(View.VISIBLE);
                    } else {
                        goDurationIntro.setVisibility(View.GONE);
                    }

                    // Unlike the valuation and included cards, the day offset here is computed
                    // with the order's own transportType.
                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset(orderInfo.transportType, flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) {
                        goDayCount.setText("+" + flightInfo.crossDay);
                    } else {
                        goDayCount.setText("");
                    }
                } else if (TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("1", flightInfo.flightType) || TextUtils.equals("2", orderInfo.transportType) && TextUtils.equals("2", flightInfo.flightType)) {
                    // 回程
                    backTrafficSet = true;

                    // Return leg mirrors the outbound branch and fills the back_* views and
                    // backStatus.
                    String departurePlace = "";

                    if (!TextUtils.isEmpty(flightInfo.depName) && (flightInfo.depName.length() > 8 && !TextUtils.isEmpty(flightInfo.depTerminal))) {
                        departurePlace = departurePlace + flightInfo.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    } else {
                        departurePlace = departurePlace + (!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "") + (!TextUtils.isEmpty(flightInfo.depTerminal) ? flightInfo.depTerminal : "");
                    }

                    String arrivalPlace = "";

                    if (!TextUtils.isEmpty(flightInfo.arrName) && flightInfo.arrName.length() > 8 && !TextUtils.isEmpty(flightInfo.arrTerminal)) {
                        arrivalPlace = arrivalPlace + flightInfo.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    } else {
                        arrivalPlace = arrivalPlace + (!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "") + (!TextUtils.isEmpty(flightInfo.arrTerminal) ? flightInfo.arrTerminal : "");
                    }

                    backStartPlace.setText(departurePlace);
                    backEndPlace.setText(arrivalPlace);

                    backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");

                    // 交通订单状态
                    backStatus.setText(!TextUtils.isEmpty(orderInfo.orderStatusName) ? orderInfo.orderStatusName : "");

                    // 航班信息
                    backAirCount.setText(buildFlightSummary(flightInfo));

                    // Same encodings as the outbound leg: HHmm for planes and total minutes for
                    // trains.
                    if (TextUtils.equals("1", orderInfo.transportType)) {
                        /* 航班 */
                        backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatHourMinute(flightInfo.needTime) : "");
                    } else if (TextUtils.equals("2", orderInfo.transportType)) {
                        /* 火车 */
                        backTime.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatMinutes(flightInfo.needTime) : "");
                    }

                    if (TextUtils.equals("2", orderInfo.transportType) && flightInfo.isShowIdCard()) {
                        backAirCount.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    // Same permission and reservation-failure handling as the outbound status. The
                    // final leg-visibility block may still hide backStatus when both legs show.
                    if (UserSession.INSTANCE.checkPermission()) {
                        // 隐藏订单状态
                        backStatus.setVisibility(View.GONE);
                    } else {
                        backStatus.setVisibility(View.VISIBLE);

                        if (orderInfo.IsReserveFail()) {
                            showReminderIcon(backStatus);

                            // 显示提示信息
                            backStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    showAlertDialog(!TextUtils.isEmpty(orderInfo.errorLog) ? orderInfo.errorLog : "");
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                    }

                    if (TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        backIntro.setVisibility(View.VISIBLE);
                    } else {
                        backIntro.setVisibility(View.GONE);
                    }

                    // Return-leg offset also uses the order's transportType.
                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset(orderInfo.transportType, flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) {
                        backDayCount.setText("+" + flightInfo.crossDay);
                    } else {
                        backDayCount.setText("");
                    }
                }

                // Runs for each flight, so icons and leg listeners are reassigned with the same
                // values on every iteration. transportType 1 opens the type=2 detail and
                // transportType 2 the type=3 detail. Any other type clears both icons and attaches
                // no listeners.
                if (TextUtils.equals("1", orderInfo.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);

                    v.findViewById(R.id.ticket_go_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            openTypeTwoOrderDetail(orderInfo);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    v.findViewById(R.id.ticket_back_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            openTypeTwoOrderDetail(orderInfo);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals("2", orderInfo.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);

                    v.findViewById(R.id.ticket_go_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            openTypeThreeOrderDetail(orderInfo);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    v.findViewById(R.id.ticket_back_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            openTypeThreeOrderDetail(orderInfo);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    // Resource id 0 clears any image from the icon view.
                    goTrafficIcon.setImageResource(0);
                    backTrafficIcon.setImageResource(0);
                }
            }
        }

        // 显示订单倒计时
        if (!UserSession.INSTANCE.checkPermission()) {
            // The countdown shows only for sessions failing checkPermission, orders in a pay
            // state, and non-empty countdown text.
            if (orderInfo.isOrderStatusPay() && !TextUtils.isEmpty(orderInfo.countDownTimeShow)) {
                countDows.setVisibility(View.VISIBLE);
                countDows.setText(orderInfo.countDownTimeShow);
            } else {
                countDows.setVisibility(View.GONE);
            }
        } else {
            countDows.setVisibility(View.GONE);
        }

        // Added for every card, whether or not its countdown is visible, so the list stays aligned
        // with airTicketFlights.
        countDownViews.add(countDows);

        LinearLayout goLayout = (LinearLayout) v.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) v.findViewById(R.id.ticket_back_layout);

        if (goTrafficSet) {
            goLayout.setVisibility(View.VISIBLE);
        } else {
            goLayout.setVisibility(View.GONE);
        }

        if (backTrafficSet) {
            backLayout.setVisibility(View.VISIBLE);
            // When both legs show, the status appears once, on the outbound row; a return-only
            // card keeps it on the return row.
            if (goTrafficSet) {
                // 返程隐藏状态
                backStatus.setVisibility(View.GONE);
            } else {
                // 返程显示状态
                backStatus.setVisibility(View.VISIBLE);
            }
        } else {
            backLayout.setVisibility(View.GONE);
        }

        // 保险
        LinearLayout insuranceLayout = (LinearLayout) v.findViewById(R.id.insurance_layout);
        // Insurance rows are added only while the container has at most one child, the first child
        // of the inflated layout. If more children already exist, the rows after index 0 are
        // removed and none are added. Since the card is freshly inflated, the adding branch is the
        // one normally reached.
        if (EmptyUtils.isNotEmpty(orderInfo.insurances)) {
            insuranceLayout.setVisibility(View.VISIBLE);

            if (insuranceLayout.getChildCount() <= 1) {
                for (InsuranceItemBean insurance : orderInfo.insurances) {
                    // Empty insurance entries are skipped and add no row.
                    if (EmptyUtils.isNotEmpty(insurance)) {
                        View ins = createInsuranceView(insurance);
                        insuranceLayout.addView(ins);
                    }
                }
            } else {
                insuranceLayout.removeViews(1, insuranceLayout.getChildCount() - 1);
            }
        } else {
            insuranceLayout.setVisibility(View.GONE);
        }

        // Tags are rebuilt from this order's menuModels; the layout is hidden when there are none.
        bindMenuTags((TagFlowLayout) v.findViewById(R.id.tag_flow_layout), orderInfo);

        return v;
    }

    /**
     * 跳转交通订单详情页（type=3）
     */
    private void openTypeThreeOrderDetail(TrafficOrderInfoBean orderInfo) {
        // Sessions passing checkPermission cannot open the traffic order detail.
        if (UserSession.INSTANCE.checkPermission()) {
            return;
        }

        // 交通订单/目的地订单
        if (TextUtils.isEmpty(orderInfo.guid) || TextUtils.isEmpty(orderDetail.guid)) {
            return;
        }

        String url = "native://order/?act=desOrder_detail&id=" + orderInfo.guid + "&type=3&routeOrderGuid=" + orderDetail.guid;
        NativeRouter.open(url, getContext(), new NativeRouter.RouteCallback() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                // When the opened page returns delete_result "1", the host context is cast to
                // DestinationOrderDetailActivity and loadOrderDetail reloads the whole order.
                if (map != null && TextUtils.equals("1", (String) map.get("delete_result"))) {
                    // 重新加载订单数据
                    ((DestinationOrderDetailActivity) getContext()).loadOrderDetail();
                }
            }
        });
    }

    /**
     * 跳转交通订单详情页（type=2）
     */
    private void openTypeTwoOrderDetail(TrafficOrderInfoBean orderInfo) {
        // Same gate as the type=3 variant: sessions passing checkPermission cannot open the
        // detail.
        if (UserSession.INSTANCE.checkPermission()) {
            return;
        }

        // 交通订单/目的地订单
        if (TextUtils.isEmpty(orderInfo.guid) || TextUtils.isEmpty(orderDetail.guid)) {
            return;
        }

        // Identical to the type=3 route except for type=2; it is used for transportType 1 ticket
        // orders.
        String url = "native://order/?act=desOrder_detail&id=" + orderInfo.guid + "&type=2&routeOrderGuid=" + orderDetail.guid;
        NativeRouter.open(url, getContext(), new NativeRouter.RouteCallback() {
            @Override
            public void onBack(HashMap<String, Object> map, Context context) {
                // A returned delete_result of "1" triggers the same full reload through the host
                // activity.
                if (map != null && TextUtils.equals("1", (String) map.get("delete_result"))) {
                    // 重新加载订单数据
                    ((DestinationOrderDetailActivity) getContext()).loadOrderDetail();
                }
            }
        });
    }

    /**
     * 保险视图
     */
    private View createInsuranceView(final InsuranceItemBean insurance) {
        // One row per insurance item, showing insuranceClass. A tap opens InsuranceInfoDialog for
        // that item through the host BaseActivity's support fragment manager under the tag
        // insurance_info.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.order_traffic_order_detail_baseinfo_insurance_item, null);

        // 保险名称
        TextView insuranceName = (TextView) v.findViewById(R.id.insurance_name);
        insuranceName.setText(!TextUtils.isEmpty(insurance.insuranceClass) ? insurance.insuranceClass : "");

        insuranceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                InsuranceInfoDialog.newInstance(insurance).show(((BaseActivity) getContext()).getSupportFragmentManager(), "insurance_info");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return v;
    }

    /**
     * 航班摘要
     */
    private String buildFlightSummary(AirTicketOrderInfo flightInfo) {
        // Joins the month-day, company plus flight number, and cabin, each followed by " | ", then
        // drops the last 2 chars. Date yyyy-MM-dd, company X, number 100 and cabin C give "MM-dd |
        // X100 | C " with a trailing space, since the trim removes only "| ".
        String summaryStr = "";

        String flightDate = "";
        if (!TextUtils.isEmpty(flightInfo.flightDate)) {
            flightDate = flightInfo.flightDate;
        }

        if (flightDate.length() >= 10) {
            // Keeps chars 5 to 9, the month-day part of a yyyy-MM-dd prefix. A value shorter than
            // 10 chars is used whole.
            flightDate = flightDate.substring(5, 10);
        }

        summaryStr = summaryStr + (!TextUtils.isEmpty(flightDate) ? flightDate + " | " : "");

        summaryStr = summaryStr + (!TextUtils.isEmpty(flightInfo.companyName) ? flightInfo.companyName : "") + (!TextUtils.isEmpty(flightInfo.flightNo) ? flightInfo.flightNo : "");

        // Company and flight number share one separator, which is added when either is present.
        if (!TextUtils.isEmpty(flightInfo.companyName) || !TextUtils.isEmpty(flightInfo.flightNo)) {
            summaryStr = summaryStr + " | ";
        }

        summaryStr = summaryStr + (!TextUtils.isEmpty(flightInfo.cabinName) ? flightInfo.cabinName + " | " : "");

        // When every part is empty the string stays empty. Strings of 2 chars or fewer skip the
        // trim, which avoids a negative substring end.
        if (summaryStr.length() > 2 && !TextUtils.isEmpty(summaryStr)) {
            summaryStr = summaryStr.substring(0, summaryStr.length() - 2);
        }

        return summaryStr;
    }

    /**
     * 格式化时间
     */
    private String formatHourMinute(String time) {
        // Expects exactly four chars laid out HHmm, and any other length returns "". "0230" gives
        // 2h30min, "0005" gives 5min and "0000" gives "". A parse failure is caught and returns
        // what was built before it, for example "" when the hour part is not numeric.
        String timeStr = "";
        if (!TextUtils.isEmpty(time) && time.length() == 4) {
            StringBuilder builder = new StringBuilder(time);

            try {
                String hour = builder.substring(0, 2);
                String minute = builder.substring(2, 4);
                // Zero parts are left out, so an hour of 00 adds no "0h".
                if (Integer.parseInt(hour) > 0) {
                    timeStr = timeStr + Integer.parseInt(hour) + "h";
                } else {
                    timeStr = timeStr + "";
                }

                if (Integer.parseInt(minute) > 0) {
                    timeStr = timeStr + Integer.parseInt(minute) + "min";
                } else {
                    timeStr = timeStr + "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return timeStr;
    }

    /**
     * 格式化时间
     * minutes 分钟
     */
    private String formatMinutes(String time) {
        // Reads time as total minutes. "150" gives 2h30min and "60" gives 1h. Null or non-numeric
        // input is caught from Long.parseLong and returns "". Negative values produce no parts and
        // also return "".
        String timeStr = "";
        try {
            long s = Long.parseLong(time);

            // Minutes to hours and remainder: 150 / 60 = 2 and 150 % 60 = 30.
            long h = s / 60;
            long m = s % 60;

            if (h > 0) {
                timeStr = timeStr + h + "h";
            } else {
                timeStr = timeStr + "";
            }

            if (m > 0) {
                timeStr = timeStr + m + "min";
            } else {
                timeStr = timeStr + "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return timeStr;
    }

    /**
     * 格式化时间
     * seconds 秒
     */
    private String formatSeconds(String time) {
        // Reads time as total seconds and drops leftover seconds. "9000" gives 2h30min, "3600"
        // gives 1h and "59" gives "". Unparseable input is caught and returns "".
        String timeStr = "";
        try {
            long s = Long.parseLong(time);

            // 9000 / 3600 = 2 hours, and (9000 / 60) % 60 = 150 % 60 = 30 minutes.
            long h = s / 60 / 60;
            long m = s / 60 % 60;

            if (h > 0) {
                timeStr = timeStr + h + "h";
            } else {
                timeStr = timeStr + "";
            }

            if (m > 0) {
                timeStr = timeStr + m + "min";
            } else {
                timeStr = timeStr + "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return timeStr;
    }

    /**
     * 刷新单个订单下倒计时
     * 以处理付款倒计时
     */
    public void refreshCountdown() {
        // Re-applies countdown text after countDownTimeShow values change on the bound beans,
        // without rebuilding any views. orderDetail is dereferenced at once, so this must follow
        // an updateView. The second branch here has no checkPermission condition, and the fallback
        // hides order_pay_status_name as well.
        if (orderDetail.isFeiyuZhangyuStore() && !TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);

            // 显示支付状态
            setVisibility(R.id.order_pay_status_name, View.VISIBLE);

            // 支付倒计时
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);
        } else if ((TextUtils.equals("1", orderDetail.orderStatus) || TextUtils.equals("2", orderDetail.orderStatus))
                && !orderDetail.isOrderBillCreateFlag() && !TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);

            // 隐藏支付状态
            setVisibility(R.id.order_pay_status_name, View.GONE);

            // 支付倒计时
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);
        } else {
            setVisibility(R.id.order_pay_status_name, View.GONE);
            setVisibility(R.id.order_pay_countdown, View.GONE);
        }

        // 更新交通部分倒计时
        if (orderDetail != null && EmptyUtils.isNotEmpty(countDownViews) && EmptyUtils.isNotEmpty(orderDetail.airTicketFlights)) {
            for (int i = 0; i < orderDetail.airTicketFlights.size(); i++) {
                TrafficOrderInfoBean orderInfo = orderDetail.airTicketFlights.get(i);
                // Pairs the i-th ticket order with the i-th countdown view, relying on updateView
                // having built one card per ticket order in list order.
                TextView countDownText = countDownViews.get(i);

                // A card leaves the pay state or loses its text, and its countdown is hidden on
                // the next refresh.
                if (orderInfo.isOrderStatusPay() && !TextUtils.isEmpty(orderInfo.countDownTimeShow)) {
                    countDownText.setVisibility(View.VISIBLE);
                    countDownText.setText(orderInfo.countDownTimeShow);
                } else {
                    countDownText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showReminderIcon(TextView textView) {
        // setCompoundDrawables does not size the drawable, so bounds are set from its minimum
        // size. The icon goes in the right slot, next to the status text.
        Drawable leftIcon = ContextCompat.getDrawable(getContext(), R.drawable.order_order_comment_reminder_logo);
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
        textView.setCompoundDrawables(null, null, leftIcon, null);
    }

    private void showAlertDialog(String message) {
        // Plain message dialog with a single 确定 button and a null listener, so the tap only
        // dismisses it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(message);
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    // 构建订单操作按钮
    private boolean buildOperateButtons(LinearLayout operateLayout, List<HandleBean> operateItems, final String productId, boolean isFeiyuZhangyuop) {
        // Cleared first because the layout persists across binds. With an empty list or the
        // isFeiyuZhangyuop flag set, it returns false with no buttons. Otherwise only CANCEL,
        // ORDER_PAYMENT and MERGE_ONLINE_PAY codes produce buttons, and it returns true only if at
        // least one was added.
        operateLayout.removeAllViews();

        if (EmptyUtils.isEmpty(operateItems) || isFeiyuZhangyuop) {
            return false;
        } else {
            boolean hasButton = false;
            for (HandleBean item : operateItems) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_operate_btn_item, null);
                Button btn = (Button) v.findViewById(R.id.operate_btn);
                btn.setText(item.getName());
                // Cancel is forwarded to checkPaymentAndCancel with the order guid, and only when
                // the context is a DestinationOrderDetailActivity; otherwise the tap does nothing.
                if (TextUtils.equals(DestinationOrderOperateType.CANCEL.value(), item.getCode())) {
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (getContext() instanceof DestinationOrderDetailActivity) {
                                ((DestinationOrderDetailActivity) getContext()).checkPaymentAndCancel(productId);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    // Inserted at index 0, so buttons appear in reverse of the menu order; a menu
                    // of cancel then pay ends up as pay, cancel.
                    operateLayout.addView(v, 0);
                } else if (TextUtils.equals(DestinationOrderOperateType.ORDER_PAYMENT.value(), item.getCode())
                        || TextUtils.equals(DestinationOrderOperateType.MERGE_ONLINE_PAY.value(), item.getCode())) {
                    // Order payment and merged online payment share the same handler and the same
                    // payment page.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Guid", productId);
                            map.put("type", "10");
                            // Opens the wallet payment page under shareBaseUrl with Guid set to
                            // the order guid and type 10. Ticket payments in bindMenuTags use 11
                            // for planes and 12 for trains.
                            NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(map), getContext());
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    operateLayout.addView(v, 0);
                } else {
                    // Unrecognised codes skip the hasButton update, and their inflated view is
                    // simply dropped.
                    continue;
                }

                hasButton = true;
            }

            return hasButton;
        }
    }

    private void bindMenuTags(TagFlowLayout tagFlowLayout, final TrafficOrderInfoBean order) {
        // Clears old tags first. The adapter is set even when menuModels is empty, with the layout
        // hidden in that case.
        tagFlowLayout.removeAllViews();

        if (EmptyUtils.isEmpty(order.menuModels)) {
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            tagFlowLayout.setVisibility(View.VISIBLE);
        }

        tagFlowLayout.setAdapter(new TagAdapter<HandleBean>(order.menuModels) {
            @Override
            public View getView(FlowLayout parent, int position, HandleBean item) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_operate_btn_item, null);
                Button btn = (Button) v.findViewById(R.id.operate_btn);

                btn.setText(item.getName());
                // Each code pair maps to a host-activity call chosen by transportType, 1 or 2. An
                // empty guid, another transport type or a non-activity context makes the tap do
                // nothing.
                if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_CONFIRM.value()) || TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_CONFIRM.value())) {
                    // 确认预定
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(order.guid)) {
                                // Planes confirm through confirmOrderAction and trains through
                                // confirmOrderPayment, both with guid and order number.
                                if (TextUtils.equals("1", order.transportType)) {
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).confirmOrderAction(order.guid, order.orderNo);
                                    }
                                } else if (TextUtils.equals("2", order.transportType)) {
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).confirmOrderPayment(order.guid, order.orderNo);
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_CANCEL.value()) || TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_CANCEL.value())) {
                    // 取消订单
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(order.guid)) {
                                // Planes cancel through cancelOrderAction and trains through
                                // cancelOrderConfirm, each with an empty second argument.
                                if (TextUtils.equals("1", order.transportType)) {
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).cancelOrderAction(order.guid, "");
                                    }
                                } else if (TextUtils.equals("2", order.transportType)) {
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).cancelOrderConfirm(order.guid, "");
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_DELETE.value()) || TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_DELETE.value())) {
                    // 无效订单
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(order.guid)) {
                                // Planes go through deleteOrderDialog and trains through
                                // deleteOrderAction.
                                if (TextUtils.equals("1", order.transportType)) {
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).deleteOrderDialog(order.guid, order.orderNo);
                                    }
                                } else if (TextUtils.equals("2", order.transportType)) {
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).deleteOrderAction(order.guid, order.orderNo);
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_ONLINE_PAY.value()) || TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_ONLINE_PAY.value())) {
                    // 在线支付
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(order.guid)) {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("Guid", order.guid);
                                // The payment type is 11 for planes and 12 for trains. Any other
                                // transport type sends only Guid to the payment page.
                                if (TextUtils.equals("1", order.transportType)) {
                                    map.put("type", "11");
                                } else if (TextUtils.equals("2", order.transportType)) {
                                    map.put("type", "12");
                                }

                                NativeRouter.open(AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(map), getContext());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_UPLOAD.value())) {
                    // 上传购票信息
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Upload is offered only as a train code; it asks the host activity to
                            // pick a certificate image for this order guid.
                            if (!TextUtils.isEmpty(order.guid)) {
                                if (getContext() instanceof DestinationOrderDetailActivity) {
                                    ((DestinationOrderDetailActivity) getContext()).pickCertificationImage(order.guid);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

                // Codes not matched above still produce a labelled button, but it has no click
                // listener.
                return v;
            }
        });
    }
}
