/*
 * Binds one row of a result list that pairs an outbound train ticket with a return flight.
 * updateView fills the train half from data.goTicket and the flight half from data.backTicket. It
 * then passes the first train seat and the first flight cabin to bindCabinPrice, which fills the
 * combined price, remaining-seat count, select button and discount label below them. The select
 * button reports through the AirTicketSelectListener given to setListener; the rule link and the
 * flight areas start other activities with values from the bound data. Most views are set in both
 * branches of each check, so a recycled holder does not keep values from an earlier row.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;

import java.util.Date;

/**
 * Row holder for a TrainAirTicketData item; the adapter library calls updateView on every bind,
 * including binds of a recycled view.
 */
public class TrainAirTicketViewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<TrainAirTicketData> {

    /**
     * Extra top margin for the first row only, converted once from 4dp to pixels.
     */
    private final int topMargin;
    /**
     * Receives select-button clicks from bindCabinPrice; while null, those clicks do nothing.
     */
    private AirTicketSelectListener listener;

    public TrainAirTicketViewHolder(View itemView) {
        super(itemView);
        topMargin = SizeUtils.dp2px(getContext(), 4f);
    }

    @Override
    protected void updateView(Context context, final TrainAirTicketData data) {
        // Only the first adapter position gets the gap; every other position is set back to 0,
        // because a recycled view may still carry the first row's margin.
        if (getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = topMargin;
        } else {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = 0;
        }

        // The recommend flag picks one of two badge images; any other value, including null, hides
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

        // Without a train leg the go_ views are left as they are.
        if (data.goTicket != null) {

            TrainTicketBean goTicket = data.goTicket;

            String fromDate = "";
            if (!TextUtils.isEmpty(goTicket.fromDate)) {
                fromDate = goTicket.fromDate;
            }

            // Drops the first five characters, so a value in yyyy-MM-dd form shows only MM-dd;
            // values of five characters or fewer are shown whole.
            if (fromDate.length() > 5) {
                fromDate = fromDate.substring(5, fromDate.length());
            }

            String trainNo = "";
            if (!TextUtils.isEmpty(goTicket.trainNo)) {
                trainNo = goTicket.trainNo;
            }

            String seatName = "";
            // Only the first seat type appears in the title, and only when its name is non-empty.
            if (EmptyUtils.isNotEmpty(goTicket.seatData)) {
                TrainTicketSeatBean ticketSeatBean = goTicket.seatData.get(0);
                if (!TextUtils.isEmpty(ticketSeatBean.seatName)) {
                    seatName = ticketSeatBean.seatName;
                }
            }

            String titleText = "";
            // With no seat name the title stops after the train number and carries no trailing
            // separator.
            if (TextUtils.isEmpty(seatName)) {
                titleText = fromDate + " | " + trainNo;
            } else {
                titleText = fromDate + " | " + trainNo + " | " + seatName + " ";
            }

            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(titleText);
            // Colours the last seatName.length() characters dark grey; when seatName is empty the
            // span has zero length and no text changes colour.
            titleBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), titleBuilder.length() - seatName.length(), titleBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            setText(R.id.go_air_no, titleBuilder);

            // Converts the running time from minutes to text; formatDuration returns an empty
            // string when the value cannot be parsed.
            setText(R.id.go_duration_time_text, formatDuration(goTicket.runTimeSpan));
            // Train legs never show the stop-over note; only the flight half can show it.
            setVisibility(R.id.go_duration_intro_text, View.GONE);
            setText(R.id.go_start_time_text, goTicket.fromTime);
            setText(R.id.go_start_airfield_text, goTicket.fromStation);
            setText(R.id.go_end_time_text, goTicket.toTime);
            setText(R.id.go_end_airfield_text, goTicket.toStation);

            // A positive crossDay appears as a day offset, for example 1 as "+1"; zero or less
            // clears the label.
            if (goTicket.crossDay > 0) {
                setText(R.id.go_day_count_text, "+" + goTicket.crossDay);
            } else {
                setText(R.id.go_day_count_text, "");
            }

            // The ID-card icon is shown only when pullInByIdCard is exactly "1".
            if (TextUtils.equals(goTicket.pullInByIdCard, "1")) {
                setVisibility(R.id.go_id_card_image, View.VISIBLE);
            } else {
                setVisibility(R.id.go_id_card_image, View.GONE);
            }

        }

