/*
 * Shows a departure-notice banner scaled to the screen width. On click, it logs an ad statistic
 * and then opens the notice's link. The bound item is cast to LineNotice without a check, so it
 * must be one.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.line.price.UrlBuilder;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.LineNotice;

/**
 * 旅游-线路详情-发团通知
 *
 */
public class LineNoticeHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {
    private final int imageWidth;
    public LineNoticeHolder(View itemView) {
        super(itemView);
        // Image width is screen width minus 20dp; each bind sets the height to 155/440 of it, so
        // 1020px gives 158100 / 440 = 359.
        imageWidth= ScreenUtils.getScreenWidth(getContext())-SizeUtils.dp2px(getContext(),20);
    }


    @Override
    protected void updateView(Context context, final ItemData item) {
        final LineNotice notice = (LineNotice) item;
        ImageView imageView=(ImageView) findViewByIdEfficient(R.id.image);
        imageView.getLayoutParams().height=imageWidth*155/440;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, notice.headImg, R.drawable.default_ad);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.isDoubleClick())
                    return;
                // The statistics route opens before any navigation, so the log is sent even when
                // no link applies.
                NativeRouter.open("native://statistics/?act=addLineDetailAdLog&adGuid="+notice.guid,getContext());
                // linkType为1或者时android跳转地址
                if (TextUtils.equals("1",notice.linkType) && !TextUtils.isEmpty(notice.appurl)) {
                    // linkType "1" with an appurl routes inside the app through
                    // UrlBuilder.buildDeviceUrl with the guid and "3"; linkType "2" with a url
                    // opens it through an ACTION_VIEW intent; anything else only logs.
                    NativeRouter.open(UrlBuilder.buildDeviceUrl(notice.appurl,notice.guid,"3"),getContext());
                } else if (TextUtils.equals("2",notice.linkType) && !TextUtils.isEmpty(notice.url)) {
                    // Parsing and startActivity run inside try so that failures, such as no
                    // activity handling the URI, are printed instead of thrown from the click.
                    try{
                        Uri uri = Uri.parse(notice.url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getContext().startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }
}
