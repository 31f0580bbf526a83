/*
 * Lets the user choose a pickup arrangement for a tourist: shuttle bus (BusPickupFragment),
 * exclusive car (ExclusiveCarPickupFragment), or both as tabs, depending on the shuttleType extra.
 * onCreate copies the intent extras into fields, then initTabs builds the fragment list, the
 * pager, the titled toolbar and its save listener, and preselects a tab from the tourist's
 * existing pickup type. The tab listener keeps currentTab in step with the visible tab, and the
 * save listener uses it together with shuttleType to pick which fragment to check. On save, that
 * fragment's choices are validated, packed into a result Intent with pickType "1" or "2", and
 * returned with RESULT_OK, after a confirmation dialog when the earlier pickType was the other
 * kind.
 */
package com.alratec.module.tour.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.GroupOrderTouristBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 接送信息
 */

@NBSInstrumented
public class OrderPickupInfoActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    private String lineType;
    private String groupGuid;
    /**
     * Compared with "1" (bus only) and "2" (car only) when the tabs are built; any other value
     * shows both tabs, and the save listener and underline switching also check for "3".
     */
    private String shuttleType;
    /**
     * Used only on short lines: when it equals the fixed GUID literal in the save listener, a
     * missing go station is accepted.
     */
    private String goPickRulesGuid;
    /**
     * Plays the same role as goPickRulesGuid for the return station on short lines.
     */
    private String returnPickRulesGuid;
    private boolean isShortLinePickSiteMustSame;
    private String tailoredBusPriceType;
    private String platformType;
    /**
     * The pickup kind already set on the tourist; a different kind on save triggers the reset
     * confirmation dialog.
     */
    private String pickType;
    /**
     * Passed to both fragments; its __pickType decides which tab starts selected.
     */
    private GroupOrderTouristBean touristBean;

    /**
     * List order is tab order: the bus fragment, when present, is always at index 0 and the car
     * fragment after it, which is what the currentTab checks in the save listener rely on.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private BusPickupFragment busFragment;
    private ExclusiveCarPickupFragment carFragment;

    /**
     * Stays 0 until a tab selection event fires; in the two-tab layout it chooses which fragment
     * the save listener validates.
     */
    private int currentTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_order_pickup_info_activity);
        // Lets the content view fit the system windows, so its layout keeps clear of the system
        // bars.
        getContentView().setFitsSystemWindows(true);
        // Provisional toolbar; initTabs replaces it with one titled for the chosen mode that has
        // the save action attached.
        setSecondToolbar("接送信息", "");
        lineType = getStringExtra("lineType");
        groupGuid = getStringExtra("groupGuid");
        shuttleType = getStringExtra("shuttleType");
        pickType = getStringExtra("pickType");
        isShortLinePickSiteMustSame = getBooleanExtra("isShortLinePickSiteMustSame", false);
        goPickRulesGuid = getStringExtra("goPickRulesGuid");
        returnPickRulesGuid = getStringExtra("returnPickRulesGuid");
        tailoredBusPriceType = getStringExtra("tailoredBusPriceType");
        platformType = getStringExtra("platformType");
        // May be null when the extra is absent; the fragments receive it as is, and the tab
        // preselection checks for null.
        touristBean = (GroupOrderTouristBean) this.getIntent().getSerializableExtra("touristBean");
        initTabs();

        NBSTraceEngine.exitMethod();
    }

    private void initTabs() {
        // Hides the line under the toolbar.
        findViewById(R.id.container_toolbar_bottom_line).setVisibility(View.INVISIBLE);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Single-mode layouts hide the tab strip and give the pager one fragment and one title.
        if (TextUtils.equals("1", shuttleType)) {
            setVisibility(R.id.tablayout_layout, View.GONE);
            busFragment = BusPickupFragment.newInstance(groupGuid, lineType, isShortLinePickSiteMustSame, touristBean, platformType);
            fragments.add(busFragment);
            pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, new String[]{"班车接送"});

            setSecondToolbar("班车接送", "保存")
                    .setOnTitleItemClickListener(toolbarClickListener);
        } else if (TextUtils.equals("2", shuttleType)) {
            setVisibility(R.id.tablayout_layout, View.GONE);
            carFragment = ExclusiveCarPickupFragment.newInstance(groupGuid, lineType, tailoredBusPriceType, touristBean);
            fragments.add(carFragment);
            pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, new String[]{"专车上门"});
            setSecondToolbar("专车上门", "保存")
                    .setOnTitleItemClickListener(toolbarClickListener);
        } else {
            // Both fragments are created and the tab strip stays visible.
            setVisibility(R.id.tablayout_layout, View.VISIBLE);
            busFragment = BusPickupFragment.newInstance(groupGuid, lineType, isShortLinePickSiteMustSame, touristBean, platformType);
            fragments.add(busFragment);
            carFragment = ExclusiveCarPickupFragment.newInstance(groupGuid, lineType, tailoredBusPriceType, touristBean);
            fragments.add(carFragment);
            pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), fragments, new String[]{"班车接送", "专车上门"});
            setSecondToolbar("接送信息", "保存")
                    .setOnTitleItemClickListener(toolbarClickListener);
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Recorded on every selection; the underline views are toggled only when
                // shuttleType is "3".
                currentTab = tab.getPosition();
                if (TextUtils.equals("3", shuttleType)) {
                    if (tab.getPosition() == 0) {
                        setVisibility(R.id.tab_underline1, View.VISIBLE);
                        setVisibility(R.id.tab_underline2, View.INVISIBLE);
                    } else {
                        setVisibility(R.id.tab_underline1, View.INVISIBLE);
                        setVisibility(R.id.tab_underline2, View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Preselection only applies to the two-tab layout: __pickType "1" selects tab 0 and "2"
        // selects tab 1, which fires onTabSelected and sets currentTab to 1; any other value
        // leaves the first tab and currentTab at 0.
        if (tabLayout.getTabCount() == 2 && busFragment != null && carFragment != null) {
            if (touristBean != null) {
                if (TextUtils.equals("1", touristBean.__pickType)) {
                    tabLayout.getTabAt(0).select();
                } else if (TextUtils.equals("2", touristBean.__pickType)) {
                    tabLayout.getTabAt(1).select();
                }
            }
        }
    }

    /**
     * The bus and car sections below are separate if blocks; each ends in a return, a dialog or
     * viewBack, and the shuttleType and currentTab conditions let at most one section apply.
     */
    private CommonToolbar.OnTitleItemClickListener toolbarClickListener = new CommonToolbar.OnTitleItemClickListener() {
        @Override
        public void onTitleItemClick(View view, int position) { //保存
            // Declared final because the dialog's positive button uses the same Intent after this
            // method has returned.
            final Intent intent = new Intent();
            if (TextUtils.equals("1", shuttleType) || (TextUtils.equals("3", shuttleType) && currentTab == 0)) {//班车接送
                if (busFragment == null)
                    return;
                // On short lines a missing go station is accepted only when goPickRulesGuid equals
                // the literal; on other lines a go station is always required.
                if (TextUtils.equals(lineType, DestinationType.SHORT_LINE.value())) {//短线产品
                    if (!TextUtils.equals(goPickRulesGuid, "00000000-0000-0000-0000-000000000000") && busFragment.getGoStation() == null) {
                        showToast("请选择去程方式");
                        return;
                    }
                } else {
                    if (busFragment.getGoStation() == null) {
                        showToast("请选择去程方式");
                        return;
                    }
                }

                // The return station follows the same rule, using returnPickRulesGuid.
                if (TextUtils.equals(lineType, DestinationType.SHORT_LINE.value())) {//短线产品
                    if (!TextUtils.equals(returnPickRulesGuid, "00000000-0000-0000-0000-000000000000") && busFragment.getReturnStation() == null) {
                        showToast("请选择回程方式");
                        return;
                    }
                } else {
                    if (busFragment.getReturnStation() == null) {
                        showToast("请选择回程方式");
                        return;
                    }
                }
                // The stations are sent back as returned by the fragment, along with whether the
                // choice applies to all tourists.
                intent.putExtra("pickType", "1");
                intent.putExtra("settingAll", busFragment.isSelectAll());
                intent.putExtra("goStation", busFragment.getGoStation());
                intent.putExtra("returnStation", busFragment.getReturnStation());
                // If the tourist already had car pickup ("2"), the user must confirm the switch;
                // "否" only closes the dialog and leaves the screen open.
                if (TextUtils.equals("2", pickType)) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("游客信息已设置过专车上门接送是否需要重置成班车接送？")
                            .setNegativeButton("否", null)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(Activity.RESULT_OK, intent);
                                    viewBack();
                                }
                            }).show();
                } else {
                    setResult(Activity.RESULT_OK, intent);
                    viewBack();
                }
            }

            if (TextUtils.equals("2", shuttleType) || (TextUtils.equals("3", shuttleType) && currentTab == 1)) {
                if (carFragment == null)
                    return;
                // When the fragment's bean is null, all field checks are skipped. Otherwise each
                // direction is checked only when it is not self-arranged, in the order area name,
                // detailed address, car type, and the first missing one shows its toast and stops
                // the save.
                if (carFragment.getTouristBean() != null) {
                    if (!carFragment.getTouristBean().__isGoSelf) {
                        if (TextUtils.isEmpty(carFragment.getTouristBean().goName)) {
                            showToast("请选择去程区域");
                            return;
                        }
                        if (TextUtils.isEmpty(carFragment.getTouristBean().gAddress)) {
                            showToast("请填写去程详细地址");
                            return;
                        }
                        if (EmptyUtils.isEmpty(carFragment.getTouristBean().__goCar)) {
                            showToast("请选择去程专车类型");
                            return;
                        }
                    }
                }

                // The return direction uses the same checks with backName, rAddress and __backCar.
                if (carFragment.getTouristBean() != null) {
                    if (!carFragment.getTouristBean().__isBackSelf) {
                        if (TextUtils.isEmpty(carFragment.getTouristBean().backName)) {
                            showToast("请选择回程区域");
                            return;
                        }
                        if (TextUtils.isEmpty(carFragment.getTouristBean().rAddress)) {
                            showToast("请填写回程详细地址");
                            return;
                        }
                        if (EmptyUtils.isEmpty(carFragment.getTouristBean().__backCar)) {
                            showToast("请选择回程专车类型");
                            return;
                        }
                    }
                }

                // The whole edited tourist bean is returned rather than single stations, together
                // with whether the choice applies to all tourists.
                intent.putExtra("pickType", "2");
                intent.putExtra("settingAll", carFragment.isAllSelected());
                intent.putExtra("touristBean", carFragment.getTouristBean());
                // If the tourist already had bus pickup ("1"), the switch to car pickup needs the
                // same confirmation.
                if (TextUtils.equals("1", pickType)) {
                    new AlertDialog.Builder(getContext())
                            .setMessage("游客信息已设置过班车接送是否需要重置成专车上门接送？")
                            .setNegativeButton("否", null)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(Activity.RESULT_OK, intent);
                                    viewBack();
                                }
                            }).show();
                } else {
                    setResult(Activity.RESULT_OK, intent);
                    viewBack();
                }
            }
        }
    };
/**
 * Each of these one-line overrides reports the lifecycle event to the NBS agent and otherwise
 * keeps the base behaviour.
 */
@Override protected void onPostCreate(Bundle savedInstanceState) {NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());super.onPostCreate(savedInstanceState);}
@Override protected void onPostResume() {NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());super.onPostResume();}
@Override protected void onRestart() { NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName()); super.onRestart();NBSAppInstrumentation.activityRestartEndIns();}
@Override protected void onResume() { NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());super.onResume();}
@Override protected void onStart() {NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());super.onStart();}
@Override protected void onStop() {NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());super.onStop();}
}
