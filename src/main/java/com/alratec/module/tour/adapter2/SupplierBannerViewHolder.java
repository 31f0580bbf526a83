/*
 * Shows a supplier banner carousel. The bound data's bannerList feeds a SupplierBannerAdapter in
 * an AutoScrollViewPager, and a GroupLocation row of dots tracks the current page. Two heights are
 * computed once per holder from the screen width, and bannerType picks which one sizes both the
 * pager and the adapter. Each bind stops auto-scroll, rebuilds the dots and the adapter, and
 * restarts scrolling only when there is more than one banner.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.GroupLocation;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter.SupplierBannerAdapter;
import com.alratec.module.tour.bean.SupplierStoreBannerData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * 供应商详情Banner ViewHolder
 */
public class SupplierBannerViewHolder extends EfficientViewHolder<ItemData> {

    private AutoScrollViewPager bannerPager;

    private GroupLocation bannerIndicator;

    private int bannerRatioHeight;
    private int bannerFixedHeight;


    public SupplierBannerViewHolder(View itemView) {
        super(itemView);
        // Height for bannerType "1" is the screen width less 30dp, scaled by 128/348. Multiplying
        // before dividing keeps integer precision: a 1080px width at density 3 gives
        // (1080-90)*128/348 = 364.
        bannerRatioHeight = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30))
                * 128 / 348;
        // Height for every other bannerType is one sixth of the same usable width, e.g. 990/6 =
        // 165px.
        bannerFixedHeight = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30)) / 6;

    }

    @Override
    protected void updateView(Context context, ItemData data) {

        // The adapter must pair this holder with SupplierStoreBannerData, otherwise this cast
        // throws ClassCastException.
        final SupplierStoreBannerData bannerData = (SupplierStoreBannerData) data;
        bannerPager = findViewByIdEfficient(R.id.viewpager);
        bannerIndicator = findViewByIdEfficient(R.id.grouplocation);

        bannerPager = findViewByIdEfficient(R.id.viewpager);
        // Stopping first keeps a recycled holder from scrolling on while it is rebound, and a
        // single banner never gets restarted below.
        bannerPager.stopAutoScroll();

        // A null or empty bannerList leaves the pager, the dots and any earlier adapter as they
        // were.
        if (EmptyUtils.isNotEmpty(bannerData.bannerList)) {
            if(TextUtils.equals("1", bannerData.bannerType)) {
                bannerPager.getLayoutParams().height = bannerRatioHeight;
            } else {
                bannerPager.getLayoutParams().height = bannerFixedHeight;
                ((ViewGroup.MarginLayoutParams)bannerPager.getLayoutParams()).topMargin =
                        SizeUtils.dp2px(getContext(), 10);
            }

            bannerPager.setOffscreenPageLimit(1);

            bannerIndicator.setVisibility(View.VISIBLE);
            // Clearing the old dot views before initPoints keeps the dot count equal to the
            // current list size on a reused holder.
            bannerIndicator.removeAllViews();
            bannerIndicator.initPoints(bannerData.bannerList.size(),
                    R.drawable.icon_point_white, R.drawable.icon_point_lightgray);
            bannerIndicator.selectPoint(0);
            SupplierBannerAdapter bannerAdapter = new SupplierBannerAdapter(getContext(), bannerData.shopGuid,
                    bannerData.bannerType, bannerPager,
                    bannerData.bannerList,
                    TextUtils.equals("1", bannerData.bannerType) ? bannerRatioHeight : bannerFixedHeight);
            // With exactly one banner, the dots are hidden and looping is turned off; with more
            // than one, looping is turned on.
            if (bannerData.bannerList.size() == 1) {
                bannerIndicator.setVisibility(View.GONE);
                bannerAdapter.setLooping(false);
            }else {
                bannerAdapter.setLooping(true);
            }
            bannerPager.setAdapter(bannerAdapter);

            // 监听事件
            bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    if (bannerIndicator != null && EmptyUtils.isNotEmpty(bannerData.bannerList)) {
                        // The modulo maps any page position onto a dot index from 0 to size-1,
                        // e.g. position 7 with 3 banners selects dot 1.
                        bannerIndicator.selectPoint(position % bannerData.bannerList.size());
                    }
                    NBSActionInstrumentation.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            bannerPager.setInterval(5000);
            //设置是否提供边界回弹效果
            bannerPager.setBorderAnimation(false);

            //滚动图片
            if (bannerData.bannerList.size() > 1) {
                bannerPager.startAutoScroll();//开始自动轮播
            }
        }
    }
}
