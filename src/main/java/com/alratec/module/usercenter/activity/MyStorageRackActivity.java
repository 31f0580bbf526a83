/*
 * Shows a storage-rack menu with two rows, one opening RouteManageActivity and the other
 * SupplierManageActivity. onCreate sets the layout and toolbar title, then bindClickListeners
 * makes the activity itself the click handler for both rows, and onClick picks the target screen
 * by view id. The remaining lifecycle overrides only report events to the tracing agent around
 * their super calls.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;

@NBSInstrumented
public class MyStorageRackActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate and ends after the listeners are bound, so the
        // traced span covers all of the setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.usercenter_mystorage_rack_activity);
        setSecondToolbar("我的货架");

        bindClickListeners();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Both rows share this activity as their listener, so a new row needs its id registered here
     * and a matching branch in onClick.
     */
    private void bindClickListeners() {
        findViewByIdEfficient(R.id.route_manage_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.supplier_manage_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // An id other than the two rows starts nothing, but the tracing enter and exit calls still
        // run as a pair.
        int id = v.getId();
        if (id == R.id.route_manage_layout) {
            startActivity(new Intent(getContext(), RouteManageActivity.class));
        } else if (id == R.id.supplier_manage_layout) {
            startActivity(new Intent(getContext(), SupplierManageActivity.class));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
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
        // Begin is reported before super.onRestart and end after it, bracketing the restart.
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
        super.onStop();
    }
}
