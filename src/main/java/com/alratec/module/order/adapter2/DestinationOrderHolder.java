/*
 * Binds one destination-tour order, an SkOrderDetailBean, into a recycled list row. The row shows
 * header fields, traveller counts, price, group dates, transport cards, a pay countdown and action
 * buttons. updateView rebuilds everything on each bind and stores the bean in orderDetail.
 * Listeners, the expand/collapse toggle and refreshCountdown all read that bean later. Transport
 * cards are inflated on the fly into two containers, and each air/train order card registers its
 * countdown TextView in countdownViews. refreshCountdown therefore depends on the card order from
 * the last bind. Every click listener wraps its work in paired NBSActionInstrumentation enter/exit
 * calls.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import java.util.Map;

/**
 * Row holder for the efficient-adapter library. One instance is reused across items, so every bind
 * must reset each view it touches, including visibility, listeners and children, or state from the
 * previous order would leak into the new one.
 */
@NBSInstrumented
public class DestinationOrderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> implements View.OnClickListener {

    /**
     * 展开后的高度
     */
    private int collapsedHeight;
    /**
     * 展开全部、收起
     */
    private Button moreButton;
    /**
     * Collapsible detail block, looked up again on every bind. It is shared by the global-layout
     * listener and the expand/collapse animations.
     */
    private LinearLayout orderDescLayout;
    /**
     * The bean bound by the latest updateView. isOpen lives on the bean, so the expanded state
     * follows the order rather than the recycled row. refreshCountdown dereferences this field
     * without a guard, so it must run only after a bind.
     */
    private SkOrderDetailBean orderDetail;
    /**
     * 票务卡片
     */
    private LinearLayout ticketsLayout;
    /**
     * Holds the last card of each group, each inserted at index 0. Later groups therefore end up
     * above earlier ones.
     */
    private LinearLayout bottomTicketLayout;

    /**
     * 购票之后倒计时
     */
    private List<TextView> countdownViews = new ArrayList<>();

