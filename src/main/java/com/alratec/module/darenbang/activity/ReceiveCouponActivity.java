/*
 * Lists coupons fetched through DarenApi and lets the user claim one. loadCoupons rebuilds the
 * shared items list (a title row followed by coupon rows) and notifies CouponAdapter. It runs on
 * create, on pull-to-refresh, on the empty view's retry and after a successful claim. Tapping a
 * coupon that was already received shows a notice dialog. Otherwise receiveCoupon sends the claim
 * behind a progress dialog and reloads the list on success. The lifecycle overrides only report
 * events to the NBS monitoring agent.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.CouponAdapter;
import com.alratec.module.darenbang.bean.DarenCouponBean;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ReceiveCouponActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;

    private PullToRefreshRecyclerView refreshView;
    private EmptyView emptyView;
    /**
     * Backing list handed to CouponAdapter. It is cleared and refilled in place, never replaced,
     * so the adapter always holds the same list.
     */
    private List<ItemData> items = new ArrayList<>();
    private CouponAdapter couponAdapter;
    private String guid;

    private DarenApi apiService = new DarenApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_receive_coupon_activity);
        setSecondToolbar("领取优惠券");

        // initViews must run first, because the loadCoupons callbacks use refreshView,
        // couponAdapter and emptyView.
        initViews();
        guid = getStringExtra("guid");
        // The loading view is shown before the first request. It is cleared by
        // dismissLoadingAndEmptyView, or replaced by the empty view on failure.
        showLoadingView();
        loadCoupons();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Retry from the error view shows the loading view again before reloading.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadCoupons();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        refreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.refreshview);
        initVerticalRecycleView((RecyclerView) refreshView.getRefreshableView(),
                android.support.v4.content.ContextCompat.getColor(getContext(), R.color.White), false);
        // Load-more is off: the whole list comes from one request, and pull-to-refresh replaces
        // it.
        refreshView.setLoadingMoreEnabled(false);
        // The item animator is removed so notifyDataSetChanged redraws rows without change
        // animations.
        refreshView.getRefreshableView().setItemAnimator(null);

        couponAdapter = new CouponAdapter(items);
        refreshView.setAdapter(couponAdapter);
        // Pull-to-refresh reloads without the loading view; onFinish ends the refresh indicator.
        refreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                loadCoupons();
            }
        });
        couponAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object data, int position) {
                handleItemClick(adapter, view, (ItemData) data, position);
            }

            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> efficientAdapter, View v, ItemData data, int pos) {
                // Title rows are plain ItemData and fall through with no action.
                if (data instanceof DarenCouponBean) {
                    DarenCouponBean bean = (DarenCouponBean)data;
                    // For a coupon already received, only a dialog with a close button appears; no
                    // request is sent.
                    if (bean.isReceived()) {
                        ConfirmDialog.newInstance("提示", "您已经领取过该优惠券。", "关闭", "")
                                .show(getSupportFragmentManager(), TAG);
                    } else {
                        receiveCoupon(bean.guid);
                    }
                }
            }
        });
    }

    private void loadCoupons() {
        apiService.fetchCoupons(TAG, new RequestCallback<List<DarenCouponBean>>() {
            @Override
            public void onSuccess(List<DarenCouponBean> list) {
                bindCoupons(list);
            }

            // Builds items as one title row carrying the first coupon's amount, then every coupon
            // tagged COUPON_ITEM. Each coupon's maskType is set to the next coupon's amount, and
            // the last one keeps the maskType it arrived with. Example: amounts 10, 20 and 30 give
            // title(10), coupon 10 with maskType 20, coupon 20 with maskType 30, and coupon 30
            // unchanged. An empty list clears items and adds no title row.
            public void bindCoupons(List<DarenCouponBean> list) {
                items.clear();
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        items.add(new ItemData(CouponAdapter.ItemType.COUPON_TITLE.getValue(), list.get(i).amount));
                    }
                    list.get(i).item_type = CouponAdapter.ItemType.COUPON_ITEM.getValue();
                    if (i < (list.size() - 1)) {
                        list.get(i).maskType = list.get(i+1).amount;
                    }
                }
                // Coupons are appended after the loop, so the title added at i == 0 stays first.
                items.addAll(list);
                couponAdapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // A NO_DATA message is treated as an empty result: the list is cleared and
                // coupon_layout is shown instead of the error view.
                if (TextUtils.equals(error.getMessage(), ERROR.NO_DATA.value())) {
                    items.clear();
                    couponAdapter.notifyDataSetChanged();
                    setVisibility(R.id.coupon_layout, View.VISIBLE);
                    dismissLoadingAndEmptyView();
                } else {
                    // Other failures show the error text in the empty view, whose retry reloads
                    // the list.
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator, whichever callback ran before it.
                refreshView.onRefreshComplete();
            }
        });
    }

    private void receiveCoupon(String couponId) {
        showDialog();
        apiService.receiveCoupon(TAG, couponId, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                onReceiveSuccess(aBoolean);
            }

            public void onReceiveSuccess(Boolean success) {
                // A successful response shows the success dialog and refetches the list, so the
                // received states come from the new response.
                ConfirmDialog.newInstance("提示", "优惠券领取成功。", "关闭", "")
                        .show(getSupportFragmentManager(), TAG);
                loadCoupons();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure a toast is shown and the list is left as it was.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Closes the dialog opened at the start of receiveCoupon.
                dismissDialog();
            }
        });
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
