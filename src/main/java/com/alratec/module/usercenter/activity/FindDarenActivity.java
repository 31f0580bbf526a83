/*
 * Hosts a FindDarenFragment, created with false, in the layout's fragment container. It also
 * forwards activity results, saved state and destruction to UMShareAPI so the share SDK stays in
 * step with this activity. The remaining overrides report lifecycle events to the monitoring
 * agent.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;
import com.umeng.socialize.UMShareAPI;

@NBSInstrumented
public class FindDarenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.octopus_fragment);
        FindDarenFragment fragment = FindDarenFragment.newInstance(false);
        //添加Fragment
        if (savedInstanceState == null) {
            // The fragment is added only on a fresh start. After recreation the fragment manager
            // restores the fragment it already holds, and replacing it would discard that restored
            // state.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment, TAG).commit();
        }
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities the share SDK launched arrive here and are passed on so its
        // callbacks can complete. The superclass call runs first, so the fragment's handling still
        // happens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share SDK store its own state in the same bundle across recreation.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

    /**
     * The overrides from here to onStop report to the monitoring agent before calling the
     * superclass, except onRestart, which wraps the call.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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

    public NBSTraceUnit _nbs_trace;
}
