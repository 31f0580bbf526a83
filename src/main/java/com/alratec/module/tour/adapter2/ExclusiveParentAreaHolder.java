/*
 * Renders one parent-area row of an exclusive-area list. The row's selection flag picks its
 * background, and the title comes from the bean's name.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.ExclusiveParentAreaBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class ExclusiveParentAreaHolder extends EfficientViewHolder<ExclusiveParentAreaBean> {

    public ExclusiveParentAreaHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context mContext, ExclusiveParentAreaBean item) {
        // A selected row gets the White color resource, and an unselected one gets a fixed hex
        // background.
        RelativeLayout titileLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        if (item.select) {
            titileLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.White));
        } else {
            titileLayout.setBackgroundColor(Color.parseColor("#f3f4f8"));
        }

        // The point marker is hidden on every bind, so this row type never shows it.
        findViewByIdEfficient(R.id.point_image).setVisibility(View.GONE);
        // A null or empty name is shown as an empty string.
        setText(R.id.title_text, !TextUtils.isEmpty(item.name) ? item.name : "");

    }
}
