/*
 * Loads and lists the store coupons of one status for a product type, using the base list fragment
 * for paging and display. onCreate reads both values from the arguments and starts the first
 * request. Refreshes and loads of more data go through the same loadCoupons call, whose callback
 * fills the page items that the adapter renders with CouponViewHolder.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.StoreCouponBean;
import com.alratec.module.usercenter.holder.CouponViewHolder;

public class StoreCouponListFragment extends BaseListFragment<StoreCouponBean> {

    private UserCenterService api = new UserCenterService();
    private String productType;
    private String status;

    /**
     * Both values travel in the arguments bundle and are read back in onCreate.
     */
    public static StoreCouponListFragment newInstance(String productType, String status) {
        StoreCouponListFragment fragment = new StoreCouponListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("productType", productType);
        bundle.putString("status", status);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These must be set before loadCoupons runs, because it sends them as request parameters.
        status = getStringArgument("status");
        productType = getStringArgument("productType");

        // The loading view shows until the first request ends.
        showLoading();
        loadCoupons(productType, status);
    }

    private void loadCoupons(String productType, String status) {
        // The request carries the base class's requestTag, and its callback is always built for
        // page 1.
        api.getMyExtendTickets(requestTag, productType, status, new PageCallback(1));
    }

    @Override
    protected com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<StoreCouponBean> createAdapter() {
        // The adapter wraps the page info's items list itself, so the rows show whatever results
        // are added to that list.
        return new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.usercenter_store_coupon_item, CouponViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // The page argument is not passed on, so this sends the same request as the first load.
        loadCoupons(productType, status);
    }

    @Override
    protected void loadMoreData(int page) {
        // As in loadData, the page number is not used and the request matches the first load.
        loadCoupons(productType, status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_store_coupon_list_fragment;
    }

    @Override
    protected void onItemClick3(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<StoreCouponBean> viewHolder, View anchor, StoreCouponBean bean, int position) {

    }
}
