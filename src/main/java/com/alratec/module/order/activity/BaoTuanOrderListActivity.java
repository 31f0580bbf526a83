/*
 * Supplies OrderListActivity's hooks for chartered-group orders: toolbar title, search hint, list
 * endpoint, row layout and row adapter. The rest of the list screen is left to OrderListActivity.
 * cancelOrder adds a cancel action: it calls the data loader and, on success, reloads the list
 * from the first page.
 */
package com.alratec.module.order.activity;

import android.text.TextUtils;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.BaoTuanOrderAdapter;
import com.alratec.module.order.bean.BaoTuanOrderBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * 包团订单列表 (native://order/?act=baotuan): chartered-group orders with the list filters, search
 * and operation panel of OrderListActivity.
 */
public class BaoTuanOrderListActivity extends OrderListActivity<BaoTuanOrderBean, BaoTuanOrderAdapter, DataResult<RecordsData<BaoTuanOrderBean>>> {

    @Override
    protected String getToolbarTitle() {
        return "包团订单";
    }

    @Override
    protected String getSearchHint() {
        return "订单号/产品名称";
    }

    @Override
    protected String getListUrl() {
        return "court/searchData";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_baotuan_order_item;
    }

    @Override
    protected void initAdapter() {
        // The adapter is built on pager.items, which is the list the pager fills.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), BaoTuanOrderAdapter.class, pager.items);
    }

    /**
     * Cancels at once (the detail screen asks first); the list reloads from page 1 on success.
     */
    public void cancelOrder(String guid) {
        // The progress dialog is closed in onFinish, whether the cancel succeeds or fails.
        showDialog();
        dataLoader.cancelCourtOrder(TAG, guid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                showToast("操作成功");
                // The pager is reset before page 1 is requested again, so the reload starts over
                // instead of continuing from the current page.
                pager.reset();
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadOrders(1);
            }

            @Override
            public void onFailure(RequestError error) {
                // Shows the server's message, or 操作失败 when that message is empty.
                showToast(TextUtils.isEmpty(error.getMessage()) ? "操作失败" : error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }
}
