/*
 * Shows round-trip air ticket choices as tabs: a recommended combination, a group plan tab only
 * when the traffic info reports group equality, and a free-selection list. When the lazy load
 * runs, it uses a recommendation passed in the arguments, or fetches one through TicketApi. It
 * then rebuilds the child fragments and opens the tab that matches the previously selected ticket.
 * EventBus refresh events reload the recommendation at once only when the fragment is visible on
 * tab 0. Otherwise pendingRefresh defers the reload to onResume or to the next selection of tab 0.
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
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.RefreshEvent;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.ticket.bean.ValuationTrafficData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AirTicketSelectFragment extends LazyFragment {

    /**
     * Child fragments in tab order. The tab position is passed straight to showFragment as the
     * index, so this list must line up with tabTitles. updateFragments empties and refills it.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private EmptyView refreshView;
    /**
     * Set once in initTabs and read again by updateFragments. It decides both the number of tabs
     * (three or two) and how fragmentType codes map to tab indexes, so the two places must agree.
     */
    private boolean groupEquals = false;
    //标题
    private String[] tabTitles;

    private String groupGuid;
    private TrafficInfoData trafficInfo;
    private TicketData selectedTicket;

    private MyTabLayout tabLayout;

    /**
     * Either supplied through the arguments or replaced by the server response in
     * loadRecommendTicket. A null value makes setupView fetch it.
     */
    private AirTicketRoundData recommendTicket;

    private boolean showValuationTraffic;

    private TicketApi ticketService = new TicketApi();

    //当前选中的tab Index
    private int currentTab;

    //不可见时收到刷新事件，待下次可见时刷新
    private boolean pendingRefresh;

    /**
     * Only an AirTicketRoundData recommendation is stored. Any other ItemData is dropped, so
     * onCreate reads null and setupView loads the recommendation from the server instead.
     */
    public static AirTicketSelectFragment newInstance(String groupGuid,TrafficInfoData trafficInfo, TicketData selectedTicket, ItemData recommendTicket,boolean showValuationTraffic) {
        AirTicketSelectFragment fragment = new AirTicketSelectFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid",groupGuid);
        args.putSerializable("info", trafficInfo);
        args.putSerializable("selectedTicketData", selectedTicket);
        if (recommendTicket instanceof AirTicketRoundData) {
            args.putSerializable("recommendTicketData", recommendTicket);
        }
        args.putBoolean("isShowValuationTraffic",showValuationTraffic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_select_viewpager_fragment);

        groupGuid = getStringArgument("groupGuid");
        selectedTicket = (TicketData) getArguments().getSerializable("selectedTicketData");
        // Null when newInstance skipped the recommendation; casting null succeeds.
        recommendTicket = (AirTicketRoundData) getArguments().getSerializable("recommendTicketData");
        showValuationTraffic = getBooleanArgument("isShowValuationTraffic");


        // One EmptyView is reused for every load failure, and its refresh button triggers a fresh
        // recommendation request.
        refreshView = new EmptyView(getContext());
        refreshView.setOnRefreshClickListener(this::onRefreshClick);

        // initTabs has to run before any data load. It builds the tab titles and the listener
        // that updateFragments relies on when it selects a tab.
        initTabs();

        // The fragment stays registered until onDestroy, so events can arrive while it is hidden;
        // refresh handles that with pendingRefresh.
        EventBus.getDefault().register(this);
    }

    private void onRefreshClick(View view) {
        showLoading();
        loadRecommendTicket();
    }

    private void initTabs() {

        // A null traffic info leaves groupEquals false, which gives the two-tab layout.
        trafficInfo = (TrafficInfoData) getArguments().getSerializable("info");

        if (trafficInfo != null) {
            groupEquals = trafficInfo.isGroupEquals();
        }

        tabLayout = (MyTabLayout) findView(R.id.air_goandreturn_tablayout);
        if (groupEquals) {
            tabTitles = new String[]{"推荐组合", "团票计划位", "自由选择"};
        } else {
            tabTitles = new String[]{"推荐组合", "自由选择"};
        }
        tabLayout.setAdapter(tabTitles);

        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // A failure while switching fragments is printed and swallowed, so the
                // pending-refresh check below still runs.
                try {
                    selectTab(tab.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A refresh deferred while another tab was showing is carried out once the user
                // comes back to the recommend tab.
                if (tab.getPosition() == 0 && pendingRefresh) {
                    pendingRefresh = false;
                    showLoading();
                    loadRecommendTicket();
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

    private void selectTab(int position) {
        // refresh reads currentTab to decide whether to reload now or defer.
        currentTab = position;
        showFragment(fragments, R.id.tabcontent, position);
    }


    @Override
    public void loadData() {
        setupView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each removal is committed in its own transaction that allows state loss, so it also works
     * after state has been saved. Clearing the list afterwards restarts indexes at 0 for the
     * rebuild.
     */
    private void clearFragments() {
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
        // Consumes a refresh that arrived while the fragment was not visible.
        if (pendingRefresh) {
            pendingRefresh = false;
            showLoading();
            loadRecommendTicket();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent message) {
        if (isFragmentVisible() && currentTab == 0) {
            showLoading();
            loadRecommendTicket();
        } else {
            pendingRefresh = true;
        }
    }

    private void setupView() {
        //有传入的推荐票则直接展示，否则请求推荐数据
        if (recommendTicket != null) {
            //仅有绑定票且有库存时隐藏切换栏
            if (recommendTicket.isBoundTicketHaveStock() && recommendTicket.isOnlyBound()) {
                setVisibility(R.id.air_goandreturn_layout, View.GONE);
            } else if (recommendTicket.isValuationTraffic()) {

                if (recommendTicket.isShowTab()) {
                    setVisibility(R.id.air_goandreturn_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_goandreturn_layout, View.GONE);
                }

            }
            updateFragments();
        } else {
            showLoading();
            loadRecommendTicket();
        }
    }

    private void loadRecommendTicket() {
        // requestTag comes from the base class. onFinish does nothing, so the loading indicator is
        // hidden separately in each outcome.
        ticketService.queryCheapestRoundTripAir(requestTag,groupGuid, showValuationTraffic, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                onDataLoaded((AirTicketRoundData) response);
            }

            @Override
            public void onFailure(RequestError error) {
                hideLoading();
                // The server message becomes the prompt, and the user retries through
                // onRefreshClick.
                refreshView.setPrompt(error.getMessage());
                showEmptyView(refreshView);
            }

            public void onDataLoaded(AirTicketRoundData data) {
                // The response replaces any recommendation passed in the arguments, so the
                // passed-in data is not used again after a refresh.
                recommendTicket = data;
                //标记为推荐数据
                recommendTicket.recommend = "1";

                //仅有绑定票且有库存时隐藏切换栏
                if (data.isBoundTicketHaveStock() && data.isOnlyBound()) {
                    setVisibility(R.id.air_goandreturn_layout, View.GONE);
                } else if (recommendTicket.isValuationTraffic()) {

                    if (recommendTicket.isShowTab()) {
                        setVisibility(R.id.air_goandreturn_layout, View.VISIBLE);
                    } else {
                        setVisibility(R.id.air_goandreturn_layout, View.GONE);
                    }

                }

                hideLoading();
                // Visibility is set before updateFragments because it reads the tab bar's
                // visibility to choose the tab.
                updateFragments();

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Rebuilds the fragments in the same order as tabTitles, then selects a tab. It is called only
     * after initTabs has set up tabLayout and groupEquals.
     */
    private void updateFragments() {
        clearFragments();

        AirTicketRecommendCombiningFragment recommendFragment = AirTicketRecommendCombiningFragment.newInstance(groupGuid,new TicketData(trafficInfo, "11", "1", "1"), selectedTicket, recommendTicket,showValuationTraffic);

        fragments.add(recommendFragment);

        ValuationTrafficData valuationTrafficData = null;

        // Valuation data is shared by the plan and list fragments; it is null when there is no
        // recommendation.
        if (recommendTicket != null) {
            valuationTrafficData = recommendTicket.valuationTrafficData;
        }

        if (groupEquals) {

            RoundCombiningFragment roundFragment = RoundCombiningFragment.newInstance(groupGuid,new TicketData(trafficInfo, "12", "1", "1"), selectedTicket, valuationTrafficData);
            fragments.add(roundFragment);
        }

        AirTicketListFragment listFragment = AirTicketListFragment.newInstance(groupGuid,new TicketData(trafficInfo, "13", "1", "1"), selectedTicket,valuationTrafficData,0);

        fragments.add(listFragment);

        RelativeLayout tabBarLayout = (RelativeLayout) findView(R.id.air_goandreturn_layout);

        // Falls back to tab 0 when no ticket was chosen, or when the tab bar is hidden and the
        // user could not switch tabs. If the tab is already selected, select() would not lead to
        // onTabSelected (onTabReselected is empty), so selectTab is called directly.
        if (selectedTicket == null || tabBarLayout.getVisibility() != View.VISIBLE) {
            try {
                if (tabLayout.getTabLayout().getTabAt(0).isSelected()) {
                    selectTab(0);
                } else {
                    tabLayout.getTabLayout().getTabAt(0).select();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // With three tabs, fragmentType "12" opens tab 1, "13" opens tab 2, and anything else
        // opens tab 0. With two tabs, "13" opens tab 1 and anything else opens tab 0.
        if (groupEquals) {
            if (TextUtils.equals(selectedTicket.fragmentType, "12")) {
                try {
                    if (tabLayout.getTabLayout().getTabAt(1).isSelected()) {
                        selectTab(1);
                    } else {
                        tabLayout.getTabLayout().getTabAt(1).select();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(selectedTicket.fragmentType, "13")) {
                try {
                    if (tabLayout.getTabLayout().getTabAt(2).isSelected()) {
                        selectTab(2);
                    } else {
                        tabLayout.getTabLayout().getTabAt(2).select();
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
        } else {
            if (TextUtils.equals(selectedTicket.fragmentType, "13")) {
                try {
                    if (tabLayout.getTabLayout().getTabAt(1).isSelected()) {
                        selectTab(1);
                    } else {
                        tabLayout.getTabLayout().getTabAt(1).select();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (tabLayout.getTabLayout().getTabAt(0).isSelected()) {
                    selectTab(0);
                } else {
                    tabLayout.getTabLayout().getTabAt(0).select();
                }
            }
        }
    }
}
