/*
 * Binds one assembly-point row by writing the departure time, head count and pickup site name into
 * three text views.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.AssembleAdderssBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class AssembleAddressViewHolder extends EfficientViewHolder<AssembleAdderssBean> {

    public AssembleAddressViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, AssembleAdderssBean assembleAdderssBean) {
        setText(R.id.time_tv, !TextUtils.isEmpty(assembleAdderssBean.timeGo) ? assembleAdderssBean.timeGo : "");
        // Each field falls back to an empty string, so a recycled row never keeps an old value;
        // the count gets the 人 suffix only when present, e.g. "12" shows "12人".
        setText(R.id.man_count_tv, !TextUtils.isEmpty(assembleAdderssBean.number) ? assembleAdderssBean.number + "人" : "");
        setText(R.id.address_tv, !TextUtils.isEmpty(assembleAdderssBean.pickSiteNameGo) ? assembleAdderssBean.pickSiteNameGo : "");
    }
}
