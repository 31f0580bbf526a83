/*
 * Lists customers for one user and type in pages, using the date range held by the hosting
 * SaleFxGroupListActivity. newInstance stores userGuid and type as arguments; onCreate reads them
 * and loads page 1, and later pages arrive through loadData and loadMoreData, which both call
 * loadPage. Each response goes to the base PageCallback, and when a request finishes the host's
 * dialog is dismissed, so this fragment must be attached to that activity.
 */
package com.alratec.module.saler.activity;

import android.os.Bundle;
import android.view.View;

import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.saler.R;
import com.alratec.module.saler.SalerApi;
import com.alratec.module.saler.adapter.CustomerViewHolder;
import com.alratec.module.saler.bean.CustomerBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

public class SaleFxCustomerFragment extends BaseListFragment<CustomerBean> {

    private String userGuid;
    private String type;

    private SalerApi customerService = new SalerApi();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view goes up before initArguments, because that starts loading page 1 right
        // away.
        showLoading();
        initArguments();
    }

    public static SaleFxCustomerFragment newInstance(String userGuid, String type) {
        SaleFxCustomerFragment fragment = new SaleFxCustomerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userGuid", userGuid);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initArguments() {
        userGuid = getStringArgument("userGuid");
        type = getStringArgument("type");

        loadPage(1);
    }

    /**
     * The page number is sent as a string, and startDate and endDate are read from the host
     * activity at call time, so a range change there applies to the next page requested.
     */
    public void loadPage(final int pageid) {
        customerService.getFxCustomer(requestTag, userGuid,
                ((SaleFxGroupListActivity)getActivity()).startDate,
                ((SaleFxGroupListActivity)getActivity()).endDate,
                type, pageid + "", new PageCallback(pageid) {

                    @Override
                    public void onSuccess(Object obj) {
                        handleRecords((RecordsData<CustomerBean>) obj);
                    }

                    @Override
                    public void handleRecords(RecordsData<CustomerBean> records) {
                        // Paging state and list updates are left to the base callback.
                        super.handleRecords(records);
                    }

                    @Override
                    public void onFinish()
                    {
                        // After the base finish handling, the host's dialog is closed through a
                        // cast to SaleFxGroupListActivity.
                        super.onFinish();
                        ((SaleFxGroupListActivity)getActivity()).dismissDialog();
                    }
                });
    }

    @Override
    protected EfficientRecyclerAdapter<CustomerBean> createAdapter() {
        // The adapter shares getPageInfo().items, the item list held by the base page state.
        return new EfficientRecyclerAdapter<CustomerBean>(R.layout.saler_customerlist_item,
                CustomerViewHolder.class,
                getPageInfo().items);
    }

    @Override
    protected void loadData(int pageId) {
        loadPage(pageId);
    }

    @Override
    protected void loadMoreData(int pageId) {
        loadPage(pageId);
    }

    @Override
    protected void onItemClick3(EfficientAdapter<CustomerBean> holder, View view, CustomerBean model, int position) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.saler_fenxiao_group_fragment;
    }

}
