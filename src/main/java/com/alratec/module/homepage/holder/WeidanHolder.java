/*
 * Binds a pager of tail-order cards with page dots, and lets the list refresh it without
 * disturbing a touch in progress. On every bind, updateView forwards touches from the surrounding
 * layout to the pager, tracks whether a touch is under way, and sizes the pager. It rebuilds the
 * TailAreaAdapter only on the first bind or when refreshAd is set. refresh() then reloads the
 * whole adapter, or only its countdowns while touching is true. The adapter and touching fields
 * are shared by updateView, the touch listener and refresh.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.GroupLocation;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.TailAreaAdapter;
import com.alratec.module.homepage.bean.WeidanData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class WeidanHolder extends EfficientViewHolder<ItemData> {

    private AutoScrollViewPager viewPager;
    private TailAreaAdapter adapter;
    // true while a touch on the pager is in progress
    private boolean touching;

    private final int pagerTopOffset = SizeUtils.dp2px(getContext(), -15);
    /**
     * For example, on a 1080px screen at 3x density, itemWidth = 1080 - 60 = 1020px.
     */
    private final int itemWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20);
    private final int itemHeight;

    public WeidanHolder(View itemView) {
        super(itemView);

        // Both branches compute the same value. With the 1020px example: 1020 * 9 / 16 = 573, plus
        // 255 for 85dp, gives 828px.
        if (ScreenUtils.isPad(getContext())) {
            itemHeight = itemWidth * 9 / 16 + SizeUtils.dp2px(getContext(), 85);
        } else {
            itemHeight = itemWidth * 9 / 16 + SizeUtils.dp2px(getContext(), 85);
        }
    }

    @Override
    protected void updateView(Context context, final ItemData data) {
        if (data instanceof WeidanData) {
            final WeidanData weidanData = (WeidanData) data;

            LinearLayout layout = (LinearLayout) findViewByIdEfficient(R.id.pager_layout);
            // The pager is looked up on every bind, and both touch listeners below replace the
            // ones set on earlier binds.
            viewPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.viewpager);

            // Touches on the surrounding layout are forwarded to the pager
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Passes the event to the pager's normal dispatch and returns the pager's
                    // answer, so swipes on the area around the pager move it.
                    return viewPager.dispatchTouchEvent(event);
                }
            });

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MotionEventCompat.getActionMasked(event);
                    // Every action other than ACTION_UP marks a touch as in progress. Returning
                    // false lets the pager still handle the event itself.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touching = false;
                    } else {
                        touching = true;
                    }
                    return false;
                }
            });

            // The base height is set on every bind. When there are several cards, the rebuild
            // below adds 5dp, giving 828 + 15 = 843px at 3x.
            viewPager.getLayoutParams().height = itemHeight;
            viewPager.setPageMargin(SizeUtils.dp2px(getContext(), 10));
            viewPager.setOffscreenPageLimit(3);

            // A null adapter marks the first bind. refreshAd forces the pages and dots to be
            // rebuilt.
            if (adapter == null || weidanData.refreshAd) {
                final GroupLocation groupLocation = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
                groupLocation.setVisibility(View.VISIBLE);
                groupLocation.removeAllViews();
                // Creates one dot per card and selects the first dot.
                groupLocation.initPoints(weidanData.list.size(), R.drawable.icon_point_black, R.drawable.icon_point_lightgray);
                groupLocation.selectPoint(0);

                if (EmptyUtils.isNotEmpty(weidanData.list)) {
                    adapter = new TailAreaAdapter(getContext(), viewPager, weidanData.list);
                    // One card hides the dots and keeps the base height. Two or more cards get the
                    // extra 5dp.
                    if (weidanData.list.size() == 1) {
                        groupLocation.setVisibility(View.GONE);
                    } else {
                        viewPager.getLayoutParams().height = itemHeight + SizeUtils.dp2px(getContext(), 5);
                    }

                    viewPager.setVisibility(View.VISIBLE);
                    viewPager.setAdapter(adapter);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            NBSActionInstrumentation.onPageSelectedEnter(position, this);
                            if (groupLocation != null && EmptyUtils.isNotEmpty(weidanData.list)) {
                                // The modulo maps the pager position onto the card count. For
                                // example, position 4 with 3 cards selects dot 1.
                                groupLocation.selectPoint(position % weidanData.list.size());
                            }
                            NBSActionInstrumentation.onPageSelectedExit();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    // The interval is set here, but this holder never starts auto scroll.
                    viewPager.setInterval(5000);
                    viewPager.setBorderAnimation(false);
                } else {
                    // An empty list clears the adapter and hides both the pager and the dots.
                    groupLocation.setVisibility(View.GONE);
                    viewPager.setAdapter(null);
                    viewPager.setVisibility(View.GONE);
                }

                // Clearing the flag stops later binds of the same data from rebuilding.
                weidanData.refreshAd = false;
            }
        }
    }

    // While the user touches the pager only the countdowns are refreshed
    public void refresh(WeidanData data) {
        // refresh() does nothing until a bind has created an adapter.
        if (adapter != null) {
            if (!touching) {
                // notifyDataSetChanged reloads every page. refreshCountDowns is the narrower
                // update used while a touch is in progress.
                adapter.notifyDataSetChanged();
            } else {
                adapter.refreshCountDowns();
            }
        }
    }
}
