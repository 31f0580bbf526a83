/*
 * Shows supplier group plans in three tabs, each backed by its own GroupPlanFragment that differs
 * only in the sign-up flag passed to it ("", "True" or "False"). The tabs are built once in
 * onCreate, taking their initial date values from the launching intent. The toolbar's search icon
 * opens a search screen and passes it the current filter fields. When that screen returns OK, the
 * activity stores the returned filters, pushes them into all three fragments and asks each
 * fragment to load page 1. The lifecycle overrides report each step to the tracing agent before or
 * around the call to super.
 */
package com.alratec.module.homepage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.homepage.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 供应商团队计划列表
 */
@NBSInstrumented
public class SupplierGroupPlanActivity extends BaseActivity{
    public NBSTraceUnit _nbsTraceUnit;
    /**
     * One fragment per tab, kept in fields so onActivityResult can hand new filters to each of
     * them after a search.
     */
    private GroupPlanFragment allGroupFragment,signedGroupFragment,unsignedGroupFragment;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Current search filters, sent to the search screen so it can show the previous choices. Only
     * onActivityResult assigns them, so they stay null until the first OK search result.
     */
    private String siteCode,siteName,lineTypeCode,lineTypeName,
            groupStatusCode,groupStatusName,lineNo,lineName,
            groupNo,startDate,endDate;
    /**
     * Filled in the same order as the titles array that goes to the adapter, so index 0 is "全部",
     * index 1 is "已报名" and index 2 is "未报名".
     */
    private List<BaseFragment> fragments = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing here and exitMethod at the end wrap the whole of onCreate for the tracing
        // agent.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_supplier_group_plan_activity);
        // Builds the tabs before the toolbar is set up, so the fragment fields already exist
        // before any search result can arrive.
        initTabs();
        setSecondToolbar("团队计划", R.drawable.home_icon_search_black ).setOnTitleItemClickListener(new CommonToolbar
                .OnTitleItemClickListener() {
            // The listener ignores the item index i, so a click on any title item opens the search
            // screen.
            @Override
            public void onTitleItemClick(View view, int i) {
                Intent intent = new Intent(SupplierGroupPlanActivity.this, SupplierGroupSearchActicity.class);
                intent.putExtra("siteCode", siteCode);
                intent.putExtra("siteName", siteName);
                intent.putExtra("lineTypeCode", lineTypeCode);
                intent.putExtra("lineTypeName", lineTypeName);
                intent.putExtra("groupStatusCode", groupStatusCode);
                intent.putExtra("groupStatusName", groupStatusName);
                intent.putExtra("lineNo", lineNo);
                intent.putExtra("lineName", lineName);
                intent.putExtra("groupNo", groupNo);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                // Request code 1001 must match the check in onActivityResult, or the returned
                // filters are never applied.
                startActivityForResult(intent,1001);
            }
        });
        NBSTraceEngine.exitMethod();
    }
    private void initTabs() {
        // Each constructor argument is the same value that onActivityResult later passes to
        // setIsSignUp for that tab.
        allGroupFragment = GroupPlanFragment.newInstance("");
        fragments.add(allGroupFragment);
        signedGroupFragment = GroupPlanFragment.newInstance("True");
        fragments.add(signedGroupFragment);
        unsignedGroupFragment = GroupPlanFragment.newInstance("False");
        fragments.add(unsignedGroupFragment);

        // A missing or empty extra becomes "". These locals shadow the fields of the same name, so
        // the fields stay unset at this point.
        String startDate = !TextUtils.isEmpty(getStringExtra("startDate")) ? getStringExtra("startDate") : "";
        String endDate = !TextUtils.isEmpty(getStringExtra("endDate")) ? getStringExtra("endDate") : "";
        // All three tabs get the same two values, and endDate goes to setKeyword.
        allGroupFragment.setDate(startDate);
        allGroupFragment.setKeyword(endDate);
        signedGroupFragment.setDate(startDate);
        signedGroupFragment.setKeyword(endDate);
        unsignedGroupFragment.setDate(startDate);
        unsignedGroupFragment.setKeyword(endDate);

        String[] titles = new String[]{"全部", "已报名", "未报名"};
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        // The pager gets its adapter before the tab layout is given the titles and linked to the
        // pager.
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, titles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setAdapter(titles);
        tabLayout.setupWithViewPager(viewPager);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, or a result for any other request code, leaves the filters and the
        // fragments as they were.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Skips the update when the result carries no data intent.
            if(EmptyUtils.isNotEmpty(data)) {
                // Every returned extra becomes "" when it is null or empty, so after an OK result
                // no filter field is null. For example, a result without siteCode sets siteCode to
                // "".
                siteCode = !TextUtils.isEmpty(data.getStringExtra("siteCode")) ? data.getStringExtra("siteCode") : "";
                siteName = !TextUtils.isEmpty(data.getStringExtra("siteName")) ? data.getStringExtra("siteName") : "";
                lineTypeCode = !TextUtils.isEmpty(data.getStringExtra("lineTypeCode")) ? data.getStringExtra("lineTypeCode") : "";
                lineTypeName = !TextUtils.isEmpty(data.getStringExtra("lineTypeName")) ? data.getStringExtra("lineTypeName") : "";
                groupStatusCode = !TextUtils.isEmpty(data.getStringExtra("groupStatusCode")) ? data.getStringExtra("groupStatusCode") : "";
                groupStatusName = !TextUtils.isEmpty(data.getStringExtra("groupStatusName")) ? data.getStringExtra("groupStatusName") : "";
                lineNo = !TextUtils.isEmpty(data.getStringExtra("lineNo")) ? data.getStringExtra("lineNo") : "";
                lineName = !TextUtils.isEmpty(data.getStringExtra("lineName")) ? data.getStringExtra("lineName") : "";
                groupNo = !TextUtils.isEmpty(data.getStringExtra("groupNo")) ? data.getStringExtra("groupNo") : "";
                startDate = !TextUtils.isEmpty(data.getStringExtra("startDate")) ? data.getStringExtra("startDate") : "";
                endDate = !TextUtils.isEmpty(data.getStringExtra("endDate")) ? data.getStringExtra("endDate") : "";

                // The fragments are created in initTabs during onCreate. The null checks only skip
                // a fragment whose field was never assigned.
                if (allGroupFragment != null) {
                    // The filter fields are passed to the fragment's setters one by one. The three
                    // blocks differ only in the value given to setIsSignUp.
                    allGroupFragment.setAssort(groupStatusCode);
                    allGroupFragment.setDate(startDate);
                    allGroupFragment.setKeyword(endDate);
                    allGroupFragment.setSortOrder(groupNo);
                    allGroupFragment.setSearchKey(siteCode);
                    allGroupFragment.setSortField(lineNo);
                    allGroupFragment.setStatus(lineTypeCode);
                    allGroupFragment.setCategory(lineName);
                    allGroupFragment.setIsSignUp("");
                    // Asks for page 1 so this tab's list starts again under the new filters.
                    allGroupFragment.loadPage(1);
                }
                if (signedGroupFragment != null) {
                    signedGroupFragment.setAssort(groupStatusCode);
                    signedGroupFragment.setDate(startDate);
                    signedGroupFragment.setKeyword(endDate);
                    signedGroupFragment.setSortOrder(groupNo);
                    signedGroupFragment.setSearchKey(siteCode);
                    signedGroupFragment.setSortField(lineNo);
                    signedGroupFragment.setStatus(lineTypeCode);
                    signedGroupFragment.setCategory(lineName);
                    signedGroupFragment.setIsSignUp("True");
                    signedGroupFragment.loadPage(1);
                }
                // Same update as the other two tabs, with the sign-up flag set to "False".
                if (unsignedGroupFragment != null) {
                    unsignedGroupFragment.setAssort(groupStatusCode);
                    unsignedGroupFragment.setDate(startDate);
                    unsignedGroupFragment.setKeyword(endDate);
                    unsignedGroupFragment.setSortOrder(groupNo);
                    unsignedGroupFragment.setSearchKey(siteCode);
                    unsignedGroupFragment.setSortField(lineNo);
                    unsignedGroupFragment.setStatus(lineTypeCode);
                    unsignedGroupFragment.setCategory(lineName);
                    unsignedGroupFragment.setIsSignUp("False");
                    unsignedGroupFragment.loadPage(1);
                }
            }
        }
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The agent is told about the event before the superclass handles it.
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
        // The begin and end calls wrap super.onRestart, so the agent can time the restart.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // Only a begin call is made here, before super.onResume.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Reports the activity as started before super.onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Reports the activity as stopped before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
