/*
 * Binds one round-trip flight list item: an outbound and a return flight row above a single cabin
 * row with price, seats left, a rules link and a select button. For valuation-traffic items, a
 * reference-traffic summary replaces the flight rows. updateView casts the item to
 * AirTicketRoundData, fills the badge, flight rows and cabin row in that order, then sets the card
 * backgrounds from the selected flag and wires taps on the flight rows to navigateToDetail.
 * bindCabinRow works only with the first cabin of each ticket and hands that pair to the listener
 * set through setCabinSelectListener. Holders are recycled, so most branches set both the shown
 * and the cleared state of a view.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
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
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.ui.OnAirCabinSelectListener;
import com.alratec.module.ticket.activity.AirLineDetailActivity;
import com.alratec.module.ticket.activity.AirTicketBackUpdateRuleActivity;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTicketRoundData;

import java.util.Date;

/**
 * 往返票
 */

public class AirRoundTicketViewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    /**
     * Called when the select button is tapped, with the round item, both cabins and the row
     * position. While it is null, taps on the button do nothing.
     */
    private OnAirCabinSelectListener listener;
    /**
     * Pixel value of 4dp, computed once per holder and applied only to the first adapter row.
     * Field initializers run after the superclass constructor has taken the item view.
     */
    private final int itemTopMargin = SizeUtils.dp2px(getContext(), 4);

    public AirRoundTicketViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        final AirTicketRoundData roundData = (AirTicketRoundData) item;

        // The else branch resets the margin to 0. Without it, a recycled holder that once showed
        // row 0 would keep the extra gap at another position.
        if (getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin
                    = itemTopMargin;
        } else {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = 0;
        }
        // "1" and "2" pick two different badge drawables. Any other value, null included, hides
        // the badge, since TextUtils.equals accepts null.
        if (TextUtils.equals(roundData.recommend, "1")) {
            setImageResource(R.id.recommend_image, R.drawable.ticket_icon_recommend_combining_rest);
            setVisibility(R.id.recommend_image, View.VISIBLE);
        } else if (TextUtils.equals(roundData.recommend, "2")) {
            setImageResource(R.id.recommend_image, R.drawable.ticket_icon_other_combining_rest);
            setVisibility(R.id.recommend_image, View.VISIBLE);
        } else {
            setVisibility(R.id.recommend_image, View.GONE);
        }

        // Valuation-traffic items hide all four flight views and show only the reference traffic
        // text. The tip wording depends on checkPermission.
        if (roundData.isValuationTraffic()) {
            setVisibility(R.id.go_ticket_title_layout, View.GONE);
            setVisibility(R.id.go_ticket_layout, View.GONE);
            setVisibility(R.id.back_ticket_title_layout, View.GONE);
            setVisibility(R.id.back_ticket_layout, View.GONE);

            setVisibility(R.id.valuation_traffic_layout, View.VISIBLE);
            // When valuationTrafficData is null, the price and tip texts are not set and keep
            // whatever an earlier bind left there.
            if (roundData.valuationTrafficData != null) {
                setText(R.id.valuation_traffic_price_text, roundData.valuationTrafficData.referenceTrafficInfo);
                if (!UserSession.INSTANCE.checkPermission()) {
                    setText(R.id.valuation_traffic_title_tip_text, "默认交通（价格稳定，具体航次以出团前出票为准）：");
                } else {
                    setText(R.id.valuation_traffic_title_tip_text, "默认交通（具体航班信息请以分销商通知为准）：");
                }
            }
        } else {
            setVisibility(R.id.go_ticket_title_layout, View.VISIBLE);
            setVisibility(R.id.go_ticket_layout, View.VISIBLE);
            setVisibility(R.id.back_ticket_title_layout, View.VISIBLE);
            setVisibility(R.id.back_ticket_layout, View.VISIBLE);

            setVisibility(R.id.valuation_traffic_layout, View.GONE);
            //去程
            if (roundData.goTicket instanceof AirTicketBean) {
                AirTicketBean goTicket = roundData.goTicket;
                // substring(5) drops the first five characters, so a date in YYYY-MM-DD form shows
                // as MM-DD. Values of five characters or fewer are shown whole, and null becomes
                // "".
                String depDate = !TextUtils.isEmpty(goTicket.depDate) ? goTicket.depDate : "";
                if (depDate.length() > 5) {
                    depDate = depDate.substring(5, depDate.length());
                }
                String airlineName = !TextUtils.isEmpty(goTicket.airlineName) ? goTicket.airlineName : "";
                String flightNo = !TextUtils.isEmpty(goTicket.flightNo) ? goTicket.flightNo : "";
                String flightMode = !TextUtils.isEmpty(goTicket.flightMode) ? goTicket.flightMode : "";

                String cabinText = "";
                // The cabin name is shown only when the return ticket's flightType is not "1".
                // With flightType "1", cabinText stays empty, so part3 can hold only flightMode.
                if (EmptyUtils.isNotEmpty(goTicket.cabins)) {
                    AirTicketCabinBean goCabin = goTicket.cabins.get(0);
                    if (roundData == null || roundData.backTicket == null
                            || !TextUtils.equals(roundData.backTicket.flightType, "1")) {
                        if (goCabin != null) {
                            cabinText = !TextUtils.isEmpty(goCabin.cabNmae) ? goCabin.cabNmae : "";
                        }
                    }
                }
                String sharedCode = !TextUtils.isEmpty(goTicket.sharedCode) ? goTicket.sharedCode : "";
                // The label is built from three parts so that each part's span offsets can be
                // taken from part lengths. part2 is " 共享" only when a shared code exists.
                String part1 = depDate + " | " + airlineName + flightNo;
                String part2 = !TextUtils.isEmpty(sharedCode) ? " 共享" : "";
                String part3 = "";
                // part3 follows four cases. flightMode "320" with cabin "Y" gives " | 320 Y",
                // cabin alone gives " | Y", mode alone gives " | 320", and neither gives "".
                if (TextUtils.isEmpty(cabinText) && TextUtils.isEmpty(flightMode)) {
                    part3 = "";
                } else if (TextUtils.isEmpty(flightMode)) {
                    part3 = " | " + cabinText;
                } else if (TextUtils.isEmpty(cabinText)) {
                    part3 = " | " + flightMode;
                } else {
                    part3 = " | " + flightMode + " " + cabinText;
                }

                SpannableStringBuilder sb = new SpannableStringBuilder(part1 + part2 + part3);
                // Colours exactly part2, which lies between part1.length() and part1.length() +
                // part2.length(). With no shared code the span is zero-length.
                sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.SpecialGreen)),
                        part1.length(), part1.length() + part2.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Covers the last cabinText.length() characters, which are the cabin name because
                // part3 always ends with it. For "MM-DD | CA123 | 320 Y" only "Y" is coloured. An
                // empty cabinText gives a zero-length span at the end.
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                        sb.length() - cabinText.length(), sb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                setText(R.id.go_air_no, sb);
                String depTime = goTicket.depTime;
                // Inserts a colon after the second character, so "0830" becomes "08:30". Null,
                // empty or two-character values are shown unchanged.
                if (!TextUtils.isEmpty(depTime) && depTime.length() > 2) {
                    StringBuilder stringBuilder = new StringBuilder(depTime);
                    stringBuilder.insert(2, ":");
                    depTime = stringBuilder.toString();
                }
                String arrTime = goTicket.arrTime;
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2) {
                    StringBuilder stringBuilder = new StringBuilder(arrTime);
                    stringBuilder.insert(2, ":");
                    arrTime = stringBuilder.toString();
                }
                setText(R.id.go_end_time_text, arrTime);
                setText(R.id.go_start_time_text, depTime);
                setText(R.id.go_start_airfield_text, goTicket.depAirportName);
                setText(R.id.go_duration_time_text, goTicket.needTimeFormat);
                setText(R.id.go_end_airfield_text, goTicket.arrAirportName);
                // A positive crossDay shows as "+1", "+2" and so on. Zero or a negative value
                // clears the text, so a recycled view keeps no old day count.
                if (goTicket.crossDay > 0) {
                    setText(R.id.go_day_count_text, "+" + goTicket.crossDay);
                } else {
                    setText(R.id.go_day_count_text, "");
                }
                // Only stopOver "1" shows the stopover label; any other value, null included,
                // clears it.
                if (TextUtils.equals(goTicket.stopOver, "1")) {
                    setText(R.id.go_duration_intro_text, "经停");
                } else {
                    setText(R.id.go_duration_intro_text, "");
                }

                // The ID card image is hidden on every bind of this holder.
                setVisibility(R.id.go_id_card_image, View.GONE);
            }

            //回程
            if (roundData.backTicket instanceof AirTicketBean) {
                AirTicketBean backTicket = roundData.backTicket;
                String depDate = !TextUtils.isEmpty(backTicket.depDate) ? backTicket.depDate : "";
                if (depDate.length() > 5) {
                    depDate = depDate.substring(5, depDate.length());
                }
                String airlineName = !TextUtils.isEmpty(backTicket.airlineName) ? backTicket.airlineName : "";
                String flightNo = !TextUtils.isEmpty(backTicket.flightNo) ? backTicket.flightNo : "";
                String flightMode = !TextUtils.isEmpty(backTicket.flightMode) ? backTicket.flightMode : "";

                String cabinText = "";
                if (EmptyUtils.isNotEmpty(backTicket.cabins)) {
                    AirTicketCabinBean backCabin = backTicket.cabins.get(0);
                    if (roundData == null || roundData.backTicket == null
                            || !TextUtils.equals(roundData.backTicket.flightType, "1")) {
                        if (backCabin != null) {
                            cabinText = !TextUtils.isEmpty(backCabin.cabNmae) ? backCabin.cabNmae : "";
                        }
                    }
                }
                String sharedCode = !TextUtils.isEmpty(backTicket.sharedCode) ? backTicket.sharedCode : "";
                String part1 = depDate + " | " + airlineName + flightNo;
                String part2 = !TextUtils.isEmpty(sharedCode) ? " 共享" : "";
                String part3 = "";
                if (TextUtils.isEmpty(cabinText) && TextUtils.isEmpty(flightMode)) {
                    part3 = "";
                } else if (TextUtils.isEmpty(flightMode)) {
                    part3 = " | " + cabinText;
                } else if (TextUtils.isEmpty(cabinText)) {
                    part3 = " | " + flightMode;
                } else {
                    part3 = " | " + flightMode + " " + cabinText;
                }

                SpannableStringBuilder sb = new SpannableStringBuilder(part1 + part2 + part3);
                sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.SpecialGreen)),
                        part1.length(), part1.length() + part2.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                        sb.length() - cabinText.length(), sb.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                setText(R.id.back_air_no, sb);
                String depTime = backTicket.depTime;
                if (!TextUtils.isEmpty(depTime) && depTime.length() > 2) {
                    StringBuilder stringBuilder = new StringBuilder(depTime);
                    stringBuilder.insert(2, ":");
                    depTime = stringBuilder.toString();
                }
                setText(R.id.back_start_time_text, depTime);
                String arrTime = backTicket.arrTime;
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2) {
                    StringBuilder stringBuilder = new StringBuilder(arrTime);
                    stringBuilder.insert(2, ":");
                    arrTime = stringBuilder.toString();
                }
                setText(R.id.back_end_time_text, arrTime);
                setText(R.id.back_start_airfield_text, backTicket.depAirportName);
                setText(R.id.back_duration_time_text, backTicket.needTimeFormat);
                setText(R.id.back_end_airfield_text, backTicket.arrAirportName);
                if (backTicket.crossDay > 0) {
                    setText(R.id.back_day_count_text, "+" + backTicket.crossDay);
                } else {
                    setText(R.id.back_day_count_text, "");
                }
                if (TextUtils.equals(backTicket.stopOver, "1")) {
                    setText(R.id.back_duration_intro_text, "经停");
                } else {
                    setText(R.id.back_duration_intro_text, "");
                }

                setVisibility(R.id.back_id_card_image, View.GONE);
            }
        }

        //舱位信息
        RelativeLayout cabinsLayout = (RelativeLayout) findViewByIdEfficient(R.id.cabins_layout);
        // Records whether bindCabinRow ran. The cabin layout is made visible only in that case and
        // hidden otherwise.
        boolean cabinRowBound = false;
        if (roundData.isValuationTraffic()) {
            // For valuation traffic the first cabin of each ticket is read with no null or size
            // check, so such items must carry both tickets, each with at least one cabin.
            AirTicketCabinBean backCabin = roundData.backTicket.cabins.get(0);
            AirTicketCabinBean goCabin = roundData.goTicket.cabins.get(0);
            if (goCabin != null && backCabin != null) {
                // The position passed on is the constant 0, so the listener receives 0 here rather
                // than the adapter position.
                bindCabinRow(cabinsLayout, roundData, goCabin, backCabin, 0);
                cabinRowBound = true;
            }
        } else {
            // Normal rows bind the cabin row only when both tickets have at least one cabin; only
            // the first cabin of each is used. Otherwise the cabin row is hidden.
            if (roundData.backTicket != null && EmptyUtils.isNotEmpty(roundData.backTicket.cabins)) {
                if (roundData.goTicket != null && EmptyUtils.isNotEmpty(roundData.goTicket.cabins)) {
                    AirTicketCabinBean backCabin = roundData.backTicket.cabins.get(0);
                    AirTicketCabinBean goCabin = roundData.goTicket.cabins.get(0);
                    if (goCabin != null && backCabin != null) {
                        bindCabinRow(cabinsLayout, roundData, goCabin, backCabin, 0);
                        cabinRowBound = true;
                    }
                }
            }
        }
        cabinsLayout.setVisibility(cabinRowBound ? View.VISIBLE : View.GONE);

        // The upper ticket card and the lower cabin card switch backgrounds together, so both
        // halves always show the same selected state.
        if (roundData.selected) {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_selected);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_selected);
        } else {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_rest);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_rest);
        }

        // A tap on either the title or the body of a leg leads to the same detail check. The
        // listeners are attached again on every bind, so they capture this bind's roundData.
        findViewByIdEfficient(R.id.go_ticket_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                navigateToDetail(roundData.goTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewByIdEfficient(R.id.go_ticket_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                navigateToDetail(roundData.goTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewByIdEfficient(R.id.back_ticket_title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                navigateToDetail(roundData.backTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewByIdEfficient(R.id.back_ticket_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                navigateToDetail(roundData.backTicket);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Opens the detail screen only for a non-null ticket that either has a shared code, or is a
     * stopover viewed by a user without permission. && binds tighter than ||, so a stopover ticket
     * with no shared code does nothing for a permitted user. putExtra accepts the bean only as a
     * Serializable or Parcelable.
     */
    private void navigateToDetail(AirTicketBean ticket) {
        if (ticket != null && (!TextUtils.isEmpty(ticket.sharedCode)
                || TextUtils.equals(ticket.stopOver, "1") && !UserSession.INSTANCE.checkPermission())) {
            Intent intent = new Intent(getContext(), AirLineDetailActivity.class);
            intent.putExtra("data", ticket);
            getContext().startActivity(intent);
        }
    }

    /**
     * Fills the cabin row found under cabinView from the two first cabins. It attaches click
     * listeners that read roundData, the cabins and position at tap time.
     */
    private void bindCabinRow(View cabinView,
                              final AirTicketRoundData roundData,
                              final AirTicketCabinBean goCabin,
                              final AirTicketCabinBean backCabin, final int position) {
        TextView ruleText = (TextView) cabinView.findViewById(R.id.rule_text);
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Repeated taps return early. The exit call is still made before returning, so
                // each enter call stays paired with an exit.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (roundData != null) {
                    // When the return ticket's flightType is "1", the rule screen gets flightType
                    // "1", both legs' airline and flight numbers, and change, refund and upgrade
                    // text taken from the return cabin only.
                    if (roundData.goTicket != null && roundData.backTicket != null
                            && TextUtils.equals(roundData.backTicket.flightType, "1")) {
                        Intent intent = new Intent(getContext(), AirTicketBackUpdateRuleActivity.class);
                        intent.putExtra("flightType", "1");
                        intent.putExtra("airlineCode", roundData.goTicket.airlineCode);
                        intent.putExtra("airlineCode2", roundData.backTicket.airlineCode);
                        intent.putExtra("airlineName", roundData.goTicket.airlineName);
                        intent.putExtra("airlineName2", roundData.backTicket.airlineName);
                        intent.putExtra("flightNo", roundData.goTicket.flightNo);
                        intent.putExtra("flightNo2", roundData.backTicket.flightNo);
                        intent.putExtra("changeRule", backCabin.changeSign);
                        intent.putExtra("refundRule", backCabin.refundSign);
                        intent.putExtra("upgradRule", backCabin.upgrading);
                        getContext().startActivity(intent);
                    } else if ((roundData.goTicket != null && goCabin != null)
                            || (roundData.backTicket != null && backCabin != null)) {
                        Intent intent = new Intent(getContext(), AirTicketBackUpdateRuleActivity.class);
                        if (roundData.goTicket != null && goCabin != null) {
                            intent.putExtra("airDate", roundData.goTicket.depDate);
                            intent.putExtra("airlineCode", roundData.goTicket.airlineCode);
                            intent.putExtra("airlineName", roundData.goTicket.airlineName);
                            intent.putExtra("arrAirport", roundData.goTicket.arrAirport);
                            intent.putExtra("cabin", goCabin.cabinCode);
                            intent.putExtra("depAirport", roundData.goTicket.depAirport);
                            // ticketDate is today's date, formatted as yyyy-MM-dd at the moment of
                            // the tap.
                            intent.putExtra("ticketDate", DateUtils2.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
                            intent.putExtra("flightNo", roundData.goTicket.flightNo);
                        }
                        if (roundData.backTicket != null && backCabin != null) {
                            intent.putExtra("airDate2", roundData.backTicket.depDate);
                            intent.putExtra("airlineCode2", roundData.backTicket.airlineCode);
                            intent.putExtra("airlineName2", roundData.backTicket.airlineName);
                            intent.putExtra("arrAirport2", roundData.backTicket.arrAirport);
                            intent.putExtra("cabin2", backCabin.cabinCode);
                            intent.putExtra("depAirport2", roundData.backTicket.depAirport);
                            intent.putExtra("ticketDate2", DateUtils2.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
                            intent.putExtra("flightNo2", roundData.backTicket.flightNo);
                        }
                        getContext().startActivity(intent);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // setFlags replaces all paint flags with underline alone, which is why anti-aliasing is
        // turned on again on the next line.
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleText.getPaint().setAntiAlias(true);

        TextView priceText = (TextView) cabinView.findViewById(R.id.price_text);
        TextView seatTypeText = (TextView) cabinView.findViewById(R.id.seat_type_text);
        TextView seatsEnoughText = (TextView) cabinView.findViewById(R.id.seats_enough_text);

        // Valuation items take the remaining count from valuationTrafficData. Other items take the
        // lower of the two cabins' seat counts, since both legs need a seat. For example, 12 and 5
        // give 5, shown as "5张"; 12 and 15 give 12, shown as "大于9"; 0 or less shows "无票".
        int seatNum;
        if (roundData.isValuationTraffic()) {
            if (roundData.valuationTrafficData != null) {
                seatNum = roundData.valuationTrafficData.getRemainCount();
            } else {
                seatNum = 0;
            }
        } else {
            if (goCabin == null || backCabin == null) {
                seatNum = 0;
            } else {
                seatNum = Math.min(goCabin.getSeatNumInt(), backCabin.getSeatNumInt());
            }
        }
        if (seatNum > 9) {
            seatsEnoughText.setText("大于9");
        } else if (seatNum <= 0) {
            seatsEnoughText.setText("无票");
        } else {
            seatsEnoughText.setText(seatNum + "张");
        }

        TextView selectButton = (TextView) cabinView.findViewById(R.id.select_btn);
        // "¥0" stays when no branch below sets a price, for example when valuation data is null or
        // a cabin is missing.
        String priceString = "¥0";
        if (roundData.isValuationTraffic()) {
            if (roundData.valuationTrafficData != null) {
                priceString = "¥" + CommonUtils.formatDecimalTrimmed(roundData.valuationTrafficData.airAdultPrice);
                if (roundData.valuationTrafficData.selected) {
                    selectButton.setText("已选");
                } else {
                    selectButton.setText("选择");
                }
            }
        } else {
            // tax adds the fuel tax and airport construction fee of both legs. It stays 0 unless
            // both tickets are present.
            double tax = 0;
            if (roundData.goTicket != null && roundData.backTicket != null) {
                //去程及回程燃油机建
                tax = roundData.goTicket.getFuelTax() + roundData.goTicket.getAirConstructionFee()
                        + roundData.backTicket.getFuelTax() + roundData.backTicket.getAirConstructionFee();
            }
            // When the return ticket's flightType is "1", the price is the return cabin's
            // getTwoPrice plus tax, and the button state follows the return cabin alone. Otherwise
            // both sale prices and tax are added, and the button reads "已选" only when both cabins
            // are selected. For example, 500 + 600 with tax 300 passes "1400.0" to
            // formatDecimalTrimmed.
            if (roundData != null && roundData.backTicket != null
                    && TextUtils.equals(roundData.backTicket.flightType, "1")
                    && backCabin != null) {
                if (backCabin.selected) {
                    selectButton.setText("已选");
                } else {
                    selectButton.setText("选择");
                }
                // Appending "" turns the double sum into a String, which is the form the formatter
                // receives.
                priceString = "¥" + CommonUtils.formatDecimalTrimmed(backCabin.getTwoPrice() + tax + "");
            } else if (goCabin != null && backCabin != null) {
                if (goCabin.selected && backCabin.selected) {
                    selectButton.setText("已选");
                } else {
                    selectButton.setText("选择");
                }
                priceString = "¥" + CommonUtils.formatDecimalTrimmed(goCabin.getSalePrice() + backCabin.getSalePrice() + tax + "");
            }
        }
        SpannableStringBuilder priceTextBuilder = new SpannableStringBuilder(priceString);
        // Sizes only index 0, the "¥" sign, to the fontSize_List dimension. The false flag means
        // that value is used as pixels, not dips.
        priceTextBuilder.setSpan(
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_List), false),
                0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        priceText.setText(priceTextBuilder);
        // Shows the return cabin's name, then clears it unless the return ticket's flightType is
        // "1". backCabin must be non-null at this point.
        seatTypeText.setText(backCabin.cabNmae);
        if (roundData == null || roundData.backTicket == null
                || !TextUtils.equals(roundData.backTicket.flightType, "1")) {
            seatTypeText.setText("");
        }
        // Attached again on every bind, so a tap reports this bind's item, cabins and position.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onItemSelect(roundData, goCabin, backCabin, position);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView offAmountText = (TextView) cabinView.findViewById(R.id.airTicketOffAmount_text);
        // The discount badge appears only for users without permission and only when the two
        // cabins' off amounts add up to more than 0. For example, 20 + 30 shows "立减" followed by
        // the formatted "50.0".
        if (!UserSession.INSTANCE.checkPermission() && goCabin != null && backCabin != null
                && (goCabin.getOffAmount() + backCabin.getOffAmount()) > 0) {
            offAmountText.setBackground(DrawableUtils.createTwoColorDrawable(getContext(),
                    ContextCompat.getColor(getContext(), R.color.SpecialRed),
                    Color.parseColor("#08f03d58"),
                    SizeUtils.dp2px(getContext(), 5)));
            offAmountText.setText("立减" + CommonUtils.formatDecimalTrimmed(goCabin.getOffAmount() + backCabin.getOffAmount() + ""));
            offAmountText.setVisibility(View.VISIBLE);
        } else {
            offAmountText.setVisibility(View.GONE);
        }
    }

    /**
     * Applies to this holder only. The click handler reads the field at tap time, so a listener
     * set after binding still receives later taps.
     */
    public void setCabinSelectListener(OnAirCabinSelectListener listener) {
        this.listener = listener;
    }

}
