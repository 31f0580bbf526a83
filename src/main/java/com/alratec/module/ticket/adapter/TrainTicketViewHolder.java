/*
 * Binds one train ticket row that shows the train's times, stations, lowest price and seat
 * availability, and can expand to show per-seat price cells. On every bind updateView rebuilds the
 * collapsed availability line and the seat-cell strip, and uses the bean's isExpand flag to decide
 * which of the two is visible. Clicking the info area toggles between them and writes the new
 * state back to isExpand, so a later rebind restores it. Each seat cell is filled by
 * bindSeatPriceItem, and a tap on a cell reaches the TrainTicketSelectListener set through
 * setListener.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;

/**
 * Row holder for a TrainTicketBean; the adapter library calls updateView on each bind, including
 * binds of a recycled view.
 */
public class TrainTicketViewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<TrainTicketBean> {

    /**
     * The pixel sizes are computed once per holder from dp values and the screen width.
     */
    private final int topMargin;
    private final int seatMargin;
    private final int seatWidth;
    /**
     * Screen width minus 10dp; bindSeatPriceItem divides it evenly among the seat cells.
     */
    private final int contentWidth;

    private TrainTicketSelectListener listener;

    public TrainTicketViewHolder(View itemView) {
        super(itemView);
        topMargin = SizeUtils.dp2px(getContext(), 4f);
        seatMargin = SizeUtils.dp2px(getContext(), 25f);
        seatWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 10f + 30f)) / 5;
        contentWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 10f);
    }

    @Override
    protected void updateView(final Context context, final TrainTicketBean data) {
        // Only the first row gets the 4dp gap; other rows are set back to 0 because recycled views
        // may carry it.
        if (getAdapterPosition() == 0) {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = topMargin;
        } else {
            ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.item_layout).getLayoutParams()).topMargin = 0;
        }

        setText(R.id.go_duration_time_text, data.runTimeSpanFormat);
        setText(R.id.train_no_text, data.trainNo);
        setText(R.id.start_time_text, data.fromTime);
        setText(R.id.start_airfield_text, data.fromStation);
        setText(R.id.end_time_text, data.toTime);
        setText(R.id.end_airfield_text, data.toStation);
        // A positive crossDay is shown as "+N"; zero or less clears the label.
        if (data.crossDay > 0) {
            setText(R.id.day_count_text, "+" + data.crossDay);
        } else {
            setText(R.id.day_count_text, "");
        }

        TextView minPriceText = (TextView) findViewByIdEfficient(R.id.min_price_text);
        String priceStr = "¥" + CommonUtils.formatDecimalTrimmed(data.lowestPrice);
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder(priceStr);
        // Enlarges every character after the currency sign at index 1 to the title size in pixels,
        // leaving the sign at the view's own size.
        priceBuilder.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false), 1, priceStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        minPriceText.setText(priceBuilder);

        if (TextUtils.equals(data.pullInByIdCard, "1")) {
            setVisibility(R.id.go_id_card_image, View.VISIBLE);
        } else {
            setVisibility(R.id.go_id_card_image, View.GONE);
        }

        if (data.selected) {
            setBackgroundResource(R.id.item_layout, R.drawable.ticket_bg_card_train_order_selected);
        } else {
            setBackgroundResource(R.id.item_layout, R.drawable.ticket_bg_card_common_rest);
        }

        LinearLayout ticketRemainLayout = (LinearLayout) findViewByIdEfficient(R.id.ticket_remain_layout);
        // Emptied first so that lines added for an earlier ticket do not pile up in a recycled
        // holder.
        ticketRemainLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(data.seatData)) {
            for (int i = 0; i < data.seatData.size(); i++) {
                TrainTicketSeatBean ticketSeatBean = data.seatData.get(i);
                String seatName = "";
                if (!TextUtils.isEmpty(ticketSeatBean.seatName)) {
                    seatName = ticketSeatBean.seatName;
                }

                String priceSeat = "";
                // More than 99 seats shows "有票", 1 to 99 shows the count such as "8张", and 0 or
                // less shows "无票".
                if (ticketSeatBean.getSeatsInt() > 99) {
                    priceSeat = "有票";
                } else if (ticketSeatBean.getSeatsInt() > 0) {
                    priceSeat = ticketSeatBean.getSeatsInt() + "张";
                } else {
                    priceSeat = "无票";
                }

                // One text view is added per seat type, in the form name:status, for example
                // "二等座:有票".
                ticketRemainLayout.addView(createRemainText(seatName + ":" + priceSeat));
            }
        }

        final LinearLayout hiddenLayout = (LinearLayout) findViewByIdEfficient(R.id.hidden_layout);
        final LinearLayout seatPriceLayout = (LinearLayout) findViewByIdEfficient(R.id.seat_price_layout);
        // Emptied on each bind, so the expanded branch below inflates a fresh cell for every seat
        // type of this ticket.
        seatPriceLayout.removeAllViews();

        // The expanded state comes from the bean, not the view, so it stays correct when the
        // holder is recycled.
        if (data.isExpand) {
            if (seatPriceLayout.getChildCount() == 0) {    //未添加价格详情布局
                if (EmptyUtils.isNotEmpty(data.seatData)) {
                    // seatSize is the total number of seat types and sets each cell's width share.
                    int seatSize = data.seatData.size();
                    for (int i = 0; i < data.seatData.size(); i++) {
                        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_train_seat_price_item, null);
                        seatPriceLayout.addView(bindSeatPriceItem(itemView, data, data.seatData.get(i), i, seatSize));
                    }
                }
            } else {
                for (int i = 0; i < seatPriceLayout.getChildCount(); i++) {
                    View itemView = seatPriceLayout.getChildAt(i);
                    int seatSize = seatPriceLayout.getChildCount();
                    if (data.seatData.size() > i) {
                        bindSeatPriceItem(itemView, data, data.seatData.get(i), i, seatSize);
                    }
                }
            }

            // The collapsed availability line and the expanded strip are never visible together.
            setVisibility(R.id.ticket_remain_layout, View.GONE);
            hiddenLayout.setVisibility(View.VISIBLE);
        } else {
            setVisibility(R.id.ticket_remain_layout, View.VISIBLE);
            hiddenLayout.setVisibility(View.GONE);
        }

        // Toggles between the collapsed and expanded views and stores the result in data.isExpand,
        // which a later updateView reads.
        findViewByIdEfficient(R.id.ticket_info_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (hiddenLayout.getVisibility() == View.VISIBLE) {
                    setVisibility(R.id.ticket_remain_layout, View.VISIBLE);
                    hiddenLayout.setVisibility(View.GONE);
                    data.isExpand = false;
                } else {
                    // Cells are inflated only on the first expand since the last bind; on later
                    // expands the existing cells are bound again.
                    if (seatPriceLayout.getChildCount() == 0) {    //未添加价格详情布局
                        if (EmptyUtils.isNotEmpty(data.seatData)) {
                            int seatSize = data.seatData.size();
                            for (int i = 0; i < data.seatData.size(); i++) {
                                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_train_seat_price_item, null);
                                seatPriceLayout.addView(bindSeatPriceItem(itemView, data, data.seatData.get(i), i, seatSize));
                            }
                        }
                    } else {
                        for (int i = 0; i < seatPriceLayout.getChildCount(); i++) {
                            View itemView = seatPriceLayout.getChildAt(i);
                            // Here the cell count comes from the existing children, and the size
                            // check skips cells with no matching seat entry.
                            int seatSize = seatPriceLayout.getChildCount();
                            if (data.seatData.size() > i) {
                                bindSeatPriceItem(itemView, data, data.seatData.get(i), i, seatSize);
                            }
                        }
                    }

                    setVisibility(R.id.ticket_remain_layout, View.GONE);
                    hiddenLayout.setVisibility(View.VISIBLE);
                    data.isExpand = true;
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 绑定席别价格项
     *
     * @param itemView      Item View
     * @param item          车票信息
     * @param seatItem      席别价格
     * @param seatPosition  席别位置
     * @param seatCount     席别总数
     */
    private View bindSeatPriceItem(View itemView, final TrainTicketBean item, final TrainTicketSeatBean seatItem, final int seatPosition, final int seatCount) {
        LinearLayout outerLayout = (LinearLayout) itemView.findViewById(R.id.outer_layout);
        // Each cell takes an equal share of the content width, for example 1040px across 4 seat
        // types gives 260px; callers pass a count of at least 1.
        outerLayout.getLayoutParams().width = contentWidth / seatCount;

        TextView ticketTypeText = (TextView) itemView.findViewById(R.id.ticket_type_text);
        TextView seatPriceText = (TextView) itemView.findViewById(R.id.seat_price_text);
        TextView ticketStatusText = (TextView) itemView.findViewById(R.id.ticket_status_text);
        ImageView selectImage = (ImageView) itemView.findViewById(R.id.select_image);

        ticketTypeText.setText(seatItem.seatName);
        // The price string is shown as it arrives, without currency sign or formatting.
        seatPriceText.setText(seatItem.price);
        // Same thresholds as the availability line: above 99 shows "有票", 1 to 99 shows "N张",
        // otherwise "无票".
        if (seatItem.getSeatsInt() > 99) {
            ticketStatusText.setText("有票");
        } else if (seatItem.getSeatsInt() > 0) {
            ticketStatusText.setText(seatItem.getSeatsInt() + "张");
        } else {
            ticketStatusText.setText("无票");
        }

        // The check mark follows the seat bean's selected flag, so it changes only after the data
        // is updated and the row is bound again.
        if (seatItem.selected) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    // Reports the ticket, the tapped seat and its index in seatData; while no
                    // listener is set, taps are ignored.
                    listener.onItemSelect(item, seatItem, seatPosition);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return itemView;
    }

    /**
     * 创建票务余票文本
     *
     * @param text 余票文本
     */
    private View createRemainText(String text) {
        // A plain text view built in code, with a 25dp right margin that separates it from the
        // next seat line.
        TextView remainText = new TextView(getContext());
        remainText.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, seatMargin, 0);
        remainText.setLayoutParams(layoutParams);
        remainText.setTextColor(ContextCompat.getColor(getContext(), R.color.Hint));
        // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        remainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Small));
        return remainText;
    }

    /**
     * Replaces any earlier listener; null turns off seat-cell taps.
     */
    public void setListener(TrainTicketSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 选择车票
     */
    public interface TrainTicketSelectListener {
        /**
         * 选择车票
         *
         * @param data           车票信息
         * @param seatData       席别价格
         * @param seatPosition   席别位置
         */
        void onItemSelect(TrainTicketBean data, TrainTicketSeatBean seatData, int seatPosition);
    }
}
