/*
 * Pager adapter that shows ad images from a list of URLs. It creates one ImageView per page on
 * demand, loaded through ImageLoader with a default placeholder. The adapter keeps its own list
 * whose contents are replaced by the constructor and setImageUrls. getItemPosition returns
 * POSITION_NONE, so every page is rebuilt when the data set changes.
 */
package com.alratec.module.tour.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;

import java.util.ArrayList;
import java.util.List;

public class AdImagePagerAdapter extends PagerAdapter {

	/**
	 * The constructor and setter copy the elements into this list. Later edits to the caller's
	 * list do not show up until setImageUrls is called again.
	 */
	private List<String> imageUrls = new ArrayList<>();

	private Context context;

	public AdImagePagerAdapter(Context context, List<String> imageUrls) {
		super();
		this.context = context;
		this.imageUrls.clear();
		this.imageUrls.addAll(imageUrls);
	}

	/**
	 * This method does not notify the pager; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls.clear();
		this.imageUrls.addAll(imageUrls);
	}

	@Override
	public int getCount() {

		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView child = new ImageView(context);
		// The position is taken modulo the list size, so for example page 3 of 3 URLs would load
		// index 0. With an empty list getCount is 0, so this method is not reached.
		ImageLoader.getInstance().displayUrlWithPlaceholder(context, child, imageUrls.get(position % imageUrls.size()), R.drawable.default_ad);
		container.addView(child);
		return child;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE for every object makes notifyDataSetChanged destroy and recreate
		// all pages, so new URLs appear.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
