/*
 * Binds a card whose auto-scrolling pager pages through the item's list via MobileVipAdapter. The
 * pager height is computed once per holder. The adapter, page listener and auto-scroll are rebuilt
 * on every bind of a MobileVipData item.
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

public class MobileVipHolder extends EfficientViewHolder<ItemData> {

    private final int pagerHeight;

    public MobileVipHolder(View view) {
        super(view);

        int lrPadding = 34;
        int contentWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), lrPadding);

        // The height is 0.44 of the content width, times 0.625, doubled, plus 4dp. At 1080 px and
        // density 3: content is 978, then 430.32, then 537 after truncation, plus 12 gives 549 px.
        double pagerWidth = contentWidth * 0.44;

        pagerHeight = (int) (pagerWidth * 0.625 * 2) + SizeUtils.dp2px(getContext(), 4);

    }

    @Override
    protected void updateView(Context context, ItemData dataItem) {
        if (dataItem instanceof MobileVipData) {
            MobileVipData data = (MobileVipData) dataItem;

            AutoScrollViewPager adPager = findViewByIdEfficient(R.id.viewpager);
            // Up to three pages on each side stay attached. Auto-scroll is stopped before the
            // adapter is swapped, so the old one does not keep advancing.
            adPager.setOffscreenPageLimit(3);
            adPager.getLayoutParams().height = pagerHeight;
            adPager.stopAutoScroll();

            if (EmptyUtils.isNotEmpty(data.list)) {
                MobileVipAdapter adapter = new MobileVipAdapter(getContext(), adPager, data.list);
                // A single entry disables infinite paging and, further down, auto-scroll. Longer
                // lists loop and advance on a 5000 interval.
                if (data.list.size() == 1) {
                    adapter.setInfinite(false);
                } else {
                    adapter.setInfinite(true);
                }
                adPager.setAdapter(adapter);
                adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        NBSActionInstrumentation.onPageSelectedEnter(position, this);
                        NBSActionInstrumentation.onPageSelectedExit();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }
                });
                adPager.setInterval(5000);
                adPager.setBorderAnimation(false);
                if (data.list.size() > 1) {
                    adPager.startAutoScroll();
                }
            } else {
                // A null or empty list only detaches the adapter; the pager's visibility is not
                // changed here.
                adPager.setAdapter(null);
            }
        }
    }
}
