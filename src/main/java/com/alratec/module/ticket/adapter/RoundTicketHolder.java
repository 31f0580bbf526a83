/*
 * Binds one round-trip train itinerary card. updateView fills the outbound section from goTicket
 * and the return section from backTicket in the same way, then builds one combined cabin row from
 * the first seat entry of each leg through bindCabinSeats, then applies the selected or unselected
 * backgrounds. formatDuration turns each leg's minute count into hour and minute text. The cabin
 * row's select button forwards the row data, both seats and position 0 to whatever listener was
 * last given to setSelectListener; the field is read only when the button is clicked.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.ui.OnTrainSeatSelectListener;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;

/**
 * 往返火车票
 */
public class RoundTicketHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<TrainTicketRoundData> {

    /**
     * Read only inside the select button's click handler; while it is null, clicks do nothing.
     */
    private OnTrainSeatSelectListener selectListener;

    /**
     * 4dp converted to pixels once per holder; it is applied as the top margin only for adapter
     * position 0.
     */
    private final int itemTopMargin = SizeUtils.dp2px(getContext(), 4);

    public RoundTicketHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, TrainTicketRoundData data) {
        // The margin is set on both branches because holders are recycled: a holder that once
        // bound position 0 would otherwise keep the extra margin at other positions.
        if(getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = itemTopMargin;
        }
        else {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = 0;
        }
        // "1" and "2" pick different icons; any other value, null included, hides the icon.
        if(TextUtils.equals(data.recommend, "1")) {
            setImageResource(R.id.recommend_image, R.drawable.ticket_icon_recommend_combining_rest);
            setVisibility(R.id.recommend_image, View.VISIBLE);
        }
        else if(TextUtils.equals(data.recommend, "2")) {
            setImageResource(R.id.recommend_image, R.drawable.ticket_icon_other_combining_rest);
            setVisibility(R.id.recommend_image, View.VISIBLE);
        }
        else {
            setVisibility(R.id.recommend_image, View.GONE);
        }
        // When a leg is null its views are not touched, so they keep whatever this recycled holder
        // last showed.
        if(data.goTicket != null) {
            // 去程
            TrainTicketBean ticket = data.goTicket;
            String dateStr = "";
            if(!TextUtils.isEmpty(ticket.fromDate)) {
                dateStr = ticket.fromDate;
            }
            // 去掉年份信息
            if (dateStr.length() > 5) {
                // Drops the first five characters; a value shaped yyyy-MM-dd becomes MM-dd. Values
                // of five characters or fewer are kept whole, and a missing date gives an empty
                // string.
                dateStr = dateStr.substring(5, dateStr.length());
            }
            String flightNo = "";
            if(!TextUtils.isEmpty(ticket.trainNo)) {
                flightNo = ticket.trainNo;
            }
            String seatName = "";
            if(EmptyUtils.isNotEmpty(ticket.seatData)) {
                // Only the first seat entry of the leg is shown, even when several are present.
                TrainTicketSeatBean seatBean = ticket.seatData.get(0);
                if(!TextUtils.isEmpty(seatBean.seatName)) {
                    seatName = seatBean.seatName;
                }
            }
            String middleText;
            if(TextUtils.isEmpty(seatName)) {
                middleText = dateStr + " | " + flightNo;
            }
            else {
                middleText = dateStr + " | " + flightNo + " | " + seatName + " ";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(middleText);
            // The colour span runs from length minus seatName.length() to the end; with no seat
            // name the span has zero width, so nothing is recoloured.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
            builder.setSpan(span, builder.length() - seatName.length(), builder.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            setText(R.id.go_air_no, builder);
            // formatDuration returns an empty string when runTimeSpan is not a number, so the
            // duration text is cleared rather than failing.
            setText(R.id.go_duration_time_text, formatDuration(ticket.runTimeSpan));
            setVisibility(R.id.go_duration_intro_text, View.GONE);
            setText(R.id.go_start_time_text, ticket.fromTime);
            setText(R.id.go_start_airfield_text, ticket.fromStation);
            setText(R.id.go_end_time_text, ticket.toTime);
            setText(R.id.go_end_airfield_text, ticket.toStation);
            // A trip ending on a later day shows, for example, crossDay 1 as "+1"; zero or
            // negative clears the text.
            if(ticket.crossDay > 0) {
                setText(R.id.go_day_count_text, "+" + ticket.crossDay);
            }
            else {
                setText(R.id.go_day_count_text, "");
            }
            // The ID card icon appears only for the exact value "1".
            if(TextUtils.equals(ticket.pullInByIdCard, "1")) {
                setVisibility(R.id.go_id_card_image, View.VISIBLE);
            }
            else {
                setVisibility(R.id.go_id_card_image, View.GONE);
            }
        }
        if(data.backTicket != null) {
            // 返程
            TrainTicketBean ticket = data.backTicket;
            String dateStr = "";
            if(!TextUtils.isEmpty(ticket.fromDate)) {
                dateStr = ticket.fromDate;
            }
            // 去掉年份信息
            if (dateStr.length() > 5) {
                dateStr = dateStr.substring(5, dateStr.length());
            }
            String flightNo = "";
            if(!TextUtils.isEmpty(ticket.trainNo)) {
                flightNo = ticket.trainNo;
            }
            String seatName = "";
            if(EmptyUtils.isNotEmpty(ticket.seatData)) {
                TrainTicketSeatBean seatBean = ticket.seatData.get(0);
                if(!TextUtils.isEmpty(seatBean.seatName)) {
                    seatName = seatBean.seatName;
                }
            }
            String middleText;
            if(TextUtils.isEmpty(seatName)) {
                middleText = dateStr + " | " + flightNo;
            }
            else {
                middleText = dateStr + " | " + flightNo + " | " + seatName + " ";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(middleText);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#333333"));
            builder.setSpan(span, builder.length() - seatName.length(), builder.length(), Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            setText(R.id.back_air_no, builder);
            setText(R.id.back_duration_time_text, formatDuration(ticket.runTimeSpan));
            setVisibility(R.id.back_duration_intro_text, View.GONE);
            setText(R.id.back_start_time_text, ticket.fromTime);
            setText(R.id.back_start_airfield_text, ticket.fromStation);
            setText(R.id.back_end_time_text, ticket.toTime);
            setText(R.id.back_end_airfield_text, ticket.toStation);
            if(ticket.crossDay > 0) {
                setText(R.id.back_day_count_text, "+" + ticket.crossDay);
            }
            else {
                setText(R.id.back_day_count_text, "");
            }
            if(TextUtils.equals(ticket.pullInByIdCard, "1")) {
                setVisibility(R.id.back_id_card_image, View.VISIBLE);
            }
            else {
                setVisibility(R.id.back_id_card_image, View.GONE);
            }
        }
        // 舱位
        RelativeLayout cabinLayout = findViewByIdEfficient(R.id.cabins_layout);
        // The cabin row is bound only when both legs have at least one seat entry; only the first
        // entry of each is used. Otherwise the row is hidden.
        boolean cabinRowBound = false;
        if(data.backTicket != null && EmptyUtils.isNotEmpty(data.backTicket.seatData)
                && data.goTicket != null && EmptyUtils.isNotEmpty(data.goTicket.seatData)) {
            TrainTicketSeatBean backSeat = data.backTicket.seatData.get(0);
            TrainTicketSeatBean goSeat = data.goTicket.seatData.get(0);
            // Each first entry is null-checked as well; if either is null, cabinRowBound stays
            // false and the row is hidden.
            if(goSeat != null && backSeat != null) {
                // The go seat is passed first.
                bindCabinSeats(cabinLayout, data, goSeat, backSeat, 0);
                cabinRowBound = true;
            }
        }
        // Visibility is set on every bind, in both directions, so a recycled holder does not keep
        // a previous row's state.
        cabinLayout.setVisibility(cabinRowBound ? View.VISIBLE : View.GONE);
        // 选中标记
        if(data.selected) {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_selected);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_selected);
        }
        else {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_rest);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_rest);
        }
    }

    /**
     * Callers must pass non-null seats: both are dereferenced below without a check. The row shows
     * the smaller remaining count of the two legs, the summed price, and a selection label, and it
     * wires the select button.
     */
    private void bindCabinSeats(View cabinLayout, final ItemData data, final TrainTicketSeatBean goSeat,
                                final TrainTicketSeatBean backSeat, final int position) {
        TextView ruleTv = (TextView) cabinLayout.findViewById(R.id.rule_text);
        // The rule link is hidden for train round trips.
        ruleTv.setVisibility(View.GONE);
        TextView priceTv = (TextView) cabinLayout.findViewById(R.id.price_text);
        TextView seatsTv = (TextView) cabinLayout.findViewById(R.id.seats_enough_text);
        int seatsInt = 0;
        if(goSeat != null && backSeat != null) {
            // The scarcer leg decides the count, e.g. 12 and 3 seats gives 3, shown as "3张".
            seatsInt = Math.min(goSeat.getSeatsInt(), backSeat.getSeatsInt());
        }
        // Above 9 shows "大于9", e.g. min(12, 15) = 12; zero or less shows "无票"; 1 to 9 shows the
        // number with "张".
        if(seatsInt > 9) {
            seatsTv.setText("大于9");
        }
        else if(seatsInt <= 0) {
            seatsTv.setText("无票");
        }
        else {
            seatsTv.setText(seatsInt + "张");
        }
        // The two leg prices are added first, then the sum is turned into text and trimmed by
        // formatDecimalTrimmed.
        String priceStr = "¥" + CommonUtils.formatDecimalTrimmed("" + (goSeat.getPrice() + backSeat.getPrice()));
        SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
        // The span covers index 0 to 1, so only the "¥" sign gets the list font size.
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_List)), 0, 1, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        priceTv.setText(builder);
        TextView selectBtn = (TextView) cabinLayout.findViewById(R.id.select_btn);
        // "已选" needs both seats selected; if only one leg is selected, the button reads "选择".
        if(goSeat.selected && backSeat.selected) {
            selectBtn.setText("已选");
        }
        else {
            selectBtn.setText("选择");
        }
        // A new listener on every bind replaces the old one, so a recycled button reports this
        // row's data and seats.
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NBS enter and exit calls bracket the whole click handler.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(selectListener != null) {
                    selectListener.onItemSelect(data, goSeat, backSeat, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        TextView offAmountTv = (TextView) cabinLayout.findViewById(R.id.airTicketOffAmount_text);
        // The discount amount view is always hidden in this row.
        offAmountTv.setVisibility(View.GONE);
    }

    /**
     * Parses a minute count. For example, 135 gives "2h15min", 120 gives "2h" and 45 gives
     * "45min". Null or non-numeric input throws inside the try, is caught, and leaves the empty
     * result.
     */
    private String formatDuration(String runTimeSpan) {
        String str = "";
        try {
            long time = Long.parseLong(runTimeSpan);
            long day = time / (60 * 24);
            // Total hours, not hours within a day: 1500 minutes gives 25 and is shown as "25h".
            long hour = time / 60;
            long min = time % 60;
            if(hour > 0) {
                if(min > 0) {
                    str = hour + "h" + min + "min";
                }
                else {
                    str = hour + "h";
                }
            }
            else {
                str = min + "min";
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * May be called before or after binding, because the click handler reads the field only at
     * click time.
     */
    public void setSelectListener(OnTrainSeatSelectListener listener) {
        selectListener = listener;
    }
}
