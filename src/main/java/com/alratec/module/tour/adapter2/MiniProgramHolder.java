/*
 * Binds one channel row: the name, or empty text for a null or empty name, and the head image
 * loaded from item.headImg through the ImageLoader singleton with R.drawable.minimoren as the
 * placeholder.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.MiniProgramBean;

public class MiniProgramHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<MiniProgramBean> {

    public MiniProgramHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, MiniProgramBean item) {
        setText(R.id.channel_name_tv, !TextUtils.isEmpty(item.name) ? item.name : "");
        ImageView logoImage = findViewByIdEfficient(R.id.channel_logo_img);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), logoImage, item.headImg, R.drawable.minimoren);
    }
}
