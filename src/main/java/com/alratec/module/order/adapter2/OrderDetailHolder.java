/*
 * Binds one order-detail item into a list row. updateView casts the item to SkOrderDetailBean,
 * fills the order, date, route, source, price and tourist-count texts, and wires a click that
 * opens the route detail. The bean is kept in orderDetail, which updateCountdown reads later to
 * refresh only the payment countdown without a full rebind. A collapsible description section is
 * measured once per holder after its first layout and then hidden. The more button toggles it with
 * a 300 ms height animation that uses the shared contentHeight and expanded fields.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.OrderTouristPriceBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.zzhoujay.richtext.RichTextLoader;

@NBSInstrumented
public class OrderDetailHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> implements View.OnClickListener {

    // -------------------------------------------------------------------------
    // Desc
    // -------------------------------------------------------------------------
    private LinearLayout descLayout;
    private RelativeLayout moreButton;
    private TextView moreText;
    private ImageView moreArrow;

    /**
     * Full height of the description layout, captured on the first global layout pass. Both
     * animations use it as their target or starting height, so it stays 0 until that pass has run.
     */
    private int contentHeight;
    /**
     * Cleared as soon as the layout listener is registered, so each holder measures at most once
     * even though it is rebound for many items.
     */
    private boolean needsMeasure = true;
    /**
     * Kept across rebinds, so a recycled holder keeps its last toggled state and the matching
     * label.
     */
    private boolean expanded;
    /**
     * Latest bound bean; the row click listener and updateCountdown both read this field rather
     * than a captured copy.
     */
    private SkOrderDetailBean orderDetail;

    public OrderDetailHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        /**
         * 2.获取item中的数据，显示在视图（布局文件）中
         */
        orderDetail = (SkOrderDetailBean) itemData;

        // 0.1 订单编号
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(orderDetail.orderCode) ? orderDetail.orderCode : ""));

        // 0.2 下单时间
        setText(R.id.order_time_text, orderDetail.createDate);

        // 1.1 团名字
        setText(R.id.title_text, orderDetail.name);

        // 1.2 出游日期
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(orderDetail.departureDate) ? orderDetail.departureDate : ""));

        // 2.1 来源
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) &&
                TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) {
            // Source is shown only for an ACCOUNT_TYPE_4 master user with a non-empty origin.
            // Every other case writes an empty string so a recycled row does not keep an earlier
            // item's source.
            if (!TextUtils.isEmpty(orderDetail.origin)) {
                setText(R.id.laiyuan_text, "来源：" + orderDetail.origin);
            } else {
                setText(R.id.laiyuan_text, "");
            }
        } else {
            setText(R.id.laiyuan_text, "");
        }

        /**
         * crossSite站点，没有线路详情链接，否则导航。
         * 线路id为空，没有链接;
         */
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) || UserSession.INSTANCE.isCrossSiteArea() || TextUtils.isEmpty(orderDetail.lineGuid)) {
            // No click target for ACCOUNT_TYPE_2, cross-site areas or an empty lineGuid. The
            // listener is cleared explicitly because the row view is reused and would otherwise
            // keep a listener from an earlier item.
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // orderDetail is read when the click happens, so the route opened is the one
                    // from the most recent bind.
                    NativeRouter.open("native://tour/?act=detail&id=" + orderDetail.lineGuid, getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // 3. 动态提醒
        if (!TextUtils.isEmpty(orderDetail.monitorTimeMsg)) {
            // The tip is made visible before loading, and any exception from the rich-text loader
            // is printed and swallowed. In that case the view stays visible with whatever text it
            // already had.
            setVisibility(R.id.pay_tip_text, View.VISIBLE);
            TextView marquee = findViewByIdEfficient(R.id.pay_tip_text);

            RichTextLoader richTextLoader = new RichTextLoader();
            try {
                richTextLoader.load(getContext(), AppConstants.webBaseUrl, marquee, orderDetail.monitorTimeMsg, R.drawable.default_ad);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setVisibility(R.id.pay_tip_text, View.GONE);
        }

        // 5. 人数（成人、儿童、老人）
        if (EmptyUtils.isEmpty(orderDetail.settlementInfo)
                || EmptyUtils.isEmpty(orderDetail.settlementInfo.touristsPrice)) {
            // A null settlementInfo or an empty touristsPrice list shows a literal zero count
            // instead of building the breakdown.
            setText(R.id.person_count_value, "0人");
        } else {
            int adultCount = 0;
            int minorCount = 0;
            int elderCount = 0;


            // Counts are summed by priceType "1", "2" and "3"; entries with any other type or an
            // empty count are skipped. A non-numeric count makes Integer.parseInt throw
            // NumberFormatException, which is not caught here.
            for (OrderTouristPriceBean touristPriceBean : orderDetail.settlementInfo.touristsPrice) {

                if ((!TextUtils.isEmpty(touristPriceBean.count) && TextUtils.equals("1", touristPriceBean.priceType))) {
                    adultCount = adultCount + Integer.parseInt(touristPriceBean.count);
                }

                if ((!TextUtils.isEmpty(touristPriceBean.count) && TextUtils.equals("2", touristPriceBean.priceType))) {
                    minorCount = minorCount + Integer.parseInt(touristPriceBean.count);
                }
                if ((!TextUtils.isEmpty(touristPriceBean.count) && TextUtils.equals("3", touristPriceBean.priceType))) {
                    elderCount = elderCount + Integer.parseInt(touristPriceBean.count);
                }
            }
            String personCountStr = "";

            if (adultCount > 0) {
                personCountStr = personCountStr + "成人 " + adultCount + " 人、";
            }
            if (minorCount > 0) {
                personCountStr = personCountStr + "儿童 " + minorCount + " 人、";
            }

            // The elder part starts on a new line only when all three groups are present. For
            // example, 2 adults, 1 child and 1 elder put adults and children on the first line and
            // elders on the second, while 0 children keeps everything on one line.
            if (elderCount > 0 && adultCount > 0 && minorCount > 0) {
                personCountStr = personCountStr + "\n老人 " + elderCount + " 人、";
            } else if (elderCount > 0) {
                personCountStr = personCountStr +  "老人 " + elderCount + " 人、";
            }

            // Every part ends with the same one-character separator, so dropping the last
            // character removes the trailing one. If all sums are 0, the string stays empty and
            // the row shows blank rather than the zero label.
            if(personCountStr.length() > 0) {
                personCountStr = personCountStr.substring(0, personCountStr.length() - 1);
            }

            setText(R.id.person_count_value, personCountStr);
        }

        // 6. 支付状态
        setText(R.id.pay_status_text, orderDetail.orderStateName);

        setText(R.id.order_price_label, "订单金额：");
        // 7. 价格
        ImageView iv = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), iv, orderDetail.lineImgURL);

        // ACCOUNT_TYPE_2 sees the supplier amount and the buyer line; every other account sees the
        // settlement amount with the buyer line hidden. A missing amount shows "0" in both cases.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.order_price_text, !TextUtils.isEmpty(orderDetail.amountSupplier) ? orderDetail.amountSupplier : "0");

            setText(R.id.buyer_name_text, "分销商：" + (!TextUtils.isEmpty(orderDetail.buyerName) ? orderDetail.buyerName : ""));
            findViewByIdEfficient(R.id.buyer_name_text).setVisibility(View.VISIBLE);

        } else {
            setText(R.id.order_price_text, !TextUtils.isEmpty(orderDetail.amountSettlement) ? orderDetail.amountSettlement : "0");
            findViewByIdEfficient(R.id.buyer_name_text).setVisibility(View.GONE);

        }

        /// desc
        setText(R.id.tcbh_text, "团次编号：" + (!TextUtils.isEmpty(orderDetail.groupCode) ? orderDetail.groupCode : ""));
        setText(R.id.xlbh_text, "线路编号：" + (!TextUtils.isEmpty(orderDetail.lineCode) ? orderDetail.lineCode : ""));
        setText(R.id.cyrs_text, "出游人数：" + (!TextUtils.isEmpty(orderDetail.manCount) ? orderDetail.manCount : ""));

        setText(R.id.yjdh_text, "应急电话：" + (!TextUtils.isEmpty(orderDetail.emergencyPhone) ? orderDetail.emergencyPhone : ""));
        setText(R.id.ftrq_text, "发团日期：" + (!TextUtils.isEmpty(orderDetail.departureDate) ? orderDetail.departureDate : ""));
        setText(R.id.htrq_text, "回团日期：" + (!TextUtils.isEmpty(orderDetail.returnDate) ? orderDetail.returnDate : ""));
        setText(R.id.xcts_text, "行程天数：" + (!TextUtils.isEmpty(orderDetail.journeyDays) ? orderDetail.journeyDays : ""));
        setText(R.id.zwbh_text, "座位编号：" + (!TextUtils.isEmpty(orderDetail.seats) ? orderDetail.seats : ""));

        // Same visibility rule as updateCountdown, so a bind and a later countdown refresh agree.
        if (!TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            setVisibility(R.id.countdown_outer_layout, View.VISIBLE);
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);
        } else {
            setVisibility(R.id.countdown_outer_layout, View.GONE);
        }

        // Called last so that the first layout pass, which the measure listener waits for, already
        // contains this item's description texts.
        initDescSection();
    }

    // -------------------------------------------------------------------------
    // Desc

    private void initDescSection() {
        // Measures the section on the first bind only, and then reattaches the toggle button and
        // its label on every bind.
        descLayout = findViewByIdEfficient(R.id.order_desc_layout);
        if (needsMeasure) {
            descLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the height is captured once, from the
                    // first layout.
                    descLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // Read while the section is still visible at its natural size; this value
                    // becomes contentHeight for every later expand and collapse.
                    contentHeight = descLayout.getHeight();

                    ViewGroup.LayoutParams layoutParams = descLayout.getLayoutParams();
                    // The height is zeroed so a later expand grows from 0, and the section is then
                    // hidden. It therefore always starts collapsed, whatever expanded holds.
                    layoutParams.height = 0;
                    descLayout.setVisibility(View.GONE);
                }
            });

            needsMeasure = false;
        }

        moreButton = findViewByIdEfficient(R.id.more_btn);
        moreText = findViewByIdEfficient(R.id.more_text);
        moreArrow = findViewByIdEfficient(R.id.more_arrow_image);

        // A new listener replaces the previous one on each bind, so there is only ever one toggle
        // handler on the button.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                toggleDesc(moreText, moreArrow, descLayout);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The label follows the stored expanded flag, not the section's actual visibility.
        if (expanded) {
            moreText.setText("收起");
        } else {
            moreText.setText("展开全部");
        }
    }

    private void toggleDesc(TextView text, ImageView imageView, LinearLayout layout) {
        // The section is made visible before the expand animation starts so its frames are drawn.
        // Collapse leaves hiding to the last animation frame, and the flag flips only after the
        // animation has been started.
        if (!expanded) {
            text.setText("收起");

            layout.setVisibility(View.VISIBLE);
            expand(layout, contentHeight, null);

        } else {
            text.setText("展开全部");

            collapse(layout, contentHeight, null);
        }
        expanded = !expanded;
    }

    // animation

    private void collapse(final View view, final int height, Animation.AnimationListener animationListener) {
        // Height shrinks linearly. With height 200 at interpolatedTime 0.25, it becomes 200 - 50 =
        // 150. The final frame hides the view instead of writing a zero height.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that each frame changes layout
                // bounds, which the per-frame requestLayout relies on.
                return true;
            }
        };

        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        // Both animations use the same 300 ms duration.
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    private void expand(final View view, final int height, Animation.AnimationListener animationListener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame writes the exact full height, because the cast in the other
                // branch truncates intermediate values.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.VISIBLE);
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                } else {
                    // For example, with contentHeight 200 the height at the halfway point is 100;
                    // at the end it is set to the full 200.
                    view.getLayoutParams().height = (int) (height * interpolatedTime);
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


    // -------------------------------------------------------------------------
    // 倒计

    @Override
    public void onClick(View view) {
        // Runs only for views that register this holder itself as their listener; the only id
        // handled is more_btn, which leads to the same toggle as the button's own listener.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int i = view.getId();
        if (i == R.id.more_btn) {
            toggleDesc(moreText, moreArrow, descLayout);

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Needs a prior updateView, because orderDetail is null before the first bind. Callers can
     * change countDownTimeShow on the bean and call this to refresh only the countdown row.
     */
    public void updateCountdown() {
        if (!TextUtils.isEmpty(orderDetail.countDownTimeShow)) {
            setVisibility(R.id.countdown_outer_layout, View.VISIBLE);
            setText(R.id.order_pay_countdown, orderDetail.countDownTimeShow);

        } else {
            setVisibility(R.id.countdown_outer_layout, View.GONE);
        }
    }
}
