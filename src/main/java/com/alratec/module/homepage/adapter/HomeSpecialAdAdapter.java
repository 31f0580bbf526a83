/*
 * Supplies the pages of an image banner from a list of SpecialBean. Each page is an inflated image
 * whose height is forced to the height given at construction, loaded from the bean's imgURL with a
 * default placeholder. A tap is ignored when it is a double click or the bean has no url;
 * otherwise it opens a route built from the url and then a statistics route carrying the bean's
 * guid. setInfinite switches the count between the list size and Integer.MAX_VALUE so the pager
 * can keep scrolling.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.SpecialBean;
import com.alratec.module.line.price.UrlBuilder;

import java.util.List;

public class HomeSpecialAdAdapter extends BaseLoopAdapter {

    private final AutoScrollViewPager viewPager;
    private Context context;
    private List<SpecialBean> items;
    private boolean infinite;
    private final int imageHeight;
    public int selectedPosition;

    public HomeSpecialAdAdapter(Context context, AutoScrollViewPager viewPager, List<SpecialBean> items, int imageHeight) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        infinite = false;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getCount() {
        // In infinite mode the count is Integer.MAX_VALUE, and getView folds each position back
        // into the list by modulo.
        return infinite ? Integer.MAX_VALUE : items.size();
    }

    private int toRealPosition(int position) {
        return infinite ? position % items.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        AdViewHolder holder;
        // A new view gets its holder stored as the tag and its image height fixed once; a recycled
        // view reuses both.
        if (view == null) {
            holder = new AdViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_installment_ad_item, container, false);
            holder.image = (ImageView) view.findViewById(R.id.ad_image);
            holder.image.getLayoutParams().height = imageHeight;
            view.setTag(holder);
        } else {
            holder = (AdViewHolder) view.getTag();
        }
        // Wraps any pager position into the list, so position 7 with 3 items shows item 1.
        final int realPosition = position % items.size();
        if (items.size() > realPosition) {
            final SpecialBean special = items.get(realPosition);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Opens the target page first, then the statistics route, both through
                    // NativeRouter with the adapter's context.
                    if (!CommonUtils.isDoubleClick() && EmptyUtils.isNotEmpty(special.url)) {
                        String deviceUrl = UrlBuilder.buildDeviceUrl(special.url, "", "3");
                        NativeRouter.open(deviceUrl, context);
                        String trackingUrl = "native://statistics/?act=addMsgInfoLog&msgGuid=" + special.guid;
                        NativeRouter.open(trackingUrl, context);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ImageLoader.getInstance().displayUrlWithPlaceholder(context, holder.image, special.imgURL, R.drawable.default_ad_high);
        }
        return view;
    }

    public boolean isInfinite() {
        return infinite;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public HomeSpecialAdAdapter setInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public class AdViewHolder {
        ImageView image;
    }

}
