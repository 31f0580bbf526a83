/*
 * Hosts a page where the user picks one air or train ticket for a trip: two list fragments built
 * from the same TrafficInfoData sit under a title bar, and tapping the title slides a two-tab
 * TabLayout in or out. The traffic info comes from the launching intent, either inside the already
 * selected ticket or as its own extra. Otherwise it is fetched with TicketApi while a dialog
 * shows, and both paths build the fragments the same way and then show the first one. Choosing a
 * tab swaps the visible fragment, updates the title and trafficType, and hides the tabs again. A
 * shared RefreshTimer is reset on creation and stopped on destroy.
 */
package com.alratec.module.ticket.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrafficInfoData;
import com.alratec.module.ticket.tools.RefreshTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 单行交通选购页
 */
@NBSInstrumented
public class BuyOneWayTrafficActivity extends BaseActivity {

    /**
     * 当前交通票切换按钮
     */
    private TabLayout tabLayout;

    /**
     * Shows the label of the selected tab, taken from titleLabels at the same index.
     */
    private TextView titleText;

    /**
     * Tab order sets tab positions, so position 0 maps to the air fragment and 1 to the train
     * fragment, matching the order they are added to fragments.
     */
    private final String[] tabLabels = new String[] { "飞机", "火车" };

    private final String[] titleLabels = new String[] { "飞机", "火车" };

    /**
     * Fragments indexed by tab position, air then train; it stays empty until initView or the
     * network callback fills it.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();


    /**
     * 行程ID
     */
    private String groupGuid;

    /**
     * 交通类型
     */
    private int trafficType;

    /**
     * 已经选择的交通票
     */
    private TicketData selectedTicketData;

    private TicketApi trafficRequest = new TicketApi();

    /**
     * Shared source of both fragments' TicketData; null here means it must still be loaded through
     * requestTrafficInfo.
     */
    public TrafficInfoData trafficInfo;

    /**
     * Position of the fragment last shown, read back through getSelectedIndex.
     */
    private int selectedIndex;

