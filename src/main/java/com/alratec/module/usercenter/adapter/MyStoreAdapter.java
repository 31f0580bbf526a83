/*
 * Backs a store page RecyclerView whose ItemData rows are a header, menu rows and an end row,
 * coded 1 to 3 through MyStoreItemType. Types resolve through getItemViewType, getViewHolderClass
 * and getLayoutResId as in the sibling adapters. The adapter also keeps the PullZoomRecyclerView
 * and a FragmentManager and exposes them through getters. onBindViewHolder hooks each
 * StoreMenuViewHolder's tab selection to the registered MyStoreItemClickListener.
 */
package com.alratec.module.usercenter.adapter;

import android.support.v4.app.FragmentManager;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.EmptyViewHolder2;
import com.alratec.module.usercenter.holder.StoreMenuViewHolder;
import com.alratec.module.usercenter.holder.UserInfoHeaderViewHolder;
import com.alratec.module.usercenter.view.pullzoom.PullZoomRecyclerView;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * Extends the raw adapter type, so items come back as Object and are cast to ItemData where
 * needed.
 */
public class MyStoreAdapter extends EfficientRecyclerAdapter {

    private PullZoomRecyclerView recyclerView;
    private FragmentManager fragmentManager;
    /**
     * May stay null; clicks are dropped until setItemClickListener is called.
     */
    private MyStoreItemClickListener listener;

    public MyStoreAdapter(List<ItemData> datas, PullZoomRecyclerView recyclerView, FragmentManager fragmentManager) {
        super(datas);
        this.recyclerView = recyclerView;
        this.fragmentManager = fragmentManager;
    }

    @Override public int getItemViewType(int position) {
        // Casts each item to ItemData, so the list must contain only ItemData.
        return ((ItemData) get(position)).item_type;
    }

    @Override public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        if (viewType == MyStoreItemType.TITLE.getIntValue()) {
            return UserInfoHeaderViewHolder.class;
        } else if (viewType == MyStoreItemType.CONTENT.getIntValue()) {
            return StoreMenuViewHolder.class;
        } else if (viewType == MyStoreItemType.END.getIntValue()) {
            return EmptyViewHolder2.class;
        }

        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        if (viewType == MyStoreItemType.TITLE.getIntValue()) {
            return R.layout.usercenter_mystore_head_red_item;
        } else if (viewType == MyStoreItemType.CONTENT.getIntValue()) {
            return R.layout.usercenter_mystore_menu_list_item;
        } else if (viewType == MyStoreItemType.END.getIntValue()) {
            return R.layout.usercenter_end_item;
        }
        return 0;
    }

    public PullZoomRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * The library's bind runs first. Then, for menu rows only, a fresh TabPositionListener is
     * attached on each bind so recycled holders forward tab picks to this adapter.
     */
    @Override public void onBindViewHolder(EfficientViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof StoreMenuViewHolder) {
            ((StoreMenuViewHolder) holder).setTabPositionListener(new StoreMenuViewHolder.TabPositionListener() {
                // Reads the listener field at selection time, so a listener set after binding
                // still receives tab positions.
                @Override public void onPositionSelected(int tabPosition) {
                    if (listener != null)
                        listener.onItemClick(tabPosition);
                }
            });
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setItemClickListener(MyStoreItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Codes are numeric strings read through getIntValue: "1" is the header, "2" a menu row, "3"
     * the end row.
     */
    public enum MyStoreItemType {
        TITLE("1"), CONTENT("2"), END("3");

        private String value;

        MyStoreItemType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Parses on each call. A malformed value prints the trace and yields 0, which matches no
         * branch.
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

    /**
     * Receives the tab position chosen inside a menu row, not the adapter position.
     */
    public interface MyStoreItemClickListener {
        void onItemClick(int position);
    }
}
