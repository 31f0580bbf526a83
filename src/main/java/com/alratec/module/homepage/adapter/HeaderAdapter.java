/*
 * Supplies carousel pages of shortcut icons: each HeaderModulesBean becomes one page whose
 * TagFlowLayout lays out the bean's mobileModules. Each tile shows a name, an icon and an optional
 * corner image, and opens the module's appUrl when tapped. Tile width is a fifth of the screen
 * width less 10dp; it is computed once in the constructor and used both for each tile and for the
 * flow layout's total width. As in the other loop adapters, setInfinite(true) makes getCount
 * endless, getView wraps positions with a modulo, and getItemPosition forces pages to be rebuilt
 * when the data changes.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.HeaderModulesBean;
import com.alratec.module.homepage.bean.SubMobileModule;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class HeaderAdapter extends BaseLoopAdapter {

    private final AutoScrollViewPager viewPager;
    private final int itemWidth;
    private boolean infinite;
    private boolean narrow;
    private List<HeaderModulesBean> items;
    private Context context;

    public HeaderAdapter(Context context, AutoScrollViewPager viewPager, List<HeaderModulesBean> items) {
        this.context = context;
        this.viewPager = viewPager;
        this.items = items;
        this.infinite = false;
        this.narrow = ScreenUtils.getScreenWidth(context) < 640;
        // Example: a 1080 px screen at density 3 gives (1080 - 30) / 5 = 210 px per tile. Integer
        // division can drop up to 4 px, so five tiles can be slightly narrower than the space
        // available.
        this.itemWidth = (ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(context, 10)) / 5;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        HeaderHolder holder;
        if (view == null) {
            holder = new HeaderHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.home_header_product_viewpager_item, container, false);
            holder.tagLayout = (TagFlowLayout) view.findViewById(R.id.product_layout);
            view.setTag(holder);
        } else {
            holder = (HeaderHolder) view.getTag();
        }
        // Requires a non-empty list, since its size is the divisor; for example, page 12 over 5
        // beans binds index 2.
        if (items.size()>position%items.size()) {
            final HeaderModulesBean bean = items.get(position % items.size());
            if (EmptyUtils.isNotEmpty(bean.mobileModules)) {
                //自定义宽度
                holder.tagLayout.getLayoutParams().width = itemWidth * 5;
                // A new TagAdapter is attached on every bind, so a recycled page always shows the
                // current bean's modules.
                holder.tagLayout.setAdapter(new TagAdapter<SubMobileModule>(bean.mobileModules) {

                    @Override
                    public View getView(FlowLayout parent, int position, SubMobileModule itemBean) {
                        // Each tile is inflated without a parent, and its inner layout's width is
                        // then set to itemWidth to match the flow layout width set above.
                        View view = LayoutInflater.from(context).inflate(R.layout.home_product_item, null);
                        TextView titleText = (TextView) view.findViewById(R.id.title_text);
                        titleText.setText(itemBean.moduleName);
                        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
                        layout.getLayoutParams().width = itemWidth;
                        ImageView iconImage = (ImageView) view.findViewById(R.id.icon_image);
                        ImageView tagImage = (ImageView) view.findViewById(R.id.tag_image);
                        ImageLoader.getInstance().displayUrlWithPlaceholder(context, iconImage, itemBean.modulelImage, R.drawable.home_icon_product);
                        // A placeholder id of 0 is passed for the corner image, whereas the icon
                        // gets home_icon_product.
                        ImageLoader.getInstance().displayUrlWithPlaceholder(context, tagImage, itemBean.subscriptImage, 0);
                        return view;
                    }
                });
                holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // Here position is the tapped tile's index within mobileModules, not the
                        // page position, so it reads the module under the finger.
                        NativeRouter.open(bean.mobileModules.get(position).appUrl, context);
                        return false;
                    }
                });
                holder.tagLayout.setVisibility(View.VISIBLE);
            } else {
                // A bean with no modules hides its whole tile area.
                holder.tagLayout.setVisibility(View.GONE);
            }

        }

        return view;
    }

    public HeaderAdapter setInfinite(boolean infinite) {
        this.infinite = infinite;
        return this;
    }

    public class HeaderHolder {
        TagFlowLayout tagLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting POSITION_NONE for every page makes a data-set change discard and re-create all
        // pages, so new module lists replace the ones already shown.
        return BaseLoopAdapter.POSITION_NONE;
    }
}
