/*
 * Picks a view holder class and a layout for each RecyclerView row from the row's own item_type.
 * Type 2 gives a notice row, type 3 gives a header, and the divider code of
 * HomeItemAdapter.ItemType.DIVIDER_7dp gives an empty spacer. Both lookups must agree on every
 * code.
 */
package com.alratec.module.homepage.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.EmptyHolder;
import com.alratec.module.homepage.holder.HeaderViewHolder;
import com.alratec.module.homepage.holder.NoticeViewHolder;

import java.util.List;

public class HomeTitleAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {


    public HomeTitleAdapter(List<ItemData> list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {

        // The divider test uses HomeItemAdapter's code, not this enum's DIVIDER_7dp. Any other
        // type yields null here and 0 from getLayoutResId.
        if(viewType==ItemViewType.ITEM.getId()){
            return NoticeViewHolder.class;
        } else if (viewType==ItemViewType.HEADER.getId()){
            return HeaderViewHolder.class;
        } else if (viewType == HomeItemAdapter.ItemType.DIVIDER_7dp.getTypeCode()){
            return EmptyHolder.class;
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        if(viewType==ItemViewType.ITEM.getId()){
            return R.layout.home_title_item;
        }else if(viewType==ItemViewType.HEADER.getId()){
            return R.layout.supplier_home_header_item;
        } else if (viewType == HomeItemAdapter.ItemType.DIVIDER_7dp.getTypeCode()){
            return R.layout.home_youlun_divider_7dp;
        } else {
            return 0;
        }
    }

    /**
     * getValue and getId return the same code, so either can be used in comparisons.
     */
    public enum ItemViewType {
        HEADER(3),
        ITEM(2),
        DIVIDER_7dp(17);

        private int value;

        private ItemViewType (int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getId() {
            return value;
        }
    }
}
