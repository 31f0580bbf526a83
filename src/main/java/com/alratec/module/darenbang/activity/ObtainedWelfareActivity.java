/*
 * Lists obtained welfare in three tabs (activated, inactive and expired). Each tab is a
 * WelfareListFragment built with its own status argument. The toolbar's "说明" item opens an
 * explanation page. The explanation is fetched through DarenApi while a progress dialog is shown,
 * and its text is URL-encoded into a native route that opens a rich-text web page. The lifecycle
 * overrides only report events to the NBS monitoring agent.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.FuliExplanationBean;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.MyTabLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ObtainedWelfareActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    /**
     * One instance per activity, used only by showExplanation.
     */
    private DarenApi apiService = new DarenApi();

    private WelfareListFragment activatedFragment;
    private WelfareListFragment inactiveFragment;
    private WelfareListFragment expiredFragment;

    private TabPagerAdapter tabAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_welfare_activity);
        // setSecondToolbar returns the toolbar, so the click listener is chained onto it; a tap on
        // any title item opens the explanation.
        setSecondToolbar("已获得福利", "说明").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View v, int actionResId) {
                showExplanation();
            }
        });
        initTabs();
        NBSTraceEngine.exitMethod();
    }

    private void initTabs() {
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        // The argument string is the only thing that differs between the three fragments. The add
        // order here fixes the tab order and must match titles below.
        activatedFragment = WelfareListFragment.newInstance("2");
        fragments.add(activatedFragment);
        inactiveFragment = WelfareListFragment.newInstance("1");
        fragments.add(inactiveFragment);
        expiredFragment = WelfareListFragment.newInstance("3");
        fragments.add(expiredFragment);

        // Entry i labels fragments.get(i).
        String[] titles = new String[]{"已激活", "未激活", "已失效"};
        tabAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(tabAdapter);

        // No page-change listener is set, since this screen keeps no per-tab state.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The progress dialog is shown before the request and closed in onFinish.
     */
    private void showExplanation() {
        showDialog();
        apiService.getFuliExplanation(TAG, "5", new RequestCallback<FuliExplanationBean>() {
            @Override
            public void onSuccess(FuliExplanationBean fuliExplanationBean) {
                String content = "";
                // Encoding stops characters such as & and = in the content from breaking the
                // route's query string. UTF-8 is a charset every Java platform must support, so
                // the catch should not run; if it did, content would stay empty.
                try {
                    content = URLEncoder.encode(fuliExplanationBean.infoContent, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Builds the route with act=richText, a fixed title and the encoded content, and
                // has NativeRouter open it from this context.
                NativeRouter.open("native://web/?act=richText&title=" + "福利说明" + "&content=" + content,
                        getContext());
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure only the message is shown; no page opens.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened at the start of showExplanation.
                dismissDialog();
            }
        });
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
