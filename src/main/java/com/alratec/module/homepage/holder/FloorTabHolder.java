/*
 * Binds a two-level filter floor: a MyTabLayout of categories from list1 and, under it, a
 * horizontal RecyclerView of the selected category's tags held in list2. Choosing a tab refills
 * list2 with that category's tags, selects the first one and asks DestinationHomeActivity to
 * reload lines for its guid. Tapping a tag marks only that tag selected and reloads lines for its
 * guid. A delayed check shows an arrow button when the tab strip is wider than the screen, and the
 * arrow steps to the next tab. The host context must be DestinationHomeActivity.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.activity.DestinationHomeActivity;
import com.alratec.module.homepage.bean.DestinationCateBean;
import com.alratec.module.homepage.bean.DestinationHomeFloorData;
import com.alratec.module.homepage.bean.DestinationTagBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class FloorTabHolder extends EfficientViewHolder<ItemData> {

    private EfficientRecyclerAdapter adapter;
    /**
     * Created on the first bind only; a non-null value is what stops later binds from rebuilding
     * the tabs, listeners and tag list.
     */
    private EfficientRecyclerAdapter tagAdapter;

    public FloorTabHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final ItemData item) {
        // The cast assumes this holder is only bound to DestinationHomeFloorData.
        final DestinationHomeFloorData floorData = (DestinationHomeFloorData) item;
        final MyTabLayout tabLayout = findViewByIdEfficient(R.id.floor_1);
        final RecyclerView floorRecyclerView = findViewByIdEfficient(R.id.floor_2);
        final ImageView moreTabImage = (ImageView) findViewByIdEfficient(R.id.more_tab_image);
        // Unlike the setup below, the arrow listener is set again on every bind.
        moreTabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!CommonUtils.isDoubleClick()) {
                    int curIndex = tabLayout.getSelectedTabPosition();
                    int tabCount = tabLayout.getTabCount();
                    // Moves one tab right only when there is a next tab. With 5 tabs and index 3
                    // selected, tab 4 is picked; with index 4 selected, nothing happens.
                    if(tabCount > curIndex + 1) {
                        tabLayout.getTabAt(curIndex + 1).select();
                    }
                }
            }
        });

            // The setup below runs once per holder instance; later binds keep the tabs, tags and
            // listeners from the first item.
            if (tagAdapter == null) {
                // The adapter is built over floorData.list2, the list that tab selection clears
                // and refills in place.
                tagAdapter = new EfficientRecyclerAdapter(R.layout.home_destination_floor2_item, DestinationTagHolder.class, floorData.list2);
                floorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                floorRecyclerView.setAdapter(tagAdapter);
                tagAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<DestinationTagBean>() {
                    @Override
                    public void onItemClick(EfficientAdapter<DestinationTagBean> holder, View view, DestinationTagBean uiBean, int position) {
                        selectTag(holder, view, uiBean, position);
                    }

                    public void selectTag(EfficientAdapter<DestinationTagBean> holder, View view, DestinationTagBean uiBean, int position) {
                        if(CommonUtils.isDoubleClick())
                            return;

                        // Single selection: only the tapped position gets select true, so at most
                        // one tag in list2 is selected.
                        for(int i = 0; i < floorData.list2.size(); i++) {
                            if(i == position) {
                                floorData.list2.get(i).select=  true;
                            } else {
                                floorData.list2.get(i).select=  false;
                            }
                        }
                        tagAdapter.notifyDataSetChanged();
                        ((DestinationHomeActivity) getContext()).reloadLines(true, true, uiBean.guid);
                    }
                });
                // Tab titles are the names in list1 in order, so tab position i maps to
                // list1.get(i) in the selection listener.
                String[] items = new String[floorData.list1.size()];
                for (int i = 0; i < floorData.list1.size(); i++) {
                    items[i] = floorData.list1.get(i).name;
                }
                tabLayout.setAdapter(items);
                // Show the arrow when the tabs are wider than the screen
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // measure(0, 0) passes UNSPECIFIED specs, so the first child reports its
                        // full width instead of the clipped width. The check runs 200 ms after the
                        // tabs are set. Any exception, such as a missing child, is printed and
                        // leaves the layout as it was.
                        try {
                            View child = tabLayout.getChildAt(0);
                            child.measure(0, 0);
                            if(child.getMeasuredWidth() > ScreenUtils.getScreenWidth(getContext())) {
                                // When the tabs are wider than the screen, the arrow is shown and
                                // the tab strip gives up 36 dp on its right for it. Otherwise the
                                // arrow is hidden and the margin is cleared.
                                moreTabImage.setVisibility(View.VISIBLE);
                                ((RelativeLayout.LayoutParams)tabLayout.getLayoutParams()).rightMargin = SizeUtils.dp2px(getContext(), 36);
                            } else {
                                moreTabImage.setVisibility(View.GONE);
                                ((RelativeLayout.LayoutParams)tabLayout.getLayoutParams()).rightMargin = 0;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 200);
                tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
                    @Override
                    public void onTabSelected(MyTabLayout.Tab tab) {
                        // list2 is emptied first, so a category with null or empty tags leaves an
                        // empty tag row.
                        floorData.list2.clear();
                        DestinationCateBean bean = floorData.list1.get(tab.getPosition());
                        if(bean != null && bean.tags != null) {
                            // The new category's first tag is marked selected and the rest are
                            // cleared, which matches the reload below that uses list2.get(0).
                            // Example: a tab with tags A, B and C gives list2 = A (selected), B, C
                            // and reloads lines for A's guid. A tab with no tags shows no tags and
                            // triggers no reload.
                            for(int i = 0; i < bean.tags.size(); i++) {
                                if(i == 0) {
                                    bean.tags.get(i).select=  true;
                                } else {
                                    bean.tags.get(i).select=  false;
                                }
                            }
                            if(EmptyUtils.isNotEmpty(bean.tags)) {
                                floorData.list2.addAll(bean.tags);
                            }
                        }
                        tagAdapter.notifyDataSetChanged();
                        // Scrolls back to the start only when there are tags.
                        if(floorData.list2.size() > 0) {
                            floorRecyclerView.scrollToPosition(0);
                        }

                        if(EmptyUtils.isNotEmpty(floorData.list2)) {
                            if(floorData.list2.get(0) != null) {
                                ((DestinationHomeActivity) getContext()).reloadLines(true, true,  floorData.list2.get(0).guid);
                            }
                        }
                    }

                    @Override
                    public void onTabUnselected(MyTabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(MyTabLayout.Tab tab) {

                    }
                });
            }
    }

}
