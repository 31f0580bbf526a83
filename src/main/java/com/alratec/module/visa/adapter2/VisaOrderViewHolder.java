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
import com.skocken.efficientadapter.lib.c.a_2;

/**
 * Binds the visa summary row of the order submit screen.
 */
public class VisaOrderViewHolder extends a_2<ItemData> {

    public VisaOrderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void a(Context context, ItemData item) {

        VisaOrderBean data = (VisaOrderBean) item;

        ImageView imageView = (ImageView) b(R.id.image);

        // Empty or null values leave just the label so "null" is never shown.
        a(R.id.title_text, "所属领区：" + (!TextUtils.isEmpty(data.claimAreaName) ? data.claimAreaName : ""));
        a(R.id.interview_text, "是否面试：" + (!TextUtils.isEmpty(data.interviewTypeName) ? data.interviewTypeName : ""));
        a(R.id.visa_type, "签证类别：" + (!TextUtils.isEmpty(data.visaTypeName) ? data.visaTypeName : ""));
        a(R.id.price_text, data.price);
        ImageLoader.getInstance().displayUrlWithPlaceholder(f(), imageView, data.imgUrl, R.drawable.default_list_rect);

        // The cast requires this holder to be used only inside VisaOrderSubmitActivity, which
        // supplies the title.
        a(R.id.visa_name, ((VisaOrderSubmitActivity) f()).title);

    }
}
