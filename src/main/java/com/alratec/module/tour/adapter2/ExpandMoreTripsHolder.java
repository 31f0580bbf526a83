/*
 * Binds the "show more / collapse" row under the trip list, with the expanded state held by the
 * host TourGoodsDetailActivity rather than by the holder. On bind, the label is chosen from the
 * activity's tripsExpanded flag. On tap, the holder asks the activity to collapse or expand and
 * then sets the opposite label itself.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.view.View;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;

public class ExpandMoreTripsHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    public ExpandMoreTripsHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        // The holder's context is cast to TourGoodsDetailActivity here and in the listener, so
        // this holder only works inside that activity.
        if (((TourGoodsDetailActivity)this.getContext()).tripsExpanded) {
            this.setText(R.id.more_text, "收起");
        } else {
            this.setText(R.id.more_text, "展开更多");
        }

        this.findViewByIdEfficient(R.id.more_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that CommonUtils.isDoubleClick reports as repeats are ignored, so a quick
                // double tap does not expand and then collapse at once.
                if (!CommonUtils.isDoubleClick()) {
                    if (((TourGoodsDetailActivity)ExpandMoreTripsHolder.this.getContext()).tripsExpanded) {
                        ((TourGoodsDetailActivity)ExpandMoreTripsHolder.this.getContext()).collapseTrips();
                        // The label is set directly after the activity call instead of waiting for
                        // a rebind, so the text matches the action just taken.
                        ExpandMoreTripsHolder.this.setText(R.id.more_text, "展开更多");
                    } else {
                        ((TourGoodsDetailActivity)ExpandMoreTripsHolder.this.getContext()).expandTrips(false);
                        ExpandMoreTripsHolder.this.setText(R.id.more_text, "收起");
                    }

                }
            }
        });
    }
}
