/*
 * Lists the supplier's own routes, one page at a time, in a lazily loaded list fragment. The base
 * class drives paging through loadData(int) and loadMoreData(int), and both send the same route
 * search with the page number. The rows the adapter shows come from the base class's page info.
 * Tapping a row opens that route's detail through the native router, using the row's guid.
 */
package com.alratec.app.bzy.activity;

import android.view.View;

import com.alratec.module.framework.base.LazyListFragment;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter2.SupplierDestinationHolder2;
import com.alratec.module.tour.bean.SupplierDestinationBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * 供应商线路管理 tab: the supplier's own routes (supplier/route/search, as SupplierDesManagerActivity
 * lists them, without its filters); a tap opens the route's detail.
 */
public class SupplierLineManageFragment extends LazyListFragment<SupplierDestinationBean> {

    private TourApi tourApi = new TourApi();

    @Override
    public void loadData() {
        showLoading();
        loadData(1);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected EfficientRecyclerAdapter<SupplierDestinationBean> createAdapter() {
        return new EfficientRecyclerAdapter<>(R.layout.tour_supplier_destination_item, SupplierDestinationHolder2.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // Only the page changes between calls; the other search arguments are sent as fixed
        // values. PageCallback is told which page it is answering.
        tourApi.searchSupplierRoutes(requestTag, String.valueOf(page), "", "", "", "-1", new PageCallback(page));
    }

    @Override
    protected void loadMoreData(int page) {
        loadData(page);
    }

    @Override
    protected void onItemClick(EfficientAdapter<SupplierDestinationBean> adapter, View view, SupplierDestinationBean data, int position) {
        NativeRouter.open("native://tour/?act=detail&visitType=4&productType=2&isSupplierDes=1&id=" + data.guid, getContext());
    }
}
