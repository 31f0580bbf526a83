/*
 * Binds one employee row from a MyEmployeeBean: avatar, name, phone, a role label from
 * isSystemAccount, and an order count. It shows the same role text as the edit-mode employee
 * holder, without the check mark or lock status.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.MyEmployeeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class MyEmployeeViewHolder extends EfficientViewHolder<MyEmployeeBean> {
    public MyEmployeeViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, MyEmployeeBean item) {
        ImageView avatarImageView = (ImageView) findViewByIdEfficient(R.id.head);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImageView, item.headFace, R.drawable.icon_avatar);
        setText(R.id.name_text, item.name);
        setText(R.id.mobile_text, item.phone);

        if (item.isSystemAccount) {
            setText(R.id.job_text, "主账号");
        } else {
            setText(R.id.job_text, "操作员");
        }

        // A null or empty orderNumber displays "0".
        setText(R.id.order_count_text, !TextUtils.isEmpty(item.orderNumber) ? item.orderNumber : "0");
    }
}
