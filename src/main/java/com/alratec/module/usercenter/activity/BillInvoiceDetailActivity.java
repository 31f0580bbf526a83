/*
 * Loads one invoice by the "guid" extra and shows it as typed rows in InvoiceDetailAdapter. The
 * rows are a header, a bill-info row, one numbered title row per invoiceDetail entry, and a remark
 * footer. The adapter shares the items list, which is rebuilt in place on each successful load. On
 * failure an EmptyView shows the message, and its refresh button reloads. refreshItem and
 * insertContentItem remove or insert one row after a given position, and item animations are off,
 * so these changes apply without animation. Item taps are routed to a handler with an empty body.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.alratec.module.usercenter.adapter.InvoiceDetailAdapter;
import com.alratec.module.usercenter.adapter.InvoiceDetailAdapter.InvoiceItemType;
import com.alratec.module.usercenter.bean.BillInvoiceDetailBean;
import com.alratec.module.usercenter.bean.InvoiceDetailInfo;
import com.alratec.module.usercenter.bean.InvoiceInfoItem;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class BillInvoiceDetailActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private EfficientRecyclerAdapter adapter;
    /**
     * This is the same list instance the adapter reads, so it is cleared and refilled rather than
     * replaced.
     */
    private List<ItemData> items = new ArrayList<>();
    private UserCenterService billService = new UserCenterService();
    private String billGuid;
    private BillInvoiceDetailBean detail;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_billinvoice_detail_activity);
        setSecondToolbar("发票详情");
        // The guid must be set before loadInvoiceDetail; every retry reuses it.
        billGuid = getStringExtra("guid");
        initViews();
        loadInvoiceDetail();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadInvoiceDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        // With no item animator, rows added or removed through refreshItem and insertContentItem
        // appear and disappear at once.
        recyclerView.setItemAnimator(null);
        initVerticalRecycleView(recyclerView);

        adapter = new InvoiceDetailAdapter(items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View v, Object data, int position) {
                // The cast holds because every row in items is an ItemData.
                onItemClickInternal(adapter, v, (ItemData) data, position);
            }

            // Item clicks are intentionally ignored
            public void onItemClickInternal(EfficientAdapter adapter, View v, ItemData data, int position) {
            }
        });
    }

    private void loadInvoiceDetail() {
        showLoadingView();
        billService.getInvoiceDetail(TAG, billGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast relies on getInvoiceDetail delivering a BillInvoiceDetailBean.
                bindInvoiceDetail((BillInvoiceDetailBean) data);
            }

            @Override
            public void onFailure(RequestError e) {
                // The previous rows stay in items; only the empty view with the error message is
                // shown.
                emptyView.setPrompt(e.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    private void bindInvoiceDetail(BillInvoiceDetailBean data) {
        items.clear();
        detail = data;
        // The header and the footer are separate clones of the whole detail, so each can carry its
        // own item_type while both expose the same data. The cast shows that clone returns a wider
        // type.
        BillInvoiceDetailBean header = (BillInvoiceDetailBean) detail.clone();
        header.item_type = InvoiceItemType.HEADER.getIntValue();
        items.add(header);

        // This row carries only its type and no data of its own.
        items.add(new ItemData(InvoiceItemType.BILLINFO.getIntValue()));

        // Title rows start at position 2, after the header and the bill-info row.
        for (int i = 0; i < detail.invoiceDetail.size(); i++) {
            InvoiceDetailInfo i_detail = detail.invoiceDetail.get(i);
            i_detail.item_type = InvoiceItemType.TITLE.getIntValue();
            // item_name numbers the entries from 1; with three entries the names are "1", "2" and
            // "3", at positions 2, 3 and 4.
            i_detail.item_name = "" + (i + 1);
            items.add(i_detail);
        }
        BillInvoiceDetailBean footer = (BillInvoiceDetailBean) detail.clone();
        footer.item_type = InvoiceItemType.REMARK.getIntValue();
        items.add(footer);
        adapter.notifyDataSetChanged();
        dismissLoadingAndEmptyView();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Removes the row at index + 1, the same position where insertContentItem adds a row.
     */
    public void refreshItem(int index) {
        if (adapter != null) {
            adapter.removeAt(index + 1);
        }
    }

    public void insertContentItem(int index, InvoiceDetailInfo item) {
        // Does nothing if initViews has not yet created the adapter and the RecyclerView.
        if (adapter == null || recyclerView == null) {
            return;
        }
        // The clone lets the inserted row be typed CONTENT while the TITLE row it came from keeps
        // its own type.
        InvoiceDetailInfo newItem = (InvoiceDetailInfo) item.clone();
        newItem.item_type = InvoiceItemType.CONTENT.getIntValue();
        adapter.add(index + 1, newItem);
        recyclerView.smoothScrollToPosition(index + 1);
    }

    /**
     * Returns a new InvoiceInfoItem built with the argument 1 on each call.
     */
    public InvoiceInfoItem createInfoItem() {
        return new InvoiceInfoItem(1);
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
