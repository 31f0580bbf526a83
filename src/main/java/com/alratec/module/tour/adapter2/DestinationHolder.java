/*
 * Binds one destination entry to a list row. A selected entry gets a white title background and an
 * unselected one a fixed light gray. The point image is shown or removed by the entry's pointShow
 * flag, and the title text is set from desName.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.DestinationBean;

public class DestinationHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<DestinationBean> {

    public DestinationHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, DestinationBean destinationBean) {

        RelativeLayout layout = findViewByIdEfficient(R.id.title_layout);
        // Both branches set a color because the holder is recycled; dropping one would leave a
        // previous row's background.
        if (destinationBean.select) {
            layout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
        } else {
            layout.setBackgroundColor(Color.parseColor("#f3f4f8"));
        }

        if (destinationBean.pointShow) {
            findViewByIdEfficient(R.id.point_image).setVisibility(View.VISIBLE);
        } else {
            findViewByIdEfficient(R.id.point_image).setVisibility(View.GONE);
        }

        setText(R.id.title_text, destinationBean.desName);
    }
}
