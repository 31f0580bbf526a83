/*
 * Binds a distributor row in a list that has an edit mode. It shows or hides a selection checkbox
 * and sets its checked state, colours an enabled or disabled status label, labels the account
 * kind, loads the avatar and fills in the name and phone.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class DarenViewHolder extends EfficientViewHolder<DarenBean> {

    public DarenViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, DarenBean data) {

        ImageView checkedImage = (ImageView) findViewByIdEfficient(R.id.checked_image);
        TextView statusText = (TextView) findViewByIdEfficient(R.id.status_text);

        if (data.isEdit) {
            checkedImage.setVisibility(View.VISIBLE);
        } else {
            checkedImage.setVisibility(View.GONE);
        }

        // The checked image follows isSelected even while the box is hidden, so it is already
        // correct whenever isEdit makes it visible.
        if (data.isSelected) {
            checkedImage.setImageResource(R.drawable.usercenter_icon_checked);
        } else {
            checkedImage.setImageResource(R.drawable.usercenter_icon_unchecked);
        }

        // activeStatus is a string, so the LOCKED constant is turned into its decimal text before
        // the compare; any other value, null included, shows as enabled in green.
        if (TextUtils.equals(data.activeStatus, DarenBean.STATUS_TYPE.LOCKED.intValue() + "")) {
            statusText.setText("禁用");
            statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialOrange));
        } else {
            statusText.setText("启用");
            statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen));
        }

        // Only an exact match with the master type gets the master label; any other value, null
        // included, falls to the plain distributor label.
        if (TextUtils.equals(data.accountType, UserSession.INSTANCE.DISTRIBUTOR_MASTER_TYPE)) {
            setText(R.id.desc_text, "分销大师");
        } else {
            setText(R.id.desc_text, "分销达人");
        }

        ImageView avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage,
                data.headFace, R.drawable.icon_avatar);

        setText(R.id.name_text, data.name);
        setText(R.id.mobile_text, data.phone);
    }
}
