/*
 * Binds one VisaOrderBean into the order summary row: three labelled text lines, the price, a
 * thumbnail with a placeholder image, and the visa name, which comes from the hosting submit
 * activity rather than from the bean.
 */
package com.alratec.module.visa.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.visa.R;
import com.alratec.module.visa.activity.VisaOrderSubmitActivity;
import com.alratec.module.visa.bean.VisaOrderBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class VisaOrderViewHolder extends EfficientViewHolder<ItemData> {

    public VisaOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {

        VisaOrderBean data = (VisaOrderBean) item;

        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.image);

        // The label prefix is always shown; an empty or null value leaves just the label.
        setText(R.id.title_text, "所属领区：" + (!TextUtils.isEmpty(data.claimAreaName) ? data.claimAreaName : ""));
        setText(R.id.interview_text, "是否面试：" + (!TextUtils.isEmpty(data.interviewTypeName) ? data.interviewTypeName : ""));
        setText(R.id.visa_type, "签证类别：" + (!TextUtils.isEmpty(data.visaTypeName) ? data.visaTypeName : ""));
        setText(R.id.price_text, data.price);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, data.imgUrl, R.drawable.default_list_rect);

        // The cast needs the holder's context to be a VisaOrderSubmitActivity and fails with any
        // other host.
        setText(R.id.visa_name, ((VisaOrderSubmitActivity) getContext()).title);

    }
}
