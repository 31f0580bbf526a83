/*
 * Binds a RecyclerView list by each item's item_type: 1 shows a TailAreaHolder card, 2 a divider
 * and 3 a "more" row, each with its own layout. getViewHolderClass and getLayoutResId branch on
 * the same codes, so a new type must be added to both.
 */
package com.alratec.module.homepage.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.EmptyHolder;
import com.alratec.module.homepage.holder.MoreHolder;
import com.alratec.module.homepage.holder.TailAreaHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 首页微单
 */
public class HomeWeidanAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    /**
     * Holds the same list reference that is passed to the superclass; the initial empty list is
     * replaced in the constructor.
     */
    private List<ItemData> items = new ArrayList<>();
    public HomeWeidanAdapter(List<ItemData> list) {
        super(list);
        items = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's item_type is returned unchanged as the view type, so its values must be
        // WeidanViewType codes.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {

        if(viewType==WeidanViewType.ITEM.getValue()){
            return TailAreaHolder.class;
        } else if (viewType == WeidanViewType.DIVIDER.getValue()){
            return EmptyHolder.class;
        } else if (viewType == WeidanViewType.MORE.getValue()){
            return MoreHolder.class;
        } else {
            // An unmatched type returns null here and layout 0 in getLayoutResId.
            return null;
        }
    }

    @Override
    public int getLayoutResId(int viewType) {
        if(viewType==WeidanViewType.ITEM.getValue()){
            return R.layout.home_weidan_item;
        } else if (viewType == WeidanViewType.DIVIDER.getValue()){
            return R.layout.home_weidan_divider;
        } else if (viewType == WeidanViewType.MORE.getValue()){
            return R.layout.home_youlun_more;
        } else {
            return 0;
        }
    }

    public enum WeidanViewType {
        ITEM(1),
        DIVIDER(2),
        MORE(3);

        private int value;

        private WeidanViewType (int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
