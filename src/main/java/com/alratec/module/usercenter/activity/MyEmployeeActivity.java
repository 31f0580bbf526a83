/*
 * Lists the current user's employees page by page and lets the user switch between browsing and an
 * edit mode. Every page load goes through loadEmployees. Its callback rebuilds the toolbar button
 * and bottom bar to match editMode, then pushes that mode onto every item in getPageInfo().items.
 * In edit mode a row click flips that row's isSelected flag, and the two bottom buttons send the
 * selected guids to setEmployeeValid. Outside edit mode a row click opens a detail screen. The
 * adapter is built over the same item list, so each flag change becomes visible by notifying it.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.MyEmployeeBean;
import com.alratec.module.usercenter.holder.EmployeeCheckViewHolder;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyEmployeeActivity extends BaseListActivity<MyEmployeeBean> implements View.OnClickListener {

    /**
     * Bar holding the lock and unlock buttons; it is visible only while edit mode is on, and both
     * the toolbar click and each page load show or hide it.
     */
    RelativeLayout bottomLayout;
    private UserCenterService employeeApi = new UserCenterService();


    /**
     * Current mode, false until the toolbar button is first pressed; it is read on every page load
     * and row click, and setEditMode copies it onto each item's isEdit.
     */
    boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exits only after initViews, so view setup and
        // the first request call fall inside it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The right-hand label starts empty; the first loaded page replaces the toolbar with one
        // that shows the mode label.
        setSecondToolbar("我的员工", "");
        showLoadingView();
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // The refresh view wraps a RecyclerView, which is set up here as a vertical list before
        // the adapter gets any data.
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        findViewById(R.id.yg_unlocked_layout).setOnClickListener(this);
        findViewById(R.id.yg_locked_layout).setOnClickListener(this);


        // Pages are numbered from 1; later pages arrive through loadData and loadMoreData with
        // their own numbers.
        loadEmployees(1);
    }


    private void loadEmployees(final int pageNo) {

        // The page number is sent as a string together with the fixed arguments "0" and null;
        // PageCallback is built with the same page number, and handleRecords below receives the
        // returned records.
        employeeApi.getMyEmployees(TAG, pageNo + "", "0", null,
                new PageCallback(pageNo) {
                    @Override
                    public void handleRecords(RecordsData<MyEmployeeBean> recordsData) {
                        // The label follows editMode, so reloading a page while editing keeps the
                        // button in its current mode; the toolbar and its listener are set again
                        // on every page.
                        String txt = editMode ? "完成" : "编辑";
                        // The toolbar button switches between edit and done mode
                        setSecondToolbar("我的员工", txt).setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                            @Override
                            public void onTitleItemClick(View v, int index) {
                                // The mode is decided from the button's text, not from editMode;
                                // the two stay in step because each branch sets the text and calls
                                // setEditMode together.
                                Button rightButton = (Button) v;
                                if ("编辑".equals(rightButton.getText().toString())) {
                                    rightButton.setText("完成");
                                    setEditMode(true);
                                    bottomLayout.setVisibility(View.VISIBLE);
                                } else {
                                    rightButton.setText("编辑");
                                    setEditMode(false);
                                    bottomLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Bottom bar visibility is reapplied to match the label chosen above.
                        if (editMode) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }



                        // Base handling runs first, then setEditMode walks getPageInfo().items, so
                        // whatever the list holds after the base handling carries the current
                        // isEdit flag.
                        super.handleRecords(recordsData);
                        setEditMode(editMode);
                    }
                });
    }

    /**
     * Shows a dialog, sends the guids with the status's integer value as a string, and on success
     * writes that status into the local items instead of reloading; the dialog is dismissed in
     * onFinish.
     */
    private void updateStatus(String[] guids, final MyEmployeeBean.STATUS_TYPE statusType) {
        showDialog();
        employeeApi.setEmployeeValid(TAG, guids, statusType.intValue() + "", new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean data) {
                // Items are matched by their isSelected flag as it stands when the response
                // arrives; the flags stay set afterwards.
                for (MyEmployeeBean emp : getPageInfo().items) {
                    if (emp.isSelected)
                        emp.activeStatus = statusType.intValue();
                }
                getAdapter().notifyDataSetChanged();
                // Statuses are compared by intValue; a type equal to neither LOCKED nor UNLOCKED
                // still updates the items but shows no toast.
                if (statusType.intValue() == MyEmployeeBean.STATUS_TYPE.LOCKED.intValue()) {
                    showToast("禁用成功");
                } else if (statusType.intValue() == MyEmployeeBean.STATUS_TYPE.UNLOCKED.intValue()) {
                    showToast("启用成功");
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }


    /**
     * pos indexes getPageInfo().items directly, so it must be a position in the loaded list.
     */
    private void toggleSelection(int pos) {
        MyEmployeeBean emp = getPageInfo().items.get(pos);
        emp.isSelected = !emp.isSelected;
        getAdapter().notifyDataSetChanged();
    }


    /**
     * Stores the mode, copies it to every loaded item's isEdit, then refreshes the whole adapter;
     * with an empty list only the field changes.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (MyEmployeeBean emp : getPageInfo().items) {
            emp.isEdit = editMode;
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Collects the guids of selected items in list order; when nothing is selected it returns an
     * empty array, which onClick uses to refuse the action.
     */
    private String[] getSelectedGuids() {
        List<String> list = new ArrayList<>();
        for (MyEmployeeBean emp : getPageInfo().items) {
            if (emp.isSelected) {
                list.add(emp.guid);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public NBSTraceUnit traceUnit;

    @Override
    protected void onStart() {
        // Each lifecycle override reports to the instrumentation before its super call; onRestart
        // brackets super with begin and end calls.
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

    @Override
    public void onClick(View v) {
        // Every exit path, the two early returns included, calls onClickEventExit once to pair
        // with this enter call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.yg_locked_layout) {
            // getSelectedGuids runs twice, once for the empty check and once for the request; both
            // see the same selection within this click.
            if (getSelectedGuids().length == 0) {
                showToast("您还没有勾选员工");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            updateStatus(getSelectedGuids(), MyEmployeeBean.STATUS_TYPE.LOCKED);
        } else if (v.getId() == R.id.yg_unlocked_layout) {
            if (getSelectedGuids().length == 0) {
                showToast("您还没有勾选员工");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            updateStatus(getSelectedGuids(), MyEmployeeBean.STATUS_TYPE.UNLOCKED);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<MyEmployeeBean> createAdapter() {
        // The adapter is built over getPageInfo().items, the list the other methods change before
        // calling notifyDataSetChanged.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.usercenter_my_employees_item, EmployeeCheckViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int pageNo) {
        // Refresh and load-more both go through loadEmployees, so every page resets the toolbar
        // and the edit flags the same way.
        loadEmployees(pageNo);
    }

    @Override
    protected void loadMoreData(int pageNo) {
        loadEmployees(pageNo);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<MyEmployeeBean> adapter, View clickView, MyEmployeeBean myEmployeeBean, int pos) {
        // In edit mode a tap only toggles the selection at pos; otherwise it opens the detail
        // screen.
        if (editMode) {
            toggleSelection(pos);
        } else {


            Intent intent = new Intent(getContext(), DarenDetailActivity.class);
            // The role extra depends on isSystemAccount; the other extras copy fields of the
            // tapped row plus the session's account type.
            if (myEmployeeBean.isSystemAccount)
                intent.putExtra("role", "主账号");
            else
                intent.putExtra("role", "操作员");
            intent.putExtra("userGuid", myEmployeeBean.guid);
            intent.putExtra("name", myEmployeeBean.name);
            intent.putExtra("orderCount", myEmployeeBean.orderNumber);
            intent.putExtra("avatar", myEmployeeBean.headFace);
            intent.putExtra("phone", myEmployeeBean.phone);
            intent.putExtra("numType", MyDataActivity.DataType.EMPLOYEE_DATA.getLabel());
            intent.putExtra("userType", UserSession.INSTANCE.getAccountType());
            intent.putExtra("activity_title", "员工详情");
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_my_employee_activity;
    }
}
