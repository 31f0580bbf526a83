/*
 * Lists distribution experts page by page and lets the user lock, unlock or unbind several of them
 * at once. Each page fetch goes through loadPage, whose callback rebuilds the toolbar with an
 * edit/done button and reapplies the editMode flag to every loaded item. While editMode is on,
 * tapping a row flips its isSelected flag instead of opening the detail screen. The lock, unlock
 * and unbind buttons then act on the guids of the selected rows. Locking and unlocking change the
 * selected rows in place, while a successful unbind reloads the list from page 1.
 */
package com.alratec.module.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.DarenBean;
import com.alratec.module.usercenter.holder.DarenViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的分销达人列表
 *
 */
@NBSInstrumented
public class MyFxDarenActivity extends BaseListActivity<DarenBean> implements View.OnClickListener {

    /**
     * Public slot for the tracing agent; nothing in this class reads or writes it.
     */
    public NBSTraceUnit traceUnit;

    private UserCenterService api = new UserCenterService();

    /**
     * Container whose visibility follows editMode: shown while editing, hidden otherwise.
     */
    RelativeLayout bottomLayout;
    /**
     * Shared by the toolbar listener, the page callback and the row click handler. It is the
     * single switch between selecting rows and opening details.
     */
    boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends with exitMethod, so the traced span covers
        // the base setup and the first load request.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The empty second argument means no toolbar button yet. The button only appears once a
        // page arrives.
        setSecondToolbar("我的分销达人","");
        // The loading view is shown before initViews, because initViews immediately issues the
        // page 1 request.
        showLoadingView();
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // The pull-to-refresh widget wraps a RecyclerView, so the cast must match the layout from
        // getLayoutId.
        initVerticalRecycleView( (RecyclerView) getRefreshView().getRefreshableView(),false);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // All four action areas share this activity as listener and are told apart by view id in
        // onClick.
        findViewById(R.id.daren_invitaion_layout).setOnClickListener(this);
        findViewById(R.id.daren_locked_layout).setOnClickListener(this);
        findViewById(R.id.daren_unlocked_layout).setOnClickListener(this);
        findViewById(R.id.daren_unbind_layout).setOnClickListener(this);

