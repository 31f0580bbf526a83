/*
 * Shows a paginated, filterable list of orders in a pull-to-refresh RecyclerView, with dropdown
 * filters for date, status, order type, order source, the yk order type and delivery status.
 * onCreate reads intent extras, initViews wires search, refresh and load-more, and initFilters
 * builds the popups and starts a chain of condition loads (date, then status, then type, then
 * source, then shipping for one account type). A filter selection stores the chosen bean, clears
 * the pager, cancels requests tagged with TAG and reloads page 1 through loadOrders. The date,
 * lineType and orderSource extras shape only the first request, because loadOrders clears them
 * when a request finishes. Subclasses supply the layout, URLs and adapter through hooks, and the
 * show*Operations methods open an OrderHandleBoardDialog for a row.
 */
package com.alratec.module.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.lzy.okgo.OkGo;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.HtmlUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.R;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.order.bean.BaoTuanOrderBean;
import com.alratec.module.order.bean.GroupInlandOrderBean;
import com.alratec.module.order.bean.GroupTypeBean;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.QuotaionOrderBean;
import com.alratec.module.order.bean.SelfRunOrderBean;
import com.alratec.module.order.bean.SkOrderBean;
import com.alratec.module.order.bean.TouristOrderItem;
import com.alratec.module.order.adapter2.GroupTypeHolder;
import com.alratec.module.order.timegroup.TimeGroupPopup;
import com.alratec.module.order.OrderApi;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Generic in T, the record type held by the pager and passed to onListLoaded; the third type
 * argument is read reflectively in loadOrders and sent with the list request, so it must be
 * concrete in the subclass declaration.
 */
public class OrderListActivity<T, K, L> extends BaseActivity {

    protected EditText                                      searchEdit;
    protected PullToRefreshRecyclerView                     refreshView;
    protected RecyclerView                                  recyclerView;
    protected RecyclerView.Adapter                          adapter;
    protected EmptyView                                     emptyView;
    /**
     * Accumulates the items of every loaded page; its page field holds the next page number to
     * request and is advanced only after a successful load.
     */
    protected PageInfo<T>                                   pager         = new PageInfo<>();
    /**
     * Captured only when page 1 is requested, so load-more pages keep using the same search term
     * even if the text box has changed since.
     */
    private String keyword = ""; // 加载第一页时的搜索词
    protected OrderApi                                      dataLoader    = new OrderApi();
    protected CommonToolbar                                 toolbar;
    protected Button                                        timeTypeBtn;
    protected Button                                        timerBtn;
    protected Button                                        statusTypeBtn;
    protected TimeGroupPopup                                timeTypePopup;
    protected TimeGroupPopup                                timerPopup;
    protected TimeGroupPopup                                statusPopup;
    /**
     * Replaced by each show*Operations call; loadOrders and those methods dismiss it first when it
     * is still attached.
     */
    public    OrderHandleBoardDialog                        operationDialog;
    protected ImageView                                     anchorView;
    protected GroupTypeBean                                 dateBean;
    protected GroupTypeBean                                 statusBean;
    protected String                                        productType;
    /**
     * lineType starts from an intent extra and is cleared after the first request; lineTypeCode is
     * recomputed from orderTypeBean on every load in the sk list mode.
     */
    private   String                                        lineTypeCode, lineType;
    private   String                                        startDate, endDate;
    /**
     * These persist between loads: when no date extra and no dateBean exist, loadOrders leaves
     * them untouched, so the first request sends empty strings.
     */
    private   String                                        requestStartDate = "", requestEndDate = "";
    private   String                                        orderSource;
    private   String                                        orderState;
    /**
     * Chooses which type filter feeds the request (orderTypeBean when true, ykOrderTypeBean
     * otherwise) and which date button shows a date range passed in by extras.
     */
    protected boolean                                       isSkList;

    protected Button                   orderTypeBtn;
    protected Button                   orderSourceBtn;
    protected Button                   ykOrderTypeBtn;
    protected Button                   shippingBtn;
    protected GroupTypeBean            orderTypeBean;
    protected GroupTypeBean            orderSourceBean;
    protected GroupTypeBean            ykOrderTypeBean;
    protected GroupTypeBean            shippingBean;
    protected TimeGroupPopup           orderTypePopup;
    protected TimeGroupPopup           orderSourcePopup;
    protected TimeGroupPopup           ykOrderTypePopup;
    protected TimeGroupPopup           shippingPopup;
    private   RecyclerView             secondSourceRv;
    private   EfficientRecyclerAdapter                        secondSourceAdapter;
    protected TimeGroupPopup           orderSourceSubPopup;
    /**
     * Source codes without an underscore go here and fill orderSourcePopup; codes containing one
     * are kept in secondarySources as sub-sources of the part before it.
     */
    private   List<GroupTypeBean>      primarySources   = new ArrayList<>();
    private   List<GroupTypeBean>      secondarySources = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and title come from overridable hooks so subclasses can reuse the whole filter
        // and paging flow.
        setContentView(getContentLayout());
        setSecondToolbar(getToolbarTitle());

