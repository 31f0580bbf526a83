/*
 * Feeds a RecyclerView with order-detail rows and drives a one-second countdown refresh. Each
 * row's item_type picks both its view holder class and its layout, using the codes of the nested
 * DestinationOrderType enum. Binding records the latest route holder of each of two kinds. Once
 * setOrderDetail has supplied the order and startTimer is called, a self-reposting Runnable sends
 * a Handler message every second. Each message recomputes the order's intervals and redraws that
 * holder, until the order reports everything finished or stopTimer is called.
 */
package com.alratec.module.order.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.adapter2.AdditionalItemsViewHolder;
import com.alratec.module.order.adapter2.ArtificialOrderViewHolder;
import com.alratec.module.order.adapter2.BackRuleViewHolder;
import com.alratec.module.order.adapter2.DestinationOrderHolder;
import com.alratec.module.order.adapter2.DestinationOrderItemHolder;
import com.alratec.module.order.adapter2.ExpressInfoViewHolder;
import com.alratec.module.order.adapter2.OrderSettleTitleHolder;
import com.alratec.module.order.adapter2.OrderStatusHolder;
import com.alratec.module.order.adapter2.ReceiptInfoHolder;
import com.alratec.module.order.adapter2.RemarkHolder;
import com.alratec.module.order.adapter2.ShuttleViewHolder;
import com.alratec.module.order.adapter2.TipViewHolder;
import com.alratec.module.order.adapter2.TouristInfoHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DestinationOrderDetailAdapter extends EfficientRecyclerAdapter
{
    /**
     * Holds the same list reference the constructor hands to the superclass; refreshDetailItem
     * bounds-checks and indexes it by a holder's adapter position.
     */
    private List<ItemData> items = new ArrayList<>();

    /**
     * Last bound holders of the two route row kinds, kept by onBindViewHolder so the timer can
     * redraw a countdown without rebinding the list; each stays null until such a row has been
     * bound.
     */
    private DestinationOrderItemHolder tourRouteHolder;
    private DestinationOrderHolder supplierRouteHolder;
    /**
     * Order whose countdowns the timer advances; startTimer does nothing while it is empty, and it
     * is the only object handleMessage recomputes.
     */
    private SkOrderDetailBean orderDetail;

    /**
     * Starts true so that the first startTimer call is allowed; handleMessage and timerTask both
     * check it, so setting it true also ends ticks whose message is already queued.
     */
    private boolean timerStopped = true;
    /**
     * Built with the no-argument constructor, so it handles messages on the Looper of the thread
     * that creates the adapter; each message is one tick.
     */
    private Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (!timerStopped) {
                // Defaults to finished so that a tick arriving with no order stops the timer
                // instead of rescheduling forever.
                boolean isAllFinished = true;
                if (orderDetail != null)
                {
                    // Intervals are recomputed before the finish check and the redraw, so both see
                    // this tick's values.
                    orderDetail.calTimeInterval();
                    isAllFinished = orderDetail.isAllFinished();
                    refreshDetailItem();
                }
                if (isAllFinished)
                    stopTimer();
            }
        }
    };

    /**
     * One cycle sends a tick message now and reposts itself after 1000 ms; the flag check means a
     * run that happens after stopTimer ends the chain.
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
     * RecyclerView calls this overload; casting and delegating to the EfficientViewHolder overload
     * below makes every bind pass through the route-holder capture.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((EfficientViewHolder) holder, position);
    }

    public DestinationOrderDetailAdapter(List items) {
        super(items);

        this.items = items;
    }

    public void setOrderDetail(SkOrderDetailBean orderDetail) {

        this.orderDetail = orderDetail;
    }

    public boolean isTimerStopped()
    {
        return timerStopped;
    }

    /**
     * The row's own item_type chooses both lookups below; for example an item with item_type 22
     * gets DestinationOrderHolder inflated from the supplier line layout.
     */
    @Override
    public int getItemViewType(int position) {
        return ((ItemData) get(position)).item_type;
    }

    /**
     * Every DestinationOrderType constant has a branch here and a matching one in getLayoutResId;
     * a code outside the enum yields null.
     */
    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int itemType) {

        if (itemType == (DestinationOrderType.ORDER_STATE.getIntValue())) {
            return OrderStatusHolder.class;
        }else if (itemType == (DestinationOrderType.TOUR_ROUTE_DES.getIntValue()))
        {
            return DestinationOrderItemHolder.class;
        }else if (itemType == (DestinationOrderType.TOUR_ROUTE_DES_SUPPLIER.getIntValue()))
        {
            return DestinationOrderHolder.class;
        }else if (itemType == (DestinationOrderType.SETTLE_INFO_DES.getIntValue()))
        {
            return OrderSettleTitleHolder.class;
        }else if (itemType == (DestinationOrderType.TOURIST_INFO_DES.getIntValue()))
        {
            return TouristInfoHolder.class;
        }else if (itemType == (DestinationOrderType.BACK_UPDATE_RULE.getIntValue()))
        {
            return BackRuleViewHolder.class;
        }else if (itemType == (DestinationOrderType.DES_PICKUP_SERVICE.getIntValue()))
        {
            return ShuttleViewHolder.class;
        }else if (itemType == (DestinationOrderType.FRIENDLY_REMINDER.getIntValue()))
        {
            return TipViewHolder.class;
        }else if (itemType == (DestinationOrderType.SUPPLIER_TOURIST_REMARK.getIntValue()))
        {
            return RemarkHolder.class;
        }else if (itemType == (DestinationOrderType.ARTIFICIAL_SUPPLEMENT.getIntValue())){
            return ArtificialOrderViewHolder.class;
        }else if (itemType == (DestinationOrderType.ADDITIONAL_ITEM.getIntValue())){
            return AdditionalItemsViewHolder.class;
        }else if (itemType == (DestinationOrderType.RECEIPT_POSTINFO.getIntValue()))
        {
            return ReceiptInfoHolder.class;
        }else if (itemType == (DestinationOrderType.EXPRESS_INFO.getIntValue()))
        {
            return ExpressInfoViewHolder.class;
        }

        return null;
    }

    /**
     * Returns 0 for codes not listed; branch order does not matter because every code is distinct.
     */
    @Override
    public int getLayoutResId(int itemType) {

        if (itemType == DestinationOrderType.ORDER_STATE.getIntValue())
            return R.layout.order_detail_state_layout;
        else if (itemType == DestinationOrderType.TOUR_ROUTE_DES.getIntValue())
            return R.layout.order_sk_des_detail_line_info_layout;
        else if (itemType == DestinationOrderType.TOUR_ROUTE_DES_SUPPLIER.getIntValue())
            return R.layout.order_feiyu_detail_line_info_supplier_layout;
        else if (itemType == DestinationOrderType.SETTLE_INFO_DES.getIntValue())
            return R.layout.order_sk_destination_settle_price_info_layout;
        else if (itemType == DestinationOrderType.TOURIST_INFO_DES.getIntValue())
            return R.layout.order_sk_destination_tourist_info_layout;
        else if (itemType == DestinationOrderType.BACK_UPDATE_RULE.getIntValue())
            return R.layout.order_des_detail_back_rule_item;
        else if (itemType == DestinationOrderType.DES_PICKUP_SERVICE.getIntValue())
            return R.layout.order_des_detail_pick_service_item;
        else if (itemType == DestinationOrderType.FRIENDLY_REMINDER.getIntValue())
            return R.layout.order_des_friendly_reminder_item_layout;
        else if (itemType == DestinationOrderType.SUPPLIER_TOURIST_REMARK.getIntValue())
            return R.layout.order_des_detail_remark_item;
        else if (itemType == DestinationOrderType.ARTIFICIAL_SUPPLEMENT.getIntValue()) {
            return R.layout.order_detail_artificial_supplement_recyclerview_item;
        }else if (itemType == (DestinationOrderType.ADDITIONAL_ITEM.getIntValue())){
            return R.layout.order_feiyu_additional_item;
        }else if (itemType == (DestinationOrderType.RECEIPT_POSTINFO.getIntValue())){
            return R.layout.order_des_receipt_postinfo_item_layout;
        }else if (itemType == (DestinationOrderType.EXPRESS_INFO.getIntValue())){
            return R.layout.order_detail_express_info_layout;
        }

        return 0;
    }

    /**
     * Lets the library bind first, then keeps the most recently bound route holder of each kind;
     * binding another of the same kind replaces the previous reference.
     */
    @Override
    public void onBindViewHolder(com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof DestinationOrderItemHolder) {
            tourRouteHolder = (DestinationOrderItemHolder) holder;
        } else if (holder instanceof DestinationOrderHolder) {
            supplierRouteHolder = (DestinationOrderHolder) holder;
        }
    }

    /**
     * Redraws at most one holder: the tour route holder wins whenever it has been bound, and the
     * supplier holder is tried only when it has not. The position check skips a holder no longer
     * attached to the list (adapter position -1), and the instanceof check skips one whose row no
     * longer holds the order bean.
     */
    public void refreshDetailItem()
    {
        if (tourRouteHolder != null)
        {
            int position = tourRouteHolder.getAdapterPosition();
            if (position >= 0 && items.size() > position)
            {
                ItemData itemData = items.get(position);
                if (itemData instanceof SkOrderDetailBean)
                    tourRouteHolder.refreshCountdown();
            }
        }else if (supplierRouteHolder != null)
        {
            int position = supplierRouteHolder.getAdapterPosition();
            if (position >= 0 && items.size() > position)
            {
                ItemData itemData = items.get(position);
                if (itemData instanceof SkOrderDetailBean)
                    supplierRouteHolder.refreshCountdown();
            }
        }
    }

    /**
     * Runs only with an order set and the timer stopped, so repeat calls never queue a second
     * chain; the first tick message is sent at once and later ones follow every second.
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
     * Removes pending reposts of timerTask; a message already sent is dropped by the flag check in
     * handleMessage, and calling it while stopped changes nothing.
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
     * Row type codes held as strings and turned into ints by getIntValue to compare with
     * item_type; codes need not follow declaration order, e.g. TOUR_ROUTE_DES_SUPPLIER is 22 and
     * sits after 2.
     */
    public enum DestinationOrderType
    {
        ORDER_STATE("1"),
        TOUR_ROUTE_DES("2"),
        TOUR_ROUTE_DES_SUPPLIER("22"),
        SETTLE_INFO_DES("3"),
        TOURIST_INFO_DES("4"),
        BACK_UPDATE_RULE("5"),
        DES_PICKUP_SERVICE("6"),
        FRIENDLY_REMINDER("7"),
        SUPPLIER_TOURIST_REMARK("8"),
        ARTIFICIAL_SUPPLEMENT("9"),
        ADDITIONAL_ITEM("10"),
        RECEIPT_POSTINFO("11"),
        EXPRESS_INFO("12");
        private String value;

        private DestinationOrderType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Parses on each call and falls back to 0 if the string is not a number; every constant
         * here is numeric, so e.g. EXPRESS_INFO gives 12.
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
