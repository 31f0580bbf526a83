/*
 * Adapter for a list of route items with three row kinds. Each kind maps to a holder class and
 * layout from the line module through RouteItemType codes 1 to 3. This follows the same lookup
 * pattern as GoodsDetailAdapter.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.tour.R;

import java.util.List;

public class LineRouteAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {


    public LineRouteAdapter(List<ItemData> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // item_type must be 1, 2 or 3. Any other value gives a null holder class and layout 0
        // below.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        if (viewType == RouteItemType.ROUTE.getValue()) {
            return LineHolder.class;
        } else if (viewType == RouteItemType.DAREN.getValue()) {
            return LineItemHolder.class;
        } else if (viewType == RouteItemType.DESTINATION_ROUTE.getValue()) {
            return LineItemHolder2.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == RouteItemType.ROUTE.getValue()) {
            return R.layout.line_item;
        } else if (viewType == RouteItemType.DAREN.getValue()) {
            return R.layout.line_daren_item;
        } else if (viewType == RouteItemType.DESTINATION_ROUTE.getValue()) {
            return R.layout.line_destination_item;
        }
        return 0;
    }

    /**
     * These codes overlap numerically with GoodsDetailAdapter.ItemType; for example, 1 is ADVISER
     * there but ROUTE here. ItemData built for one of the adapters does not map to the same rows
     * in the other.
     */
    public enum RouteItemType {
        ROUTE(1),
        DAREN(2),
        DESTINATION_ROUTE(3);

        private int value;

        RouteItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }
}
