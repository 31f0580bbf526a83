/*
 * Binds one recommended destination: an empty money shows 0, and the parsed setType decides
 * between the begin-to-end dates and the unrestricted label.
 */
package com.alratec.module.darenbang.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.HomeRecommendDestinationItemBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * A recommended destination: its name, the coupon amount usable there and, for a setting by
 * group dates (setType above 1), the dates.
 */
public class DestinationBinder extends EfficientViewHolder<HomeRecommendDestinationItemBean> {

    public DestinationBinder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, HomeRecommendDestinationItemBean destination) {
        setText(R.id.des_name_text, destination.desName);
        setText(R.id.money_text, "可用券 ¥" + (TextUtils.isEmpty(destination.money) ? "0" : destination.money));
        int setType = 0;
        // A null or non-numeric setType throws NumberFormatException here and is treated as 0. So
        // null or "a" shows the unrestricted label, "1" does too, and "2" shows the dates.
        try {
            setType = Integer.parseInt(destination.setType);
        } catch (NumberFormatException e) {
            setType = 0;
        }
        setText(R.id.date_text, setType > 1 ? destination.beginDate + " 至 " + destination.endDate : "不限");
    }
}
