package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.skocken.efficientadapter.lib.c.a_2;

public class DarenViewHolder2 extends a_2<ItemData> {

    public DarenViewHolder2(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, ItemData item) {
        // The item must be a DarenBean, or the cast throws.
        DarenBean bean = (DarenBean) item;
        a(R.id.name_text, bean.name);
        a(R.id.mobile_text, bean.phone);

        TextView jobTextView = (TextView) b(R.id.job_text);
        // Only DISTRIBUTOR_MASTER_TYPE gets the blue master label. Every other accountType,
        // including null, gets the orange one.
        if (TextUtils.equals(bean.accountType, UserSession.INSTANCE.DISTRIBUTOR_MASTER_TYPE)) {
            jobTextView.setTextColor(ContextCompat.getColor(f(), R.color.SpecialBlue));
            a(R.id.job_text, "分销大师");
        } else {
            jobTextView.setTextColor(ContextCompat.getColor(f(), R.color.SpecialOrange));
            a(R.id.job_text, "分销达人");
        }

        // A null or empty orderCount shows "0".
        a(R.id.order_count_text, !TextUtils.isEmpty(bean.orderCount) ? bean.orderCount : "0");

        ImageView portrait = (ImageView) b(R.id.head);
        ImageLoader.getInstance().displayUrlWithPlaceholder(f(), portrait, bean.headFace, R.drawable.icon_avatar);
    }
}
