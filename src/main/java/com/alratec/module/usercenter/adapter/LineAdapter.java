/*
 * Shows LineBean route rows with the line module's holders, choosing one of three holder and
 * layout pairs from each row's item_type. The branches compare against
 * ShelfLineAdapter.ShelfLineType, so the accepted codes are ROUTE 1, DAREN 2 and DESTINATION_ROUTE
 * 3 from that enum. Any other code, including ShelfLineType's OFF_SHELF 0, gets a null holder
 * class and layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class LineAdapter extends EfficientRecyclerAdapter<LineBean> {


    public LineAdapter(List<LineBean> datas) {
        super(datas);
    }

    /**
     * The LineBean's item_type must be 1, 2 or 3 for the row to render.
     */
    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends LineBean>> getViewHolderClass(int viewType) {
        // For example, an item_type of 3 selects LineItemHolder2 here and line_destination_item in
        // getLayoutResId.
        if (viewType == ShelfLineAdapter.ShelfLineType.ROUTE.getValue()) {
            return LineHolder.class;
        } else if (viewType == ShelfLineAdapter.ShelfLineType.DAREN.getValue()) {
            return LineItemHolder.class;
        } else if (viewType == ShelfLineAdapter.ShelfLineType.DESTINATION_ROUTE.getValue()) {
            return LineItemHolder2.class;
        }

        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        if (viewType == ShelfLineAdapter.ShelfLineType.ROUTE.getValue()) {
            return R.layout.line_item;
        } else if (viewType == ShelfLineAdapter.ShelfLineType.DAREN.getValue()) {
            return R.layout.line_daren_item;
        } else if (viewType == ShelfLineAdapter.ShelfLineType.DESTINATION_ROUTE.getValue()) {
            return R.layout.line_destination_item;
        }

        return 0;
    }

    /**
     * Holds the same three codes, 1 to 3, as the ROUTE, DAREN and DESTINATION_ROUTE constants of
     * ShelfLineType.
     */
    public enum LineItemType {
        ROUTE(1),
        DAREN(2),
        DESTINATION_ROUTE(3);

        private int value;

        LineItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
