/*
 * Drives a "my data" list whose ItemData rows are statistics, staff, DAREN, MASTER or title
 * entries, keyed by MyDataItemType's int codes 1 to 5. getItemViewType returns each row's
 * item_type, and getViewHolderClass and getLayoutResId map that code to a holder class and a
 * layout. Several codes share holders and layouts. An unknown code gets StatisticsViewHolder as
 * its holder but layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.BillOrderItemViewHolder;
import com.alratec.module.usercenter.holder.DarenViewHolder2;
import com.alratec.module.usercenter.holder.MyEmployeeViewHolder;
import com.alratec.module.usercenter.holder.StatisticsViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class MyDataAdapter extends EfficientRecyclerAdapter<ItemData> {

    public MyDataAdapter(List<ItemData> data) {
        super(data);
    }

    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {

        // DAREN_ITEM (3) and MASTER_ITEM (4) both use DarenViewHolder2, while STAFF_ITEM (2) gets
        // MyEmployeeViewHolder.
        if (viewType == MyDataItemType.DATA.getIntValue()) {
            return StatisticsViewHolder.class;
        } else if (viewType == MyDataItemType.DAREN_ITEM.getIntValue()) {
            return DarenViewHolder2.class;
        } else if (viewType == MyDataItemType.STAFF_ITEM.getIntValue()) {
            return MyEmployeeViewHolder.class;
        } else if (viewType == MyDataItemType.MASTER_ITEM.getIntValue()) {
            return DarenViewHolder2.class;
        } else if (viewType == MyDataItemType.TITLE.getIntValue()) {
            return BillOrderItemViewHolder.class;
        }

        // Unmatched codes fall back to the statistics holder instead of null.
        return StatisticsViewHolder.class;
    }

    @Override public int getLayoutResId(int viewType) {

        // Codes 2, 3 and 4 all inflate usercenter_data_my_employees_item, so their holders bind to
        // the same layout. TITLE reuses the customer detail title layout.
        if (viewType == MyDataItemType.DATA.getIntValue()) {
            return R.layout.usercenter_mydata_item;
        } else if (viewType == MyDataItemType.DAREN_ITEM.getIntValue()) {
            return R.layout.usercenter_data_my_employees_item;
        } else if (viewType == MyDataItemType.STAFF_ITEM.getIntValue()) {
            return R.layout.usercenter_data_my_employees_item;
        } else if (viewType == MyDataItemType.MASTER_ITEM.getIntValue()) {
            return R.layout.usercenter_data_my_employees_item;
        } else if (viewType == MyDataItemType.TITLE.getIntValue()) {
            return R.layout.usercenter_customer_detail_title_layout;
        }

        return 0;
    }

    /**
     * The int codes 1 to 5 are what rows must carry in item_type.
     */
    public enum MyDataItemType {
        DATA(1),
        STAFF_ITEM(2),
        DAREN_ITEM(3),
        MASTER_ITEM(4),
        TITLE(5);

        private int value;

        MyDataItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the same int as getValue, so the adapter's code can call getIntValue just as the
         * string-based enums are called.
         */
        public int getIntValue() {
            return value;
        }
    }
}
