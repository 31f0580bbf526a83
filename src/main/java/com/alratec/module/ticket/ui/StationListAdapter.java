/*
 * Displays a station list that mixes letter headings with station rows. An item_type of 1 gets a
 * LetterItemHolder with the title layout, and 2 gets a TrainStationHolder with the station layout.
 * The two attach overrides only defer to the base class.
 */
package com.alratec.module.ticket.ui;

import android.support.v7.widget.RecyclerView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.adapter.LetterItemHolder;
import com.alratec.module.ticket.adapter.TrainStationHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * 车票简单列表适配器
 */
public class StationListAdapter extends EfficientRecyclerAdapter<ItemData> {

    public enum StationItemType {
        TITLE(1), ITEM(2);

        private int value;

        StationItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


    /**
     * No single layout or holder is given here, because each row's item_type selects both through
     * the lookups below.
     */
    public StationListAdapter(List data) {
        super(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Each element's item_type must be 1 or 2 for the row to get a holder and layout;
        // get(position) reads the adapter's data list.
        return get(position).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int type) {
        // Unknown types give null here and 0 in getLayoutResId; an item_type outside the enum leaves no
        // holder or layout.
        if (type == StationItemType.TITLE.getValue()) {
            return LetterItemHolder.class;
        } else if (type == StationItemType.ITEM.getValue()) {
            return TrainStationHolder.class;
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutResId(int type) {
        if (type == StationItemType.TITLE.getValue()) {
            // Headings and stations use separate layouts, unlike the single shared layout in
            // RecommendAdapter.
            return R.layout.ticket_station_title_item;
        } else if (type == StationItemType.ITEM.getValue()) {
            return R.layout.ticket_station_item;
        } else {
            return 0;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(final EfficientViewHolder vh) {
        super.onViewAttachedToWindow(vh);
    }
}
