/*
 * Loads one bill by the "guid" extra and turns the response into a flat, typed row list for
 * BillDetailAdapter. The rows are, in order: a basic-info row; then, for each bill that has
 * orders, a title row, one row per order and a total row; then an optional payment-history
 * section. The adapter holds the same list object that bindBillDetail clears and refills. If the
 * request fails, an EmptyView shows the error, and tapping its refresh button runs the request
 * again. refreshItem and insertOrderItem let callers remove or insert a single row just after a
 * given position.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.BillDetailAdapter;
import com.alratec.module.usercenter.adapter.BillDetailAdapter.BillItemType;
import com.alratec.module.usercenter.bean.BillOrderBasicInfoModel;
import com.alratec.module.usercenter.bean.BillOrderDetailBean;
import com.alratec.module.usercenter.bean.BillOrderInfoModel;
import com.alratec.module.usercenter.bean.BillOrderPayModel;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BillDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private BillDetailAdapter adapter;
    /**
     * This is the same list object given to the adapter, so it is only ever cleared and refilled
     * in place, never reassigned.
     */
    private List<ItemData> items = new ArrayList<>();
    private UserCenterService billService = new UserCenterService();
    private String billGuid;
    private BillOrderDetailBean billDetail;
    private EmptyView emptyView;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_bill_detail_activity);
        setSecondToolbar("账单详情");
        // The guid is read once here, and every reload, including the empty-view refresh, reuses
        // it.
        billGuid = getStringExtra("guid");
        // initViews must run before loadBillDetail because both request callbacks use emptyView
        // and adapter.
        initViews();
        loadBillDetail();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadBillDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initVerticalRecycleView(recyclerView);

        adapter = new BillDetailAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    private void loadBillDetail() {
        showLoadingView();
        billService.getBillOrderDetail(TAG, billGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on getBillOrderDetail delivering a BillOrderDetailBean.
                bindBillDetail((BillOrderDetailBean) data);
            }

            @Override
            public void onFailure(RequestError e) {
                // On failure the old rows are left in items; only the empty view with the error
                // message is shown.
                emptyView.setPrompt(e.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    private void bindBillDetail(BillOrderDetailBean data) {
        items.clear();
        billDetail = data;
        // item_type is written onto the response objects themselves, which makes each one a row of
        // that view type.
        billDetail.billBasic.item_type = BillItemType.BILL_BASE_INFO.getIntValue();
        items.add(billDetail.billBasic);
        for (BillOrderInfoModel bill : billDetail.billDetail) {
            // A bill with no orders adds nothing, so it gets neither a title row nor a total row.
            if (bill == null || EmptyUtils.isEmpty(bill.orderInfo)) {
                continue;
            }
            // The title and total rows are clones, because a single object has only one item_type
            // and so could not appear as two row kinds. For example, a bill with 2 orders adds 4
            // rows: title, order, order, total.
            BillOrderInfoModel title = bill.clone();
            title.item_type = BillItemType.TITLE.getIntValue();
            items.add(title);

            for (BillOrderBasicInfoModel item : bill.orderInfo) {
                // Order rows are the original objects, tagged ORDER_ITEM_NO.
                item.item_type = BillItemType.ORDER_ITEM_NO.getIntValue();
                items.add(item);
            }
            BillOrderInfoModel total = bill.clone();
            total.item_type = BillItemType.ORDER_TOTAL.getIntValue();
            items.add(total);
        }
        if (EmptyUtils.isNotEmpty(billDetail.billPaymentHistory)) {
            // The payment section header is a plain ItemData that carries only its type and its
            // text.
            items.add(new ItemData(BillItemType.TITLE.getIntValue(), "账单付款记录"));
            for (BillOrderPayModel bill : billDetail.billPaymentHistory) {
                bill.item_type = BillItemType.BILL_SETTLE_RECORD.getIntValue();
                items.add(bill);
            }
        }
        adapter.notifyDataSetChanged();
        dismissLoadingAndEmptyView();
    }

    /**
     * Removes the row at index + 1, the row just after the given position; for index 3, position 4
     * is removed. This matches where insertOrderItem places its row.
     */
    public void refreshItem(int index) {
        if (adapter != null) {
            adapter.removeAt(index + 1);
        }
    }

    public void insertOrderItem(int index, BillOrderBasicInfoModel item) {
        // Does nothing if it is called before initViews has created the adapter and the
        // RecyclerView.
        if (adapter == null || recyclerView == null) {
            return;
        }
        // The clone lets the inserted row use the ORDER_ITEM type while the source row keeps its
        // own type.
        BillOrderBasicInfoModel newItem = item.clone();
        newItem.item_type = BillItemType.ORDER_ITEM.getIntValue();
        adapter.add(index + 1, newItem);
        recyclerView.smoothScrollToPosition(index + 1);
    }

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
    public NBSTraceUnit _nbs_trace;
}
