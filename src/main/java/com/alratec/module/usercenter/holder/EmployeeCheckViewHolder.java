/*
 * Renders an employee row for the multi-select edit list: a check mark shown only in edit mode and
 * drawn checked or unchecked from isSelected, a lock status label, avatar, name, phone and role.
 * All display state comes from flags on MyEmployeeBean, so changing edit mode or selection means
 * updating the bean and binding the row again.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.MyEmployeeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 我的员工 编辑模式-多选
 */
public class EmployeeCheckViewHolder extends EfficientViewHolder<MyEmployeeBean> {
    public EmployeeCheckViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, MyEmployeeBean item) {
        ImageView checkedImage = (ImageView) findViewByIdEfficient(R.id.checked_image);
        ImageView avatarImageView = (ImageView) findViewByIdEfficient(R.id.head);
        TextView lockStatus = (TextView) findViewByIdEfficient(R.id.lock_status);

        if (item.isEdit) {
            // 如果在编辑模式下
            checkedImage.setVisibility(View.VISIBLE);
        } else {
            checkedImage.setVisibility(View.GONE);
        }

        // The checked or unchecked image is set even while the mark is hidden, so a row that
        // enters edit mode shows the right state on its next bind.
        if (item.isSelected) {
            checkedImage.setImageResource(R.drawable.usercenter_icon_checked);
        } else {
            checkedImage.setImageResource(R.drawable.usercenter_icon_unchecked);
        }

        // Boxed Integers are compared with intValue() to avoid reference equality, so activeStatus
        // must be non-null here. Locked accounts get the Main colour and an unselected label;
        // every other status counts as enabled, with blue text and a selected label.
        if (item.activeStatus.intValue() == MyEmployeeBean.STATUS_TYPE.LOCKED.intValue()) {
            // 帐号类型 禁用中
            lockStatus.setText("禁用中");
            lockStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
            lockStatus.setSelected(false);
        } else {
            // 帐号类型 启用中
            lockStatus.setText("启用中");
            lockStatus.setTextColor(Color.parseColor("#1890FF"));
            lockStatus.setSelected(true);
        }

        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImageView, item.headFace, R.drawable.icon_avatar);
        setText(R.id.name_text, item.name);
        setText(R.id.mobile_text, item.phone);

        // isSystemAccount true shows "主账号"; false shows "操作员".
        if (item.isSystemAccount) {
            setText(R.id.job_text, "主账号");
        } else {
            setText(R.id.job_text, "操作员");
        }
    }
}
