/*
 * Binds a "more" row for a product category chosen by item_name: the title, an icon picked from
 * three known names (any other name gets the first icon), and a click handler that builds query
 * parameters and opens the tour index route. When the row is hosted in
 * DestinationProductDetailActivity, it reads the destination guids and sort values from that
 * activity.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.DestinationProductDetailActivity;

import java.util.HashMap;

public class DestinationMoreHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public DestinationMoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ItemData item) {

        setText(R.id.title,item.item_name);

        if (TextUtils.equals("销量冠军", item.item_name)) {
            setImageResource(R.id.image,R.drawable.tour_icon_destination_top_sale);
        } else if (TextUtils.equals("跟团游", item.item_name)) {
            setImageResource(R.id.image,R.drawable.tour_icon_destination_follow_group);
        } else if (TextUtils.equals("自由行", item.item_name)) {
            setImageResource(R.id.image,R.drawable.tour_icon_destination_freego);
        } else {
           setImageResource(R.id.image,R.drawable.tour_icon_destination_top_sale);
        }


        findViewByIdEfficient(R.id.more).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()){
                    return;
                }
                HashMap<String, String> queryMap = new HashMap<>();
                // Destination guids are added only when the context is the detail activity;
                // lineType and productType are set either way.
                if(getContext() instanceof DestinationProductDetailActivity){
                    queryMap.put("desGuid",((DestinationProductDetailActivity) getContext()).getDesGuid());
                    queryMap.put("subDesGuid",((DestinationProductDetailActivity) getContext()).getSubDesGuid());
                }
                queryMap.put("lineType", DestinationType.DEST.value());
                queryMap.put("productType", "2");

                // The category decides the sort: "销量冠军" uses the activity's order-number sort
                // alone, while the other two set routeType 1 or 2 and join the profit-high-to-low
                // and settlement-price-low-to-high sorts with a comma. Any other name adds neither
                // sorts nor routeType.
                if (TextUtils.equals("销量冠军", item.item_name)) {
                    queryMap.put("sorts",((DestinationProductDetailActivity)getContext()).sortOrderNumber);
                } else if (TextUtils.equals("跟团游", item.item_name)) {
                    queryMap.put("routeType", "1");
                    queryMap.put("sorts",((DestinationProductDetailActivity)getContext()).sortProfitHighToLow+","+((DestinationProductDetailActivity)getContext()).sortSettlementPriceLowToHigh);
                } else if (TextUtils.equals("自由行", item.item_name)) {
                    queryMap.put("routeType", "2");
                    queryMap.put("sorts",((DestinationProductDetailActivity)getContext()).sortProfitHighToLow+","+((DestinationProductDetailActivity)getContext()).sortSettlementPriceLowToHigh);
                }

                // CommonUtils.buildQueryString serialises the map after "act=index&"; because
                // HashMap iteration order is not defined, parameter order in the URL is not fixed.
                NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(queryMap), getContext());

            }
        });
    }
}
