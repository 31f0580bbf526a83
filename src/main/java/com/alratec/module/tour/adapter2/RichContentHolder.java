/*
 * Renders one ItemData's item_name as rich text into the content view. A new RichTextLoader is
 * created on every bind, and AppConstants.webBaseUrl is passed to it. A null or empty value is
 * replaced by a fixed fallback string.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.RichTextLoader;

import java.util.List;

public class RichContentHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public RichContentHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

        TextView contentTextView = findViewByIdEfficient(R.id.content);
        RichTextLoader richText = new RichTextLoader();

        try {
            // Image taps get an empty callback. If loading throws, the stack trace is printed and
            // the host activity's goods id is sent as an error report.
            richText.load(getContext(), AppConstants.webBaseUrl, contentTextView, !TextUtils.isEmpty(item.item_name) ? item.item_name : "暂无", R.drawable.default_ad, new RichTextLoader.OnImageClickListener() {
                @Override
                public void onImageClick(List<String> urlList, int index) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getContext(), ((TourGoodsDetailActivity)getContext()).getGoodsId());
        }
    }
}
