/*
 * RecyclerView adapter for the product detail page, built on EfficientRecyclerAdapter. Each
 * ItemData carries an item_type code, and getItemViewType returns it unchanged. The library then
 * uses that code to look up a holder class and a layout through two parallel if-chains keyed by
 * ItemType codes. A new row kind needs a code in ItemType plus matching branches in both methods.
 * Codes with no branch yield a null holder class and layout 0.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.LineNoticeHolder;
import com.alratec.module.tour.adapter2.ContactHolder;
import com.alratec.module.tour.adapter2.AdditionalInfoHolder;
import com.alratec.module.tour.adapter2.EmptyHolder;
import com.alratec.module.tour.adapter2.HeaderHolder;
import com.alratec.module.tour.adapter2.ExpandMoreTripsHolder;
import com.alratec.module.tour.adapter2.TourGoodsNoticeHolder;
import com.alratec.module.tour.adapter2.FeeExplanationHolder;
import com.alratec.module.tour.adapter2.TourGoodsIntroductionHolder;
import com.alratec.module.tour.adapter2.BlankHolder;
import com.alratec.module.tour.adapter2.TourGoodsTabHolder;
import com.alratec.module.tour.adapter2.JourneyHolder2;
import com.alratec.module.tour.adapter2.EmptyItemHolder;
import com.alratec.module.tour.adapter2.RichContentHolder;

import java.util.List;

/**
 * 产品详情适配器
 */
public class GoodsDetailAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData>  {

    public GoodsDetailAdapter(List<ItemData> items) {
        super(items);
    }

