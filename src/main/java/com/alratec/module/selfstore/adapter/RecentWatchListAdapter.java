/*
 * Adapts a mixed list of ItemData rows, choosing each row's holder class and layout from its
 * item_type. getItemViewType hands item_type to the adapter library. The two lookup methods
 * compare their argument against ItemType values, so that argument is the row's view type rather
 * than its index. Adding a row kind needs an enum value and a matching branch in both lookups.
 */
package com.alratec.module.selfstore.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.line.holder.SelfRunLineHolder;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.adapter2.RecentWatchDateHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class RecentWatchListAdapter extends EfficientRecyclerAdapter<ItemData> {

    /**
     * The values 1 to 4 must equal the item_type numbers set on the rows, because rows are matched
     * by number alone.
     */
    public enum ItemType {
        DATE(1), DESTINATION(2), LINE(3), SELF_RUN(4);
        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public RecentWatchListAdapter(List<ItemData> list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        if (position == ItemType.DATE.getValue()) {
            return RecentWatchDateHolder.class;
        } else if (position == ItemType.DESTINATION.getValue()) {
            return LineItemHolder2.class;
        } else if (position == ItemType.LINE.getValue()) {
            return LineHolder.class;
        } else if (position == ItemType.SELF_RUN.getValue()) {
            return SelfRunLineHolder.class;
        }
        // An item_type outside 1 to 4 gets no holder class here and layout 0 below, so these two
        // methods must stay in step for every type.
        return null;
    }

    @Override
    public int getLayoutResId(int position) {

        if (position == ItemType.DATE.getValue()) {
            return (R.layout.store_recent_watch_list_date_item_layout);
        } else if (position == ItemType.DESTINATION.getValue()) {
            return (R.layout.line_destination_item);
        } else if (position == ItemType.LINE.getValue()) {
            return (R.layout.line_item);
        } else if (position == ItemType.SELF_RUN.getValue()) {
            return (R.layout.line_selfrun_item);
        }
        return 0;
    }
}
