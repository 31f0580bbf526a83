/*
 * Picks a view holder class and a layout for each route-edit row from the row's own item_type.
 * RouteItemType holds the four numeric codes as strings, and toInt parses them so they can be
 * compared with view types. getViewHolderClass and getLayoutResId check the same codes in the same
 * order, so each code gets one holder and one layout. Any other type gets null and 0.
 */
package com.alratec.module.usercenter.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.holder.SpecialSellExpandViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class RouteEditAdapter extends EfficientRecyclerAdapter<ItemData> {
    public RouteEditAdapter(List<ItemData> dataset) {
        super(dataset);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's item_type as set by whoever built the list, so it must equal
        // one of the RouteItemType.toInt values.
        return get(position).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int i) {
        // For example, a row with item_type 3 matches DAREN_ROUTE and gets LineItemHolder here and
        // line_daren_item below.
        if (i == RouteItemType.TITLE.toInt()) {
            return SpecialSellExpandViewHolder.class;
        } else if (i == RouteItemType.ROUTE.toInt()) {
            return LineHolder.class;
        } else if (i == RouteItemType.DAREN_ROUTE.toInt()) {
            return LineItemHolder.class;
        } else if (i == RouteItemType.DESTINATION_ROUTE.toInt()) {
            return LineItemHolder2.class;
        }
        // A type outside the four codes gets no holder class.
        return null;
    }

    @Override
    public int getLayoutResId(int i) {
        if (i == RouteItemType.TITLE.toInt()) {
            return R.layout.usercenter_route_edit_title_item;
        } else if (i == RouteItemType.ROUTE.toInt()) {
            return R.layout.line_item;
        } else if (i == RouteItemType.DAREN_ROUTE.toInt()) {
            return R.layout.line_daren_item;
        } else if (i == RouteItemType.DESTINATION_ROUTE.toInt()) {
            return R.layout.line_destination_item;
        }
        // An unknown type gets 0 here, in step with the null holder above; a new row kind must be
        // added to both methods.
        return 0;
    }
    public  enum RouteItemType {
        TITLE("1"),
        ROUTE("2"),
        DAREN_ROUTE("3"),
        DESTINATION_ROUTE("4");
        private String code;

        RouteItemType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * The code is parsed on every call. If parsing failed, the stack trace would be printed
         * and 0 returned; all four codes here are numeric, so parsing succeeds.
         */
        public int toInt() {
            int ret = 0;
            try {
                ret = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return ret;
        }
    }
}
