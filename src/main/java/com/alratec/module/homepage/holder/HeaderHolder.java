/*
 * Binds the home page header: a search entry, a large auto-scrolling ad carousel with white dots,
 * and a smaller second carousel with black dots beneath it. Each bind reads a HeaderModulesData
 * and rebuilds both adapters from its specialList and list. It then resets the dots to the first
 * page and resizes the pagers and their spacer views according to whether ads exist. Page-change
 * listeners fold the adapter position back onto list indexes so the dots track the visible ad.
 * Clicks on the search views and a scan button go through onClick, which opens native routes via
 * NativeRouter.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.GroupLocation;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.HeaderAdapter;
import com.alratec.module.homepage.adapter.HomeSpecialAdAdapter;
import com.alratec.module.homepage.bean.HeaderModulesData;

@NBSInstrumented
public class HeaderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> implements View.OnClickListener {

    /**
     * Fixed height in pixels of the second carousel, 70dp converted once per holder.
     */
    private final int viewPagerHeight;
    /**
     * Height of the top carousel: the screen width scaled by 470/750 with integer division, so a
     * 1080 px wide screen gives 1080 * 470 / 750 = 676 px.
     */
    private final int topPagerHeight;
    private final int statusBarHeight;

    public HeaderHolder(View root) {
        super(root);
        viewPagerHeight = SizeUtils.dp2px(getContext(), 70);
        topPagerHeight = ScreenUtils.getScreenWidth(getContext()) * 470 / 750;
        statusBarHeight = BarUtils.getStatusBarHeight(getContext());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void updateView(Context context, final ItemData data) {
        // Listeners are reattached on every bind; the holder itself handles these clicks in
        // onClick.
        findViewByIdEfficient(R.id.search_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.search_btn).setOnClickListener(this);

        final GroupLocation topLocation = (GroupLocation) findViewByIdEfficient(R.id.topic_grouplocation);

        // Any other ItemData type leaves the views as they were, apart from the search listeners
        // set above.
        if (data instanceof HeaderModulesData) {
            final HeaderModulesData headerData = (HeaderModulesData) data;

            /** 设置广告位置 */
            AutoScrollViewPager pager = (AutoScrollViewPager) findViewByIdEfficient(R.id.topic_viewpager);
            // Stopped before the adapter is replaced, so a recycled holder does not keep scrolling
            // pages of the previous data; it is restarted below only when there is more than one
            // ad.
            pager.stopAutoScroll();
            View pagerView = findViewByIdEfficient(R.id.topic_viewpager_bottom_view);
            ViewGroup.LayoutParams lp = pager.getLayoutParams();
            lp.height = topPagerHeight;

            // Dots only make sense with two or more ads; a single ad or an empty list hides the
            // indicator.
            if (EmptyUtils.isNotEmpty(headerData.specialList) && headerData.specialList.size() > 1) {
                topLocation.setVisibility(View.VISIBLE);
                topLocation.removeAllViews();
                topLocation.initPoints(headerData.specialList.size(), R.drawable.icon_point_white, R
                        .drawable.icon_point_lightgray);
                topLocation.selectPoint(0); // 恢复默认位置
            }
            else {
                topLocation.setVisibility(View.GONE);
            }

            if (EmptyUtils.isNotEmpty(headerData.specialList)) {
                HomeSpecialAdAdapter adapter = new HomeSpecialAdAdapter(getContext(), pager, headerData.specialList,
                                                                        topPagerHeight);
                // A single ad does not wrap around, so it cannot be swiped past itself; with more
                // ads the adapter loops.
                if (headerData.specialList.size() == 1) {
                    adapter.setInfinite(false);
                }
                else
                    adapter.setInfinite(true);
                pager.setAdapter(adapter);

                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                    }


                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {
                    }


                    @Override
                    public void onPageSelected(int position)
                    {
                        if (topLocation != null && EmptyUtils.isNotEmpty(headerData.specialList) && headerData
                                .specialList.size() > 1) {
                            // With the looping adapter the position can exceed the list size, so
                            // it is reduced modulo the count: with 3 ads, position 7 selects dot
                            // 1.
                            topLocation.selectPoint(position % headerData.specialList.size());
                        }
                    }
                });

                // Auto-scroll advances every 5000 ms.
                pager.setInterval(5000);
                pager.setBorderAnimation(false);//去除最后一页到第一页的动画
                if (headerData.specialList.size() > 1)
                    pager.startAutoScroll();
                // With ads present, the spacer below the top carousel is 36dp tall.
                lp = pagerView.getLayoutParams();
                lp.height = SizeUtils.dp2px(getContext(), 36);

                pager.setVisibility(View.VISIBLE);
            }
            else {
                topLocation.setVisibility(View.GONE);
                pager.setAdapter(null);
                pager.setVisibility(View.GONE);
                // Without ads the carousel is hidden and the spacer instead reserves room for the
                // title bar plus 72dp. From Lollipop on, it also adds the status bar height.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    lp = pagerView.getLayoutParams();
                    lp.height = BarUtils.getStatusBarHeight(getContext()) + getContext().getResources().getDimensionPixelOffset(R
                            .dimen.titleview_height) + SizeUtils.dp2px(getContext(), 72);
                } else {
                    lp = pagerView.getLayoutParams();
                    lp.height = getContext().getResources().getDimensionPixelOffset(R.dimen.titleview_height) + SizeUtils
                            .dp2px(getContext(), 72);
                }
            }

            /** 设置广告位置 */
            AutoScrollViewPager viewPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.viewpager);
            lp = viewPager.getLayoutParams();
            // The second carousel keeps a fixed 70dp height regardless of content.
            lp.height = viewPagerHeight;

            final GroupLocation location = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
            if (EmptyUtils.isNotEmpty(headerData.list) && headerData.list.size() > 1) {
                location.setVisibility(View.VISIBLE);
                location.removeAllViews();
                location.initPoints(headerData.list.size(), R.drawable.icon_point_black, R.drawable
                        .icon_point_lightgray);
                location.selectPoint(0); // 恢复默认位置

                // The bottom view under the second carousel shows only together with its dots,
                // that is with at least two items.
                setVisibility(R.id.viewpager_bottom_view, View.VISIBLE);
            }
            else {
                location.setVisibility(View.GONE);

                setVisibility(R.id.viewpager_bottom_view, View.GONE);
            }

            if (EmptyUtils.isNotEmpty(headerData.list)) {
                HeaderAdapter adapter = new HeaderAdapter(getContext(), viewPager, headerData.list);
                viewPager.setAdapter(adapter);

                // No interval or auto-scroll is set for this pager; the listener only keeps its
                // dots in step, using the same modulo mapping as the top carousel.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (location != null && EmptyUtils.isNotEmpty(headerData.list) && headerData.list.size() > 1) {
                            location.selectPoint(position % headerData.list.size());
                        }
                    }
                });
            }
            else {
                // Clearing the adapter drops pages from a previously bound item when the new list
                // is empty.
                location.setVisibility(View.GONE);
                viewPager.setAdapter(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 防止双击
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        // The scan route opens only for an authorized login state; otherwise the tap does nothing.
        if (v.getId() == R.id.qrcode_btn) // 扫码
        {
            if (isAuthorized()) {
                NativeRouter.open("native://qrcode?act=index", getContext());
            }
        }
        else if (v.getId() == R.id.search_btn || v.getId() == R.id.search_layout) // 搜索
        {
            // Both the search button and the surrounding search layout lead to the same search
            // route.
            NativeRouter.open("native://tour/?act=search", getContext());
        }
    }

    /**
     * True only when the session login state equals UserSession.LOGIN_STATE_2; TextUtils.equals
     * returns false when exactly one side is null.
     */
    private boolean isAuthorized()
    {
        if (TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
