/*
 * Renders one condition row of a more-line filter. The selection flag picks the background,
 * pointShow controls the point marker, and the name is set as the title.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.MoreLineConditionBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class MoreLineConditionHolder extends EfficientViewHolder<MoreLineConditionBean> {

    public MoreLineConditionHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context mContext, MoreLineConditionBean item) {
        RelativeLayout titileLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // A selected row uses the White color resource, and an unselected one uses a fixed hex
        // background.
        if (item.select) {
            titileLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
        } else {
            titileLayout.setBackgroundColor(Color.parseColor("#f3f4f8"));
        }
        // Both branches set the point image's visibility, so a recycled row never shows a stale
        // marker.
        if (item.pointShow) {
            findViewByIdEfficient(R.id.point_image).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.point_image).setVisibility(View.GONE);
        }

        setText(R.id.title_text, item.name);

    }
}
