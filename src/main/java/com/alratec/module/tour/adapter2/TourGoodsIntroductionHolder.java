/*
 * Binds a titled introduction block. The title is set as plain text. The content is rendered as
 * rich text against AppConstants.webBaseUrl, using the default_ad drawable, and any load error is
 * printed and reported with the host activity's goods id.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.bean.TourGoodsIntroductionBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.RichTextLoader;

public class TourGoodsIntroductionHolder extends EfficientViewHolder<TourGoodsIntroductionBean> {

    public TourGoodsIntroductionHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, TourGoodsIntroductionBean introduction) {
        // A null or empty title becomes an empty string rather than being passed through.
        setText(R.id.title, !TextUtils.isEmpty(introduction.title)?introduction.title:"");
        TextView content = (TextView) findViewByIdEfficient(R.id.content);
        RichTextLoader richText = new RichTextLoader();
        try {
            // An empty content is replaced by a fixed placeholder string, so the rich text view
            // always gets something to render.
            richText.load(getContext(),
                    AppConstants.webBaseUrl, content,
                    !TextUtils.isEmpty(introduction.content)? introduction.content:"暂无", R.drawable.default_ad);
        } catch (Exception e) {
            e.printStackTrace();
            // The report uses the goods id read from the host, which is cast to
            // TourGoodsDetailActivity.
            MobclickAgent.reportError(getContext(), ((TourGoodsDetailActivity) getContext()).getGoodsId());
        }
    }
}
