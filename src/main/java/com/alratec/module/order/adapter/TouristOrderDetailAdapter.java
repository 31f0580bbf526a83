/*
 * Maps tourist order-detail rows to view holders and layouts by each row's item_type, using the
 * string codes of TouristOrderDetailType converted to ints. Unlike the other detail adapters here,
 * it keeps no holder references and runs no timer; each bind is handled wholly by the library with
 * the class and layout chosen below. Codes not in the enum get a null holder class and layout 0.
 */
package com.alratec.module.order.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.ItemContentHolder;
import com.alratec.module.order.adapter2.TouristListHolder;
import com.alratec.module.order.adapter2.SettlePriceHolder2;
import com.alratec.module.order.adapter2.RouteBackRuleHolder;
import com.alratec.module.order.adapter2.TouristOrderViewHolder;
import com.alratec.module.order.adapter2.TouristDetailViewHolder;
import com.alratec.module.order.adapter2.TourDetailLinkAdapter;
import com.alratec.module.order.adapter2.TouristSettlePriceHolder;
import com.alratec.module.order.adapter2.TouristSettleMoreHolder;
import com.alratec.module.order.adapter2.OrderDetailTitleHolder;
import com.alratec.module.order.adapter2.TouristOrderStatusHolder;
import com.alratec.module.order.adapter2.TouristTitleHolder2;
import com.alratec.module.order.adapter2.ShuttleServiceViewHolder;
import com.alratec.module.order.adapter2.OrderFuliViewHolder;
import com.alratec.module.order.adapter2.TouristFuliTitleViewHolder;
import com.alratec.module.order.adapter2.OrderOperatorInfoContentViewHolder;
import com.alratec.module.order.adapter2.OrderOperatorInfoTitleViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.List;

public class TouristOrderDetailAdapter extends EfficientRecyclerAdapter<ItemData>
{

    public TouristOrderDetailAdapter(List<ItemData> items) {
        super(items);
    }


    /**
     * The row's own item_type is the only key both lookups use; for example type 22 gives
     * TouristDetailViewHolder with the base info layout, while type 2 gives TouristOrderViewHolder
     * with the route layout.
     */
    @Override
    public int getItemViewType(int position) {
        return get(position).item_type;
    }