        loadPage(1);
    }

    private void loadPage(final int page) {
        // PageCallback is given the page number so the base class can merge or replace items. The
        // "0" and null arguments are passed unchanged on every load.
        api.getMyExperts(TAG, ""+page, "0", null, new PageCallback(page){

            @Override
            public void onSuccess(Object obj) {
                // Unchecked cast; the service is expected to deliver a RecordsData of DarenBean
                // for this call.
                RecordsData<DarenBean> pagingEntity = (RecordsData<DarenBean>) obj;
                handleRecords(pagingEntity);
            }

            @Override
            public void handleRecords(RecordsData<DarenBean> pagingEntity) {
                // The label follows the current mode, so a reload during editing still shows the
                // done label rather than resetting to edit.
                String btnText = editMode?"完成":"编辑";
                setSecondToolbar("我的分销达人",btnText).setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View view, int pos) {
                        Button btn = (Button) view;
                        // The toggle reads the button's own text rather than editMode, so label
                        // and mode must stay in step. Leaving edit mode this way also clears every
                        // selection (keepSelectStatus false).
                        if ("编辑".equals(btn.getText().toString())) {
                            btn.setText("完成");
                            setEditMode(true,false);
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            btn.setText("编辑");
                            setEditMode(false,false);
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                });

                if (editMode) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.GONE);
                }
                // The base handler adds the page's beans to the shared items list. Only after that
                // can setEditMode reach them.
                super.handleRecords(pagingEntity);
                // keepSelectStatus true marks newly loaded rows as editable without clearing
                // earlier selections. For example, loading page 2 while rows 1 and 3 are ticked
                // keeps them ticked and shows checkboxes on the new rows.
                setEditMode(editMode,true);
            }

            @Override
            public void onFailure(RequestError error) {
                // When the first page comes back empty there is nothing to edit, so the toolbar
                // button and the bottom action bar are removed. A failure on a later page leaves
                // the bar shown only while edit mode is on.
                super.onFailure(error);
                // bottomLayout can still be null if a failure arrives before initViews has
                // assigned it.
                if (bottomLayout != null) {
                    if (getPageInfo().isFirstPage(page)) {
                        setSecondToolbar("我的分销达人","");
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This closes the progress dialog that unbind reopens before reloading.
                dismissDialog();
            }
        });
    }

    /**
     * type.intValue() is sent as the new status, while type.value() is stored locally on the
     * beans.
     */
    private void updateStatus(String[] masterGuid, final DarenBean.STATUS_TYPE type) {
        showDialog();
        api.validBuyerMaster(TAG,masterGuid,""+type.intValue(), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                // On success the list is patched in place instead of refetched. Every row still
                // marked selected gets the new status, and selections are kept.
                for (DarenBean bean: getPageInfo().items) {
                    if (bean.isSelected) {
                        bean.activeStatus = type.value();
                    }
                }
                getAdapter().notifyDataSetChanged();
                // Only LOCKED and UNLOCKED produce a success toast; any other type updates
                // silently.
                if (type.intValue()== DarenBean.STATUS_TYPE.LOCKED.intValue()) {
                    showToast("禁用成功");
                } else if (type.intValue()==DarenBean.STATUS_TYPE.UNLOCKED.intValue()) {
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

    private void unbind(String[] beGuids) {
        showDialog();
        api.unBindExpertOrMaster(TAG, beGuids, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                showToast("解绑成功");
                // The dialog is reopened for the page 1 reload that follows. That load's onFinish
                // dismisses it.
                showDialog();
                // Reloading from page 1 drops the unbound users and resets paging, since removing
                // rows would shift later pages.
                loadPage(1);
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
     * position indexes the shared items list directly, so it must be an adapter position within
     * that list.
     */
    private void toggleSelection(int position) {
        DarenBean bean = getPageInfo().items.get(position);
        bean.isSelected = !bean.isSelected;
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Called with keepSelectStatus false when the user switches modes, and true after a page load.
     * Switching therefore always starts with nothing selected.
     */
    private void setEditMode(boolean editMode, boolean keepSelectStatus) {
        this.editMode = editMode;
        for (DarenBean bean: getPageInfo().items) {
            bean.isEdit = editMode;
            if (!keepSelectStatus) {
                bean.isSelected = false;
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Guids come back in list order. With no selection the result is an empty array, which onClick
     * treats as nothing chosen.
     */
    private String[] getSelectedGuids() {
        List<String> guids = new ArrayList<>();
        for (DarenBean bean: getPageInfo().items) {
            if (bean.isSelected) {
                guids.add(bean.guid);
            }
        }

        return guids.toArray(new String[guids.size()]);
    }

    @Override
    public void onClick(View v) {
        // Every return path below calls onClickEventExit, so each enter is paired with exactly one
        // exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.daren_locked_layout) {
            String[] masterGuids = getSelectedGuids();
            // The same empty check guards lock, unlock and unbind, so no request is sent without a
            // selection.
            if (masterGuids.length == 0) {
                showToast("您还没有勾选达人");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            updateStatus(masterGuids, DarenBean.STATUS_TYPE.LOCKED);
        } else if (v.getId() == R.id.daren_unlocked_layout) {
            String[] masterGuids = getSelectedGuids();
            if (masterGuids.length == 0) {
                showToast("您还没有勾选达人");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            updateStatus(masterGuids, DarenBean.STATUS_TYPE.UNLOCKED);
        } else if (v.getId() == R.id.daren_invitaion_layout) {
            Map<String, String> qs = new HashMap<>();
            // The share link identifies the inviter through the user guid, with type=share
            // selecting the invite view.
            qs.put("UserGuid", UserSession.INSTANCE.getUsersGuid());
            qs.put("type", "share");

            String masterDeatilUrl = AppConstants.shareBaseUrl + "Buyer/MasterDetail.aspx?" + CommonUtils.buildQueryString(qs);
            Map<String, String> map = new HashMap<>();
            map.put("title", "热爱旅游，热爱生活，给您全新体验！");
            map.put("ct", "您的好友"+ UserSession.INSTANCE.getName() + "邀请您成为他的旅游达人");
            map.put("img", "");
            map.put("url", masterDeatilUrl);
            map.put("platform", "all");
            // The share parameters travel as a query string on a native route that the router
            // resolves. shareType=7 is passed unchanged.
            NativeRouter.open("native://share/?act=share&shareType=7&" + CommonUtils.buildQueryString(map), getContext());

        }  else if (v.getId() == R.id.daren_unbind_layout) {
            final String[] beGuids = getSelectedGuids();
            if (beGuids.length == 0) {
                showToast("您还没有勾选达人");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            AlertDialog.Builder b = new AlertDialog.Builder(getContext());
            b.setMessage("是否解绑选中用户？");
            b.setNegativeButton("取消", null);
            // Unbinding needs explicit confirmation; cancel just closes the dialog. beGuids is
            // final so the listener captures the selection taken at click time.
            b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unbind(beGuids);
                }
            });
            b.show();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<DarenBean> createAdapter() {
        // The adapter wraps the same items list the activity mutates. Changing bean flags and
        // calling notifyDataSetChanged is enough to redraw rows.
        return  new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.usercenter_myfx_daren_item, DarenViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // First loads, refreshes and load-more all go through loadPage, so the toolbar and
        // edit-mode handling run for every page.
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<DarenBean> holder, View view, DarenBean obj, int position) {
        if (editMode) {
            toggleSelection(position);
        } else {
            Intent intent = new Intent(getContext(), DarenDetailActivity.class);
            // Master accounts get the master role label, and every other account type falls back
            // to the expert label.
            if(TextUtils.equals(obj.accountType, UserSession.DISTRIBUTOR_MASTER_TYPE)){
                intent.putExtra("role","分销大师");
            }else{
                intent.putExtra("role","分销达人");
            }
            intent.putExtra("userGuid", obj.guid);
            intent.putExtra("name", obj.name);
            intent.putExtra("orderCount",obj.orderCount);
            intent.putExtra("avatar",obj.headFace);
            intent.putExtra("phone",obj.phone);
            // numType selects the expert-earnings data type on the detail screen.
            intent.putExtra("numType",MyDataActivity.DataType.DARENEARNINGS_DATA.getLabel());
            intent.putExtra("userType",obj.accountType);
            intent.putExtra("activity_title", "达人详情");
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_myfx_daren_activity;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override notifies the tracing agent before delegating to the base class,
        // keeping its timing hooks around the real work.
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
        // onRestart is bracketed by begin and end calls so the agent can time the restart.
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
        // Started and stopped events feed the agent's record of whether the app is in the
        // foreground.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
