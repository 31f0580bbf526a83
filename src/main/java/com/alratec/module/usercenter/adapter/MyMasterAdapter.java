/*
 * Lays out a "my master" screen from ItemData rows, coded by MyMasterItemType values 1 to 5. Each
 * row's item_type goes through getItemViewType to the library, which asks getViewHolderClass and
 * getLayoutResId for that code. Each known code has its own holder class and its own layout. Any
 * other code gets a null holder class and layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.DarenViewHolder3;
import com.alratec.module.usercenter.holder.EmptyViewHolder3;
import com.alratec.module.usercenter.holder.HomeAdViewHolder;
import com.alratec.module.usercenter.holder.ImageRatioViewHolder;
import com.alratec.module.usercenter.holder.InviteViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class MyMasterAdapter extends EfficientRecyclerAdapter<ItemData> {

    public MyMasterAdapter(List<ItemData> data) {
        super(data);
    }

    /**
     * The row's item_type must be one of MyMasterItemType's codes.
     */
    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {

        // HAED (1) uses ImageRatioViewHolder, and QUESTION_HEAD (4) uses EmptyViewHolder3. For
        // example, a row typed 5 gets HomeAdViewHolder here and the question item layout in
        // getLayoutResId.
        if (viewType == MyMasterItemType.HAED.getIntValue()) {
            return ImageRatioViewHolder.class;
        } else if (viewType == MyMasterItemType.MASTER_ITEM.getIntValue()) {
            return DarenViewHolder3.class;
        } else if (viewType == MyMasterItemType.INVITE.getIntValue()) {
            return InviteViewHolder.class;
        } else if (viewType == MyMasterItemType.QUESTION_HEAD.getIntValue()) {
            return EmptyViewHolder3.class;
        } else if (viewType == MyMasterItemType.QUESTION_ITEM.getIntValue()) {
            return HomeAdViewHolder.class;
        }

        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        // Branch order and codes mirror getViewHolderClass; adding a code means adding it to both.
        if (viewType == MyMasterItemType.HAED.getIntValue()) {
            return R.layout.usercenter_my_master_head_item;
        } else if (viewType == MyMasterItemType.MASTER_ITEM.getIntValue()) {
            return R.layout.usercenter_my_master_item;
        } else if (viewType == MyMasterItemType.INVITE.getIntValue()) {
            return R.layout.usercenter_my_master_invite;
        } else if (viewType == MyMasterItemType.QUESTION_HEAD.getIntValue()) {
            return R.layout.usercenter_my_master_question_head_item;
        } else if (viewType == MyMasterItemType.QUESTION_ITEM.getIntValue()) {
            return R.layout.usercenter_my_master_question_item;
        }

        return 0;
    }

    /**
     * Codes are plain ints, and getIntValue returns the same number as getValue.
     */
    public enum MyMasterItemType {
        HAED(1),
        MASTER_ITEM(2),
        INVITE(3),
        QUESTION_HEAD(4),
        QUESTION_ITEM(5);

        private int value;

        MyMasterItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getIntValue() {
            return value;
        }
    }
}
