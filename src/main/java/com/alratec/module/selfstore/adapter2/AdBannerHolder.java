package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.HashMap;

public class AdBannerHolder extends EfficientViewHolder<ItemData> {
    private final int imageHeight ;

    public AdBannerHolder(View convertView) {
        super(convertView);
        // Multiplying before dividing keeps the 60:188 ratio in integer arithmetic; with 60/188
        // first the result would be 0. Example: width 1080 gives 64800/188 = 344 px after
        // truncation.
        imageHeight =ScreenUtils.getScreenWidth(getContext())*60/188;

    }

    @Override
    protected void updateView(Context c, ItemData data) {
        ImageView bannerImg = (ImageView)findViewByIdEfficient(R.id.ad_image);
        ViewGroup.LayoutParams bgLayoutParams = bannerImg.getLayoutParams();
        // The height is set on the view's existing LayoutParams object, so each rebind of a
        // recycled view puts the same height back.
        bgLayoutParams.height = imageHeight;
        bannerImg.setImageResource(R.drawable.store_home_top_img1);
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that CommonUtils.isDoubleClick reports as a repeat is dropped, so the page
                // is not opened twice.
                if (CommonUtils.isDoubleClick()) return;
                HashMap<String,String> map = new HashMap<>();
                map.put("act","html5");
                map.put("url", AppConstants.shareBaseUrl+"zyxy/fqa.html");
                NativeRouter.open("native://web/?"+CommonUtils.buildQueryString(map),AdBannerHolder.this.getContext());
            }
        });
    }
}
