/*
 * Binds one station filter category row. The background shows whether it is selected, a dot marks
 * categories flagged with pointShow, and the title shows the name.
 */
package com.alratec.module.ticket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.MoreStationConditionBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class StationConditionHolder extends EfficientViewHolder<MoreStationConditionBean> {


    public StationConditionHolder(View v) {
        super(v);

    }

    @Override
    protected void updateView(Context context, MoreStationConditionBean data) {

        RelativeLayout titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // Selected rows turn white; unselected rows use a fixed light background colour.
        if (data.select) {
            titleLayout.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.White));
        } else {
            titleLayout.setBackgroundColor(Color.parseColor("#f3f4f8"));
        }

        // Visibility is set in both branches so a recycled row never keeps a stale dot.
        if (data.pointShow) {
            findViewByIdEfficient(R.id.point_image).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.point_image).setVisibility(View.GONE);
        }
        setText(R.id.title_text, data.name);
    }

}
