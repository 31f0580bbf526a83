/*
 * Builds the destination home list from typed items. getItemViewType returns item_type, and codes
 * 1, 2 and 5 map to usual-destination, top-selling and destination rows, each with its own holder
 * and layout. The DESTINATION code is also read by DestinationTypeAdapter, so renumbering it
 * affects that list too.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.DestinationHolder2;
import com.alratec.module.tour.adapter2.TopSellingHolder;
import com.alratec.module.tour.adapter2.UsualDestinationHolder;

import java.util.List;

public class HomeDestinationAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {
    public enum HomeItemType{
        USUAL_DESTINATION(1),
        SELLING(2),
        /**
         * Codes 3 and 4 are not assigned; an item carrying either one gets a null holder class and
         * layout 0.
         */
        DESTINATION(5),;

        private int value;
        HomeItemType(int value){
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getCode(){
            return this.value;
        }
    }

    public HomeDestinationAdapter(List<ItemData> dataList) {
        super(dataList);
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        // The argument is the view type code, compared with each enum code. This method and
        // getLayoutResId must list the same codes.
        if(position == HomeItemType.USUAL_DESTINATION.getCode()){
            return UsualDestinationHolder.class;
        }else if(position == HomeItemType.SELLING.getCode()){
            return TopSellingHolder.class;
        }else if(position == HomeItemType.DESTINATION.getCode()){
            return DestinationHolder2.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {
        if(position == HomeItemType.USUAL_DESTINATION.getCode()){
            return R.layout.tour_usual_destination_item;
        }else if(position == HomeItemType.SELLING.getCode()){
            return R.layout.tour_top_selling_item;
        }else if(position == HomeItemType.DESTINATION.getCode()){
            return R.layout.tour_destination_item;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = get(position);
        return item.item_type;
    }
}
