/*
 * Shows shelf line rows of LineBean, mapping each item_type to a line module holder and layout
 * through ShelfLineType. getItemViewType returns the code, and getViewHolderClass and
 * getLayoutResId test it against OFF_SHELF 0, ROUTE 1, DAREN 2 and DESTINATION_ROUTE 3.
 * LineAdapter uses this same enum for its own branches. Codes outside 0 to 3 get a null holder
 * class and layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.holder.FavoriteLineHolder;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class ShelfLineAdapter extends EfficientRecyclerAdapter<LineBean> {


    public ShelfLineAdapter(List<LineBean> datas) {
        super(datas);
    }

    /**
     * The row's item_type must be 0 to 3.
     */
    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends LineBean>> getViewHolderClass(int viewType) {
        // For example, item_type 0 is OFF_SHELF, which gets FavoriteLineHolder here and
        // line_off_shelf_item in getLayoutResId.
        if (viewType == ShelfLineType.ROUTE.getValue()) {
            return LineHolder.class;
        } else if (viewType == ShelfLineType.DAREN.getValue()) {
            return LineItemHolder.class;
        } else if (viewType == ShelfLineType.DESTINATION_ROUTE.getValue()) {
            return LineItemHolder2.class;
        } else if (viewType == ShelfLineType.OFF_SHELF.getValue()) {
            return FavoriteLineHolder.class;
        }

        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        if (viewType == ShelfLineType.ROUTE.getValue()) {
            return R.layout.line_item;
        } else if (viewType == ShelfLineType.DAREN.getValue()) {
            return R.layout.line_daren_item;
        } else if (viewType == ShelfLineType.DESTINATION_ROUTE.getValue()) {
            return R.layout.line_destination_item;
        } else if (viewType == ShelfLineType.OFF_SHELF.getValue()) {
            return R.layout.line_off_shelf_item;
        }

        return 0;
    }

    /**
     * These int codes are shared by LineAdapter, so renumbering them changes how both adapters
     * read their rows.
     */
    public enum ShelfLineType {
        OFF_SHELF(0), ROUTE(1), DAREN(2), DESTINATION_ROUTE(3);

        private int value;

        ShelfLineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
