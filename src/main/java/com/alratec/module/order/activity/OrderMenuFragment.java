/*
 * Shows a lazily loaded menu of order-centre entries grouped under section titles, and opens an
 * entry's URL through NativeRouter when it is tapped. loadData, the LazyFragment hook, shows the
 * loading layout and builds the views and adapter, and it fetches only if the fragment is already
 * resumed. onResume refetches whenever the adapter exists. Each successful response rebuilds the
 * shared items list in place and then hides the loading layout. A failure while no rows are shown
 * sets loadFailed and shows an empty view; its refresh button and tryLoadData both clear the flag
 * and fetch again.
 */
package com.alratec.module.order.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;
import com.alratec.module.order.adapter.OrderTitleAdapter;
import com.alratec.module.order.bean.OrderCenterData;
import com.alratec.module.order.bean.OrderMenuBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.ArrayList;
import java.util.List;

public class OrderMenuFragment extends LazyFragment {
    private RecyclerView recyclerView;
    private OrderTitleAdapter adapter;
    /**
     * Rows for the adapter: section title ItemData rows mixed with OrderMenuBean entries. Every
     * successful fetch clears and refills this list, and onFailure checks whether it is empty to
     * decide how the error is shown.
     */
    private List<ItemData> items = new ArrayList<>();
    private EmptyView emptyView;
    private OrderApi orderApi = new OrderApi();
    /**
     * Set only when a fetch fails while the list is empty. tryLoadData retries only while this is
     * true.
     */
    private boolean loadFailed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_menu_activity);
    }

    @Override
    public void loadData() {
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
        setupViews();
        // Loaded after its resume (made visible later), it fetches here; otherwise onResume does.
        if (isResumed()) {
            fetchOrderCenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is marked visible only when it is not hidden. The order centre is refetched
        // on every resume once loadData has built the views.
        if (!isHidden()) {
            setVisibleToUser(true);
        }
        if (adapter != null) {
            fetchOrderCenter();
        }
    }

    private void setupViews() {
        final RelativeLayout barLayout = (RelativeLayout) findView(R.id.title_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置View的paddingTop,为状态栏留出空间
            barLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
            //6.0以下将标题栏背景设为主题色
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                barLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
            }
        }
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        // The refresh tap takes the same steps as tryLoadData (clear the flag, show the loading
        // layout, fetch), but without checking the flag first.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
                fetchOrderCenter();
            }
        });
        setupRecyclerView(recyclerView, false);
        // The adapter gets the same items instance that bindOrderCenter refills. That is why a
        // refill only has to end with notifyDataSetChanged.
        adapter = new OrderTitleAdapter(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object data, int pos) {
                handleItemClick(adapter, view, (ItemData) data, pos);
            }

            public void handleItemClick(EfficientAdapter adapter, View view, ItemData data, int pos) {
                // Section title rows are plain ItemData, so tapping them does nothing. Only
                // OrderMenuBean rows navigate, using their url.
                if (data instanceof OrderMenuBean) {
                    NativeRouter.open(((OrderMenuBean) data).url, getContext());
                }
            }
        });
    }

    /**
     * A public retry that does nothing unless the last fetch failed with an empty list. The flag
     * is cleared before the request, so a second call made before the result arrives does not
     * start another fetch.
     */
    public void tryLoadData() {
        if (loadFailed) {
            loadFailed = false;
            showLoadingLayout(R.id.loading_layout, R.layout.common_loading);
            fetchOrderCenter();
        }
    }

    private void fetchOrderCenter() {
        // Both outcomes feed the shared items list: success replaces its contents, and failure
        // checks whether it is empty.
        orderApi.getOrderCenterMenu(requestTag, new RequestCallback<OrderCenterData>() {
            @Override
            public void onSuccess(OrderCenterData body) {
                bindOrderCenter(body);

            }

            /**
             * 如果直客订单信息不为空，则添加到集合，反之不添加,其他的同理
             */
            public void bindOrderCenter(final OrderCenterData data) {
                // Cleared first so that a refetch replaces the rows instead of appending to them.
                // If all four groups come back empty, the list stays empty and the screen simply
                // shows no rows; the empty view is not used.
                items.clear();
                // Each non-empty group adds one title row followed by its entries. For example,
                // three customer orders produce four rows, and isLast is set only on the third
                // order.
                if (EmptyUtils.isNotEmpty(data.customerOrder)) {
                    items.add(new ItemData(OrderTitleAdapter.OrderTitleType.ORDER_TITLE.getIntValue(), "直客下单"));
                    // The loop marks only the final element. Earlier entries keep whatever isLast
                    // value they arrived with.
                    for (int i = 0; i < data.customerOrder.size(); i++) {
                        if (i == data.customerOrder.size()-1) {
                            data.customerOrder.get(i).isLast = true;
                        }
                    }
                    items.addAll(data.customerOrder);
                }
                if (EmptyUtils.isNotEmpty(data.octopusOrder)) {
                    // This group's title comes from a string resource, while the other three
                    // titles are literals.
                    items.add(new ItemData(OrderTitleAdapter.OrderTitleType.ORDER_TITLE.getIntValue(), getResources().getString(R.string.order_bzy_order)));
                    for (int i = 0; i < data.octopusOrder.size(); i++) {
                        if (i == data.octopusOrder.size()-1) {
                            data.octopusOrder.get(i).isLast = true;
                        }
                    }
                    items.addAll(data.octopusOrder);
                }
                if (EmptyUtils.isNotEmpty(data.demandOrder)) {
                    items.add(new ItemData(OrderTitleAdapter.OrderTitleType.ORDER_TITLE.getIntValue(), "整团定制"));
                    for (int i = 0; i < data.demandOrder.size(); i++) {
                        if (i == data.demandOrder.size()-1) {
                            data.demandOrder.get(i).isLast = true;
                        }
                    }
                    items.addAll(data.demandOrder);

                }
                if (EmptyUtils.isNotEmpty(data.courtOrder)) {
                    items.add(new ItemData(OrderTitleAdapter.OrderTitleType.ORDER_TITLE.getIntValue(), "包团定制"));
                    for (int i = 0; i < data.courtOrder.size(); i++) {
                        if (i == data.courtOrder.size()-1) {
                            data.courtOrder.get(i).isLast = true;
                        }
                    }
                    items.addAll(data.courtOrder);
                }
                // The loading layout is hidden only after every group has been added, and then the
                // whole adapter is refreshed at once.
                hideLoading();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(RequestError error) {
                // When no rows are shown, the failure replaces the screen with the empty view and
                // its message, and arms tryLoadData. When rows are already shown, they stay on
                // screen and only a toast appears.
                if (EmptyUtils.isEmpty(items)) {
                    loadFailed = true;
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                } else {
                    showToast(error.getMessage());
                }

            }
        });
    }
}
