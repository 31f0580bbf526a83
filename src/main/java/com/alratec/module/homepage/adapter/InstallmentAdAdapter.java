/*
 * Supplies pages of a looping advertisement banner in which each InstallmentAdBean gives one
 * image. Depending on subType, a tap either opens the bean's linkUrl or opens a tour detail route
 * built from its lineGuid. With setInfinite(true) the count becomes Integer.MAX_VALUE and getView
 * wraps the page position onto the list by modulo. Each view is inflated once, with its holder
 * kept as the view tag.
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
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.InstallmentAdBean;

import java.util.List;

public class InstallmentAdAdapter extends BaseLoopAdapter {

    public int position;

    private final AutoScrollViewPager viewPager;
    private boolean infinite;
    /**
     * Height in pixels given to the ad image when a page view is created.
     */
    private final int imageHeight;
    private List<InstallmentAdBean> items;
    private Context context;

    public InstallmentAdAdapter(Context context, AutoScrollViewPager viewPager, List<InstallmentAdBean> items, int imageHeight) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        this.infinite = false;
        this.imageHeight = imageHeight;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : items.size();
    }

    private int toRealPosition(int position) {
        return infinite ? position % items.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        InstallmentAdHolder holder;
        if (view == null) {
            holder = new InstallmentAdHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_installment_ad_item, container, false);
            holder.image = (ImageView) view.findViewById(R.id.ad_image);
            // Applied only on fresh inflation; a reused view already carries this height.
            holder.image.getLayoutParams().height = imageHeight;
            view.setTag(holder);
        } else {
            holder = (InstallmentAdHolder) view.getTag();
        }

        // The list must be non-empty because its size is the divisor; for example, page 4 over 3
        // ads shows index 1.
        if(items.size()>position%items.size()) {
            final InstallmentAdBean bean = items.get(position % items.size());
            // Rebinding the listener each time keeps a recycled page from opening the previous ad.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // subType "1" opens linkUrl when it is non-empty, and "2" opens the detail
                    // route with lineGuid appended as id. Any other subType does nothing on tap.
                    if (TextUtils.equals(bean.subType, "1")) {
                        if (!TextUtils.isEmpty(bean.linkUrl)) {
                            NativeRouter.open(bean.linkUrl, context);
                        }
                    } else if (TextUtils.equals(bean.subType, "2")) {
                        NativeRouter.open("native://tour/?act=detail&id=" + bean.lineGuid, context);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // adImgFileName is passed as the image source, with default_ad_high shown until it
            // loads.
            ImageLoader.getInstance().displayUrlWithPlaceholder(context, holder.image, bean.adImgFileName, R.drawable.default_ad_high);
        }

        return view;
    }


    public boolean getInfinite() {
        return infinite;
    }

    public InstallmentAdAdapter setInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public class InstallmentAdHolder {
        ImageView image;
    }
}
