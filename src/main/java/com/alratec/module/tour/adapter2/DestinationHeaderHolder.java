/*
 * Lays out and fills the destination header: a 16:9 image sized from the screen width, a body
 * panel that overlaps the image's lower part, and the name, spelling and description texts, each
 * shown as empty text when missing.
 */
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
public class DestinationHeaderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<PopularDesTitleBean> {



    public DestinationHeaderHolder(View itemView) {
        super(itemView);
    }


    @Override
    protected void updateView(android.content.Context context, PopularDesTitleBean item) {
        // Height is screen width times 9/16 in integer math, so a 1080px-wide screen gives 9720 /
        // 16 = 607px after truncation.
        int height = ScreenUtils.getScreenWidth(getContext()) * 9 / 16;
        // The same height sets both the image height and the body's top margin, which is height
        // minus 50dp, so the body starts 50dp above the image's bottom edge.
        findViewByIdEfficient(R.id.image).getLayoutParams().height=height;
        ((ViewGroup.MarginLayoutParams) findViewByIdEfficient(R.id.body_layout).getLayoutParams()).topMargin=height-SizeUtils.dp2px(getContext(),50);
        ImageView imageView=(ImageView) findViewByIdEfficient(R.id.image);
        // The default header drawable serves as both the placeholder and the error image.
        ImageLoader.getInstance().displayUrlWithPlaceholderAndError(getContext(), imageView,item.appImgURL, R.drawable.tour_destination_head_default,R.drawable.tour_destination_head_default);
        setText(R.id.des_name, TextUtils.isEmpty(item.desName)?"": item.desName);
        setText(R.id.des_py, TextUtils.isEmpty(item.chineseSpell)?"": item.chineseSpell);
        setText(R.id.des_description, TextUtils.isEmpty(item.desDescription)?"": item.desDescription);
    }
}
