/*
 * Drives the store home list, where each ItemData row's item_type picks one of nine row kinds.
 * getItemViewType returns item_type, and getViewHolderClass and getLayoutResId both compare their
 * argument against HomeItemType values. Together they pair every kind with a holder class and a
 * layout, so the two lookups have to list the same kinds. A new row kind needs an enum value plus
 * a branch in each lookup.
 */
package com.alratec.module.selfstore.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.SelfRunLineHolder;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.adapter2.AdBannerHolder;
import com.alratec.module.selfstore.adapter2.EmptyItemHolder;
import com.alratec.module.selfstore.adapter2.MyStoreHolder;
import com.alratec.module.selfstore.adapter2.OpenStoreHolder;
import com.alratec.module.selfstore.adapter2.ServiceContactHolder;
import com.alratec.module.selfstore.adapter2.StoreInfoHolder;
import com.alratec.module.selfstore.adapter2.ZyxyInfoHolder;
import com.alratec.module.selfstore.adapter2.MoreProductsHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class StoreHomeAdapter extends EfficientRecyclerAdapter<ItemData> {

    /**
     * These numbers are the item_type values rows must carry. Nine is not used and DIVIDER sits at
     * 10, so any unlisted number, 9 included, falls through to a null holder class and layout 0.
     */
    public enum HomeItemType {
        SETTING(1), BASE_DATA(2), OPEN_STOER_BUTTON(3), TOP_AD(4), HELPCENTER_ITEM(5), SELF_PRODUCT_TITLE_ITEM(6), SELF_PRODUCT(7), QR_CODE(8), DIVIDER(10);

        private int value;

        HomeItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public StoreHomeAdapter(List<ItemData> list) {
        super(list);
    }

    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        if (position == HomeItemType.BASE_DATA.getValue()) {
            return MyStoreHolder.class;
        } else if (position == HomeItemType.SETTING.getValue()) {
            return StoreInfoHolder.class;
        } else if (position == HomeItemType.TOP_AD.getValue()) {
            return AdBannerHolder.class;
        } else if (position == HomeItemType.OPEN_STOER_BUTTON.getValue()) {
            return OpenStoreHolder.class;
        } else if (position == HomeItemType.HELPCENTER_ITEM.getValue()) {
            return ZyxyInfoHolder.class;
        } else if (position == HomeItemType.SELF_PRODUCT_TITLE_ITEM.getValue()) {
            return MoreProductsHolder.class;
        } else if (position == HomeItemType.SELF_PRODUCT.getValue()) {
            return SelfRunLineHolder.class;
        } else if (position == HomeItemType.QR_CODE.getValue()) {
            return ServiceContactHolder.class;
        } else if (position == HomeItemType.DIVIDER.getValue()) {
            return EmptyItemHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {

        if (position == HomeItemType.BASE_DATA.getValue()) {
            return (R.layout.store_home_basedata_info_layout);
        } else if (position == HomeItemType.SETTING.getValue()) {
            return (R.layout.store_home_setting_item_layout);
        } else if (position == HomeItemType.TOP_AD.getValue()) {
            // The banner row inflates store_home_ad_item_layout, the same layout AdPagerAdapter
            // inflates for each of its pages.
            return (R.layout.store_home_ad_item_layout);
        } else if (position == HomeItemType.OPEN_STOER_BUTTON.getValue()) {
            return (R.layout.store_home_open_store_btn_layout);
        } else if (position == HomeItemType.HELPCENTER_ITEM.getValue()) {
            return (R.layout.store_home_help_center_item_layout);
        } else if (position == HomeItemType.SELF_PRODUCT_TITLE_ITEM.getValue()) {
            return (R.layout.store_home_zy_product_title_item_layout);
        } else if (position == HomeItemType.SELF_PRODUCT.getValue()) {
            // Self-run product rows reuse SelfRunLineHolder with line_selfrun_item, the same
            // pairing RecentWatchListAdapter uses for its SELF_RUN type.
            return (R.layout.line_selfrun_item);
        } else if (position == HomeItemType.QR_CODE.getValue()) {
            return (R.layout.store_home_kefu_gzh_qrcode_item_layout);
        } else if (position == HomeItemType.DIVIDER.getValue()) {
            return (R.layout.store_home_divider_item_layout);
        }
        return 0;
    }
}
