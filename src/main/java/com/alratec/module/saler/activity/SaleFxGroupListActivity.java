/*
 * Shows customer lists in a ViewPager, split by a type code, and lets the user narrow them to a
 * date range chosen from a popup. Launch extras decide the layout: a system account whose
 * accountType equals UserSession.ACCOUNT_TYPE_4 gets three tabs with codes "1", "2" and "3", and
 * any other caller gets a single page with code "2" and the tab strip hidden. The popup either
 * hands back a preset range with its title or a custom range picked through two date-picker
 * dialogs. Either way the range goes into startDate and endDate, and then only the visible
 * fragment is asked to reload page 1. selectedTab is the shared state that ties tab selection to
 * that reload, and the filter button's text and arrow are redrawn when the popup opens and when it
 * closes.
 */
package com.alratec.module.saler.activity;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.TabPagerAdapter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.saler.R;
import com.alratec.module.saler.popup.TimeFilterPopupWindow;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@NBSInstrumented
public class SaleFxGroupListActivity extends BaseActivity {

    public NBSTraceUnit nbsTraceUnit;

    private RelativeLayout titleLayout;
    private ViewPager viewPager;
    /**
     * Holds the pages in tab order; the indices must line up with the title array given to
     * TabPagerAdapter and with the positions selectedTab takes.
     */
    private List<BaseFragment> tabFragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    private boolean isSystemAccount;
    private String accountType;
    private String userGuid;

    /**
     * In single-tab mode staffFragment and masterFragment stay null, which refreshCurrentTab
     * checks before touching them.
     */
    private SaleFxCustomerFragment staffFragment;// 员工
    private SaleFxCustomerFragment talentFragment;// 达人
    private SaleFxCustomerFragment masterFragment;// 大师

    private Button timeFilterButton;
    private TimeFilterPopupWindow timeFilterPopup;
    /**
     * Current filter label: it starts as the custom-range text, is replaced by a preset's title,
     * and goes back to the custom-range text when a custom range is confirmed.
     */
    private String rightButtonText = "自定义";
    /**
     * Formats picked dates into the picker buttons; the pickers parse those texts back with the
     * same yyyy-MM-dd pattern, so the two patterns must stay in step.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Range bounds; onCreate turns a missing extra into an empty string, which stands for no
     * range.
     */
    public String startDate = "";
    public String endDate = "";

