/*
 * Shows one SiteBean as a site-name row, colouring the name to mark the current selection.
 */
package com.alratec.module.saler.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.saler.R;
import com.alratec.module.saler.bean.SiteBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SiteViewHolder extends EfficientViewHolder<SiteBean> {
    public SiteViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, SiteBean item) {
        setText(R.id.site_name, !TextUtils.isEmpty(item.siteName) ? item.siteName : "");

        // Both branches set a colour, so a recycled row never keeps the selected colour.
        // Unselected names use the Primary colour resource; selected ones use a fixed hex colour.
        if(item.isSelected) {
            setTextColor(R.id.site_name, Color.parseColor("#ff7700"));
        } else {
            setTextColor(R.id.site_name, ContextCompat.getColor(getContext(), R.color.Primary));
        }
    }
}
