/*
 * Binds a paged grid of company logos, where each page is one inner list of companyData.list. The
 * constructor derives pager heights for one row and two rows from the screen width. updateView
 * picks one of those heights on every bind. It rebuilds the CompanyTagPagerAdapter and the
 * GroupLocation dots only when the data's refreshAd flag is set, and then clears the flag. Later
 * binds of the same data object therefore only resize the pager.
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
import com.alratec.module.framework.widget.GroupLocation;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.CompanyTagPagerAdapter;
import com.alratec.module.homepage.bean.YoulunCompanyData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class CompanyPagerHolder extends EfficientViewHolder<ItemData> {

    private int fullHeight;
    private int singleHeight;

    public CompanyPagerHolder(View itemView) {
        super(itemView);
        // The width left after 46dp is split into three columns, and each logo is 70/110 of its
        // column width. For example, on a 1080px screen at 3x density: (1080 - 138) / 3 = 314,
        // then 314 * 70 / 110 = 199px. The integer division happens in that order.
        int logoHeight = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 46)) / 3 * 70 / 110;
        // Continuing that example, fullHeight = 199 * 2 + 48 = 446px and singleHeight = 199 + 24 =
        // 223px.
        fullHeight = logoHeight * 2 + SizeUtils.dp2px(getContext(), 16);
        singleHeight = logoHeight + SizeUtils.dp2px(getContext(), 8);
    }

    @Override
    protected void updateView(Context context, ItemData data) {
        final YoulunCompanyData companyData = (YoulunCompanyData) data;
        if (data instanceof YoulunCompanyData) {
            AutoScrollViewPager viewPager = (AutoScrollViewPager) findViewByIdEfficient(R.id.viewpager);

            // Two rows when there are several pages or the single page is full
            if (companyData.list.size() > 1 ||
                    (companyData.list.size() > 0 && companyData.list.get(0).size() == 6)) {
                viewPager.getLayoutParams().height = fullHeight;
            } else {
                // One page holding fewer than 6 logos, or an empty list, falls here.
                viewPager.getLayoutParams().height = singleHeight;
            }

            // Auto scroll is stopped on every bind, and this holder does not start it again.
            viewPager.stopAutoScroll();
            viewPager.setOffscreenPageLimit(3);

            // The adapter and dots are rebuilt only when the data asks for it through refreshAd.
            if (viewPager == null || companyData.refreshAd) {
                final GroupLocation groupLocation = (GroupLocation) findViewByIdEfficient(R.id.grouplocation);
                groupLocation.setVisibility(View.VISIBLE);
                groupLocation.removeAllViews();
                // Creates one dot per page and marks the first page as selected.
                groupLocation.initPoints(companyData.list.size(), R.drawable.icon_point_black, R.drawable.icon_point_lightgray);
                groupLocation.selectPoint(0);

                if (EmptyUtils.isNotEmpty(companyData.list)) {
                    viewPager.setVisibility(View.VISIBLE);
                    CompanyTagPagerAdapter adapter = new CompanyTagPagerAdapter(getContext(), viewPager, companyData.list);
                    // A single page hides the dots and turns looping off. Two or more pages loop.
                    if (companyData.list.size() == 1) {
                        groupLocation.setVisibility(View.GONE);
                        adapter.setLooping(false);
                    } else {
                        adapter.setLooping(true);
                    }
                    viewPager.setAdapter(adapter);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The instrumentation enter and exit calls wrap the listener body.
                            NBSActionInstrumentation.onPageSelectedEnter(position, this);
                            if (groupLocation != null && EmptyUtils.isNotEmpty(companyData.list)) {
                                // The modulo keeps the dot index inside the page count. For
                                // example, position 7 with 3 pages selects dot 1.
                                groupLocation.selectPoint(position % companyData.list.size());
                            }
                            NBSActionInstrumentation.onPageSelectedExit();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                } else {
                    // With no pages, the adapter is cleared and both the pager and the dots are
                    // hidden.
                    viewPager.setAdapter(null);
                    viewPager.setVisibility(View.GONE);
                    groupLocation.setVisibility(View.GONE);
                }
                // Clearing the flag makes the next bind of this same object skip the rebuild.
                // Setting it to true again forces a rebuild.
                companyData.refreshAd = false;
            }
        }
    }
}
