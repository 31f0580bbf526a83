/*
 * Binds one city button in the expanded sub-site grid. A selected site gets white text on the
 * main-shape background, and any other site gets dark text on a light-gray stroke background. A
 * click passes the site's GUID to SiteSwitchActivity.selectSubSite, so the holder only works
 * inside that activity, and it never changes isSelected itself.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SiteSwitchActivity;
import com.alratec.module.tour.bean.SubSiteBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SubSiteViewHolder extends EfficientViewHolder<SubSiteBean> {

    public SubSiteViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final SubSiteBean itemData) {
        final Button button = (Button) findViewByIdEfficient(R.id.name_btn);
        button.setText(itemData.subSiteName);
        // Both branches set the color and the background, so a recycled button never keeps the
        // previous item's look.
        if (itemData.isSelected) {
            button.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.common_main_shape_normal));
        } else {
            button.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
            button.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.tour_stroke_lightgray_shape_normal));
        }
        // The listener is replaced on each bind and captures the final itemData, so a click
        // reports the GUID of the bean currently shown.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                ((SiteSwitchActivity) getContext()).selectSubSite(itemData.subSiteGuid);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }
}
