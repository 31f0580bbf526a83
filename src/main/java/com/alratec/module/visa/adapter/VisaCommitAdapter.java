/*
 * Drives a RecyclerView of ItemData rows for the order screen, where each row's integer item_type
 * picks both a view holder and a layout. Types 1, 2 and 3 map to the base-info, price and contact
 * rows through the CommitItemType enum. Any other type yields a null holder class and layout id 0.
 */
package com.alratec.module.visa.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.visa.R;
import com.alratec.module.visa.adapter2.VisaContactViewHolder;
import com.alratec.module.visa.adapter2.VisaOrderPriceHolder;
import com.alratec.module.visa.adapter2.VisaOrderViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class VisaCommitAdapter extends EfficientRecyclerAdapter<ItemData> {
    /**
     * Each row type's code is stored as a string and compared as an int through getIntValue. For
     * example, an item_type of 2 matches VISA_TIMELIMIT and gets VisaOrderPriceHolder with
     * visa_commit_price_layout.
     */
    public enum CommitItemType {
        ORDER_BASE("1"), VISA_TIMELIMIT("2"),ORDER_CONTACT("3");

        private String value;

        CommitItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * A code that does not parse as an integer falls back to 0 after printing the exception.
         */
        public int getIntValue() {
            int valueInt = 0;
            try {
                valueInt = Integer.parseInt(this.value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return valueInt;
        }
    }

    public VisaCommitAdapter(List<ItemData> itemDatas) {
        super(itemDatas);
    }

    @Override
    public int getItemViewType(int position) {
        ItemData itemData = get(position);
        // The row's own item_type is returned unchanged as the view type, so producers of ItemData
        // must set it to one of the enum's int values.
        return itemData.item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // Starts as null, so an unmatched view type returns no holder class.
        Class<? extends EfficientViewHolder<? extends ItemData>> viewHolder = null;

        if (viewType == CommitItemType.ORDER_BASE.getIntValue()) {
            viewHolder = VisaOrderViewHolder.class;
        } else if (viewType == CommitItemType.VISA_TIMELIMIT.getIntValue()) {
            viewHolder = VisaOrderPriceHolder.class;
        } else if (viewType == CommitItemType.ORDER_CONTACT.getIntValue()) {
            viewHolder = VisaContactViewHolder.class;
        }

        return viewHolder;
    }

    @Override
    public int getLayoutResId(int viewType) {
        // Branches in the same order and on the same codes as getViewHolderClass, so each type's
        // holder and layout stay paired.
        if (viewType == CommitItemType.ORDER_BASE.getIntValue()) {
            return R.layout.visa_commit_baseinfo_layout;
        } else if (viewType == CommitItemType.VISA_TIMELIMIT.getIntValue()) {
            return R.layout.visa_commit_price_layout;
        } else if (viewType == CommitItemType.ORDER_CONTACT.getIntValue()) {
            return R.layout.visa_commit_contact_layout;
        } else {
            return 0;
        }
    }
}
