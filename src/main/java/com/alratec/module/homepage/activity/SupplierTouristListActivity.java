/*
 * Shows the tourist list for one group plan, which arrives in the launching Intent under
 * "planBean". A header is filled from that plan, and a paged list is requested from the homepage
 * API. onCreate reads the plan and binds the header, which also stores groupGuid, then requests
 * page 1. The base class's refresh and load-more hooks reuse loadPage, so every request carries
 * the same groupGuid. Lifecycle overrides report each event to the NBS instrumentation around the
 * matching super call.
 */
package com.alratec.module.homepage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.SupplierTouristOrderViewHolder;
import com.alratec.module.homepage.bean.GroupPlanBean;
import com.alratec.module.homepage.bean.SupplierTouristOrderBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

@NBSInstrumented
public class SupplierTouristListActivity extends BaseListActivity<SupplierTouristOrderBean> {
    public NBSTraceUnit traceUnit;
    /**
     * One API instance is kept per activity and reused for every page request.
     */
    private HomepageApi orderApi = new HomepageApi();
    private GroupPlanBean planBean;
    /**
     * Set only when planBean is present; otherwise it stays null and is still passed to every
     * tourist request.
     */
    private String groupGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by exitMethod after the first load is
        // requested, so it spans the whole creation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setSecondToolbar("游客名单");
        // getSerializableExtra returns null when the extra is missing; bindPlanInfo then skips the
        // header entirely.
        planBean = (GroupPlanBean) getIntent().getSerializableExtra("planBean");
        // Must run before loadPage(1), because it assigns the groupGuid that the request sends.
        bindPlanInfo();
        showLoadingView();
        loadPage(1);
        NBSTraceEngine.exitMethod();
    }

    /**
     * Fills the header from planBean and copies its groupGuid. Which rows appear depends on the
     * stored "supplierAssort" preference.
     */
    private void bindPlanInfo() {
        if(EmptyUtils.isNotEmpty(planBean)) {
            groupGuid = planBean.groupGuid;
            //展示用团基本信息
            String groupName = planBean.groupName;
            setText(R.id.line_name_tv, TextUtils.isEmpty(groupName) ? "" : groupName);
            String groupNo = planBean.groupCode;
            setText(R.id.group_no_tv, "团号：" + (TextUtils.isEmpty(groupNo) ? "" : groupNo));

            String assortCode = UserSession.INSTANCE.getPrefValue("supplierAssort");

            if (TextUtils.equals(assortCode, "2")) {
                // Builds a count line from non-zero counts only. For example, 2 adults, 0 children
                // and 1 elderly gives "2成人 1老人 " with a trailing space. All zeros give the label
                // with nothing after it.
                String personStr = "";
                if (planBean.getAdultCount() > 0) {
                    personStr = personStr + planBean.getAdultCount() + "成人 ";
                }
                if (planBean.getChildCount() > 0) {
                    personStr = personStr + planBean.getChildCount() + "儿童 ";
                }
                if (planBean.getOldPeopleCount() > 0) {
                    personStr = personStr + planBean.getOldPeopleCount() + "老人 ";
                }
                setText(R.id.tourist_count_tv, "报名游客：" + personStr);
                setVisibility(R.id.tourist_count_tv, View.VISIBLE);
                // In this branch the line number, guide and car rows are hidden, and only the
                // count row shows.
                setVisibility(R.id.line_no_tv, View.GONE);
                setVisibility(R.id.guider_name_tv, View.GONE);
                setVisibility(R.id.car_no_tv, View.GONE);
            } else {
                setVisibility(R.id.tourist_count_tv, View.GONE);
                String lineNo = planBean.lineCode;
                setText(R.id.line_no_tv, "线路编号：" + (TextUtils.isEmpty(lineNo) ? "" : lineNo));
                // Guide and car rows are shown only when their text is non-empty, so a blank value
                // never leaves a bare label.
                if (TextUtils.isEmpty(planBean.guideInfo)) {
                    setVisibility(R.id.guider_name_tv, View.GONE);
                } else {
                    setText(R.id.guider_name_tv, "导游信息：" + planBean.guideInfo);
                    setVisibility(R.id.guider_name_tv, View.VISIBLE);
                }
                if (TextUtils.isEmpty(planBean.carInfo)) {
                    setVisibility(R.id.car_no_tv, View.GONE);
                } else {
                    setText(R.id.car_no_tv, "车辆信息：" + planBean.carInfo);
                    setVisibility(R.id.car_no_tv, View.VISIBLE);
                }
            }
        }
    }

    private void loadPage(int pageNum) {
        // The page number is sent as a string, and the same number is handed to the callback built
        // for this request.
        orderApi.getGroupTourists(TAG, pageNum + "", groupGuid, new PageCallback(pageNum));
    }

    @Override
    protected EfficientRecyclerAdapter<SupplierTouristOrderBean> createAdapter() {
        // The adapter is built on getPageInfo().items, so it displays whatever that list holds.
        return new EfficientRecyclerAdapter<SupplierTouristOrderBean>(R.layout.home_supplier_tourist_list_item_title_layout
                , SupplierTouristOrderViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int pageNum) {
        // Refresh and load-more both take the same path and differ only in the page number
        // supplied by the base class.
        loadPage(pageNum);
    }

    @Override
    protected void loadMoreData(int pageNum) {
        loadPage(pageNum);
    }

    @Override
    protected void onItemClick2(EfficientAdapter<SupplierTouristOrderBean> holder, View view, SupplierTouristOrderBean data, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_supplier_tourist_list_activity;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the instrumentation before calling super.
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
        // Restart is bracketed by begin and end calls, so the measured span covers
        // super.onRestart.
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
