package com.alratec.module.tour.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.PopularDesTitleBean;

/**
 * 目的地头部
 *
 */
public class DestinationHeaderHolder extends com.skocken.efficientadapter.lib.c.a_2<PopularDesTitleBean> {



    public DestinationHeaderHolder(View itemView) {
        super(itemView);
    }


    @Override
    protected void a(android.content.Context context, PopularDesTitleBean item) {
        // The header image fills the screen width at 16:9, so a 1080px wide screen gives a 607px
        // tall image.
        int height = ScreenUtils.getScreenWidth(f()) * 9 / 16;
        b(R.id.image).getLayoutParams().height=height;
        ((ViewGroup.MarginLayoutParams) b(R.id.body_layout).getLayoutParams()).topMargin=height-SizeUtils.dp2px(f(),50);
        ImageView imageView=(ImageView) b(R.id.image);
        ImageLoader.getInstance().displayUrlWithPlaceholderAndError(f(), imageView,item.appImgURL, R.drawable.tour_destination_head_default,R.drawable.tour_destination_head_default);
        a(R.id.des_name, TextUtils.isEmpty(item.desName)?"": item.desName);
        a(R.id.des_py, TextUtils.isEmpty(item.chineseSpell)?"": item.chineseSpell);
        a(R.id.des_description, TextUtils.isEmpty(item.desDescription)?"": item.desDescription);
    }
}
