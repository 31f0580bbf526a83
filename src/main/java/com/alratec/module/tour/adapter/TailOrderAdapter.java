/*
 * Shows a tail-order list. An item with item_type 0 is the top image, shown through ImageHolder.
 * An item with type 1 is a tail-order row, using TailOrderViewHolder and line_tail_order_item from
 * the line module.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.TailOrderViewHolder;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.ImageHolder;

import java.util.List;

public class TailOrderAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    /**
     * Codes are strings parsed by getCode, giving 0 for HEAD and 1 for TAIL_ITEM; a parse failure
     * also gives 0, the HEAD code.
     */
    public enum TailOrderType{
        HEAD("0"),//头部图片
        TAIL_ITEM("1");//尾单item
        private String value;
        TailOrderType(String value){
            this.value = value;
        }

        public String getValue(){
            return this.value;
        }

        public int getCode(){
            int code = 0;
            try {
                code = Integer.parseInt(value);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            return code;
        }
    }

    public TailOrderAdapter(List<ItemData> dataList) {
        super(dataList);
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        // The compared codes are view types; any type other than 0 or 1 gets a null holder class
        // and layout 0.
        if(position == TailOrderType.HEAD.getCode()){
            return ImageHolder.class;
        }else if(position == TailOrderType.TAIL_ITEM.getCode()){
            return TailOrderViewHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {
        if(position == TailOrderType.HEAD.getCode()){
            return R.layout.tour_tail_order_top_img;
        }else if(position == TailOrderType.TAIL_ITEM.getCode()){
            return R.layout.line_tail_order_item;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = get(position);
        return item.item_type;
    }
}
