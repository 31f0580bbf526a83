/*
 * Shows a tail-order zone for one msgGuid: a header image row followed by one row for each order
 * line that has an end date, with a share button in the toolbar for some accounts. After a load, a
 * one-second countdown loop runs: pollTask posts itself every 1000 ms and sends a message. The
 * message handler recalculates each line's remaining time, drops lines whose time has run out, and
 * refreshes the adapter. The idle flag is shared by the loop, startPolling, stopPolling and the
 * lifecycle: ticks run only while it is false. Polling stops in onPause and on pull-to-refresh,
 * and restarts in onResume or after a load that yields at least one line.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.TailOrderBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.TailOrderAdapter;
import com.alratec.module.tour.bean.TailSpecialBean;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class TailOrderListActivity extends BaseActivity {

    public NBSTraceUnit nbsTraceUnit;

    private PullToRefreshRecyclerView refreshView;
    private EmptyView emptyView;
    //适配
    private TailOrderAdapter adapter;
    /**
     * Holds the header row at index 0 followed by the TailOrderBean rows; the adapter and the
     * polling handler both work on this same list.
     */
    private List<ItemData> items = new ArrayList<>();

    /**
     * Read from the extras in onCreate; it selects the zone to load and is added to every detail
     * link.
     */
    private String msgGuid;

    private TourApi presenter = new TourApi();

    //region 轮询用的判断空闲、Handler和Task
     // 是否处于待机状态(页面没有在前台显示时置为true)
    private boolean idle = true;
    // 轮询任务的Handler Task
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Nothing happens once idle is true, so a message still queued after stopPolling
            // cannot change the list.
            if (!idle) {
                boolean nothingPending = true;
                if (EmptyUtils.isNotEmpty(items)) {
                    for(int i=0;i<items.size();i++){
                        // Only TailOrderBean rows count down; the header row is a plain ItemData
                        // and is never removed here.
                        ItemData data = items.get(i);
                        if(data instanceof TailOrderBean){
                            TailOrderBean bean = (TailOrderBean)data;
                            // calcTime refreshes timeInterval. A positive value keeps the line and
                            // marks work pending; zero or less removes it.
                            bean.calcTime();
                            if(bean.timeInterval>0){
                                nothingPending = false;
                            }else{
                                items.remove(i);
                                // Stepping i back after remove means the element that shifted into
                                // index i is not skipped. For [HEAD, A live, B expired, C live], B
                                // is removed at index 2, index 2 is checked again and finds C,
                                // leaving [HEAD, A, C].
                                i--;
                            }
                        }
                    }
                    // Refreshed on every tick so each row shows its newly calculated time.
                    adapter.notifyDataSetChanged();
                }

                if (nothingPending) {//页面商品线都空闲了。
                    // Once no line is counting down, idle becomes true, and the next pollTask run
                    // no longer reposts itself, which ends the loop.
                    idle = true;
                }
            }
        }
    };

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Idle is checked on each run, so setting it to true ends the chain at the next tick
            // without removing the callback.
            if (!isIdle()) {
                // The message is handled later on the handler's looper, not inside this run; the
                // next run follows 1000 ms later.
                pollHandler.sendEmptyMessage(0);
                pollHandler.postDelayed(this, 1000);
            }
        }
    };
    //endregion 轮询用的判断空闲、Handler和Task


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.octopus_list_activity);
        // The toolbar starts without the share icon; renderSpecial may replace it once the
        // response is known.
        setSecondToolbar("尾单专区","");
        initViews();
        // Read after initViews. The click listener reads msgGuid only when a row is tapped, so it
        // sees the value set here.
        this.msgGuid = this.getStringExtra("msgGuid");
        // The loading view is shown here and in the retry click, not inside loadData, so a
        // pull-to-refresh reloads without covering the list.
        showLoadingView();
        loadData();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {

        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoadingView();
                loadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        refreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.refreshview);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        initVerticalRecycleView(recyclerView, false);
        adapter = new TailOrderAdapter(items);
        refreshView.setAdapter(adapter);
        // Loading more is disabled; the whole zone comes from one request.
        refreshView.setLoadingMoreEnabled(false);

        //region 刷新处理
        refreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                // Stopping first sets idle to true and removes the queued tick, so the list is
                // replaced without the countdown running. renderSpecial then restarts the loop
                // through startPolling, which requires idle to be true.
                stopPolling();
                loadData();
            }
        });
        //点击的item
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View view, Object itemData, int position) {
                handleItemClick(holder, view, (ItemData) itemData, position);
            }

            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> holder, View view, ItemData item, int position) {
                // Rows other than TailOrderBean, such as the header, ignore taps. visitType is
                // fixed at "7", and msgGuid is passed along with the line's id and productType.
                if (item instanceof TailOrderBean) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("visitType","7");
                    TailOrderBean lineBean = (TailOrderBean) item;
                    data.put("id", lineBean.getLineGuid());
                    data.put("productType", lineBean.productType);
                    data.put("msgGuid", msgGuid);
                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(data), getContext());
                }
            }
        });

    }
    private void loadData() {

        presenter.getSingleTailDetail(TAG, msgGuid, new RequestCallback<TailSpecialBean>() {
            @Override
            public void onSuccess(TailSpecialBean response) {
                renderSpecial(response);
            }

            public void renderSpecial(final TailSpecialBean model) {
                // Each response rebuilds the list from scratch with the header first, which is
                // what keeps the header at index 0.
                items.clear();
                items.add(new ItemData(TailOrderAdapter.TailOrderType.HEAD.getCode(), model.headImg));
                if(EmptyUtils.isNotEmpty(model.lines)){
                    // The share icon appears only when the zone has lines, visitors may see it, a
                    // share URL exists and the account type is ACCOUNT_TYPE_1. When lines is
                    // empty, the toolbar keeps whatever was set before.
                    if(model.isVisitorsSee() && !TextUtils.isEmpty(model.url)
                            && TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_1)){
                        setSecondToolbar("尾单专区",R.drawable.icon_share_black).setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                            @Override
                            public void onTitleItemClick(View v, int type) {
                                // model is final so that this listener can read its title, master
                                // head image and URL when tapped.
                                shareOrder(model.title,model.masterHeadImg,model.url);
                            }
                        });
                    }else{
                        setSecondToolbar("尾单专区","");
                    }
                    for(TailOrderBean lineBean : model.lines){
                        if(!TextUtils.isEmpty(lineBean.endDate)){ //结束日期不能为空
                            // Rows without an end date are skipped. Kept rows are tagged with the
                            // TAIL_ITEM type code, while the header row carries the HEAD code.
                            lineBean.item_type = TailOrderAdapter.TailOrderType.TAIL_ITEM.getCode();
                            items.add(lineBean);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();

                // Only a seven-character value such as "#FFEEDD", the #RRGGBB form, reaches
                // Color.parseColor; any other value keeps the existing background.
                if(!TextUtils.isEmpty(model.backgroundColor) && model.backgroundColor.length()==7){
                    RecyclerView recyclerView = refreshView.getRefreshableView();
                    initVerticalRecycleView(recyclerView,Color.parseColor(model.backgroundColor),false);
                }
                //启动轮询
                if(items.size()>1){
                    // A size above 1 means at least one tail line besides the header. startPolling
                    // also needs idle to be true, which holds on the first load and after
                    // stopPolling.
                    startPolling();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
                // The refresh indicator is closed here rather than separately in onSuccess and
                // onFailure.
                refreshView.onRefreshComplete();
            }
        });

    }


    /**
     *  分享尾单专区
     */
    private void shareOrder(String title,String masterHeadImg,String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        // buyerStoreGuid is first put from getBuyStoreGuid and then overwritten with getStoreGuid
        // for ACCOUNT_TYPE_1 and for any other type except ACCOUNT_TYPE_2. Only ACCOUNT_TYPE_2
        // keeps the first value, and it adds supplierGuid.
        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
        params.put("isAppShare", "1");
        params.put("clientType", "1");
        params.put("version", AppInfo.INSTANCE.getVersionName());
        if(TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2)){
            params.put("supplierGuid", UserSession.INSTANCE.getSupplierGuid());
        }else if(TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_1)){
            params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
            params.put("accountType", UserSession.INSTANCE.getAccountType());
        }else{
            params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        }


        HashMap<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("img", masterHeadImg);
        data.put("ct", "");
        if(!TextUtils.isEmpty(url)) {
            // The separator is "&" when the URL already has a query and "?" otherwise: "page?a=1"
            // becomes "page?a=1&" plus the encoded params, and "page" becomes "page?" plus them.
            // An empty or null URL is passed through unchanged.
            if (url.contains("?")) {
                url = url + "&" + CommonUtils.buildQueryString(params);
            } else {
                url = url + "?" + CommonUtils.buildQueryString(params);
            }
        }
        data.put("url", url);

        // shareType=12 is fixed, and the four share fields are encoded into the route query.
        NativeRouter.open("native://share/?act=share&shareType=12&" + CommonUtils.buildQueryString(data), getContext());

    }

    //region 开始轮询、暂停轮询，isIdle判断轮询状态
    public boolean isIdle() {
        return idle;
    }

    /**
     * 开启轮询
     */
    public void startPolling() {
        // Requires a non-empty list and idle being true, so a second call while the loop runs does
        // not start a second chain. The first tick runs immediately rather than after a delay.
        if (EmptyUtils.isNotEmpty(items) && pollHandler != null && pollTask != null && isIdle()){
            idle = false;
            pollTask.run();
        }
    }

    /**
     * 暂停轮询
     */
    public void stopPolling() {
        if (EmptyUtils.isNotEmpty(items) && pollHandler != null && pollTask != null) {
            idle = true;
            // Removes the queued next run; a message already sent to pollHandler is ignored
            // because idle is now true. With an empty list the call does nothing.
            pollHandler.removeCallbacks(pollTask);
        }
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();//总是先确定Activity在onResume的时候调用父类实现
        // Restarts the countdown when the screen comes back to the front. While the list is still
        // empty, as before the first load succeeds, this does nothing.
        startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping in onPause keeps the one-second ticks from running while the screen is not in
        // front.
        stopPolling();
    }
    //endregion 开始轮询、暂停轮询，isIdle判断轮询状态

    //region 分享处理：onActivityResult、onSaveInstanceState、onDestroy
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library gets each activity result, the saved state and, in onDestroy, a
        // release call for this activity.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get( this ).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
    //endregion 分享处理：onActivityResult、onSaveInstanceState、onDestroy

    @Override
    protected void onPostCreate(Bundle bundle) {
        // The remaining overrides only report lifecycle events to the tracing hooks around the
        // superclass calls.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
