/*
 * Maps order-list rows to view holders and layouts by each row's item_type, using the four int
 * codes of OrderListType. The library inflates the chosen layout and instantiates the chosen
 * holder class for each row.
 */
package com.alratec.module.order.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.PayQRCodeHolder;
import com.alratec.module.order.adapter2.SkOrderHolder;
import com.alratec.module.order.adapter2.TouristOrderAdapter;
import com.alratec.module.order.adapter2.VisaOrderViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.List;

public class OrderListAdapter extends EfficientRecyclerAdapter<ItemData> {

    public OrderListAdapter(List<ItemData> items) {
        super(items);
    }


    /**
     * item_type drives both lookups below; for example an item with type 2 becomes an
     * SkOrderHolder using the online-pay SK item layout.
     */
    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    /**
     * Returns null for any code outside OrderListType; each code returned here has a matching
     * layout in getLayoutResId.
     */
    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int itemType) {

        if (itemType == (OrderListType.TOURIST_ORDER.getIntValue()))
            return TouristOrderAdapter.class;
        else if (itemType == (OrderListType.SK_ORDER.getIntValue()))
            return SkOrderHolder.class;
        else if (itemType == (OrderListType.VISA_ORDER.getIntValue()))
            return VisaOrderViewHolder.class;
        else if (itemType == (OrderListType.QR_CODE.getIntValue()))
            return PayQRCodeHolder.class;
        return null;
    }

    /**
     * Each branch mirrors one in getViewHolderClass, so a new type needs both; unknown codes give
     * 0.
     */
    @Override
    public int getLayoutResId(int itemType) {
        if (itemType == OrderListType.TOURIST_ORDER.getIntValue())
            return R.layout.order_tourist_order_list_item;
        else if (itemType == OrderListType.SK_ORDER.getIntValue())
            return R.layout.order_pay_online_sk_item;
        else if (itemType == OrderListType.VISA_ORDER.getIntValue())
            return R.layout.order_visa_order_item;
        else if (itemType == OrderListType.QR_CODE.getIntValue())
            return R.layout.order_pay_online_qr_code_item;
        return 0;
    }

    // 订单列表条目类型
    public enum OrderListType {

        TOURIST_ORDER(1),
        SK_ORDER(2),
        VISA_ORDER(3),
        QR_CODE(4);
        private int value;

        private OrderListType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the same value as getValue, so comparisons here read like those in the other
         * adapters, whose getIntValue parses a string code.
         */
        public int getIntValue() {
            return value;
        }
    }
}
