package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierDesManageTypeBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * List item for a manage type tag; the select flag sets background, text colour and the visibility
 * of the marker image together.
 */
public class ManageTypeHolder extends a_2<SupplierDesManageTypeBean> {

    public ManageTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, SupplierDesManageTypeBean item) {
        a(R.id.tag_text, !TextUtils.isEmpty(item.name) ? item.name : "");
        RelativeLayout layout = (RelativeLayout) b(R.id.tag_layout);
        // Each branch resets all three properties so a recycled view never mixes selected and
        // unselected looks.
        if(item.select){
            layout.setBackgroundColor(ContextCompat.getColor(f(), R.color.White));
            g(R.id.tag_text, ContextCompat.getColor(f(), R.color.Main));
            c(R.id.tag_image, View.VISIBLE);
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(f(), android.R.color.transparent));
            g(R.id.tag_text, ContextCompat.getColor(f(), R.color.Primary));
            c(R.id.tag_image, View.GONE);
        }
    }
}
