/*
 * Binds one flight search result into a list card: a header with the airline logo, date and flight
 * text, times, airports and stopover label, then one cabin row with a collapsible section for the
 * rest. updateView rebuilds the card on every bind from the bean's fields, including item.isExpand
 * and item.cabins, which toggleCabins changes and later binds read back. When a card holding
 * exactly one cabin is expanded, toggleCabins first fetches more cabins through TicketApi behind a
 * cancellable dialog and appends them to item.cabins. Cabin taps, cabin loading and collapse are
 * reported through three optional listeners.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.lzy.okgo.OkGo;
import com.alratec.module.framework.GlideApp;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.activity.AirLineDetailActivity;
import com.alratec.module.ticket.activity.AirTicketBackUpdateRuleActivity;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.Date;
import java.util.List;

/**
 * 机票查询结果
 */

public class AirTicketViewHolder extends EfficientViewHolder<AirTicketBean> {

    /**
     * Each listener stays null until its setter is called, and every call site checks for null, so
     * an unset listener simply drops that event.
     */
    private ItemSelectListener itemSelectListener;
    private CabinHandleListener cabinHandleListener;
    private CabinCollapseListener cabinCollapseListener;

    /**
     * Requests made here pass logTag, which is also the tag cancelRequest cancels through OkGo.
     */
    private TicketApi airTicketApi = new TicketApi();

    /**
     * Converted from dp once per holder; only the first adapter position receives this top margin.
     */
    private final int itemTopMargin = SizeUtils.dp2px(getContext(), 4);
    private final int itemHeight = SizeUtils.dp2px(getContext(), 76);
    /**
     * Set to the simple class name, so every holder of this class uses the same tag value.
     */
    private String logTag;

    public AirTicketViewHolder(View itemView) {
        super(itemView);
        logTag = getClass().getSimpleName();
    }

