/*
 * Binds the fee section of a tour goods detail list from a FeeExplanationBean. Both texts are
 * rendered as rich text against AppConstants.webBaseUrl by one RichTextLoader, with
 * R.drawable.default_ad passed for images. The "cost not included" part is shown only when its
 * text is non-empty. Load failures are printed and reported with the goods id of the hosting
 * TourGoodsDetailActivity.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.bean.FeeExplanationBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.RichTextLoader;

public class FeeExplanationHolder extends EfficientViewHolder<FeeExplanationBean> {

    public FeeExplanationHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, FeeExplanationBean feeExplanation) {
        TextView content1 = (TextView) findViewByIdEfficient(R.id.content1);
        TextView content2 = (TextView) findViewByIdEfficient(R.id.content2);
        // One loader serves both text views, so content1 is loaded before the costNotInclude check
        // and content2 after it.
        RichTextLoader richText = new RichTextLoader();
        try {
            // An empty or null costInclude is replaced by a fixed placeholder, so content1 is
            // never left blank.
            richText.load(getContext(),
                    AppConstants.webBaseUrl, content1,
                    !TextUtils.isEmpty(feeExplanation.costInclude)?feeExplanation.costInclude:"暂无", R.drawable.default_ad);
        } catch (Exception e) {
            e.printStackTrace();
            // The error report sends the goods id taken from the host, which is cast to
            // TourGoodsDetailActivity.
            MobclickAgent.reportError(getContext(), ((TourGoodsDetailActivity) getContext()).getGoodsId());
        }
        // Unlike costInclude, an empty costNotInclude gets no placeholder: the divider and its
        // layout are hidden. Both branches set visibility, so a reused row does not keep the
        // previous bean's state.
        if(TextUtils.isEmpty(feeExplanation.costNotInclude)){
            setVisibility(R.id.divider_line, View.GONE);
            setVisibility(R.id.fee_out_layout, View.GONE);
        }else{
            setVisibility(R.id.divider_line, View.VISIBLE);
            setVisibility(R.id.fee_out_layout, View.VISIBLE);
            try {
                richText.load(getContext(),
                        AppConstants.webBaseUrl, content2,
                        feeExplanation.costNotInclude, R.drawable.default_ad);
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getContext(), ((TourGoodsDetailActivity) getContext()).getGoodsId());
            }
        }
    }
}
