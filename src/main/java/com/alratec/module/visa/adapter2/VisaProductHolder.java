/*
 * Fills a visa product list row: the title, a line combining interview type and consular district,
 * a purpose tag whose background colour follows visaType, prices chosen by the user's permission
 * check, and a thumbnail loaded from imgURL.
 */
package com.alratec.module.visa.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.visa.R;
import com.alratec.module.visa.activity.VisaListActivity;
import com.alratec.module.visa.bean.VisaProductBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class VisaProductHolder extends EfficientViewHolder<VisaProductBean> {

    public VisaProductHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, VisaProductBean visaProductBean) {
       setText(R.id.title_text, visaProductBean.visaName);

        String interviewStr = "";
        // Both parts present gives "面试：X | 领区：Y"; only the district gives "领区：Y"; neither gives an
        // empty line.
        interviewStr += (!TextUtils.isEmpty(visaProductBean.interviewTypeName) ? "面试：" + visaProductBean.interviewTypeName : "");
        if (!TextUtils.isEmpty(visaProductBean.interviewTypeName) && !TextUtils.isEmpty(visaProductBean.claimAreaName)) {
            interviewStr += " | 领区：" + visaProductBean.claimAreaName;
        } else {
            interviewStr += (!TextUtils.isEmpty(visaProductBean.claimAreaName) ? "领区：" + visaProductBean.claimAreaName : "");
        }
        setText(R.id.interview_text, interviewStr);

        setText(R.id.tag_text, visaProductBean.visaTypeName);
        // Tour is orange, business is blue and visiting friends is red; any other visaType,
        // including null, falls through to green.
        if (TextUtils.equals(visaProductBean.visaType, VisaListActivity.VisitPurpose.TOUR.getValue())) {
            setBackgroundResource(R.id.tag_text, R.drawable.visa_orange_tag);
        } else if (TextUtils.equals(visaProductBean.visaType, VisaListActivity.VisitPurpose.BUSINESS.getValue())) {
            setBackgroundResource(R.id.tag_text, R.drawable.visa_blue_tag);
        } else if (TextUtils.equals(visaProductBean.visaType, VisaListActivity.VisitPurpose.VISIT_FRIENDS.getValue())) {
            setBackgroundResource(R.id.tag_text, R.drawable.visa_red_tag);
        } else {
            setBackgroundResource(R.id.tag_text, R.drawable.visa_green_tag);
        }


        // When the permission check passes, a single price labelled "价格" is shown with the
        // settlement row hidden; otherwise the market price and settlement price are both shown.
        // Any missing price is displayed as "0".
        if (UserSession.INSTANCE.checkPermission()) {
            setText(R.id.menshi_price_text, "价格 ");
            setVisibility(R.id.settle_price_layout, View.GONE);
            setText(R.id.store_price_text, !TextUtils.isEmpty(visaProductBean.price) ? visaProductBean.price : "0");
        } else {
            setText(R.id.menshi_price_text, "市场价 ");
            setVisibility(R.id.settle_price_layout, View.VISIBLE);
            setText(R.id.settle_price_text, !TextUtils.isEmpty(visaProductBean.settlementPrice) ? visaProductBean.settlementPrice : "0");
            setText(R.id.store_price_text, !TextUtils.isEmpty(visaProductBean.price) ? visaProductBean.price : "0");
        }


        // set small image
        ImageView smallImage = (ImageView) findViewByIdEfficient(R.id.image);

        // The default rectangle image is shown as the placeholder while imgURL loads.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), smallImage,
                visaProductBean.imgURL, R.drawable.default_list_rect);

    }

}
