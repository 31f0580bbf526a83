/*
 * Drives the home page list, mapping each item's item_type to a view holder class and a layout,
 * and keeps limited-time-sale and weidan countdown cards ticking. startRefresh clears the paused
 * flag and runs refreshTask, which posts itself again every 1000 ms and each tick messages
 * refreshHandler. The handler calls dismissArea, which recalculates times, drops expired entries
 * and asks the holders recorded during binding to redraw. When neither sale list has a running
 * countdown left, dismissArea sets paused again, and the next run of refreshTask stops reposting.
 * stopRefresh ends the loop from outside.
 */
package com.alratec.module.homepage.adapter;

import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.LimitTimeSaleBean;
import com.alratec.module.homepage.bean.TailAreaBean;
import com.alratec.module.homepage.bean.TitleStyleBean;
import com.alratec.module.homepage.bean.WeidanData;
import com.alratec.module.homepage.holder.EmptyHolder;
import com.alratec.module.homepage.holder.HeaderDepartureHolder;
import com.alratec.module.homepage.holder.HeaderHolder;
import com.alratec.module.homepage.holder.HeaderModulesHolder;
import com.alratec.module.homepage.holder.InformationHolder;
import com.alratec.module.homepage.holder.LimitTimeSaleHolder;
import com.alratec.module.homepage.holder.MobileVipHolder;
import com.alratec.module.homepage.holder.MobileVipViewHolder;
import com.alratec.module.homepage.holder.NoticeViewHolder;
import com.alratec.module.homepage.holder.OrderSampleHolder;
import com.alratec.module.homepage.holder.SpecialViewHolder;
import com.alratec.module.homepage.holder.TitleMoreHolder;
import com.alratec.module.homepage.holder.TitleStyleHolder;
import com.alratec.module.homepage.holder.TitleTextAltHolder;
import com.alratec.module.homepage.holder.TitleTextHolder;
import com.alratec.module.homepage.holder.WeidanHolder;
import com.alratec.module.line.holder.DarenGroupHolder;
import com.alratec.module.line.holder.ExplosionRmdViewHolder;
import com.alratec.module.line.holder.LineGroupHolder;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * The items list passed to the constructor is shared with the base adapter, so rows removed here
 * in dismissArea are also gone from what the base adapter binds.
 */
public class HomeItemAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter {
    /**
     * Reassigned in the constructor to the caller's list, so this initial empty list is only a
     * placeholder.
     */
    private List<ItemData> items = new ArrayList<>();

    /**
     * Each of these two lists holds at most one entry, because its setter clears it before adding.
     */
    private final List<LimitTimeSaleBean> limitTimeSales = new ArrayList<>();
    private final List<WeidanData> weidanSales = new ArrayList<>();

    // Drops expired limited-time sales and weidan entries; pauses the refresh once nothing is counting down.
    private void dismissArea() {
        // Both flags start true, so an empty list counts as fully expired; only an entry with time
        // left sets its flag to false and keeps the ticker running.
        boolean limitAllExpired = true;
        boolean weidanAllExpired = true;
        if (EmptyUtils.isNotEmpty(limitTimeSales)) {
            for (int i = 0; i < limitTimeSales.size(); i++) {
                ItemData itemData = limitTimeSales.get(i);
                if (itemData instanceof LimitTimeSaleBean) {
                    LimitTimeSaleBean limitTimeSale = (LimitTimeSaleBean) itemData;
                    // calcTime is called before mytip is read, so the tip reflects this tick's
                    // time. An entry whose mytip is then "1" is removed and i steps back so the
                    // next entry is not skipped.
                    limitTimeSale.calcTime();
                    if (TextUtils.equals(limitTimeSale.mytip, "1")) {
                        limitTimeSales.remove(i);
                        i--;
                    } else {
                        limitAllExpired = false;
                    }
                }
            }
            // Runs even after removals, so the bound holders redraw from the adapter rows at their
            // current positions.
            refreshLimitTimeSales();
        }
        if (EmptyUtils.isNotEmpty(weidanSales)) {
            for (int i = 0; i < weidanSales.size(); i++) {
                ItemData itemData = weidanSales.get(i);
                if (itemData instanceof WeidanData) {
                    boolean needRemove = false;
                    WeidanData weidanData = (WeidanData) itemData;
                    // Each TailAreaBean with mytime at or below zero is removed from the weidan's
                    // own list and flags it with refreshAd. Any tail area with time left clears
                    // weidanAllExpired.
                    for (int j = 0 ; j < weidanData.list.size(); j++) {
                        ItemData tailArea = weidanData.list.get(j);
                        if (tailArea instanceof TailAreaBean) {
                            TailAreaBean tailAreaBean = (TailAreaBean) tailArea;
                            if(tailAreaBean.mytime <= 0){
                                weidanData.list.remove(j);
                                j--;
                                needRemove = true;
                                weidanData.refreshAd = true;
                            }else{
                                weidanAllExpired = false;
                            }
                        }
                    }
                    // When a weidan has no tail areas left, the whole weidan entry is dropped and
                    // i steps back.
                    if(EmptyUtils.isEmpty(weidanData.list)){
                        weidanSales.remove(i);
                        i--;
                    }
                    if(needRemove){
                        // A full notify is issued only when this tick removed at least one tail
                        // area.
                        notifyDataSetChanged();
                    }
                }
            }
            // Once no tail area has time left, the weidan rows and their title rows are taken out
            // of the list, with the index stepped back after each removal. A title row goes only
            // if it uses TITLE_STYLE1 and its TitleStyleBean type equals the WEIDAN code (14).
            if(weidanAllExpired){
                for(int i = 0 ; i < items.size() ; i++){
                    if(items.get(i).item_type ==  ItemType.TITLE_STYLE1.getItemType()){
                        // The cast assumes every TITLE_STYLE1 row holds a TitleStyleBean.
                        if(((TitleStyleBean)items.get(i)).type == ItemType.WEIDAN.getTypeCode()){
                            items.remove(i);
                            i--;
                        }
                    }else if(items.get(i).item_type == ItemType.WEIDAN.getItemType()){
                        items.remove(i);
                        i--;
                    }
                }
                notifyDataSetChanged();
            }
            refreshWeidanSales();
        }
        // Pausing only when both kinds are expired keeps ticking while either countdown is still
        // running.
        if (limitAllExpired && weidanAllExpired) {
            paused = true;
        }
    }

