/*
 * Binds a SubjectBean to a row that shows a banner image and its title, with the image sized from
 * the screen width.
 */
package com.alratec.module.message.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.message.R;
import com.alratec.module.message.bean.SubjectBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SubjectViewHolder extends EfficientViewHolder<SubjectBean> {

	private final int imageWidth;

	public SubjectViewHolder(View itemView) {
		super(itemView);
		// This is computed once per holder as the screen width minus 20dp. On a 1080px screen at
		// density 3 it is 1080 - 60 = 1020px.
		imageWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20);
	}

	@Override
	protected void updateView(Context context, SubjectBean item) {
		ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
		image.getLayoutParams().width = imageWidth;
		// The height is half the width using integer division, so 1020 gives 510 and an odd 1021
		// also gives 510.
		image.getLayoutParams().height = imageWidth * 1 / 2;
		ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(),image,item.imgURL,R.drawable.default_ad_high);
		setText(R.id.title_text,item.title);

	}
}
