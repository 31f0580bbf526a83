/*
 * Chooses holders and layouts for the order title bar rows by item_type: code 1 gives the title
 * row and code 0 the type menu row, while any other code yields a null holder class and layout 0.
 */
package com.alratec.module.order.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.OrderMenuHolder;
import com.alratec.module.order.adapter2.OrderTitleHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.List;

public class OrderTitleAdapter extends EfficientRecyclerAdapter<ItemData> {

    public OrderTitleAdapter(List<ItemData> items) {
        super(items);
    }


    /**
     * Only the two OrderTitleType codes, 1 and 0, are mapped by the lookups below.
     */
    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int itemType) {

        if (itemType == (OrderTitleType.ORDER_TITLE.getIntValue()))
            return OrderTitleHolder.class;
        else if (itemType == (OrderTitleType.ORDER_TYPE.getIntValue()))
            return OrderMenuHolder.class;
        return null;
    }

    @Override
    public int getLayoutResId(int itemType) {
        if (itemType == OrderTitleType.ORDER_TITLE.getIntValue())
            return R.layout.order_title_layout;
        else if (itemType == OrderTitleType.ORDER_TYPE.getIntValue())
            return R.layout.order_type_layout;

        return 0;
    }

    // 标题栏类型
    public enum OrderTitleType {

        /**
         * Declaration order differs from code order; every lookup compares codes, so reordering
         * the constants changes nothing.
         */
        ORDER_TITLE(1), ORDER_TYPE(0);
        private int value;

        private OrderTitleType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getIntValue() {
            return value;
        }
    }
}
