/*
 * Lists the user's unused coupons, lets the user toggle them, and returns the chosen guids with
 * their summed amount. Earlier choices arrive as a comma-joined "coupons" extra and pre-select
 * matching coupons once the list loads. loadCoupons fills items with one title row followed by the
 * coupon rows. Only after a successful load does it install the "use" toolbar button, which calls
 * submitSelection.
 */
package com.alratec.module.darenbang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.adapter.CouponAdapter;
import com.alratec.module.darenbang.bean.DarenCouponBean;
import com.alratec.module.darenbang.bean.DarenCouponData;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用优惠券
 */

public class UseCouponActivity extends BaseActivity {
    private DarenApi darenApi = new DarenApi();
    private PullToRefreshRecyclerView refreshView;
    private CouponAdapter adapter;
    private List<ItemData> items = new ArrayList<>();
    private EmptyView emptyView;
    /**
     * Replaced in onCreate by the split extra; for example, "a,b" becomes two guids to pre-select.
     */
    private String[] selectedCoupons = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_receive_coupon_activity);
        setSecondToolbar("使用优惠券", "");
        initViews();
        selectedCoupons = getStringExtra("coupons").split(",");
        showLoadingView();
        loadCoupons();
    }

    private void initViews() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadCoupons();
            }
        });
        refreshView = findViewByIdEfficient(R.id.refreshview);
        initVerticalRecycleView(refreshView.getRefreshableView(), ContextCompat.getColor(getContext(), R.color.White), false);
        // Pull-to-refresh and load-more are both off, so the list is a single page. Reloading
        // happens only through the empty view's retry.
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshView.setLoadingMoreEnabled(false);
        ((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) refreshView.getRefreshableView()).setItemAnimator(null);
        adapter = new CouponAdapter(items);
        refreshView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter efficientAdapter, View view, Object data, int position) {
                toggleSelection(efficientAdapter, view, (ItemData) data, position);
            }

            public void toggleSelection(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> efficientAdapter, View v, ItemData data, int position) {
                // Title rows are plain ItemData and are ignored. For a coupon, the flag lives on
                // the bean itself and only that row is redrawn.
                if (data instanceof DarenCouponBean) {
                    ((DarenCouponBean) data).isSelected = !((DarenCouponBean) data).isSelected;
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    private void loadCoupons() {
        darenApi.getCouponList(TAG, "0", new RequestCallback<DarenCouponData>() {
            @Override
            public void onSuccess(DarenCouponData darenCouponData) {
                // Cleared first so a retry after an error does not duplicate rows.
                items.clear();
                if (EmptyUtils.isNotEmpty(darenCouponData.unused)) {
                    for (int i = 0; i < darenCouponData.unused.size(); i++) {
                        // The title row is inserted once, before the first coupon, and carries
                        // that coupon's amount.
                        if (i == 0) {
                            items.add(new ItemData(CouponAdapter.ItemType.COUPON_TITLE.getValue(),
                                    darenCouponData.unused.get(i).amount));
                        }
                        darenCouponData.unused.get(i).item_type = CouponAdapter.ItemType.COUPON_ITEM.getValue();
                        // Each coupon gets the next coupon's amount as maskType; the last keeps
                        // its own value. For example, amounts 10, 10, 20 give maskTypes 10, 20 and
                        // unchanged.
                        if (i < darenCouponData.unused.size() - 1) {
                            darenCouponData.unused.get(i).maskType = darenCouponData.unused.get(i + 1).amount;
                        }
                        //回显
                        if (EmptyUtils.isNotEmpty(selectedCoupons)) {
                            for (String selectedCoupon : selectedCoupons) {
                                // Pre-selection matches coupon guids exactly against the guids
                                // passed in.
                                if (TextUtils.equals(selectedCoupon, darenCouponData.unused.get(i).guid)) {
                                    darenCouponData.unused.get(i).isSelected = true;
                                    break;
                                }
                            }
                        }
                    }
                    items.addAll(darenCouponData.unused);
                }
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
                // The "use" action exists only after a successful load, so nothing can be
                // submitted from an empty or failed screen.
                setSecondToolbar("使用优惠券", "使用")
                        .setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                            @Override
                            public void onTitleItemClick(View view, int position) {
                                submitSelection();
                            }
                        });
            }

            @Override
            public void onFailure(RequestError error) {
                // A no-data error is shown as the coupon tip layout with an empty list. Any other
                // error shows the empty view with a retry button.
                if (TextUtils.equals(error.getMessage(), ERROR.NO_DATA.value())) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    setVisibility(R.id.coupon_layout, View.VISIBLE);
                    setText(R.id.tip_text, "暂无可用优惠券，敬请期待");
                    dismissLoadingAndEmptyView();
                } else {
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
            }
        });
    }

    /**
     * 传回选中的，并返回总金额
     */
    private void submitSelection() {
        List<String> couponGuids = new ArrayList<>();
        // Every selected coupon's guid is returned, but only amounts that parse as numbers are
        // summed. For example, selected amounts "5" and "12.5" give 17.5.
        double totalPrice = 0;
        for (ItemData data : items) {
            if (data instanceof DarenCouponBean) {
                if (((DarenCouponBean) data).isSelected) {
                    couponGuids.add(((DarenCouponBean) data).guid);
                    if (!TextUtils.isEmpty(((DarenCouponBean) data).amount)) {
                        try {
                            totalPrice = totalPrice + Double.parseDouble(((DarenCouponBean) data).amount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Intent intent = new Intent();
        // The guids are returned as a String array under "coupons" and the sum as a double under
        // "totalPrice".
        intent.putExtra("coupons", couponGuids.toArray(new String[couponGuids.size()]));
        intent.putExtra("totalPrice", totalPrice);
        setResult(RESULT_OK, intent);
        viewBack();
    }
}
