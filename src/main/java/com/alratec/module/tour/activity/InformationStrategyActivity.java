/*
 * Lists information and strategy articles for one message category, paging them through
 * BaseListActivity. The category GUID comes from an intent extra. onResume, loadData and
 * loadMoreData all go through loadPage, which asks TourApi.getMessageList for a page and passes
 * the RecordsData to the base class's PageCallback. Tapping an item opens the article and logs a
 * view through NativeRouter routes, and praiseInfo sends a like through a statistics route and on
 * success updates the item's stored count and its row views. The UMShareAPI share SDK receives
 * activity results and saved state, and is released on destroy.
 */
package com.alratec.module.tour.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.alratec.module.line.price.UrlBuilder;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter2.InfoStrategyHolder;
import com.alratec.module.tour.bean.InfoStrategyBean;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

/**
 * 资讯攻略列表
 */

@NBSInstrumented
public class InformationStrategyActivity extends BaseListActivity<InfoStrategyBean> {
    public NBSTraceUnit traceUnit;

    /**
     * Read once in onCreate and sent with every page request and with the share link parameters.
     */
    private String categoryGuid;

    /**
     * Every list request goes through this single TourApi instance.
     */
    private TourApi presenter = new TourApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setSecondToolbar("资讯攻略");
        categoryGuid = getStringExtra("msgCategoryGuid");
        // Only the loading view and the RecyclerView are set up here; the first page is requested
        // from onResume, which runs after onCreate.
        showLoadingView();
        initList();

        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void initRecyclerView() {
        // The refresh view wraps a RecyclerView, and the cast relies on that;
        // initVerticalRecycleView then sets it up as a vertical list.
        RecyclerView listView = (RecyclerView) getRefreshView().getRefreshableView();
        initVerticalRecycleView(listView, false);
    }

    private void initList() {
        initRecyclerView();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Runs every time the screen resumes, so returning from an opened article reloads the list
        // starting at page 1.
        loadPage(1);
    }

    /**
     * The page number is sent as a string, e.g. 2 becomes "2", and PageCallback is built with the
     * same index so the base class's handling receives the page the records belong to.
     */
    private void loadPage(final int pageIndex) {
        presenter.getMessageList(TAG, pageIndex + "", categoryGuid, new PageCallback(pageIndex) {
            @Override
            public void onSuccess(Object result) {
                // Unchecked cast: the result is assumed to be RecordsData<InfoStrategyBean>, and
                // any other type throws ClassCastException here.
                handleRecords((RecordsData<InfoStrategyBean>) result);
            }

            @Override
            public void handleRecords(RecordsData<InfoStrategyBean> result) {
                // Only delegates; the base PageCallback does the actual list update.
                super.handleRecords(result);
            }
        });
    }

