package com.alratec.module.order.activity;

import android.os.Bundle;

import com.alratec.module.framework.base.AdapterWrapper;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.timegroup.TimeGroupPopup;

import java.util.List;

/**
 * Base of the whole-group, visa and vehicle order lists. It is the OrderListActivity screen
 * (search, filters, paging, operation panel) with the names these lists use: the pager as
 * pageHelper, the api as orderModel, a load-more wrapper around the row adapter, and the status
 * popup as filterPopup. A subclass fixes T, K, L, so the list answer is parsed into L.
 */
public abstract class BaseOrderListActivity<T, K, L> extends OrderListActivity<T, K, L> {

    /**
     * These aliases are taken once at construction; giving pager or dataLoader a new object later
     * leaves pageHelper and orderModel on the old one.
     */
    protected PageInfo<T>    pageHelper = pager;
    protected OrderApi       orderModel = dataLoader;
    protected AdapterWrapper adapterWrapper;
    protected TimeGroupPopup filterPopup;

    protected abstract int getItemLayoutId();

    protected abstract String getColumnTitles();

    protected abstract String getTitleText();

    protected abstract String getStatusUrl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAdapter has filled adapterWrapper by now; the list shows rows through it.
        adapter = adapterWrapper;
        // Set again because adapter was replaced after super.onCreate had already attached its
        // own.
        refreshView.setAdapter(adapter);
    }

    @Override
    protected String getToolbarTitle() {
        return getTitleText();
    }

    @Override
    protected String getSearchHint() {
        return getColumnTitles();
    }

    @Override
    protected int getItemLayout() {
        return getItemLayoutId();
    }

    @Override
    protected String getStatusConditionUrl() {
        return getStatusUrl();
    }

    @Override
    protected void loadStatusConditions() {
        // filterPopup points at statusPopup before loadTypeFilters runs, so an override may use
        // either name.
        filterPopup = statusPopup;
        loadTypeFilters();
    }

    /**
     * Fills the status filter; a list whose statuses depend on an extra loads them itself.
     */
    protected void loadTypeFilters() {
        // The default fills the filter with OrderListActivity's own status loading.
        super.loadStatusConditions();
    }

    @Override
    protected void onListLoaded(List<T> records) {
        // Every loaded page passes through fillDefaultMenus; the default does nothing with it.
        fillDefaultMenus(records);
    }

    protected void fillDefaultMenus(List<T> list) {
    }
}
