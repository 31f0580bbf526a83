/*
 * Maps each ItemData row of the destination channel home to a holder class and a layout.
 * getItemViewType passes the item's item_type through unchanged. getViewHolderClass and
 * getLayoutResId then compare that number with the ItemType values, so a type, its holder and its
 * layout have to stay in step. A new row kind needs a constant and a branch in both methods.
 */
package com.alratec.module.homepage.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.DestinationHeaderHolder;
import com.alratec.module.homepage.holder.DestinationThemeHolder;
import com.alratec.module.homepage.holder.EmptyHolder2;
import com.alratec.module.homepage.holder.FloorTabHolder;
import com.alratec.module.homepage.holder.PopularDestinationsHolder;
import com.alratec.module.line.holder.LineItemHolder2;

import java.util.List;

/**
 * RecyclerView adapter of the destination channel home; each item's item_type picks the holder
 * class and the layout.
 */
public class DestinationAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    public DestinationAdapter(List<ItemData> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // No mapping is done here: item_type must already be one of the ItemType numbers, for
        // example 5 for a line row.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // Each branch compares the number, so type 4 gives FloorTabHolder here and
        // home_destination_floor in getLayoutResId.
        if (viewType == ItemType.HEADER.getType()) {
            return DestinationHeaderHolder.class;
        } else if (viewType == ItemType.HOT.getType()) {
            return PopularDestinationsHolder.class;
        } else if (viewType == ItemType.THEME_TRIP.getType()) {
            return DestinationThemeHolder.class;
        } else if (viewType == ItemType.FLOOR.getType()) {
            return FloorTabHolder.class;
        } else if (viewType == ItemType.LINE.getType()) {
            return LineItemHolder2.class;
        } else if (viewType == ItemType.DIVIDER.getType()) {
            return EmptyHolder2.class;
        }
        // An item_type outside 1 to 6 gets no holder class.
        return null;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == ItemType.HEADER.getType()) {
            return R.layout.home_destination_header;
        } else if (viewType == ItemType.HOT.getType()) {
            return R.layout.home_destination_hot;
        } else if (viewType == ItemType.THEME_TRIP.getType()) {
            return R.layout.home_destination_theme_trip;
        } else if (viewType == ItemType.FLOOR.getType()) {
            return R.layout.home_destination_floor;
        } else if (viewType == ItemType.LINE.getType()) {
            return R.layout.line_destination_item;
        } else if (viewType == ItemType.DIVIDER.getType()) {
            return R.layout.home_youlun_divider;
        }
        // An unknown type gets layout id 0, which matches the null holder above.
        return 0;
    }

    /**
     * These numbers are the ones stored in ItemData.item_type. Each one is unique, so a type
     * matches exactly one branch in each lookup.
     */
    public enum ItemType {
        HEADER(1), //广告
        HOT(2), //热门目的地
        THEME_TRIP(3), //主题游
        FLOOR(4), //分类及标签
        LINE(5), //线路
        DIVIDER(6); //分割线

        private int type;

        ItemType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
