/*
 * Bill settlement list screen built on OrderListActivity. It supplies the layouts, list URL,
 * search hint and adapter, and pages through bill records filtered by the search text and three
 * drop-down filters: date, bill type and settle status. initFilters wires the buttons to their
 * popups and ends by calling loadDateConditions, which fills the popups from three condition
 * endpoints. Picking an option resets the pager, cancels requests tagged TAG and reloads page 1
 * through loadOrders. The lifecycle overrides only wrap their super calls with NBS instrumentation
 * hooks.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.blankj.utilcode.utils.EmptyUtils;
import com.lzy.okgo.OkGo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.BillOrderViewHolder;
import com.alratec.module.order.bean.BillOrderBean;
import com.alratec.module.order.bean.GroupTypeBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.order.timegroup.TimeGroupPopup;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

@NBSInstrumented
public class BillSettleListActivity extends OrderListActivity<BillOrderBean, BillOrderViewHolder, DataResult<RecordsData<BillOrderBean>>> {
    private TimeGroupPopup typePopup;
    private TimeGroupPopup datePopup;
    private Button billDateBtn;
    private TimeGroupPopup statusPopup2;
    /**
     * selectedType, selectedDate and selectedStatus stay null until the user picks an option in
     * the matching popup. loadOrders turns a null selection or an empty code into an empty string
     * parameter.
     */
    private GroupTypeBean selectedType;
    private GroupTypeBean selectedDate;
    private Button settleStatusBtn;
    private Button billTypeBtn;
    private GroupTypeBean selectedStatus;
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle bundle) {
        // The trace brackets the whole super.onCreate call: it starts before the call and exits
        // after it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.order_bill_settle_activity;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_bill_settle_item;
    }

    @Override
    protected String getListUrl() {
        return "bill/GetBillList";
    }

    @Override
    protected String getSearchHint() {
        // The search text is sent as the orderCode parameter of getBillList, so this hint tells
        // the user what the field is matched against.
        return "账单号";
    }

    @Override
    protected void loadOrders(final int page) {
        // Any open operation dialog is closed before the list contents are replaced by a new load.
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        String orderCode = searchEdit.getText().toString().trim();
        // Each filter falls back to "" when nothing is selected or the selected entry has no code.
        // For example, a popup entry with code "" and one never chosen both send "".
        String dateCode = selectedDate != null && !TextUtils.isEmpty(selectedDate.getCode()) ? selectedDate.getCode() : "";
        String orderType = selectedType != null && !TextUtils.isEmpty(selectedType.getCode()) ? selectedType.getCode() : "";
        String flag = selectedStatus != null && !TextUtils.isEmpty(selectedStatus.getCode()) ? selectedStatus.getCode() : "";

        // Argument order is dateCode, then flag (settle status), then orderType. The page is sent
        // as a string, such as "1". The TAG on the request lets OkGo.cancelTag abort it when a
        // filter changes.
        dataLoader.getBillList(TAG, orderCode, dateCode, flag, orderType, page + "", new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast assumes the data loader delivers a RecordsData of BillOrderBean for
                // this URL.
                handleRecords((RecordsData<BillOrderBean>) result);
            }

            public void handleRecords(RecordsData<BillOrderBean> result) {
                // When the server reports no more records, the pager is marked finished and
                // load-more stops, but this page's records are still appended below.
                if (!result.haveMore) {
                    refreshView.onLoadNoMore();
                    pager.markFinished();
                }
                // On the first page the list scrolls to the top and the old items are cleared
                // before adding, so a refresh replaces the list rather than extending it.
                if (pager.isFirstPage(page)) {
                    refreshView.getRefreshableView().scrollToPosition(0);
                    pager.clearItems();
                }
                onListLoaded(result.getRecords());
                pager.addItems(result.getRecords());
                adapter.notifyDataSetChanged();
                // The next page number is the one just loaded plus one. Loading page 1 leaves the
                // pager on 2 for the following load-more.
                pager.setPage(page + 1);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed first page shows the error text in the empty view and empties the list.
                // A failed later page keeps the loaded items and reports the error through the
                // load-more footer instead.
                if (pager.isFirstPage(page)) {//first page
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                    pager.clearItems();
                    adapter.notifyDataSetChanged();
                } else {
                    refreshView.onLoadMoreError(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                // Closes the loading dialog and stops both the pull-to-refresh and the load-more
                // indicators, whichever one started this load.
                BillSettleListActivity.this.dismissDialog();
                refreshView.onRefreshComplete();
                refreshView.onLoadMoreComplete();
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        return "账单结算";
    }

    @Override
    protected void initFilters() {
        billDateBtn = (Button) findViewById(R.id.bill_date_btn);
        billTypeBtn = (Button) findViewById(R.id.bill_type_btn);
        settleStatusBtn = (Button) findViewById(R.id.settle_status_btn);
        // Each label gets a down-arrow image marker. A click swaps it to an up arrow, and
        // onGroupDismissed restores the down arrow.
        billDateBtn.setText(HtmlUtils.spanImageMarkers(getContext(), billDateBtn.getText().toString(), R.drawable.order_icon_arrow_down));
        billTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), billTypeBtn.getText().toString(), R.drawable.order_icon_arrow_down));
        settleStatusBtn.setText(HtmlUtils.spanImageMarkers(getContext(), settleStatusBtn.getText().toString(), R.drawable.order_icon_arrow_down));
        billDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                billDateBtn.setText(HtmlUtils.spanImageMarkers(getContext(), billDateBtn.getText().toString(), R.drawable.order_icon_arrow_up));
                // datePopup is assigned further down in this method. That is in place before any
                // click can arrive, and the popup has no options until loadDateConditions delivers
                // them.
                datePopup.toggleDropDown(anchorView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        billTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                billTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), billTypeBtn.getText().toString(), R.drawable.order_icon_arrow_up));
                typePopup.toggleDropDown(anchorView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        settleStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                settleStatusBtn.setText(HtmlUtils.spanImageMarkers(getContext(), settleStatusBtn.getText().toString(), R.drawable.order_icon_arrow_up));
                statusPopup2.toggleDropDown(anchorView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        datePopup = new TimeGroupPopup(getContext());
        datePopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean group) {
                // The button text is replaced by the chosen group's name. Then the reset sequence
                // runs: show loading, clear and reset the pager, notify the adapter, and cancel
                // pending requests tagged TAG so an older response cannot land over the new
                // filter. Finally page 1 is loaded. Because the condition requests share TAG, any
                // still pending are cancelled too.
                billDateBtn.setText(group.name);
                selectedDate = group;

                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag(TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                billDateBtn.setText(HtmlUtils.spanImageMarkers(getContext(), billDateBtn.getText().toString(), R.drawable.order_icon_arrow_down));
            }
        });

        typePopup = new TimeGroupPopup(getContext());
        typePopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean group) {
                // Same reset-and-reload sequence as the date popup, keyed on the bill type
                // selection.
                billTypeBtn.setText(group.name);
                selectedType = group;

                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag(TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                billTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), billTypeBtn.getText().toString(), R.drawable.order_icon_arrow_down));
            }
        });
        statusPopup2 = new TimeGroupPopup(getContext());
        statusPopup2.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean group) {
                // Same reset-and-reload sequence, keyed on the settle status selection, which
                // loadOrders sends as flag.
                settleStatusBtn.setText(group.name);
                selectedStatus = group;

                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag(TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                settleStatusBtn.setText(HtmlUtils.spanImageMarkers(getContext(), settleStatusBtn.getText().toString(), R.drawable.order_icon_arrow_down));
            }
        });
        // Fills all three popups. Until these requests succeed, the drop-downs have nothing to
        // show.
        loadDateConditions();
    }

    @Override
    public void loadDateConditions() {
        dataLoader.fetchGroupTypeRecords(TAG, "bill/GetSearchBillCollectionStatusConditions", new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleRecords((RecordsData<GroupTypeBean>) result);
            }

            public void handleRecords(RecordsData<GroupTypeBean> record) {
                if (EmptyUtils.isNotEmpty(record.getRecords())) {
                    // entries without a code start out selected
                    for (int i = 0; i < record.getRecords().size(); i++) {
                        if (TextUtils.isEmpty(record.getRecords().get(i).code)) {
                            record.getRecords().get(i).select = true;
                        }
                    }
                    // Collection status conditions feed statusPopup2, which is opened by the
                    // settle status button.
                    statusPopup2.setGroups(record.getRecords());
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
        dataLoader.fetchGroupTypeRecords(TAG, "bill/GetSearchBillStatusConditions", new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleRecords((RecordsData<GroupTypeBean>) result);
            }

            public void handleRecords(RecordsData<GroupTypeBean> record) {
                if (EmptyUtils.isNotEmpty(record.getRecords())) {
                    for (int i = 0; i < record.getRecords().size(); i++) {
                        if (TextUtils.isEmpty(record.getRecords().get(i).code)) {
                            record.getRecords().get(i).select = true;
                        }
                    }
                    // Bill status conditions feed typePopup, which is opened by the bill type
                    // button.
                    typePopup.setGroups(record.getRecords());
                }
            }

            @Override
            public void onFinish() {
                BillSettleListActivity.this.dismissDialog();
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });

        dataLoader.fetchGroupTypeRecords(TAG, "bill/GetSearchOrderDateConditions", new RequestCallback() {

            @Override
            public void onSuccess(Object result) {
                handleRecords((RecordsData<GroupTypeBean>) result);
            }

            public void handleRecords(RecordsData<GroupTypeBean> record) {
                if (EmptyUtils.isNotEmpty(record.getRecords())) {
                    for (int i = 0; i < record.getRecords().size(); i++) {
                        if (TextUtils.isEmpty(record.getRecords().get(i).code)) {
                            record.getRecords().get(i).select = true;
                        }
                    }
                    // Date conditions feed datePopup, which is opened by the bill date button.
                    datePopup.setGroups(record.getRecords());
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    @Override
    protected void initAdapter() {
        // The adapter is built directly on pager.items, so pager.addItems and clearItems change
        // what it displays. A notifyDataSetChanged call is still needed after each change.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), BillOrderViewHolder.class, pager.items);
    }

    /**
     * Replaces any open operation dialog with a new one built from the order's handle data and the
     * "bill_settle" key. The guid, the "hiddenOpration" intent extra and productType are set
     * before handleAction runs the requested orderFlag.
     */
    public void showBillDetail(BillOrderBean order, String orderFlag) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), order.handle, "bill_settle");
        operationDialog.setOrderGuid(order.guid);
        operationDialog.setHiddenOperation(getStringExtra("hiddenOpration"));
        operationDialog.setProductType(productType);
        operationDialog.handleAction(orderFlag);
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // Each lifecycle override reports the event to the NBS agent before calling super.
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
        // The restart hooks bracket super.onRestart, with begin before it and end after it.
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
