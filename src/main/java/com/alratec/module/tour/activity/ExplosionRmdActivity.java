/*
 * Shows a vertical list of ExplosionRmdBean items loaded from TourApi through the BaseListActivity
 * paging machinery, with load-more turned off. onCreate reads a category guid from the launching
 * intent, shows a loading view and starts the first request. Refresh and load-more both go through
 * the same request, and the base class fills the page list that the adapter is bound to. Tapping
 * an item opens its URL and logs the view. A share link can be built from the session, and the
 * UMShareAPI lifecycle hooks are forwarded.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.line.bean.ExplosionRmdBean;
import com.alratec.module.line.holder.ExplosionRmdViewHolder;
import com.alratec.module.line.price.UrlBuilder;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class ExplosionRmdActivity extends BaseListActivity<ExplosionRmdBean> {

    /**
     * Comes from the launching intent's "msgCategoryGuid" extra; it is used only when building the
     * share link.
     */
    private String msgCategoryGuid;
    private TourApi tourRequest;

    public ExplosionRmdActivity() {
        this.tourRequest = new TourApi();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setSecondToolbar("单品特推", "");
        this.msgCategoryGuid = getStringExtra("msgCategoryGuid");
        // The loading view is shown before the first request so the page shows progress instead of
        // an empty list.
        showLoadingView();
        initData();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initRecyclerView() {
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
        // With load-more disabled the list shows a single page of results.
        getRefreshView().setLoadingMoreEnabled(false);
    }

    private void initData() {
        initRecyclerView();
        loadExplosionList();
    }

    private void loadExplosionList() {
        // Both the initial load and the loadData and loadMoreData callbacks send this request with
        // a PageCallback built with 1.
        tourRequest.getExplosionRecommendList(TAG, new PageCallback(1) {

            @Override
            public void onSuccess(Object response) {
                // The raw response is cast to RecordsData and passed to the base class's record
                // handling, which fills the page list.
                handleRecords((RecordsData) response);
            }

            @Override
            public void handleRecords(RecordsData<ExplosionRmdBean> response) {
                super.handleRecords(response);
            }
        });
    }

    /**
     * Builds the share page URL from AppConstants.shareBaseUrl plus a query of session user,
     * store, account type, app version and the category guid. It then passes that URL, a fixed
     * title and a greeting containing the user's name to the share route.
     */
    private void shareExplosion() {
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        queryParams.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
        queryParams.put("isAppShare", "1");
        queryParams.put("MSGCategoryGuid", msgCategoryGuid);
        queryParams.put("clientType", "1");
        queryParams.put("version", AppInfo.INSTANCE.getVersionName());
        queryParams.put("account_type", UserSession.INSTANCE.getAccountType());
        String shareUrl = AppConstants.shareBaseUrl + "Explosion/ExplosionList.aspx?" + CommonUtils.buildQueryString(queryParams);
        Map<String, String> params = new HashMap<String, String>();
        params.put("title", "这是我的旅游微店，有空来逛逛");
        params.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
        params.put("url", shareUrl);
        NativeRouter.open("native://share/?act=share&" + CommonUtils.buildQueryString(params), getContext());
    }
    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ExplosionRmdBean> createAdapter() {
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter(R.layout.line_explosion_rmd_item,
                ExplosionRmdViewHolder.class,
                getPageInfo().items);
    }

    @Override
    protected void loadData(int action) {
        loadExplosionList();
    }

    @Override
    protected void loadMoreData(int action) {
        loadExplosionList();
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ExplosionRmdBean> viewHolder, View view,
            ExplosionRmdBean item, int position) {
        // Double taps are ignored so one tap does not open the same page twice.
        if (CommonUtils.isDoubleClick()) return;
        // Only items with a non-empty url are opened and logged; other items do nothing on tap.
        if (EmptyUtils.isNotEmpty(item.url)) {
            // UrlBuilder.buildDeviceUrl wraps the item url before routing; the view is then logged
            // under the item's msgGuid.
            NativeRouter.open(UrlBuilder.buildDeviceUrl(item.url, "", "3"), this.getContext());
            NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + item.msgGuid, getContext());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.octopus_list_activity;
    }

    /**
     * Share results come back through onActivityResult, so they are forwarded to UMShareAPI after
     * the superclass handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity after the superclass has finished its own
        // cleanup.
        UMShareAPI.get(this).release();
    }

    /**
     * This and the lifecycle overrides below report each lifecycle event to the NBS agent and
     * otherwise only call the superclass.
     */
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