    /**
     * Starts true, so no ticking happens until startRefresh runs. It is read by refreshTask to
     * decide whether to repost and by refreshHandler to decide whether to do work.
     */
    private boolean paused = true;
    /**
     * Holders and positions are appended together in onBindViewHolder and removed together, so the
     * two lists stay the same length. The refresh methods require this and do nothing if the
     * lengths differ.
     */
    private List<LimitTimeSaleHolder> limitTimeHolders = new ArrayList<>();
    private List<Integer> limitTimeHolderPositions = new ArrayList<>();
    private List<WeidanHolder> weidanHolders = new ArrayList<>();
    private List<Integer> weidanHolderPositions = new ArrayList<>();
    /**
     * Handler with no Looper argument, so it uses the Looper of the thread that creates the
     * adapter. dismissArea and its notify calls therefore run on that thread.
     */
    private android.os.Handler refreshHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message sent before pausing may still arrive; this check makes it a no-op.
            if (!paused) {
                dismissArea();
            }
        }
    };
    /**
     * One tick: send an immediate message, then schedule itself again after 1000 ms. Once paused
     * is true, it neither sends nor reposts, so the chain ends.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!isPaused()) {
                refreshHandler.sendEmptyMessage(0);
                refreshHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The caller's list becomes both the base adapter's data and items, so later edits to that
     * list and removals in dismissArea affect the same rows.
     */
    public HomeItemAdapter(List items) {
        super(items);
        this.items = items;
    }

    /**
     * Replaces any earlier sale rather than adding to it. It does not start ticking; call
     * startRefresh after this.
     */
    public void setLimitTimeSale(LimitTimeSaleBean limitTimeSale) {
        limitTimeSales.clear();
        limitTimeSales.add(limitTimeSale);
    }


    /**
     * Replaces any earlier weidan entry; ticking still needs startRefresh.
     */
    public void setWeidanData(WeidanData weidanData){
        weidanSales.clear();
        weidanSales.add(weidanData);
    }

    /**
     * Sets only the flag. A pending refreshTask post still runs once but sees the flag and stops,
     * whereas stopRefresh also removes the pending post.
     */
    public synchronized final void pause() {
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's item_type is used directly as the view type, so it must match an ItemType
        // code handled by getViewHolderClass and getLayoutResId.
        return ((ItemData) get(position)).item_type;

    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // Each branch must have a matching branch in getLayoutResId. DIVIDER (16) and DIVIDER_7dp
        // (17) share EmptyHolder but get different layouts.
        if (viewType == ItemType.TITLE.getTypeCode()) return NoticeViewHolder.class;
        else if (viewType == ItemType.TOPIC.getTypeCode()) return SpecialViewHolder.class;
        else if (viewType == ItemType.ORDER.getTypeCode()) return OrderSampleHolder.class;
        else if (viewType == ItemType.HEADER_DEPARTURE.getTypeCode()) return HeaderDepartureHolder.class;
        else if (viewType == ItemType.HEADER_VISA.getTypeCode()) return HeaderModulesHolder.class;
        else if (viewType == ItemType.PRODUCT_SCROLL.getTypeCode()) return HeaderHolder.class;
        else if (viewType == ItemType.INFORMATION.getTypeCode()) return InformationHolder.class;
        else if (viewType == ItemType.EXPLOSION_RMD.getTypeCode()) return ExplosionRmdViewHolder.class;
        else if (viewType == ItemType.LIMIT_TIME_SALE.getTypeCode()) return LimitTimeSaleHolder.class;
        else if (viewType == ItemType.MOBILE_VIP.getTypeCode()) return MobileVipHolder.class;
        else if (viewType == ItemType.DAREN_MOBILE_VIP.getTypeCode()) return MobileVipViewHolder.class;
        else if (viewType == ItemType.WEIDAN.getTypeCode()) return WeidanHolder.class;
        else if (viewType == ItemType.RECOMMEND_CONTENT.getTypeCode()) return LineGroupHolder.class;
        else if (viewType == ItemType.DAREN_RECOMMEND_CONTENT.getTypeCode()) return DarenGroupHolder.class;
        else if (viewType == ItemType.TITLE_STYLE1.getTypeCode()) return TitleMoreHolder.class;
        else if (viewType == ItemType.TITLE_STYLE2.getTypeCode()) return TitleTextHolder.class;
        else if (viewType == ItemType.TITLE_STYLE3.getTypeCode()) return TitleTextAltHolder.class;
        else if (viewType == ItemType.TITLE_STYLE4.getTypeCode()) return TitleStyleHolder.class;
        else if (viewType == ItemType.LINE.getTypeCode()) return LineHolder.class;
        else if (viewType == ItemType.LINE_DAREN.getTypeCode()) return LineItemHolder.class;
        else if (viewType == ItemType.LINE_DESTINATION.getTypeCode()) return LineItemHolder2.class;
        else if (viewType == ItemType.DIVIDER.getTypeCode()) return EmptyHolder.class;
        else if (viewType == ItemType.DIVIDER_7dp.getTypeCode()) return EmptyHolder.class;
        // An item_type with no branch gets null here and 0 from getLayoutResId.
        return null;
    }

    @Override
    public int getLayoutResId(int itemType) {
        if (itemType == ItemType.TITLE.getTypeCode()) return R.layout.home_title_item;
        else if (itemType == ItemType.TOPIC.getTypeCode()) return R.layout.home_topic_item;
        else if (itemType == ItemType.ORDER.getTypeCode()) return R.layout.home_order_item;
        else if (itemType == ItemType.HEADER_DEPARTURE.getTypeCode()) return R.layout.home_header_place;
        else if (itemType == ItemType.HEADER_VISA.getTypeCode()) return R.layout.home_header_function;
        else if (itemType == ItemType.PRODUCT_SCROLL.getTypeCode()) return R.layout.home_header_product_viewpager;
        else if (itemType == ItemType.INFORMATION.getTypeCode()) return R.layout.home_infomation_item;
        else if (itemType == ItemType.EXPLOSION_RMD.getTypeCode()) return R.layout.home_explosion_rmd_item;
        else if (itemType == ItemType.LIMIT_TIME_SALE.getTypeCode()) return R.layout.home_limit_time_sale_item;
        else if (itemType == ItemType.MOBILE_VIP.getTypeCode()) return R.layout.home_mobile_vip_data;
        else if (itemType == ItemType.DAREN_MOBILE_VIP.getTypeCode()) return R.layout.home_mobile_vip_data;
        else if (itemType == ItemType.WEIDAN.getTypeCode()) return R.layout.home_weidan_viewpager;
        else if (itemType == ItemType.RECOMMEND_CONTENT.getTypeCode()) return R.layout.line_group_layout;
        else if (itemType == ItemType.DAREN_RECOMMEND_CONTENT.getTypeCode()) return R.layout.line_group_layout;
        else if (itemType == ItemType.TITLE_STYLE1.getTypeCode()) return R.layout.home_title_style1_item;
        else if (itemType == ItemType.TITLE_STYLE2.getTypeCode()) return R.layout.home_title_style2_item;
        else if (itemType == ItemType.TITLE_STYLE3.getTypeCode()) return R.layout.home_title_style3_item;
        else if (itemType == ItemType.TITLE_STYLE4.getTypeCode()) return R.layout.home_title_style4_item;
        else if (itemType == ItemType.LINE.getTypeCode()) return R.layout.line_item;
        else if (itemType == ItemType.LINE_DAREN.getTypeCode()) return R.layout.line_daren_item;
        else if (itemType == ItemType.LINE_DESTINATION.getTypeCode()) return R.layout.line_destination_item;
        else if (itemType == ItemType.DIVIDER.getTypeCode()) return R.layout.home_youlun_divider;
        else if (itemType == ItemType.DIVIDER_7dp.getTypeCode()) return R.layout.home_youlun_divider_7dp;
        return 0;
    }

    @Override
    public void onBindViewHolder(com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder holder, int position) {
        // The base binding runs first; afterwards, countdown holders are recorded so the timer can
        // update them without rebinding.
        super.onBindViewHolder(holder, position);
        if (holder instanceof LimitTimeSaleHolder) {
            // A recycled holder bound again at another row is not added twice. Its stored position
            // stays the first one, while the refresh methods read getAdapterPosition instead.
            if (!limitTimeHolders.contains(holder)) {
                limitTimeHolders.add((LimitTimeSaleHolder) holder);
                limitTimeHolderPositions.add(position);
            }
        }else if(holder instanceof WeidanHolder){
            if (!weidanHolders.contains(holder)) {
                weidanHolders.add((WeidanHolder) holder);
                weidanHolderPositions.add(position);
            }
        }
    }

    /**
     * Redraws each recorded holder from the item at its current adapter position, and only when
     * that item is a LimitTimeSaleBean. An unattached holder reports position -1 and is skipped by
     * the range check.
     */
    public void refreshLimitTimeSales() {
        if (EmptyUtils.isNotEmpty(limitTimeHolders) && EmptyUtils.isNotEmpty(limitTimeHolderPositions) && limitTimeHolders.size() == limitTimeHolderPositions.size()) {
            for (int i = 0; i < limitTimeHolders.size(); i++) {
                LimitTimeSaleHolder holder = limitTimeHolders.get(i);
                if (holder != null) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && items.size() > position) {
                        ItemData itemData = items.get(position);
                        if (itemData instanceof LimitTimeSaleBean) {
                            holder.updateCountDown((LimitTimeSaleBean) itemData);
                        }
                    }
                } else {
                    // A null holder is removed together with its stored position at the same
                    // index, keeping both lists aligned.
                    limitTimeHolders.remove(i);
                    limitTimeHolderPositions.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Same walk as refreshLimitTimeSales, but it hands WeidanData rows to WeidanHolder.refresh.
     */
    public void refreshWeidanSales(){
        if (EmptyUtils.isNotEmpty(weidanHolders) && EmptyUtils.isNotEmpty(weidanHolderPositions) && weidanHolders.size() == weidanHolderPositions.size()) {
            for (int i = 0; i < weidanHolders.size(); i++) {
                WeidanHolder holder = weidanHolders.get(i);
                if (holder != null) {
                    int position = holder.getAdapterPosition();
                    if (position >= 0 && items.size() > position) {
                        ItemData itemData = items.get(position);
                        if (itemData instanceof WeidanData) {
                            holder.refresh((WeidanData) itemData);
                        }
                    }
                } else {
                    weidanHolders.remove(i);
                    weidanHolderPositions.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Starts only when there is sale data and the loop is paused. The isPaused check keeps a
     * second call from starting a second 1000 ms chain alongside the first.
     */
    public void startRefresh() {
        if ((EmptyUtils.isNotEmpty(limitTimeSales) || EmptyUtils.isNotEmpty(weidanSales)) && refreshHandler != null && refreshTask != null && isPaused()) {
            // The flag must be cleared before run, or refreshTask would see paused and do nothing.
            paused = false;
            // Runs the first tick at once instead of after one second.
            refreshTask.run();
        }
    }

    /**
     * With no sale data this does nothing, since no loop could have been started.
     */
    public void stopRefresh() {
        if ((EmptyUtils.isNotEmpty(limitTimeSales) || EmptyUtils.isNotEmpty(weidanSales)) && refreshHandler != null && refreshTask != null) {
            paused = true;
            // Removing the pending post stops the chain right away rather than waiting for the
            // next tick to check the flag.
            refreshHandler.removeCallbacks(refreshTask);
        }
    }

    /**
     * The numeric code is what items carry in item_type and what getItemViewType returns as the
     * view type, so codes must be unique.
     */
    public enum ItemType {
        TITLE(1), TOPIC(2), LINE(3), LINE_DAREN(32), LINE_DESTINATION(33), ORDER(4), INFORMATION(7),EXPLOSION_RMD(8),LIMIT_TIME_SALE(9)
        , MOBILE_VIP(10), RECOMMEND_CONTENT(11), DAREN_RECOMMEND_CONTENT(12), DAREN_MOBILE_VIP(13), WEIDAN(14)
        , PRODUCT_SCROLL(15), DIVIDER(16),DIVIDER_7dp(17)
        , HEADER_DEPARTURE(102), HEADER_VISA(103), TITLE_STYLE1(104), TITLE_STYLE2(105), TITLE_STYLE3(106), TITLE_STYLE4(107);
        private int typeCode;

        private ItemType(int value) {
            this.typeCode = value;
        }

        /**
         * Returns the same value as getTypeCode; both getters exist and are used interchangeably.
         */
        public int getItemType() {
            return typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }
    }
}
