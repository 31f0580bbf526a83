/*
 * Feeds a RecyclerView with SK order-detail rows, mapping each row's item_type through
 * SkOrderDetailType to a view holder class and a layout. Binding keeps the most recent
 * OrderDetailHolder. After setOrderDetail and startTimer, a Runnable reposting itself every 1000
 * ms sends Handler messages. Each message recomputes the order's intervals and calls
 * updateCountdown on that holder, until the order reports all finished or stopTimer runs.
 */
package com.alratec.module.order.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.adapter2.ArtificialOrderViewHolder;
import com.alratec.module.order.adapter2.ItemContentHolder;
import com.alratec.module.order.adapter2.DetailTitleHolder;
import com.alratec.module.order.adapter2.OrderDetailHolder;
import com.alratec.module.order.adapter2.OrderOperatorInfoContentViewHolder;
import com.alratec.module.order.adapter2.OrderOperatorInfoTitleViewHolder;
import com.alratec.module.order.adapter2.OrderStatusHolder;
import com.alratec.module.order.adapter2.ReceiptInfoHolder;
import com.alratec.module.order.adapter2.SettleInfoHolder;
import com.alratec.module.order.adapter2.SettlePriceHolder;
import com.alratec.module.order.adapter2.SettleTitleHolder;
import com.alratec.module.order.adapter2.TouristListHolder;
import com.alratec.module.order.adapter2.TouristTitleHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SkOrderDetailAdapter extends EfficientRecyclerAdapter
{
    /**
     * Holds the same list reference passed to the superclass; refreshTourRouteItem uses it to
     * check that the kept holder's position still holds the order bean.
     */
    private List<ItemData> items = new ArrayList<>();

    /**
     * Most recently bound tour route holder, null until such a row is bound; it is the only row
     * the timer redraws.
     */
    private OrderDetailHolder tourRouteHolder;
    private SkOrderDetailBean orderDetail;

    /**
     * True until startTimer runs, and reset by stopTimer; both the Runnable and the handler read
     * it, so already queued ticks are ignored after a stop.
     */
    private boolean timerStopped = true;
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates the
     * adapter, so ticks are handled there.
     */
    private Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (!timerStopped) {
                // Left true when no order is set, so such a tick stops the timer.
                boolean isAllFinished = true;
                if (orderDetail != null)
                {
                    // Recomputing first means isAllFinished and the redraw both reflect this tick.
                    orderDetail.calTimeInterval();
                    isAllFinished = orderDetail.isAllFinished();
                    refreshTourRouteItem();
                }
                if (isAllFinished)
                    stopTimer();
            }
        }
    };

    /**
     * Each run sends one tick message immediately and schedules the next run 1000 ms later while
     * the flag says running.
     */
    private Runnable timerTask = new Runnable()
    {
        @Override
        public void run() {
            if (!isTimerStopped()) {
                timerHandler.sendEmptyMessage(0);
                timerHandler.postDelayed(timerTask, 1000);
            }
        }
    };

    /**
     * RecyclerView calls this overload; routing it to the EfficientViewHolder overload below makes
     * every bind pass through the holder capture.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((EfficientViewHolder) holder, position);
    }

    public SkOrderDetailAdapter(List items) {
        super(items);

        this.items = items;
    }

    public boolean isTimerStopped()
    {
        return timerStopped;
    }

    public void setOrderDetail(SkOrderDetailBean orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * The row's item_type is the key for both lookups below; for example type 7 gives
     * TouristListHolder with the tourist list layout.
     */
    @Override
    public int getItemViewType(int position) {
        return ((ItemData) get(position)).item_type;
    }

    /**
     * Each SkOrderDetailType constant has a branch here and one in getLayoutResId; other codes
     * yield null.
     */
    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int itemType) {

        if (itemType == (SkOrderDetailType.ORDER_STATE.getIntValue())) {
            return OrderStatusHolder.class;
        }else if (itemType == (SkOrderDetailType.TOUR_ROUTE.getIntValue()))
        {
            return OrderDetailHolder.class;
        }else if (itemType == (SkOrderDetailType.SETTLE_TITLE.getIntValue()))
        {
            return SettleTitleHolder.class;
        }else if (itemType == (SkOrderDetailType.SETTLE_CONTENT.getIntValue()))
        {
            return SettleInfoHolder.class;
        }else if (itemType == (SkOrderDetailType.SETTLE_PRICE.getIntValue()))
        {
            return SettlePriceHolder.class;
        }else if (itemType == (SkOrderDetailType.TOURIST_TITLE.getIntValue()))
        {
            return TouristTitleHolder.class;
        }else if (itemType == (SkOrderDetailType.TOURIST_CONTENT.getIntValue()))
        {
            return TouristListHolder.class;
        }else if (itemType == (SkOrderDetailType.HANDLE_PERSON_INFO_TITLE.getIntValue()))
        {
            return OrderOperatorInfoTitleViewHolder.class;
        }else if (itemType == (SkOrderDetailType.HANDLE_PERSON_INFO_CONTENT.getIntValue()))
        {
            return OrderOperatorInfoContentViewHolder.class;
        }else if (itemType == (SkOrderDetailType.SPECIAL_TITLE.getIntValue()))
        {
            return DetailTitleHolder.class;
        }else if (itemType == (SkOrderDetailType.SPECIAL_CONTENT.getIntValue()))
        {
            return ItemContentHolder.class;
        }else if (itemType == (SkOrderDetailType.ARTIFICIAL_SUPPLEMENT.getIntValue())){
            return ArtificialOrderViewHolder.class;
        }else if (itemType == (SkOrderDetailType.RECEIPT_POSTINFO.getIntValue()))
        {
            return ReceiptInfoHolder.class;
        }

        return null;
    }

    /**
     * Returns 0 for codes not listed; branches can be in any order because every code is distinct.
     */
    @Override
    public int getLayoutResId(int itemType) {

        if (itemType == SkOrderDetailType.ORDER_STATE.getIntValue())
            return R.layout.order_detail_state_layout;
        else if (itemType == SkOrderDetailType.TOUR_ROUTE.getIntValue())
            return R.layout.order_detail_tour_route_layout;
        else if (itemType == SkOrderDetailType.SETTLE_TITLE.getIntValue())
            return R.layout.order_detail_settle_title_layout;
        else if (itemType == SkOrderDetailType.SETTLE_CONTENT.getIntValue())
            return R.layout.order_detail_content_layout;
        else if (itemType == SkOrderDetailType.SETTLE_PRICE.getIntValue())
            return R.layout.order_detail_settle_price_layout;
        else if (itemType == SkOrderDetailType.TOURIST_TITLE.getIntValue())
            return R.layout.order_detail_tourist_title_layout;
        else if (itemType == SkOrderDetailType.TOURIST_CONTENT.getIntValue())
            return R.layout.order_detail_tourist_list_layout;
        else if (itemType == SkOrderDetailType.HANDLE_PERSON_INFO_TITLE.getIntValue())
            return R.layout.order_detail_operate_person_title;
        else if (itemType == SkOrderDetailType.HANDLE_PERSON_INFO_CONTENT.getIntValue())
            return R.layout.order_detail_operate_person_content;
        else if (itemType == SkOrderDetailType.SPECIAL_TITLE.getIntValue())
            return R.layout.order_detail_special_title_layout;
        else if (itemType == SkOrderDetailType.SPECIAL_CONTENT.getIntValue())
            return R.layout.order_detail_special_content_layout;
        else if (itemType == SkOrderDetailType.ARTIFICIAL_SUPPLEMENT.getIntValue()) {
            return R.layout.order_detail_artificial_supplement_common_item;
        }else if (itemType == (SkOrderDetailType.RECEIPT_POSTINFO.getIntValue())){
            return R.layout.order_sk_detail_receipt_item_layout;
        }

        return 0;
    }

    /**
     * Binds through the library, then remembers the latest OrderDetailHolder so the timer can
     * redraw it; a later bind replaces the reference.
     */
    @Override
    public void onBindViewHolder(com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof OrderDetailHolder) {
            tourRouteHolder = (OrderDetailHolder) holder;
        }
    }

    /**
     * Skips a holder that is no longer attached to the list (adapter position -1) or whose current
     * row is not the order bean, so a recycled holder is not told to update.
     */
    public void refreshTourRouteItem()
    {
        if (tourRouteHolder != null)
        {
            int position = tourRouteHolder.getAdapterPosition();
            if (position >= 0 && items.size() > position)
            {
                ItemData itemData = items.get(position);
                if (itemData instanceof SkOrderDetailBean)
                    tourRouteHolder.updateCountdown();
            }
        }
    }

    /**
     * Needs an order from setOrderDetail and a stopped timer, so calling it twice does not start a
     * second chain; the first tick is sent at once.
     */
    public void startTimer()
    {
        if (EmptyUtils.isNotEmpty(orderDetail) && timerHandler != null & timerTask != null && isTimerStopped())
        {
            timerStopped = false;
            timerTask.run();
        }
    }

    /**
     * Removes pending timerTask posts and sets the flag so any tick already sent is ignored;
     * calling it again has no further effect.
     */
    public void stopTimer()
    {
        if (timerHandler != null && timerTask != null)
        {
            timerStopped = true;
            timerHandler.removeCallbacks(timerTask);
        }
    }

    /**
     * String codes converted by getIntValue for comparison with item_type; they run 1 to 13 in
     * declaration order.
     */
    public enum SkOrderDetailType
    {
        ORDER_STATE("1"),
        TOUR_ROUTE("2"),
        SETTLE_TITLE("3"),
        SETTLE_CONTENT("4"),
        SETTLE_PRICE("5"),
        TOURIST_TITLE("6"),
        TOURIST_CONTENT("7"),
        HANDLE_PERSON_INFO_TITLE("8"),
        HANDLE_PERSON_INFO_CONTENT("9"),
        SPECIAL_TITLE("10"),
        SPECIAL_CONTENT("11"),
        ARTIFICIAL_SUPPLEMENT("12"),
        RECEIPT_POSTINFO("13");
        private String value;

        private SkOrderDetailType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Parses the string each call and falls back to 0 if it is not a number; all constants
         * here are numeric, e.g. RECEIPT_POSTINFO gives 13.
         */
        public int getIntValue() {
            int ret = 0;
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }
}
