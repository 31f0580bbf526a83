/*
 * Binds one row of a channel list: a logo picked from appType, the name with a fixed "店铺" suffix,
 * and a check mark shown when the bean is flagged _selected.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.StoreChannelBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class StoreChannelHolder extends EfficientViewHolder<StoreChannelBean> {

    public StoreChannelHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context c, StoreChannelBean data) {

        // TextUtils.equals copes with null, so an appType that is null, or neither "1" nor "2",
        // falls to the third logo.
        if(TextUtils.equals("1",data.appType)){
            setImageResource(R.id.channel_logo_img,R.drawable.store_channel_zhangyu);
        }else if(TextUtils.equals("2",data.appType)){
            setImageResource(R.id.channel_logo_img,R.drawable.store_channel_iwook);
        }else {
            setImageResource(R.id.channel_logo_img,R.drawable.store_channel_sbs);
        }


        // A null or empty appTypeName leaves only the suffix, for example "店铺".
        setText(R.id.channel_name_tv, (TextUtils.isEmpty(data.appTypeName)?"":data.appTypeName)+"店铺");

        // GONE rather than INVISIBLE, so unselected rows give no space to the check mark.
        if(data._selected){
            setVisibility(R.id.gou_icon,View.VISIBLE);

        }else {
            setVisibility(R.id.gou_icon,View.GONE);

        }

    }
}
