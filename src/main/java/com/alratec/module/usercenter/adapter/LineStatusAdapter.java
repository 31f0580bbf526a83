/*
 * Lists LineBean rows in two kinds: codes 1 and 2 from LineStatusType. getItemViewType passes each
 * row's item_type to the library. getViewHolderClass then picks FavoriteLineHolder for code 1 or
 * LineHolder for code 2, and getLayoutResId picks the off-shelf or regular line layout to match.
 * Other codes get a null holder class and layout id 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.holder.FavoriteLineHolder;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.usercenter.R;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class LineStatusAdapter extends EfficientRecyclerAdapter<LineBean> {

    public LineStatusAdapter(List<LineBean> datas) {
        super(datas);
    }

    @Override public int getItemViewType(int position) {
        return get(position).item_type;
    }

    /**
     * Code 1 (INVALID) uses FavoriteLineHolder with line_off_shelf_item, and code 2 (LINE) uses
     * LineHolder with line_item. The two chains must list the same codes.
     */
    @Override public Class<? extends EfficientViewHolder<? extends LineBean>> getViewHolderClass(int viewType) {

        if (viewType == LineStatusType.INVALID.getIntValue()) {
            return FavoriteLineHolder.class;
        } else if (viewType == LineStatusType.LINE.getIntValue()) {
            return LineHolder.class;
        }

        return null;
    }

    @Override public int getLayoutResId(int viewType) {

        if (viewType == LineStatusType.INVALID.getIntValue()) {
            return R.layout.line_off_shelf_item;
        } else if (viewType == LineStatusType.LINE.getIntValue()) {
            return R.layout.line_item;
        }

        return 0;
    }

    /**
     * Codes are kept as numeric strings and compared through getIntValue.
     */
    public enum LineStatusType {
        INVALID("1"),
        LINE("2");

        LineStatusType(String value) {
            this.value = value;
        }

        private String value;

        public String getValue() {
            return value;
        }

        /**
         * "2" parses to 2. A bad string prints its trace and returns 0, which neither branch
         * accepts.
         */
        public int getIntValue() {
            int intValue = 0;
            try {
                intValue = Integer.parseInt(value);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
            return intValue;
        }
    }
}