    @Override
    protected void updateView(Context context, final AirTicketBean item) {
        // The else branch is needed because recycled holders may still carry the margin they had
        // at position 0.
        if(getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams)findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = itemTopMargin;
        }
        else {
            ((ViewGroup.MarginLayoutParams)findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = 0;
        }

        ImageView goAirLogo = findViewByIdEfficient(R.id.go_air_logo);
        // Loads the logo from the app assets, with the airline code in the file name; an empty
        // code leaves nothing between the prefix and the extension.
        GlideApp.with(context).load("file:///android_asset/icons/BZY_" + (!TextUtils.isEmpty(item.airlineCode) ? item.airlineCode : "") + ".webp").dontAnimate().into(goAirLogo);

        String goAirNoText = !TextUtils.isEmpty(item.depDate) ? item.depDate : "";
        // Drops the first five characters of depDate; strings of five characters or fewer are
        // shown whole.
        if(goAirNoText.length() > 5) {
            goAirNoText = goAirNoText.substring(5, goAirNoText.length());
        }

        String airline = !TextUtils.isEmpty(item.airlineName) ? item.airlineName : "";
        String flightNo = !TextUtils.isEmpty(item.flightNo) ? item.flightNo : "";
        String aircraftType = !TextUtils.isEmpty(item.flightMode) ? item.flightMode : "";
        String shareByPassFare = !TextUtils.isEmpty(item.sharedCode) ? item.sharedCode : "";

        // Header text is the trimmed date, then " | ", then airline name and flight number joined
        // with no space between them.
        goAirNoText += " | " + airline + flightNo;

        String shareByPassStr = "";
        if(!TextUtils.isEmpty(shareByPassFare)) {
            shareByPassStr = " 共享";
        }

        String aircraftTypeStr = "";
        if(!TextUtils.isEmpty(aircraftType)) {
            aircraftTypeStr = " | " + aircraftType;
        }

        // The green span covers exactly the shared marker: if goAirNoText has length L, it colors
        // L to L+3 for " 共享"; when there is no shared code, start equals end, so nothing is
        // colored.
        String realNoText = goAirNoText + shareByPassStr + aircraftTypeStr;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(realNoText);
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
        spannableStringBuilder.setSpan(span, goAirNoText.length(), goAirNoText.length() + shareByPassStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(R.id.go_air_no, spannableStringBuilder);

        String goStartTimeText = item.depTime;
        // Inserts a colon after the first two characters, so "0830" becomes "08:30"; null, empty
        // and short values are passed to setText unchanged.
        if(!TextUtils.isEmpty(goStartTimeText) && goStartTimeText.length() > 2) {
            StringBuilder startTimeBuilder = new StringBuilder(goStartTimeText);
            startTimeBuilder.insert(2, ":");
            goStartTimeText = startTimeBuilder.toString();
        }

        String goEndTimeText = item.arrTime;
        if(!TextUtils.isEmpty(goEndTimeText) && goEndTimeText.length() > 2) {
            StringBuilder endTimeBuilder = new StringBuilder(goEndTimeText);
            endTimeBuilder.insert(2, ":");
            goEndTimeText = endTimeBuilder.toString();
        }

        setText(R.id.go_end_time_text, goEndTimeText);
        // The "+N" day suffix is written to two views and cleared otherwise, because a recycled
        // holder could still show another flight's value.
        if(item.crossDay > 0) {
            setText(R.id.go_day_count_text, "+" + item.crossDay);
        }
        else {
            setText(R.id.go_day_count_text, "");
        }
        setText(R.id.go_start_time_text, goStartTimeText);
        setText(R.id.go_start_airfield_text, item.depAirportName);
        setText(R.id.go_duration_time_text, item.needTimeFormat);
        setText(R.id.go_end_airfield_text, item.arrAirportName);
        if(item.crossDay > 0) {
            setText(R.id.day_count_text, "+" + item.crossDay);
        }
        else {
            setText(R.id.day_count_text, "");
        }

        // Uses the same stopover-and-permission test as openDetail, so the label appears exactly
        // when tapping the header opens the detail screen for a stopover.
        if(TextUtils.equals(item.stopOver, "1") && !UserSession.INSTANCE.checkPermission()) {
            setText(R.id.go_duration_intro_text, "经停");
        }
        else {
            setText(R.id.go_duration_intro_text, "");
        }

        setVisibility(R.id.go_id_card_image, View.GONE);
        // Both halves of the card switch background together on item.selected, so they always
        // match.
        if(item.selected) {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_selected);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_selected);
        }
        else {
            setBackgroundResource(R.id.ticket_layout, R.drawable.ticket_bg_cardupper_aircraft_order_rest);
            setBackgroundResource(R.id.cabins_layout, R.drawable.ticket_bg_cardlower_aircraft_order_rest);
        }

        // Tapping the header only does something when openDetail's condition holds.
        findViewByIdEfficient(R.id.ticket_layout).setOnClickListener(v -> openDetail(item, v));

        TextView moreText = findViewByIdEfficient(R.id.more_text);
        ImageView moreImg = findViewByIdEfficient(R.id.more_image);
        LinearLayout cabinsLayout = findViewByIdEfficient(R.id.show_cabins_layout);
        LinearLayout moreCabinsLayout = findViewByIdEfficient(R.id.more_cabins_layout);

        // Clearing both containers keeps rows from a recycled item from piling up; it also makes
        // the later getChildCount() == 0 check pass on every bind, so expanded rows are rebuilt
        // each time.
        cabinsLayout.removeAllViews();
        moreCabinsLayout.removeAllViews();

        int count = 0;
        if(EmptyUtils.isNotEmpty(item.cabins)) {
            count = item.cabins.size();
            // The i < 1 bound limits the visible area to the first cabin, while count keeps the
            // full size for the expand check below; if that first cabin is null, the area stays
            // empty.
            for(int i = 0; i < count && i < 1; i++) {
                AirTicketCabinBean cabin = item.cabins.get(i);
                if(cabin == null) {
                    continue;
                }
                View cabinItemView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_airticket_seat_item, null);
                // The divider is hidden only when there is exactly one cabin, since no row follows
                // it.
                if(i == 0 && count == 1) {
                    ImageView dividerImageView = cabinItemView.findViewById(R.id.seat_divider);
                    dividerImageView.setVisibility(View.GONE);
                }

                cabinsLayout.addView(cabinItemView);

                bindCabinItem(cabinItemView, item, cabin, i);
            }

