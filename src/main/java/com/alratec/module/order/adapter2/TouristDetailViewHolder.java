/*
 * Fills one row of an order list from a TouristDetailBean and lets the user expand or collapse the
 * row's description block with an animation. updateView writes the header, traveller counts,
 * price, team details and ticket cards, then calls bindMoreButton. On the first layout after a
 * bind, a one-shot layout listener measures the description, then collapses and hides it. Taps on
 * the more button go through onClick to toggleExpand, which animates between 0 and the measured
 * height. The expanded flag, the measured height and the bound item are kept on the holder and
 * reset when it is rebound to a different item.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.alratec.module.order.bean.TouristOrderTrafficBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * 描述:旅客详情页面的viewhoder
 */
@NBSInstrumented
public class TouristDetailViewHolder extends EfficientViewHolder<TouristDetailBean> implements View.OnClickListener {
    /**
     * Fetched again on every bind in bindMoreButton; onClick passes it to toggleExpand.
     */
    private LinearLayout descLayout;
    /**
     * Stays true only until a bind registers the global layout listener, so the
     * measure-then-collapse step runs once per bound item and not on every rebind.
     */
    private boolean needsLayoutListener = true;
    /**
     * The description's natural height in pixels, stored by the layout listener before the block
     * is collapsed. Both animations use it as their full height, so it must be measured before the
     * first tap gives a sensible target.
     */
    private int collapsedHeight;
    /**
     * Whether the description is open. It decides which animation the next tap runs and which
     * label bindMoreButton restores.
     */
    private boolean expanded;
    private ImageView moreArrow;
    private RelativeLayout moreButton;
    private TextView moreText;
    /**
     * The total head count shown on the ticket cards. It defaults to "0" and is set from manCount
     * early in updateView, before the ticket views that read it are built.
     */
    private String personCount = "0";
    /**
     * The bean bound last time. updateView compares it by reference to tell a new item from a
     * rebind of the same object.
     */
    private TouristDetailBean boundItem;

