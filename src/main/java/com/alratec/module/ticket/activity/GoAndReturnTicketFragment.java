/*
 * Shows a two-tab round-trip ticket screen: tab 0 holds the recommended combination and tab 1
 * holds a train list for free choice. The recommendation comes from the arguments or is fetched
 * through TicketApi, and setupFragments then rebuilds both child fragments and picks a tab. A
 * RefreshEvent on the EventBus reloads the recommendation at once when the fragment is visible and
 * on tab 0. Otherwise it sets pendingRefresh, which is used up by onResume or by a later selection
 * of tab 0. Registration in onCreate is paired with unregistration in onDestroy.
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
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.ValuationTrafficData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 往返
 */

public class GoAndReturnTicketFragment extends LazyFragment {


    /**
     * Tab bar with two fixed titles; tab positions 0 and 1 are used directly as indexes into
     * fragments.
     */
    private MyTabLayout tabLayout;

    /**
     * Ticket the user already chose, handed to both children; a fragmentType of "22" makes
     * setupFragments open tab 1.
     */
    private TicketData selectedTicket;
    /**
     * Recommendation result, null until it comes from the arguments or from loadRecommendTicket;
     * its isShowTab flag decides whether the tab layout is visible.
     */
    private TrainTicketRoundData recommendTicket;

