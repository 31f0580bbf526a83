/*
 * Drives the destination detail RecyclerView. getItemViewType returns each item's item_type, and
 * that code picks both the view holder class and the layout from the DestinationDetailType table.
 * Codes 0, 1 and 2 map to the header, the product section title and the product list; any other
 * code yields a null holder class and a layout id of 0.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.DestinationHeaderHolder;
import com.alratec.module.tour.adapter2.DestinationMoreHolder;
import com.alratec.module.tour.adapter2.ProductListHolder;

import java.util.List;

public class DestinationDetailAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {
    public enum  DestinationDetailType{
        HEADER(0),
        PRODUCT_ITEM_TITLE(1),
        PRODUCT_LIST(2),
        ;

        /**
         * getValue and getCode both return this number, so either one gives the view type code.
         */
        private int value;

        DestinationDetailType(int value){
            this.value = value;
        }
        public int getValue(){
            return this.value;
        }
        public int getCode(){
            return this.value;
        }
    }

    public DestinationDetailAdapter(List<ItemData> dataList) {
        super(dataList);
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = get(position);
        return item.item_type;
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        // The argument is compared with type codes, so it is the view type from getItemViewType,
        // not a list index. Keep these branches in step with getLayoutResId.
        if(position == DestinationDetailType.HEADER.getCode()){
            return DestinationHeaderHolder.class;
        }else if(position == DestinationDetailType.PRODUCT_ITEM_TITLE.getCode()){
            return DestinationMoreHolder.class;
        }else if(position == DestinationDetailType.PRODUCT_LIST.getCode()){
            return ProductListHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {
        if(position == DestinationDetailType.HEADER.getCode()){
            return R.layout.tour_destination_head_item_layout;
        }else if(position == DestinationDetailType.PRODUCT_ITEM_TITLE.getCode()){
            return R.layout.tour_destination_detail_item_title;
        }else if(position == DestinationDetailType.PRODUCT_LIST.getCode()){
            return R.layout.tour_destination_product_recyclerview_item_layout;
        }
        return 0;
    }


}
