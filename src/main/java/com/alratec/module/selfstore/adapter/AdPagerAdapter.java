/*
 * Supplies banner pages for an AutoScrollViewPager from a list of drawable resource ids. getCount
 * reports the list size, or Integer.MAX_VALUE once looping is switched on through setLooping, so
 * the pager can keep scrolling forward while positions wrap by modulo. getView recycles item views
 * through AdViewHolder. It binds an image and a click target only when the list holds exactly two
 * entries.
 */
package com.alratec.module.selfstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.selfstore.R;

import java.util.HashMap;
import java.util.List;

public class AdPagerAdapter extends BaseLoopAdapter {

	private Context context;
	private final AutoScrollViewPager viewPager;
	private List<Integer> images;
	private boolean looping;

	public class AdViewHolder {
		ImageView imageView;
	}

	/**
	 * Fixed pixel height given to the image when its view is first inflated; recycled views keep
	 * the height they already have.
	 */
	private final int imageHeight;

	public AdPagerAdapter(Context context, AutoScrollViewPager viewPager,
			List<Integer> images, int imageHeight) {
		this.context = context;
		this.viewPager = viewPager;
		this.images = images;
		this.looping = false;
		this.imageHeight = imageHeight;
	}

	@Override
	public int getCount() {
		return looping ? Integer.MAX_VALUE : images.size();
	}

	/**
	 * Maps a virtual pager position back to a list index. For example, position 7 with three
	 * images gives 7 % 3 = 1; without looping the position already is the index.
	 */
	private int getRealPosition(int position) {
		return looping ? position % images.size() : position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		AdViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new AdViewHolder();
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.store_home_ad_item_layout, parent, false);
			holder.imageView = (ImageView) view.findViewById(R.id.ad_image);
			holder.imageView.getLayoutParams().height = imageHeight;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (AdViewHolder) view.getTag();
		}
		final int count = images.size();
		// Only the two built-in banners are bound, each opening its own web page
		if (images.size() == 2) {
			if (images.size() > (position % count)) {
				Integer image = images.get(position % count);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						// Rapid repeated taps are ignored, and the exit hook still runs on this
						// early return so the enter and exit tracing calls stay paired.
						if (CommonUtils.isDoubleClick()) {
							NBSActionInstrumentation.onClickEventExit();
							return;
						}
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("act", "html5");
						if (position % count == 0) {
							params.put("url", AppConstants.shareBaseUrl + "zyxy/fqa.html");
						} else if (position % count == 1) {
							params.put("url", "https://www.mi.com");
						}
						// The page address and the html5 act travel as a query string on the
						// native web route.
						NativeRouter.open("native://web/?" + CommonUtils.buildQueryString(params), context);
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				ImageLoader.getInstance().displayResource(context, holder.imageView, image);
			}
		}
		return view;
	}

	public boolean isLooping() {
		return looping;
	}

	/**
	 * Returns this so the call can be chained straight onto the constructor.
	 */
	public AdPagerAdapter setLooping(boolean looping) {
		this.looping = looping;
		return this;
	}
}