    /**
     * Child fragments in tab order: index 0 is the recommendation and index 1 the train list;
     * setupFragments clears and refills the list each time.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private EmptyView refreshView;
    private String groupGuid;

    private TicketApi ticketRepository = new TicketApi();
    private boolean showValuation;
    private TrafficInfoData trafficInfo;
    /**
     * Set when a refresh event arrives while the fragment is hidden or not on tab 0; cleared
     * before the reload so a deferred refresh runs only once.
     */
    private boolean pendingRefresh;
    /**
     * Last index given to selectTab; refresh reads it to decide whether to reload now or later.
     */
    private int currentTab;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ticket_select_viewpager_fragment);
        groupGuid = getStringArgument("groupGuid");
        selectedTicket = (TicketData) getArguments().getSerializable("selectedTicketData");
        // recommendTicketData is present only when newInstance got a TrainTicketRoundData, so
        // recommendTicket may be null here and is then fetched on first load.
        recommendTicket = (TrainTicketRoundData) getArguments().getSerializable("recommendTicketData");
        showValuation = getBooleanArgument("isShowValuationTraffic");
        refreshView = new EmptyView(getContext());
        // Retry from the error view shows loading and fetches the recommendation again.
        refreshView.setOnRefreshClickListener(v -> {
            onRefreshClick(v);
        });
        initTabs();
        EventBus.getDefault().register(this);
    }

    private void onRefreshClick(View v) {
        showLoading();
        loadRecommendTicket();
    }

    private void initTabs() {
        trafficInfo = (TrafficInfoData) getArguments().getSerializable("info");
        tabLayout = (MyTabLayout) findView(R.id.air_goandreturn_tablayout);
        String[] title = new String[]{"推荐组合", "自由选择"};
        tabLayout.setAdapter(title);
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {

            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // Any exception while switching the child is printed and swallowed, so the
                // pending-refresh check below still runs.
                try {
                    selectTab(tab.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Coming back to tab 0 runs a refresh that refresh() deferred while another tab
                // was showing.
                if (tab.getPosition() == 0) {
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        showLoading();
                        loadRecommendTicket();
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

    /**
     * Uses a preloaded recommendation when there is one, otherwise fetches it; both paths end in
     * setupFragments.
     */
    private void applyRecommendState() {
        if (recommendTicket != null) {
            if (recommendTicket.isShowTab()) {
                setVisibility(R.id.air_goandreturn_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.air_goandreturn_layout, View.GONE);
            }
            setupFragments();
        } else {
            showLoading();
            loadRecommendTicket();
        }
    }

    private void loadRecommendTicket() {
        // The layout stays hidden until a response arrives; on failure it stays hidden and the
        // error view is shown with a retry.
        setVisibility(R.id.air_goandreturn_layout, View.GONE);
        ticketRepository.queryCheapestRoundTripTrain(requestTag, groupGuid, showValuation, new RequestCallback() {

            @Override
            public void onSuccess(Object response) {
                onRecommendLoaded((TrainTicketRoundData) response);
            }

            // Stores the result so that later setupFragments calls pass it to the children.
            public void onRecommendLoaded(TrainTicketRoundData data) {
                recommendTicket = data;
                if (recommendTicket.isShowTab()) {
                    setVisibility(R.id.air_goandreturn_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.air_goandreturn_layout, View.GONE);
                }
                setupFragments();
                hideLoading();
            }

            @Override
            public void onFailure(RequestError requestError) {
                hideLoading();
                refreshView.setPrompt(requestError.getMessage());
                showEmptyView(refreshView);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Removes the old children before building the new pair, so repeated loads don't stack
     * fragments. If the target tab is already selected, selectTab is called directly; otherwise
     * select() is used and the change reaches selectTab through onTabSelected.
     */
    private void setupFragments() {
        clearFragments();
        RecommendCombiningFragment recommendCombiningFragment = RecommendCombiningFragment.newInstance(groupGuid, new TicketData(trafficInfo, "21", "2", "2"),
                selectedTicket, recommendTicket, showValuation);
        fragments.add(recommendCombiningFragment);

        ValuationTrafficData valuationTrafficData = null;
        // With no recommendation the list fragment gets null valuation data.
        if (recommendTicket != null) {
            valuationTrafficData = recommendTicket.valuationTrafficData;
        }
        TrainTicketListFragment trainTicketListFragment = TrainTicketListFragment.newInstance(groupGuid, new TicketData(trafficInfo, "22", "2", "2"),
                selectedTicket, valuationTrafficData, 1);
        fragments.add(trainTicketListFragment);

        RelativeLayout relativeLayout = (RelativeLayout) findView(R.id.air_goandreturn_layout);
        // Tab 1 opens only when all three conditions hold. Example: fragmentType "22" with a
        // visible layout opens tab 1, but if isShowTab was false the layout is GONE and tab 0
        // opens even for "22".
        if ((selectedTicket != null) && relativeLayout.getVisibility() == View.VISIBLE && TextUtils.equals(selectedTicket.fragmentType, "22")) {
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

    private void selectTab(int index) {
        currentTab = index;
        showFragment(fragments, R.id.tabcontent, index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void clearFragments() {
        if (EmptyUtils.isNotEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                // Each removal is its own transaction; commitAllowingStateLoss keeps the commit
                // from throwing after the host state is saved.
                getChildFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
            }
            fragments.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh deferred while the fragment was hidden runs here, whichever tab is showing.
        if (pendingRefresh) {
            pendingRefresh = false;
            showLoading();
            loadRecommendTicket();
        }
    }

    // 不可见或不在推荐页时，等再次显示时再刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(RefreshEvent dialogEvent) {
        if (isFragmentVisible()) {
            if (currentTab == 0) {
                showLoading();
                loadRecommendTicket();
            } else {
                pendingRefresh = true;
            }
        } else {
            pendingRefresh = true;
        }
    }


    public static GoAndReturnTicketFragment newInstance(String groupGuid, TrafficInfoData trafficInfoData, TicketData selectedTicketData, ItemData data, boolean showValuation) {
        GoAndReturnTicketFragment fragment = new GoAndReturnTicketFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid", groupGuid);
        args.putSerializable("info", trafficInfoData);
        args.putSerializable("selectedTicketData", selectedTicketData);
        // Other ItemData types are left out, so the fragment fetches the recommendation itself.
        if (data instanceof TrainTicketRoundData) {
            args.putSerializable("recommendTicketData", data);
        }
        args.putBoolean("isShowValuationTraffic", showValuation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void loadData() {
        // Entry point of loading: reuses or fetches the recommendation and then builds the tabs.
        applyRecommendState();
    }
}