    /**
     * Position of the tab to reload; it is 0 until a tab is selected and is written only by the
     * tab listener.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens a trace for onCreate that exitMethod closes at the end, so any early return added
        // in between must also call exitMethod.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saler_fx_grouplist_activity);

        isSystemAccount = getBooleanExtra("isSystemAccount", false);
        accountType = getStringExtra("accountType");
        userGuid = getStringExtra("userGuid");
        // Null or empty extras collapse to "" so later reads and the popup get a non-null value.
        startDate = getStringExtra("startDate");
        if (TextUtils.isEmpty(startDate)) {
            startDate = "";
        }
        endDate = getStringExtra("endDate");
        if (TextUtils.isEmpty(endDate)) {
            endDate = "";
        }

        // Without this extra the label falls back to the custom-range text, and the button shows
        // it at once, before initViews wires up the popup.
        rightButtonText = getStringExtra("rightButtonText");
        if (TextUtils.isEmpty(rightButtonText)) {
            rightButtonText = "自定义";
        }
        setText(R.id.time_filter_btn, rightButtonText);

        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // From API 23 the title is padded down by the status-bar height so its content sits below
        // the bar; older versions get no top padding.
        if (Build.VERSION.SDK_INT >= 23) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // refreshCurrentTab repeats this same test; the two must agree, or reloads would aim at
        // fragments that were never created.
        if (isSystemAccount && TextUtils.equals(accountType, UserSession.ACCOUNT_TYPE_4)) {
            findViewByIdEfficient(R.id.tablayout_layout).setVisibility(View.VISIBLE);

            // The order here fixes the tab positions: staff 0, talent 1, master 2, which is how
            // refreshCurrentTab maps selectedTab.
            staffFragment = SaleFxCustomerFragment.newInstance(userGuid, "1");
            tabFragments.add(staffFragment);
            talentFragment = SaleFxCustomerFragment.newInstance(userGuid, "2");
            tabFragments.add(talentFragment);
            masterFragment = SaleFxCustomerFragment.newInstance(userGuid, "3");
            tabFragments.add(masterFragment);
            pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(),
                    tabFragments, new String[]{"员工", "达人", "大师"});
        } else {
            // Single-page mode hides the tab strip and makes talentFragment the only page.
            findViewByIdEfficient(R.id.tablayout_layout).setVisibility(View.GONE);

            talentFragment = SaleFxCustomerFragment.newInstance(userGuid, "2");
            tabFragments.add(talentFragment);
            pagerAdapter = new TabPagerAdapter(getContext(), getSupportFragmentManager(), tabFragments,
                    new String[]{"达人"});
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Reselecting the current tab does nothing; only a change of tab records the new position
        // and reloads that page with the current range.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                refreshCurrentTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        timeFilterButton = (Button) findViewByIdEfficient(R.id.time_filter_btn);
        timeFilterPopup = new TimeFilterPopupWindow(getContext());
        timeFilterPopup.setListener(new TimeFilterPopupWindow.TimeFilterListener() {
            @Override
            public void onStartPicked(final Button start, final Button end) {
                // The dialog opens on today's date, not on the date the button already shows.
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        // The picked day is written only to the start button; the range takes
                        // effect when the popup confirms it through onRangeConfirmed.
                        start.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // When an end date is already shown, days after it are disabled; an exception from
                // setMaxDate is only logged, so the dialog still opens without the limit.
                if (!TextUtils.isEmpty(end.getText().toString().trim())) {
                    long endTimeStamp = TimeUtils.string2Milliseconds(end.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        dialog.getDatePicker().setMaxDate(endTimeStamp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }

            @Override
            public void onEndPicked(final Button start, final Button end) {
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        end.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Mirrors the start picker: a shown start date becomes the earliest selectable
                // day, which keeps the end on or after the start.
                if (!TextUtils.isEmpty(start.getText().toString().trim())) {
                    long startTimeStamp = TimeUtils.string2Milliseconds(start.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    try {

                        dialog.getDatePicker().setMinDate(startTimeStamp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }

            @Override
            public void onPresetSelected(String start, String end, String title) {
                // The new title is stored but not yet put on the button; onDismissed writes it
                // when the popup closes.
                rightButtonText = title;
                startDate = start;
                endDate = end;
                // The range is stored before refreshCurrentTab, so it is already in place when the
                // visible page reloads.
                showDialog();
                refreshCurrentTab();
            }

            @Override
            public void onDismissed() {
                // Restores the down arrow with whatever label is current, so a newly chosen title
                // appears when the popup closes.
                setFilterButton(rightButtonText, R.drawable.saler_icon_arrow_down_orange);
            }

            @Override
            public void onRangeConfirmed(Button start, Button end) {
                // A confirmed custom range resets the label and copies the button texts as they
                // are, which can be empty if a side was never picked.
                rightButtonText = "自定义";
                startDate = start.getText().toString().trim();
                endDate = end.getText().toString().trim();
                showDialog();
                refreshCurrentTab();
            }
        });
        findViewByIdEfficient(R.id.time_filter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The arrow flips up while the popup is open, and the popup gets the current label
                // and range.
                setFilterButton(rightButtonText, R.drawable.saler_icon_arrow_up_orange);
                timeFilterPopup.show(titleLayout, rightButtonText, startDate, endDate);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size before the icon is placed on the right.
     */
    private void setFilterButton(String text, int resId) {
        timeFilterButton.setText(text);
        Drawable nav_up = getResources().getDrawable(resId);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        timeFilterButton.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * Reloads page 1 of the visible tab's fragment only, skipping any fragment that is null or not
     * yet added. In three-tab mode, selectedTab 2 reloads masterFragment alone. In single-tab mode
     * selectedTab is ignored and the talent page reloads.
     */
    private void refreshCurrentTab() {
        if (isSystemAccount && TextUtils.equals(accountType, UserSession.ACCOUNT_TYPE_4)) {
            if (selectedTab == 0 && staffFragment != null && staffFragment.isAdded()) {
                staffFragment.loadPage(1);
            }
            if (selectedTab == 1 && talentFragment != null && talentFragment.isAdded()) {
                talentFragment.loadPage(1);
            }
            if (selectedTab == 2 && masterFragment != null && masterFragment.isAdded()) {
                masterFragment.loadPage(1);
            }
        } else {
            if (talentFragment != null && talentFragment.isAdded()) {
                talentFragment.loadPage(1);
            }
        }
    }

    /**
     * The lifecycle overrides below only report each stage to the tracing instrumentation around
     * the superclass call.
     */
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
