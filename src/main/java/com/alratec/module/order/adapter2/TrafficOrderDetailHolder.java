/*
 * Binds one traffic order (air or train, as the code's own comments mark transport types "1" and
 * "2") into a list row: the order header, up to one outbound and one return leg, a payment
 * countdown, insurance rows and a row of operation buttons. updateView is the single entry point
 * and does all of this in one pass. It casts the item to TrafficOrderInfoBean and keeps it in a
 * field, so refreshCountDown and the click listeners read the most recently bound order. Button
 * clicks either go to BigTrafficOrderDetailActivity methods, which run only when the row's context
 * is that activity, or open a payment page through NativeRouter.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.BigTrafficOrderDetailActivity;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.InsuranceItemBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.bean.TrafficOrderOperateType;
import com.alratec.module.order.dialog.InsuranceInfoDialog;
import com.alratec.module.ticket.tools.TravelDayCalculator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;

/**
 * One instance is reused across rows, so every view that updateView touches is set on each bind,
 * in both its shown and hidden states, to avoid showing values left over from an earlier order.
 */
public class TrafficOrderDetailHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    /**
     * A field initializer can call getContext() because initializers run after the super(itemView)
     * call. The one drawable is shared by both trip summaries in this row.
     */
    private final Drawable restDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_id_train_order_rest);

    public TrafficOrderDetailHolder(View itemView) {
        super(itemView);

        // Bounds are set once here; setCompoundDrawablesWithIntrinsicBounds later resets them to
        // the intrinsic size anyway.
        restDrawable.setBounds(0, 0, restDrawable.getIntrinsicWidth(), restDrawable.getIntrinsicHeight());
    }

    /**
     * Set on each updateView call and read later by refreshCountDown and the listeners. It stays
     * null until the first bind, which is why refreshCountDown checks it.
     */
    private TrafficOrderInfoBean orderInfo;

    /**
     * Looked up again in both updateView and refreshCountDown, so it never depends on which of the
     * two ran first.
     */
    private TextView countDownText;

    @Override
    protected void updateView(Context context, ItemData data) {
        // The cast assumes the adapter only gives this holder TrafficOrderInfoBean items; any
        // other ItemData throws ClassCastException.
        orderInfo = (TrafficOrderInfoBean) data;
        // An empty or null order number still shows the label prefix, followed by nothing.
        setText(R.id.order_id_text, "订单号：" + (!TextUtils.isEmpty(orderInfo.orderNo) ? orderInfo.orderNo : ""));
        setText(R.id.order_time_text, !TextUtils.isEmpty(orderInfo.createDate) ? orderInfo.createDate : "");
        setText(R.id.order_price_text, !TextUtils.isEmpty(orderInfo.actualReceivable) ? orderInfo.actualReceivable : "0");

        ImageView go_trafficIcon = findViewByIdEfficient(R.id.go_traffic_icon);
        TextView go_starPlace = findViewByIdEfficient(R.id.go_start_place);
        TextView go_endPlace = findViewByIdEfficient(R.id.go_end_place);
        TextView go_starTime = findViewByIdEfficient(R.id.go_start_time_text);
        TextView go_endTime = findViewByIdEfficient(R.id.go_end_time_text);
        TextView go_timeDuration = findViewByIdEfficient(R.id.go_duration_time_text);
        TextView go_score = findViewByIdEfficient(R.id.go_trip_pay_status);
        TextView go_trip_summary = findViewByIdEfficient(R.id.go_air_no);
        TextView go_duringDesc = findViewByIdEfficient(R.id.go_duration_intro_text);
        TextView go_daycount = findViewByIdEfficient(R.id.go_day_count_text);

        ImageView back_trafficIcon = findViewByIdEfficient(R.id.back_traffic_icon);
        TextView back_starPlace = findViewByIdEfficient(R.id.back_start_place);
        TextView back_endPlace = findViewByIdEfficient(R.id.back_end_place);
        TextView back_starTime = findViewByIdEfficient(R.id.back_start_time_text);
        TextView back_endTime = findViewByIdEfficient(R.id.back_end_time_text);
        TextView back_timeDuration = findViewByIdEfficient(R.id.back_duration_time_text);
        TextView back_score = findViewByIdEfficient(R.id.back_trip_pay_status);
        TextView back_trip_summary = findViewByIdEfficient(R.id.back_air_no);
        TextView back_duringDesc = findViewByIdEfficient(R.id.back_duration_intro_text);
        TextView back_daycount = findViewByIdEfficient(R.id.back_day_count_text);

        countDownText = findViewByIdEfficient(R.id.time_countdown);

        // These flags record whether any flight matched the outbound or the return rule. After the
        // loop they decide which leg layouts are shown.
        boolean isGo = false;
        boolean isBack = false;

        // Each flight is sorted into a leg by transportType together with flightType. If several
        // flights match the same leg, the last one wins, because each match overwrites the same
        // views.
        for (AirTicketOrderInfo bean : orderInfo.airTicketFlights) {
            // The outbound flightType depends on the transport: "0" for transport "1" and "1" for
            // transport "2". So flightType "1" means outbound for trains but return for flights.
            if ((TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("0", bean.flightType))
                    || (TextUtils.equals("2", orderInfo.transportType) && TextUtils.equals("1", bean.flightType))) {

                String go_startPlace = "";
                // Names are shortened only when longer than 8 characters and a terminal is
                // present. For example, a 10-character name with terminal "T2" becomes its first 8
                // characters + "...T2". Without a terminal, the full name is shown.
                if (!TextUtils.isEmpty(bean.depName) && bean.depName.length() > 8 && !TextUtils.isEmpty(bean.depTerminal)) {
                    go_startPlace = go_startPlace + bean.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(bean.depTerminal) ? bean.depTerminal : "");
                } else {
                    go_startPlace = go_startPlace + (!TextUtils.isEmpty(bean.depName) ? bean.depName : "") + (!TextUtils.isEmpty(bean.depTerminal) ? bean.depTerminal : "");
                }

                String go_endPlaceText = "";
                if (!TextUtils.isEmpty(bean.arrName) && bean.arrName.length() > 8 && !TextUtils.isEmpty(bean.arrTerminal)) {
                    go_endPlaceText = go_endPlaceText + bean.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(bean.arrTerminal) ? bean.arrTerminal : "");
                } else {
                    go_endPlaceText = go_endPlaceText + (!TextUtils.isEmpty(bean.arrName) ? bean.arrName : "") + (!TextUtils.isEmpty(bean.arrTerminal) ? bean.arrTerminal : "");
                }

                go_starPlace.setText(go_startPlace);
                go_endPlace.setText(go_endPlaceText);
                go_starTime.setText(!TextUtils.isEmpty(bean.depTime) ? bean.depTime : "");
                go_endTime.setText(!TextUtils.isEmpty(bean.arrTime) ? bean.arrTime : "");
                go_score.setText(!TextUtils.isEmpty(orderInfo.orderStatusName) ? orderInfo.orderStatusName : "");
                // The summary is rebuilt from the flight's date, carrier and number, and class.
                // See buildFlightSummary.
                go_trip_summary.setText(buildFlightSummary(bean));

                // The two transports store needTime in different formats: four-digit HHmm for
                // flights and a plain count of minutes for trains. A needTime of "0150" would show
                // "1h50min" for a flight, but "150" shows "2h30min" for a train.
                if (TextUtils.equals("1", orderInfo.transportType)) {//机票
                    go_timeDuration.setText(!TextUtils.isEmpty(bean.needTime) ? formatDurationHm(bean.needTime) : "");
                } else if (TextUtils.equals("2", orderInfo.transportType)) {//火车票
                    go_timeDuration.setText(!TextUtils.isEmpty(bean.needTime) ? formatDurationMinutes(bean.needTime) : "");
                }

                // The rest icon is added only for train flights whose isShowIdCard() is true.
                // Nothing clears it for other flights, so it stays set until a new drawable
                // replaces it.
                if (TextUtils.equals("2", orderInfo.transportType) && bean.isShowIdCard()) {
                    go_trip_summary.setCompoundDrawablesWithIntrinsicBounds(null, null, restDrawable, null);
                }

                // A failed reservation gets a reminder icon on the status text, and tapping the
                // text shows the order's errorLog in a dialog. Orders that did not fail get
                // neither.
                if (orderInfo.IsReserveFail()) {
                    showCommentReminder(go_score);
                    go_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            showErrorDialog(!TextUtils.isEmpty(orderInfo.errorLog) ? orderInfo.errorLog : "");
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

                // The duration description is shown only for flights (transport "1") whose
                // flightStatus is "1". It is hidden in every other case, including all trains.
                if (TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("1", bean.flightStatus)) {
                    go_duringDesc.setVisibility(View.VISIBLE);
                } else {
                    go_duringDesc.setVisibility(View.GONE);
                }

                // The computed day offset is written back into the bean, so the data object is
                // changed as a side effect of binding.
                bean.crossDay = TravelDayCalculator.calculateDayOffset(orderInfo.transportType, bean.needTime, bean.depTime);

                // A positive offset shows as "+N", for example "+1" for arrival on the next day.
                // Zero or a negative value clears the text.
                if (bean.crossDay > 0) {
                    go_daycount.setText("+" + bean.crossDay);
                } else {
                    go_daycount.setText("");
                }

                // Marks that the outbound layout has content to show.
                isGo = true;
            } else if ((TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("1", bean.flightType))
                    || (TextUtils.equals("2", orderInfo.transportType) && TextUtils.equals("2", bean.flightType))) {
                // The return branch repeats the outbound logic against the back_* views. Return is
                // flightType "1" for transport "1" and "2" for transport "2".
                String back_startPlace = "";
                if (!TextUtils.isEmpty(bean.depName) && bean.depName.length() > 8 && !TextUtils.isEmpty(bean.depTerminal)) {
                    back_startPlace = back_startPlace + bean.depName.substring(0, 8) + "..." + (!TextUtils.isEmpty(bean.depTerminal) ? bean.depTerminal : "");
                } else {
                    back_startPlace = back_startPlace + (!TextUtils.isEmpty(bean.depName) ? bean.depName : "") + (!TextUtils.isEmpty(bean.depTerminal) ? bean.depTerminal : "");
                }

                String back_endPlaceText = "";
                if (!TextUtils.isEmpty(bean.arrName) && bean.arrName.length() > 8 && !TextUtils.isEmpty(bean.arrTerminal)) {
                    back_endPlaceText = back_endPlaceText + bean.arrName.substring(0, 8) + "..." + (!TextUtils.isEmpty(bean.arrTerminal) ? bean.arrTerminal : "");
                } else {
                    back_endPlaceText = back_endPlaceText + (!TextUtils.isEmpty(bean.arrName) ? bean.arrName : "") + (!TextUtils.isEmpty(bean.arrTerminal) ? bean.arrTerminal : "");
                }

                back_starPlace.setText(back_startPlace);
                back_endPlace.setText(back_endPlaceText);
                back_starTime.setText(!TextUtils.isEmpty(bean.depTime) ? bean.depTime : "");
                back_endTime.setText(!TextUtils.isEmpty(bean.arrTime) ? bean.arrTime : "");
                back_score.setText(!TextUtils.isEmpty(orderInfo.orderStatusName) ? orderInfo.orderStatusName : "");
                back_trip_summary.setText(buildFlightSummary(bean));

                if (TextUtils.equals("1", orderInfo.transportType)) {//机票
                    back_timeDuration.setText(!TextUtils.isEmpty(bean.needTime) ? formatDurationHm(bean.needTime) : "");
                } else if (TextUtils.equals("2", orderInfo.transportType)) {//火车票
                    back_timeDuration.setText(!TextUtils.isEmpty(bean.needTime) ? formatDurationMinutes(bean.needTime) : "");
                }

                if (TextUtils.equals("2", orderInfo.transportType) && bean.isShowIdCard()) {
                    back_trip_summary.setCompoundDrawablesWithIntrinsicBounds(null, null, restDrawable, null);
                }

                if (orderInfo.IsReserveFail()) {
                    showCommentReminder(back_score);
                    back_score.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            showErrorDialog(!TextUtils.isEmpty(orderInfo.errorLog) ? orderInfo.errorLog : "");
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

                if (TextUtils.equals("1", orderInfo.transportType) && TextUtils.equals("1", bean.flightStatus)) {
                    back_duringDesc.setVisibility(View.VISIBLE);
                } else {
                    back_duringDesc.setVisibility(View.GONE);
                }

                // The same day-offset calculation is used as for the outbound leg, and it is also
                // stored on the bean.
                bean.crossDay = TravelDayCalculator.calculateDayOffset(orderInfo.transportType, bean.needTime, bean.depTime);

                if (bean.crossDay > 0) {
                    back_daycount.setText("+" + bean.crossDay);
                } else {
                    back_daycount.setText("");
                }

                // Marks that the return layout has content to show.
                isBack = true;
            }

            // The icons are set for every flight, matched or not, so the last flight's
            // transportType decides them. With no flights, the icons keep whatever the row showed
            // before. Any transport type other than "1" or "2" clears the image with resource 0.
            if (TextUtils.equals("1", orderInfo.transportType)) {//机票
                go_trafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
                back_trafficIcon.setImageResource(R.drawable.ticket_icon_plane2);
            } else if (TextUtils.equals("2", orderInfo.transportType)) {//火车票
                go_trafficIcon.setImageResource(R.drawable.ticket_icon_train2);
                back_trafficIcon.setImageResource(R.drawable.ticket_icon_train2);
            } else {
                go_trafficIcon.setImageResource(0);
                back_trafficIcon.setImageResource(0);
            }
        }


        // The same rule is used in refreshCountDown: the countdown is shown only while the order
        // is in the pay state and has countdown text.
        if (orderInfo.isOrderStatusPay() && !TextUtils.isEmpty(orderInfo.countDownTimeShow)) {
            countDownText.setVisibility(View.VISIBLE);
            countDownText.setText(orderInfo.countDownTimeShow);
        } else {
            countDownText.setVisibility(View.GONE);
        }

        LinearLayout goLayout = findViewByIdEfficient(R.id.ticket_go_layout);
        LinearLayout backLayout = findViewByIdEfficient(R.id.ticket_back_layout);

        // A leg with no matching flight is hidden entirely, which covers one-way orders.
        if (isGo) {
            goLayout.setVisibility(View.VISIBLE);
        } else {
            goLayout.setVisibility(View.GONE);
        }

        if (isBack) {
            backLayout.setVisibility(View.VISIBLE);
            // When both legs are shown, the status appears only in the outbound section. For a
            // return-only order the return section shows it instead.
            if (isGo) {
                back_score.setVisibility(View.GONE);
            } else {
                back_score.setVisibility(View.VISIBLE);
            }
        } else {
            backLayout.setVisibility(View.GONE);
        }

        LinearLayout insuranceLayout = findViewByIdEfficient(R.id.insurance_layout);

        // The insurance section is shown only for a non-empty list of insurances.
        if (EmptyUtils.isNotEmpty(orderInfo.insurances)) {
            insuranceLayout.setVisibility(View.VISIBLE);

            // The first child is kept and all later ones are removed before rows are added.
            // Without this, each rebind of a reused row would add another copy of the insurance
            // rows.
            if (insuranceLayout.getChildCount() > 1) {
                insuranceLayout.removeViews(1, insuranceLayout.getChildCount() - 1);
            }
            // One inflated row is added per insurance, in list order.
            for (final InsuranceItemBean insuranceItem : orderInfo.insurances) {
                insuranceLayout.addView(createInsuranceView(insuranceItem));
            }
        } else {
            insuranceLayout.setVisibility(View.GONE);
        }


        // The operation buttons are rebuilt from orderInfo.menuModels on every bind.
        TagFlowLayout flowLayout = findViewByIdEfficient(R.id.tag_flow_layout);
        setupOperateButtons(flowLayout, orderInfo);
    }

    /**
     * Builds one insurance row whose name opens a detail dialog for that insurance.
     */
    private View createInsuranceView(final InsuranceItemBean insuranceItem) {
        // Inflating with a null parent means the layout's root layout params are not applied. The
        // row then gets the parent LinearLayout's defaults when addView is called.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.order_traffic_order_detail_baseinfo_insurance_item, null);

        TextView insuranceName = (TextView) itemView.findViewById(R.id.insurance_name);

        insuranceName.setText(!TextUtils.isEmpty(insuranceItem.insuranceClass) ? insuranceItem.insuranceClass : "");

        // The listener captures this insuranceItem through the final parameter, so each row opens
        // the dialog for its own item.
        insuranceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Requires the row's context to be a BaseActivity, because the cast is not
                // checked. The dialog is shown under the tag "insurance_info".
                InsuranceInfoDialog.newInstance(insuranceItem).show(((BaseActivity) getContext()).getSupportFragmentManager(), "insurance_info");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return itemView;
    }

    /**
     * Joins the non-empty parts of the flight with " | " separators: a short date, then carrier
     * name and flight number, then class.
     */
    private String buildFlightSummary(AirTicketOrderInfo flightBean) {
        String summary = "";

        // A null or empty flightDate leaves the date part empty, so no leading separator is added.
        String flightDateFormat = !TextUtils.isEmpty(flightBean.flightDate) ? flightBean.flightDate : "";

        // Dates of at least 10 characters are cut to characters 5–9. For a "yyyy-MM-dd" value this
        // keeps "MM-dd". Shorter values are used whole.
        if (flightDateFormat.length() >= 10) {
            flightDateFormat = flightDateFormat.substring(5, 10);
        }

        summary = summary + (!TextUtils.isEmpty(flightDateFormat) ? flightDateFormat + " | " : "");
        summary = summary + (!TextUtils.isEmpty(flightBean.companyName) ? flightBean.companyName : "") + (!TextUtils.isEmpty(flightBean.flightNo) ? flightBean.flightNo : "");

        // The carrier and number are written with no space between them, and one separator follows
        // them if either one is present.
        if (!TextUtils.isEmpty(flightBean.companyName) || !TextUtils.isEmpty(flightBean.flightNo)) {
            summary = summary + " | ";
        }

        // The class part adds its own trailing separator.
        summary = summary + (!TextUtils.isEmpty(flightBean.cabinName) ? flightBean.cabinName + " | " : "");

        // The last two characters are removed. For a summary ending in " | " this leaves one
        // trailing space. With empty parts, for example "05-01 | CA123 | Economy | " becomes
        // "05-01 | CA123 | Economy ".
        if (!TextUtils.isEmpty(summary) && summary.length() > 2) {
            summary = summary.substring(0, summary.length() - 2);
        }

        return summary;
    }

    /**
     * Formats a four-digit "HHmm" duration, e.g. "0230" becomes "2h30min".
     */
    private String formatDurationHm(String operateTime) {
        // Returns an empty string for null input, for input of any length other than 4, and for
        // non-numeric digits.
        String result = "";

        if (!TextUtils.isEmpty(operateTime) && operateTime.length() == 4) {
            StringBuilder operateTimeBuilder = new StringBuilder(operateTime);
            try {
                String hour = operateTimeBuilder.substring(0, 2);
                String minute = operateTimeBuilder.substring(2, 4);

                // Zero parts are left out: "0045" gives "45min", "0100" gives "1h", and "0000"
                // gives an empty string.
                result = Integer.parseInt(hour) > 0 ? Integer.parseInt(hour) + "h" : "";
                result = Integer.parseInt(minute) > 0 ? result + Integer.parseInt(minute) + "min" : result;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Turns a count of whole minutes into hours and minutes, for example "150" into "2h30min" and
     * "60" into "1h".
     */
    private String formatDurationMinutes(String runTime) {
        String duration = "";

        try {
            // A null, empty or non-numeric runTime throws NumberFormatException, which is caught
            // below, so the result is an empty string.
            long totaltime = Long.parseLong(runTime);
            // Integer division and remainder split the total: 150 gives hour 2 and minute 30. "0"
            // gives an empty string, because both parts are skipped.
            long hour = totaltime / 60;
            long minute = totaltime % 60;
            if (hour > 0) {
                duration = hour + "h";
            }

            if (minute > 0) {
                duration += minute + "min";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Public so callers can update only the countdown text without a full rebind. It reads the
     * current countDownTimeShow from the bound order.
     */
    public void refreshCountDown() {
        // The view is looked up again here so the method works even if updateView has not set the
        // field yet.
        countDownText = findViewByIdEfficient(R.id.time_countdown);
        // The null check covers a call made before any bind. In that case the countdown is simply
        // hidden.
        if (orderInfo != null && orderInfo.isOrderStatusPay() && !TextUtils.isEmpty(orderInfo.countDownTimeShow)) {
            countDownText.setVisibility(View.VISIBLE);
            countDownText.setText(orderInfo.countDownTimeShow);
        } else {
            countDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a reminder icon to the right of the given text.
     */
    private void showCommentReminder(TextView textView) {
        Drawable drawable_logo = ContextCompat.getDrawable(getContext(), R.drawable.order_order_comment_reminder_logo);
        // setCompoundDrawables does not set bounds itself, so they must be set first. The minimum
        // size is used as the icon's size.
        drawable_logo.setBounds(0, 0,
                drawable_logo.getMinimumWidth(),
                drawable_logo.getMinimumHeight());
        // This replaces any other compound drawables on the view with null.
        textView.setCompoundDrawables(null, null, drawable_logo, null);
    }

    /**
     * Builds a new dialog on each tap; its message is the errorLog text, which may be empty.
     */
    private void showErrorDialog(String errorLog) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(errorLog);
        // The confirm button has a null listener, so tapping it just closes the dialog.
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    /**
     * Rebuilds the button row. Each menu item becomes a button whose action is chosen by its code,
     * and codes that match no case get a button with no click action.
     */
    private void setupOperateButtons(TagFlowLayout flowLayout, final TrafficOrderInfoBean orderInfo) {
        // Clearing the row first means buttons from an earlier order are not kept while the new
        // adapter fills it.
        flowLayout.removeAllViews();
        if (EmptyUtils.isEmpty(orderInfo.menuModels)) {
            flowLayout.setVisibility(View.GONE);
        } else {
            flowLayout.setVisibility(View.VISIBLE);
        }

        // The adapter is set even when the list is empty; the row has already been hidden in that
        // case.
        flowLayout.setAdapter(new TagAdapter<HandleBean>(orderInfo.menuModels) {
            @Override
            public View getView(FlowLayout parent, int position, HandleBean handleBean) {
                // A new button view is inflated for every item on each bind.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_operate_btn_item, null);
                Button btn = (Button) view.findViewById(R.id.operate_btn);

                btn.setText(handleBean.getName());

                // The air and train codes share one branch, and orderInfo.transportType then picks
                // the activity method.
                if (TextUtils.equals(handleBean.code, TrafficOrderOperateType.AIR_TICKET_CONFIRM.value()) ||
                        TextUtils.equals(handleBean.code, TrafficOrderOperateType.TRAIN_TICKET_CONFIRM.value())) {

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Every action except the payment one needs a non-empty guid and a
                            // BigTrafficOrderDetailActivity context; otherwise the click does
                            // nothing. Any transport type other than "1" or "2" also does nothing.
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (TextUtils.equals("1", orderInfo.transportType)) {
                                    if (getContext() instanceof BigTrafficOrderDetailActivity) {
                                        ((BigTrafficOrderDetailActivity) getContext()).showConfirmOrderDialog(orderInfo.guid, orderInfo.orderNo);
                                    }
                                } else if (TextUtils.equals("2", orderInfo.transportType)) {
                                    if (getContext() instanceof BigTrafficOrderDetailActivity) {
                                        ((BigTrafficOrderDetailActivity) getContext()).showConfirmTicketDialog(orderInfo.guid, orderInfo.orderNo);
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(handleBean.code, TrafficOrderOperateType.AIR_TICKET_CANCEL.value()) ||
                        TextUtils.equals(handleBean.code, TrafficOrderOperateType.TRAIN_TICKET_CANCEL.value())) {

                    // Cancel passes an empty string as its second argument, where confirm and
                    // delete pass the order number.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (TextUtils.equals("1", orderInfo.transportType)) {
                                    if (getContext() instanceof BigTrafficOrderDetailActivity) {
                                        ((BigTrafficOrderDetailActivity) getContext()).showCancelOrderDialog(orderInfo.guid, "");
                                    }
                                } else if (TextUtils.equals("2", orderInfo.transportType)) {
                                    if (getContext() instanceof BigTrafficOrderDetailActivity) {
                                        ((BigTrafficOrderDetailActivity) getContext()).showCancelTicketDialog(orderInfo.guid, "");
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(handleBean.code, TrafficOrderOperateType.AIR_TICKET_DELETE.value()) ||
                        TextUtils.equals(handleBean.code, TrafficOrderOperateType.TRAIN_TICKET_DELETE.value())) {

                    // Delete sends transport "1" to showDeleteOrderDialog and transport "2" to
                    // showDeleteTicketDialog, with the same guid and orderNo guards as confirm.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (TextUtils.equals("1", orderInfo.transportType)) {
                                    if (getContext() instanceof BigTrafficOrderDetailActivity) {
                                        ((BigTrafficOrderDetailActivity) getContext()).showDeleteOrderDialog(orderInfo.guid, orderInfo.orderNo);
                                    }
                                } else if (TextUtils.equals("2", orderInfo.transportType)) {
                                    if (getContext() instanceof BigTrafficOrderDetailActivity) {
                                        ((BigTrafficOrderDetailActivity) getContext()).showDeleteTicketDialog(orderInfo.guid, orderInfo.orderNo);
                                    }
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(handleBean.code, TrafficOrderOperateType.AIR_TICKET_ONLINE_PAY.value()) ||
                        TextUtils.equals(handleBean.code, TrafficOrderOperateType.TRAIN_TICKET_ONLINE_PAY.value())) {

                    // Payment does not depend on the activity type. It builds a URL and hands it
                    // to NativeRouter with the current context.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                // Guid is always set. type is "11" for transport "1" and "12" for
                                // transport "2", and is left out for any other value.
                                HashMap params = new HashMap<String, String>();
                                params.put("Guid", orderInfo.guid);

                                if (TextUtils.equals("1", orderInfo.transportType)) {
                                    params.put("type", "11");
                                } else if (TextUtils.equals("2", orderInfo.transportType)) {
                                    params.put("type", "12");
                                }

                                // The payment page path is added to the shared base URL, and the
                                // parameters are encoded by CommonUtils.buildQueryString.
                                String url = AppConstants.shareBaseUrl + "Wallet/VFOrderPayment.aspx?" + CommonUtils.buildQueryString(params);

                                NativeRouter.open(url, getContext());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else if (TextUtils.equals(handleBean.code, TrafficOrderOperateType.TRAIN_TICKET_UPLOAD.value())) {

                    // Upload exists only as a train code. It opens the activity's photo picker and
                    // passes no order data.
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (!TextUtils.isEmpty(orderInfo.guid)) {
                                if (getContext() instanceof BigTrafficOrderDetailActivity) {
                                    ((BigTrafficOrderDetailActivity) getContext()).showCertificationPhotoPicker();
                                }
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }

                // Buttons are returned even when no listener was attached, so unknown codes still
                // appear with their names.
                return view;
            }
        });
    }
}
