/*
 * Shows destinations grouped under titles. Each item's item_type picks its holder and layout: 1
 * gives a title row, and 2 gives a destination row.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.DestinationHolder;
import com.alratec.module.tour.adapter2.TitleHolder2;

import java.util.List;

public class DestinationTypeAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {
    public enum DestinationTypeKind {
        TITLE(1),
        DESTINATION(2);

        private int value;

        DestinationTypeKind(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getCode(){
            return this.value;
        }
    }

    public DestinationTypeAdapter(List<ItemData> dataList) {
        super(dataList);
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        if(position == DestinationTypeKind.TITLE.getCode()){
            return TitleHolder2.class;
        }else if(position == DestinationTypeKind.DESTINATION.getCode() || position == HomeDestinationAdapter.HomeItemType.DESTINATION.getCode()){
            return DestinationHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {
        if(position == DestinationTypeKind.TITLE.getCode()){
            return R.layout.tour_destination_type_title_item;
        }else if(position == DestinationTypeKind.DESTINATION.getCode() || position == HomeDestinationAdapter.HomeItemType.DESTINATION.getCode()){
            return R.layout.tour_destination_type_item;
        }
        return 0;
    }

    /**
     * item_type must be one of the handled codes (1, 2 or 5); any other code gets a null holder
     * class and layout 0.
     */
    @Override
    public int getItemViewType(int position) {
        ItemData item = get(position);
        return item.item_type;
    }
}
