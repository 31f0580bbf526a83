/*
 * Picks the holder class and layout of each row on the 分享有礼 page from its item_type. The two
 * lookups do not cover the same types. The layout lookup has a branch for all five types. The
 * holder lookup names only TITLE_STYLE, TOPIC and DIVIDER and gives BlankHolder to everything
 * else.
 */
package com.alratec.module.homepage.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.BlankHolder;
import com.alratec.module.homepage.holder.EmptyHolder2;
import com.alratec.module.homepage.holder.SpecialViewHolder;
import com.alratec.module.homepage.holder.TitleTextHolder;

import java.util.List;

/**
 * RecyclerView adapter of the 分享有礼 page; each item's item_type picks the holder class and the
 * layout.
 */
public class ShareGiftAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    public ShareGiftAdapter(List<ItemData> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // item_type is used as the view type unchanged, so it must be one of the ItemType values.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        if (viewType == ItemType.TITLE_STYLE.getValue()) {
            return TitleTextHolder.class;
        } else if (viewType == ItemType.TOPIC.getValue()) {
            return SpecialViewHolder.class;
        } else if (viewType == ItemType.DIVIDER.getValue()) {
            return EmptyHolder2.class;
        }
        // HEADER (1) and SHARE_RECEIVE_CUSTOMER (3) also end here. Type 3, for example, gets
        // BlankHolder with home_share_receive_customer_item.
        return BlankHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == ItemType.HEADER.getValue()) {
            return R.layout.home_share_gift_header;
        } else if (viewType == ItemType.TITLE_STYLE.getValue()) {
            return R.layout.home_title_style2_item;
        } else if (viewType == ItemType.SHARE_RECEIVE_CUSTOMER.getValue()) {
            return R.layout.home_share_receive_customer_item;
        } else if (viewType == ItemType.TOPIC.getValue()) {
            return R.layout.home_topic_item;
        } else if (viewType == ItemType.DIVIDER.getValue()) {
            return R.layout.home_youlun_divider;
        }
        // A type outside 1 to 5 gets layout 0 together with BlankHolder.
        return 0;
    }

    /**
     * Each value must be unique, because both lookups pick their branch by this number alone.
     */
    public enum ItemType {
        HEADER(1), //头部
        TITLE_STYLE(2), //标题
        SHARE_RECEIVE_CUSTOMER(3), //分享收客
        DIVIDER(4), //分割线
        TOPIC(5); //专题

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
