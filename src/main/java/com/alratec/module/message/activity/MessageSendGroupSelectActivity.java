/*
 * Lets the user pick message recipients on three customer-select pages and returns the picks as
 * the activity result. Preselected lists arrive as the extras data1, data2 and data3, one per page
 * in that order, and the finish button writes each page's selection back under the same key by
 * page index. The result loop reads the fragments list that initPages fills during onCreate.
 */
package com.alratec.module.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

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
import com.alratec.module.message.R;
import com.alratec.module.message.bean.CustomerBean;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MessageSendGroupSelectActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Declared as BaseFragment, but every entry is a CustomerSelectFragment; the result loop casts
     * to that type, so a page of any other kind would fail there.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Preselected customers per page; each stays null when its extra is absent and is passed to
     * the page as null.
     */
    private ArrayList<CustomerBean> masterAccounts;
    private ArrayList<CustomerBean> subAccounts;
    private ArrayList<CustomerBean> masters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_send_group_select_activity);
        setSecondToolbar("选择群发对象", "完成").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int menuId) {
                // The button is disabled first, so further taps don't run the result loop again
                // while the activity closes.
                view.setEnabled(false);
                Intent intent = new Intent();
                // Page index maps to key: 0 to data1, 1 to data2, 2 to data3, mirroring the keys
                // initPages reads; indexes beyond 2 would add nothing.
                for (int i = 0; i < fragments.size(); i++) {
                    CustomerSelectFragment fragment = (CustomerSelectFragment) fragments.get(i);
                    if (fragment != null) {
                        if (i == 0) {
                            intent.putExtra("data1", fragment.getSelectedCustomers());
                        } else if (i == 1) {
                            intent.putExtra("data2", fragment.getSelectedCustomers());
                        } else if (i == 2) {
                            intent.putExtra("data3", fragment.getSelectedCustomers());
                        }
                    }
                }
                // The intent is returned with RESULT_OK even when some pages have empty
                // selections.
                setResult(RESULT_OK, intent);
                viewBack();
            }
        });
        initPages();
        NBSTraceEngine.exitMethod();
    }

    private void initPages() {
        if (getIntent() != null) {
            if (getIntent().hasExtra("data1")) {
                masterAccounts = (ArrayList<CustomerBean>) getIntent().getSerializableExtra("data1");
            }
            if (getIntent().hasExtra("data2")) {
                subAccounts = (ArrayList<CustomerBean>) getIntent().getSerializableExtra("data2");
            }
            if (getIntent().hasExtra("data3")) {
                masters = (ArrayList<CustomerBean>) getIntent().getSerializableExtra("data3");
            }
        }
        // Type codes "1", "2" and "4" put the pages in the same order as the titles below and as
        // the data1 to data3 extras.
        fragments.add(CustomerSelectFragment.newInstance("1", masterAccounts));
        fragments.add(CustomerSelectFragment.newInstance("2", subAccounts));
        fragments.add(CustomerSelectFragment.newInstance("4", masters));

        String[] tabTitles;
        final MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.tablayout);
        tabTitles = new String[]{"主账号", "子账号", "大师"};
        pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, tabTitles);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit equal to the page count (3) keeps every page alive while swiping, so no page's
        // view is torn down between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setAdapter(tabTitles);
        tabLayout.setupWithViewPager(viewPager);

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
