/*
 * Lists the orders under a team leader identified by the guid extra, along with totals for order
 * count and commissions. onCreate reads guid and selectedChannel, wires the search box, then
 * requests the first page and the statistics. A search action repeats both requests with the
 * trimmed keyword, so the list and the totals are fetched with the same guid, keyword and channel.
 * The list base class drives paging through loadData and loadMoreData, both of which call
 * loadPage, and the adapter is bound to the base class's page item list. Tapping an order opens
 * its detail screen according to its order type.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.SelfRunCaptainOrderHolder;
import com.alratec.module.order.bean.LeaderOrderStaticsBean;
import com.alratec.module.order.bean.SelfRunCaptainOrderBean;

/**
 * 团长订单列表界面
 */
@NBSInstrumented
public class TeamLeaderOrderListActivity extends BaseListActivity<SelfRunCaptainOrderBean> {
    //---------------------------------成员变量-------------------------------------
    public NBSTraceUnit traceUnit; //性能监测追踪单元

    /**
     * One OrderApi instance issues every list and statistics request, each tagged with TAG.
     */
    private OrderApi orderApi = new OrderApi();

    private EditText searchEditText; //搜索框
    /**
     * Starts empty, so the first load is unfiltered; only the search action changes it.
     */
    private String searchKeyword = ""; //搜索关键字

    /**
     * guid and selectedChannel are sent unchanged with every page and statistics request.
     */
    private String guid;
    //渠道，默认为"1"
    private String selectedChannel = "1";// 从上一个activity过来

    @Override
    protected int getLayoutId() {
        return R.layout.order_selfrun_teamleader_orderlist_activity;
    }

    //---------------------------------初始化-------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setSecondToolbar("团长订单");
        guid = getStringExtra("guid", "");//获取跳转过来的guid
        selectedChannel = getStringExtra("selectedChannel");// 上一个页面带的值
        // The first page and the statistics are requested separately, both with the empty keyword.
        showLoadingView();
        setupSearchBox();
        loadPage(1);
        loadStatistics();
        NBSTraceEngine.exitMethod();
    }

    /**
     * 初始化列表视图
     */
    @Override
    protected void initRecyclerView() {
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
    }

    //---------------------------------初始化控件-------------------------------------
    //设置搜索框
    private void setupSearchBox() {
        searchEditText = (EditText) findViewByIdEfficient(R.id.search_edt);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action triggers a reload; returning true consumes it,
                // while other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showDialog();
                    // The keyword is updated before the requests so both use the new value, and
                    // the list restarts from page 1.
                    searchKeyword = searchEditText.getText().toString().trim();
                    loadPage(1);
                    loadStatistics();
                    return true;
                }
                return false;
            }
        });
    }

    private void loadPage(int pageIndex) {
        // The page number is sent as a string and also handed to PageCallback, which receives the
        // response for that page.
        orderApi.searchDistributionUserOrders(TAG, pageIndex + "", guid, searchKeyword, selectedChannel, new PageCallback(pageIndex));
    }

    private void loadStatistics() {
        orderApi.getDistributionUserStatistics(TAG, guid, searchKeyword, selectedChannel, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                renderStatistics((LeaderOrderStaticsBean) data);
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed statistics request only shows the error message and leaves earlier
                // totals on screen.
                showToast(error.getMessage());
            }

            public void renderStatistics(LeaderOrderStaticsBean data) {
                // e.g. orderCount "12" becomes "12条" with "12" in the Main color and "条" in the
                // Secondary color; an empty count clears the text.
                if (!TextUtils.isEmpty(data.orderCount)) {
                    String orderCount = data.orderCount;
                    SpannableStringBuilder builder = new SpannableStringBuilder(orderCount + "条");
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Main)), 0, orderCount.length(), Spannable
                            .SPAN_INCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Secondary)), orderCount.length(), builder
                            .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    setText(R.id.order_count_text, builder);
                } else {
                    setText(R.id.order_count_text, "");
                }

                // Commissions are prefixed with the currency symbol resource; an empty value shows
                // empty text.
                setText(R.id.own_commission_text, !TextUtils.isEmpty(data.commissionAmountOfStore)
                        ? (getResources().getString(R.string.symbol_rmb) + data.commissionAmountOfStore) : "");
                setText(R.id.back_commission_text, !TextUtils.isEmpty(data.commissionAmountOfColonel) ? (getResources()
                        .getString(R.string.symbol_rmb) + data.commissionAmountOfColonel) : "");
            }

        });

    }

    //---------------------------------数据适配器-------------------------------------
    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<SelfRunCaptainOrderBean> createAdapter() {
        // The adapter uses getPageInfo().items as its data list, so it shows whatever items the
        // base class stores there.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.order_selfrun_teamleader_order_item_layout, SelfRunCaptainOrderHolder.class,
                getPageInfo().items);
    }

    //---------------------------------请求操作-------------------------------------
    //页面加载时的请求
    @Override
    protected void loadData(int page) {
        // Initial load and load-more both go through loadPage, so each request carries the current
        // keyword and channel.
        loadPage(page);
    }

    //加载更多时的请求
    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    //---------------------------------对数据进行操作-------------------------------------
    @Override
    protected void onItemClick2(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<SelfRunCaptainOrderBean> holder, View view, SelfRunCaptainOrderBean data, int position) {
        // Repeated taps are ignored, and orders without a sourceOrderGuid cannot be opened.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(data.sourceOrderGuid)) {
            return;
        }

        // orderType "2" opens the individual detail route and "3" opens the destination detail
        // with type=1; any other type does nothing.
        if (TextUtils.equals("2", data.orderType)) {//自助游
            NativeRouter.open("native://order/?act=individual_detail&id=" + data.sourceOrderGuid, this.getContext());
        } else if (TextUtils.equals("3", data.orderType)) {//目的地
            NativeRouter.open("native://order/?act=desOrder_detail&id=" + data.sourceOrderGuid + "&type=1", this.getContext());
        }
    }

    /**
     * These overrides report lifecycle callbacks to the NBS agent around the superclass calls.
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
