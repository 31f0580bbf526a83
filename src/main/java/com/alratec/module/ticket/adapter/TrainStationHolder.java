/*
 * Binds a station cell, showing the station name of a TrainStationBean passed in as ItemData.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.TrainStationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TrainStationHolder extends EfficientViewHolder<ItemData> {

    int itemWidth;
    int itemHeight;
    int totalHeight;

    public TrainStationHolder(View v) {
        super(v);
        // Splits the screen width minus 26dp into three cells using integer division. For example,
        // a 1080px screen at 3x density gives (1080 - 78) / 3 = 334px.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(),26)) / 3;
        itemHeight = SizeUtils.dp2px(getContext(), 51);
        // Two 51dp rows plus a 6dp gap, which is 108dp in pixels.
        totalHeight = itemHeight * 2 + SizeUtils.dp2px(getContext(), 6);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        // The cast throws ClassCastException if the adapter passes any other ItemData type.
        final TrainStationBean data = (TrainStationBean) itemData;

        setText(R.id.content_text, data.stationName);

    }
}
