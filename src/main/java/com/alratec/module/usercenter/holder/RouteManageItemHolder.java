/*
 * Binds one DarenBean to a row for the efficient-adapter library: only the bean's name is read,
 * and it goes into the row's title_text view.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * A row of the route price and take-off lists.
 */
public class RouteManageItemHolder extends EfficientViewHolder<DarenBean> {

    public RouteManageItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, DarenBean item) {
        setText(R.id.title_text, item.name);
    }
}