    /**
     * Field initializers run after the super constructor returns, so getContext() is available
     * here. This one Drawable instance is shared by every train card this holder builds.
     */
    private final Drawable idCardIcon = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_id_train_order_rest);

    /**
     * Sets the shared icon's bounds once to its intrinsic size, so it has a usable size when
     * handed to the text views.
     */
    public DestinationOrderHolder(View itemView) {
        super(itemView);
        idCardIcon.setBounds(0, 0, idCardIcon.getIntrinsicWidth(), idCardIcon.getIntrinsicHeight());
    }

    /**
     * Fills the whole row from the bean in a fixed order: header texts, operate buttons, source
     * label, row click, traveller count, price, image, group info, transport cards, countdown and
     * finally the expand toggle. The order matters in two places: the countdown list must be
     * cleared before the air/train cards are built, and hasBtns must be known before the outer
     * bar's visibility is chosen.
     */
    @Override
    protected void updateView(Context context, final ItemData data) {
        // The adapter must supply an SkOrderDetailBean here, or the cast throws
        // ClassCastException. The field is set first because the listeners created below read it
        // when clicked, not at bind time.
        orderDetail = (SkOrderDetailBean) data;

        // Each empty value falls back to "", so the label prefix still shows with nothing after it
        // rather than the text "null".
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(orderDetail.orderCode) ? orderDetail.orderCode : ""));
        setText(R.id.order_time_text, orderDetail.createDate);
        setText(R.id.title_text, orderDetail.name);
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(orderDetail.departureDate) ? orderDetail.departureDate : ""));

        // Clears and refills the bottom button bar. The return value tells whether at least one
        // recognised button was added.
        LinearLayout operateBtnsLayout = (LinearLayout) findViewByIdEfficient(R.id.operate_btns_layout);
        final boolean hasBtns = populateOperateButtons(operateBtnsLayout, orderDetail.routeoperationMenus, orderDetail.guid);

        // The source line is filled only for an account of type 4 whose user type is master. Every
        // other case writes "" so a recycled row never keeps an old source.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) {
            if (!TextUtils.isEmpty(orderDetail.origin)) setText(R.id.laiyuan_text, "来源：" + orderDetail.origin);
            else setText(R.id.laiyuan_text, "");
        } else setText(R.id.laiyuan_text, "");

        // The row click is removed for account type 2, for a cross-site area, or when the route
        // guid is empty. Setting a null listener matters because a recycled row may still carry
        // the previous order's listener.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) || UserSession.INSTANCE.isCrossSiteArea() || TextUtils.isEmpty(orderDetail.routeGuid))
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(null);
        else
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Builds the route deep link from routeGuid at click time through the
                    // orderDetail field, so it always uses the currently bound order.
                    NativeRouter.open("native://tour/?act=detail&id=" + orderDetail.routeGuid + "&productType=2", getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        // Only runs when both settlementInfo and its touristsPrice list are non-empty. Otherwise
        // the count falls back to the literal "0人".
        if (EmptyUtils.isNotEmpty(orderDetail.settlementInfo) && EmptyUtils.isNotEmpty(orderDetail.settlementInfo.touristsPrice)) {
            int adultCount = 0;
            int youngCount = 0;
            int oldManCount = 0;
            String totalPersonCount = "";
            // Sums counts per priceType: "1" goes to adultCount, "2" to youngCount and "3" to
            // oldManCount. Other types and empty counts are ignored.
            for (OrderTouristPriceBean priceBean : orderDetail.settlementInfo.touristsPrice) {
                // A non-numeric count makes Integer.parseInt throw NumberFormatException, which
                // nothing in this method catches.
                if (!TextUtils.isEmpty(priceBean.count) && TextUtils.equals("1", priceBean.priceType))
                    adultCount = adultCount + Integer.parseInt(priceBean.count);
                if (!TextUtils.isEmpty(priceBean.count) && TextUtils.equals("2", priceBean.priceType))
                    youngCount = youngCount + Integer.parseInt(priceBean.count);
                if (!TextUtils.isEmpty(priceBean.count) && TextUtils.equals("3", priceBean.priceType))
                    oldManCount = oldManCount + Integer.parseInt(priceBean.count);
            }
            // Every part ends with the "、" separator, and zero counts are left out entirely.
            if (adultCount > 0) totalPersonCount = "成人 " + adultCount + " 人、";
            if (youngCount > 0) totalPersonCount = totalPersonCount + "儿童 " + youngCount + " 人、";
            // The elderly part goes on a new line only when all three groups are present. Example:
            // counts 2, 1 and 1 build three parts with a line break before the third. Counts 0, 0
            // and 3 give just the elderly part.
            if (oldManCount > 0 && adultCount > 0 && youngCount > 0)
                totalPersonCount = totalPersonCount + "\n老人 " + oldManCount + " 人、";
            else if (oldManCount > 0)
                totalPersonCount = totalPersonCount + "老人 " + oldManCount + " 人、";
            // Drops the final "、" character. When every count is zero the string stays empty, so
            // the view shows nothing rather than "0人".
            if (totalPersonCount.length() > 0)
                totalPersonCount = totalPersonCount.substring(0, totalPersonCount.length() - 1);
            setText(R.id.person_count_value, totalPersonCount);
        } else {
            setText(R.id.person_count_value, "0人");
        }

        setText(R.id.pay_status_text, orderDetail.orderStateName);
        setText(R.id.order_price_label, "订单金额：");
        // Account type 2 sees the supplier amount and every other account sees the buyer amount.
        // An empty amount shows "0" without going through the two-decimal formatter.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.order_price_text, !TextUtils.isEmpty(orderDetail.amountSupplier) ? CommonUtils.formatTwoDecimals(orderDetail.amountSupplier) : "0");
        } else {
            setText(R.id.order_price_text, !TextUtils.isEmpty(orderDetail.amountBuyer) ? CommonUtils.formatTwoDecimals(orderDetail.amountBuyer) : "0");
        }

        ImageView icon = (ImageView) findViewByIdEfficient(R.id.image);
        // Passes lineImgURL straight to the shared image loader on every bind.
        ImageLoader.getInstance().displayUrl(getContext(), icon, orderDetail.lineImgURL);

        // Builds the start text from a "yyyy-MM-dd HH:mm…" style value. The first 10 characters
        // give the date. When the value has at least 16 characters and characters 11–16 are not
        // "00:00", the time is added in brackets, e.g. "… 08:30…" gives the date followed by
        // "(08:30)". Otherwise the any-time suffix is added. A non-empty value shorter than 10
        // characters gets only that suffix.
        String go = "";
        if (!TextUtils.isEmpty(orderDetail.departureDate)) {
            if (orderDetail.departureDate.length() >= 10)
                go = go + orderDetail.departureDate.substring(0, 10);
            // "00:00" means no specific time, so it is shown as the any-time suffix instead of
            // midnight.
            if (orderDetail.departureDate.length() >= 16 && !TextUtils.equals("00:00", orderDetail.departureDate.substring(11, 16)))
                go = go + "(" + orderDetail.departureDate.substring(11, 16) + ")";
            else
                go = go + "(任意时段)";
        }
        String lt = "";
        // Same rules as the departure value, applied to returnDate. An empty returnDate leaves lt
        // empty.
        if (!TextUtils.isEmpty(orderDetail.returnDate)) {
            if (orderDetail.returnDate.length() >= 10) lt = lt + orderDetail.returnDate.substring(0, 10);
            if (orderDetail.returnDate.length() >= 16 && !TextUtils.equals("00:00", orderDetail.returnDate.substring(11, 16)))
                lt = lt + "(" + orderDetail.returnDate.substring(11, 16) + ")";
            else
                lt = lt + "(任意时段)";
        }

        // Group, route, start city, end city and site labels all keep their prefix and show ""
        // when the field is empty.
        setText(R.id.tcbh_text, "团队编号：" + (!TextUtils.isEmpty(orderDetail.scheduleCode) ? orderDetail.scheduleCode : ""));
        setText(R.id.xlbh_text, "线路编号：" + (!TextUtils.isEmpty(orderDetail.routeCode) ? orderDetail.routeCode : ""));
        setText(R.id.ctdd_text, "成团地点：" + (!TextUtils.isEmpty(orderDetail.intoGroupCityName) ? orderDetail.intoGroupCityName : ""));
        setText(R.id.ltdd_text, "离团地点：" + (!TextUtils.isEmpty(orderDetail.outGroupCityName) ? orderDetail.outGroupCityName : ""));
        setText(R.id.xszd_text, "销售站点：" + (!TextUtils.isEmpty(orderDetail.siteName) ? orderDetail.siteName : ""));
        setText(R.id.ctsj_text, "成团时间：" + go);
        setText(R.id.ltsj_text, "离团时间：" + lt);

        // Both containers are stored in fields and emptied before any card is added. Without
        // removeAllViews a recycled row would pile new cards on top of the previous order's cards.
        ticketsLayout = (LinearLayout) findViewByIdEfficient(R.id.tickets_layout);
        bottomTicketLayout = (LinearLayout) findViewByIdEfficient(R.id.bottom_ticket_layout);

        ticketsLayout.removeAllViews();
        bottomTicketLayout.removeAllViews();

        // The priced transport block: a non-empty referenceTrafficInfo text wins, and the model
        // list is used only when that text is empty.
        if (EmptyUtils.isNotEmpty(orderDetail.valuationTrafficModels) || !TextUtils.isEmpty(orderDetail.referenceTrafficInfo)) {
            if (!TextUtils.isEmpty(orderDetail.referenceTrafficInfo)) {
                // With a null model and only the text, createValuationTrafficView hides both trip
                // rows and shows the reference text instead.
                View valuationTraffic = createValuationTrafficView(null, orderDetail.referenceTrafficInfo, true);
                bottomTicketLayout.addView(valuationTraffic, 0);
            } else if (EmptyUtils.isNotEmpty(orderDetail.valuationTrafficModels)) {
                // Walks the list backwards and inserts each card at index 0, so ticketsLayout ends
                // up in list order. Example with three models: index 1 is added, then index 0 goes
                // before it, giving [0, 1], while index 2 goes to the bottom container.
                for (int i = orderDetail.valuationTrafficModels.size() - 1; i >= 0; i--) {
                    final ValuationTrafficInfoBean trafficInfoBean = orderDetail.valuationTrafficModels.get(i);
                    if (trafficInfoBean != null && EmptyUtils.isNotEmpty(trafficInfoBean.airTicketFlights)) {
                        // Only the last list entry goes to the bottom container with the flag set
                        // to true. If that entry has no flights it is skipped, and no valuation
                        // card reaches the bottom.
                        if (i == orderDetail.valuationTrafficModels.size() - 1) {
                            View valuationTraffic = createValuationTrafficView(trafficInfoBean, "", true);
                            bottomTicketLayout.addView(valuationTraffic, 0);
                        } else {
                            View valuationTraffic = createValuationTrafficView(trafficInfoBean, "", false);
                            ticketsLayout.addView(valuationTraffic, 0);
                        }
                    }
                }
            }
        }

        // Inserted at index 0 of the bottom container, so it sits above any valuation card already
        // there.
        if (EmptyUtils.isNotEmpty(orderDetail.transportModels)) {
            View includeTraffic = createIncludeTrafficView(orderDetail.transportModels, true);
            bottomTicketLayout.addView(includeTraffic, 0);
        }

        // Air/train orders: every entry but the last is appended to ticketsLayout in list order.
        // The last one goes to the top of the bottom container.
        if (EmptyUtils.isNotEmpty(orderDetail.airTicketFlights)) {
            // Must be cleared before the cards are built, because createTrafficOrderView appends
            // one countdown view per call. Index i in countdownViews then matches index i in
            // airTicketFlights.
            countdownViews.clear();
            if (orderDetail.airTicketFlights.size() > 1) {
                for (int i = 0; i < orderDetail.airTicketFlights.size(); i++) {
                    // The last ticket card is inserted at index 0 and lands above the
                    // include-traffic and valuation cards in the bottom container.
                    if (i == orderDetail.airTicketFlights.size() - 1) {
                        View ticketOrderView = createTrafficOrderView(orderDetail.airTicketFlights.get(i), true);
                        bottomTicketLayout.addView(ticketOrderView, 0);
                    } else {
                        View ticketOrderView = createTrafficOrderView(orderDetail.airTicketFlights.get(i), false);
                        // Appended, not inserted at 0, so these follow any valuation cards already
                        // in ticketsLayout.
                        ticketsLayout.addView(ticketOrderView);
                    }
                }
            } else {
                // A single order is treated as the last one and goes to the bottom container.
                View ticketOrderView = createTrafficOrderView(orderDetail.airTicketFlights.get(0), true);
                bottomTicketLayout.addView(ticketOrderView, 0);
            }
        } else {
            // Without air/train orders the list is still emptied, so refreshCountdown finds
            // nothing left over from an earlier bind.
            countdownViews.clear();
        }

        // The traffic marker shows when any included or priced transport exists. Air/train orders
        // alone do not show it.
        boolean isShowTrafficSymbolLayout = false;
        if (EmptyUtils.isNotEmpty(orderDetail.valuationTrafficModels) || !TextUtils.isEmpty(orderDetail.referenceTrafficInfo) || EmptyUtils.isNotEmpty(orderDetail.transportModels)) {
            setVisibility(R.id.include_traffic_symbol_text, View.VISIBLE);
            isShowTrafficSymbolLayout = true;
        } else {
            setVisibility(R.id.include_traffic_symbol_text, View.GONE);
            isShowTrafficSymbolLayout = false;
        }
        boolean isShowCountDownLayout = false;
        // The order-level countdown shows only for orderStatus "1" or "2", when no bill has been
        // created, and when countDownTimeShow is non-empty. refreshCountdown repeats this exact
        // test.
        if ((TextUtils.equals("1", orderDetail.orderStatus) || TextUtils.equals("2", orderDetail.orderStatus)) && !orderDetail.isOrderBillCreateFlag() && !TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);
            isShowCountDownLayout = true;
        } else {
            setVisibility(R.id.order_pay_countdown, View.GONE);
            isShowCountDownLayout = false;
        }
        // The outer bar holding the countdown, the traffic marker and the buttons is hidden only
        // when all three are absent.
        if (isShowCountDownLayout || isShowTrafficSymbolLayout || hasBtns) {
            setVisibility(R.id.operate_countdown_outer_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.operate_countdown_outer_layout, View.GONE);
        }

        // Runs last, so the detail block is measured after all of its texts have been set for this
        // order.
        setupExpandButton(orderDetail);
    }

    /**
     * Resets the detail block to its full size, measures it on the next layout pass and then
     * collapses it unless the bean is open. The more button's text and the divider are set
     * straight from isOpen. Because the layout pass comes later, the block shows fully for one
     * frame before it collapses.
     */
    private void setupExpandButton(SkOrderDetailBean orderDetail) {
        // 展开全部、收起
        orderDescLayout = (LinearLayout) findViewByIdEfficient(R.id.order_desc_layout);
        // 优化状态切换，默认为收起状态
        orderDescLayout.clearAnimation();
        // clearAnimation stops any expand/collapse still running from the previous item.
        // WRAP_CONTENT plus VISIBLE makes the next layout measure the block's full height rather
        // than a leftover 0 or animated height.
        orderDescLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        orderDescLayout.setVisibility(View.VISIBLE);
        // The height can only be read after layout, so the measurement waits for the next
        // global layout pass. The listener removes itself so it runs once. It then stores the
        // full height and collapses the block to height 0 and GONE unless the order is open.
        orderDescLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener.
                // Without it the block would be re-measured and collapsed on every later layout,
                // including during its own animations.
                orderDescLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // This is the full, uncollapsed height, used as the target of every later expand
                // and collapse. Before the first layout has run it is still 0, so a toggle in that
                // window animates nothing.
                collapsedHeight = orderDescLayout.getHeight();
                // Reads the field rather than the parameter, so a rebind that happens before
                // layout is measured against the order bound most recently.
                if (!DestinationOrderHolder.this.orderDetail.isOpen) {
                    orderDescLayout.getLayoutParams().height = 0;
                    orderDescLayout.setVisibility(View.GONE);
                }
            }
        });
        // The listener is replaced on each bind, so the toggle always acts on this bind's bean and
        // block.
        moreButton = (Button) findViewByIdEfficient(R.id.more_btn);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Passes the parameter bean, which is the same object updateView stored in the
                // field.
                toggleDescription(orderDetail, orderDescLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 优化状态切换，设置扩展按钮状态
        if (orderDetail.isOpen) {
            moreButton.setText("收起");
            setVisibility(R.id.show_all_devider, View.GONE);
        } else {
            moreButton.setText("展开全部");
            setVisibility(R.id.show_all_devider, View.VISIBLE);
        }
    }

    /**
     * 处理点击展开全部、收起操作
     */
    private void toggleDescription(SkOrderDetailBean orderDetail, LinearLayout orderDescLayout) {
        // Decides the direction from isOpen before flipping it. When opening, the block must be
        // made VISIBLE first, or the height animation would run on a GONE view and show nothing.
        if (!orderDetail.isOpen) {
            moreButton.setText("收起");
            orderDescLayout.setVisibility(View.VISIBLE);
            setVisibility(R.id.show_all_devider, View.GONE);
            // Passes no listener, so nothing runs when the animation ends. The final state is set
            // inside applyTransformation.
            expandView(orderDescLayout, collapsedHeight, null);
        } else {
            moreButton.setText("展开全部");
            setVisibility(R.id.show_all_devider, View.VISIBLE);
            collapseView(orderDescLayout, collapsedHeight, null);
        }
        // Flipped on the bean, so the state survives recycling and setupExpandButton restores it
        // on the next bind.
        orderDetail.isOpen = !orderDetail.isOpen;
    }

    /**
     * 收缩View
     */
    private void collapseView(final View view, final int collapsedHeight, Animation.AnimationListener animationListener) {
        // Shrinks the height linearly from collapsedHeight to 0. Example with 300 px: at
        // interpolatedTime 0.5 the height is 300 − 150 = 150.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is set GONE instead of getting height 0. The layout
                // height keeps its last intermediate value until setupExpandButton resets it to
                // WRAP_CONTENT.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = collapsedHeight - (int) (collapsedHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation system that this animation changes the view's
                // bounds, not just its drawing.
                return true;
            }
        };
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        // Both directions run for 300 ms with the default interpolator.
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * 展开View
     */
    private void expandView(final View view, final int collapsedHeight, Animation.AnimationListener animationListener) {
        // Grows the height linearly from 0 to collapsedHeight. Example with 300 px: at 0.25 the
        // height is 75.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets the exact target height, which avoids any rounding shortfall
                // from the int cast.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.VISIBLE);
                    view.getLayoutParams().height = collapsedHeight;
                    view.requestLayout();
                } else {
                    view.getLayoutParams().height = (int) (collapsedHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Handles the more button by id when this holder is registered as its listener. It uses the
     * same toggle as the anonymous listener set in setupExpandButton.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.more_btn) {
            toggleDescription(orderDetail, orderDescLayout);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Builds one priced-transport card showing an outbound row, a return row, or a plain reference
     * text. model.flightType chooses the row: "1" fills the outbound row with every flight, "2"
     * fills the return row, and "3" lets each flight's own flightType decide. When several flights
     * map to the same row, the last one wins.
     */
    private View createValuationTrafficView(final ValuationTrafficInfoBean model, String referenceTrafficInfo, boolean isShowDashLine) {
        // Inflated with a null parent, so the root's layout params are not applied until the
        // caller adds the view to a container.
        View ticketView = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_include_traffic_layout, null);

        LinearLayout outerLayout = (LinearLayout) ticketView.findViewById(R.id.outer_layout);
        // A false flag gives the card the middle-card background. A true flag, used for the last
        // card of a group, removes the background.
        if (!isShowDashLine)
            outerLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ticket_bg_cardmiddle_aircraft_order_rest));
        else outerLayout.setBackground(null);

        // 去程
        ImageView goTrafficIcon = (ImageView) ticketView.findViewById(R.id.go_traffic_icon);
        TextView goStartPlace = (TextView) ticketView.findViewById(R.id.go_start_place);
        TextView goEndPlace = (TextView) ticketView.findViewById(R.id.go_end_place);
        TextView goStartTime = (TextView) ticketView.findViewById(R.id.go_start_time_text);
        TextView goEndTime = (TextView) ticketView.findViewById(R.id.go_end_time_text);
        TextView goDuration = (TextView) ticketView.findViewById(R.id.go_duration_time_text);
        TextView goAirNo = (TextView) ticketView.findViewById(R.id.go_air_no);
        TextView goDurationIntroText = (TextView) ticketView.findViewById(R.id.go_duration_intro_text);
        TextView goDayCountText = (TextView) ticketView.findViewById(R.id.go_day_count_text);

        // 返程
        ImageView backTrafficIcon = (ImageView) ticketView.findViewById(R.id.back_traffic_icon);
        TextView backStartPlace = (TextView) ticketView.findViewById(R.id.back_start_place);
        TextView backEndPlace = (TextView) ticketView.findViewById(R.id.back_end_place);
        TextView backStartTime = (TextView) ticketView.findViewById(R.id.back_start_time_text);
        TextView backEndTime = (TextView) ticketView.findViewById(R.id.back_end_time_text);
        TextView backDuration = (TextView) ticketView.findViewById(R.id.back_duration_time_text);
        TextView backAirNo = (TextView) ticketView.findViewById(R.id.back_air_no);
        TextView backDurationIntroText = (TextView) ticketView.findViewById(R.id.back_duration_intro_text);
        TextView backDayCountText = (TextView) ticketView.findViewById(R.id.back_day_count_text);

        // These two flags record which rows received data and drive the row visibility after the
        // loop.
        boolean hasGo = false;
        boolean hasBack = false;
        if (model != null && EmptyUtils.isNotEmpty(model.airTicketFlights)) {
            for (AirTicketOrderInfo flightInfo : model.airTicketFlights) {
                // Empty entries are skipped and do not set either flag.
                if (EmptyUtils.isEmpty(flightInfo)) continue;
                // Texts default to "" when fields are empty. Icon and duration are set only for
                // transportType "1" (plane) or "2" (train). Any other value leaves the layout's
                // defaults.
                if (TextUtils.equals("1", model.flightType)) {// 去程
                    hasGo = true;
                    goStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                    goEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                    goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                    goAirNo.setText(formatFlightInfo(flightInfo));
                    // Durations for this card are read as seconds through formatSeconds, whatever
                    // the transport type.
                    if (TextUtils.equals("1", model.transportType)) {
                        goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                        goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    } else if (TextUtils.equals("2", model.transportType)) {
                        goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                        goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    }

                    // The shared ID-card icon is added at the end of the flight line for a train
                    // flight that asks for it. Nothing removes it here, but the card is freshly
                    // inflated on each call.
                    if (TextUtils.equals("2", model.transportType) && flightInfo.isShowIdCard()) {
                        goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    // The duration note shows only for a plane whose flightStatus is "1".
                    if (TextUtils.equals("1", model.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        goDurationIntroText.setVisibility(View.VISIBLE);
                    } else {
                        goDurationIntroText.setVisibility(View.GONE);
                    }

                    // Writes the computed day offset back onto the bean, so this call changes the
                    // shared data. The literal "3" is passed as the first argument, where
                    // createTrafficOrderView passes the order's transportType. A positive result
                    // is shown as "+n".
                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) goDayCountText.setText("+" + flightInfo.crossDay);
                    else goDayCountText.setText("");

                } else if (TextUtils.equals("2", model.flightType)) {// 返程
                    hasBack = true;
                    backStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                    backEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                    backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                    backAirNo.setText(formatFlightInfo(flightInfo));
                    if (TextUtils.equals("1", model.transportType)) {
                        backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                        backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    } else if (TextUtils.equals("2", model.transportType)) {
                        backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                        backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                    }

                    if (TextUtils.equals("2", model.transportType) && flightInfo.isShowIdCard()) {
                        backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    if (TextUtils.equals("1", model.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        backDurationIntroText.setVisibility(View.VISIBLE);
                    } else {
                        backDurationIntroText.setVisibility(View.GONE);
                    }

                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) backDayCountText.setText("+" + flightInfo.crossDay);
                    else backDayCountText.setText("");

                } else if (TextUtils.equals("3", model.flightType)) {// 往返：按各航段区分去程、返程
                    // 航段自带的交通类型优先
                    String transportType = !TextUtils.isEmpty(flightInfo._transportType) ? flightInfo._transportType : model.transportType;
                    // In the mixed case the row comes from the flight's own flightType. A flight
                    // whose type is neither "1" nor "2" is ignored and sets no flag.
                    if (TextUtils.equals("1", flightInfo.flightType)) {// 去程
                        hasGo = true;
                        goStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                        goEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                        goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                        goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                        goAirNo.setText(formatFlightInfo(flightInfo));
                        if (TextUtils.equals("1", transportType)) {
                            goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                            goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        } else if (TextUtils.equals("2", transportType)) {
                            goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                            goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        }

                        if (TextUtils.equals("2", transportType) && flightInfo.isShowIdCard()) {
                            goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                        }

                        if (TextUtils.equals("1", transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                            goDurationIntroText.setVisibility(View.VISIBLE);
                        } else {
                            goDurationIntroText.setVisibility(View.GONE);
                        }

                        flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                        if (flightInfo.crossDay > 0) goDayCountText.setText("+" + flightInfo.crossDay);
                        else goDayCountText.setText("");
                    } else if (TextUtils.equals("2", flightInfo.flightType)) {// 返程
                        hasBack = true;
                        backStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                        backEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                        backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                        backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                        backAirNo.setText(formatFlightInfo(flightInfo));
                        if (TextUtils.equals("1", transportType)) {
                            backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                            backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        } else if (TextUtils.equals("2", transportType)) {
                            backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                            backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                        }

                        if (TextUtils.equals("2", transportType) && flightInfo.isShowIdCard()) {
                            backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                        }

                        if (TextUtils.equals("1", transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                            backDurationIntroText.setVisibility(View.VISIBLE);
                        } else {
                            backDurationIntroText.setVisibility(View.GONE);
                        }

                        flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                        if (flightInfo.crossDay > 0) backDayCountText.setText("+" + flightInfo.crossDay);
                        else backDayCountText.setText("");
                    }
                }
            }
        }

        // Rows without data are hidden, so a one-way card shows a single row.
        LinearLayout goLayout = (LinearLayout) ticketView.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) ticketView.findViewById(R.id.ticket_back_layout);
        if (hasGo) goLayout.setVisibility(View.VISIBLE);
        else goLayout.setVisibility(View.GONE);
        if (hasBack) backLayout.setVisibility(View.VISIBLE);
        else backLayout.setVisibility(View.GONE);
        // With no usable flights, the reference text, if any, is the only content. An empty text
        // hides that area too, which leaves an empty card.
        if (!hasGo && !hasBack) {
            goLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(referenceTrafficInfo)) {
                TextView textView = (TextView) ticketView.findViewById(R.id.include_traffic_info_text);
                textView.setText(referenceTrafficInfo);
                ticketView.findViewById(R.id.valuation_traffic_layout).setVisibility(View.VISIBLE);
            } else {
                ticketView.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);
            }
        } else {
            ticketView.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);
        }

        return ticketView;
    }

    /**
     * Builds one included-transport card from a list of entries. Direction and transport type come
     * from each entry, and the flight is the entry's single airTicketFlight. The caller passes a
     * non-empty list, and the for-each would throw NullPointerException on null.
     */
    private View createIncludeTrafficView(List<IncludeTrafficInfoBean> models, boolean isShowDashLine) {
        View ticketView = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_include_traffic_layout, null);

        LinearLayout outerLayout = (LinearLayout) ticketView.findViewById(R.id.outer_layout);
        if (!isShowDashLine)
            outerLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ticket_bg_cardmiddle_aircraft_order_rest));
        else outerLayout.setBackground(null);

        // 去程
        ImageView goTrafficIcon = (ImageView) ticketView.findViewById(R.id.go_traffic_icon);
        TextView goStartPlace = (TextView) ticketView.findViewById(R.id.go_start_place);
        TextView goEndPlace = (TextView) ticketView.findViewById(R.id.go_end_place);
        TextView goStartTime = (TextView) ticketView.findViewById(R.id.go_start_time_text);
        TextView goEndTime = (TextView) ticketView.findViewById(R.id.go_end_time_text);
        TextView goDuration = (TextView) ticketView.findViewById(R.id.go_duration_time_text);
        TextView goAirNo = (TextView) ticketView.findViewById(R.id.go_air_no);
        TextView goDurationIntroText = (TextView) ticketView.findViewById(R.id.go_duration_intro_text);
        TextView goDayCountText = (TextView) ticketView.findViewById(R.id.go_day_count_text);

        // 返程
        ImageView backTrafficIcon = (ImageView) ticketView.findViewById(R.id.back_traffic_icon);
        TextView backStartPlace = (TextView) ticketView.findViewById(R.id.back_start_place);
        TextView backEndPlace = (TextView) ticketView.findViewById(R.id.back_end_place);
        TextView backStartTime = (TextView) ticketView.findViewById(R.id.back_start_time_text);
        TextView backEndTime = (TextView) ticketView.findViewById(R.id.back_end_time_text);
        TextView backDuration = (TextView) ticketView.findViewById(R.id.back_duration_time_text);
        TextView backAirNo = (TextView) ticketView.findViewById(R.id.back_air_no);
        TextView backDurationIntroText = (TextView) ticketView.findViewById(R.id.back_duration_intro_text);
        TextView backDayCountText = (TextView) ticketView.findViewById(R.id.back_day_count_text);

        boolean hasGo = false;
        boolean hasBack = false;
        for (IncludeTrafficInfoBean infoBean : models) {
            // Entries with an empty flight are skipped.
            AirTicketOrderInfo flightInfo = infoBean.airTicketFlight;
            if (EmptyUtils.isEmpty(flightInfo)) continue;
            // Same row-filling rules as the priced card: "1" is outbound, "2" is return, the last
            // entry wins, and durations are read as seconds.
            if (TextUtils.equals("1", infoBean.flightType)) {// 去程
                hasGo = true;
                goStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                goEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                goAirNo.setText(formatFlightInfo(flightInfo));
                if (TextUtils.equals("1", infoBean.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                } else if ((TextUtils.equals("2", infoBean.transportType))) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                }

                if (TextUtils.equals("2", infoBean.transportType) && flightInfo.isShowIdCard()) {
                    goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                }

                if (TextUtils.equals("1", infoBean.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                    goDurationIntroText.setVisibility(View.VISIBLE);
                } else {
                    goDurationIntroText.setVisibility(View.GONE);
                }

                flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                if (flightInfo.crossDay > 0) goDayCountText.setText("+" + flightInfo.crossDay);
                else goDayCountText.setText("");

            } else if (TextUtils.equals("2", infoBean.flightType)) {// 返程
                hasBack = true;
                backStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                backEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                backAirNo.setText(formatFlightInfo(flightInfo));
                if (TextUtils.equals("1", infoBean.transportType)) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                } else if ((TextUtils.equals("2", infoBean.transportType))) {
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatSeconds(flightInfo.needTime) : "");
                }

                if (TextUtils.equals("2", infoBean.transportType) && flightInfo.isShowIdCard()) {
                    backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                }

                if (TextUtils.equals("1", infoBean.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                    backDurationIntroText.setVisibility(View.VISIBLE);
                } else {
                    backDurationIntroText.setVisibility(View.GONE);
                }

                flightInfo.crossDay = TravelDayCalculator.calculateDayOffset("3", flightInfo.needTime, flightInfo.depTime);
                if (flightInfo.crossDay > 0) backDayCountText.setText("+" + flightInfo.crossDay);
                else backDayCountText.setText("");

            }
        }
        // This card never shows the reference-text area.
        ticketView.findViewById(R.id.valuation_traffic_layout).setVisibility(View.GONE);
        LinearLayout goLayout = (LinearLayout) ticketView.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) ticketView.findViewById(R.id.ticket_back_layout);
        if (hasGo) goLayout.setVisibility(View.VISIBLE);
        else goLayout.setVisibility(View.GONE);
        if (hasBack) backLayout.setVisibility(View.VISIBLE);
        else backLayout.setVisibility(View.GONE);

        return ticketView;
    }

    /**
     * Builds one air or train order card with an outbound row, a return row, a pay status, a
     * countdown, insurance entries and per-ticket action buttons. Every call appends the card's
     * countdown view to countdownViews, so call order sets the indices that refreshCountdown uses.
     */
    private View createTrafficOrderView(TrafficOrderInfoBean trafficOrderInfo, boolean isShowDashLine) {
        View ticketView = LayoutInflater.from(getContext()).inflate(R.layout.order_destination_ticket_pay_countdown_layout_template, null);

        LinearLayout outerLayout = (LinearLayout) ticketView.findViewById(R.id.outer_layout);
        if (!isShowDashLine)
            outerLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ticket_bg_cardmiddle_aircraft_order_rest));
        else {
            // 虚线左右边距设为4dp
            ImageView dashLine = (ImageView) ticketView.findViewById(R.id.dash_line);
            // The template may lack a dash_line view, so the margin change is applied only when it
            // exists.
            if (dashLine != null) {
                ((ViewGroup.MarginLayoutParams) dashLine.getLayoutParams()).leftMargin = SizeUtils.dp2px(getContext(), 4);
                ((ViewGroup.MarginLayoutParams) dashLine.getLayoutParams()).rightMargin = SizeUtils.dp2px(getContext(), 4);
            }
            outerLayout.setBackground(null);
        }

        // 去程
        ImageView goTrafficIcon = (ImageView) ticketView.findViewById(R.id.go_traffic_icon);
        TextView goStartPlace = (TextView) ticketView.findViewById(R.id.go_start_place);
        TextView goEndPlace = (TextView) ticketView.findViewById(R.id.go_end_place);
        TextView goStartTime = (TextView) ticketView.findViewById(R.id.go_start_time_text);
        TextView goEndTime = (TextView) ticketView.findViewById(R.id.go_end_time_text);
        TextView goDuration = (TextView) ticketView.findViewById(R.id.go_duration_time_text);
        TextView goPayStatus = (TextView) ticketView.findViewById(R.id.go_trip_pay_status);
        TextView goAirNo = (TextView) ticketView.findViewById(R.id.go_air_no);
        TextView goDurationIntroText = (TextView) ticketView.findViewById(R.id.go_duration_intro_text);
        TextView goDayCountText = (TextView) ticketView.findViewById(R.id.go_day_count_text);

        // 返程
        ImageView backTrafficIcon = (ImageView) ticketView.findViewById(R.id.back_traffic_icon);
        TextView backStartPlace = (TextView) ticketView.findViewById(R.id.back_start_place);
        TextView backEndPlace = (TextView) ticketView.findViewById(R.id.back_end_place);
        TextView backStartTime = (TextView) ticketView.findViewById(R.id.back_start_time_text);
        TextView backEndTime = (TextView) ticketView.findViewById(R.id.back_end_time_text);
        TextView backDuration = (TextView) ticketView.findViewById(R.id.back_duration_time_text);
        TextView backPayStatus = (TextView) ticketView.findViewById(R.id.back_trip_pay_status);
        TextView backAirNo = (TextView) ticketView.findViewById(R.id.back_air_no);
        TextView backDurationIntroText = (TextView) ticketView.findViewById(R.id.back_duration_intro_text);
        TextView backDayCountText = (TextView) ticketView.findViewById(R.id.back_day_count_text);

        // 购票后的倒计时
        TextView countdownText = (TextView) ticketView.findViewById(R.id.time_countdown);

        boolean hasGo = false;
        boolean hasBack = false;
        // With no flights, neither row is filled and both are hidden below, but the countdown,
        // insurance and buttons are still built.
        if (EmptyUtils.isNotEmpty(trafficOrderInfo.airTicketFlights)) {
            for (AirTicketOrderInfo flightInfo : trafficOrderInfo.airTicketFlights) {

                // Direction codes differ by transport. For plane orders ("1"), flightType "0" is
                // outbound and "1" is return. For train orders ("2"), "1" is outbound and "2" is
                // return.
                if ((TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("0", flightInfo.flightType))
                        || (TextUtils.equals("2", trafficOrderInfo.transportType) && TextUtils.equals("1", flightInfo.flightType))) {
                    hasGo = true;

                    goStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                    goEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                    goStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    goEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                    // The status text is the order's status name, the same on both rows.
                    goPayStatus.setText(!TextUtils.isEmpty(trafficOrderInfo.orderStatusName) ? trafficOrderInfo.orderStatusName : "");
                    goAirNo.setText(formatFlightInfo(flightInfo));
                    // Plane durations are 4-digit HHmm strings read by formatHourMinute. Train
                    // durations are minute counts read by formatMinutes.
                    if (TextUtils.equals("1", trafficOrderInfo.transportType)) {// 机票
                        goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatHourMinute(flightInfo.needTime) : "");
                    } else if ((TextUtils.equals("2", trafficOrderInfo.transportType))) {// 车票
                        goDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatMinutes(flightInfo.needTime) : "");
                    }

                    if (TextUtils.equals("2", trafficOrderInfo.transportType) && flightInfo.isShowIdCard()) {
                        goAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    // Users for whom checkPermission returns true never see the status text on
                    // this row.
                    if (UserSession.INSTANCE.checkPermission()) {
                        goPayStatus.setVisibility(View.GONE);
                    } else {
                        goPayStatus.setVisibility(View.VISIBLE);
                        // 预订失败时可点击查看错误信息
                        if (trafficOrderInfo.IsReserveFail()) {
                            // A failed booking gets a reminder icon at the end of the status text,
                            // and the text opens a dialog showing errorLog, or an empty message
                            // when errorLog is empty.
                            addRefundReminderIcon(goPayStatus);
                            goPayStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    showErrorDialog(!TextUtils.isEmpty(trafficOrderInfo.errorLog) ? trafficOrderInfo.errorLog : "");
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                    }

                    if (TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        goDurationIntroText.setVisibility(View.VISIBLE);
                    } else {
                        goDurationIntroText.setVisibility(View.GONE);
                    }

                    // Unlike the other two card builders, this one passes the order's own
                    // transportType to the day-offset calculation.
                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset(trafficOrderInfo.transportType, flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) goDayCountText.setText("+" + flightInfo.crossDay);
                    else goDayCountText.setText("");

                } else if ((TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("1", flightInfo.flightType))
                        || (TextUtils.equals("2", trafficOrderInfo.transportType) && TextUtils.equals("2", flightInfo.flightType))) {
                    hasBack = true;

                    backStartPlace.setText(!TextUtils.isEmpty(flightInfo.depName) ? flightInfo.depName : "");
                    backEndPlace.setText(!TextUtils.isEmpty(flightInfo.arrName) ? flightInfo.arrName : "");
                    backStartTime.setText(!TextUtils.isEmpty(flightInfo.depTime) ? flightInfo.depTime : "");
                    backEndTime.setText(!TextUtils.isEmpty(flightInfo.arrTime) ? flightInfo.arrTime : "");
                    backPayStatus.setText(!TextUtils.isEmpty(trafficOrderInfo.orderStatusName) ? trafficOrderInfo.orderStatusName : "");
                    backAirNo.setText(formatFlightInfo(flightInfo));
                    if (TextUtils.equals("1", trafficOrderInfo.transportType)) {// 机票
                        backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatHourMinute(flightInfo.needTime) : "");
                    } else if ((TextUtils.equals("2", trafficOrderInfo.transportType))) {// 车票
                        backDuration.setText(!TextUtils.isEmpty(flightInfo.needTime) ? formatMinutes(flightInfo.needTime) : "");
                    }

                    if (TextUtils.equals("2", trafficOrderInfo.transportType) && flightInfo.isShowIdCard()) {
                        backAirNo.setCompoundDrawablesWithIntrinsicBounds(null, null, idCardIcon, null);
                    }

                    if (UserSession.INSTANCE.checkPermission()) {
                        backPayStatus.setVisibility(View.GONE);
                    } else {
                        backPayStatus.setVisibility(View.VISIBLE);
                        // 预订失败时可点击查看错误信息
                        if (trafficOrderInfo.IsReserveFail()) {
                            addRefundReminderIcon(backPayStatus);
                            backPayStatus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    showErrorDialog(!TextUtils.isEmpty(trafficOrderInfo.errorLog) ? trafficOrderInfo.errorLog : "");
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }
                    }

                    if (TextUtils.equals("1", trafficOrderInfo.transportType) && TextUtils.equals("1", flightInfo.flightStatus)) {
                        backDurationIntroText.setVisibility(View.VISIBLE);
                    } else {
                        backDurationIntroText.setVisibility(View.GONE);
                    }

                    flightInfo.crossDay = TravelDayCalculator.calculateDayOffset(trafficOrderInfo.transportType, flightInfo.needTime, flightInfo.depTime);
                    if (flightInfo.crossDay > 0) backDayCountText.setText("+" + flightInfo.crossDay);
                    else backDayCountText.setText("");

                }

                // Runs once per flight but only depends on the order, so both icons end up the
                // same. An unknown transport type clears both images with resource 0.
                if (TextUtils.equals("1", trafficOrderInfo.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                } else if (TextUtils.equals("2", trafficOrderInfo.transportType)) {
                    goTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                    backTrafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                } else {
                    goTrafficIcon.setImageResource(0);
                    backTrafficIcon.setImageResource(0);
                }

            }
        }

        // 购票后的倒计时
        if (trafficOrderInfo.isOrderStatusPay() && !TextUtils.isEmpty(trafficOrderInfo.countDownTimeShow)) {
            // Ticket countdowns follow isOrderStatusPay and a non-empty countDownTimeShow, the
            // same test refreshCountdown uses.
            countdownText.setVisibility(View.VISIBLE);
            countdownText.setText(trafficOrderInfo.countDownTimeShow);
        } else {
            countdownText.setVisibility(View.GONE);
        }
        // Added even when hidden, so there is exactly one entry per card and index i keeps
        // matching airTicketFlights index i.
        countdownViews.add(countdownText);

        LinearLayout goLayout = (LinearLayout) ticketView.findViewById(R.id.ticket_go_layout);
        LinearLayout backLayout = (LinearLayout) ticketView.findViewById(R.id.ticket_back_layout);
        if (hasGo) {
            goLayout.setVisibility(View.VISIBLE);
        } else {
            goLayout.setVisibility(View.GONE);
        }
        if (hasBack) {
            backLayout.setVisibility(View.VISIBLE);
            // When both rows exist, the return row's status is hidden, so the status appears only
            // once, on the outbound row.
            if (hasGo) {
                backPayStatus.setVisibility(View.GONE);
            } else {
                backPayStatus.setVisibility(View.VISIBLE);
            }
        } else {
            backLayout.setVisibility(View.GONE);
        }

        LinearLayout insuranceLayout = (LinearLayout) ticketView.findViewById(R.id.insurance_layout);// 保险
        if (EmptyUtils.isNotEmpty(trafficOrderInfo.insurances)) {
            insuranceLayout.setVisibility(View.VISIBLE);// 保险
            // Insurance rows are appended after the existing children only while the layout holds
            // at most one child. Empty insurance entries are skipped.
            if (insuranceLayout.getChildCount() <= 1) {// 保险
                for (InsuranceItemBean insurance : trafficOrderInfo.insurances) {
                    if (EmptyUtils.isNotEmpty(insurance)) {
                        insuranceLayout.addView(createInsuranceItemView(insurance));// 保险
                    }
                }
            } else {// 保险
                insuranceLayout.removeViews(1, insuranceLayout.getChildCount() - 1);// 保险
            }
        } else {
            insuranceLayout.setVisibility(View.GONE);// 保险
        }

        TagFlowLayout tagFlowLayout = (TagFlowLayout) ticketView.findViewById(R.id.tag_flow_layout);
        // Fills the card's own action buttons from menuModels.
        populateMenuButtons(tagFlowLayout, trafficOrderInfo);

        return ticketView;
    }

    /**
     * 保险
     */
    private View createInsuranceItemView(final InsuranceItemBean insurance) {
        // One tappable insurance name that opens the details dialog for that insurance.
        View ticketView = LayoutInflater.from(getContext()).inflate(R.layout.order_traffic_order_detail_baseinfo_insurance_item, null);
        TextView insuranceNameText = (TextView) ticketView.findViewById(R.id.insurance_name);
        insuranceNameText.setText(!TextUtils.isEmpty(insurance.insuranceClass) ? insurance.insuranceClass : "");
        insuranceNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                InsuranceInfoDialog infoDialog = InsuranceInfoDialog.newInstance(insurance);
                // The context must be a BaseActivity, or this cast throws ClassCastException on
                // click. The dialog is shown through its support fragment manager.
                infoDialog.show(((BaseActivity) getContext()).getSupportFragmentManager(), "insurance_info");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return ticketView;
    }

    /**
     * 航班信息
     */
    private String formatFlightInfo(AirTicketOrderInfo flightInfo) {
        // Joins date, carrier plus flight number, and cabin, each followed by " | ", then drops
        // the last two characters. Example: date "MM-dd", company "AB", number "123" and cabin "Y"
        // build "MM-dd | AB123 | Y | ", which becomes "MM-dd | AB123 | Y ". A trailing space is
        // kept.
        String infoStr = "";

        // 日期
        // 格式：“2018-04-18”，在显示时只显示“04-18”；
        String flightDateStr = !TextUtils.isEmpty(flightInfo.flightDate) ? flightInfo.flightDate : "";
        // Values shorter than 10 characters are shown unchanged.
        if (flightDateStr.length() >= 10)
            flightDateStr = flightDateStr.substring(5, 10);
        infoStr += !TextUtils.isEmpty(flightDateStr) ? flightDateStr + " | " : "";
        // 航空公司、航班号
        infoStr += !TextUtils.isEmpty(flightInfo.companyName) ? flightInfo.companyName : "";
        infoStr += !TextUtils.isEmpty(flightInfo.flightNo) ? flightInfo.flightNo : "";
        // A single separator follows company and number together, and only when at least one of
        // them exists.
        infoStr += !TextUtils.isEmpty(flightInfo.companyName) || !TextUtils.isEmpty(flightInfo.flightNo) ? " | " : "";
        // 舱位等级
        infoStr += !TextUtils.isEmpty(flightInfo.cabinName) ? flightInfo.cabinName + " | " : "";
        // 去除最后的连接符"|"
        infoStr = !TextUtils.isEmpty(infoStr) && infoStr.length() > 2 ? infoStr.substring(0, infoStr.length() - 2) : infoStr;
        // When every field is empty the result is "".
        return infoStr;
    }

    /**
     * 时长时分 HHmm
     */
    private String formatHourMinute(String text) {
        // Reads a 4-character HHmm duration. "0230" gives "2h30min", "0045" gives "45min", and
        // "0000" or any other length gives "".
        String duration = "";
        try {
            // Length is checked before the substrings, so substring cannot go out of range. A
            // non-digit value throws inside the try, and whatever was built so far is returned.
            if (!TextUtils.isEmpty(text) && text.length() == 4) {
                StringBuilder minString = new StringBuilder(text);
                String hourStr = minString.substring(0, 2);
                String minuteStr = minString.substring(2, 4);
                // Zero parts are left out, so a whole number of hours shows no "0min".
                duration = Integer.parseInt(hourStr) > 0 ? Integer.parseInt(hourStr) + "h" : "";
                duration = Integer.parseInt(minuteStr) > 0 ? duration + Integer.parseInt(minuteStr) + "min" : duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 时长分钟
     */
    private String formatMinutes(String text) {
        // Reads a total in minutes. "150" gives 2 h and 30 min, so "2h30min". "45" gives "45min"
        // and "0" gives "". Non-numeric input is caught and returns "".
        String duration = "";
        try {
            long needTimeMinutes = Long.parseLong(text);
            long hour = (needTimeMinutes) / 60;
            long minute = (needTimeMinutes) % 60;
            duration = hour > 0 ? hour + "h" : "";
            // A negative total yields a non-positive hour and minute, so the result is "".
            duration = minute > 0 ? duration + minute + "min" : duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 时长秒
     */
    private String formatSeconds(String text) {
        // Reads a total in seconds. "9000" gives 9000/3600 = 2 h and (9000/60) % 60 = 30 min, so
        // "2h30min". Leftover seconds are dropped, so "59" gives "". Non-numeric input is caught
        // and returns "".
        String duration = "";
        try {
            long needTimeSeconds = Long.parseLong(text);
            long hour = (needTimeSeconds) / 60 / 60;
            long minute = (needTimeSeconds) / 60 % 60;
            duration = hour > 0 ? hour + "h" : "";
            duration = minute > 0 ? duration + minute + "min" : duration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 刷新订单及票务的支付倒计时
     */
    public void refreshCountdown() {
        // Re-applies the order-level countdown with the same test updateView uses. Call it only
        // after a bind, because the bean is read without a null check.
        if ((TextUtils.equals("1", orderDetail.orderStatus) || TextUtils.equals("2", orderDetail.orderStatus)) && !orderDetail.isOrderBillCreateFlag() && !TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            setVisibility(R.id.order_pay_countdown, View.VISIBLE);
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);
        } else {
            setVisibility(R.id.order_pay_countdown, View.GONE);
        }

        // Updates each ticket countdown view by position. Position i pairs airTicketFlights index
        // i with countdownViews index i, which holds as long as the list has not changed since the
        // last bind.
        if (orderDetail != null && EmptyUtils.isNotEmpty(countdownViews) && EmptyUtils.isNotEmpty(orderDetail.airTicketFlights)) {
            for (int i = 0; i < orderDetail.airTicketFlights.size(); i++) {
                TrafficOrderInfoBean orderInfoBean = orderDetail.airTicketFlights.get(i);
                // Only the existing views are updated. No card is rebuilt, so a ticket whose
                // countdown should now appear is shown through this same view.
                TextView countdownText = countdownViews.get(i);
                if (orderInfoBean.isOrderStatusPay() && !TextUtils.isEmpty(orderInfoBean.countDownTimeShow)) {
                    countdownText.setVisibility(View.VISIBLE);
                    countdownText.setText(orderInfoBean.countDownTimeShow);
                } else {
                    countdownText.setVisibility(View.GONE);
                }
            }
        }

    }

    private void addRefundReminderIcon(TextView view) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.order_order_comment_reminder_logo);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // first. Without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    private void showErrorDialog(String msg) {
        android.support.v7.app.AlertDialog.Builder abuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        abuilder.setMessage(msg);
        // A null click listener still closes the dialog when the positive button is pressed.
        abuilder.setPositiveButton("确定", null);
        abuilder.show();
    }

/**************************************************************************************************
 *                                     底部操作按钮
 *
 **************************************************************************************************/

    /**
     * 设置底部操作栏按钮
     */
    private boolean populateOperateButtons(LinearLayout operateBtnsLayout, List<HandleBean> operateBtns, final String guid) {
        // Cleared first so a recycled row never keeps the previous order's buttons. An empty list
        // returns false after clearing.
        operateBtnsLayout.removeAllViews();

        boolean isAddedBtns = false;
        if (EmptyUtils.isEmpty(operateBtns)) {
            isAddedBtns = false;
            return isAddedBtns;
        }

        // 操作按钮列表
        for (HandleBean operateBtn : operateBtns) {
            // Each entry gets a freshly inflated button. Entries whose code matches neither known
            // type are inflated but never added.
            final View btnView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_operate_btn_item, null);
            Button button = (Button) btnView.findViewById(R.id.operate_btn);

            // 按钮名称
            button.setText(operateBtn.getName());

            // 区分不同按钮点击事件
            // 取消订单
            if (TextUtils.equals(DestinationOrderOperateType.CANCEL.value(), operateBtn.getCode())) {
                // Cancel works only when the context is DestinationOrderDetailActivity. In any
                // other host the click does nothing.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (getContext() instanceof DestinationOrderDetailActivity) {
                            ((DestinationOrderDetailActivity) getContext()).checkPaymentAndCancel(guid);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Buttons are inserted at index 0, so the bar shows them in reverse list order.
                // Example: [cancel, pay] is shown as pay then cancel.
                operateBtnsLayout.addView(btnView, 0);
                isAddedBtns = true;
            }
            // 订单支付、一起支付
            else if (TextUtils.equals(DestinationOrderOperateType.ORDER_PAYMENT.value(), operateBtn.getCode()) ||
                    TextUtils.equals(DestinationOrderOperateType.MERGE_ONLINE_PAY.value(), operateBtn.getCode())) {
                // Both the plain payment code and the merged payment code open the same wallet
                // page.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("Guid", guid);
                        param.put("type", "10");
                        // The URL is the shared base plus the wallet page, with Guid set to the
                        // order guid and type "10", encoded by CommonUtils.buildQueryString.
                        String queryString = AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(param);
                        NativeRouter.open(queryString, getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                operateBtnsLayout.addView(btnView, 0);
                isAddedBtns = true;
            }


        }
        // True if at least one known button was added. updateView uses it to decide whether the
        // outer bar shows.
        return isAddedBtns;
    }

    /**
     * 设置票务卡片操作按钮
     */
    private void populateMenuButtons(TagFlowLayout operateBtnsLayout, final TrafficOrderInfoBean orderInfo) {
        // Hides the flow layout when menuModels is empty, but still sets an adapter over that
        // list.
        operateBtnsLayout.removeAllViews();
        if (EmptyUtils.isEmpty(orderInfo.menuModels))
            operateBtnsLayout.setVisibility(View.GONE);
        else
            operateBtnsLayout.setVisibility(View.VISIBLE);

        // The TagAdapter builds one button per HandleBean when the flow layout asks for it.
        // Buttons with an unrecognised code are still shown but have no click listener.
        operateBtnsLayout.setAdapter(new TagAdapter<HandleBean>(orderInfo.menuModels) {

            @Override
            public View getView(FlowLayout parent, int position, final HandleBean item) {
                // 操作按钮列表
                final View btnView = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_operate_btn_item, null);
                Button button = (Button) btnView.findViewById(R.id.operate_btn);

                // 按钮名称
                button.setText(item.getName());

                // 区分不同按钮点击事件
                // “确认”操作
                if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_CONFIRM.value()) ||
                        TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_CONFIRM.value())) {
                    // Confirm calls a different activity method for plane and for train. Every
                    // action here does nothing when the ticket guid is empty or the host is not
                    // DestinationOrderDetailActivity.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // A transportType other than "1" or "2" also makes the click do
                            // nothing.
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (TextUtils.equals("1", orderInfo.transportType)) {// 机票
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).confirmOrderAction(orderInfo.guid, orderInfo.orderNo);
                                    }
                                } else if (TextUtils.equals("2", orderInfo.transportType)) {// 车票
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).confirmOrderPayment(orderInfo.guid, orderInfo.orderNo);
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                // “取消”操作
                else if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_CANCEL.value()) ||
                        TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_CANCEL.value())) {
                    // Cancel passes "" as the second argument for both transport types, where
                    // confirm and delete pass the order number.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (TextUtils.equals("1", orderInfo.transportType)) {// 机票
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).cancelOrderAction(orderInfo.guid, "");
                                    }
                                } else if (TextUtils.equals("2", orderInfo.transportType)) {// 车票
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).cancelOrderConfirm(orderInfo.guid, "");
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                // “删除”操作
                else if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_DELETE.value()) ||
                        TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_DELETE.value())) {
                    // Delete goes through deleteOrderDialog for plane orders and straight to
                    // deleteOrderAction for train orders.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (TextUtils.equals("1", orderInfo.transportType)) {// 机票
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).deleteOrderDialog(orderInfo.guid, orderInfo.orderNo);
                                    }
                                } else if (TextUtils.equals("2", orderInfo.transportType)) {// 车票
                                    if (getContext() instanceof DestinationOrderDetailActivity) {
                                        ((DestinationOrderDetailActivity) getContext()).deleteOrderAction(orderInfo.guid, orderInfo.orderNo);
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                // “支付”操作
                else if (TextUtils.equals(item.code, TrafficOrderOperateType.AIR_TICKET_ONLINE_PAY.value()) ||
                        TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_ONLINE_PAY.value())) {
                    // Pay opens the same wallet page as the order-level payment button, with a
                    // type value chosen per transport.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                // 机票支付地址 11, 车票支付地址 12
                                Map<String, String> param = new HashMap<String, String>();
                                param.put("Guid", orderInfo.guid);
                                // For a transportType other than "1" or "2", no type parameter is
                                // added, and the URL carries only Guid.
                                if (TextUtils.equals("1", orderInfo.transportType)) { // 1：机票
                                    param.put("type", "11"); // 11：机票支付
                                } else if (TextUtils.equals("2", orderInfo.transportType)) { // 2：车票
                                    param.put("type", "12"); // 12：车票支付
                                }
                                String queryString = AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(param);
                                NativeRouter.open(queryString, getContext());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                // “上传”操作
                else if (TextUtils.equals(item.code, TrafficOrderOperateType.TRAIN_TICKET_UPLOAD.value())) {
                    // Upload is matched only on the train code and asks the activity to pick an
                    // image for this ticket's guid.
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (getContext() instanceof DestinationOrderDetailActivity) {
                                    ((DestinationOrderDetailActivity) getContext()).pickCertificationImage(orderInfo.guid);
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

                // Returns the button's inflated root, which holds the Button, as the tag view.
                return btnView;
            }
        });
    }

}
