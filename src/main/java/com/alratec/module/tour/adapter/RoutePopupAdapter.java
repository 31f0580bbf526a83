/*
 * Backs the destination filter popup. It shows province-level sites and their city-level sub-sites
 * as two row kinds, chosen by each item's item_type.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.SiteViewHolder;
import com.alratec.module.tour.adapter2.SubSitesViewHolder;

import java.util.List;

/**
 * 目的地筛选
 */
public class RoutePopupAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    /**
     * Levels are stored as strings and turned into int view type codes by getCode: 0 for province
     * and 1 for city.
     */
    public enum RouteSiteLevel {
        SITE_PROVINCE("0"),//省级目的地
        SITE_CITY("1");//市级目的地

        private String value;

        RouteSiteLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Parses the string on every call. A non-numeric value is logged and yields 0, which is
         * the same code as SITE_PROVINCE.
         */
        public int getCode() {
            int code = 0;
            try {
                code = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    public RoutePopupAdapter(List<ItemData> dataList) {
        super(dataList);
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        // Item types other than 0 and 1 get a null holder class here and layout 0 in
        // getLayoutResId.
        if (position == RouteSiteLevel.SITE_PROVINCE.getCode()) {
            return SiteViewHolder.class;
        } else if (position == RouteSiteLevel.SITE_CITY.getCode()) {
            return SubSitesViewHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {
        if (position == RouteSiteLevel.SITE_PROVINCE.getCode()) {
            return R.layout.tour_route_popup_item;
        } else if (position == RouteSiteLevel.SITE_CITY.getCode()) {
            return R.layout.tour_route_popup_citys_item;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = get(position);
        return item.item_type;
    }
}
