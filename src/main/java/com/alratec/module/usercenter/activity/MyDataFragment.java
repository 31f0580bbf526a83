/*
 * Shows a statistics header followed by a paged list of employees, experts or masters, with the
 * list kind chosen by the numType argument. loadData cancels pending requests, fetches the
 * statistics and rebuilds the rows as a DATA header plus a TITLE row. From its onFinish it resets
 * the page state and starts page 1 of the matching list loader. Each loader appends typed records
 * to the shared PageInfo list, keeps the header rows on page 1 and advances the page.
 * Pull-to-refresh and the empty view rerun loadData, load-more asks the loader for items.page, and
 * tapping an expert or employee row opens DarenDetailActivity with that person's extras.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.MyDataAdapter;
import com.alratec.module.usercenter.adapter.MyDataAdapter.MyDataItemType;
import com.alratec.module.usercenter.bean.DarenBean;
import com.alratec.module.usercenter.bean.MyDataBean;
import com.alratec.module.usercenter.bean.MyEmployeeBean;
import com.alratec.module.usercenter.bean.StatisticsData;

/**
 * 员工数据和达人数据 mydata fragment
 */
public class MyDataFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView refreshView;
    private EmptyView emptyView;
    private UserCenterService api = new UserCenterService();
    /**
     * Page state and row list shared by loadData and all three loaders. Row 0 is the statistics
     * header when statistics came back, then the title row, then person rows. The adapter is built
     * on items.items, and changes to that list are followed by notifyDataSetChanged.
     */
    private PageInfo<ItemData> items = new PageInfo<>();
    private MyDataAdapter adapter;
    /**
     * Header row of type DATA, created anew on each successful statistics load; its list field
     * holds the stamped statistics records.
     */
    private StatisticsData statistics;
    /**
     * Sent with every request in this class and passed on to the detail screens; loadData can
     * replace it.
     */
    private String lineType;
    /**
     * Compared against MyDataActivity.DataType labels to pick the list loader, the title row and
     * the load-more target; any other value gives statistics only.
     */
    private String numType;
    /**
     * Sent only with the statistics request and copied onto each statistics record; loadData can
     * replace it.
     */
    private String productType;//商品类型

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before initViews and loadData because both depend on these three
        // fields.
        this.lineType = getStringArgument("lineType");
        this.numType=getStringArgument("numType");
        this.productType=getStringArgument("productType");
        setContentView(R.layout.usercenter_mydata_fragment);
        initViews();
        loadData(lineType, productType);
    }

    private void initViews() {
        // The retry button asks the host to refresh first and then reloads this fragment; the cast
        // assumes the host is MyDataActivity.
        emptyView = new EmptyView(this.getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                ((MyDataActivity) getActivity()).refresh();
                loadData(lineType, productType);
            }
        });
        this.refreshView = (PullToRefreshRecyclerView) findView(R.id.pulltorefreshview);
        refreshView.setEmptyView(emptyView);
        this.recyclerView = (RecyclerView) refreshView.getRefreshableView();

        // SizeUtils.dp2px turns 12 dp into pixels for the current screen density before handing it
        // to setupRecyclerView.
        setupRecyclerView(recyclerView, true, SizeUtils.dp2px(getContext(), 12));

        this.adapter = new MyDataAdapter(items.items);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh reruns the full loadData chain: statistics first, then page 1 of the
        // list.
        refreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                loadData(lineType, productType);
            }
        });
        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onLoadMore(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> pullToRefresh) {
                // Load-more is ignored once PageInfo is marked finished, which happens when a page
                // reports no more data or when numType has no list. items.page is only advanced
                // after a page succeeds, so this requests the next unloaded page.
                if (!items.isFinished()) {
                    // The footer spinner starts only when numType matches one of the three list
                    // kinds; for any other value nothing is requested.
                    if(TextUtils.equals(numType, MyDataActivity.DataType.STAFF_DATA.getLabel())){
                        refreshView.startLoadMore();
                        loadStaffPage(items.page);
                    }else if(TextUtils.equals(numType, MyDataActivity.DataType.DAREN_DATA.getLabel())){
                        refreshView.startLoadMore();
                        loadDarenPage(items.page);
                    }
                    else if(TextUtils.equals(numType, MyDataActivity.DataType.MYMASTER_DATA.getLabel())){
                        refreshView.startLoadMore();
                        loadMasterPage(items.page);
                    }
                }
            }
        });
        //item点击事件
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View view, Object item, int position) {
                handleItemClick(holder, view, (ItemData) item, position);
            }

            // Only DarenBean and MyEmployeeBean rows open a detail screen; DATA and TITLE rows
            // fall through both checks and do nothing.
            protected void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> holder, View view, ItemData item, int position) {
                //单项达人
                if (item instanceof DarenBean) {
                    DarenBean bean = (DarenBean) item;
                    Intent intent = new Intent(getContext(), DarenDetailActivity.class);
                    //判断是否是大师
                    if(TextUtils.equals(bean.accountType, UserSession.DISTRIBUTOR_MASTER_TYPE)){
                        intent.putExtra("numType", MyDataActivity.DataType.MASTERDETAIL_DATA.getLabel());
                        intent.putExtra("role", "分销大师");
                        intent.putExtra("activity_title", "大师详情");
                    }else{
                        intent.putExtra("numType",MyDataActivity.DataType.DARENEARNINGS_DATA.getLabel());
                        intent.putExtra("role", "分销达人");
                        intent.putExtra("activity_title", "达人详情");
                    }
                    // These extras identify the tapped person. userType carries that person's own
                    // account type, not the logged-in user's.
                    intent.putExtra("userGuid", bean.guid);
                    intent.putExtra("name",bean.name);
                    intent.putExtra("orderCount",bean.orderCount);
                    intent.putExtra("avatar",bean.headFace);
                    intent.putExtra("phone",bean.phone);
                    intent.putExtra("lineType",lineType);
                    intent.putExtra("userType",bean.accountType);
                    startActivity(intent);
                    //品牌员工
                } else if (item instanceof MyEmployeeBean) {
                    MyEmployeeBean bean = (MyEmployeeBean) item;
                    Intent intent = new Intent(getContext(), DarenDetailActivity.class);
                    // System accounts are labelled as the main account, and all others as
                    // operators.
                    if (bean.isSystemAccount) {
                        intent.putExtra("role","主账号");
                    } else {
                        intent.putExtra("role","操作员");
                    }
                    intent.putExtra("userGuid",bean.guid);
                    intent.putExtra("name",bean.name);
                    intent.putExtra("orderCount",bean.orderNumber);
                    intent.putExtra("avatar",bean.headFace);
                    intent.putExtra("phone",bean.phone);
                    intent.putExtra("numType",MyDataActivity.DataType.EMPLOYEE_DATA.getLabel());
                    intent.putExtra("lineType",lineType);
                    // Unlike the expert branch, userType here is the logged-in user's account type
                    // taken from UserSession.
                    intent.putExtra("userType", UserSession.INSTANCE.getAccountType());
                    intent.putExtra("activity_title", "员工详情");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Page numbers are sent as strings. Its callbacks update the shared rows, the footer and the
     * host's loading state.
     */
    private void loadStaffPage(final int page) {
        api.getMyEmployees(this.requestTag, "" + page,lineType,null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                RecordsData<MyEmployeeBean> data = (RecordsData<MyEmployeeBean>) result;
                handleRecords(data);
            }

            protected void handleRecords(RecordsData<MyEmployeeBean> data) {
                // The last page sets the no-more footer and marks PageInfo finished, so later
                // load-more gestures are skipped.
                if (!data.haveMore) {
                    refreshView.setLoadingNoMore("");
                    items.markFinished();
                }
                // On page 1 every row except DATA and TITLE is removed, so person rows from an
                // earlier load go while the headers stay. The i-- after each removal keeps the
                // index on the element that shifted down. Example: with [DATA, TITLE, A, B], i=2
                // removes A, B moves to index 2, i-- then i++ lands on 2 again, and B is removed.
                if (items.isFirstPage(page)) {
                    for (int i = 0; i < items.items.size(); i++) {
                        if (items.items.get(i).item_type == MyDataItemType.DATA.getIntValue() || items.items.get(i).item_type == MyDataItemType.TITLE.getIntValue()) {
                        } else {
                            items.items.remove(i);
                            i--;
                        }
                    }
                }
                for (int i = 0; i < data.records.size(); i++) {
                    // Records are tagged STAFF_ITEM so the adapter renders them with the employee
                    // row type.
                    data.records.get(i).item_type = MyDataItemType.STAFF_ITEM.getValue();
                    items.addItem(data.records.get(i));
                }
                adapter.notifyDataSetChanged();
                // The page only advances here, after the rows have been appended.
                items.nextPage();
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed first page removes every row after index 0 and leaves at most one row.
                // That row is the statistics header when one was added, otherwise the title.
                if(items.isFirstPage(page)){
                    if(items.items.size()>1){
                        while (1 < items.items.size()) {
                            items.items.remove(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                // Any failure sets the no-more footer, but it does not mark PageInfo finished.
                refreshView.setLoadingNoMore("");
            }

            @Override
            public void onFinish() {
                // Both refresh and load-more indicators are stopped, because this callback serves
                // both paths. The host's loading and empty views are hidden only while the
                // fragment is still attached.
                refreshView.onRefreshComplete();
                refreshView.onLoadMoreComplete();
                if(getActivity()!=null){
                    ((MyDataActivity)getActivity()).dismissLoadingAndEmptyView();
                }
            }
        });
    }

    /**
     * Expert list loader: the same flow as loadStaffPage, except records are tagged DAREN_ITEM and
     * updates are skipped once the fragment is detached.
     */
    private void loadDarenPage(final int page) {
        api.getMyExperts(this.requestTag, "" + page,lineType,null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                RecordsData<DarenBean> data = (RecordsData<DarenBean>) result;
                handleRecords(data);
            }

            protected void handleRecords(RecordsData<DarenBean> data) {
                // getActivity() is null after the fragment detaches, so a late response leaves the
                // rows untouched.
                if(getActivity()==null)return;
                if (!data.haveMore) {
                    refreshView.setLoadingNoMore("");
                    items.markFinished();
                }
                if (items.isFirstPage(page)) {
                    for (int i = 0; i < items.items.size(); i++) {
                        if (items.items.get(i).item_type == MyDataItemType.DATA.getIntValue() || items.items.get(i).item_type == MyDataItemType.TITLE.getIntValue()) {
                        } else {
                            items.items.remove(i);
                            i--;
                        }
                    }
                }
                for (int i = 0; i < data.records.size(); i++) {
                    data.records.get(i).item_type = MyDataItemType.DAREN_ITEM.getValue();
                    items.addItem(data.records.get(i));
                }
                adapter.notifyDataSetChanged();
                items.nextPage();
            }

            @Override
            public void onFailure(RequestError error) {
               if(getActivity()==null)return;
                if(items.isFirstPage(page)){
                    if(items.items.size()>1){
                        while (1 < items.items.size()) {
                            items.items.remove(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                refreshView.setLoadingNoMore("");
            }

            @Override
            public void onFinish() {
                // refreshView is checked here, unlike in the staff loader's onFinish.
                if(refreshView!=null){
                    refreshView.onRefreshComplete();
                    refreshView.onLoadMoreComplete();
                }
                if(getActivity()!=null){
                    ((MyDataActivity)getActivity()).dismissLoadingAndEmptyView();
                }
            }
        });
    }
    /**
     * Master list loader. The request carries no page number, so page only decides whether the
     * first-page cleanup and first-page failure handling run.
     */
    private void loadMasterPage(final int page) {
        api.getMyMasters(this.requestTag,lineType,null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                RecordsData<DarenBean> data = (RecordsData<DarenBean>) result;
                handleRecords(data);
            }

            protected void handleRecords(RecordsData<DarenBean> data) {
                if(getActivity()==null)return;
                if (!data.haveMore) {
                    refreshView.setLoadingNoMore("");
                    items.markFinished();
                }
                if (items.isFirstPage(page)) {
                    for (int i = 0; i < items.items.size(); i++) {
                        if (items.items.get(i).item_type == MyDataItemType.DATA.getIntValue() || items.items.get(i).item_type == MyDataItemType.TITLE.getIntValue()) {
                        } else {
                            items.items.remove(i);
                            i--;
                        }
                    }
                }
                for (int i = 0; i < data.records.size(); i++) {
                    // Masters are still DarenBean rows. A tap therefore opens the master or expert
                    // detail depending on each row's accountType.
                    data.records.get(i).item_type = MyDataItemType.MASTER_ITEM.getValue();
                    items.addItem(data.records.get(i));
                }
                adapter.notifyDataSetChanged();
                items.nextPage();
            }

            @Override
            public void onFailure(RequestError error) {
                if(getActivity()==null)return;
                if(items.isFirstPage(page)){
                    if(items.items.size()>1){
                        while (1 < items.items.size()) {
                            items.items.remove(1);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
                refreshView.setLoadingNoMore("");
            }

            @Override
            public void onFinish() {
                if(refreshView!=null){
                    refreshView.onRefreshComplete();
                    refreshView.onLoadMoreComplete();
                }
                if(getActivity()!=null){
                    ((MyDataActivity)getActivity()).dismissLoadingAndEmptyView();
                }
            }
        });
    }
    /**
     * Public entry point that stores the new filters and rebuilds the whole list, starting from
     * the statistics.
     */
    public void loadData(final String lineType,final String productType) {
        this.lineType = lineType;
        this.productType=productType;
        // Cancels OkGo requests registered under requestTag, which every request in this class is
        // given. Responses from an earlier load therefore cannot add rows to the list being
        // rebuilt.
        com.lzy.okgo.OkGo.getInstance().cancelTag((Object) requestTag);
        api.getStatisticsData(requestTag, lineType,numType,productType, UserSession.INSTANCE.getAccountType(), new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                RecordsData<MyDataBean> data = (RecordsData<MyDataBean>) result;
                handleRecords(data);
            }

            protected void handleRecords(RecordsData<MyDataBean> data) {
                // All rows, including any old header and title, are dropped before the new header
                // is built.
                items.clearItems();
                // The DATA header is added only when statistics records exist; otherwise the title
                // row becomes row 0.
                if (EmptyUtils.isNotEmpty(data.getRecords())) {
                    statistics = new StatisticsData(MyDataItemType.DATA.getIntValue());
                    items.addItem(statistics);
                    for (int i = 0; i < data.getRecords().size(); i++) {
                        // Each statistics record is stamped with the current filters and the
                        // logged-in account type before the header takes the list.
                        data.getRecords().get(i).lineType = lineType;
                        data.getRecords().get(i).numType=numType;
                        data.getRecords().get(i).systemType=UserSession.INSTANCE.getAccountType();
                        data.getRecords().get(i).productTopType=productType;
                    }
                    statistics.list = data.getRecords();
                }
                //我的员工数据
                if(TextUtils.equals(numType, MyDataActivity.DataType.STAFF_DATA.getLabel())){
                    items.addItem(new ItemData(MyDataItemType.TITLE.getIntValue(),"我的员工数据"));
                }//我的达人数据
                else if(TextUtils.equals(numType, MyDataActivity.DataType.DAREN_DATA.getLabel())){
                    items.addItem(new ItemData(MyDataItemType.TITLE.getIntValue(),"我的达人数据"));
                }//我的大师数据
                else if(TextUtils.equals(numType, MyDataActivity.DataType.MYMASTER_DATA.getLabel())){
                    items.addItem(new ItemData(MyDataItemType.TITLE.getIntValue(),"我的大师数据"));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's message becomes the empty view's prompt.
                emptyView.setPrompt(error.getMessage());
                refreshView.setLoadingNoMore("");
            }

            @Override
            public void onFinish() {
                //员工列表
                if(TextUtils.equals(numType, MyDataActivity.DataType.STAFF_DATA.getLabel())){
                    items.reset();
                    loadStaffPage(1);
                }//达人列表
                else if(TextUtils.equals(numType, MyDataActivity.DataType.DAREN_DATA.getLabel())){
                    items.reset();
                    loadDarenPage(1);
                }
                //大师列表
                else if(TextUtils.equals(numType, MyDataActivity.DataType.MYMASTER_DATA.getLabel())){
                    items.reset();
                    loadMasterPage(1);
                }else{
                    refreshView.setLoadingNoMore("");
                    items.markFinished();
                    refreshView.onRefreshComplete();
                    refreshView.onLoadMoreComplete();
                    if(getActivity()!=null){
                        ((MyDataActivity)getActivity()).dismissLoadingAndEmptyView();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
