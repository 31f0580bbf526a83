/*
 * Shows the store's invoices as a paged list. onCreate shows the loading view and requests page 1.
 * The base list class's loadData and loadMoreData hooks send every later page through the same
 * loadPage. Rows are drawn with InvoiceListHolder, and tapping a row does nothing here.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.InvoiceListItemBean;
import com.alratec.module.usercenter.holder.InvoiceListHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * The store's bill invoices, page by page; each row's button opens the invoice detail.
 */
public class BillInvoiceListActivity extends BaseListActivity<InvoiceListItemBean> {

    private UserCenterService api = new UserCenterService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSecondToolbar("发票管理");
        showLoadingView();
        loadPage(1);
    }

    private void loadPage(int pageIndex) {
        // The page index goes out as a string after an empty second argument. The PageCallback is
        // built with that same index so the base class can handle the response as that page.
        api.getInvoiceList(TAG, "", pageIndex + "", new PageCallback(pageIndex));
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected EfficientRecyclerAdapter<InvoiceListItemBean> createAdapter() {
        // The adapter is given the page state's own items list, so it draws whatever rows the
        // paging adds there.
        return new EfficientRecyclerAdapter<>(R.layout.usercenter_invoice_list_item,
                InvoiceListHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    @Override
    protected void onItemClick2(EfficientAdapter<InvoiceListItemBean> adapter, View view, InvoiceListItemBean bean, int position) {
    }
}
