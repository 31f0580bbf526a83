/*
 * Supplies pages of a looping image carousel with one advertisement image per page; tapping a page
 * opens its bean's appurl through the native router. After setInfinite(true), getCount reports
 * Integer.MAX_VALUE and getView folds each page position back onto the list with a modulo, so the
 * same beans repeat without end. Each page view is inflated once, its holder is stored as the view
 * tag, and the view is rebound from that holder when reused.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.DestinationAdBean;
import com.alratec.module.line.price.UrlBuilder;

import java.util.List;

public class DestinationAdapter2 extends BaseLoopAdapter {

    public int position;

    private final AutoScrollViewPager viewPager;
    private boolean infinite;
    /**
     * Pixel height given to each ad image when its page view is first inflated; a reused view
     * keeps the height it already has.
     */
    private final int imageHeight;
    private List<DestinationAdBean> items;
    private Context context;

    public DestinationAdapter2(Context context, AutoScrollViewPager viewPager, List<DestinationAdBean> items, int imageHeight) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        this.infinite = false;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getCount() {
        // Infinite mode lets the pager scroll without end, but the list itself is not enlarged, so
        // getView must wrap every position back into range.
        return infinite ? Integer.MAX_VALUE : items.size();
    }

    private int toRealPosition(int position) {
        return infinite ? position % items.size() : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        DestinationHolder holder;
        if (view == null) {
            holder = new DestinationHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_installment_ad_item, container, false);
            holder.image = (ImageView) view.findViewById(R.id.ad_image);
            holder.image.getLayoutParams().height = imageHeight;
            view.setTag(holder);
        } else {
            holder = (DestinationHolder) view.getTag();
        }
        // The list must hold at least one bean here, because its size is the modulo divisor. For
        // example, position 7 with 3 beans maps to index 1, and the check passes for any
        // non-negative position.
        if(items.size()>position%items.size()) {
            final DestinationAdBean bean = items.get(position % items.size());
            // The listener is replaced on every bind, so a recycled view opens the bean it now
            // shows rather than the one it held before.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Rapid repeat taps are dropped by CommonUtils.isDoubleClick; the
                    // instrumentation exit call below still runs either way.
                    if (!CommonUtils.isDoubleClick()) {
                        // Link type "1" passes appurl through UrlBuilder.buildDeviceUrl before
                        // opening it; every other type opens appurl unchanged. An empty appurl
                        // opens nothing in both branches.
                        if (TextUtils.equals(bean.linkType, "1")) {
                            if (!TextUtils.isEmpty(bean.appurl)) {
                                NativeRouter.open(
                                        UrlBuilder.buildDeviceUrl(bean.appurl, "", "5"),
                                        context);
                            }
                        } else {
                            if (!TextUtils.isEmpty(bean.appurl)) {
                                NativeRouter.open(bean.appurl, context);
                            }
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Shows default_ad_high until headImg has loaded.
            ImageLoader.getInstance().displayUrlWithPlaceholder(context, holder.image, bean.headImg, R.drawable.default_ad_high);
        }


        return view;
    }

    public boolean getInfinite() {
        return infinite;
    }

    public DestinationAdapter2 setInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public class DestinationHolder {
        ImageView image;
    }
}