        // These extras seed the filters; lineType, startDate, endDate and orderSource are cleared
        // once the first list request finishes, while orderState stays until a status is picked.
        lineType = getStringExtra("lineType");
        productType = getStringExtra("productType");
        startDate = getStringExtra("startDate");
        endDate = getStringExtra("endDate");
        orderSource = getStringExtra("orderSource");
        isSkList = getBooleanExtra("isSkList", false);
        orderState = getStringExtra("orderState");

        // The loading view stays up until the first page succeeds (dismissLoadingAndEmptyView) or
        // fails (empty view).
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        initViews();
        // Must run after initViews, since loadOrders reads searchEdit and uses refreshView,
        // recyclerView and the adapter set up there.
        loadOrders(1);
    }

    protected int getContentLayout() {
        return R.layout.order_sk_orderlist_activity;
    }

    @NonNull
    protected String getToolbarTitle() {
        return "出发地订单";
    }

    protected String getSearchHint() {
        return "订单号/产品名称/线路编号/供应商/游客姓名";
    }

    protected String getListUrl() {
        return "order/SearchLineOrder";
    }

    protected String getDateConditionUrl() {
        return "order/GetSearchOrderDateConditions";
    }

    /**
     * A productType of "2" switches the status conditions to the route endpoint; the yk type popup
     * can change productType at runtime.
     */
    protected String getStatusConditionUrl() {
        if (TextUtils.equals("2", productType)) {
            return "route/GetSearchRouteLineOrderStatusConditions";
        } else {
            return "order/GetSearchLineOrderStatusConditions";
        }
    }

    /**
     * Same productType switch as the status URL; loadTypeConditions also skips its extra
     * installment entry when productType is "2".
     */
    protected String getTypeConditionUrl() {
        if (TextUtils.equals("2", productType)) {
            return "route/GetSearchRouteTypeConditions";
        } else {
            return "line/getLineType";
        }
    }

    /**
     * Subclasses must assign adapter here: initViews hands it to refreshView right after this
     * call, and every reload calls adapter.notifyDataSetChanged.
     */
    protected void initAdapter() {

    }

    protected int getItemLayout() {
        return R.layout.order_sk_order_list_item;
    }

    /**
     * Receives each page's records after a successful load and before they are added to the pager;
     * the default does nothing.
     */
    protected void onListLoaded(List<T> records) {

    }

    /**
     * Fills both date popups with the same server list, preselecting the entry with an empty code
     * only when no start or end date came in by extras, then starts the status load at once
     * without waiting for this response.
     */
    public void loadDateConditions() {
        dataLoader.fetchGroupTypeRecords(TAG, getDateConditionUrl(), new RequestCallback<RecordsData<GroupTypeBean>>() {
            @Override
            public void onSuccess(RecordsData<GroupTypeBean> data) {
                if (EmptyUtils.isNotEmpty(data.getRecords())) {
                    for (int i = 0; i < data.getRecords().size(); i++) {
                        GroupTypeBean bean = data.getRecords().get(i);
                        // With any date extra present, no server entry is preselected; the
                        // appended custom-range entry below takes the selection instead.
                        if (TextUtils.isEmpty(bean.code) && TextUtils.isEmpty(startDate) && TextUtils.isEmpty(endDate)) {
                            bean.select = true;
                        }
                    }
                    // Adds a selected custom-range entry with code "-200" that carries the raw
                    // dates, which loadOrders and the date popups recognise. Example: startDate S
                    // and no endDate give the label "S 至 ".
                    if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                        GroupTypeBean startEndDate = new GroupTypeBean();
                        startEndDate.code = "-200";
                        startEndDate.name = (TextUtils.isEmpty(startDate) ? "" : startDate) + " 至 " + (TextUtils.isEmpty(endDate) ? "" : endDate);
                        startEndDate.select = true;
                        startEndDate._startDate = startDate;
                        startEndDate._endDate = endDate;
                        data.getRecords().add(startEndDate);
                    }
                    timeTypePopup.setGroups(data.getRecords());
                    timerPopup.setGroups(data.getRecords());
                } else if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                    List<GroupTypeBean> dateList = new ArrayList<>();
                    GroupTypeBean startEndDate = new GroupTypeBean();
                    startEndDate.code = "-200";
                    startEndDate.name = (TextUtils.isEmpty(startDate) ? "" : startDate) + " 至 " + (TextUtils.isEmpty(endDate) ? "" : endDate);
                    startEndDate.select = true;
                    startEndDate._startDate = startDate;
                    startEndDate._endDate = endDate;
                    dateList.add(startEndDate);
                    timeTypePopup.setGroups(dateList);
                    timerPopup.setGroups(dateList);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the passed-in range is still offered, so the date popups are not left
                // empty when extras were given.
                if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                    List<GroupTypeBean> dateList = new ArrayList<>();
                    GroupTypeBean startEndDate = new GroupTypeBean();
                    startEndDate.code = "-200";
                    startEndDate.name = (TextUtils.isEmpty(startDate) ? "" : startDate) + " 至 " + (TextUtils.isEmpty(endDate) ? "" : endDate);
                    startEndDate.select = true;
                    startEndDate._startDate = startDate;
                    startEndDate._endDate = endDate;
                    dateList.add(startEndDate);
                    timeTypePopup.setGroups(dateList);
                    timerPopup.setGroups(dateList);
                }
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog opened by a keyboard search.
                dismissDialog();
            }
        });
        // Started right after the date request is sent, not from its callback, so the condition
        // requests run in parallel.
        loadStatusConditions();
    }

    /**
     * Fills the status popup and preselects the orderState extra; with no extra, code stays "" and
     * only entries whose code is exactly the empty string match.
     */
    protected void loadStatusConditions() {
        dataLoader.fetchGroupTypeRecordsByUrl(TAG, getStatusConditionUrl(), new RequestCallback<RecordsData<GroupTypeBean>>() {
            @Override
            public void onSuccess(RecordsData<GroupTypeBean> data) {
                if (EmptyUtils.isNotEmpty(data.getRecords())) {
                    String code = "";
                    if (!TextUtils.isEmpty(orderState)) {
                        code = orderState;
                    }
                    //如果传入了订单状态, 则设置订单状态的显示
                    if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(getStringExtra("orderStateName"))) {
                        statusTypeBtn.setText(getStringExtra("orderStateName"));
                        // setText above replaced the spanned label, so the down arrow must be
                        // appended again.
                        setStatusArrow(R.drawable.order_icon_arrow_down);
                    }
                    for (int i = 0; i < data.getRecords().size(); i++) {
                        GroupTypeBean bean = data.getRecords().get(i);
                        if (TextUtils.equals(code, bean.code)) {
                            bean.select = true;
                        }
                    }
                    statusPopup.setGroups(data.getRecords());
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
        // Continues the condition chain regardless of how the status request ends.
        loadTypeConditions();
    }

    /**
     * Fills the order type popup, appending a local installment entry with code "-100" unless
     * productType is "2", then preselects by the lineType extra or else by the empty-code entry.
     */
    public void loadTypeConditions() {
        dataLoader.fetchGroupTypeRecordsNoFallback(TAG, getTypeConditionUrl(), new RequestCallback<RecordsData<GroupTypeBean>>() {
            @Override
            public void onSuccess(RecordsData<GroupTypeBean> data) {
                if(!TextUtils.equals("2",productType)){
                    GroupTypeBean bean = new GroupTypeBean();
                    bean.code = "-100";
                    bean.name = "分期订单";
                    data.getRecords().add(bean);
                }
                String code = "";
                if (!TextUtils.isEmpty(lineType)) {
                    for (int i = 0; i < data.getRecords().size(); i++) {
                        if (TextUtils.equals(lineType, data.getRecords().get(i).code)) {
                            data.getRecords().get(i).select = true;
                            // Despite its name, code holds the matching entry's display name; if
                            // several entries match, the last one wins.
                            code = data.getRecords().get(i).name;
                        }
                    }
                }
                // Falls back to the empty-code entry when no extra was passed or none matched.
                if (TextUtils.isEmpty(code)) {
                    for (int i = 0; i < data.getRecords().size(); i++) {
                        if (TextUtils.isEmpty(data.getRecords().get(i).code)) {
                            data.getRecords().get(i).select = true;
                            code = data.getRecords().get(i).name;
                        }
                    }
                }
                if(orderTypeBtn != null&&!TextUtils.isEmpty(code)){
                    // Accounts of type ACCOUNT_TYPE_2 keep the button's own label but still get
                    // the arrow redrawn.
                    if(!TextUtils.equals(UserSession.INSTANCE.getAccountType(),UserSession.ACCOUNT_TYPE_2)){
                        orderTypeBtn.setText(code);
                    }
                    setOrderTypeArrow(R.drawable.order_icon_arrow_down);
                }
                orderTypePopup.setGroups(data.getRecords());
            }

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {

            }

        });
        // Continues the chain with the source conditions.
        loadSourceConditions();
    }

    /**
     * Requests sources for the current productType, marks the orderSource extra's entry or
     * empty-code entries as selected, and splits the list into primary and secondary sources.
     */
    public void loadSourceConditions() {

        dataLoader.getOrderSourceList(TAG, productType, new RequestCallback<RecordsData<GroupTypeBean>>() {
            @Override
            public void onSuccess(RecordsData<GroupTypeBean> data) {
                for (int i = 0; i < data.getRecords().size(); i++) {
                    GroupTypeBean bean = data.getRecords().get(i);
                    if (!TextUtils.isEmpty(orderSource) && TextUtils.equals(orderSource, bean.code)) {
                        bean.select = true;
                    } else if (TextUtils.isEmpty(bean.code)) {
                        bean.select = true;
                    }
                }

                // New lists are built instead of cleared, so a popup still holding the old list
                // keeps it. Example: codes "5" and "5_2" give primary "5" and secondary "5_2",
                // shown only after "5" is picked.
                primarySources = new ArrayList<>();
                secondarySources = new ArrayList<>();
                for (GroupTypeBean bean : data.getRecords()) {
                    // Every record's code must be non-null at this point, since contains is called
                    // on it directly.
                    if (bean.code.contains("_")) {
                        secondarySources.add(bean);
                    } else {
                        primarySources.add(bean);
                    }
                }

                // Only primary sources go into the popup; sub-sources appear later in the
                // horizontal strip.
                orderSourcePopup.setGroups(primarySources);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {

            }

        });

        // Delivery status options are loaded only for ACCOUNT_TYPE_2 accounts, in parallel with
        // the source request.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            loadShippingConditions();
        }
    }

    /**
     * Builds the yk order type options locally with the first one preselected; loadOrders tells
     * the installment entry apart by its name, not its code.
     */
    public void loadYkTypes() {
        List<GroupTypeBean> list = new ArrayList<>();
        GroupTypeBean bean = new GroupTypeBean();
        bean.name = "出发地订单";
        bean.code = "1";
        bean.select = true;
        list.add(bean);
        GroupTypeBean item2 = new GroupTypeBean();
        item2.name = "肥鱼订单";
        item2.code = "2";
        list.add(item2);
        GroupTypeBean item4 = new GroupTypeBean();
        item4.name = "分期订单";
        item4.code = "1";
        list.add(item4);

        ykOrderTypePopup.setGroups(list);
    }

    /**
     * Fills the delivery status popup, preselecting entries with an empty code.
     */
    private void loadShippingConditions() {
        dataLoader.getDeliveryStatusOptions(TAG, new RequestCallback<List<GroupTypeBean>>() {
            @Override
            public void onSuccess(List<GroupTypeBean> data) {
                for (int i = 0; i < data.size(); i++) {
                    GroupTypeBean bean = data.get(i);
                    if (TextUtils.isEmpty(bean.code)) {
                        bean.select = true;
                    }
                }
                shippingPopup.setGroups(data);
            }

            @Override
            public void onFailure(RequestError error) {

            }

        });
    }


    /**
     * Builds every request parameter from the extras and the selected filter beans, then loads one
     * page; page 1 replaces the list and later pages append.
     */
    protected void loadOrders(final int pageNum) {
        // Closes an operation dialog still showing for a row of the list that is about to change.
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        String dateCode = "";
        if (dateBean != null && !TextUtils.isEmpty(dateBean.getCode())) {
            dateCode = dateBean.getCode();
        }

        // Date precedence: extras first, then a custom "-200" range sent as start and end with
        // dateCode cleared, then any other dateBean, which clears both. Example: a custom bean
        // with start S and end E sends dateCode "", S and E.
        if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
            requestStartDate = TextUtils.isEmpty(startDate) ? "" : startDate;
            requestEndDate = TextUtils.isEmpty(endDate) ? "" : endDate;
        } else if (TextUtils.equals("-200", dateCode)) {
            requestStartDate = dateBean._startDate;
            requestEndDate = dateBean._endDate;
            dateCode = "";
        } else if (dateBean != null) {
            requestStartDate = "";
            requestEndDate = "";
        }
        // The orderState extra overrides the status popup until the status listener clears it.
        String orderStatusCode = "";
        if (!TextUtils.isEmpty(orderState)) {
            orderStatusCode = orderState;
        } else if (statusBean != null && !TextUtils.isEmpty(statusBean.getCode())) {
            orderStatusCode = statusBean.getCode();
        }
        // Source codes are split on the underscore: "5_2" sends code "5" and sub code "2", while
        // "5" sends "5" and ""; a code with more than one underscore sends only its first part.
        String orderSourceCode = "", orderSourceSubCode = "";
        if (!TextUtils.isEmpty(orderSource)) {
            orderSourceCode = orderSource;
        } else if (orderSourceBean != null && !TextUtils.isEmpty(orderSourceBean.getCode())) {
            String[] sourceCodes = orderSourceBean.code.split("_");
            orderSourceCode = sourceCodes[0];
            if (sourceCodes.length == 2) {
                orderSourceSubCode = sourceCodes[1];
            }
        }
        String orderTypeCode = "";
        String ykTypeCode = "";
        // In the sk list mode both orderTypeCode and lineTypeCode come from orderTypeBean;
        // otherwise only the yk type is used, defaulting to "1".
        if (isSkList) {
            if (orderTypeBean != null && !TextUtils.isEmpty(orderTypeBean.getCode())) {
                orderTypeCode = orderTypeBean.getCode();
            }
            if (orderTypeBean != null && !TextUtils.isEmpty(orderTypeBean.getCode())) {
                lineTypeCode = orderTypeBean.getCode();
            } else {
                lineTypeCode = "";
            }
        } else {
            if (ykOrderTypeBean != null && !TextUtils.isEmpty(ykOrderTypeBean.getCode())) {
                ykTypeCode = ykOrderTypeBean.getCode();
            } else {
                ykTypeCode = "1";
            }
        }
        // The keyword is frozen at page 1 so every later page matches the same search.
        if (pager.isFirstPage(pageNum)) {
            keyword = searchEdit.getText().toString().trim();
        }
        String userGuid = getStringExtra("userGuid");
        // The lineType extra wins over the popup choice; "-100", the local installment entry, maps
        // to "" because installment is sent through isInstallment instead.
        lineType = TextUtils.isEmpty(lineType) ? orderTypeCode : lineType;
        lineType = TextUtils.equals("-100", lineType) ? "" : lineType;

        // Needs a generic superclass: a direct subclass declaring concrete type arguments, or the
        // ParameterizedType cast fails.
        Type genType = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        Type dataType = params[2];

        // Installment is decided by the selected entry's name: "1" for the installment entry, "0"
        // otherwise, and "" in the sk list mode before any type is picked.
        String isInstallment = "";

        if (isSkList) {
            if (orderTypeBean != null) {
                isInstallment = TextUtils.equals("分期订单", orderTypeBean.name) ? "1" : "0";
            }
        } else {
            if (ykOrderTypeBean != null) {
                isInstallment = TextUtils.equals("分期订单", ykOrderTypeBean.name) ? "1" : "0";

            } else {
                isInstallment = "0";
            }
            // Outside the sk list mode no line type is sent at all.
            lineType = "";
        }
        String deliveryStatus = "";
        if (EmptyUtils.isNotEmpty(shippingBean) && !TextUtils.isEmpty(shippingBean.getCode())) {
            deliveryStatus = shippingBean.getCode();
        }
        // Parameters are positional strings, so the argument order must match searchOrders
        // exactly; the page number is sent as text.
        dataLoader.searchOrders(TAG, getListUrl(), pageNum + "", dateCode, keyword, orderStatusCode, userGuid, lineType, orderSourceCode, orderSourceSubCode, new RequestCallback<RecordsData<T>>() {
            @Override
            public void onSuccess(RecordsData<T> data) {
                // Marking the pager finished stops onLoadMore from requesting beyond the last
                // page.
                if (!data.haveMore) {
                    refreshView.onLoadNoMore();
                    pager.markFinished();
                }
                // On page 1, old items are cleared just before the new ones are added, so a
                // refresh replaces the list and starts at the top.
                if (pager.isFirstPage(pageNum)) {
                    recyclerView.scrollToPosition(0);
                    pager.clearItems();
                }
                onListLoaded(data.getRecords());
                pager.addItems(data.getRecords());
                adapter.notifyDataSetChanged();
                // Sets the next page to request; on failure it stays unchanged, so the next
                // load-more asks for the same page again.
                pager.page = pageNum + 1;
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed first page shows the error in the empty view and empties the list; a
                // failed later page keeps the loaded items and shows the error in the footer.
                if (pager.isFirstPage(pageNum)) {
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
                dismissDialog();
                refreshView.onRefreshComplete();
                refreshView.onLoadMoreComplete();
                // Clearing these extras makes every later load depend only on the popup
                // selections.
                lineType = "";
                startDate = "";
                endDate = "";
                orderSource = "";
            }
        }, dataType, isInstallment, ykTypeCode, lineTypeCode, requestStartDate, requestEndDate, deliveryStatus);
    }


    /**
     * Binds the search box, filters, refresh view and adapter; search, pull-to-refresh and the
     * empty view's retry all restart from page 1.
     */
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edt);
        searchEdit.setHint(getSearchHint());
        anchorView = (ImageView) findViewById(R.id.line);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action triggers a reload; returning true consumes it,
                // and other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showDialog();
                    pager.reset();
                    loadOrders(1);
                    return true;
                }
                return false;
            }
        });
        // Must run before the empty view and adapter are set up only for the filter views; it also
        // starts the condition loads.
        initFilters();

        refreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.pulltorefreshview);

        // Retry reloads the whole condition chain as well as page 1, since those condition
        // requests may also have failed.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                pager.reset();
                showLoadingView(); //loading for 无网络界面->重试
                loadDateConditions();
                loadOrders(1);
            }
        });

        recyclerView = (RecyclerView) refreshView.getRefreshableView();
        initVerticalRecycleView(recyclerView);

        // initAdapter has to produce the adapter before it is attached on the next line.
        initAdapter();
        refreshView.setAdapter(adapter);

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener<LoadMoreRecyclerView>() {
            @Override
            public void onLoadMore(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                // pager.page is the next unloaded page, set by the last successful load.
                if (!pager.isFinished()) {
                    OrderListActivity.this.refreshView.startLoadMore();
                    loadOrders(pager.page);
                }
            }
        });

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                pager.reset();
                loadOrders(1);
            }
        });
    }

    /**
     * Binds all filter buttons and builds one popup per filter; every button id must exist in the
     * layout, as listeners are attached without null checks.
     */
    protected void initFilters() {
        timeTypeBtn = (Button) findViewById(R.id.time_type_btn);
        timerBtn = (Button) findViewById(R.id.skorder_timer_btn);
        statusTypeBtn = (Button) findViewById(R.id.status_type_btn);
        orderTypeBtn = (Button) findViewById(R.id.order_type_btn);
        orderSourceBtn = (Button) findViewById(R.id.order_source_btn);
        ykOrderTypeBtn = (Button) findViewById(R.id.yk_order_type_btn);
        shippingBtn = (Button) findViewById(R.id.shipping_btn);
        secondSourceRv = (RecyclerView) findViewById(R.id.secondOrderSourcePopupRv);
        secondSourceRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        // Each label gets a down arrow drawn after its text; opening a popup swaps it to an up
        // arrow and dismissing it swaps it back.
        setTimeTypeArrow(R.drawable.order_icon_arrow_down);
        setTimerArrow(R.drawable.order_icon_arrow_down);
        setStatusArrow(R.drawable.order_icon_arrow_down);
        setOrderTypeArrow(R.drawable.order_icon_arrow_down);
        setOrderSourceArrow(R.drawable.order_icon_arrow_down);
        setShippingArrow(R.drawable.order_icon_arrow_down);

        // Every filter button uses anchorView as the drop-down anchor, so all popups open at the
        // same place.
        timeTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimeTypeArrow(R.drawable.order_icon_arrow_up);
                timeTypePopup.toggleDropDown(anchorView);
            }
        });
        timerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTimerArrow(R.drawable.order_icon_arrow_up);
                timerPopup.toggleDropDown(anchorView);
            }
        });
        statusTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStatusArrow(R.drawable.order_icon_arrow_up);
                statusPopup.toggleDropDown(anchorView);
            }
        });

        orderTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrderTypeArrow(R.drawable.order_icon_arrow_up);
                orderTypePopup.toggleDropDown(anchorView);
            }
        });

        orderSourceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOrderSourceArrow(R.drawable.order_icon_arrow_up);
                orderSourcePopup.toggleDropDown(anchorView);
            }
        });

        ykOrderTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setYkOrderTypeArrow(R.drawable.order_icon_arrow_up);
                ykOrderTypePopup.toggleDropDown(anchorView);
            }
        });
        shippingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShippingArrow(R.drawable.order_icon_arrow_up);
                shippingPopup.toggleDropDown(anchorView);
            }
        });


        // Both date popups write the same dateBean, so whichever was used last decides the date
        // filter.
        timeTypePopup = new TimeGroupPopup(getContext());
        timeTypePopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean bean) {
                // A custom range shows only one end with an ellipsis: start S and end E gives "S
                // 至...", and only an end E gives "...至 E".
                if (TextUtils.equals("-200", bean.code)) {
                    //当选自定义日期
                    if (!TextUtils.isEmpty(bean._endDate) && TextUtils.isEmpty(bean._startDate)) {
                        timeTypeBtn.setText("...至 " + bean._endDate);
                    } else {
                        timeTypeBtn.setText(bean._startDate + " 至...");
                    }
                } else {
                    timeTypeBtn.setText(bean.name);
                }
                dateBean = bean;
                showLoadingView(); //点击展开筛选框->loading
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                // Cancels every request tagged with TAG, including condition loads still running,
                // so a stale page cannot land after the new one.
                OkGo.getInstance().cancelTag((Object) TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                setTimeTypeArrow(R.drawable.order_icon_arrow_down);
            }
        });
        timerPopup = new TimeGroupPopup(getContext());
        timerPopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean bean) {
                if (TextUtils.equals("-200", bean.code)) {
                    //当选自定义日期
                    if (!TextUtils.isEmpty(bean._endDate) && TextUtils.isEmpty(bean._startDate)) {
                        timerBtn.setText("...至 " + bean._endDate);
                    } else {
                        timerBtn.setText(bean._startDate + " 至...");
                    }
                } else {
                    timerBtn.setText(bean.name);
                }
                dateBean = bean;
                showLoadingView(); //点击展开筛选框->loading
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag((Object) TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                setTimerArrow(R.drawable.order_icon_arrow_down);
            }
        });
        statusPopup = new TimeGroupPopup(getContext());
        statusPopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean bean) {
                // The label is replaced without an arrow; onGroupDismissed draws it again.
                statusTypeBtn.setText(bean.name);
                statusBean = bean;
                // Clearing the extra lets this choice take effect, as loadOrders prefers
                // orderState.
                orderState = "";
                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag((Object) TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                setStatusArrow(R.drawable.order_icon_arrow_down);
            }
        });

        orderTypePopup = new TimeGroupPopup(getContext());
        orderTypePopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean bean) {
                orderTypeBtn.setText(bean.name);
                orderTypeBean = bean;
                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag((Object) TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                setOrderTypeArrow(R.drawable.order_icon_arrow_down);
            }
        });

        // Two-level source choice: sub-sources are those whose code starts with the picked code
        // plus "_"; the first is preselected and applied at once, and the rest appear in the
        // horizontal strip.
        orderSourcePopup = new TimeGroupPopup(getContext());
        orderSourcePopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(final GroupTypeBean bean) {
                final List<GroupTypeBean> secondSource = new ArrayList<>();
                for (GroupTypeBean gt : secondarySources) {
                    if (gt.code.startsWith(bean.code + "_")) {
                        secondSource.add(gt);
                    }
                }
                if (secondSource.size() > 0) {
                    for (int i = 0; i < secondSource.size(); i++) {
                        if (i == 0) {
                            secondSource.get(i).select = true;
                        } else {
                            secondSource.get(i).select = false;
                        }
                    }
                }
                // For the empty-code entry or a source without sub-sources, the primary entry is
                // applied directly and the strip is hidden, with every sub-source deselected.
                if (TextUtils.isEmpty(bean.code) || secondSource.size() == 0) {
                    for (GroupTypeBean gt : secondarySources) {
                        gt.select = false;
                    }
                    setOrderSourceSelection(bean.name, bean);
                    secondSourceRv.setVisibility(View.GONE);
                    return;
                }
                secondSourceRv.setVisibility(View.VISIBLE);
                // The label keeps the primary name while orderSourceBean becomes the sub-source,
                // so loadOrders splits its code into source and sub code.
                setOrderSourceSelection(bean.name, secondSource.get(0));
                setOrderSourceArrow(R.drawable.order_icon_arrow_down);
                secondSourceAdapter = new EfficientRecyclerAdapter<GroupTypeBean>(R.layout.order_second_source_item, GroupTypeHolder.class, secondSource);
                secondSourceRv.setAdapter(secondSourceAdapter);
                secondSourceAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter parent, View view, Object item, int position) {
                        // A tap in the strip applies that sub-source and moves the single
                        // selection flag to it before redrawing the strip.
                        setOrderSourceSelection(bean.name, secondSource.get(position));
                        setOrderSourceArrow(R.drawable.order_icon_arrow_down);
                        for (int i = 0; i < secondSource.size(); i++) {
                            if (i == position) {
                                secondSource.get(i).select = true;
                            } else {
                                secondSource.get(i).select = false;
                            }
                        }
                        secondSourceAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onGroupDismissed() {
                setOrderSourceArrow(R.drawable.order_icon_arrow_down);
            }
        });


        // Its dismissal syncs the primary popup to the current source, matching either the full
        // code or the part before the underscore; orderSourceBean must already be set then.
        orderSourceSubPopup = new TimeGroupPopup(getContext());
        orderSourceSubPopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean bean) {
                orderSourceBtn.setText(bean.name);
                orderSourceBean = bean;
                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag((Object) TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                setOrderSourceArrow(R.drawable.order_icon_arrow_down);
                for (int i = 0; i < primarySources.size(); i++) {
                    if (orderSourceBean.code.equals(primarySources.get(i).code)) {
                        orderSourcePopup.selectGroup(i);
                        break;
                    } else if (orderSourceBean.code.split("_")[0].equals(primarySources.get(i).code)) {
                        orderSourcePopup.selectGroup(i);
                        break;
                    }
                }
            }
        });

        ykOrderTypePopup = new TimeGroupPopup(getContext());
        ykOrderTypePopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean bean) {
                ykOrderTypeBtn.setText(bean.name);
                ykOrderTypeBean = bean;
                // Code "2" switches productType to "2" and anything else to "1", which changes the
                // URLs and the value passed to operation dialogs.
                if (TextUtils.equals("2", bean.code)) {
                    productType = "2";
                } else {
                    productType = "1";
                }
                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag((Object) TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                setYkOrderTypeArrow(R.drawable.order_icon_arrow_down);
            }
        });
        shippingPopup = new TimeGroupPopup(getContext());
        shippingPopup.setOnGroupSelectListener(new TimeGroupPopup.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(GroupTypeBean bean) {
                shippingBtn.setText(bean.name);
                shippingBean = bean;
                showLoadingView();
                pager.clearItems();
                pager.reset();
                adapter.notifyDataSetChanged();
                OkGo.getInstance().cancelTag((Object) TAG);
                loadOrders(1);
            }

            @Override
            public void onGroupDismissed() {
                setShippingArrow(R.drawable.order_icon_arrow_down);
            }
        });

        // Shows a passed-in date range on timerBtn in the sk list mode and on timeTypeBtn
        // otherwise, in the same format the date popups use.
        if (timeTypeBtn != null || timerBtn != null) {
            if (!TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(endDate)) {
                if (!TextUtils.isEmpty(endDate) && TextUtils.isEmpty(startDate)) {
                    //当选自定义日期
                    if (isSkList) {
                        timerBtn.setText("...至 " + endDate);
                    } else {
                        timeTypeBtn.setText("...至 " + endDate);
                    }
                } else if (isSkList) {
                    timerBtn.setText(startDate + " 至...");
                } else {
                    timeTypeBtn.setText(startDate + " 至...");
                }
                if (isSkList) {
                    setTimerArrow(R.drawable.order_icon_arrow_down);
                } else {
                    setTimeTypeArrow(R.drawable.order_icon_arrow_down);
                }
            }
        }

        // Must come after all popups exist, since these loads call setGroups on them.
        loadYkTypes();
        loadDateConditions();
    }

    /**
     * Applies a source choice with its own label and bean, then runs the same reset, cancel and
     * reload sequence as the other filters.
     */
    private void setOrderSourceSelection(String name, GroupTypeBean bean) {
        orderSourceBtn.setText(name);
        orderSourceBean = bean;
        showLoadingView();
        pager.clearItems();
        pager.reset();
        adapter.notifyDataSetChanged();
        OkGo.getInstance().cancelTag((Object) TAG);
        loadOrders(1);
    }


    /**
     * Re-renders the current label with the given arrow via HtmlUtils.spanImageMarkers; needed
     * again after any setText, which drops the previous arrow.
     */
    public void setTimeTypeArrow(int drawableId) {
        timeTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), timeTypeBtn.getText().toString(), drawableId));
    }

    public void setTimerArrow(int drawableId) {
        timerBtn.setText(HtmlUtils.spanImageMarkers(getContext(), timerBtn.getText().toString(), drawableId));
    }

    public void setStatusArrow(int drawableId) {
        statusTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), statusTypeBtn.getText().toString(), drawableId));
    }

    public void setOrderTypeArrow(int drawableId) {
        orderTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), orderTypeBtn.getText().toString(), drawableId));
    }

    public void setOrderSourceArrow(int drawableId) {
        orderSourceBtn.setText(HtmlUtils.spanImageMarkers(getContext(), orderSourceBtn.getText().toString(), drawableId));
    }

    public void setYkOrderTypeArrow(int drawableId) {
        ykOrderTypeBtn.setText(HtmlUtils.spanImageMarkers(getContext(), ykOrderTypeBtn.getText().toString(), drawableId));
    }

    public void setShippingArrow(int drawableId) {
        shippingBtn.setText(HtmlUtils.spanImageMarkers(getContext(), shippingBtn.getText().toString(), drawableId));
    }

    /**
     * Builds a fresh dialog for the row and runs its first menu action at once instead of showing
     * the board, so operationMenus must hold at least one entry.
     */
    public void showSkOperations(SkOrderBean bean) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "sk");
        operationDialog.setOrderGuid(bean.guid);
        operationDialog.setOrderCode(bean.orderCode);
        operationDialog.setHiddenOperation(getStringExtra("hiddenOpration"));
        operationDialog.setProductType(productType);
        operationDialog.handleAction(bean.operationMenus.get(0).getCode());
    }

    /**
     * H5 mode is on only when canUseAppOriginalAddOrderPage is exactly the string "true".
     */
    public void showTouristOperations(TouristOrderItem bean) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "tourist");
        operationDialog.setOrderGuid(bean.guid);
        operationDialog.setPrice(bean.defaultAmountSales);
        operationDialog.setHiddenOperation(getStringExtra("hiddenOpration"));
        operationDialog.setIsH5Mode(TextUtils.equals(bean.canUseAppOriginalAddOrderPage, "true"));
        operationDialog.setProductType(productType);
        operationDialog.setTouristType(bean.wapOrderStatus);
        operationDialog.handleAction(bean.operationMenus.get(0).getCode());
    }

    public void showQuotationOperations(QuotaionOrderBean bean) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "quotation");
        // Quotation rows pass demandGuid as the order guid and their own guid as the order code.
        operationDialog.setOrderGuid(bean.demandGuid);
        operationDialog.setOrderCode(bean.guid);
        operationDialog.setHiddenOperation(getStringExtra("hiddenOpration"));
        operationDialog.setProductType(productType);
        operationDialog.handleAction(bean.operationMenus.get(0).getCode());
    }

    public void showGroupInlandOperations(GroupInlandOrderBean bean) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "groupInland");
        operationDialog.setOrderGuid(bean.guid);
        operationDialog.setOrderCode(bean.code);
        operationDialog.setHiddenOperation(getStringExtra("hiddenOpration"));
        operationDialog.setProductType(productType);
        operationDialog.handleAction(bean.operationMenus.get(0).getCode());
    }

    public void showBaoTuanOperations(BaoTuanOrderBean bean) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "baotuan");
        operationDialog.setOrderGuid(bean.guid);
        operationDialog.setOrderCode(bean.code);
        operationDialog.setHiddenOperation(getStringExtra("hiddenOpration"));
        operationDialog.setProductType(productType);
        operationDialog.handleAction(bean.operationMenus.get(0).getCode());
    }

    /**
     * 自营订单
     */
    public void showSelfRunOperations(SelfRunOrderBean bean) {
        // Self-run rows also hand the whole bean to the dialog, besides the guid and code, before
        // running the first menu action.
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), bean.operationMenus, "ziying");
        operationDialog.setOrderGuid(bean.selfRun_orderGuid);
        operationDialog.setData(bean);
        operationDialog.setOrderCode(bean.selfRun_code);
        operationDialog.setHiddenOperation(getStringExtra("hiddenOpration"));
        operationDialog.setProductType(productType);
        operationDialog.handleAction(bean.operationMenus.get(0).getCode());
    }

    /**
     * Unlike the row-based methods, these show the board with the given options and leave the
     * choice to the user.
     */
    public void showHandleOperations(String orderGuid, List<HandleBean> optList, String pageType) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), optList, pageType);
        operationDialog.setOrderGuid(orderGuid);
        operationDialog.setProductType(productType);
        operationDialog.showForActivity(getActivity());
    }

    public void showHandleOperationsWithCode(String orderGuid, String orderCode, List<HandleBean> optList, String pageType) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), optList, pageType);
        operationDialog.setOrderGuid(orderGuid);
        operationDialog.setOrderCode(orderCode);
        operationDialog.setProductType(productType);
        operationDialog.showForActivity(getActivity());
    }


    /**
     * H5 mode is enabled only when canUseAppOriginal equals "true".
     */
    public void showTouristHandleOperations(String orderGuid, List<HandleBean> optList, String price, String canUseAppOriginal, String pageType) {
        if (operationDialog != null && operationDialog.isAdded()) {
            operationDialog.dismiss();
        }
        operationDialog = OrderHandleBoardDialog.newInstance(getContext(), optList, pageType);
        operationDialog.setOrderGuid(orderGuid);
        operationDialog.setPrice(price);
        operationDialog.setIsH5Mode(TextUtils.equals(canUseAppOriginal, "true"));
        operationDialog.setProductType(productType);
        operationDialog.showForActivity(getActivity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, reloads the list from page 1 while keeping the
        // current filters.
        if (resultCode == RESULT_OK) {
            pager.reset();
            showLoadingView(R.id.loading_layout, R.layout.common_loading);
            pager.clearItems();
            adapter.notifyDataSetChanged();
            loadOrders(1);
        }
    }

}
