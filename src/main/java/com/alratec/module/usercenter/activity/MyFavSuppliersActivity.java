/*
 * Hosts one MyFavSupplierFragment in R.id.content under the title set in onCreate, and forwards
 * selectSupplier calls to it. If the fragment manager already holds a fragment in that container,
 * as after the activity is recreated, that one is reused instead of a second being added.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;

@NBSInstrumented
public class MyFavSuppliersActivity extends BaseActivity{

    private MyFavSupplierFragment supplierFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_my_fav_suppliers_activity);
        setSecondToolbar("供应商列表");
        // The cast assumes that any fragment in R.id.content is a MyFavSupplierFragment.
        supplierFragment = (MyFavSupplierFragment) getSupportFragmentManager().findFragmentById(R.id.content);
        if (supplierFragment == null) {
            supplierFragment = new MyFavSupplierFragment();
            showFragment3(supplierFragment);
        }
        NBSTraceEngine.exitMethod();
    }

    private void showFragment3(Fragment fragment) {
        // replace clears whatever is in the container and tags the new fragment with TAG; commit
        // schedules the transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, TAG).commit();
    }

    /**
     * supplierFragment is set on both onCreate branches, so this works only after onCreate; guid
     * and pos are passed to cancelFavorite unchanged.
     */
    public void selectSupplier(String guid, int pos){
        supplierFragment.cancelFavorite(guid, pos);
    }

    public NBSTraceUnit traceUnit;

    @Override
    protected void onStart() {
        // Each lifecycle override reports to the instrumentation before or around the matching
        // super call.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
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
}