    @Override
    public int getItemViewType(int position) {
        // item_type must equal one of the ItemType codes; any other value falls through both
        // lookup chains.
        return get(position).item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // The branches here must stay paired with getLayoutResId: each code's holder has to match
        // the views in the layout chosen for that same code.
        if (viewType == ItemType.HEADER.getCode()) { //标题栏块
            return HeaderHolder.class;
        } else if (viewType == ItemType.ADVISER.getCode()) { //客服
            return ContactHolder.class;
        } else if (viewType == ItemType.EXTRA_ITEMS.getCode()) { //费用说明-特别说明、购物点、自费项目、担保金四个按钮
            return TourGoodsNoticeHolder.class;
        } else if (viewType == ItemType.AD_IMG_SINGLE.getCode()) { //广告条
            return LineNoticeHolder.class;
        } else if (viewType == ItemType.SIMILAR_LINE_TITLE.getCode()) { //同类产品推荐标题
            return BlankHolder.class;
        } else if (viewType == ItemType.INTRODUCTION.getCode()) { //产品信息描述栏主题
            return TourGoodsIntroductionHolder.class;
        } else if (viewType == ItemType.TABS.getCode()) { //tab标签
            return TourGoodsTabHolder.class;
        } else if (viewType == ItemType.SIMILAR_LINE_ITEM.getCode()){ //同类产品推荐item
            return LineHolder.class;
        } else if (viewType == ItemType.DAREN_SIMILAR_LINE_ITEM.getCode()){ //达人自由行推荐item
            return LineItemHolder.class;
        } else if (viewType == ItemType.SIMILAR_LINE_ITEM_DES.getCode()){ //在此目的地往返item
            return LineItemHolder2.class;
        } else if (viewType == ItemType.TRIP_INTRO_ITEM.getCode()){ //行程介绍item
            return JourneyHolder2.class;
        } else if (viewType == ItemType.TRIP_INTRO_TITLE.getCode()){ //行程介绍区域
            return EmptyItemHolder.class;
        } else if (viewType == ItemType.FEE_EXPLANATION.getCode()) { //团队跟随、人数不足自动取消
            return FeeExplanationHolder.class;
        } else if (viewType == ItemType.DESTINATION_COST_DESCRIPTION.getCode()) { //费用说明
            return RichContentHolder.class;
        } else if (viewType == ItemType.DEVIDER_LINE.getCode()) { //分割线
            return EmptyHolder.class;
        } else if (viewType == ItemType.ADDITIONAL_ITEMS.getCode()) { //其它描述
            return AdditionalInfoHolder.class;
        } else if (viewType == ItemType.EXPAND_MORE_TRIPS.getCode()) { //展开更多
            return ExpandMoreTripsHolder.class;
        } else if (viewType == ItemType.DIVIDER_ITEM.getCode()){
            return EmptyHolder.class;
        }
        // An unmatched code yields null; the same code yields 0 from getLayoutResId.
        return null;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == ItemType.HEADER.getCode()) { //标题栏块
            return R.layout.tour_goods_detail_header;
        } else if (viewType == ItemType.ADVISER.getCode()) { //客服
            return R.layout.tour_goods_adviser_item;
        } else if (viewType == ItemType.EXTRA_ITEMS.getCode()) { //费用说明-特别说明、购物点、自费项目、担保金四个按钮
            return R.layout.tour_goods_extra_items;
        } else if (viewType == ItemType.AD_IMG_SINGLE.getCode()) { //广告条
            return R.layout.tour_goods_ad_img;
        } else if (viewType == ItemType.SIMILAR_LINE_TITLE.getCode()) { //同类产品推荐标题
            return R.layout.tour_goods_similar_product_title;
        } else if (viewType == ItemType.INTRODUCTION.getCode()) { //产品信息描述栏主题
            return R.layout.tour_goods_introduction_layout;
        } else if (viewType == ItemType.TABS.getCode()) { //tab标签
            return R.layout.tour_goods_tab_layout;
        } else if (viewType == ItemType.SIMILAR_LINE_ITEM.getCode()) { //同类产品推荐item
            return R.layout.line_item;
        } else if (viewType == ItemType.DAREN_SIMILAR_LINE_ITEM.getCode()) { //达人自由行item
            return R.layout.line_daren_item;
        } else if (viewType == ItemType.SIMILAR_LINE_ITEM_DES.getCode()) { //在此目的地往返
            return R.layout.line_destination_item;
        } else if (viewType == ItemType.TRIP_INTRO_ITEM.getCode()) { //行程介绍item
            return R.layout.tour_trip_schedual_item_new;
        } else if (viewType == ItemType.TRIP_INTRO_TITLE.getCode()){ //行程介绍区域
            return R.layout.tour_trip_schedual_title;
        } else if (viewType == ItemType.FEE_EXPLANATION.getCode()) { //团队跟随、人数不足自动取消
            return R.layout.tour_goods_fee_explanation;
        } else if (viewType == ItemType.DESTINATION_COST_DESCRIPTION.getCode()) { //费用说明
            return R.layout.tour_destination_cost_description_layout;
        } else if (viewType == ItemType.DEVIDER_LINE.getCode()) { //分割线
            return R.layout.tour_goods_detail_deviderline_item;
        } else if (viewType == ItemType.ADDITIONAL_ITEMS.getCode()) { //其它描述
            return R.layout.tour_destination_additional_layout;
        } else if (viewType == ItemType.EXPAND_MORE_TRIPS.getCode()) { //展开更多
            return R.layout.tour_detail_expand_more_trip_item;
        } else if (viewType == ItemType.DIVIDER_ITEM.getCode()){
            return R.layout.tour_goods_detail_bottom_divider_item;
        }
        // 0 is returned for any code without a branch, and it is not a layout resource id.
        return 0;
    }

    /**
     * The numbers stored in item_type are compared, not the constant ordinals. Reordering the
     * constants changes nothing, but renumbering one changes which rows existing data map to. The
     * codes are not contiguous: 55 and 77 sit among 0–15. Each code must stay distinct, because
     * the first matching branch wins.
     */
    public enum ItemType {
        HEADER(0), //标题栏块
        ADVISER(1), //客服
        EXTRA_ITEMS(2), //费用说明-特别说明、购物点、自费项目、担保金四个按钮
        AD_IMG_SINGLE(3), //广告条
        SIMILAR_LINE_TITLE(4), //同类产品推荐标题
        INTRODUCTION(5), //产品信息描述栏主题
        FEE_EXPLANATION(55), //团队跟随、人数不足自动取消
        TABS(6), //tab标签
        SIMILAR_LINE_ITEM(7), //同类产品推荐item
        DAREN_SIMILAR_LINE_ITEM(8), //达人自由行item
        SIMILAR_LINE_ITEM_DES(77), //在此目的地往返item
        TRIP_INTRO_TITLE(9), //行程介绍区域
        TRIP_INTRO_ITEM(10), //行程介绍日期标签
        DESTINATION_COST_DESCRIPTION(11), //费用说明
        DEVIDER_LINE(12), //分割线
        ADDITIONAL_ITEMS(13), //其它描述
        EXPAND_MORE_TRIPS(14), //展开更多
        DIVIDER_ITEM(15); //底部分割线

        private int value;

        ItemType(int value) {
            this.value = value;
        }

        /**
         * getValue and getCode return the same field. This adapter compares through getCode.
         */
        public int getValue() {
            return value;
        }

        public int getCode() { return value; }
    }



}
