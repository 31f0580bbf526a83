/*
 * Drives a RecyclerView list of mixed rows. Each ItemData carries an item_type that serves as the
 * view type, and that view type picks both the holder class and the layout resource. The four
 * ItemType constants tie these together: a row whose item_type is 2, for example, is shown with
 * DestinationViewHolder inflated from home_installment_destination.
 */
package com.alratec.module.homepage.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.DestinationViewHolder;
import com.alratec.module.homepage.holder.InstallmentEntryHolder;
import com.alratec.module.homepage.holder.InstallmentHeaderHolder;
import com.alratec.module.homepage.holder.InstallmentTabHolder;

import java.util.ArrayList;
import java.util.List;

public class InstallmentAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    /**
     * Refers to the same list that is passed to the superclass; the constructor replaces the
     * initial empty list.
     */
    private List<ItemData> items = new ArrayList<>();

    public InstallmentAdapter(List<ItemData> items) {
        super(items);
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // item_type must be one of the ItemType values; getViewHolderClass and getLayoutResId map it to a holder class and a
        // layout respectively.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        if (viewType == ItemType.HEADER.getValue()) {
            return InstallmentHeaderHolder.class;
        } else if (viewType == ItemType.DESTINATION.getValue()) {
            return DestinationViewHolder.class;
        } else if (viewType == ItemType.RECOMMEND.getValue()) {
            return InstallmentTabHolder.class;
        } else if (viewType == ItemType.MORE.getValue()) {
            return InstallmentEntryHolder.class;
        }
        // Unknown view types get null here and layout 0 in getLayoutResId; both methods must be extended
        // together when a type is added.
        return null;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == ItemType.HEADER.getValue()) {
            return R.layout.home_installment_header;
        } else if (viewType == ItemType.DESTINATION.getValue()) {
            return R.layout.home_installment_destination;
        } else if (viewType == ItemType.RECOMMEND.getValue()) {
            return R.layout.home_installment_recommend;
        } else if (viewType == ItemType.MORE.getValue()) {
            return R.layout.home_installment_more;
        }
        return 0;
    }

    /**
     * Each constant pairs with the integer stored in ItemData.item_type. The values 1 to 4 must
     * stay distinct because getViewHolderClass and getLayoutResId compare against them in turn.
     */
    public enum ItemType {
        HEADER(1), //分期详情页banner
        DESTINATION(2), //热门目的地
        RECOMMEND(3), //推荐分期产品
        MORE(4); //点击查看更多分期产品

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
