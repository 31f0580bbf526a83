/*
 * Pages through the user's favourite suppliers using the base list fragment. Page 1 is requested
 * on create, and the loadData and loadMoreData hooks request later pages through loadPage.
 * cancelFavorite takes a supplier guid and a row position; on success it resets the page state and
 * reloads from page 1 rather than removing a single row. Tapping a row opens the supplier through
 * a native route built from its guid and full name.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.view.View;

import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.MyFavSupplierBean;
import com.alratec.module.usercenter.holder.FavSupplierViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

/**
 * Favourite suppliers, page by page; a row opens the supplier's shop, and its button (on rows the
 * server flags) cancels the favourite.
 */
public class MyFavSupplierFragment extends BaseListFragment<MyFavSupplierBean> {
    private UserCenterService api = new UserCenterService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        loadPage(1);
    }

    private void loadPage(int page) {
        // The page number is sent as a string, and the PageCallback is built with the same number.
        api.getMySuppliers(this.requestTag, "" + page, new PageCallback(page));
    }

    /**
     * Cancels the favourite of the row at position, then reloads the list from page 1.
     */
    public void cancelFavorite(String supplierGuid, final int position) {
        // onFinish hides the loading again whatever the outcome; a failure only shows a toast with
        // the error message.
        showLoading();
        api.cancelFavoriteSupplier(this.requestTag, supplierGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The position only guards the reload, which runs only while the list still has a
                // row at that index. For example, position 5 with 3 loaded items skips the reload.
                if (getPageInfo().items.size() > position) {
                    // The page state is reset before page 1 is requested again, so the reload
                    // starts over instead of continuing from the current page.
                    getPageInfo().reset();
                    showLoading();
                    loadPage(1);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usercenter_myfav_list_fragment;
    }

    @Override
    protected EfficientRecyclerAdapter<MyFavSupplierBean> createAdapter() {
        return new EfficientRecyclerAdapter<>(R.layout.usercenter_fav_supplier_item,
                FavSupplierViewHolder.class, getPageInfo().items);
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
    protected void onItemClick3(EfficientAdapter<MyFavSupplierBean> adapter, View view, MyFavSupplierBean bean, int position) {
        // The supplier guid and full name become the id and name values of the native route's
        // query.
        NativeRouter.open("native://tour/?act=supplier&id=" + bean.supplierGuid + "&name=" + bean.fullName, getContext());
    }
}
