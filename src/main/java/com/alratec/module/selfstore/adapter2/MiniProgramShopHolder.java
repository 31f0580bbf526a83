/*
 * Binds one mini-program shop entry to a list row, showing the shop name, the mini-program name, a
 * check mark for the selected entry and a logo image.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.BezelImageView;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.bean.MiniProgramShopBean;
import com.skocken.efficientadapter.lib.viewholder.AbsViewHolder;

public class MiniProgramShopHolder extends AbsViewHolder<MiniProgramShopBean> {

    public MiniProgramShopHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, MiniProgramShopBean miniProgramShopBean) {
        // Empty names fall back to fixed default labels, so the row is never blank.
        setText(R.id.channel_name_tv,TextUtils.isEmpty(miniProgramShopBean.shopName)?"店铺":miniProgramShopBean.shopName);
        //小程序名
        setText(R.id.mproName_name_tv, TextUtils.isEmpty(miniProgramShopBean.mproName)? "未授权小程序":miniProgramShopBean.mproName);
        //设置是否选中
        if(miniProgramShopBean._selected){
            // Both branches set the visibility, so a recycled row never keeps the check mark of
            // its previous item.
            setVisibility(R.id.gou_icon, View.VISIBLE);
        }else{
            setVisibility(R.id.gou_icon, View.GONE);
        }

        BezelImageView channelLogoImg = findViewByIdEfficient(R.id.channel_logo_img);
        // The logo loads from headImg, with a default drawable as placeholder.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), channelLogoImg, miniProgramShopBean.headImg, R.drawable.minimoren);
    }
}
