/*
 * Binds a notice row for a list that holds two kinds of ItemData, a platform notice or a system
 * notice from the homepage bean package, and picks the fields by the item's runtime type. Both
 * kinds share the same title, description, time, avatar and unread-dot views. An item of any other
 * type changes nothing in the row.
 */
package com.alratec.module.message.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.message.R;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.homepage.bean.SystemNoticeBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class NoticeViewHolder extends EfficientViewHolder<ItemData> {

	public NoticeViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void updateView(Context context, ItemData item) {
		if (item instanceof PlateformNoticeBean) {
			PlateformNoticeBean platformNotice = (PlateformNoticeBean) item;
			setText(R.id.title_text,platformNotice.title);
			setText(R.id.desc_text,platformNotice.infoIntroduce);
			setText(R.id.time_text,platformNotice.createDate);
			ImageView avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
			avatarImage.setImageResource(R.drawable.msgcenter_platform_notice_img);
			// isRead is text, and only "0" or "false" counts as unread and shows the dot. "1",
			// "true", null or any other value hides the dot with GONE.
			if (TextUtils.equals("0",platformNotice.isRead) || TextUtils.equals("false",platformNotice.isRead)) { // 未读
				findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.VISIBLE);
			} else { // 已读
				findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.GONE);
			}
		} else if (item instanceof SystemNoticeBean) {
			SystemNoticeBean systemNotice = (SystemNoticeBean) item;
			setText(R.id.title_text,systemNotice.newTypeName);
			// Null or empty content becomes "" first, so the replaceAll below never runs on null.
			String noticeContent = "";
			if (!TextUtils.isEmpty(systemNotice.infoContent)) {
				noticeContent = systemNotice.infoContent;
			}
			// The regex removes every literal "{$ToB$}" token, so for example "Hi{$ToB$}there"
			// becomes "Hithere".
			noticeContent = noticeContent.replaceAll("\\{\\$ToB\\$\\}","");
			setText(R.id.desc_text,noticeContent);
			setText(R.id.time_text,systemNotice.createDate);
			ImageView avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
			avatarImage.setImageResource(R.drawable.msgcenter_sys_notice_img);
			if (TextUtils.equals("0",systemNotice.isRead) || TextUtils.equals("false",systemNotice.isRead)) { // 未读
				findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.VISIBLE);
			} else { // 已读
				findViewByIdEfficient(R.id.read_status_icon).setVisibility(View.GONE);
			}
		}

	}
}