            // The toggle stays visible even with a single cabin, because expanding then fetches
            // the rest.
            setVisibility(R.id.more_layout, View.VISIBLE);
        }
        else {
            setVisibility(R.id.more_layout, View.GONE);
        }

        // isExpand lives on the bean, so an expanded card rebinds expanded, with rows from index 1
        // onward rebuilt.
        if(item.isExpand) {
            if(moreCabinsLayout.getChildCount() == 0 && EmptyUtils.isNotEmpty(item.cabins) && count > 1) {
                for(int i = 1; i < count; i++) {
                    AirTicketCabinBean cabin = item.cabins.get(i);
                    if(cabin == null) {
                        continue;
                    }

                    View cabinItemView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_airticket_seat_item, null);
                    moreCabinsLayout.addView(cabinItemView);

                    bindCabinItem(cabinItemView, item, cabin, i);
                }
            }

            moreCabinsLayout.setVisibility(View.VISIBLE);
            moreImg.setImageResource(R.drawable.ticket_icon_btn_stop_cell_common_rest);
            moreText.setText("收起舱位");
        }
        else {
            moreCabinsLayout.setVisibility(View.GONE);
            moreImg.setImageResource(R.drawable.ticket_icon_btn_open_cell_common_rest);
            moreText.setText("展开舱位");
        }

        // The lambda captures this bind's views and item, so a later tap acts on the data bound
        // here.
        findViewByIdEfficient(R.id.more_layout).setOnClickListener(v -> toggleCabins(moreCabinsLayout, moreImg, moreText, item, v));
    }

    private void openDetail(AirTicketBean item, View view) {
        // Opens the detail screen for shared flights, or for stopovers when checkPermission is
        // false; the whole bean travels as the "data" extra.
        if(!TextUtils.isEmpty(item.sharedCode) || (TextUtils.equals(item.stopOver, "1") && !UserSession.INSTANCE.checkPermission())) {
            Intent intent = new Intent(getContext(), AirLineDetailActivity.class);
            intent.putExtra("data", item);
            getContext().startActivity(intent);
        }
    }

    private void toggleCabins(LinearLayout moreCabinsLayout, ImageView moreImg, TextView moreText, AirTicketBean item, View view) {
        // The container's visibility, not item.isExpand, decides the direction; collapsing clears
        // isExpand and reports the current adapter position.
        if(moreCabinsLayout.getVisibility() == View.VISIBLE) {
            moreCabinsLayout.setVisibility(View.GONE);
            moreImg.setImageResource(R.drawable.ticket_icon_btn_open_cell_common_rest);
            moreText.setText("展开舱位");
            item.isExpand = false;
            if(cabinCollapseListener != null) {
                cabinCollapseListener.onCabinCollapse(item, getAdapterPosition());
            }
        }
        else if(item.cabins != null && item.cabins.size() == 1) {
            // only one cabin loaded so far: fetch the remaining cabins before expanding
            ((BaseActivity)getContext()).showDialog(dialog -> cancelRequest(dialog));

            // The dialog's cancel callback cancels requests by logTag, and onFinish dismisses the
            // dialog after either outcome.
            airTicketApi.searchAirCabins(logTag, item.depAirport, item.depDate, item.arrAirport, item.flightNo, item.tripType, new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Fetched cabins are appended after the cabin already held, so they start at
                    // index 1, where the expanded section begins; onCabinHandle fires after the
                    // list grows but before rows are built.
                    List<AirTicketCabinBean> cabins = (List<AirTicketCabinBean>)response;
                    item.cabins.addAll(cabins);
                    if(cabinHandleListener != null) {
                        cabinHandleListener.onCabinHandle(item);
                    }

                    // If the response is empty, the list still has one cabin, no rows are built,
                    // and the section opens empty with the collapse label.
                    if(moreCabinsLayout.getChildCount() == 0 && EmptyUtils.isNotEmpty(item.cabins) && item.cabins.size() > 1) {
                        for (int i = 1; i < item.cabins.size(); i++) {
                            AirTicketCabinBean cabin = item.cabins.get(i);
                            if (cabin == null) {
                                continue;
                            }

                            View cabinItemView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_airticket_seat_item, null);
                            moreCabinsLayout.addView(cabinItemView);

                            bindCabinItem(cabinItemView, item, cabin, i);
                        }
                    }

                    moreCabinsLayout.setVisibility(View.VISIBLE);
                    moreImg.setImageResource(R.drawable.ticket_icon_btn_stop_cell_common_rest);
                    moreText.setText("收起舱位");
                    item.isExpand = true;
                }

                @Override
                public void onFailure(RequestError error) {
                    // On failure the section opens with whatever rows it already has and isExpand
                    // is set, so the next tap collapses it.
                    moreCabinsLayout.setVisibility(View.VISIBLE);
                    moreImg.setImageResource(R.drawable.ticket_icon_btn_stop_cell_common_rest);
                    moreText.setText("收起舱位");
                    item.isExpand = true;
                }

                @Override
                public void onFinish() {
                    ((BaseActivity)getContext()).dismissDialog();
                }
            });
        }
        else {
            // Reached when there are several cabins or the list is null; rows are built only while
            // the container is empty, so later expands just show the existing rows again.
            if(moreCabinsLayout.getChildCount() == 0 && EmptyUtils.isNotEmpty(item.cabins) && item.cabins.size() > 1) {
                for(int i = 1; i < item.cabins.size(); i++) {
                    AirTicketCabinBean cabin = item.cabins.get(i);
                    if(cabin == null) {
                        continue;
                    }

                    View cabinItemView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_airticket_seat_item, null);
                    moreCabinsLayout.addView(cabinItemView);

                    bindCabinItem(cabinItemView, item, cabin, i);
                }
            }

            moreCabinsLayout.setVisibility(View.VISIBLE);
            moreImg.setImageResource(R.drawable.ticket_icon_btn_stop_cell_common_rest);
            moreText.setText("收起舱位");
            item.isExpand = true;
        }
    }

    private void cancelRequest(DialogInterface dialog) {
        // Cancels every request carrying this tag, which is the class name shared by all holders.
        OkGo.getInstance().cancelTag(logTag);
    }

    /**
     * The index i is the cabin's position in parentItem.cabins, passed on unchanged to the select
     * listener.
     */
    private void bindCabinItem(View cabinItemView, AirTicketBean parentItem, AirTicketCabinBean cabin, int i) {
        TextView ruleText = cabinItemView.findViewById(R.id.rule_text);
        ruleText.setOnClickListener(v -> openRuleActivity(parentItem, cabin, v));
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // turned back on afterwards.
        ruleText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ruleText.getPaint().setAntiAlias(true);

        TextView priceText = cabinItemView.findViewById(R.id.price_text);
        TextView seatTypeText = cabinItemView.findViewById(R.id.seat_type_text);
        TextView seatsEnoughText = cabinItemView.findViewById(R.id.seats_enough_text);

        // "a" in either case, or more than 9, shows the over-nine label; a count of zero or less
        // shows no tickets; otherwise the raw seatNum plus "张", such as "5张". Because of
        // short-circuiting, getSeatNumInt is not called for "a".
        if("a".equalsIgnoreCase(cabin.seatNum) || cabin.getSeatNumInt() > 9) {
            seatsEnoughText.setText("大于9");
        }
        else if(cabin.getSeatNumInt() <= 0){
            seatsEnoughText.setText("无票");
        }
        else {
            seatsEnoughText.setText("" + (!TextUtils.isEmpty(cabin.seatNum) ? cabin.seatNum : "0") + "张");
        }

        // The displayed price adds the parent's fuel tax and construction fee: a sale price of 500
        // with 50 and 50 gives 600.0 before formatDecimalTrimmed.
        double hidePrice = 0;
        if(parentItem != null) {
            hidePrice = parentItem.getFuelTax() + parentItem.getAirConstructionFee();
        }

        String realSalePrice = CommonUtils.formatDecimalTrimmed("" + (cabin.getSalePrice() + hidePrice));
        realSalePrice = "¥" + realSalePrice;
        SpannableStringBuilder builder = new SpannableStringBuilder(realSalePrice);
        // The size span covers only index 0, the "¥" sign; false means the size is in pixels.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_List), false);
        builder.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        priceText.setText(builder);
        seatTypeText.setText(cabin.cabNmae);

        TextView selectBtn = cabinItemView.findViewById(R.id.select_btn);
        if(cabin.selected) {
            selectBtn.setText("已选");
        }
        else {
            selectBtn.setText("选择");
        }
        selectBtn.setOnClickListener(v -> onSelectCabin(parentItem, cabin, i, v));

        TextView offAmountText = cabinItemView.findViewById(R.id.airTicketOffAmount_text);
        // The discount badge is hidden when checkPermission is true or the amount is zero or less;
        // otherwise it shows "立减" followed by the formatted amount.
        if(UserSession.INSTANCE.checkPermission() || cabin.getOffAmount() <= 0) {
            offAmountText.setVisibility(View.GONE);
        }
        else {
            offAmountText.setBackground(DrawableUtils.createTwoColorDrawable(getContext(), ContextCompat.getColor(getContext(), R.color.SpecialRed),
                    Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5)));
            String realAmount = CommonUtils.formatDecimalTrimmed("" + cabin.getOffAmount());
            offAmountText.setText("立减" + realAmount);
            offAmountText.setVisibility(View.VISIBLE);
        }
    }

    private void openRuleActivity(AirTicketBean parentItem, AirTicketCabinBean cabin, View v) {
        // Returns early on a rapid second tap so the rule screen is not opened twice.
        if(CommonUtils.isDoubleClick()) {
            return;
        }

        Intent intent = new Intent(getContext(), AirTicketBackUpdateRuleActivity.class);
        intent.putExtra("airDate", parentItem.depDate);
        intent.putExtra("airlineCode", parentItem.airlineCode);
        intent.putExtra("airlineName", parentItem.airlineName);
        intent.putExtra("arrAirport", parentItem.arrAirport);
        intent.putExtra("cabin", cabin.cabinCode);
        intent.putExtra("depAirport", parentItem.depAirport);
        // ticketDate is today's date at the time of the tap, while airDate carries the flight's
        // depDate.
        intent.putExtra("ticketDate", DateUtils2.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
        intent.putExtra("flightNo", parentItem.flightNo);

        getContext().startActivity(intent);
    }

    /**
     * Does not change cabin.selected itself; the "已选" label changes only when a later bind sees
     * the flag set.
     */
    private void onSelectCabin(AirTicketBean parentItem, AirTicketCabinBean cabin, int i, View v) {
        if(itemSelectListener != null) {
            itemSelectListener.onItemSelect(parentItem, cabin, i);
        }
    }

    /**
     * Each setter replaces any earlier listener of that kind.
     */
    public void setOnItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setOnCabinHandleListener(CabinHandleListener listener) {
        cabinHandleListener = listener;
    }

    public void setOnCabinCollapseListener(CabinCollapseListener listener) {
        this.cabinCollapseListener = listener;
    }

    public interface ItemSelectListener {
        /**
         * The position here is the cabin's index in item.cabins, not an adapter position.
         */
        void onItemSelect(AirTicketBean item, AirTicketCabinBean cabin, int position);
    }

    public interface CabinHandleListener {
        void onCabinHandle(AirTicketBean item);
    }

    public interface CabinCollapseListener {
        /**
         * The position comes from getAdapterPosition, which is RecyclerView.NO_POSITION (-1) when
         * the holder is not bound to an adapter position.
         */
        void onCabinCollapse(AirTicketBean item, int position);
    }
}
