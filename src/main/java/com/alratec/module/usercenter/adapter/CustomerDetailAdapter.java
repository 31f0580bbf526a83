/*
 * Maps the rows of a customer detail list to view holders and layouts, mixing this module's
 * holders with route holders and layouts from the line module. getItemViewType hands each row's
 * item_type to the library, which then asks getViewHolderClass and getLayoutResId for that type.
 * Both methods walk CustomerItemType in the same order. An item_type outside the enum yields a
 * null holder class and layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.BillOrderItemViewHolder;
import com.alratec.module.usercenter.holder.CustomerDetailViewHolder;
import com.alratec.module.usercenter.holder.TouristOrderHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class CustomerDetailAdapter extends EfficientRecyclerAdapter<ItemData> {

    public CustomerDetailAdapter(List<ItemData> datas) {
        super(datas);
    }

    /**
     * A row renders only when its item_type equals one of CustomerItemType's int values.
     */
    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {

        // Route rows use three separate codes, 2, 22 and 222, and the code alone chooses the
        // holder: 22, for example, selects LineItemHolder, and getLayoutResId pairs it with
        // line_daren_item. TITLE reuses the bill title holder but with this list's own title
        // layout.
        if (viewType == CustomerItemType.TITLE.getIntValue()) {
            return BillOrderItemViewHolder.class;
        } else if (viewType == CustomerItemType.TRAVELLING_ROUTE.getIntValue()) {
            return LineHolder.class;
        } else if (viewType == CustomerItemType.DAREN_ROUTE.getIntValue()) {
            return LineItemHolder.class;
        } else if (viewType == CustomerItemType.FEIYU_ROUTE.getIntValue()) {
            return LineItemHolder2.class;
        } else if (viewType == CustomerItemType.ORDER.getIntValue()) {
            return TouristOrderHolder.class;
        } else if (viewType == CustomerItemType.HEADER.getIntValue()) {
            return CustomerDetailViewHolder.class;
        }

        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        if (viewType == CustomerItemType.TITLE.getIntValue()) {
            return R.layout.usercenter_customer_detail_title_layout;
        } else if (viewType == CustomerItemType.TRAVELLING_ROUTE.getIntValue()) {
            return R.layout.line_item;
        } else if (viewType == CustomerItemType.DAREN_ROUTE.getIntValue()) {
            return R.layout.line_daren_item;
        } else if (viewType == CustomerItemType.FEIYU_ROUTE.getIntValue()) {
            return R.layout.line_destination_item;
        } else if (viewType == CustomerItemType.ORDER.getIntValue()) {
            return R.layout.usercenter_tourist_order_list_item;
        } else if (viewType == CustomerItemType.HEADER.getIntValue()) {
            return R.layout.usercenter_customer_detail_header;
        }

        return 0;
    }

    /**
     * HEADER's 101 sits well apart from the 1 to 3 row codes. Because the adapter tells rows apart
     * only by this number, every code must be unique.
     */
    public enum CustomerItemType {
        TITLE("1"),
        TRAVELLING_ROUTE("2"),
        DAREN_ROUTE("22"),
        FEIYU_ROUTE("222"),
        ORDER("3"),
        HEADER("101");

        private String value;

        CustomerItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Parses on each call, so "222" becomes 222. A parse failure prints the trace and returns
         * 0, which no branch above accepts.
         */
        public int getIntValue() {
            int intValue = 0;
            try {
                intValue = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return intValue;
        }
    }
}
