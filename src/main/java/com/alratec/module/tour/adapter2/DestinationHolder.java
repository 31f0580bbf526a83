package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.DestinationBean;

/**
 * One destination row in a list; the selected row gets a white background, and the others get a
 * light gray one.
 */
public class DestinationHolder extends com.skocken.efficientadapter.lib.c.a_2<DestinationBean> {

    public DestinationHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, DestinationBean destinationBean) {

        RelativeLayout layout = b(R.id.title_layout);
        if (destinationBean.select) {
            layout.setBackgroundColor(ContextCompat.getColor(f(), R.color.White));
        } else {
            layout.setBackgroundColor(Color.parseColor("#f3f4f8"));
        }

        // The dot marker follows pointShow only.
        if (destinationBean.pointShow) {
            b(R.id.point_image).setVisibility(View.VISIBLE);
        } else {
            b(R.id.point_image).setVisibility(View.GONE);
        }

        a(R.id.title_text, destinationBean.desName);
    }
}
