/*
 * Binds one list row that pairs an outbound flight (AirTicketBean) with a return train
 * (TrainTicketBean) from an AirTrainTicketData. updateView fills the flight header and then the
 * train header. It then fills the combined fare row through bindCabinRow, using only the first
 * cabin and the first seat. Taps on the flight area go through navigateToDetail, the rule link
 * opens a rule screen, and the select button reports to the listener set by
 * setOnItemSelectListener. Selection is read from data.selected and from the selected flags on the
 * cabin and seat; this holder only displays them and never changes them.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.activity.AirLineDetailActivity;
import com.alratec.module.ticket.activity.AirTicketBackUpdateRuleActivity;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.Date;

/**
 * 去程机票 + 返程火车票组合列表项
 */
public class AirTrainTicketHolder extends EfficientViewHolder<AirTrainTicketData> {

    /**
     * 4dp converted to pixels once in the constructor; applied only to the row at adapter position
     * 0.
     */
    private final int itemTopMargin;
    /**
     * Receives select-button taps; while it is null those taps do nothing.
     */
    private OnItemSelectListener listener;

    public AirTrainTicketHolder(View v) {
        super(v);
        itemTopMargin = SizeUtils.dp2px(getContext(), 4);
    }

    @Override
    protected void updateView(Context context, final AirTrainTicketData data) {
        // The layout params are changed in place and holders are recycled, so the else branch must
        // reset the margin to 0. Without it, a view first bound at position 0 would keep its 4dp
        // gap at other positions.
        if (getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = itemTopMargin;
        } else {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = 0;
        }

        // "1" and "2" pick two different badge drawables; any other value, including null, hides
        // the badge.
        if (TextUtils.equals(data.recommend, "1")) {
            setImageResource(R.id.recommend_image, R.drawable.ticket_icon_recommend_combining_rest);
            setVisibility(R.id.recommend_image, View.VISIBLE);
        } else if (TextUtils.equals(data.recommend, "2")) {
            setImageResource(R.id.recommend_image, R.drawable.ticket_icon_other_combining_rest);
            setVisibility(R.id.recommend_image, View.VISIBLE);
        } else {
            setVisibility(R.id.recommend_image, View.GONE);
        }

        // 去程航班信息
        if (data.goTicket instanceof AirTicketBean) {
            // The instanceof test above is false for null, so this block is skipped when there is
            // no outbound flight.
            AirTicketBean ticket = data.goTicket;

            String date = "";
            if (!TextUtils.isEmpty(ticket.depDate)) {
                date = ticket.depDate;
            }
            // Drops the first five characters, so a year-month-day string keeps only its month-day
            // part; strings of five characters or fewer are kept whole.
            if (date.length() > 5) {
                date = date.substring(5, date.length());
            }

            String airlineName = "";
            if (!TextUtils.isEmpty(ticket.airlineName)) {
                airlineName = ticket.airlineName;
            }

            String flightNo = "";
            if (!TextUtils.isEmpty(ticket.flightNo)) {
                flightNo = ticket.flightNo;
            }

            // 客机型
            String plane = "";
            if (!TextUtils.isEmpty(ticket.flightMode)) {
                plane = ticket.flightMode;
            }

            // 全价，往，退
            String type = "";
            // Only the first cabin's name is shown, even when several cabins exist.
            if (EmptyUtils.isNotEmpty(ticket.cabins)) {
                AirTicketCabinBean cabin = ticket.cabins.get(0);
                if (!TextUtils.isEmpty(cabin.cabNmae)) {
                    type = cabin.cabNmae;
                }
            }

            // 共享
            String share = "";
            if (!TextUtils.isEmpty(ticket.sharedCode)) {
                share = ticket.sharedCode;
            }

            // 机票号码，是否共享，客机型，全价,往,退
            String allNo = date + " | " + airlineName + flightNo;
            String hasShare = "";
            if (!TextUtils.isEmpty(share)) {
                hasShare = " 共享";
            }
            String otherNo = "";
            // Builds the tail as nothing, " | type", " | plane" or " | plane type", depending on
            // which of the two values are present.
            if (TextUtils.isEmpty(type) && TextUtils.isEmpty(plane)) {
                otherNo = "";
            } else {
                if (TextUtils.isEmpty(plane)) {
                    otherNo = " | " + type;
                } else {
                    if (TextUtils.isEmpty(type)) {
                        otherNo = " | " + plane;
                    } else {
                        otherNo = " | " + plane + " " + type;
                    }
                }
            }
            SpannableStringBuilder builderNo = new SpannableStringBuilder(allNo + hasShare + otherNo);
            // Colours the " 共享" marker; when there is no shared code, hasShare is empty and the
            // span has zero length.
            builderNo.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.SpecialGreen)), allNo.length(), allNo.length() + hasShare.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // When type is non-empty the text ends with it, so this span covers exactly the cabin
            // name. When type is empty the span has zero length.
            builderNo.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), builderNo.length() - type.length(), builderNo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(R.id.go_air_no, builderNo);

            // 15:10
            String startTime = ticket.depTime;
            // Inserts a colon after the second character, so "1510" becomes "15:10". Null, empty
            // and two-character values are passed through unchanged.
            if (!TextUtils.isEmpty(startTime) && startTime.length() > 2) {
                StringBuilder stringBuilder = new StringBuilder(startTime);
                stringBuilder.insert(2, ":");
                startTime = stringBuilder.toString();
            }
            String endTime = ticket.arrTime;
            if (!TextUtils.isEmpty(endTime) && endTime.length() > 2) {
                StringBuilder stringBuilder = new StringBuilder(endTime);
                stringBuilder.insert(2, ":");
                endTime = stringBuilder.toString();
            }
            setText(R.id.go_end_time_text, endTime);
            setText(R.id.go_start_time_text, startTime);

            // 虹桥国际机场
            setText(R.id.go_start_airfield_text, ticket.depAirportName);

            // 10h10m
            setText(R.id.go_duration_time_text, ticket.needTimeFormat);

            // 首都国际机场
            setText(R.id.go_end_airfield_text, ticket.arrAirportName);

            // +1
            if (ticket.crossDay > 0) {
                setText(R.id.go_day_count_text, "+" + ticket.crossDay);
            } else {
                setText(R.id.go_day_count_text, "");
            }
            // 无停经
            if (TextUtils.equals(ticket.stopOver, "1")) {
                setVisibility(R.id.go_duration_intro_text, View.VISIBLE);
            } else {
                setVisibility(R.id.go_duration_intro_text, View.GONE);
            }
            // The ID-card icon is always hidden for the flight leg.
            setVisibility(R.id.go_id_card_image, View.GONE);
        }

        // 返程火车票
        if (data.backTicket != null) {
            TrainTicketBean backTicket = data.backTicket;
            String date = "";
            if (!TextUtils.isEmpty(backTicket.fromDate)) {
                date = backTicket.fromDate;
            }
            if (date.length() > 5) {
                date = date.substring(5, date.length());
            }
            String trainNo = "";
            if (!TextUtils.isEmpty(backTicket.trainNo)) {
                trainNo = backTicket.trainNo;
            }

            // 座位名称
            String seat = "";
            // Only the first seat is read; a null first entry leaves the seat name empty.
            if (EmptyUtils.isNotEmpty(backTicket.seatData)) {
                TrainTicketSeatBean seatBean = backTicket.seatData.get(0);
                if (seatBean != null) {
                    if (!TextUtils.isEmpty(seatBean.seatName)) {
                        seat = seatBean.seatName;
                    }
                }
            }
            // Gives "date | trainNo", and adds " | seat " only when a seat name exists.
            String allDesc = date + " | " + trainNo;
            if (!TextUtils.isEmpty(seat)) {
                allDesc += (" | " + seat + " ");
            }
            SpannableStringBuilder builderNoBack = new SpannableStringBuilder(allDesc);
            builderNoBack.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), builderNoBack.length() - seat.length(), builderNoBack.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(R.id.back_air_no, builderNoBack);
            String timeSpan = backTicket.runTimeSpan;
            // runTimeSpan is read as a count of minutes; see formatDuration.
            setText(R.id.back_duration_time_text, formatDuration(timeSpan));
            // The stop note never applies to the train leg.
            setVisibility(R.id.back_duration_intro_text, View.GONE);
            setText(R.id.back_start_time_text, backTicket.fromTime);
            setText(R.id.back_start_airfield_text, backTicket.fromStation);
            setText(R.id.back_end_time_text, backTicket.toTime);
            setText(R.id.back_end_airfield_text, backTicket.toStation);

            // +1
            if (backTicket.crossDay > 0) {
                setText(R.id.back_day_count_text, "+" + backTicket.crossDay);
            } else {
                setText(R.id.back_day_count_text, "");
            }
            // Only pullInByIdCard "1" shows the ID-card icon.
            if (TextUtils.equals(backTicket.pullInByIdCard, "1")) {
                setVisibility(R.id.back_id_card_image, View.VISIBLE);
            } else {
                setVisibility(R.id.back_id_card_image, View.GONE);
            }
        }

        // 仓位
        RelativeLayout cabinsLayout = (RelativeLayout) findViewByIdEfficient(R.id.cabins_layout);
        // The fare row is bound only when both tickets have at least one option; otherwise the row
        // is hidden.
        boolean cabinRowBound = false;
        // Besides the lists being non-empty, their first entries must also be non-null for the row
        // to be bound. The row position passed on is always 0.
        if (data.backTicket != null && EmptyUtils.isNotEmpty(data.backTicket.seatData) && data.goTicket != null && EmptyUtils.isNotEmpty(data.goTicket.cabins)) {
            TrainTicketSeatBean seatBean = data.backTicket.seatData.get(0);
            AirTicketCabinBean cabinsBean = data.goTicket.cabins.get(0);
            if (cabinsBean != null && seatBean != null) {
                bindCabinRow(cabinsLayout, data, cabinsBean, seatBean, 0);
                cabinRowBound = true;
            }
        }
        // Visibility is set on every bind so that a recycled row hidden earlier shows again.
        cabinsLayout.setVisibility(cabinRowBound ? View.VISIBLE : View.GONE);

        // The upper card and the lower fare row switch background together, so both halves look
        // selected or neither does.
        if (data.selected) {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_selected);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_selected);
        } else {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_rest);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_rest);
        }

        // Listeners are attached again on every bind and capture the current data, so a recycled
        // holder opens this row's flight rather than an older one.
        findViewByIdEfficient(R.id.go_ticket_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                navigateToDetail(data.goTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The title area acts the same as the flight body.
        findViewByIdEfficient(R.id.go_ticket_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                navigateToDetail(data.goTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Opens the flight detail screen only for a shared flight, or for a flight with stops when
     * checkPermission() is false. In all other cases, including null, the tap does nothing.
     */
    private void navigateToDetail(AirTicketBean ticket) {
        // 有多个航班点，查看航班明细
        if (ticket != null && (!TextUtils.isEmpty(ticket.sharedCode) || (TextUtils.equals(ticket.stopOver, "1") && !UserSession.INSTANCE.checkPermission()))) {
            Intent intent = new Intent(getContext(), AirLineDetailActivity.class);
            intent.putExtra("data", ticket);
            getContext().startActivity(intent);
        }
    }


    /**
     * 绑定仓位
     */
    private void bindCabinRow(View parent, final AirTrainTicketData orderData, final AirTicketCabinBean cabinsData, final TrainTicketSeatBean backTicket, final int parentPosition) {

        // 查看规则
        TextView rule = (TextView) parent.findViewById(R.id.rule_text);
        // Replaced on every bind, so the captured cabin and row always match the current data.
        rule.setOnClickListener( new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Returns early on a fast repeat tap, but still calls onClickEventExit so each
                // enter call stays paired with an exit.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (orderData != null && orderData.goTicket != null && cabinsData != null) {
                    Intent intent = new Intent(getContext(), AirTicketBackUpdateRuleActivity.class);
                    intent.putExtra("airDate", orderData.goTicket.depDate);
                    intent.putExtra("airlineCode", orderData.goTicket.airlineCode);
                    intent.putExtra("airlineName", orderData.goTicket.airlineName);

                    intent.putExtra("arrAirport", orderData.goTicket.arrAirport);
                    intent.putExtra("cabin", cabinsData.cabinCode);
                    intent.putExtra("depAirport", orderData.goTicket.depAirport);

                    // ticketDate is the day of the tap, not the flight day; the flight day goes in
                    // airDate.
                    Date date = new Date(System.currentTimeMillis());
                    String ticketDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
                    intent.putExtra("ticketDate", ticketDate);
                    intent.putExtra("flightNo", orderData.goTicket.flightNo);
                    getContext().startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        // setFlags replaces every paint flag with underline alone. Anti-aliasing must therefore be
        // switched on after it, or setFlags would clear it.
        rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        rule.getPaint().setAntiAlias(true);//抗锯齿

        // 仓位价格
        TextView priceText = (TextView) parent.findViewById(R.id.price_text);
        // 仓位类型
        TextView typeText = (TextView) parent.findViewById(R.id.seat_type_text);
        // 余票
        TextView seatCountText = (TextView) parent.findViewById(R.id.seats_enough_text);

        // Both legs must have seats, so the smaller count wins. For example, 12 and 5 show "5张",
        // 12 and 15 show "大于9", and 0 or less shows "无票".
        int seatCount = 0;
        if (cabinsData != null && backTicket != null) {
            seatCount = Math.min(cabinsData.getSeatNumInt(), backTicket.getSeatsInt());
        }
        if (seatCount > 9) {
            seatCountText.setText("大于9");
        } else if (seatCount <= 0) {
            seatCountText.setText("无票");
        } else {
            seatCountText.setText(seatCount + "张");
        }

        // 仓位价格
        double totalPrice = 0.0;
        if (orderData.goTicket != null) {
            totalPrice = (orderData.goTicket.getFuelTax() + orderData.goTicket.getAirConstructionFee());
        }
        // 仓位价格
        totalPrice += cabinsData.getSalePrice();
        totalPrice += backTicket.getPrice();

        String price = "¥" + CommonUtils.formatDecimalTrimmed(totalPrice + "");
        SpannableStringBuilder builderPrice = new SpannableStringBuilder(price);
        // Only the first character, the "¥" sign, gets the fontSize_List size; false means the
        // value is in pixels.
        builderPrice.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(builderPrice);
        // 仓位类型
        typeText.setText("");
        // 选择按钮
        TextView selectBtn = (TextView) parent.findViewById(R.id.select_btn);
        // "已选" appears only when both the cabin and the seat are flagged as selected.
        if (cabinsData.selected && backTicket.selected) {
            selectBtn.setText("已选");
        } else {
            selectBtn.setText("选择");
        }
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still receives the tap.
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onItemSelect(orderData, cabinsData, backTicket, parentPosition);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 立减
        TextView offAmountText = (TextView) parent.findViewById(R.id.airTicketOffAmount_text);
        // The discount badge needs checkPermission() to be false and an offAmount above 0.
        if (!UserSession.INSTANCE.checkPermission() && cabinsData != null && cabinsData.getOffAmount() > 0) {
            offAmountText.setBackground(DrawableUtils.createTwoColorDrawable(getContext(),ContextCompat.getColor(getContext(),R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5)));
            offAmountText.setText("立减" + CommonUtils.formatDecimalTrimmed(cabinsData.getOffAmount() + ""));
            offAmountText.setVisibility(View.VISIBLE);
        } else {
            offAmountText.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a minute count into text. "610" gives "10h10min", "120" gives "2h", "45" gives
     * "45min", and "1500" gives "25h", because hours are not split into days. Null or non-numeric
     * input throws, is caught, and returns "".
     */
    private String formatDuration(String durationStr) {
        String duration = "";
        try {
            long time = Long.parseLong(durationStr);
            long day = time / (24 * 60);
            long hour = (time / 60);
            long min = time % 60;
            if (hour > 0) {
                if (min > 0) {
                    duration = hour + "h" + min + "min";
                } else {
                    duration = hour + "h";
                }
            } else {
                duration = min + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * 单选监听器
     */
    public interface OnItemSelectListener {
        void onItemSelect(AirTrainTicketData parent, AirTicketCabinBean cabinsData, TrainTicketSeatBean backCabinData, int pos);
    }

    /**
     * Replaces any earlier listener; passing null turns select taps off.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
