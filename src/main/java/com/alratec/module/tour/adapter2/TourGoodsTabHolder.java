/*
 * Binds the sticky tab strip of the tour goods detail page. Tabs are built from a titles array:
 * three entries, or four when the host reports additions. Each tab gets an inflated custom view,
 * and its tab view gets a click listener. A tap scrolls the host to that section and selects the
 * matching tab on the host's own TabLayout, with its tabSelectLocked flag set around the select
 * call.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.bean.TourGoodsTabBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class TourGoodsTabHolder extends EfficientViewHolder<TourGoodsTabBean> {
    /**
     * Reassigned on every bind, and read later by the pager adapter and by createTabView, so it
     * must be set before the tabs are built.
     */
    private TabLayout tabLayout;
    private String[] tabTitles = new String[]{"行程介绍", "产品特色", "费用说明"};

    public TourGoodsTabHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, TourGoodsTabBean bean) {
        // With additions, a title is inserted at index 1 and later tabs shift by one: the fee tab
        // moves from index 2 to 3. INVISIBLE keeps the addition_line's space, while GONE removes
        // it.
        if(((TourGoodsDetailActivity) getContext()).hasAdditions){
            tabTitles = new String[]{"行程介绍", "附加项目", "产品特色", "费用说明"};
            setVisibility(R.id.addition_line, View.INVISIBLE);
        }else{
            tabTitles = new String[]{"行程介绍", "产品特色", "费用说明"};
            setVisibility(R.id.addition_line, View.GONE);
        }
        tabLayout = (TabLayout) findViewByIdEfficient(R.id.tablayout);
        // The adapter only supplies the tab count and titles from tabTitles. It is not attached to
        // a ViewPager here.
        tabLayout.setTabsFromPagerAdapter(new android.support.v4.app.FragmentPagerAdapter(((TourGoodsDetailActivity) getContext()).getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                // No fragment is ever needed, because this adapter is used only to build tabs.
                return null;
            }
        });
        // Custom views are replaced on each bind, with one inflated per tab index.
        for(int i = 0; i < tabLayout.getTabCount(); i ++){                                                         // 添加tabs
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(i));                                        // 添加自定义view tab
            if (tab.getCustomView() != null) {
                // The custom view's parent is the tab's own view. Tagging it with the index lets
                // the shared listener know which tab was tapped.
                View tabView = (View) tab.getCustomView().getParent();
                tabView.setTag(i);
                tabView.setOnClickListener(tabClickListener);
            }
        }
        // selectTab must be a valid index for the current count: 0 to 2 without additions, 0 to 3
        // with them.
        tabLayout.getTabAt(bean.selectTab).select(); // 设置当前选中的tab
    }

    /**
     * The listener acts on the host activity rather than on this holder's TabLayout. It scrolls
     * first, then selects the same index on the host's tabLayout.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {                                          // 给tab添加Click事件
        @Override
        public void onClick(View v) {
            // The tag holds the index set in updateView, and it is unboxed to an int.
            int position = (int) v.getTag();                                            // 把目标tab滚动到顶部
            ((TourGoodsDetailActivity) getContext()).scrollToTab(position);
            ((TourGoodsDetailActivity) getContext()).tabSelectLocked = true;                                  // 选中tab期间置位标记
            ((TourGoodsDetailActivity) getContext()).tabLayout.getTabAt(position).select();                                // 把当前TabLayout中对应的tab选中
            ((TourGoodsDetailActivity) getContext()).tabSelectLocked = false;
        }
    };

    /**
     * The view is inflated with no parent, and its text is taken from tabTitles at the given
     * index.
     */
    private View createTabView(int tabIndex) {                                          // 加载自定义的TabLayout样式
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.tour_goods_custom_tab2, null);
        TextView textView = (TextView) tab.findViewById(R.id.tab_title);
        textView.setText(tabTitles[tabIndex]);
        return tab;
    }
}
