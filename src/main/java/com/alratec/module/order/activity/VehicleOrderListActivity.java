/*
 * Vehicle order list screen built on the shared order list base. It supplies layout, headings and
 * server paths, and takes both its title and a type value from the launching intent. It overrides
 * filter loading and page loading. loadTypeFilters fetches group types for the type value and
 * hands them to the filter popup. loadOrders sends the current filter selections, search text and
 * page number, then merges the returned page into pageHelper's items and updates footer, empty
 * view and refresh indicators.
 */
package com.alratec.module.order.activity;

import android.support.annotation.InterpolatorRes;
import android.text.TextUtils;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.AdapterWrapper;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.GroupTypeBean;
import com.alratec.module.order.bean.VehicleOrderBean;
import com.alratec.module.order.adapter2.VehicleOrderViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * 车辆订单列表
 */
public class VehicleOrderListActivity extends BaseOrderListActivity<VehicleOrderBean, VehicleOrderViewHolder, DataResult<RecordsData<VehicleOrderBean>>> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.order_vehicle_order_item;
    }

    @Override
    protected String getColumnTitles() {
        return "订单号/团队名称/车辆编号";
    }

    @InterpolatorRes
    @Override
    protected String getTitleText() {
        // The title is read from the "menuName" extra instead of being fixed.
        return getStringExtra("menuName");
    }

    @Override
    protected String getListUrl() {
        return "order/SearchBusData";
    }

    @Override
    protected String getStatusUrl() {
        return "order/GetBusOrderStatus";
    }

    @Override
    protected void initAdapter() {
        adapterWrapper = new AdapterWrapper<>(new EfficientRecyclerAdapter<>(getItemLayoutId(), VehicleOrderViewHolder.class, pageHelper.items));
    }

    @Override
    protected void loadTypeFilters() {
        // The "type" extra chooses which group types are fetched, and getStatusUrl supplies the
        // request path.
        orderModel.fetchGroupTypesByBusType(TAG, getStatusUrl(), getStringExtra("type"), new RequestCallback<RecordsData<GroupTypeBean>>() {
            @Override
            public void onSuccess(RecordsData<GroupTypeBean> result) {
                // When no records come back, the popup keeps its current groups.
                if (EmptyUtils.isNotEmpty(result.getRecords())) {
                    // 没有编码的条目默认选中
                    for (int i = 0; i < result.getRecords().size(); i++) {
                        if (TextUtils.isEmpty(result.getRecords().get(i).code)) {
                            result.getRecords().get(i).select = true;
                        }
                    }
                    filterPopup.setGroups(result.getRecords());
                }
            }

            @Override
            public void onFailure(RequestError err) {

            }

            @Override
            public void onFinish() {
                // Dismisses the loading dialog once the request finishes.
                dismissDialog();
            }
        });
    }

    @Override
    protected void loadOrders(final int page) {
        // A missing selection, or one with an empty code, is sent as an empty string. For example,
        // no date selection gives teamNo "". The date selection supplies the team number filter.
        String teamNo = (dateBean == null || TextUtils.isEmpty(dateBean.code)) ? "" : dateBean.code;
        String status = (statusBean == null || TextUtils.isEmpty(statusBean.code)) ? "" : statusBean.code;
        String orderNo = searchEdit.getText().toString().trim();

        // The page number is sent as text, so page 2 becomes "2".
        orderModel.searchBusData(TAG, getStringExtra("type"), page + "", teamNo, orderNo, status, new RequestCallback<RecordsData<VehicleOrderBean>>() {
            @Override
            public void onSuccess(RecordsData<VehicleOrderBean> result) {
                //没有更多数据
                if (!result.haveMore) {
                    // When haveMore is false, the footer is set to state 0 and the helper is
                    // marked finished. This last page is still added below.
                    adapterWrapper.setFooterState(0);
                    pageHelper.markFinished();
                }

                // Page one replaces the list instead of appending, so a refresh does not duplicate
                // rows.
                if (pageHelper.isFirstPage(page)) {
                    pageHelper.clearItems();
                }

                // Records pass through fillDefaultMenus before they are added to the shared list.
                fillDefaultMenus(result.getRecords());
                pageHelper.addItems(result.getRecords());
                adapterWrapper.notifyDataSetChanged();
                // The page counter advances only after a successful load.
                pageHelper.nextPage();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError err) {
                // Only a first-page failure clears the list and shows the error message in the
                // empty view. A failure on a later page keeps the rows already loaded and only
                // resets the footer.
                if (pageHelper.isFirstPage(page)) {
                    pageHelper.clearItems();
                    adapterWrapper.notifyDataSetChanged();
                    emptyView.setPrompt(err.getMessage());
                    showEmptyView(emptyView);
                }
                adapterWrapper.setFooterState(0);
            }

            @Override
            public void onFinish() {
                dismissDialog();
                // Both the refresh and load-more indicators are stopped, because either gesture
                // can have started this request.
                refreshView.onRefreshComplete();
                refreshView.onLoadMoreComplete();
            }
        });
    }
}
