/*
 * Supplies OrderListActivity's hooks for the demand-sheet list: title, search hint, list and date
 * endpoints, row layout and adapter. Rows are QuotaionOrderBean entries bound by
 * QuotationOrderViewHolder.
 */
package com.alratec.module.order.activity;

import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter2.QuotationOrderViewHolder;
import com.alratec.module.order.bean.QuotaionOrderBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * 我的国内团需求单 (native://order/?act=groupDemand): demand sheets with their quotations, searched
 * through quotation/searchData; a row's buttons open the quotation operations.
 */
public class GroupInlandRequestSheetActivity extends OrderListActivity<QuotaionOrderBean, QuotationOrderViewHolder, DataResult<RecordsData<QuotaionOrderBean>>> {

    @Override
    protected String getToolbarTitle() {
        return "国内团需求单";
    }

    @Override
    protected String getSearchHint() {
        return "需求单号/目的地";
    }

    @Override
    protected String getListUrl() {
        return "quotation/searchData";
    }

    @Override
    protected String getDateConditionUrl() {
        // The date filter choices come from the same endpoint as the domestic group order list.
        return "quotation/getDateEnum";
    }

    @Override
    protected int getItemLayout() {
        return R.layout.order_quotation_order_item;
    }

    @Override
    protected void initAdapter() {
        // The adapter is built on pager.items with QuotationOrderViewHolder as the row holder.
        adapter = new EfficientRecyclerAdapter<>(getItemLayout(), QuotationOrderViewHolder.class, pager.items);
    }
}
