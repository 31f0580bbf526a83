/*
 * Binds a valuation traffic entry into the same card layout as the ticket rows. The go and back
 * ticket sections are hidden, and one valuation block shows the reference traffic text instead.
 * bindValuationCabin fills the lower row: a rule link that opens
 * ValuationTrafficBackUpdateRuleActivity with both unsubscribe settings, a remaining-ticket label,
 * a price chosen by trafficType, and a select button that reports to the listener given through
 * setSelectListener. The selection flag then switches the backgrounds of both card halves.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.ui.OnTitleSelectListener;
import com.alratec.module.ticket.activity.ValuationTrafficBackUpdateRuleActivity;
import com.alratec.module.ticket.bean.ValuationTrafficData;

public class ValuationTrafficHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    private OnTitleSelectListener selectListener;

    private final int itemTopMargin = SizeUtils.dp2px(getContext(), 4);

    public ValuationTrafficHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        // The cast requires every ItemData bound here to be a ValuationTrafficData; any other
        // subclass throws ClassCastException.
        final ValuationTrafficData valuationTrafficData = (ValuationTrafficData)data;
        // Set on both branches so recycled holders drop the first row's extra top margin.
        if(getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = itemTopMargin;
        }
        else {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = 0;
        }
        // The recommend icon is always shown with the same drawable for valuation rows.
        setImageResource(R.id.recommend_image, R.drawable.ticket_icon_recommend_combining_rest);
        setVisibility(R.id.recommend_image, View.VISIBLE);

        // The four go and back sections are hidden on every bind, because a recycled layout may
        // still show them.
        setVisibility(R.id.go_ticket_title_layout, View.GONE);
        setVisibility(R.id.go_ticket_layout, View.GONE);
        setVisibility(R.id.back_ticket_title_layout, View.GONE);
        setVisibility(R.id.back_ticket_layout, View.GONE);

        setVisibility(R.id.valuation_traffic_layout, View.VISIBLE);
        if(valuationTrafficData != null)
            setText(R.id.valuation_traffic_price_text, valuationTrafficData.referenceTrafficInfo);
        setVisibility(R.id.valuation_traffic_seat_count_text, View.GONE);

        RelativeLayout cabinLayout = findViewByIdEfficient(R.id.cabins_layout);
        // Position is always passed as 0, and the listener receives that value.
        bindValuationCabin(cabinLayout, valuationTrafficData, 0);

        // 选中标记
        if(valuationTrafficData.selected) {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_selected);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_selected);
        }
        else {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_rest);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_rest);
        }
    }

    private void bindValuationCabin(View cabinLayout, final ValuationTrafficData trainTicketData,
                                   final int position) {
        TextView ruleTv = (TextView) cabinLayout.findViewById(R.id.rule_text);
        // Each bind replaces the rule link's click handler, so the link opens this row's settings.
        ruleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The early return still calls onClickEventExit, keeping the enter and exit calls
                // paired.
                if(CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if(trainTicketData != null) {
                    Intent intent = new Intent(getContext(), ValuationTrafficBackUpdateRuleActivity.class);
                    // The target activity reads both unsubscribe settings under these extra keys.
                    intent.putExtra("airUnsubscribeSetting", trainTicketData.airUnsubscribeSetting);
                    intent.putExtra("trainUnsubscribeSetting", trainTicketData.trainUnsubscribeSetting);
                    getContext().startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // switched back on afterwards.
        ruleTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleTv.getPaint().setAntiAlias(true);
        TextView priceTv = (TextView) cabinLayout.findViewById(R.id.price_text);
        TextView seatTypeTv = (TextView) cabinLayout.findViewById(R.id.seat_type_text);
        TextView seatsTv = (TextView) cabinLayout.findViewById(R.id.seats_enough_text);
        if(trainTicketData != null) {
            int seatsInt = trainTicketData.getRemainCount();
            // A plan number of -1 shows "充足" whatever the remaining count is. Otherwise, for
            // example, 0 remaining shows "无票" and 4 shows "4张". Null data leaves the label
            // unchanged.
            if (-1 == trainTicketData.getPlanNumber()) {
                seatsTv.setText("充足");
            } else if(seatsInt <= 0) {
                seatsTv.setText("无票");
            } else {
                seatsTv.setText(seatsInt + "张");
            }
        }

        TextView selectBtn = (TextView) cabinLayout.findViewById(R.id.select_btn);
        // "¥0" is kept for null data or for any trafficType other than "2" to "5".
        String priceStr = "¥0";
        if(trainTicketData != null) {
            // Types "2" and "3" format a single stored price string; "4" and "5" add the train and
            // air getter values first.
            if (TextUtils.equals(trainTicketData.trafficType, "2")) {
                priceStr = "¥" + CommonUtils.formatDecimalTrimmed(trainTicketData.airAdultPrice);
            } else if (TextUtils.equals(trainTicketData.trafficType, "3")) {
                priceStr = "¥" + CommonUtils.formatDecimalTrimmed(trainTicketData.trainAdultPrice);
            } else if (TextUtils.equals(trainTicketData.trafficType, "4")) {
                priceStr = "¥" + CommonUtils.formatDecimalTrimmed("" + (trainTicketData.getTrainAdultPrice() + trainTicketData.getAirAdultPrice()));
            } else if (TextUtils.equals(trainTicketData.trafficType, "5")) {
                priceStr = "¥" + CommonUtils.formatDecimalTrimmed("" + (trainTicketData.getTrainAdultPrice() + trainTicketData.getAirAdultPrice()));
            }

            // With null data the label keeps its previous text.
            if (trainTicketData.selected) {
                selectBtn.setText("已选");
            } else {
                selectBtn.setText("选择");
            }
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(priceStr);
        // Only the currency sign, index 0 to 1, gets the list font size.
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_List)), 0, 1, Spanned
                .SPAN_INCLUSIVE_EXCLUSIVE);
        priceTv.setText(builder);
        seatTypeTv.setText("");
        // The click passes trainTicketData, which can be null, and position 0 to the listener.
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(selectListener != null) {
                    selectListener.onItemSelect(trainTicketData, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Read at click time, so it may be set after rows are bound.
     */
    public void setSelectListener(OnTitleSelectListener listener) {
        selectListener = listener;
    }
}
