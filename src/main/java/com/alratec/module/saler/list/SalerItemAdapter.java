/*
 * Backs the order statistics list with two kinds of row. Each ItemData names its kind in
 * item_type, and the adapter maps that number to a view holder class and a layout. ItemType holds
 * the two numbers as strings, 1 for TITLE and 2 for ITEM, and getIntValue parses them for
 * comparison.
 */
package com.alratec.module.saler.list;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.saler.R;
import com.alratec.module.saler.adapter.SaleOrderTitleViewHolder;
import com.alratec.module.saler.adapter.SaleStatisticsOrderViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.List;

public class SalerItemAdapter extends EfficientRecyclerAdapter<ItemData> {
    public SalerItemAdapter(List<ItemData> list) {
        super(list);
    }


    @Override
    public int getItemViewType(int position) {
        // The stored item_type is used directly as the view type, so only rows whose value is 1 or
        // 2 get a holder and a layout.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int i) {
        if (i == ItemType.TITLE.getIntValue()) {
            return SaleOrderTitleViewHolder.class;
        } else if (i == ItemType.ITEM.getIntValue()) {
            return SaleStatisticsOrderViewHolder.class;
        }
        // Any other view type gets no holder class.
        return null;
    }

    @Override
    public int getLayoutResId(int i) {
        if (i == ItemType.TITLE.getIntValue()) {
            return R.layout.saler_order_statistic_type_item;
        } else if (i == ItemType.ITEM.getIntValue()) {
            return R.layout.saler_order_statistic_item;
        }
        // Any other view type gets no layout and returns 0.
        return 0;
    }

    public static enum ItemType {
        TITLE("1"),
        ITEM("2");
        private String value;

        private ItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        public int getIntValue() {
            try {
                return Integer.parseInt(getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Reached only if parsing fails, which cannot happen for the two values declared here.
            return 0;
        }
    }
}
