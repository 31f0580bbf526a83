/*
 * Binds a visa product of a supplier store: title, interview and region lines, a type tag, the
 * price and the main image. Items that are not a VisaOfSupplierStoreBean are left unbound, so such
 * a row keeps whatever a previous bind showed.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SupplierDetailActivity;
import com.alratec.module.tour.bean.VisaOfSupplierStoreBean;

public class VisaHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public VisaHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

        if (item instanceof VisaOfSupplierStoreBean) {

            VisaOfSupplierStoreBean data = (VisaOfSupplierStoreBean)item;

            setText(R.id.title_text, data.visaName);
            setText(R.id.interview_text, "面试：" + (!TextUtils.isEmpty(data.interviewTypeName) ? data.interviewTypeName : ""));
            setText(R.id.region_text, "领域：" + (!TextUtils.isEmpty(data.claimAreaName) ? data.claimAreaName : ""));

            setText(R.id.tag_text, data.visaTypeName);

            // The tag background follows visaType. The TOUR, BUSINESS and VISIT_FRIENDS codes of
            // SupplierDetailActivity.VisitPurpose get orange, blue and red. Any other value, null
            // included, gets green.
            if (TextUtils.equals(data.visaType, SupplierDetailActivity.VisitPurpose.TOUR.getCode())) {
                setBackgroundResource(R.id.tag_text, R.drawable.tour_visa_orange_tag);
            } else if (TextUtils.equals(data.visaType, SupplierDetailActivity.VisitPurpose.BUSINESS.getCode())) {
                setBackgroundResource(R.id.tag_text, R.drawable.tour_visa_blue_tag);
            } else if (TextUtils.equals(data.visaType, SupplierDetailActivity.VisitPurpose.VISIT_FRIENDS.getCode())) {
                setBackgroundResource(R.id.tag_text, R.drawable.tour_visa_red_tag);
            } else {
                setBackgroundResource(R.id.tag_text, R.drawable.tour_visa_green_tag);
            }

            // A null or empty price shows "0".
            setText(R.id.price_text, !TextUtils.isEmpty(data.price) ? data.price : "0");

            ImageView mainImage = findViewByIdEfficient(R.id.image);
            // The image is loaded by URL through the ImageLoader singleton, with a rectangle
            // placeholder drawable.
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), mainImage, data.imgUrl, R.drawable.default_list_rect);
        }
    }
}
