/*
 * Binds a tourist-title item in an order detail list. It shows the booking contact with a
 * tap-to-dial button and fills a container with one freshly inflated row per tourist. A header
 * arrow toggles that container. Each row hides its empty name, phone, pickup and status parts, and
 * may show an underlined link that opens a withdraw detail dialog. Checks on the hosting activity
 * decide whether the arrow is shown and whether status parts appear. The expanded flag is shared
 * between binds and the toggle, while collapse and expand animate a view's height over 300 ms.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.DestinationOrderDetailActivity;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.TouristBean;
import com.alratec.module.order.bean.TouristTitleBean;
import com.alratec.module.order.bean.WithdrawPriceBean;
import com.alratec.module.order.dialog.WithdrawInfoDialog;

public class TouristInfoHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    private int index;
    /**
     * expanded starts false, so the first arrow tap shows the list and then flips the flag to
     * true.
     */
    private boolean enabled = true, expanded;
    private ImageView arrowIcon;
    private LinearLayout touristListLayout;

    public TouristInfoHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        // The adapter must hand this holder a TouristTitleBean; any other ItemData throws
        // ClassCastException here.
        final TouristTitleBean titleBean = (TouristTitleBean) itemData;
        // Null or empty contact fields are written as an empty string, so a recycled view does not
        // keep the previous item's text.
        setText(R.id.booking_person_text, !TextUtils.isEmpty(titleBean.linkMan) ? titleBean.linkMan : "");
        setText(R.id.contact_phone_text, !TextUtils.isEmpty(titleBean.linkPhone) ? titleBean.linkPhone : "");
        ImageView callBtn = (ImageView) findViewByIdEfficient(R.id.call_btn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit instrumentation calls bracket the handler body; new click
                // logic belongs between them.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dialing happens only with a non-empty number, and any exception from
                // PhoneUtils.dial is printed and not rethrown.
                if (!TextUtils.isEmpty(titleBean.linkPhone)) {
                    try {
                        PhoneUtils.dial(getContext(), titleBean.linkPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        arrowIcon = (ImageView) findViewByIdEfficient(R.id.icon_arrow);
        touristListLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_list_layout);
        // Holder views are reused across binds, so old tourist rows are cleared first; without
        // this, rows from earlier items would pile up.
        touristListLayout.removeAllViews();
        // A null list throws here, and an empty list leaves the container with no rows.
        for (int i = 0; i < titleBean.list.size(); i++) {
            TouristBean bean = titleBean.list.get(i);
            // Index 0 is built with needDivider false and every later index with true, e.g. three
            // tourists give dividers above rows 2 and 3 only.
            if (i == 0) {
                touristListLayout.addView(createTouristItemView(bean, false));
            } else {
                touristListLayout.addView(createTouristItemView(bean, true));
            }
        }
        findViewByIdEfficient(R.id.arrow_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The toggle acts on the arrow and container found in the latest bind, and on the
                // holder-wide expanded flag.
                toggleTouristList(arrowIcon,touristListLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //商品类订单隐藏下拉按钮
        if(getContext() instanceof DestinationOrderDetailActivity){
            // Visibility is set in every branch because the view is recycled and may still carry
            // the state from a previous item.
            if(EmptyUtils.isNotEmpty(((DestinationOrderDetailActivity) getContext()).getOrderDetail())){
                if(((DestinationOrderDetailActivity) getContext()).getOrderDetail().IsCommodity()){
                    setVisibility(R.id.arrow_layout,View.GONE);
                }else{
                    setVisibility(R.id.arrow_layout,View.VISIBLE);
                }
            }else{
                setVisibility(R.id.arrow_layout,View.VISIBLE);
            }
        }else{
            setVisibility(R.id.arrow_layout,View.VISIBLE);
        }


    }


    /**
     * Inflates one detached tourist row with a null parent, so the row's root layout params are
     * not applied, and fills it from bean.
     */
    private View createTouristItemView(final TouristBean bean, boolean needDivider) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_traffic_order_detail_tourist_list_layout, null);
        ImageView dividerLine = view.findViewById(R.id.divider_line);
        LinearLayout nameLayout = view.findViewById(R.id.tourist_name_layout);
        TextView nameText = view.findViewById(R.id.tourist_name_text);
        LinearLayout phoneLayout = view.findViewById(R.id.phone_layout);
        TextView phoneText = view.findViewById(R.id.phone_text);
        // Name and phone parts are only ever hidden, never re-shown, which works because each row
        // is freshly inflated with its default visibility.
        if(EmptyUtils.isNotEmpty(bean.name)){
            nameText.setText(bean.name);
        }else{
            nameLayout.setVisibility(View.GONE);
        }
        if(EmptyUtils.isNotEmpty(bean.phone)){
            phoneText.setText(bean.phone);
        }else{
            phoneLayout.setVisibility(View.GONE);
        }
        //隐藏机票和火车票号
        View airTktNoLayout=view.findViewById(R.id.air_ticket_no_layout);
        airTktNoLayout.setVisibility(View.GONE);
        View trainTktNoLayout=view.findViewById(R.id.train_ticket_no_layout);
        trainTktNoLayout.setVisibility(View.GONE);
        LinearLayout goBackLayout = view.findViewById(R.id.go_back_traffic_layout);
        TextView goBackText = view.findViewById(R.id.go_back_traffic_text);
        LinearLayout statusLayout = view.findViewById(R.id.status_layout);
        TextView statusText = view.findViewById(R.id.status_text);
        //第一项不显示分割线
        if(needDivider){
            dividerLine.setVisibility(View.VISIBLE);
        }else{
            dividerLine.setVisibility(View.GONE);
        }
        // Both legs empty hides the pickup block. Otherwise each non-empty leg gets its own fixed
        // prefix, and two present legs are joined by a newline, e.g. go A and back B give two
        // lines.
        if (TextUtils.isEmpty(bean.pickSiteNameGo) && TextUtils.isEmpty(bean.pickSiteNameBack)) {
            goBackLayout.setVisibility(View.GONE);
        } else {
            goBackLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(bean.pickSiteNameGo) && !TextUtils.isEmpty(bean.pickSiteNameBack)) {
                goBackText.setText("\u53bb\uff1a" + bean.pickSiteNameGo + "\n\u56de\uff1a" + bean.pickSiteNameBack);
            } else if (!TextUtils.isEmpty(bean.pickSiteNameGo) && TextUtils.isEmpty(bean.pickSiteNameBack)) {
                goBackText.setText("\u53bb\uff1a" + bean.pickSiteNameGo);
            } else if (TextUtils.isEmpty(bean.pickSiteNameGo) && !TextUtils.isEmpty(bean.pickSiteNameBack)) {
                goBackText.setText("\u56de\uff1a" + bean.pickSiteNameBack);
            }
        }
        // The status block is considered only when there is a status name or a price-detail bean;
        // otherwise it is hidden.
        if (!TextUtils.isEmpty(bean.orderStatusName) || EmptyUtils.isNotEmpty(bean.ruleDetailPrice)) {
            //订单为退单或取消状态时不显示状态信息
            if (getContext() instanceof DestinationOrderDetailActivity && (
                    TextUtils.equals(SkOrderDetailBean.ORDER_STATUS_TYPE.WITHDRAW_STATUS.value(), ((DestinationOrderDetailActivity) getContext()).getOrderDetail().orderStatus)
                            || TextUtils.equals(SkOrderDetailBean.ORDER_STATUS_TYPE.CANCEL_STATUS.value(), ((DestinationOrderDetailActivity) getContext()).getOrderDetail().orderStatus))) {
                statusLayout.setVisibility(View.GONE);
            } else {
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText(!TextUtils.isEmpty(bean.orderStatusName) ? bean.orderStatusName : "");
                TextView backDetail = view.findViewById(R.id.back_detail);
                //没有非零费用明细且没有退票原因时不显示明细
                if (UserSession.INSTANCE.checkPermission() || (!EmptyUtils.isNotEmpty(bean.ruleDetailPrice)
                        || (TextUtils.isEmpty(bean.ruleDetailPrice.lineRule) || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.ruleDetailPrice.lineRule)))
                        && (TextUtils.isEmpty(bean.ruleDetailPrice.lossFeePickSiteNameBack) || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.ruleDetailPrice.lossFeePickSiteNameBack)))
                        && (TextUtils.isEmpty(bean.ruleDetailPrice.pickSiteNameBackRule) || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.ruleDetailPrice.pickSiteNameBackRule)))
                        && (TextUtils.isEmpty(bean.ruleDetailPrice.lossFeePickSiteNameGo) || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.ruleDetailPrice.lossFeePickSiteNameGo)))
                        && (TextUtils.isEmpty(bean.ruleDetailPrice.pickSiteNameGoRule) || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.ruleDetailPrice.pickSiteNameGoRule)))
                        && (TextUtils.isEmpty(bean.ruleDetailPrice.lossFeeRoute) || TextUtils.equals("0.00", CommonUtils.formatTwoDecimals(bean.ruleDetailPrice.lossFeeRoute))))
                        && TextUtils.isEmpty(bean.refundTicketCauseName)) {
                    // The link is hidden when checkPermission() is true. It is also hidden when
                    // there is no refund cause and either there is no price bean or all six fee
                    // strings are empty or format to "0.00". Because && binds tighter than ||, the
                    // refund-cause test joins the fee tests, not the permission test. E.g. all
                    // fees "0.00" with no cause hides the link, while lossFeeRoute "12.50" shows
                    // it.
                    backDetail.setVisibility(View.GONE);
                } else {
                    // When only a refund cause exists, an empty WithdrawPriceBean is created and
                    // stored on the tourist bean so the dialog receives a bean. The cause is
                    // copied into it in both branches.
                    if (EmptyUtils.isEmpty(bean.ruleDetailPrice)) {
                        bean.ruleDetailPrice = new WithdrawPriceBean();
                        bean.ruleDetailPrice.__refundTicketCauseName = !TextUtils.isEmpty(bean.refundTicketCauseName) ? bean.refundTicketCauseName : "";
                    } else {
                        bean.ruleDetailPrice.__refundTicketCauseName = !TextUtils.isEmpty(bean.refundTicketCauseName) ? bean.refundTicketCauseName : "";
                    }
                    backDetail.setVisibility(View.VISIBLE);
                    // setFlags replaces every paint flag with the underline, so anti-aliasing is
                    // turned back on right after.
                    backDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    backDetail.getPaint().setAntiAlias(true);
                    backDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The context is cast to BaseActivity to reach its fragment manager.
                            // The dialog reads bean.ruleDetailPrice at click time, including the
                            // cause copied in above.
                            WithdrawInfoDialog.newInstance(bean.ruleDetailPrice).show(((BaseActivity) getContext()).getSupportFragmentManager(), "back_detail");
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        } else {
            statusLayout.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Chooses between showing the list with an up arrow and hiding it with a down arrow based on
     * expanded, then inverts the flag so the next tap does the opposite.
     */
    private void toggleTouristList(ImageView arrowIcon, final LinearLayout touristListLayout) {
        if (!expanded) {
            arrowIcon.setImageResource(R.drawable.icon_arrow_up_lightgray);
            touristListLayout.setVisibility(View.VISIBLE);
        } else {
            arrowIcon.setImageResource(R.drawable.icon_arrow_down_lightgray);
            touristListLayout.setVisibility(View.GONE);
        }
        expanded = !expanded;
    }


    /**
     * Shrinks targetView by rewriting its layout height each frame as initialHeight -
     * initialHeight × t, e.g. initialHeight 200 at t 0.25 gives 150. On the final frame the view
     * becomes GONE instead of getting height 0. willChangeBounds returning true tells the
     * framework the bounds change. The animation runs for 300 ms, and the listener is optional.
     */
    private void collapse(final View targetView, final int initialHeight, Animation.AnimationListener listener) {
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    targetView.setVisibility(View.GONE);
                } else {
                    targetView.getLayoutParams().height =
                            initialHeight - (int) (initialHeight * interpolatedTime);
                    targetView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);
        targetView.startAnimation(animation);
    }

    /**
     * Mirrors collapse with height = finalHeight × t, e.g. 200 at t 0.5 gives 100. The final frame
     * sets VISIBLE instead of writing a height, and the listener is again optional.
     */
    private void expand(final View targetView, final int finalHeight, Animation.AnimationListener listener) {
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    targetView.setVisibility(View.VISIBLE);
                } else {
                    targetView.getLayoutParams().height = (int) (finalHeight * interpolatedTime);
                    targetView.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);
        targetView.startAnimation(animation);
    }
}
