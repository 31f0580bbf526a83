/*
 * Binds one tour-group order into a recycled list row: updateView fills text, visibility, the
 * image and the row click route from a TouristDetailBean, then initMoreView wires an expandable
 * detail section. The holder keeps per-instance state (expanded flag, measured height, one-time
 * layout hook) that survives rebinding, so a reused row keeps its expanded label state. Clicks on
 * the more button go through onClick to toggleDescription, which measures the section and runs the
 * expand or collapse height animation.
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
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.TouristCountBean;
import com.alratec.module.order.bean.TouristDetailBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

@NBSInstrumented
public class TouristOrderViewHolder extends EfficientViewHolder<TouristDetailBean> implements View.OnClickListener {

    /**
     * Full content height of the detail section, first taken at the first layout pass and
     * re-measured on every expand; collapse animates down from this value.
     */
    private int collapsedHeight;
    /**
     * Whether the detail section is open; it flips after each toggle and picks the more-button
     * label on rebind.
     */
    private boolean expanded;
    private LinearLayout descLayout;
    /**
     * Lets initMoreView register the global layout hook only once per holder, not on each bind.
     */
    private boolean needsLayoutListener = true;
    private RelativeLayout moreButton;
    private TextView moreText;
    private ImageView moreArrow;

    public TouristOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final TouristDetailBean detail) {
        // Each labelled field falls back to an empty value after the label, so a missing field
        // never shows the text "null".
        setText(R.id.order_id_text, "团次编号：" + (!TextUtils.isEmpty(detail.groupCode) ? detail.groupCode : ""));
        setText(R.id.order_time_text, detail.createDate);
        setText(R.id.title_text, detail.name);
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(detail.departureDate) ? detail.departureDate : ""));

        //线路来源
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) {
            // The source line is shown only for master users of account type 4; every other case
            // clears it, because a recycled row may still hold an earlier value.
            if (!TextUtils.isEmpty(detail.origin)) {
                setText(R.id.laiyuan_text, "来源：" + detail.origin);
            } else {
                setText(R.id.laiyuan_text, "");
            }
        } else {
            setText(R.id.laiyuan_text, "");
        }

        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)
                || UserSession.INSTANCE.isCrossSiteArea() || TextUtils.isEmpty(detail.lineGuid)) {
            // Clearing the listener matters for recycled rows: without it a row that may not open
            // details would keep the previous item's click handler.
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The product type sent to the route is "2" when isRoute is "1" and "1"
                    // otherwise.
                    NativeRouter.open("native://tour/?act=detail&id=" + detail.lineGuid + "&productType=" + (TextUtils.equals("1", detail.isRoute) ? "2" : "1"),
                            getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        //出行人数统计
        if (EmptyUtils.isNotEmpty(detail.tourists_Items)) {
            // Running totals per touristsType: "1" goes to cr, "2" to etr and "3" to lr; other
            // types and empty counts are skipped, and a non-numeric count makes Integer.parseInt
            // throw NumberFormatException.
            int cr = 0;
            int etr = 0;
            int lr = 0;
            for (TouristCountBean bean : detail.tourists_Items) {
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("1", (bean.touristsType))) {
                    cr += Integer.parseInt(bean.count);
                }
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("2", (bean.touristsType))) {
                    etr += Integer.parseInt(bean.count);
                }
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("3", (bean.touristsType))) {
                    lr += Integer.parseInt(bean.count);
                }
            }

            String countRenLabel = "";

            if (cr > 0) {
                countRenLabel += "成人 " + cr + " 人、";
            }
            if (etr > 0) {
                countRenLabel += "儿童 " + etr + " 人、";
            }
            // The third group starts a new line only when all three totals are positive; for
            // counts 2, 1 and 1 the label becomes the adult part, the child part, a line break,
            // then the elderly part.
            if (lr > 0 && cr > 0 && etr > 0) {
                countRenLabel += "\n老人 " + lr + " 人、";
            } else if (lr > 0) {
                countRenLabel += "老人 " + lr + " 人、";
            }
            // Every part ends with the same separator, so dropping the final character removes
            // only the trailing one; when the list holds only zero or empty counts the label stays
            // empty instead of showing the "0人" fallback.
            if (countRenLabel.length() > 0) {
                countRenLabel = countRenLabel.substring(0, countRenLabel.length() - 1);
            }

            setText(R.id.person_count_value, countRenLabel);
        } else {
            setText(R.id.person_count_value, "0人");
        }
        //状态、订单
        setText(R.id.pay_status_text, detail.orderStatusName);
        setText(R.id.order_price_label, "订单金额：");
        setText(R.id.order_price_text, !TextUtils.isEmpty(detail.amountSales) ? detail.amountSales : "0");

        ImageView imageView = findViewByIdEfficient(R.id.image);
        ImageLoader.getInstance().displayUrl(getContext(), imageView, detail.lineImgURL);


        setText(R.id.xlbh_text, "线路编号：" + (!TextUtils.isEmpty(detail.lineCode) ? detail.lineCode : ""));
        setText(R.id.cyrs_text, "出游人数：" + (!TextUtils.isEmpty(detail.manCount) ? detail.manCount : ""));
        setText(R.id.yjdh_text, "应急电话：" + (!TextUtils.isEmpty(detail.emergencyPhone) ? detail.emergencyPhone : ""));
        setText(R.id.ftrq_text, "发团日期：" + (!TextUtils.isEmpty(detail.departureDate) ? detail.departureDate : ""));
        setText(R.id.htrq_text, "回团日期：" + (!TextUtils.isEmpty(detail.returnDate) ? detail.returnDate : ""));
        setText(R.id.xcts_text, "行程天数：" + (!TextUtils.isEmpty(detail.journeyDays) ? detail.journeyDays : ""));
        if (TextUtils.equals("1", detail.isRoute)) {
            setVisibility(R.id.jbr_layout, View.VISIBLE);
            setVisibility(R.id.zwbh_layout, View.GONE);
            setText(R.id.jbr_text, "经办人：" + (!TextUtils.isEmpty(detail.operator_name) ? detail.operator_name : ""));
            setText(R.id.jbr_tel_text, "经办人电话：" + (!TextUtils.isEmpty(detail.operator_phone) ? detail.operator_phone : ""));
        } else {
            setVisibility(R.id.jbr_layout, View.GONE);
            setVisibility(R.id.zwbh_layout, View.VISIBLE);
            setText(R.id.zwbh_text, "座位编号：" + (!TextUtils.isEmpty(detail.seats) ? detail.seats : ""));
        }

        // Runs last so the more button and its label are rebound on every updateView.
        initMoreView();
    }

    private void initMoreView() {
        descLayout = findViewByIdEfficient(R.id.order_desc_layout);
        // The hook fires once after the first layout: it removes itself, records the laid-out
        // height, sets the height param to 0 and hides the section, so the row starts collapsed.
        if (needsLayoutListener) {
            ViewTreeObserver vto = descLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    descLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    collapsedHeight = descLayout.getHeight();
                    ViewGroup.LayoutParams layoutParams = descLayout.getLayoutParams();
                    layoutParams.height = 0;
                    descLayout.setVisibility(View.GONE);
                }
            });
            needsLayoutListener = false;
        }

        moreButton = findViewByIdEfficient(R.id.more_btn);
        moreText = findViewByIdEfficient(R.id.more_text);
        moreArrow = findViewByIdEfficient(R.id.more_arrow_image);
        // Set again on each bind; onClick dispatches by view id.
        moreButton.setOnClickListener(this);

        // The label follows the expanded flag, which belongs to the holder rather than to the
        // bound item.
        if (expanded) {
            moreText.setText("收起");
        } else {
            moreText.setText("展开全部");
        }
    }

    @Override
    public void onClick(View view) {
        // The instrumentation enter and exit calls wrap all click handling, including clicks on
        // views other than the more button.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.more_btn) {
            toggleDescription(moreText, moreArrow, descLayout);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void toggleDescription(TextView moreText, ImageView moreArrow, LinearLayout descLayout) {
        if (!expanded) {
            moreText.setText("收起");
            descLayout.setVisibility(View.VISIBLE);
            // The section may have a height param of 0 at this point, so it is measured with its
            // current width as an exact width and an unspecified height to get its full content
            // height before animating.
            descLayout.measure(View.MeasureSpec.makeMeasureSpec(descLayout.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            collapsedHeight = descLayout.getMeasuredHeight();
            expand(descLayout, collapsedHeight, null);
        } else {
            moreText.setText("展开全部");
            collapse(descLayout, collapsedHeight, null);
        }
        // The flag flips after the animation starts, so the checks above see the state from before
        // the click.
        expanded = !expanded;
    }

    private void collapse(final View view, final int height, Animation.AnimationListener listener) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the section is hidden; its height param keeps the value from
                // the last earlier frame, and expand resets it on the next open.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Height shrinks in step with time: with height 200, the frame at 0.5 sets
                    // 100.
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change while
                // it runs.
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        // Both animations last 300 ms; the listener argument is optional and only attached when it
        // is not null.
        anim.setDuration(300);
        view.startAnimation(anim);
    }


    private void expand(final View view, final int height, Animation.AnimationListener listener) {
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame writes the exact target height, since the earlier frames'
                // truncated products can stop short of it.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.VISIBLE);
                    view.getLayoutParams().height = height;
                    view.requestLayout();
                } else {
                    // Height grows in step with time: with height 200, the frame at 0.25 sets 50;
                    // requestLayout makes the new param take effect on the next pass.
                    view.getLayoutParams().height = (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }
        anim.setDuration(300);
        view.startAnimation(anim);
    }

}
