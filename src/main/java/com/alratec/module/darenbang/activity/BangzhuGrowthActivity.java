/*
 * Shows a pull-zoom list with a single item holding both league growth data and a question list,
 * filled by two requests made one after the other. loadGrowth fetches growth data and, from its
 * onFinish, starts loadQuestions, which fetches the ad list with type argument "3". The shared
 * growthData object is mutated in place. hasLoaded records whether growth data ever arrived, and
 * that decides how the question callbacks settle the loading and empty views. The toolbar item
 * opens a native route, and the share API receives the activity result, saved state and destroy
 * callbacks.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.BangzhuGrowthData;
import com.alratec.module.darenbang.bean.HomeAdBean;
import com.alratec.module.darenbang.binder.GrowthLeagueBinder;
import com.alratec.module.usercenter.view.pullzoom.PullZoomRecyclerView;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BangzhuGrowthActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    private PullZoomRecyclerView pullZoomRecyclerView;
    /**
     * Holds one element, growthData, added in initViews. The adapter binds that same object, so
     * updates must mutate it rather than replace it.
     */
    private List<ItemData> items = new ArrayList<>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;
    private DarenApi api = new DarenApi();
    private BangzhuGrowthData growthData = new BangzhuGrowthData();
    private EmptyView emptyView;
    /**
     * Set true on the first successful growth load and never reset, so after a later failed retry
     * the screen still counts as loaded.
     */
    private boolean hasLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_bangzhu_growth_activity);
        setSecondToolbar("邦主权益", "达人管理").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int position) {
                // The position argument is ignored; any title-item tap opens the same route.
                NativeRouter.open("native://user/?act=daren", getContext());
            }
        });

        initViews();
        showLoadingView();

        loadGrowth();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // The retry button reruns the whole chain, growth then questions, behind the loading view.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoadingView();
                loadGrowth();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        pullZoomRecyclerView = findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(pullZoomRecyclerView.getRecyclerView(), false);

        items.add(growthData);
        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.bang_bangzhu_growth_item, GrowthLeagueBinder.class, items);
        pullZoomRecyclerView.setAdapter(adapter);
    }

    private void loadGrowth() {
        api.getBangzhuGrowth(TAG, new RequestCallback<BangzhuGrowthData>() {
            @Override
            public void onSuccess(BangzhuGrowthData data) {
                // Clears and refills the existing league list instead of assigning data.leagues.
                // This keeps growthData the object the adapter is bound to.
                growthData.leagues.clear();
                growthData.leagues.addAll(data.leagues);
                growthData.remark = data.remark;
                adapter.notifyDataSetChanged();
                hasLoaded = true;
            }

            // A growth failure shows nothing here; the visible outcome is decided later by the
            // question callbacks.
            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
                // Issuing the question request from onFinish chains the two requests, so the
                // question callbacks can read the hasLoaded value set by the growth result.
                loadQuestions();
            }
        });
    }

    private void loadQuestions() {
        api.getAdList(TAG, "3", new RequestCallback<List<HomeAdBean>>() {
            @Override
            public void onSuccess(List<HomeAdBean> data) {
                // An empty or null result changes no questions; the empty view is then dismissed
                // only when growth data has loaded.
                if (EmptyUtils.isNotEmpty(data)) {
                    growthData.questions.clear();
                    growthData.questions.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                if (hasLoaded || EmptyUtils.isNotEmpty(data)) {
                    dismissLoadingAndEmptyView();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // If growth had loaded and questions fail, the loaded content stays. If both fail,
                // the empty view shows the question error's message, not the growth error's.
                if (!hasLoaded) {
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
            }

            @Override
            public void onFinish() {
                // Hides the loading view in every question outcome. So with growth failed and an
                // empty question list, the loading view is removed without the empty view being
                // shown.
                dismissLoadingView();
            }
        });
    }

    /**
     * 获取RecyclerView
     */
    public PullZoomRecyclerView getPullZoomRecyclerView() {
        return pullZoomRecyclerView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the share API after the base class handles it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The share API saves its own state into the same bundle after the base class has written
        // to it.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API after the base destroy.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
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
        // The restart end hook runs after super.onRestart, so the traced span covers the framework
        // restart work.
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
