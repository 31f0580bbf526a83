/*
 * Fills one distributor list row from a DarenBean: an edit-mode checkbox, the avatar loaded by
 * URL, name, a fixed role label, phone, and an enabled or disabled status badge. Every view is set
 * on each bind, so a recycled row never keeps the previous item's state.
 */
package com.alratec.module.usercenter.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.DarenBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class DarenViewHolder3 extends EfficientViewHolder<DarenBean> {

    public DarenViewHolder3(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, DarenBean data) {
        // The checkbox shows only in edit mode, but its icon is still updated below so it is
        // already correct when edit mode turns on.
        if(data.isEdit){
            setVisibility(R.id.checked_image, View.VISIBLE);
        }else {
            setVisibility(R.id.checked_image, View.GONE);
        }
        if(data.isSelected){
            setImageResource(R.id.checked_image, R.drawable.usercenter_icon_checked);
        }else {
            setImageResource(R.id.checked_image, R.drawable.usercenter_icon_unchecked);
        }
        TextView statusText = (TextView) findViewByIdEfficient(R.id.status_text);

		ImageView avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
		ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage,
				data.headFace, R.drawable.icon_avatar);
        // A null or empty name or phone becomes empty text instead of leaving old text in place.
        setText(R.id.name_text, !TextUtils.isEmpty(data.name) ? data.name : "");
		setText(R.id.role, "分销大师");
        setText(R.id.mobile_text, !TextUtils.isEmpty(data.phone) ? data.phone : "");
        // activeStatus is a string, so the locked enum's int value is turned into a string before
        // comparing; any other value, including null, counts as enabled.
        if(TextUtils.equals(data.activeStatus, DarenBean.STATUS_TYPE.LOCKED.intValue() + "")){
			setText(R.id.status_text, "禁用中");
            statusText.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
            statusText.setSelected(false);
        }else {
			setText(R.id.status_text, "启用中");
            statusText.setTextColor(Color.parseColor("#1890FF"));
            statusText.setSelected(true);
        }
    }
}