    /**
     * Top margin of the tab strip when open: 44 dp, plus the status bar height from API 23.
     * Example: at 3x density with a 72 px status bar, it is 132 + 72 = 204 px.
     */
    private int tabLayoutHeight;
    public NBSTraceUnit _nbs_trace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initView, so the whole setup falls
        // inside it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_select_big_traffic_activity);
        initView();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is a shared instance, so it is stopped here and not left running after this
        // page is destroyed.
        RefreshTimer.getInstance().stop();
    }

    /**
     * Builds, without starting, a 200 ms animator that moves v's top margin from start to end.
     * Callers pass (tabLayoutHeight, 0) to close the tabs and (0, tabLayoutHeight) to open them.
     */
    protected ValueAnimator createMarginAnimator(View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        final View target = v;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (target != null) {
                    int value = (Integer) animator.getAnimatedValue();
                    // Fresh params are installed on each frame, so the view's earlier params,
                    // including the height set in initView, give way to match-parent width,
                    // wrap-content height and this margin.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = value;
                    target.setLayoutParams(layoutParams);
                }
            }
        });
        return animator;
    }

    /**
     * 初始化view相关
     */
    private void initView() {

        RelativeLayout layout = findViewByIdEfficient(R.id.title_layout);
        // From API 23 the title bar is pushed down by the status bar height, which tabLayoutHeight
        // adds as well.
        if (Build.VERSION.SDK_INT >= 23) {
            layout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        // getExtra
        groupGuid = getStringExtra("groupGuid");
        trafficType = getIntExtra("trafficType");
        // A ticket chosen earlier carries its own traffic info, which wins over the separate info
        // extra.
        selectedTicketData = (TicketData) getIntent().getSerializableExtra("selectedTicketData");
        if (selectedTicketData != null ) {
            trafficInfo = selectedTicketData.trafficInfoData;
        } else {
            trafficInfo = (TrafficInfoData) getIntent().getSerializableExtra("info");
        }

        if (null != trafficInfo) {
            // The refresh interval is set only from info supplied by the intent; reset runs in
            // every case.
            RefreshTimer.getInstance().setIntervalMinutes(trafficInfo.getOrderRefreshThreshold());
        }
        RefreshTimer.getInstance().reset();


        titleText = findViewByIdEfficient(R.id.detail_title_text);
        titleText.setText(titleLabels[0]);
        LinearLayout detailTitleLayout = findViewByIdEfficient(R.id.detail_title_layout);

        findViewByIdEfficient(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 初始化Fragments
        if (null != trafficInfo) {
            fragments.clear();

            // Both fragments get the same trip id, selected ticket and trafficType; they differ
            // only in the string given to TicketData, "1" for air and "2" for train.
            AirTicketListFragment airFragment = AirTicketListFragment.newInstance(groupGuid,
                    new TicketData(
                            trafficInfo,
                            String.valueOf(1),
                            ""),
                    selectedTicketData,
                    null,
                    trafficType);
            fragments.add(airFragment);

            TrainTicketListFragment trainFragment = TrainTicketListFragment.newInstance(groupGuid,
                    new TicketData(
                            trafficInfo,
                            String.valueOf(2),
                            ""),
                    selectedTicketData,
                    null,
                    trafficType);
            fragments.add(trainFragment);
        } else {
            // With no info yet, the fragment list stays empty until the request succeeds.
            showDialog();
            requestTrafficInfo();
        }

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayoutHeight = SizeUtils.dp2px(getContext(), 44);
        // Only the layout height is 44 dp; tabLayoutHeight, used as the open margin, also gains
        // the status bar on API 23 and later.
        tabLayout.getLayoutParams().height = tabLayoutHeight;
        if (Build.VERSION.SDK_INT >= 23) {
            tabLayoutHeight += BarUtils.getStatusBarHeight(getContext());
        }

        // Both title areas route to this activity's onClick, which toggles the tab strip.
        detailTitleLayout.setOnClickListener(this);
        findViewByIdEfficient(R.id.title_layout).setOnClickListener(this);
        for (int i = 0; i < tabLabels.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabLabels[i]));
        }

        // The listener is set after the tabs are added, so the automatic selection of the first
        // tab does not reach it. The first fragment is shown by the delayed selectFragment(0)
        // below instead.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // trafficType becomes the tab position, 0 or 1, and this value is what
                // onActivityResult sends back.
                trafficType = tab.getPosition();

                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_down_lightgray);
                ValueAnimator anim = createMarginAnimator(tabLayout, tabLayoutHeight, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(R.id.tablayout, View.GONE);
                    }
                });
                anim.start();

                titleText.setText(titleLabels[tab.getPosition()]);
                // Exceptions while switching fragments are printed and dropped, so the title
                // change and close animation still take effect.
                try {
                    selectFragment(tab.getPosition());
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the current tab only closes the strip; the fragment stays as it is.
                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_down_lightgray);
                ValueAnimator anim = createMarginAnimator(tabLayout, tabLayoutHeight, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(R.id.tablayout, View.GONE);
                    }
                });
                anim.start();
            }
        });

        if (null != trafficInfo) {
            // The 10 ms post makes the first selection run after initView returns rather than
            // inside onCreate.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        selectFragment(0);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 10);
        }
    }

    private void selectFragment(int position) {
        selectedIndex = position;
        // position is used as an index into fragments, whose order is air then train.
        showFragment(fragments, R.id.tabcontent, position);
    }

    private void requestTrafficInfo() {
        // The callback runs the same fragment setup that initView skipped when no info came with
        // the intent.
        trafficRequest.getTrafficInfo(TAG, groupGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                onTrafficInfoLoaded((TrafficInfoData) obj);
            }

            public void onTrafficInfoLoaded(TrafficInfoData loadedInfo) {
                trafficInfo = loadedInfo;

                // Clearing first keeps the list at two entries if this callback runs again.
                fragments.clear();

                AirTicketListFragment airFragment = AirTicketListFragment.newInstance(groupGuid,
                        new TicketData(
                                trafficInfo,
                                String.valueOf(1),
                                ""),
                        selectedTicketData,
                        null,
                        trafficType);
                fragments.add(airFragment);

                TrainTicketListFragment trainFragment = TrainTicketListFragment.newInstance(groupGuid,
                        new TicketData(
                                trafficInfo,
                                String.valueOf(2),
                                ""),
                        selectedTicketData,
                        null,
                        trafficType);
                fragments.add(trainFragment);
                // As in initView, the first fragment is shown after a short post, without firing a
                // tab event.
                tabLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            selectFragment(0);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 10);
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure only a toast appears, and fragments stays empty.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened in initView before the request.
                dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request code 1 is forwarded; the current
        // trafficType is added so the caller knows which tab the ticket came from, and the page
        // closes even when data is null.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                data.putExtra("trafficType", trafficType);
                setResult(RESULT_OK, data);
            }

            viewBack();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The base class handles the click first; the toggle below acts only for the two title
        // areas.
        super.onClick(v);

        if (v.getId() == R.id.detail_title_layout || v.getId() == R.id.title_layout) {
            // Visibility decides the direction. A visible strip slides its margin to 0 and becomes
            // GONE when the animation ends. A hidden one is made VISIBLE first, so its slide down
            // to tabLayoutHeight can be seen.
            if (tabLayout.getVisibility() == View.VISIBLE) {
                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_down_lightgray);
                ValueAnimator anim = createMarginAnimator(tabLayout, tabLayoutHeight, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(R.id.tablayout, View.GONE);
                    }
                });
                anim.start();
            } else {
                // The up arrow marks the open state; each closing path sets the down arrow again.
                setImageViewResource(R.id.detail_title_image, R.drawable.icon_arrow_up_lightgray);
                setVisibility(R.id.tablayout, View.VISIBLE);
                createMarginAnimator(tabLayout, 0, tabLayoutHeight).start();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // These lifecycle overrides report each event to the monitoring agent around the platform
        // call.
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

@Override
protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    // The stop is reported before the platform's own stop handling runs.
    super.onStop();
}

}
