/*
 * Lets the user choose a long-distance travel combination (air round trip, train round trip, air
 * out and train back, or train out and air back). A tab strip picks the combination and a matching
 * fragment is shown in the content area. Trip data comes from a preselected ticket or an intent
 * extra, or else it is loaded over the network before the four fragments are built. A click on the
 * title slides the tab strip in or out by animating its top margin. The process-wide RefreshTimer
 * is configured and reset on create and stopped on destroy.
 */
package com.alratec.module.ticket.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.ticket.tools.RefreshTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 大交通（飞机/火车）选择页
 */
@NBSInstrumented
public class BuyBigTrafficActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;
    /**
     * Shows the entry of titleNames that matches the selected tab position.
     */
    private TextView titleText; // selected 交通方式
    private TabLayout tabLayout;
    /**
     * Tab labels, indexed by tab position; their order must match titleNames and the order in
     * which fragments are added.
     */
    private final String[] tabNames = new String[]{
            "飞机往返",
            "火车往返",
            "飞机+火车",
            "火车+飞机"
    };
    /**
     * Longer titles shown in titleText, using the same indices as tabNames.
     */
    private final String[] titleNames = new String[]{
            "飞机往返",
            "火车往返",
            "飞机去火车返",
            "火车去飞机返"
    };
    /**
     * One fragment per tab, in tab order: air select, go-and-return, air+train, train+air. It
     * stays empty until trafficInfo is known, either at creation or after loadTrafficInfo
     * succeeds.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Starts as the intent's requested tab index and is then overwritten by each tab selection, so
     * onActivityResult reports the choice the user last made.
     */
    private int trafficType;
    private String groupGuid;
    private int selectedIndex;
    /**
     * Pixel top margin of the tab strip when it is fully shown: 44dp plus, on API 23 and later,
     * the status bar height.
     */
    private int tabHeight;
    private TicketData selectedTicket;// 预先预定的机票
    /**
     * Builds a 200 ms animator that steps the target's top margin from start to end. The target
     * must sit in a RelativeLayout, because its layout params are cast to
     * RelativeLayout.LayoutParams on every frame.
     */
    protected ValueAnimator createTopMarginAnimator(final View target, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (target == null) {
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                ((RelativeLayout.LayoutParams)layoutParams).topMargin = value;
                // Calling setLayoutParams again is what makes the changed margin take effect in
                // the next layout pass.
                target.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    private TicketApi trafficLoader = new TicketApi();
    public TrafficInfoData trafficInfo;
    private String activityType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_select_big_traffic_activity);
        initViews();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared refresh timer that initViews reset, so it does not keep running after
        // this page is gone.
        RefreshTimer.getInstance().stop();
    }

    private ItemData recommendTicket;
    /**
     * Reads the intent extras, wires up the title bar, builds the fragments or starts loading
     * them, and sets up the tab strip. On API 23 and later the title is padded by the status bar
     * height, and the same amount is added to tabHeight further down.
     */
    private void initViews() {
        RelativeLayout titlelayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titlelayout.setPadding(0,BarUtils.getStatusBarHeight(getContext()),0,0);
        }
        groupGuid = getStringExtra("groupGuid");
        trafficType = getIntExtra("trafficType");
        activityType = getStringExtra("activity_type");
        recommendTicket = (ItemData) getIntent().getSerializableExtra("recommendTicketData");
        selectedTicket = (TicketData)getIntent().getSerializableExtra("selectedTicketData");
        // A preselected ticket's own trip data takes priority over the separate "info" extra.
        if(selectedTicket != null){
            trafficInfo = selectedTicket.trafficInfoData;
        }else{
            trafficInfo = (TrafficInfoData) getIntent().getSerializableExtra("info");
        }
        if(trafficInfo != null) {
            RefreshTimer.getInstance().setIntervalMinutes(trafficInfo.getOrderRefreshThreshold());
        }
        // reset runs even when trafficInfo is null, so the timer restarts with whatever interval
        // it held before. loadTrafficInfo later sets the interval but does not reset the timer
        // again.
        RefreshTimer.getInstance().reset();
        titleText = (TextView) findViewByIdEfficient(R.id.detail_title_text);
        titleText.setText(titleNames[0]);
        LinearLayout detailTitleLayout = (LinearLayout) findViewByIdEfficient(R.id.detail_title_layout);
        findViewByIdEfficient(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        fragments.clear();
        // Special mode applies only when the user lacks permission and activity_type is "1". It is
        // computed before any fragment is created because every newInstance call receives it.
        if(!UserSession.INSTANCE.checkPermission() && TextUtils.equals(activityType,"1")){
            isSpecialMode = true;
        }else{
            isSpecialMode = false;
        }
        if(trafficInfo != null){
            AirTicketSelectFragment airTicketFragment = AirTicketSelectFragment.newInstance(groupGuid, trafficInfo, selectedTicket, recommendTicket,isSpecialMode);
            fragments.add(airTicketFragment);
            GoAndReturnTicketFragment goAndReturnFragment = GoAndReturnTicketFragment.newInstance(groupGuid, trafficInfo, selectedTicket, recommendTicket,isSpecialMode);
            fragments.add(goAndReturnFragment);
            AirTrainTicketFragment airTrainFragment = AirTrainTicketFragment.newInstance(groupGuid, trafficInfo,selectedTicket, recommendTicket,isSpecialMode);
            fragments.add(airTrainFragment);
            TrainAirTicketFragment trainAirFragment = TrainAirTicketFragment.newInstance(groupGuid, trafficInfo, selectedTicket,recommendTicket,isSpecialMode);
            fragments.add(trainAirFragment);
        }else{
            // With no trip data yet, a progress dialog stays up until the request's onFinish, and
            // the fragments are built in the callback.
            showDialog();
            loadTrafficInfo();
        }
        tabLayout = (TabLayout)findViewById(R.id.tablayout);
        // Example: at density 3 with a 24dp status bar, the strip is 132px tall and tabHeight
        // becomes 132 + 72 = 204px.
        tabHeight = SizeUtils.dp2px(getContext(),44);
        tabLayout.getLayoutParams().height = tabHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tabHeight += BarUtils.getStatusBarHeight(getContext());
        }
        detailTitleLayout.setOnClickListener(this);
        findViewByIdEfficient(R.id.title_layout).setOnClickListener(this);
        // TabLayout selects the first tab added. The listener is attached only after all tabs are
        // added, so that initial selection fires no callback.
        for(int i=0;i<tabNames.length;i++){
            tabLayout.addTab(tabLayout.newTab().setText(tabNames[i]));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Records the position, slides the strip closed, retitles the page and swaps in
                // the matching fragment. Exceptions from showFragmentAt are caught so a failed
                // swap does not crash the page.
                trafficType = tab.getPosition();
                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_down_lightgray);
                ValueAnimator animator = createTopMarginAnimator(tabLayout, tabHeight, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(R.id.tablayout, View.GONE);
                    }
                });
                animator.start();           // start animation
                titleText.setText(titleNames[tab.getPosition()]);
                try {
                    showFragmentAt(tab.getPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_down_lightgray);
                ValueAnimator animator = createTopMarginAnimator(tabLayout, tabHeight, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(R.id.tablayout, View.GONE);
                    }
                });
                animator.start();           // start animation
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        if(trafficInfo != null){
            // The 10 ms post lets the tab strip settle first. Index 0 is already selected without
            // a callback, so its fragment is shown directly; any other index is selected so that
            // onTabSelected shows it. An index outside the fragment list is ignored.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (trafficType < fragments.size()) {
                            if(trafficType == 0){
                                showFragmentAt(trafficType);
                            }else {
                                tabLayout.getTabAt(trafficType).select();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },10);
        }
    }

    private void showFragmentAt(int position) {
        showFragment(this.fragments, R.id.tabcontent, position);
    }

    private boolean isSpecialMode;
    private void loadTrafficInfo() {
        // TAG is passed as the request tag. The response is cast to TrafficInfoData before use.
        trafficLoader.getTrafficInfo(TAG,groupGuid, new RequestCallback(){
            @Override
            public void onSuccess(Object resp) {
                onTrafficInfoLoaded((TrafficInfoData) resp);
            }

            // Does the same fragment setup that initViews does when trip data is present, using
            // the loaded data. The list is cleared first so fragments never gain a second set.
            public void onTrafficInfoLoaded(TrafficInfoData data) {
                trafficInfo = data;
                RefreshTimer.getInstance().setIntervalMinutes(trafficInfo.getOrderRefreshThreshold());
                fragments.clear();
                AirTicketSelectFragment airTicketFragment = AirTicketSelectFragment.newInstance(groupGuid, trafficInfo, selectedTicket, recommendTicket,isSpecialMode);
                fragments.add(airTicketFragment);
                GoAndReturnTicketFragment goAndReturnFragment = GoAndReturnTicketFragment.newInstance(groupGuid, trafficInfo, selectedTicket, recommendTicket,isSpecialMode);
                fragments.add(goAndReturnFragment);
                AirTrainTicketFragment airTrainFragment = AirTrainTicketFragment.newInstance(groupGuid, trafficInfo,selectedTicket, recommendTicket,isSpecialMode);
                fragments.add(airTrainFragment);
                TrainAirTicketFragment trainAirFragment = TrainAirTicketFragment.newInstance(groupGuid, trafficInfo, selectedTicket,recommendTicket,isSpecialMode);
                fragments.add(trainAirFragment);
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (trafficType < fragments.size()) {
                                if(trafficType == 0){
                                    showFragmentAt(trafficType);
                                }else {
                                    tabLayout.getTabAt(trafficType).select();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },10);
            }

            @Override
            public void onFailure(RequestError e) {
                // On failure only a toast appears, and the fragment list stays empty.
                showToast(e.getMessage());
            }

            @Override
            public void onFinish() {
                // Closes the dialog that initViews opened before the request.
                dismissDialog();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The returned intent is passed to this
        // page's caller with the current trafficType added, and the page closes even when data is
        // null, in which case no result is set.
        if(resultCode== RESULT_OK && requestCode ==1) {
            if (data != null) {
                data.putExtra("trafficType",trafficType);
                setResult(RESULT_OK, data);
            }
            viewBack();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The title area toggles the tab strip, using the strip's visibility as the current state.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        super.onClick(view);
        if(view.getId() == R.id.detail_title_layout || view.getId() == R.id.title_layout){
            if(tabLayout.getVisibility() == View.VISIBLE){
                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_down_lightgray);
                // Hiding runs the margin from tabHeight down to 0 and sets GONE only when the
                // animation ends, so the strip stays visible while it slides.
                ValueAnimator animator = createTopMarginAnimator(tabLayout, tabHeight, 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(R.id.tablayout, View.GONE);
                    }
                });
                animator.start();           // start animation
            }else {
                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_up_lightgray);
                // The strip is made visible before its margin grows from 0 to tabHeight, so the
                // slide-in can be seen.
                setVisibility(R.id.tablayout, View.VISIBLE);
                ValueAnimator animator = createTopMarginAnimator(tabLayout, 0, tabHeight);
                animator.start();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // This hook and the lifecycle overrides below it only report the lifecycle event to the
        // tracing agent around the framework call.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
