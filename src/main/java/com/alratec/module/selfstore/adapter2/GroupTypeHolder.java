package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.selfstore.R;
import com.alratec.module.tour.bean.GroupTypeBean;

public class GroupTypeHolder extends com.skocken.efficientadapter.lib.c.a_2<GroupTypeBean> {

    public GroupTypeHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, GroupTypeBean item) {

        ImageView selectImg = b(R.id.select_image);
        TextView titleTxt = b(R.id.title_text);
        if(item.select){
            selectImg.setVisibility(View.VISIBLE);
            titleTxt.setTextColor(ContextCompat.getColor(f(), R.color.Main));
        } else{
            selectImg.setVisibility(View.INVISIBLE);
            titleTxt.setTextColor(ContextCompat.getColor(f(), R.color.LightBlack));
        }

        a(R.id.title_text,item.name);

    }


    private void countItems(int position) {

        for (int i = 0; i < b().l().size(); i++) {
        }

    }
}
