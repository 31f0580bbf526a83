package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.MyCustomerBean;
import com.skocken.efficientadapter.lib.c.a_2;

public class CustomerItemViewHolder extends a_2<MyCustomerBean> {

    public CustomerItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void a(Context context, MyCustomerBean item) {
        ImageView avatarImageView = (ImageView) b(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(f(), avatarImageView, item.img, R.drawable.icon_avatar);
        a(R.id.name_text, item.name);
        a(R.id.mobile_text, item.phone);
        // A null or empty order count is shown as an empty string, not "0".
        a(R.id.order_count_text, !TextUtils.isEmpty(item.ordercount) ? item.ordercount : "");
    }
}
