/*
 * Feeds the looping ad poster carousel. Each page inflates tour_ad_item, reuses a holder kept in
 * the view tag, and passes the item's item_name to ImageLoader as the image address, with a
 * placeholder. When looping is switched on through setLooping, getCount reports Integer.MAX_VALUE
 * and getView folds each page number back onto the list with a modulo, so the pager can keep
 * scrolling forward. Image sizes come back through an ImageLoader callback, which sets the image
 * to screen width and a 42:75 height and, for the first list item, also resizes the
 * AutoScrollViewPager to match.
 */
package com.alratec.module.tour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.tour.R;

import java.util.List;

// 广告海报的适配器,用于广告海报的轮播
public class AdPagerAdapter extends BaseLoopAdapter {

    public int currentPosition;
    private Context context;
    private final AutoScrollViewPager viewPager;
    private List<ItemData> items;
    private boolean looping;
    /**
     * Read once in the constructor; every height computed below derives from it.
     */
    private final int screenWidth;

    public AdPagerAdapter(Context context, AutoScrollViewPager viewPager, List<ItemData> items) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        this.looping = false;
        screenWidth= ScreenUtils.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        // With looping on, the page count is effectively endless. With it off, the count is
        // exactly the list size, so an empty list gives zero pages.
        return looping ? Integer.MAX_VALUE : items.size();
    }

    private int getRealPosition(int position) {
        return looping ? position % items.size() : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;
        if (convertView == null) {
            holder = new AdViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tour_ad_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title= (TextView) convertView.findViewById(R.id.title_text);

            convertView.setTag(holder);
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }

        final int count=items.size();
        // The modulo maps a virtual page onto a list slot: with 3 items, page 7 shows item 7 % 3 =
        // 1.
        if (items.size() > position % count) {
            ItemData item = items.get(position % count);

            // The height is set before the image arrives so the page keeps its shape meanwhile; on
            // a 1080-pixel-wide screen, 1080*42/75 gives 604 after integer division.
            holder.image.getLayoutParams().height=screenWidth*42/75;
            final AdViewHolder finalHolder = holder;
            ImageLoader.getInstance().displayUrlWithPlaceholderAndSizeCallback(context,holder.image, item.item_name, R.drawable.default_ad_high, new ImageLoader.SizeCallback() {
                @Override
                public void onSize(int width, int height) {
                    if(width>0&&height>0){
                        finalHolder.image.getLayoutParams().width=screenWidth;
                        finalHolder.image.getLayoutParams().height=screenWidth*42/75;
                        // Only pages showing the first list item resize the pager itself, and only
                        // when a viewPager was supplied.
                        if (position % count == 0 && viewPager != null) {
                            viewPager.getLayoutParams().height=screenWidth*42/75;
                        }
                    }
                }
            });
        }
        return convertView;
    }

    public class AdViewHolder {
        ImageView image;
        TextView title;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * Returns the adapter so the call can be chained onto construction; getCount follows this
     * flag.
     */
    public AdPagerAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }
}
