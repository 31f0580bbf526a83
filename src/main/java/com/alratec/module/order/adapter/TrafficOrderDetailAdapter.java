/*
 * Drives the traffic order detail list, where each ItemData's item_type selects one of six holder
 * classes and layouts, and runs a once-per-second countdown for the ticket row. startCountDown
 * needs setOrderInfo first. It clears stopped and runs countDownTask, which sends timerHandler a
 * message and reschedules itself every 1000 ms. Each message recalculates the order's time
 * interval and refreshes the last bound TrafficOrderDetailHolder until an end condition or
 * stopCountDown sets stopped again.
 */
package com.alratec.module.order.adapter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.BackRuleViewHolder;
import com.alratec.module.order.adapter2.OrderSettleTitleViewHolder;
import com.alratec.module.order.adapter2.OrderStatusHolder;
import com.alratec.module.order.adapter2.TouristInfoHolder;
import com.alratec.module.order.adapter2.TrafficOrderDetailHolder;
import com.alratec.module.order.adapter2.TrainMailInfoHolder;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TrafficOrderDetailAdapter extends EfficientRecyclerAdapter {

    /**
     * Kept as the same list handed to the superclass, so refreshTicketItem checks positions
     * against what the adapter displays.
     */
    private List<ItemData> items = new ArrayList<>();
    private TrafficOrderInfoBean orderInfo;
    /**
     * Starts true so the first startCountDown call can start the loop; while it is true,
     * countDownTask does not reschedule itself.
     */
    private boolean stopped = true;
    private TrafficOrderDetailHolder ticketHolder;

    public TrafficOrderDetailAdapter(List items) {
        super(items);
        this.items = items;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setOrderInfo(TrafficOrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public int getItemViewType(int position) {
        return ((ItemData) get(position)).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // Type values come from ItemType.getIntValue, so item_type 5, for example, maps to
        // TrafficOrderDetailHolder; any other number returns null.
        if (viewType == ItemType.ORDER_STATE.getIntValue()) {
            return OrderStatusHolder.class;
        } else if (viewType == ItemType.SETTLE_INFO.getIntValue()) {
            return OrderSettleTitleViewHolder.class;
        } else if (viewType == ItemType.TOURIST_INFO.getIntValue()) {
            return TouristInfoHolder.class;
        } else if (viewType == ItemType.BACK_UPDATE_RULE.getIntValue()) {
            return BackRuleViewHolder.class;
        } else if (viewType == ItemType.TRAFFIC_TICKET_INFO_ITEM.getIntValue()) {
            return TrafficOrderDetailHolder.class;
        } else if (viewType == ItemType.MAIL_TICKET_ADDRESS.getIntValue()) {
            return TrainMailInfoHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == ItemType.ORDER_STATE.getIntValue()) {
            return R.layout.order_detail_state_layout;
        } else if (viewType == ItemType.SETTLE_INFO.getIntValue()) {
            return R.layout.order_big_traffic_detail_settle_layout;
        } else if (viewType == ItemType.TOURIST_INFO.getIntValue()) {
            return R.layout.order_sk_destination_tourist_info_layout;
        } else if (viewType == ItemType.BACK_UPDATE_RULE.getIntValue()) {
            return R.layout.order_des_detail_back_rule_item;
        } else if (viewType == ItemType.TRAFFIC_TICKET_INFO_ITEM.getIntValue()) {
            return R.layout.order_traffic_order_detail_ticket_info_layout_item;
        } else if (viewType == ItemType.MAIL_TICKET_ADDRESS.getIntValue()) {
            return R.layout.order_des_mail_address_item;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Remembers the ticket holder so the timer can update its countdown without rebinding the
        // row.
        if (holder instanceof TrafficOrderDetailHolder) {
            ticketHolder = (TrafficOrderDetailHolder) holder;
        }
    }

    public enum ItemType {
        ORDER_STATE("1"), SETTLE_INFO("2"), TOURIST_INFO("3"), BACK_UPDATE_RULE("4"),
        TRAFFIC_TICKET_INFO_ITEM("5"), MAIL_TICKET_ADDRESS("6"),;

        private String value;

        ItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Parses the stored string, so "5" gives 5; a non-numeric value would be logged and give
         * 0.
         */
        public int getIntValue() {
            int type = 0;
            try {
                type = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return type;
        }
    }

    /*通知刷新票信息项*/
    public void refreshTicketItem() {
        if (ticketHolder != null) {
            // getAdapterPosition is negative once the holder no longer has a position, so the
            // bounds check skips detached holders.
            int position = ticketHolder.getAdapterPosition();
            if (position >= 0 && items.size() > position && items.get(position) instanceof TrafficOrderInfoBean) {
                ticketHolder.refreshCountDown();
            }
        }
    }

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!stopped) {
                boolean stop = false;
                if (orderInfo != null) {
                    orderInfo.calTimeInterval();
                    // The loop ends when trafficOrderPayStatus is "2" or countDownTimeShow equals
                    // a fixed end text; a null orderInfo also ends it.
                    stop = TextUtils.equals("2", orderInfo.trafficOrderPayStatus) || TextUtils.equals("已超时", orderInfo.countDownTimeShow);
                    refreshTicketItem();
                } else {
                    stop = true;
                }
                if (stop) {
                    // Only sets the flag; the repost already queued by countDownTask sees it on
                    // its next run and schedules nothing further.
                    stopped = true;
                }
            }
        }
    };

    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            if (!isStopped()) {
                // Sends one tick now and schedules the next run 1000 ms later on the same handler.
                timerHandler.sendEmptyMessage(0);
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    public void startCountDown() {
        if (EmptyUtils.isNotEmpty(orderInfo) && timerHandler != null && countDownTask != null) {
            // Returns if the loop is already running, so repeated calls do not start a second
            // chain that would tick twice a second.
            if (!isStopped()) {
                return;
            }
            stopped = false;
            countDownTask.run();
        }
    }

    public void stopCountDown() {
        if (timerHandler != null && countDownTask != null) {
            stopped = true;
            // Removing the pending runnable ends the chain at once rather than waiting for its
            // next run.
            timerHandler.removeCallbacks(countDownTask);
        }
    }
}
