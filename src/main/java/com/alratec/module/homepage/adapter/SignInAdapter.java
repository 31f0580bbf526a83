/*
 * Picks the holder class and layout of each row on the 签到 page from its item_type, using three
 * types. Only TITLE_STYLE and TOPIC have holders of their own. HEADER, like any unknown type, is
 * bound by BlankHolder, but HEADER still gets its own layout, home_signin_header.
 */
package com.alratec.module.homepage.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.BlankHolder;
import com.alratec.module.homepage.holder.SpecialViewHolder;
import com.alratec.module.homepage.holder.TitleTextHolder;

import java.util.List;

/**
 * RecyclerView adapter of the 签到 page; each item's item_type picks the holder class and the
 * layout.
 */
public class SignInAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    public SignInAdapter(List<ItemData> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // item_type is passed through unchanged as the view type.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        if (viewType == ItemType.TITLE_STYLE.getValue()) {
            return TitleTextHolder.class;
        } else if (viewType == ItemType.TOPIC.getValue()) {
            return SpecialViewHolder.class;
        }
        // HEADER (1) reaches this line as well, so the sign-in header row uses BlankHolder.
        return BlankHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == ItemType.HEADER.getValue()) {
            return R.layout.home_signin_header;
        } else if (viewType == ItemType.TITLE_STYLE.getValue()) {
            return R.layout.home_title_style2_item;
        } else if (viewType == ItemType.TOPIC.getValue()) {
            return R.layout.home_topic_item;
        }
        // A type other than 1, 2 or 3 gets layout 0.
        return 0;
    }

    public enum ItemType {
        HEADER(1), //签到进度
        TITLE_STYLE(2), //标题
        TOPIC(3); //专题

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
