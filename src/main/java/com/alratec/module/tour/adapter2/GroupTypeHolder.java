/*
 * Binds one GroupTypeBean to a reused list row: the name goes into tag_text, and the select flag
 * picks the text color.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.GroupTypeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class GroupTypeHolder extends EfficientViewHolder<GroupTypeBean> {

    public GroupTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, GroupTypeBean item) {
        setText(R.id.tag_text, !TextUtils.isEmpty(item.name) ? item.name : "");
        // Both branches set a color because a reused row would otherwise keep the color of the
        // item bound before it.
        if(item.select){
            setTextColor(R.id.tag_text, ContextCompat.getColor(getContext(), R.color.Main));
        } else {
            setTextColor(R.id.tag_text, ContextCompat.getColor(getContext(), R.color.Primary));
        }
    }
}