    public TouristDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final TouristDetailBean itemData) {
        setText(R.id.order_id_text, "团次编号：" + (!TextUtils.isEmpty(itemData.groupCode) ?
                itemData.groupCode : ""));
        setText(R.id.order_time_text, itemData.createDate);
        setText(R.id.title_text, itemData.name);
        setText(R.id.time_text, "出发日期：" + (!TextUtils.isEmpty(itemData.departureDate) ?
                itemData.departureDate : ""));
        this.personCount = !TextUtils.isEmpty(itemData.manCount) ? itemData.manCount : "0";
        // The origin line has text only when the account type is type 4 and the user type is
        // master. In every other case it is blanked, so a recycled row never keeps an earlier
        // item's origin.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) && TextUtils
                .equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) {
            if (!TextUtils.isEmpty(itemData.origin)) {
                setText(R.id.laiyuan_text, "来源：" + itemData.origin);
            } else {
                setText(R.id.laiyuan_text, "");
            }
        } else {
            setText(R.id.laiyuan_text, "");
        }
        // The row has no click action for account type 2, in a cross-site area, or when the line
        // id is empty. Otherwise a tap opens the detail route, with productType 2 when isRoute is
        // "1" and 1 otherwise.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) ||
                UserSession.INSTANCE.isCrossSiteArea() || TextUtils.isEmpty(itemData.lineGuid)) {
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(null);
        } else {
            findViewByIdEfficient(R.id.order_item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NativeRouter.open("native://tour/?act=detail&id=" + itemData.lineGuid + "&productType=" +
                            (TextUtils.equals("1", itemData.isRoute) ? "2" : "1"), TouristDetailViewHolder.this.getContext());
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Counts are summed per type: "1" into the adult total, "2" into child and "3" into
        // elderly. Entries with an empty count or another type are skipped, and a non-numeric
        // count makes Integer.parseInt throw NumberFormatException.
        if (EmptyUtils.isNotEmpty(itemData.tourists_Items)) {
            int adultCount = 0, childCount = 0, oldPersonCount = 0;
            for (TouristCountBean bean : itemData.tourists_Items) {
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("1", bean.touristsType)) {
                    adultCount += Integer.parseInt(bean.count);
                }
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("2", bean.touristsType)) {
                    childCount += Integer.parseInt(bean.count);
                }
                if (!TextUtils.isEmpty(bean.count) && TextUtils.equals("3", bean.touristsType)) {
                    oldPersonCount += Integer.parseInt(bean.count);
                }
            }
            String peopleStr = "";
            if (adultCount > 0) {
                peopleStr = peopleStr + "成人 " + adultCount + " 人、";
            }
            if (childCount > 0) {
                peopleStr = peopleStr + "儿童 " + childCount + " 人、";
            }
            // The elderly part starts a new line only when adults and children are both present.
            // For example, 2 adults, 1 child and 1 elderly give "成人 2 人、儿童 1 人、", a newline, then
            // "老人 1 人".
            if (oldPersonCount > 0 && adultCount > 0 && childCount > 0) {
                peopleStr = peopleStr + "\n老人 " + oldPersonCount + " 人、";
            } else if (oldPersonCount > 0) {
                peopleStr = peopleStr + "老人 " + oldPersonCount + " 人、";
            }
            // Every part ends with "、", so dropping the last character removes the trailing
            // separator. When all totals are zero the string stays empty.
            if (peopleStr.length() > 0) {
                peopleStr = peopleStr.substring(0, peopleStr.length() - 1);
            }
            setText(R.id.person_count_value, peopleStr);
        } else {
            // With no tourist entries the label shows "0人" and does not fall back to manCount.
            setText(R.id.person_count_value, "0人");
        }
        setText(R.id.pay_status_text, itemData.orderStatusName);
        setText(R.id.order_price_label, "订单金额：");
        setText(R.id.order_price_text, !TextUtils.isEmpty(itemData.amountSales) ? itemData.amountSales : "0");
        ImageLoader.getInstance().displayUrl(getContext(), (ImageView) findViewByIdEfficient(R.id.image), itemData.lineImgURL);
        setText(R.id.tdbh_text, "团队编号：" + (!TextUtils.isEmpty(itemData.groupCode) ?
                itemData.groupCode : ""));
        String departureDateString = "";
        if (!TextUtils.isEmpty(itemData.departureDate)) {
            // The first 10 characters are used as the date and characters 11 to 16 as the time. A
            // value shorter than 16 characters, or with time "00:00", gets the any-time label
            // instead. For example, "yyyy-MM-dd 08:30" becomes "yyyy-MM-dd(08:30)". The length
            // check comes first, so the substring is only taken when it fits.
            if (itemData.departureDate.length() >= 10) {
                departureDateString = departureDateString + itemData.departureDate.substring(0, 10);
            }
            if (itemData.departureDate.length() < 16 || TextUtils.equals("00:00", itemData.departureDate
                    .substring(11, 16))) {
                departureDateString = departureDateString + "(任意时段)";
            } else {
                departureDateString = departureDateString + "(" + itemData.departureDate.substring(11,
                        16) + ")";
            }
        }
        String returnDateString = "";
        // The return time is formatted by the same rules as the departure time above.
        if (!TextUtils.isEmpty(itemData.returnDate)) {
            if (itemData.returnDate.length() >= 10) {
                returnDateString = returnDateString + itemData.returnDate.substring(0, 10);
            }
            if (itemData.returnDate.length() < 16 || TextUtils.equals("00:00", itemData.returnDate.substring
                    (11, 16))) {
                returnDateString = returnDateString + "(任意时段)";
            } else {
                returnDateString = returnDateString + "(" + itemData.returnDate.substring(11, 16) + ")";
            }
        }
        setText(R.id.xcts_text, "行程天数：" + (!TextUtils.isEmpty(itemData.journeyDays) ? itemData.journeyDays :
                ""));
        setText(R.id.jbr_text, "经办人：" + (!TextUtils.isEmpty(itemData.operator_name) ? itemData
                .operator_name : ""));
        setText(R.id.jbr_tel_text, "经办人电话：" + (!TextUtils.isEmpty(itemData.operator_phone) ?
                itemData.operator_phone : ""));
        setText(R.id.ctdd_text, "成团地点：" + (!TextUtils.isEmpty(itemData.intoGroupCityName) ? itemData
                .intoGroupCityName : ""));
        setText(R.id.ltdd_text, "离团地点：" + (!TextUtils.isEmpty(itemData.outGroupCityName) ?
                itemData.outGroupCityName : ""));
        setText(R.id.ctsj_text, "成团时间：" + departureDateString);
        setText(R.id.ltsj_text, "离团时间：" + returnDateString);

        LinearLayout layout = (LinearLayout) findViewByIdEfficient(R.id.tickets_layout);
        // Removing all child views first stops ticket cards from earlier binds piling up in a
        // recycled row.
        layout.removeAllViews();
        if (EmptyUtils.isNotEmpty(itemData.valuationTrafficInfo)) {
            // The reference traffic note is put at index 0, so it sits above any ticket card added
            // after it.
            layout.addView(createTrafficInfoView(itemData.valuationTrafficInfo.referenceTrafficInfo), 0);
        }
        if (EmptyUtils.isNotEmpty(itemData.transportModels)) {
            // Exactly one transport leg uses the single-trip card. Two or more legs use the
            // round-trip card, which sorts legs by direction.
            if (itemData.transportModels.size() == 1) {
                layout.addView(createSingleTicketView(itemData.transportModels.get(0)));
            } else {
                layout.addView(createRoundTicketView(itemData.transportModels));
            }
        }
        if (this.boundItem != itemData) {
            // A recycled holder may still hold the collapsed height 0 and GONE state from the
            // previous item. Clearing any running animation and restoring WRAP_CONTENT and
            // visibility lets the new layout listener measure the new content's natural height.
            if (this.boundItem != null) {
                LinearLayout desc = (LinearLayout) findViewByIdEfficient(R.id.order_desc_layout);
                desc.clearAnimation();
                desc.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                desc.setVisibility(View.VISIBLE);
                desc.requestLayout();
                this.expanded = false;
                // Re-arming the flag makes bindMoreButton register a fresh measuring listener for
                // this item.
                this.needsLayoutListener = true;
            }
            this.boundItem = itemData;
        }
        bindMoreButton();
    }

    /**
     * Inflates the traffic-note layout with no parent and sets the given text. The caller adds the
     * returned view to the tickets container.
     */
    private View createTrafficInfoView(String describe) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout
                .order_daren_destination_valuation_traffic_layout, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.outer_layout);
        ((TextView) view.findViewById(R.id.include_traffic_info_text)).setText(describe);
        return view;
    }

    /**
     * Re-fetches the description and button views on every bind, registers the measuring listener
     * at most once per bound item, and routes button clicks to this holder's onClick.
     */
    private void bindMoreButton() {
        this.descLayout = (LinearLayout) findViewByIdEfficient(R.id.order_desc_layout);
        // The listener removes itself on its first call. It stores the natural height, then sets
        // the height to 0 and hides the block, so the row starts collapsed.
        if (this.needsLayoutListener) {
            // Measure the description once, then hide it collapsed
            this.descLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed on its first call, so later layout passes, including
                    // those the animations trigger, do not measure the block again.
                    TouristDetailViewHolder.this.descLayout.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    TouristDetailViewHolder.this.collapsedHeight = TouristDetailViewHolder.this
                            .descLayout.getHeight();
                    // The height is set to 0 as well as GONE, so expandAnimated starts growing
                    // from zero.
                    TouristDetailViewHolder.this.descLayout.getLayoutParams().height = 0;
                    TouristDetailViewHolder.this.descLayout.setVisibility(View.GONE);
                }
            });
            this.needsLayoutListener = false;
        }
        this.moreButton = (RelativeLayout) findViewByIdEfficient(R.id.more_btn);
        this.moreText = (TextView) findViewByIdEfficient(R.id.more_text);
        this.moreArrow = (ImageView) findViewByIdEfficient(R.id.more_arrow_image);
        this.moreButton.setOnClickListener(this);
        // Restores the button label from the expanded flag, which is reset when the holder is
        // bound to a different item.
        if (this.expanded) {
            // The label is restored from the flag because the same holder may be rebound to the
            // same bean, which keeps its expanded state.
            this.moreText.setText("收起");
        } else {
            this.moreText.setText("展开全部");
        }
    }

    /**
     * The view is made visible before expanding so the animated height changes
     * can show. The flag flips only after the animation has started.
     */
    private void toggleExpand(TextView moreText, ImageView moreArrow, LinearLayout descLayout) {
        // Which animation runs depends on the current flag. Both use collapsedHeight as the full
        // height.
        if (!this.expanded) {
            moreText.setText("收起");
            descLayout.setVisibility(View.VISIBLE);
            expandAnimated(descLayout, this.collapsedHeight, null);
        } else {
            moreText.setText("展开全部");
            collapseAnimated(descLayout, this.collapsedHeight, null);
        }
        this.expanded = !this.expanded;
    }

    /**
     * Shrinks the view's layout height from viewHeight toward zero over 300 ms, requesting a
     * layout each frame. The listener is attached only when one is given.
     */
    private void collapseAnimated(final View view, final int viewHeight, Animation.AnimationListener listener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the view is hidden instead of getting a computed height.
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                    return;
                }
                // The height falls linearly with the interpolated time. For viewHeight 200 at time
                // 0.25 it is 200 - 50 = 150, and at 0.5 it is 100.
                view.getLayoutParams().height = viewHeight - ((int) (((float) viewHeight) * interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that this animation changes the
                // view's bounds.
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Grows the view's layout height from zero to viewHeight over 300 ms, requesting a layout each
     * frame. The listener is attached only when one is given.
     */
    private void expandAnimated(final View view, final int viewHeight, Animation.AnimationListener listener) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the final frame the height is set to viewHeight and the view becomes visible.
                if (interpolatedTime == 1.0f) {
                    view.getLayoutParams().height = viewHeight;
                    view.setVisibility(View.VISIBLE);
                    view.requestLayout();
                    return;
                }
                // The height grows linearly. For viewHeight 200 at time 0.25 it is 50, and the int
                // cast truncates fractional pixels.
                view.getLayoutParams().height = (int) (((float) viewHeight) * interpolatedTime);
                view.requestLayout();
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
        view.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.more_btn) {
            toggleExpand(this.moreText, this.moreArrow, this.descLayout);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Builds the card for a one-leg order. The transport type picks the icon and the time label,
     * and the transport and flight types together pick the direction image. The payment status and
     * countdown views are always hidden here.
     */
    private View createSingleTicketView(TouristOrderTrafficBean itemData) {
        View singleView = LayoutInflater.from(getContext()).inflate(R.layout
                .order_sk_destination_order_list_ticket_single_item_layout, null);
        ImageView go_trip_img = (ImageView) singleView.findViewById(R.id.go_trip_img);
        ImageView trafficIcon = (ImageView) singleView.findViewById(R.id.traffic_icon);
        TextView start_place = (TextView) singleView.findViewById(R.id.start_place);
        TextView end_place = (TextView) singleView.findViewById(R.id.end_place);
        TextView go_people_count = (TextView) singleView.findViewById(R.id.go_people_count);
        TextView go_trip_time = (TextView) singleView.findViewById(R.id.go_trip_time);
        TextView go_trip_pay_status = (TextView) singleView.findViewById(R.id.go_trip_pay_status);
        TextView go_time_countdown = (TextView) singleView.findViewById(R.id.go_time_countdown);
        go_trip_pay_status.setVisibility(View.GONE);
        go_time_countdown.setVisibility(View.GONE);
        // Transport types other than "1" and "2" keep this general label, and their icon is
        // cleared with resource 0.
        String kind = "出发时间：";
        if (TextUtils.equals("1", itemData.transportType)) {
            //飞机
            trafficIcon.setImageResource(R.drawable.ticket_icon_plane);
            kind = "起飞时间：";
        } else if (TextUtils.equals("2", itemData.transportType)) {
            //火车
            trafficIcon.setImageResource(R.drawable.ticket_icon_train);
            kind = "发车时间：";
        } else {
            trafficIcon.setImageResource(0);
        }
        if (TextUtils.equals("1", itemData.transportType) && TextUtils.equals("0", itemData.flightType)) {
            //去程飞机
            go_trip_img.setImageResource(R.drawable.ticket_icon_go_plane_rest);
        } else if (TextUtils.equals("1", itemData.transportType) && TextUtils.equals("1", itemData.flightType)) {
            //返程飞机
            go_trip_img.setImageResource(R.drawable.ticket_icon_back_plane_rest);
        } else if (TextUtils.equals("2", itemData.transportType) && TextUtils.equals("1", itemData.flightType)) {
            //去程火车
            go_trip_img.setImageResource(R.drawable.ticket_icon_go_plane_rest);
        } else if (TextUtils.equals("2", itemData.transportType) && TextUtils.equals("2", itemData.flightType)) {
            //返程火车
            go_trip_img.setImageResource(R.drawable.ticket_icon_back_plane_rest);
        } else {
            go_trip_img.setImageResource(0);
        }
        String start_place_str = "";
        // A name longer than 6 characters is cut only when a terminal is present. For example,
        // "ABCDEFGH" with terminal "T2" becomes "ABCDEF...T2". With no terminal, the full name is
        // kept.
        if (!TextUtils.isEmpty(itemData.depName) && itemData.depName.length() > 6 && !TextUtils.isEmpty(itemData
                .depTerminal)) {
            start_place_str = start_place_str + itemData.depName.substring(0, 6) + "..." + (!TextUtils.isEmpty
                    (itemData.depTerminal) ? itemData
                    .depTerminal : "");
        } else {
            start_place_str = start_place_str + (!TextUtils.isEmpty(itemData.depName) ? itemData.depName :
                    "") + (!TextUtils.isEmpty(itemData.depTerminal) ? itemData.depTerminal : "");
        }
        String end_place_str = "";
        if (!TextUtils.isEmpty(itemData.arrName) && itemData.arrName.length() > 6 && !TextUtils.isEmpty
                (itemData.arrTerminal)) {
            end_place_str = end_place_str + itemData.arrName.substring(0, 6) + "..." + (!TextUtils.isEmpty
                    (itemData.arrTerminal) ? itemData.arrTerminal : "");
        } else {
            end_place_str = end_place_str + (!TextUtils.isEmpty(itemData.arrName) ? itemData.arrName :
                    "") + (!TextUtils.isEmpty(itemData.arrTerminal) ? itemData.arrTerminal : "");
        }
        start_place.setText(start_place_str);
        end_place.setText(end_place_str);
        // personCount was set earlier in updateView, so this shows the current item's head count.
        go_people_count.setText(this.personCount + "人");
        // The time line joins the label, the month and day from formatDateShort, and depTime when
        // present.
        go_trip_time.setText(kind + formatDateShort(itemData.flightDate) + (!TextUtils.isEmpty(itemData
                .depTime) ? itemData.depTime : ""));
        return singleView;
    }

    /**
     * Fills the outbound and return halves of the round-trip card from the leg list. Transport
     * type "1" with flight type "0", or "2" with "1", is outbound; "1" with "1", or "2" with "2",
     * is return.
     */
    private View createRoundTicketView(List<TouristOrderTrafficBean> itemDatas) {
        View roundView = LayoutInflater.from(getContext()).inflate(R.layout
                .order_sk_destination_order_list_ticket_round_item_layout, null);
        ImageView go_traffic_icon = (ImageView) roundView.findViewById(R.id.go_traffic_icon);
        TextView go_start_place = (TextView) roundView.findViewById(R.id.go_start_place);
        TextView go_end_place = (TextView) roundView.findViewById(R.id.go_end_place);
        TextView go_trip_time = (TextView) roundView.findViewById(R.id.go_trip_time);
        ImageView back_traffic_icon = (ImageView) roundView.findViewById(R.id.back_traffic_icon);
        TextView back_start_place = (TextView) roundView.findViewById(R.id.back_start_place);
        TextView back_end_place = (TextView) roundView.findViewById(R.id.back_end_place);
        TextView back_trip_time = (TextView) roundView.findViewById(R.id.back_trip_time);
        TextView go_people_count = (TextView) roundView.findViewById(R.id.go_people_count);
        TextView go_trip_pay_status = (TextView) roundView.findViewById(R.id.go_trip_pay_status);
        TextView go_time_countdown = (TextView) roundView.findViewById(R.id.go_time_countdown);
        go_trip_pay_status.setVisibility(View.GONE);
        go_time_countdown.setVisibility(View.GONE);
        if (EmptyUtils.isNotEmpty(itemDatas)) {
            // Legs are handled in list order, so a later leg with the same direction overwrites
            // the fields set by an earlier one. Legs that match neither direction leave the card
            // unchanged.
            for (TouristOrderTrafficBean itemData : itemDatas) {
                String kind = "出发时间：";
                if (TextUtils.equals("1", itemData.transportType)) {
                    //飞机
                    kind = "起飞时间：";
                } else if (TextUtils.equals("2", itemData.transportType)) {
                    //火车
                    kind = "发车时间：";
                }
                if ((TextUtils.equals("1", itemData.transportType) && TextUtils.equals("0",
                        itemData.flightType)) || (TextUtils.equals("2", itemData.transportType) &&
                        TextUtils.equals("1", itemData.flightType))) {
                    //去程飞机或者去程火车
                    String go_start_place_str = "";
                    if (!TextUtils.isEmpty(itemData.depName) && itemData.depName.length() > 6 && !TextUtils
                            .isEmpty(itemData.depTerminal)) {
                        go_start_place_str = go_start_place_str + itemData.depName.substring(0, 6) + "..." +
                                (!TextUtils.isEmpty(itemData.depTerminal) ? itemData.depTerminal :
                                        "");
                    } else {
                        go_start_place_str = go_start_place_str + (!TextUtils.isEmpty(itemData.depName) ?
                                itemData.depName : "") + (!TextUtils.isEmpty(itemData.depTerminal) ?
                                itemData.depTerminal : "");
                    }
                    String go_end_place_str = "";
                    if (!TextUtils.isEmpty(itemData.arrName) && itemData.arrName.length() > 6 &&
                            !TextUtils.isEmpty(itemData.arrTerminal)) {
                        go_end_place_str = go_end_place_str + itemData.arrName.substring(0, 6) + "..." +
                                (!TextUtils.isEmpty(itemData.arrTerminal) ? itemData.arrTerminal :
                                        "");
                    } else {
                        go_end_place_str = go_end_place_str + (!TextUtils.isEmpty(itemData.arrName) ?
                                itemData.arrName : "") + (!TextUtils.isEmpty(itemData.arrTerminal) ?
                                itemData.arrTerminal : "");
                    }

                    go_start_place.setText(go_start_place_str);
                    go_end_place.setText(go_end_place_str);
                    go_trip_time.setText(kind + formatDateShort(itemData.flightDate) + (!TextUtils
                            .isEmpty(itemData.depTime) ? itemData.depTime : ""));
                    if (TextUtils.equals("1", itemData.transportType)) {
                        //飞机
                        go_traffic_icon.setImageResource(R.drawable.ticket_icon_plane);
                    } else if (TextUtils.equals("2", itemData.transportType)) {
                        //火车
                        go_traffic_icon.setImageResource(R.drawable.ticket_icon_train);
                    } else {
                        go_traffic_icon.setImageResource(0);
                    }
                } else if ((TextUtils.equals("1", itemData.transportType) && TextUtils.equals("1",
                        itemData.flightType)) || (TextUtils.equals("2", itemData.transportType) &&
                        TextUtils.equals("2", itemData.flightType))) {
                    // Return legs use the same 6-character cut rule and time format as the
                    // outbound half.
                    String back_start_place_str = "";
                    if (!TextUtils.isEmpty(itemData.depName) && itemData.depName.length() > 6 && !TextUtils
                            .isEmpty(itemData.depTerminal)) {
                        back_start_place_str = back_start_place_str + itemData.depName.substring(0, 6)
                                + "..." + (!TextUtils.isEmpty(itemData.depTerminal) ?
                                itemData.depTerminal : "");
                    } else {
                        back_start_place_str = back_start_place_str + (!TextUtils.isEmpty(itemData
                                .depName) ? itemData.depName : "") + (!TextUtils.isEmpty(itemData
                                .depTerminal) ? itemData.depTerminal : "");
                    }
                    String back_end_place_str = "";
                    if (!TextUtils.isEmpty(itemData.arrName) && itemData.arrName.length() > 6 &&
                            !TextUtils.isEmpty(itemData.arrTerminal)) {
                        back_end_place_str = back_end_place_str + itemData.arrName.substring(0, 6) + "..."
                                + (!TextUtils.isEmpty(itemData.arrTerminal) ? itemData.arrTerminal :
                                "");
                    } else {
                        back_end_place_str = back_end_place_str + (!TextUtils.isEmpty(itemData.arrName) ?
                                itemData.arrName : "") + (!TextUtils.isEmpty(itemData.arrTerminal) ?
                                itemData.arrTerminal : "");
                    }

                    back_start_place.setText(back_start_place_str);
                    back_end_place.setText(back_end_place_str);
                    back_trip_time.setText(kind + formatDateShort(itemData.flightDate) + (!TextUtils
                            .isEmpty(itemData.depTime) ? itemData.depTime : ""));
                    if (TextUtils.equals("1", itemData.transportType)) {
                        //飞机
                        back_traffic_icon.setImageResource(R.drawable.ticket_icon_plane);
                    } else if (TextUtils.equals("2", itemData.transportType)) {
                        //火车
                        back_traffic_icon.setImageResource(R.drawable.ticket_icon_train);
                    } else {
                        back_traffic_icon.setImageResource(0);
                    }
                }
            }
        }
        // The head count is set once for the whole card, whichever legs were shown.
        go_people_count.setText(this.personCount + "人");
        return roundView;
    }

    /**
     * For a value of at least 10 characters in the form yyyy-MM-dd..., this returns characters 5
     * to 10, the month and day, plus a trailing space. For example, "yyyy-MM-dd 08:30" gives
     * "MM-dd ". Shorter or empty values are returned unchanged.
     */
    private String formatDateShort(String date) {
        if (!TextUtils.isEmpty(date) && date.length() >= 10) {
            return date.substring(5, 10) + " ";
        }
        return date;
    }
}
