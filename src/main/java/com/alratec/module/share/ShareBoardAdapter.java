/*
 * Binds each ShareInfo into one row of the share board layout, using its id field as the icon's
 * drawable resource and its name as the label text. The base adapter supplies the row view and the
 * findView lookup.
 */
package com.alratec.module.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseItemAdapter;
import com.alratec.module.share.model.ShareInfo;

import java.util.List;

public class ShareBoardAdapter extends BaseItemAdapter<ShareInfo> {
	public ShareBoardAdapter(Context context, List<ShareInfo> items) {
		super(context, items, R.layout.umeng_custom_board_item);
	}

	@Override
	protected void bindView(int position, View convertView, ShareInfo item) {
		ImageView iv = (ImageView)findView(convertView, R.id.platform_icon);
		TextView tv = (TextView)findView(convertView, R.id.platform_name);
		iv.setImageResource(item.id);
		tv.setText(item.name);
	}
}
