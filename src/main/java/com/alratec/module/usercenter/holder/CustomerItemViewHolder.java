/*
 * Binds one customer list row from a MyCustomerBean: avatar loaded from img with icon_avatar as
 * placeholder, plus name, phone and order count.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.MyCustomerBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class CustomerItemViewHolder extends EfficientViewHolder<MyCustomerBean> {

    public CustomerItemViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, MyCustomerBean item) {
        ImageView avatarImageView = (ImageView) findViewByIdEfficient(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImageView, item.img, R.drawable.icon_avatar);
        setText(R.id.name_text, item.name);
        setText(R.id.mobile_text, item.phone);
        // A null or empty order count shows blank text, whereas the employee and distributor rows
        // show "0".
        setText(R.id.order_count_text, !TextUtils.isEmpty(item.ordercount) ? item.ordercount : "");
    }
}
