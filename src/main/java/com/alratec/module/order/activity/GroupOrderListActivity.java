/*
 * Whole-group order list screen built on the shared order list base. It supplies that base with
 * its item layout, column heading, fixed title and the two server paths for the list and its
 * status filters. Rows are bound by a recycler adapter over the base's paged item list.
 * fillDefaultMenus makes sure a record without operation menus still offers one "View" action.
 */
package com.alratec.module.order.activity;

import android.support.annotation.InterpolatorRes;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.AdapterWrapper;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.GroupOrderBean;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.adapter2.GroupOrderViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderListActivity extends BaseOrderListActivity<GroupOrderBean, GroupOrderViewHolder, DataResult<RecordsData<GroupOrderBean>>> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.order_group_order_item;
    }

    @Override
    protected String getColumnTitles() {
        return "订单号/供应商/联系人";
    }

    @InterpolatorRes
    @Override
    protected String getTitleText() {
        return "整团订单";
    }

    @Override
    protected String getListUrl() {
        return "order/SearchGroupDemand";
    }

    @Override
    protected String getStatusUrl() {
        return "order/GetSearchGroupDemandStatusConditions";
    }

    @Override
    protected void initAdapter() {
        // The adapter is built over pageHelper.items, the list the paging helper fills and clears.
        adapterWrapper = new AdapterWrapper<>(new EfficientRecyclerAdapter<>(getItemLayoutId(), GroupOrderViewHolder.class, pageHelper.items));
    }

    @Override
    protected void fillDefaultMenus(List<GroupOrderBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // Null records are skipped. A record whose operationMenus is null or empty gets a new
            // list holding only the "View" menu. Records that already have menus keep them
            // untouched.
            if (EmptyUtils.isNotEmpty(list.get(i)) && EmptyUtils.isEmpty(list.get(i).operationMenus)) {
                list.get(i).operationMenus = new ArrayList<>();
                HandleBean menu = new HandleBean();
                menu.code = "View";
                menu.name = "订单详情";
                list.get(i).operationMenus.add(menu);
            }
        }
    }
}
