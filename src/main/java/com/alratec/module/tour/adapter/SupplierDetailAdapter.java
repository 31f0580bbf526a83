/*
 * Renders the supplier detail list from typed items. Each item's item_type is matched against
 * SupplierDetailType codes 1 to 4, giving a title row, the group details, a travel line row and a
 * visa section at the bottom. The line row reuses LineHolder and line_item from the line module,
 * so its look follows that module. Unknown codes yield a null holder class and layout 0.
 */
package com.alratec.module.tour.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.SupplierDetailViewHolder;
import com.alratec.module.tour.adapter2.SupplierTitleViewHolder;
import com.alratec.module.tour.adapter2.VisaHolder;

import java.util.List;

public class SupplierDetailAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

    /**
     * Codes are kept as strings and parsed by getCode on each call. A string that fails to parse
     * is logged and gives 0, which matches no row type here.
     */
    public enum  SupplierDetailType{
        TITLE("1"),//标题
        SUPPLIER_CONTENT("2"),//集团详情
        LINE("3"),//线路
        VISA("4");//底部签证

        private String value;

        SupplierDetailType(String value){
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

    public SupplierDetailAdapter(List<ItemData> dataList) {
        super(dataList);
    }

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int position) {
        // The argument is the view type code; adding a type needs a branch here and another in
        // getLayoutResId.
        if(position == SupplierDetailType.TITLE.getCode()){
            return SupplierTitleViewHolder.class;
        }else if(position == SupplierDetailType.SUPPLIER_CONTENT.getCode()){
            return SupplierDetailViewHolder.class;
        }else if(position == SupplierDetailType.LINE.getCode()){
            return LineHolder.class;
        }else if(position == SupplierDetailType.VISA.getCode()){
            return VisaHolder.class;
        }
        return null;
    }

    @Override
    public int getLayoutResId(int position) {
        if(position == SupplierDetailType.TITLE.getCode()){
            return R.layout.tour_supplier_detail_title_item;
        }else if(position == SupplierDetailType.SUPPLIER_CONTENT.getCode()){
            return R.layout.tour_supplier_detail_item;
        }else if(position == SupplierDetailType.LINE.getCode()){
            return R.layout.line_item;
        }else if(position == SupplierDetailType.VISA.getCode()){
            return R.layout.tour_supplier_detail_visa_item;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = get(position);
        return item.item_type;
    }
}
