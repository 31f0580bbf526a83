/*
 * Shows the MobileVipData list in an auto-scrolling pager whose height is derived from the screen
 * width. The height is computed once per holder in the constructor. Each bind re-initialises the
 * pager, attaches a fresh MobileVipAdapter, and starts auto-scroll only when there is more than
 * one page.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.MobileVipAdapter;
import com.alratec.module.homepage.bean.MobileVipData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class MobileVipViewHolder extends EfficientViewHolder<ItemData> {

    private final int viewPagerHeight;

    public MobileVipViewHolder(View itemView) {
        super(itemView);
        // Example: a 1080px screen at density 3 gives 1080 - 102 = 978, then (int)(978 * 0.44 *
        // 0.625 * 2) = 537, plus 12px = 549px.
        double usableWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 34);
        viewPagerHeight = (int) (usableWidth * 0.44 * 0.625 * 2) + SizeUtils.dp2px(getContext(), 4);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        if (itemData instanceof MobileVipData) {
            final MobileVipData mobileVipData = (MobileVipData) itemData;

            AutoScrollViewPager viewPager = findViewByIdEfficient(R.id.viewpager);
            viewPager.setOffscreenPageLimit(1);

            viewPager.getLayoutParams().height = viewPagerHeight;
            viewPager.init();

            // With a null or empty list, no adapter is set and auto-scroll is not started.
            if (EmptyUtils.isNotEmpty(mobileVipData.list)) {
                MobileVipAdapter mobileVipAdapter = new MobileVipAdapter(getContext(), viewPager, mobileVipData.list);
                // A single page gets no infinite loop and, further down, no auto-scroll, so it
                // stays still.
                if (mobileVipData.list.size() == 1) {
                    mobileVipAdapter.setInfiniteLoop(false);
                } else {
                    mobileVipAdapter.setInfiniteLoop(true);
                }

                viewPager.setAdapter(mobileVipAdapter);
                // The listener only forwards page selections to the instrumentation hooks; the
                // scroll callbacks are left empty.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int index) {
                        NBSActionInstrumentation.onPageSelectedEnter(index, this);
                        NBSActionInstrumentation.onPageSelectedExit();
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                // The interval is in milliseconds, so 5 * 1000 means five seconds between pages.
                viewPager.setInterval(5 * 1000);
                viewPager.setBorderAnimation(false);
                if (mobileVipData.list.size() > 1) {
                    viewPager.startAutoScroll();
                }
            }

        }
    }
}
