package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.bean.TourGoodsIntroductionBean;
import com.skocken.efficientadapter.lib.c.a_2;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.f_2;

/**
 * Shows a titled introduction section whose body is rendered as rich text.
 */
public class TourGoodsIntroductionHolder extends a_2<TourGoodsIntroductionBean> {

    public TourGoodsIntroductionHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, TourGoodsIntroductionBean introduction) {
        a(R.id.title, !TextUtils.isEmpty(introduction.title)?introduction.title:"");
        TextView content = (TextView) b(R.id.content);
        f_2 richText = new f_2();
        try {
            // An empty body is replaced with a placeholder; a render failure is reported with the
            // goods id.
            richText.a(f(),
                    AppConstants.RICH_TEXT_BASE_URL, content,
                    !TextUtils.isEmpty(introduction.content)? introduction.content:"暂无", R.drawable.default_ad);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(f(), ((TourGoodsDetailActivity) f()).getGoodsId());
        }
    }
}
