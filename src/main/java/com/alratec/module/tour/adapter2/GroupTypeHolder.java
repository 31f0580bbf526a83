package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * List item for a group type tag; the select flag sets the tag text colour.
 */
public class GroupTypeHolder extends a_2<GroupTypeBean> {

    public GroupTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, GroupTypeBean item) {
        a(R.id.tag_text, !TextUtils.isEmpty(item.name) ? item.name : "");
        // Both branches set the colour because recycled views would otherwise keep the colour from
        // an earlier item.
        if(item.select){
            g(R.id.tag_text, ContextCompat.getColor(f(), R.color.Main));
        } else {
            g(R.id.tag_text, ContextCompat.getColor(f(), R.color.Primary));
        }
    }
}
