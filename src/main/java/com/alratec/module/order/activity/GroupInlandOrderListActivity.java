/*
 * Supplies OrderListActivity's hooks for the domestic group order list: title, search hint, list
 * and date-condition endpoints, row layout and adapter. The rows are bound by
 * GroupInlandOrderViewHolder.
 */
package com.alratec.module.order.activity;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.GroupInlandOrderViewHolder;
import com.alratec.module.order.bean.GroupInlandOrderBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * 国内团订单列表 (native://order/?act=groupInland): custom domestic group orders, searched through
 * customOrder/searchData with the quotation date choices.
 */
public class GroupInlandOrderListActivity extends OrderListActivity<GroupInlandOrderBean, GroupInlandOrderViewHolder, DataResult<RecordsData<GroupInlandOrderBean>>> {

    @Override
    protected String getToolbarTitle() {
        return "国内团订单";
    }

    @Override
    protected String getSearchHint() {
        return "订单号/产品名称/联系人";
    }

    @Override
    protected String getListUrl() {
        return "customOrder/searchData";
    }

    @Override
    protected String getDateConditionUrl() {
        // The same date-choice endpoint as the demand-sheet list, so both screens offer the same
        // date filters.
        return "quotation/getDateEnum";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_group_inland_order_item;
    }

    @Override
    protected void initAdapter() {
        // Built on pager.items, the list the pager fills.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), GroupInlandOrderViewHolder.class, pager.items);
    }
}
