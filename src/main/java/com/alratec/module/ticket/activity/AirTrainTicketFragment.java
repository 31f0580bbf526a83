/*
 * Drives the air-plus-train selection screen, which has two tabs: a recommended-combination list
 * and a free-choice list. Each tab is a child fragment rebuilt from one AirTrainTicketData.
 * onCreate reads the arguments that newInstance packed. loadData then either uses the
 * recommendation data it was given or fetches it through queryCheapestAirTrain, and both paths end
 * in setupTabs, which replaces the child fragments and picks the starting tab. A RefreshEvent
 * reloads at once when the recommendation tab is visible; otherwise it sets pendingRefresh, and
 * the reload waits for the next onResume or the next switch to tab 0.
 */
package com.alratec.module.ticket.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.RefreshEvent;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.ticket.bean.ValuationTrafficData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 机+车界面Fragment
 */
public class AirTrainTicketFragment extends LazyFragment {
    /**
     * Sent both to the cheapest air-train query and to each child list fragment.
     */
    private String groupGuid;
    private TicketData ticketData;  // 已经选中的机票数据信息
    private AirTrainTicketData airTrainTicketData;  // 推荐组合、自由选择Fragment中数据来源
    private TrafficInfoData trafficInfo;  // 顶部头部差旅数据信息
    private MyTabLayout tabLayout;
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();  // 子Fragment列表
    private boolean showValuation;  // 是否展示估值单价

    private EmptyView refreshView;
    private TicketApi ticketService = new TicketApi();
    /**
     * Cleared just before the deferred reload in onResume or in the tab-0 selection handler, so
     * one flagged change causes one reload.
     */
    private boolean pendingRefresh;  // 记录当前机票是否被更改过（true又被更改过）
    /**
     * Written only by selectTab; 0 is the recommendation tab and 1 is free choice, the same order
     * in which setupTabs adds the fragments.
     */
    private int currentTab;  // 当前选中的Tab 默认选择推荐组合

