/*
 * Loads my coupons for the use status given in its arguments and lists them through CouponAdapter.
 * The response holds unused, used and expired lists, and only the one matching the status is
 * shown. Each coupon in it is stamped with the adapter's coupon item type and the status. An empty
 * result or a failed request shows the empty view, and tapping it reloads.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.CouponAdapter;
import com.alratec.module.darenbang.bean.DarenCouponBean;
import com.alratec.module.darenbang.bean.DarenCouponData;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * My coupons of one use status: "0" unused, "1" used, "2" expired.
 */
public class CouponListFragment extends BaseFragment {
    private DarenApi api = new DarenApi();
    /**
     * The adapter was built on this list, so it is cleared and refilled in place before the
     * adapter is notified.
     */
    private List<ItemData> items = new ArrayList<>();
    private CouponAdapter adapter;
    private EmptyView emptyView;

    public static CouponListFragment newInstance(String useStatus) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle args = new Bundle();
        args.putString("useStatus", useStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_list_fragment);
        RecyclerView recyclerView = findView(R.id.recyclerview);
        setupRecyclerView(recyclerView);
        adapter = new CouponAdapter(items);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadCoupons();
            }
        });
        showLoading();
        loadCoupons();
    }

    private void loadCoupons() {
        // Read on every load and kept final so the callback can compare against it.
        final String useStatus = getStringArgument("useStatus");
        api.getCouponList(requestTag, useStatus, new RequestCallback<DarenCouponData>() {
            @Override
            public void onSuccess(DarenCouponData data) {
                // Status "1" picks used, "2" picks expired, and anything else, including "0",
                // falls back to unused.
                List<DarenCouponBean> coupons = TextUtils.equals("1", useStatus) ? data.used
                        : TextUtils.equals("2", useStatus) ? data.expired : data.unused;
                items.clear();
                // A null or empty list leaves items empty, which leads to the empty view below.
                if (EmptyUtils.isNotEmpty(coupons)) {
                    for (DarenCouponBean coupon : coupons) {
                        // Each coupon is stamped with CouponAdapter's coupon item type and the
                        // current status before it is added.
                        coupon.item_type = CouponAdapter.ItemType.COUPON_ITEM.getValue();
                        coupon.useStatus = useStatus;
                    }
                    items.addAll(coupons);
                }
                adapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    emptyView.setPrompt(ERROR.NO_DATA.value());
                    showEmptyView(emptyView);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The error message becomes the empty view's prompt.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }
}
