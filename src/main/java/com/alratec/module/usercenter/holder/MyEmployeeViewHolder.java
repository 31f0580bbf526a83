package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.MyEmployeeBean;
import com.skocken.efficientadapter.lib.c.a_2;

public class MyEmployeeViewHolder extends a_2<MyEmployeeBean> {
    public MyEmployeeViewHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, MyEmployeeBean item) {
        ImageView avatarImageView = (ImageView) b(R.id.head);
        ImageLoader.getInstance().displayUrlWithPlaceholder(f(), avatarImageView, item.headFace, R.drawable.icon_avatar);
        a(R.id.name_text, item.name);
        a(R.id.mobile_text, item.phone);

        // isSystemAccount marks the main account. Everyone else is labelled as an operator.
        if (item.isSystemAccount) {
            a(R.id.job_text, "主账号");
        } else {
            a(R.id.job_text, "操作员");
        }

        // A null or empty orderNumber shows "0".
        a(R.id.order_count_text, !TextUtils.isEmpty(item.orderNumber) ? item.orderNumber : "0");
    }
}