    /**
     * The ItemData is stored only when it is an AirTrainTicketData. Otherwise the
     * "recommendTicketData" key is absent, onCreate reads null, and initTabs falls back to a
     * network query.
     */
    public static AirTrainTicketFragment newInstance(String groupGuid, TrafficInfoData trafficInfo, TicketData selectedTicketData, ItemData ticketData, boolean showValuation) {
        AirTrainTicketFragment fragment = new AirTrainTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupGuid", groupGuid);
        bundle.putSerializable("info", trafficInfo);
        bundle.putSerializable("selectedTicketData", selectedTicketData);
        // 安全校验
        if (ticketData instanceof AirTrainTicketData) {
            bundle.putSerializable("recommendTicketData", ticketData);
        }
        bundle.putBoolean("isShowValuationTraffic", showValuation);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_select_viewpager_fragment);
        groupGuid = getStringArgument("groupGuid");
        ticketData = (TicketData) getArguments().getSerializable("selectedTicketData");
        airTrainTicketData = (AirTrainTicketData) getArguments().getSerializable("recommendTicketData");
        showValuation = getBooleanArgument("isShowValuationTraffic");
        // Built once and reused as the empty view on every failed query; its refresh button shows
        // loading and repeats the query.
        refreshView = new EmptyView(getContext());
        refreshView.setOnRefreshClickListener(this::onRefreshClick);
        // init view
        initView();
        // 订阅消息
        EventBus.getDefault().register(this);
    }

    private void onRefreshClick(View v) {
        showLoading();
        // 刷新数据
        loadTicketData();
    }

    /**
     * Calls initTabs each time, so the tabs are rebuilt from the held data if there is any, or
     * from a fresh query if there is none.
     */
    @Override
    public void loadData() {
        /*
         * 每次页面展示需要判断tickDatat元素是否和返回的机车中的机元素一致，如果一致选中自由选择，反之选择热门推荐组合
         */
        initTabs();
    }

    private void initView() {
        trafficInfo = (TrafficInfoData) getArguments().getSerializable("info");
        tabLayout = (MyTabLayout) findView(R.id.air_goandreturn_tablayout);
        // Title order fixes the positions used throughout: index 0 pairs with the recommendation
        // fragment and index 1 with the free-choice fragment.
        String[] tabTitles = new String[]{"推荐组合", "自由选择"};
        tabLayout.setAdapter(tabTitles);
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                try {
                    // Exceptions from switching are caught and printed, so the pending-refresh
                    // check below still runs.
                    selectTab(tab.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 只有在切换到推荐组合时 根据需要判断是否需要更新推荐组合
                if (tab.getPosition() == 0) {
                    // 如果有需要刷新，就刷新
                    if (pendingRefresh) {
                        // The flag is reset before loading, so leaving tab 0 and returning does
                        // not reload again unless a new event arrives.
                        pendingRefresh = false;
                        showLoading();
                        loadTicketData();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /*
     * 删除已添加的Fragment
     */
    private void clearFragments() {
        // Each child is removed in its own commitAllowingStateLoss transaction, which still goes
        // through after state is saved. Clearing the list afterwards lets setupTabs rebuild
        // indexes 0 and 1 from scratch.
        if (EmptyUtils.isNotEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                getChildFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
            }
            fragments.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches up on changes flagged while the fragment was not visible, whichever tab is
        // current.
        if (pendingRefresh) {
            pendingRefresh = false;
            showLoading();
            loadTicketData();
        }
    }

    // 订阅消息执行
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent refreshEvent) {
        // 如果当前正在展示组合 立马刷新
        if (isFragmentVisible() && currentTab == 0) {
            // Reloads now only when visible and on tab 0. For example, if the fragment is visible
            // on tab 1, the flag is set instead and the reload happens on switching to tab 0 or on
            // the next onResume.
            showLoading();
            loadTicketData();
        } else {
            // 标识已经被修改过
            pendingRefresh = true;
        }
    }

    /**
     * 初始化推荐组合和自由选择tab
     */
    private void initTabs() {
        // With data already held, tab-bar visibility follows isShowTab and no request is made.
        if (airTrainTicketData != null) {
            if (airTrainTicketData.isShowTab()) {
                setVisibility(R.id.air_goandreturn_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.air_goandreturn_layout, View.GONE);
            }
            setupTabs();
        } else {
            showLoading();
            // 查询机票数据
            loadTicketData();
        }
    }

    /**
     * 加载机+车中车票数据
     */
    private void loadTicketData() {
        // 查询之前先隐藏tab
        setVisibility(R.id.air_goandreturn_layout, View.GONE);
        // 加载数据
        ticketService.queryCheapestAirTrain(requestTag, groupGuid, showValuation, new RequestCallback<AirTrainTicketData>() {

            @Override
            public void onSuccess(AirTrainTicketData response) {
                onTicketDataLoaded(response);
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the tab bar stays hidden, because the query hid it first, and
                // airTrainTicketData keeps its previous value.
                AirTrainTicketFragment.this.hideLoading();
                refreshView.setPrompt(error.getMessage());
                showEmptyView(refreshView);
            }

            @Override
            public void onFinish() {
            }

            // Visibility must be set before setupTabs, because setupTabs reads the tab bar's
            // visibility to choose the starting tab.
            public void onTicketDataLoaded(AirTrainTicketData data) {
                airTrainTicketData = data;
                if (airTrainTicketData.isShowTab()) {
                    setVisibility(R.id.air_goandreturn_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_goandreturn_layout, View.GONE);
                }
                setupTabs();
                AirTrainTicketFragment.this.hideLoading();
            }
        });
    }

    private void setupTabs() {
        // 移除旧的Fragment
        clearFragments();
        // 构建数据
        TicketData trainData = new TicketData(trafficInfo, "31", "1", "2");
        // The recommendation list receives a TicketData built from trafficInfo with fixed codes
        // "31", "1" and "2", plus the selected ticket and the whole response.
        AirTicketRecommendCombiningListFragment airTrainListFragment = AirTicketRecommendCombiningListFragment.newInstance(groupGuid, trainData,
                ticketData, airTrainTicketData, showValuation);
        fragments.add(airTrainListFragment);
        ValuationTrafficData valuationTrafficData = null;
        // Valuation data is passed on as null when no response is held.
        if (airTrainTicketData != null) {
            valuationTrafficData = airTrainTicketData.valuationTrafficData;
        }
        // The free-choice list is created with fragment type "32", the same value the tab choice
        // below compares against.
        AirTicketListFragment trainListFragment = AirTicketListFragment.newInstance(groupGuid, new TicketData(trafficInfo,
                "32", "1", "2"), ticketData, valuationTrafficData, 2);
        fragments.add(trainListFragment);
        // 如果已选数据来自自由选择，切换到自由选择tab，反之推荐组合
        RelativeLayout tabBarLayout = (RelativeLayout) findView(R.id.air_goandreturn_layout);
        // Tab 1 is chosen only when a ticket is selected, the tab bar is visible and the ticket's
        // fragmentType is "32". For example, a ticket of type "31", or a hidden bar, leads to tab
        // 0.
        if ((ticketData != null && tabBarLayout.getVisibility() == View.VISIBLE && TextUtils.equals(ticketData.fragmentType, "32"))) {
            try {
                // If the tab is already selected, selectTab is called directly, because the
                // listener's reselect handler does nothing and the new fragments would not be
                // shown; otherwise the tab is selected.
                if (tabLayout.getTabLayout().getTabAt(1).isSelected()) {
                    selectTab(1);
                } else {
                    tabLayout.getTabLayout().getTabAt(1).select();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (tabLayout.getTabLayout().getTabAt(0).isSelected()) {
                    selectTab(0);
                } else {
                    tabLayout.getTabLayout().getTabAt(0).select();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选中TAB
     */
    private void selectTab(int position) {
        // Updated before showing, so refresh sees the tab the user is on.
        currentTab = position;
        showFragment(fragments, R.id.tabcontent, position);
    }


}