    /**
     * 点赞
     */
    public void praiseInfo(String sourceGuid, final int position, final ImageView iconView
            , final TextView countView, final View praiseView) {
        // The item is flagged as liked before the request is sent, and neither branch of the
        // callback below resets the flag.
        getPageInfo().items.get(position).isPraised = true;

        // sourceGuid is appended directly to the route query, and likedType is fixed at 1.
        NativeRouter.open("native://statistics/?act=AddLikedLog&likedType=1&sourceGuid=" + sourceGuid,
                getContext(), new NativeRouter.RouteCallback() {
                    @Override
                    public void onBack(HashMap<String, Object> result, Context context) {
                        // Nothing is updated unless the route returned a map, the adapter exists
                        // and the count view was supplied.
                        if (result != null && getAdapter() != null && countView != null) {
                            // The route's map carries a Boolean under "success", which is unboxed
                            // here.
                            if ((Boolean) result.get("success")) {
                                String count = getPageInfo().items.get(position).likedCount;
                                // The stored count is parsed leniently: "12" becomes 13 after the
                                // increment, while an empty or non-numeric value counts as 0 and
                                // becomes 1.
                                int c = 0;
                                if (!TextUtils.isEmpty(count)) {
                                    try {
                                        c = Integer.parseInt(count);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                c++;
                                // The new count is written back to the shared item list as well as
                                // the view, so the row keeps it when it is rebound.
                                getPageInfo().items.get(position).likedCount = c + "";
                                countView.setText(c + "");
                                countView.setTextColor(Color.parseColor("#ff6e00"));
                                iconView.setImageResource(R.drawable.tour_fabulous_information_list_selected);
                                startPraiseAnimation(praiseView);
                            } else {
                                // Concatenating with "" turns a missing errorMsg into the text
                                // "null", which is not empty and so is shown as a toast.
                                if (!TextUtils.isEmpty(result.get("errorMsg") + ""))
                                    showToast(result.get("errorMsg") + "");
                            }
                        }
                    }
                });

    }

    /**
     * 点赞放大动画
     */
    private void startPraiseAnimation(View praiseView) {
        // Scales from 1x to 1.5x on both axes around the view's centre; fill-after is not set, so
        // the view returns to normal size when the 300 ms run ends.
        ScaleAnimation animation = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(300);
        praiseView.startAnimation(animation);
    }

    /**
     * 分享攻略列表
     */
    private void shareStrategy() {
        // The keys below become the query string of the share page URL built from shareBaseUrl.
        HashMap<String, String> params = new HashMap<>();
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
        params.put("isAppShare", "1");
        params.put("MSGCategoryGuid", categoryGuid);
        params.put("clientType", "1");
        params.put("version", AppInfo.INSTANCE.getVersionName());
        params.put("account_type", UserSession.INSTANCE.getAccountType());

        String page = AppConstants.shareBaseUrl + "Consult/ConsultList.aspx?" + CommonUtils.buildQueryString(params);

        HashMap<String, String> res = new HashMap<>();
        res.put("title", "这是我的旅游微店，有空来逛逛");
        res.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
        // The finished page URL is itself passed as the url parameter of the share route, together
        // with the title and "ct" text.
        res.put("url", page);

        NativeRouter.open("native://share/?act=share&shareType=11&" + CommonUtils.buildQueryString(res), getContext());
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<InfoStrategyBean> createAdapter() {
        // The adapter is given the same items list that loadPage fills and praiseInfo edits, so
        // changes to that list show up on the next bind.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_info_strategy_item, InfoStrategyHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int pageIndex) {
        // Refreshes and page-one loads use the same request path as every other page.
        loadPage(pageIndex);
    }

    @Override
    protected void loadMoreData(int pageIndex) {
        // Loading more uses the same request path, with the next page index from the base class.
        loadPage(pageIndex);
    }

    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<InfoStrategyBean> holder, View view, final InfoStrategyBean item, int position) {
        // Taps that CommonUtils.isDoubleClick reports as repeated are ignored, so a quick double
        // tap does not open the article twice.
        if (CommonUtils.isDoubleClick())
            return;
        //点击进入资讯内页
        if (EmptyUtils.isNotEmpty(item.url)) {
            // Items with an empty url open nothing and also log no view.
            NativeRouter.open(UrlBuilder.buildDeviceUrl(item.url, "", "4"), getContext());

            // The view is logged only after the open request for the article has been sent.
            NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + item.msgGuid, getContext());
        }
    }

    @Override
    protected int getLayoutId() {
        // The list uses the shared octopus_list_activity layout, not a layout specific to this
        // module.
        return R.layout.octopus_list_activity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the share SDK started are forwarded to UMShareAPI after the base
        // handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The share SDK stores its own state in the same bundle after the base class.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share SDK is released after the base teardown runs.
        UMShareAPI.get(this).release();
    }
/**
 * Each of these one-line overrides reports the lifecycle event to the NBS agent and otherwise
 * keeps the base behaviour.
 */
@Override protected void onPostCreate(Bundle savedInstanceState) {NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());super.onPostCreate(savedInstanceState);}
@Override protected void onPostResume() {NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());super.onPostResume();}
@Override protected void onRestart() { NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName()); super.onRestart();NBSAppInstrumentation.activityRestartEndIns();}
@Override protected void onStart() {NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());super.onStart();}
@Override protected void onStop() {NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());super.onStop();}
}
