/*
 * Lays out a supplier store page from template-typed items. Each item's item_type is matched
 * against SupplierStoreTemplate codes, and the match picks a view holder and a layout for that
 * block, such as the shop header, hot destinations, a banner, rich text, line lists or a divider.
 * getViewHolderClass and getLayoutResId walk the same chain of codes, so the two must be changed
 * together. A code with no template, for example 1 or 15, gives a null holder class and layout 0.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.EmptyViewHolder;
import com.alratec.module.tour.adapter2.FloorGridHolder;
import com.alratec.module.tour.adapter2.SupplierBannerViewHolder;
import com.alratec.module.tour.adapter2.SupplierDestinationHolder;
import com.alratec.module.tour.adapter2.SupplierFloorViewHolder;
import com.alratec.module.tour.adapter2.SupplierStoreHeaderViewHolder;
import com.alratec.module.tour.adapter2.TitleHolder;
import com.alratec.module.tour.adapter2.TwoRowLineHolder;
import com.alratec.module.tour.adapter2.WebViewHolder;

import java.util.List;

public class SupplierStoreAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {
    /**
     * Template codes run from 4 to 11, then jump to 20 for the divider. Every code is distinct, so
     * the order of the checks below does not change the result.
     */
    public enum SupplierStoreTemplate {
        TEMPLATE4("4"),// 线路列表（两列展示）
        TEMPLATE5("5"),//供应商店铺-基础模块-目的地(九宫格模式)
        HORIZONSCROLL_TEMPLATE("6"),//供应商店铺-基础模块-线路列表-横滑
        HEAD("7"),//供应商店铺-头部
        HOT_DES("8"),//供应商店铺-目的地-热门目的地
        TITLE("9"),//供应商店铺-标题栏
        BANNER("10"),//供应商店铺-banner图
        RICHCONTENT("11"),//供应商店铺-富文本
        DIVIDER_VIEW("20");//供应商店铺-分割线

        private String value;

        SupplierStoreTemplate(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Parses the string value on each call. All the values above are numeric, so the catch is
         * reached only if a non-numeric value is added, and then 0 is returned.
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

    public SupplierStoreAdapter(List<ItemData> dataList) {
        super(dataList);
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        // Each branch calls getCode again, so resolving a divider item parses up to nine strings.
        // The argument is the view type taken from item_type, not a list index.
        if (position == SupplierStoreTemplate.TITLE.getCode()) {
            return TitleHolder.class;
        } else if (position == SupplierStoreTemplate.HEAD.getCode()) {
            return SupplierStoreHeaderViewHolder.class;
        } else if (position == SupplierStoreTemplate.HOT_DES.getCode()) {
            return SupplierDestinationHolder.class;
        } else if (position == SupplierStoreTemplate.TEMPLATE4.getCode()) {
            return TwoRowLineHolder.class;
        } else if (position == SupplierStoreTemplate.TEMPLATE5.getCode()) {
            return FloorGridHolder.class;
        } else if (position == SupplierStoreTemplate.HORIZONSCROLL_TEMPLATE.getCode()) {
            return SupplierFloorViewHolder.class;
        } else if (position == SupplierStoreTemplate.BANNER.getCode()) {
            return SupplierBannerViewHolder.class;
        } else if (position == SupplierStoreTemplate.RICHCONTENT.getCode()) {
            return WebViewHolder.class;
        } else  if( position== SupplierStoreTemplate.DIVIDER_VIEW.getCode() ){
            return EmptyViewHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {
        if (position == SupplierStoreTemplate.TITLE.getCode()) {
            return R.layout.tour_supplier_store_title_item;
        } else if (position == SupplierStoreTemplate.HEAD.getCode()) {
            return R.layout.tour_supplier_store_head_layout;
        } else if (position == SupplierStoreTemplate.HOT_DES.getCode()) {
            return R.layout.tour_supplier_store_hot_des_layout;
        } else if (position == SupplierStoreTemplate.TEMPLATE4.getCode()) {
            return R.layout.tour_supplier_store_template4;
        } else if (position == SupplierStoreTemplate.TEMPLATE5.getCode()) {
            return R.layout.tour_supplier_base_template_layout;
        } else if (position == SupplierStoreTemplate.HORIZONSCROLL_TEMPLATE.getCode()) {
            return R.layout.tour_supplier_store_horizon_scroll_lines_layout;
        } else if (position == SupplierStoreTemplate.BANNER.getCode()) {
            return R.layout.tour_supplier_store_banner_layout;
        } else if (position == SupplierStoreTemplate.RICHCONTENT.getCode()) {
            return R.layout.tour_supplier_store_richcontent_layout;
        } else if( position == SupplierStoreTemplate.DIVIDER_VIEW.getCode()){
            return R.layout.tour_supplier_store_divider_view_layout;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = get(position);
        return item.item_type;
    }
}