    /**
     * Each TouristOrderDetailType constant has one branch here and a matching one in
     * getLayoutResId, so adding a type means adding both; other codes yield null.
     */
    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int itemType) {

        if (itemType == (TouristOrderDetailType.ORDER_STATE.getIntValue())) {
            return TouristOrderStatusHolder.class;
        }else if (itemType == (TouristOrderDetailType.TOUR_ROUTE.getIntValue()))
        {
            return TouristOrderViewHolder.class;
        }else if (itemType == (TouristOrderDetailType.TOUR_DES_ROUTE.getIntValue()))
        {
            return TouristDetailViewHolder.class;
        }else if (itemType == (TouristOrderDetailType.SETTLE_TITLE.getIntValue()))
        {
            return TouristSettleMoreHolder.class;
        }else if (itemType == (TouristOrderDetailType.SETTLE_CONTENT.getIntValue()))
        {
            return TouristSettlePriceHolder.class;
        }else if (itemType == (TouristOrderDetailType.SETTLE_PRICE.getIntValue()))
        {
            return SettlePriceHolder2.class;
        }else if (itemType == (TouristOrderDetailType.TOURIST_TITLE.getIntValue()))
        {
            return TouristTitleHolder2.class;
        }else if (itemType == (TouristOrderDetailType.TOURIST_CONTENT.getIntValue()))
        {
            return TouristListHolder.class;
        }else if (itemType == (TouristOrderDetailType.SPECIAL_TITLE.getIntValue()))
        {
            return OrderDetailTitleHolder.class;
        }else if (itemType == (TouristOrderDetailType.SPECIAL_CONTENT.getIntValue()))
        {
            return ItemContentHolder.class;
        }else if (itemType == (TouristOrderDetailType.SEE_SK.getIntValue()))
        {
            return TourDetailLinkAdapter.class;
        }else if (itemType == (TouristOrderDetailType.HANDLE_PERSON_INFO_TITLE.getIntValue()))
        {
            return OrderOperatorInfoTitleViewHolder.class;
        }else if (itemType == (TouristOrderDetailType.HANDLE_PERSON_INFO_CONTENT.getIntValue()))
        {
            return OrderOperatorInfoContentViewHolder.class;
        }else if (itemType == (TouristOrderDetailType.FULI_TITLE.getIntValue()))
        {
            return TouristFuliTitleViewHolder.class;
        }else if (itemType == (TouristOrderDetailType.FULI_CONTENT.getIntValue()))
        {
            return OrderFuliViewHolder.class;
        }else if (itemType == (TouristOrderDetailType.BACK_UPDATE_RULE.getIntValue()))
        {
            return RouteBackRuleHolder.class;
        }else if (itemType == (TouristOrderDetailType.DES_PICKUP_SERVICE_TITLE.getIntValue()))
        {
            return ShuttleServiceViewHolder.class;
        }

        return null;
    }

    /**
     * Returns 0 for codes not listed; branch order does not matter since every code is distinct,
     * and several types reuse layouts also used by the SK detail adapter, e.g. the order state
     * layout for code 1.
     */
    @Override
    public int getLayoutResId(int itemType) {

        if (itemType == TouristOrderDetailType.ORDER_STATE.getIntValue())
            return R.layout.order_detail_state_layout;
        else if (itemType == TouristOrderDetailType.TOUR_ROUTE.getIntValue())
            return R.layout.order_tourist_detail_route_layout;
        else if (itemType == TouristOrderDetailType.TOUR_DES_ROUTE.getIntValue())
            return R.layout.order_tourist_detail_feiyu_base_info_layout;
        else if (itemType == TouristOrderDetailType.SETTLE_TITLE.getIntValue())
            return R.layout.order_detail_settle_title_layout;
        else if (itemType == TouristOrderDetailType.SETTLE_CONTENT.getIntValue())
            return R.layout.order_detail_tourist_settle_content_layout;
        else if (itemType == TouristOrderDetailType.SETTLE_PRICE.getIntValue())
            return R.layout.order_detail_settle_price_layout;
        else if (itemType == TouristOrderDetailType.TOURIST_TITLE.getIntValue())
            return R.layout.order_detail_tourist_title_layout;
        else if (itemType == TouristOrderDetailType.TOURIST_CONTENT.getIntValue())
            return R.layout.order_detail_tourist_list_layout;
        else if (itemType == TouristOrderDetailType.SPECIAL_TITLE.getIntValue())
            return R.layout.order_detail_special_title_layout;
        else if (itemType == TouristOrderDetailType.SPECIAL_CONTENT.getIntValue())
            return R.layout.order_detail_special_content_layout;
        else if (itemType == TouristOrderDetailType.SEE_SK.getIntValue())
            return R.layout.order_tourist_sk_link_layout;
        else if (itemType == TouristOrderDetailType.HANDLE_PERSON_INFO_TITLE.getIntValue())
            return R.layout.order_detail_operate_person_title;
        else if (itemType == TouristOrderDetailType.HANDLE_PERSON_INFO_CONTENT.getIntValue())
            return R.layout.order_detail_operate_person_content;
        else if (itemType == TouristOrderDetailType.FULI_TITLE.getIntValue())
            return R.layout.order_detail_fuli_title_layout;
        else if (itemType == TouristOrderDetailType.FULI_CONTENT.getIntValue())
            return R.layout.order_detail_fuli_content_layout;
        else if (itemType == TouristOrderDetailType.BACK_UPDATE_RULE.getIntValue())
            return R.layout.order_detail_back_update_rule;
        else if (itemType == TouristOrderDetailType.DES_PICKUP_SERVICE_TITLE.getIntValue())
            return R.layout.order_detail_pickup_service_title;

        return 0;
    }

    /**
     * String row codes compared with item_type after getIntValue; the set skips 8, 9 and 12, and
     * TOUR_DES_ROUTE uses 22 though declared third, so codes are not positions.
     */
    public enum TouristOrderDetailType
    {
        ORDER_STATE("1"),
        TOUR_ROUTE("2"),
        TOUR_DES_ROUTE("22"),
        SETTLE_TITLE("3"),
        SETTLE_CONTENT("4"),
        SETTLE_PRICE("5"),
        TOURIST_TITLE("6"),
        TOURIST_CONTENT("7"),
        SPECIAL_TITLE("10"),
        SPECIAL_CONTENT("11"),
        /**
         * Code 13 here maps to the SK link row, while in the SK detail adapter 13 means receipt
         * info; codes are only meaningful within one adapter.
         */
        SEE_SK("13"),
        HANDLE_PERSON_INFO_TITLE("14"),
        HANDLE_PERSON_INFO_CONTENT("15"),
        FULI_TITLE("16"),
        FULI_CONTENT("17"),
        BACK_UPDATE_RULE("18"),
        DES_PICKUP_SERVICE_TITLE("19");
        private String value;

        private TouristOrderDetailType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Parses on each call and falls back to 0 if the string is not a number; every constant
         * here is numeric, e.g. DES_PICKUP_SERVICE_TITLE gives 19.
         */
        public int getIntValue() {
            int ret = 0;
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }
}
