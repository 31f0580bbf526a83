/*
 * Renders a bill detail list in a RecyclerView through the EfficientAdapter library, where each
 * ItemData row picks its holder and layout from its item_type. getItemViewType returns the row's
 * item_type, and the library passes that number to getViewHolderClass and getLayoutResId. Both
 * methods compare it against BillItemType values in the same order, so rows typed 1 to 6 each get
 * a matching holder and layout pair. Any other type gets a null holder class and layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.BillOrderDetailHolder;
import com.alratec.module.usercenter.holder.BillOrderExpandHolder;
import com.alratec.module.usercenter.holder.BillOrderItemViewHolder;
import com.alratec.module.usercenter.holder.BillOrderPayHolder;
import com.alratec.module.usercenter.holder.BillOrderTotalHolder;
import com.alratec.module.usercenter.holder.BillViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class BillDetailAdapter extends EfficientRecyclerAdapter<ItemData> {

    public BillDetailAdapter(List<ItemData> datas) {
        super(datas);
    }

    /**
     * The row's item_type must equal one of BillItemType's int values for the row to render;
     * get(position) reads the list passed to the constructor.
     */
    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // Checks run in enum order. For example, an item_type of 4 matches ORDER_ITEM and yields
        // BillOrderDetailHolder. Each type needs a branch both here and in getLayoutResId, so the
        // two chains must change together.
        if (viewType == BillItemType.TITLE.getIntValue()) {
            return BillOrderItemViewHolder.class;
        } else if (viewType == BillItemType.BILL_BASE_INFO.getIntValue()) {
            return BillViewHolder.class;
        } else if (viewType == BillItemType.ORDER_ITEM_NO.getIntValue()) {
            return BillOrderExpandHolder.class;
        } else if (viewType == BillItemType.ORDER_ITEM.getIntValue()) {
            return BillOrderDetailHolder.class;
        } else if (viewType == BillItemType.BILL_SETTLE_RECORD.getIntValue()) {
            return BillOrderPayHolder.class;
        } else if (viewType == BillItemType.ORDER_TOTAL.getIntValue()) {
            return BillOrderTotalHolder.class;
        }
        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        // Uses the same six branches as getViewHolderClass; type 4, for example, gets
        // usercenter_bill_desc_order_item here and BillOrderDetailHolder there.
        if (viewType == BillItemType.TITLE.getIntValue()) {
            return R.layout.usercenter_title_item;
        } else if (viewType == BillItemType.BILL_BASE_INFO.getIntValue()) {
            return R.layout.usercenter_bill_base_info_item;
        } else if (viewType == BillItemType.ORDER_ITEM_NO.getIntValue()) {
            return R.layout.usercenter_bill_desc_no_order_item;
        } else if (viewType == BillItemType.ORDER_ITEM.getIntValue()) {
            return R.layout.usercenter_bill_desc_order_item;
        } else if (viewType == BillItemType.BILL_SETTLE_RECORD.getIntValue()) {
            return R.layout.usercenter_bill_settle_record_item;
        } else if (viewType == BillItemType.ORDER_TOTAL.getIntValue()) {
            return R.layout.usercenter_bill_desc_order_total_item;
        }
        return 0;
    }

    /**
     * Each constant stores its row code as a numeric string that the adapter reads through
     * getIntValue, so the codes must stay parseable and distinct.
     */
    public enum BillItemType {
        TITLE("1"),
        BILL_BASE_INFO("2"),
        ORDER_ITEM_NO("3"),
        ORDER_ITEM("4"),
        BILL_SETTLE_RECORD("5"),
        ORDER_TOTAL("6");

        private String value;

        BillItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Parses the string on every call, so ORDER_TOTAL's "6" gives 6. A non-numeric value would
         * print its stack trace and return 0, and no branch in the adapter accepts 0.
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
