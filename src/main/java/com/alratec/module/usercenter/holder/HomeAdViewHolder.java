/*
 * Shows an ad row's title as the item name, a dot, then the ad title, so "Tour" with an empty
 * title gives "Tour.".
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.usercenter.R;
import com.alratec.module.darenbang.bean.HomeAdBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class HomeAdViewHolder extends EfficientViewHolder<HomeAdBean> {


    public HomeAdViewHolder(View itemView) {
        super(itemView);

    }

    @Override
    protected void updateView(Context context, HomeAdBean data) {
        // Only title is checked for empty; a null item_name is concatenated as the text "null".
        String title = data.item_name + ("." + (!TextUtils.isEmpty(data.title) ? data.title : ""));
        setText(R.id.title, title);
    }
}