        // The instanceof test is false when backTicket is null, so the flight half is bound only
        // when a flight is present.
        if (data.backTicket instanceof AirTicketBean) {

            AirTicketBean airTicket = data.backTicket;

            String depDate = "";
            if (!TextUtils.isEmpty(airTicket.depDate)) {
                depDate = airTicket.depDate;
            }

            // Same trimming as the train date: the first five characters are dropped when the
            // value is longer than five.
            if (depDate.length() > 5) {
                depDate = depDate.substring(5, depDate.length());
            }

            String airlineName = "";
            if (!TextUtils.isEmpty(airTicket.airlineName)) {
                airlineName = airTicket.airlineName;
            }

            String flightCode = "";
            if (!TextUtils.isEmpty(airTicket.flightNo)) {
                flightCode = airTicket.flightNo;
            }

            String flightMode = "";
            if (!TextUtils.isEmpty(airTicket.flightMode)) {
                flightMode = airTicket.flightMode;
            }

            String seatName = "";
            // Only the first cabin supplies the seat name; a null first entry or an empty cabin
            // name leaves it empty.
            if (EmptyUtils.isNotEmpty(airTicket.cabins)) {
                AirTicketCabinBean ticketCabinBean = airTicket.cabins.get(0);
                if (ticketCabinBean != null) {
                    if (!TextUtils.isEmpty(ticketCabinBean.cabNmae)) {
                        seatName = ticketCabinBean.cabNmae;
                    }
                }
            }

            String sharedAirline = "";
            if (!TextUtils.isEmpty(airTicket.sharedCode)) {
                sharedAirline = airTicket.sharedCode;
            }

            // The title is built from three pieces whose lengths are used below as span bounds, so
            // the order basic, shared, seat must not change.
            String basicContent = depDate + " | " + airlineName + flightCode;
            String sharedContent = "";
            // Any non-empty sharedCode adds the " 共享" marker; the code value itself is not shown.
            if (!TextUtils.isEmpty(sharedAirline)) {
                sharedContent = " 共享";
            }
            String seatContent = "";
            // Each empty part is left out together with its separator, for example mode "A" and
            // seat "B" give " | A B", mode only gives " | A", and both empty give nothing.
            if (TextUtils.isEmpty(seatName) && TextUtils.isEmpty(flightMode)) {
                seatContent = "";
            } else if (TextUtils.isEmpty(flightMode)) {
                seatContent = " | " + seatName;
            } else if (TextUtils.isEmpty(seatName)) {
                seatContent = " | " + flightMode;
            } else {
                seatContent = " | " + flightMode + " " + seatName;
            }

            SpannableStringBuilder airNoBuilder = new SpannableStringBuilder(basicContent + sharedContent + seatContent);

            // Colours only the shared marker green; when there is no marker, start and end are
            // equal and the span is empty.
            airNoBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.SpecialGreen)), basicContent.length(), basicContent.length() + sharedContent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Colours the last seatName.length() characters dark grey, matching the train title.
            airNoBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), airNoBuilder.length() - seatName.length(), airNoBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            setText(R.id.back_air_no, airNoBuilder);

            // Puts a colon after the first two characters, so "0830" becomes "08:30"; values of
            // two characters or fewer, and empty or null values, are shown as they are.
            String startTime = airTicket.depTime;
            if (!TextUtils.isEmpty(startTime) && startTime.length() > 2) {
                StringBuilder stringBuilder = new StringBuilder(startTime);
                stringBuilder.insert(2, ":");
                startTime = stringBuilder.toString();
            }
            setText(R.id.back_start_time_text, startTime);

            String endTime = airTicket.arrTime;
            if (!TextUtils.isEmpty(endTime) && endTime.length() > 2) {
                StringBuilder stringBuilder = new StringBuilder(endTime);
                stringBuilder.insert(2, ":");
                endTime = stringBuilder.toString();
            }
            setText(R.id.back_end_time_text, endTime);

            setText(R.id.back_start_airfield_text, airTicket.depAirportName);
            setText(R.id.back_duration_time_text, airTicket.needTimeFormat);
            setText(R.id.back_end_airfield_text, airTicket.arrAirportName);

            if (airTicket.crossDay > 0) {
                setText(R.id.back_day_count_text, "+" + airTicket.crossDay);
            } else {
                setText(R.id.back_day_count_text, "");
            }

            // The stop-over note is shown only when stopOver is exactly "1".
            if (TextUtils.equals(airTicket.stopOver, "1")) {
                setVisibility(R.id.back_duration_intro_text, View.VISIBLE);
            } else {
                setVisibility(R.id.back_duration_intro_text, View.GONE);
            }

            // The ID-card icon is always hidden for the flight leg.
            setVisibility(R.id.back_id_card_image, View.GONE);

        }

        RelativeLayout cabinsLayout = (RelativeLayout) findViewByIdEfficient(R.id.cabins_layout);
        // The price row is bound only when both legs and their first seat and cabin exist.
        // Otherwise the cabins layout is hidden.
        boolean cabinRowBound = false;
        // Needs both legs and a non-empty seat list and cabin list; only index 0 of each is
        // priced.
        if (data.backTicket != null && EmptyUtils.isNotEmpty(data.backTicket.cabins) && data.goTicket != null && EmptyUtils.isNotEmpty(data.goTicket.seatData)) {

            TrainTicketSeatBean seatBean = data.goTicket.seatData.get(0);
            AirTicketCabinBean cabinBean = data.backTicket.cabins.get(0);

            // The first elements may still be null; in that case the row stays unbound and is
            // hidden below.
            if (seatBean != null && cabinBean != null) {
                bindCabinPrice(cabinsLayout, data, seatBean, cabinBean, 0);
                cabinRowBound = true;
            }
        }
        // The visibility is set after binding so that a recycled holder hides a price row left
        // over from an earlier item.
        cabinsLayout.setVisibility(cabinRowBound ? View.VISIBLE : View.GONE);

        // The upper card and the lower price card change background together so that the selected
        // state covers the whole row.
        if (data.selected) {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_selected);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_selected);
        } else {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_rest);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_rest);
        }

        // The flight body and the flight title both open the same detail check; openAirLineDetail
        // decides whether anything starts.
        findViewByIdEfficient(R.id.back_ticket_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAirLineDetail(data.backTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewByIdEfficient(R.id.back_ticket_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openAirLineDetail(data.backTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 打开航班详情
     *
     * @param aircraftData 机票信息
     */
    private void openAirLineDetail(AirTicketBean aircraftData) {
        // The detail screen opens only for a flight with a shared code, or for a stop-over flight
        // when checkPermission returns false; any other click is ignored.
        if (aircraftData != null && (!TextUtils.isEmpty(aircraftData.sharedCode) || (TextUtils.equals(aircraftData.stopOver, "1") && !UserSession.INSTANCE.checkPermission()))) {
            Intent intent = new Intent(getContext(), AirLineDetailActivity.class);
            // The whole AirTicketBean is passed under the "data" key.
            intent.putExtra("data", aircraftData);
            getContext().startActivity(intent);
        }
    }

    /**
     * 绑定飞机票舱位价格
     *
     * @param itemView      Item View
     * @param item          火车+飞机票信息
     * @param trainTicket   火车票席别信息
     * @param cabinItem     舱位信息
     * @param cabinPosition 舱位位置
     */
    private void bindCabinPrice(View itemView, final TrainAirTicketData item, final TrainTicketSeatBean trainTicket, final AirTicketCabinBean cabinItem, final int cabinPosition) {
        // Listeners are attached again on every bind and capture that bind's item and cabin, so a
        // recycled row never reports an earlier ticket.
        TextView ruleText = (TextView) itemView.findViewById(R.id.rule_text);
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A second tap inside the double-click window is dropped; the instrumentation exit
                // call still runs before the return.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (item != null && item.backTicket != null && cabinItem != null) {
                    Intent intent = new Intent(getContext(), AirTicketBackUpdateRuleActivity.class);
                    // The rule screen receives only the flight's identifying fields and the first
                    // cabin's code under fixed keys.
                    intent.putExtra("airDate", item.backTicket.depDate);
                    intent.putExtra("airlineCode", item.backTicket.airlineCode);
                    intent.putExtra("airlineName", item.backTicket.airlineName);
                    intent.putExtra("flightNo", item.backTicket.flightNo);
                    intent.putExtra("arrAirport", item.backTicket.arrAirport);
                    intent.putExtra("cabin", cabinItem.cabinCode);
                    intent.putExtra("depAirport", item.backTicket.depAirport);
                    // The ticket date is the device's current date in yyyy-MM-dd form, not the
                    // flight's departure date.
                    intent.putExtra("ticketDate", DateUtils2.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
                    getContext().startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // setFlags replaces every paint flag with the underline flag, and the next line turns
        // anti-aliasing back on.
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        ruleText.getPaint().setAntiAlias(true);//抗锯齿

        TextView priceText = (TextView) itemView.findViewById(R.id.price_text);
        TextView seatTypeText = (TextView) itemView.findViewById(R.id.seat_type_text);
        TextView seatsEnoughText = (TextView) itemView.findViewById(R.id.seats_enough_text);
        int seats = 0;
        if (trainTicket != null && cabinItem != null) {
            // The bookable count is the smaller of the two legs, for example 12 train seats and 5
            // cabin seats give 5, shown as "5张".
            seats = Math.min(trainTicket.getSeatsInt(), cabinItem.getSeatNumInt());    //取火车席别与舱位余票的较小值
        }

        // Counts above 9 are capped in the label as "大于9"; zero or negative, including the default
        // when either bean is null, shows "无票".
        if (seats > 9) {
            seatsEnoughText.setText("大于9");
        } else if (seats <= 0) {
            seatsEnoughText.setText("无票");
        } else {
            seatsEnoughText.setText(seats + "张");
        }

        //燃油费 + 机建费
        double taxFee = (item.backTicket != null) ? item.backTicket.getFuelTax() + item.backTicket.getAirConstructionFee() : 0;
        // The total is train price plus cabin sale price plus fuel tax and airport construction
        // fee, for example 100 + 500 + 50 gives 650; the double is formatted from its string form.
        String priceStr = "¥" + CommonUtils.formatDecimalTrimmed(trainTicket.getPrice() + cabinItem.getSalePrice() + taxFee + "");
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder(priceStr);
        // Only index 0, the currency sign, gets the list font size in pixels; the digits keep the
        // view's own size.
        priceBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        priceText.setText(priceBuilder);
        seatTypeText.setText("");

        TextView selectBtn = (TextView) itemView.findViewById(R.id.select_btn);
        // The label reads "已选" only when both the train seat and the cabin are marked selected.
        if (trainTicket.selected && cabinItem.selected) {
            selectBtn.setText("已选");
        } else {
            selectBtn.setText("选择");
        }
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    // Reports the first seat, the first cabin and the position passed in, which
                    // updateView always gives as 0.
                    listener.onItemSelect(item, trainTicket, cabinItem, cabinPosition);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView offAmountText = (TextView) itemView.findViewById(R.id.airTicketOffAmount_text);
        // The discount label is shown only when checkPermission returns false and the cabin has an
        // offAmount above zero; otherwise it is hidden, so a recycled row cannot keep an old
        // discount.
        if (!UserSession.INSTANCE.checkPermission() && cabinItem != null && cabinItem.getOffAmount() > 0) {
            Drawable drawable = DrawableUtils.createTwoColorDrawable(getContext(), ContextCompat.getColor(getContext(), R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5));
            offAmountText.setBackground(drawable);
            offAmountText.setText("立减" + CommonUtils.formatDecimalTrimmed(cabinItem.getOffAmount() + ""));
            offAmountText.setVisibility(View.VISIBLE);
        } else {
            offAmountText.setVisibility(View.GONE);
        }
    }

    /**
     * 格式化运行时长（分钟）
     */
    private String formatDuration(String runTimeSpanStr) {
        // Any parse failure, including a null or non-numeric string, leaves this empty string as
        // the result.
        String durationFormat = "";
        try {
            long runTimeSpan = Long.parseLong(runTimeSpanStr);
            long day = runTimeSpan / (24 * 60);
            // Hours are counted from the total minutes, so whole days stay inside the hour figure:
            // 1500 minutes gives "25h".
            long hour = runTimeSpan / 60;
            long minute = runTimeSpan % 60;
            // For example, 125 gives "2h5min", 120 gives "2h", and 45 gives "45min".
            if (hour > 0) {
                if (minute > 0) {
                    durationFormat = hour + "h" + minute + "min";
                } else {
                    durationFormat = hour + "h";
                }
            } else {
                durationFormat = minute + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationFormat;
    }

    /**
     * Must be set before clicks happen to take effect; passing null turns off select reporting.
     */
    public void setListener(AirTicketSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择机票
     */
    public interface AirTicketSelectListener {
        /**
         * 选择机票
         *
         * @param data       火机票信息
         * @param ticketBean 火车票信息
         * @param cabinBean  舱位信息
         * @param position   舱位位置
         */
        void onItemSelect(TrainAirTicketData data, TrainTicketSeatBean ticketBean, AirTicketCabinBean cabinBean, int position);
    }

}
