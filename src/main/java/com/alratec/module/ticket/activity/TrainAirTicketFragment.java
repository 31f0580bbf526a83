/*
 * Drives the train-plus-air selection screen, which has two tabs: a recommended list and a
 * free-choice list. Each tab is a child fragment created from one TrainAirTicketData. onCreate
 * reads the arguments that newInstance packed. loadData then either uses the recommendation data
 * it was given or requests it through queryCheapestTrainAir, and either way setupTabs replaces the
 * child fragments and picks the starting tab. A RefreshEvent reloads immediately when the
 * recommendation tab is visible; otherwise it sets pendingRefresh, and the reload happens at the
 * next onResume or the next switch to tab 0.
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
import com.alratec.module.ticket.bean.RefreshEvent;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.ValuationTrafficData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 车+机界面Fragment
 */
public class TrainAirTicketFragment extends LazyFragment {
    /**
     * Used for the cheapest train-air query and handed to both child list fragments.
     */
    private String groupGuid;
    private TicketData ticketData;  // 已经选中的车+机票数据信息
    private TrainAirTicketData trainAirTicketData;      // 推荐组合、自由选择Fragment中数据来源
    private TrafficInfoData trafficInfo;  // 顶部头部差旅数据信息
    private MyTabLayout tabLayout;  // 列表Tab
    private List<BaseFragment> fragments = new ArrayList<>();  // 子Fragment列表
    private boolean showValuation;  // 是否展示估值单价

    private EmptyView refreshView;
    private TicketApi ticketService = new TicketApi();
    /**
     * Cleared just before the deferred reload runs in onResume or in the tab-0 selection handler,
     * so each flagged change triggers one reload.
     */
    private boolean pendingRefresh;  // 记录当前火车机票是否被更改过（true又被更改过）
    /**
     * Set only by selectTab; 0 means the recommended list and 1 means free choice, matching the
     * order of the fragments list.
     */
    private int currentTab;  // 当前选中的Tab

