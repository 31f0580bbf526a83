/*
 * Binds a SubDestinationBean to a second-level destination item by putting its subDesName on the
 * name button.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 目的地二级目的地ViewHolder
 */
public class SubDestinationViewHolder extends EfficientViewHolder<SubDestinationBean> {

    public SubDestinationViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SubDestinationBean bean) {
        // A null or empty subDesName becomes "", so a reused button is cleared instead of keeping
        // an earlier item's name.
        setText(R.id.name_btn, !TextUtils.isEmpty(bean.subDesName) ? bean.subDesName : "");
    }
}