    /**
     * The ItemData is saved only if it is a TrainAirTicketData. Otherwise onCreate reads null for
     * it, and initTabs queries the server.
     */
    public static TrainAirTicketFragment newInstance(String groupGuid, TrafficInfoData trafficInfo, TicketData selectedTicketData, ItemData ticketData, boolean showValuation) {
        TrainAirTicketFragment fragment = new TrainAirTicketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupGuid", groupGuid);
        bundle.putSerializable("info", trafficInfo);
        bundle.putSerializable("selectedTicketData", selectedTicketData);
        // 安全校验
        if (ticketData instanceof TrainAirTicketData) {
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
        this.ticketData = (TicketData) getArguments().getSerializable("selectedTicketData");
        trainAirTicketData = (TrainAirTicketData) getArguments().getSerializable("recommendTicketData");
        showValuation = getBooleanArgument("isShowValuationTraffic");
        // Created once and reused as the empty view after each failed query; its refresh button
        // restarts loading.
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
     * Each call goes through initTabs, rebuilding the tabs from the held data or by querying when
     * none is held.
     */
    @Override
    public void loadData() {
        /*
         * 每次页面展示需要判断tickDatat元素是否和返回的机车中的机元素一致
         * 如果一致选中自由选择，反之选择热门推荐组合
         */
        initTabs();
    }

    private void initView() {
        trafficInfo = (TrafficInfoData) getArguments().getSerializable("info");
        tabLayout = (MyTabLayout) findView(R.id.air_goandreturn_tablayout);
        // Index 0 is the recommendation tab and index 1 is free choice, the same order setupTabs
        // adds fragments in.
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
                    // A failure while switching is printed, not thrown, so the refresh check that
                    // follows still runs.
                    selectTab(tab.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 只有在切换到推荐组合时 根据需要判断是否需要更新推荐组合
                if (tab.getPosition() == 0) {
                    // 如果有需要刷新，就刷新
                    if (pendingRefresh) {
                        // Reset first so that later visits to tab 0 do not reload again without a
                        // new event.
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
        //移除事件绑定
        EventBus.getDefault().unregister(this);
    }

    /*
     * 删除已添加的Fragment
     */
    private void clearFragments() {
        if (EmptyUtils.isNotEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                // Each removal is its own commitAllowingStateLoss transaction, allowed even after
                // state is saved. The list is emptied afterwards so the rebuilt fragments take
                // indexes 0 and 1.
                getChildFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
            }
            fragments.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies any change flagged while the fragment was hidden, on either tab.
        if (pendingRefresh) {
            pendingRefresh = false;
            showLoading();
            loadTicketData();
        }
    }

    // 订阅消息执行
    // 被订阅的MainThread方法都会在 主线程 中执行。
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent event) {
        // 如果当前正在展示组合 立马刷新
        if (isFragmentVisible() && currentTab == 0) {
            // Reloads only when visible on tab 0. For example, a RefreshEvent arriving while the
            // user views tab 1 only sets the flag.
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
        // Held data is used directly: the tab bar is shown or hidden by isShowTab and no request
        // is sent.
        if (trainAirTicketData != null) {
            if (trainAirTicketData.isShowTab()) {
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
     * 加载车+机中机票数据
     */
    private void loadTicketData() {
        // 查询之前先隐藏tab
        setVisibility(R.id.air_goandreturn_layout, View.GONE);
        // 加载数据
        ticketService.queryCheapestTrainAir(requestTag, groupGuid, showValuation, new RequestCallback<TrainAirTicketData>() {
            @Override
            public void onSuccess(TrainAirTicketData response) {
                onTicketDataLoaded(response);
            }

            public void onTicketDataLoaded(TrainAirTicketData data) {
                // Tab-bar visibility is applied before setupTabs, which reads it to decide the
                // starting tab.
                trainAirTicketData = data;
                if (trainAirTicketData.isShowTab()) {
                    setVisibility(R.id.air_goandreturn_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_goandreturn_layout, View.GONE);
                }
                setupTabs();
                TrainAirTicketFragment.this.hideLoading();
            }

            @Override
            public void onFailure(RequestError error) {
                // After a failure the tab bar remains hidden from the start of the query, and the
                // previous trainAirTicketData is kept.
                TrainAirTicketFragment.this.hideLoading();
                refreshView.setPrompt(error.getMessage());
                showEmptyView(refreshView);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void setupTabs() {
        // 移除旧的Fragment
        clearFragments();
        // 构建数据
        TicketData airData = new TicketData(trafficInfo, "41", "2", "1");
        // The recommended list gets a TicketData from trafficInfo with fixed codes "41", "2" and
        // "1", plus the selected ticket and the whole response.
        AirTrainRecommendListFragment trainAirListFragment = AirTrainRecommendListFragment.newInstance(groupGuid, airData,
               ticketData, trainAirTicketData, showValuation);
        fragments.add(trainAirListFragment);
        ValuationTrafficData valuationTrafficData = null;
        // The valuation data is null when no response is held.
        if (trainAirTicketData != null) {
            valuationTrafficData = trainAirTicketData.valuationTrafficData;
        }
        // The free-choice list is built with fragment type "42", the value that the starting-tab
        // check below looks for.
        TrainTicketListFragment airListFragment = TrainTicketListFragment.newInstance(groupGuid, new TicketData(trafficInfo,
                "42", "2", "1"), ticketData, valuationTrafficData, 3);
        fragments.add(airListFragment);
        // 如果已选数据来自自由选择，切换到自由选择tab，反之推荐组合
        RelativeLayout tabBarLayout = (RelativeLayout) findView(R.id.air_goandreturn_layout);
        // Tab 1 is used only when a ticket is selected, the bar is visible and fragmentType equals
        // "42". For example, a selected ticket of type "41" leads to tab 0.
        if ((ticketData != null && tabBarLayout.getVisibility() == View.VISIBLE && TextUtils.equals(ticketData.fragmentType, "42"))) {
            try {
                // An already-selected tab is shown through selectTab directly, because the
                // reselect handler is empty; any other tab is selected.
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
        // Stored before the fragment switch so that refresh checks the current tab.
        currentTab = position;
        showFragment(fragments, R.id.tabcontent, position);
    }
}
