/*
 * Lists a supplier's destinations, optionally split by supplier type into a bar of tabs. The types
 * arrive in the serialized "supplierTypes" extra, and the first one starts as current. The tab bar
 * is shown, and its first tab marked, only when there is more than one type. loadDestinations
 * fetches destinations for the current supplierType, replaces the shared destinations list and
 * caches a copy on the matching type's _destinations. Switching tabs shows that cache when it is
 * non-empty and fetches otherwise. With several types, progress uses a dialog and errors use a
 * toast; with one type or none, a loading view and the empty view are used instead.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter2.DestinationViewHolder;
import com.alratec.module.tour.adapter2.SupplierTypeViewHolder;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.SupplierStoreBaseData.SupplierTypeBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SupplierAllDestinationActivity extends BaseActivity {
    private TourApi service = new TourApi();
    private RecyclerView tagRecyclerView;
    private RecyclerView contentRecyclerView;
    private EfficientRecyclerAdapter tagAdapter;
    private EfficientRecyclerAdapter contentAdapter;
    private EmptyView emptyView;

    private String supplierGuid;//供应商guid
    public String getSupplierGuid() {
        return supplierGuid;
    }

    /**
     * Stays null when no types are passed, so the request is then sent without a type.
     */
    private String supplierType;//供应商类型
    private ArrayList<SupplierTypeBean> supplierTypes = new ArrayList<>();
    private ArrayList<DestinationBean> destinations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_departure_fragment);
        setSecondToolbar("全部目的地");

        supplierGuid = getStringExtra("supplierGuid");
        // getSerializableExtra returns null when the extra is absent, and EmptyUtils.isNotEmpty
        // then skips this block.
        ArrayList<SupplierTypeBean> types = (ArrayList<SupplierTypeBean>) getIntent().getSerializableExtra("supplierTypes");
        if (EmptyUtils.isNotEmpty(types)) {
            supplierTypes.clear();
            supplierTypes.addAll(types);
            supplierType = supplierTypes.get(0).supplierType;
            // A tab is marked selected only when there is more than one type, because the tab bar
            // is hidden otherwise.
            if (supplierTypes.size() > 1) {
                supplierTypes.get(0)._select = true;
            }
        }

        initViews();
        // The progress style chosen here matches onFailure below. With several types the code uses
        // a dialog and a toast; otherwise it uses the loading view and the empty view.
        if (EmptyUtils.isNotEmpty(supplierTypes) && supplierTypes.size() > 1) {
            showDialog();
        } else {
            showLoadingView();
        }
        loadDestinations();
    }

    private void initViews() {

        // Retry reloads destinations for whichever supplierType is current at that moment.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadDestinations();
            }
        });

        tagRecyclerView = (RecyclerView) findViewByIdEfficient(R.id.tag_recyclerview);
        contentRecyclerView = (RecyclerView)  findViewByIdEfficient(R.id.content_recyclerview);

        if (EmptyUtils.isNotEmpty(supplierTypes) && supplierTypes.size() > 1) {
            tagRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tagRecyclerView.setVisibility(View.GONE);
        }
        initVerticalRecycleView(tagRecyclerView, false);
        // The tag list is backed directly by supplierTypes, so changing the _select flags followed
        // by notifyDataSetChanged redraws the highlighted tab.
        tagAdapter = new EfficientRecyclerAdapter(R.layout.tour_departure_tag_item, SupplierTypeViewHolder.class, supplierTypes);
        tagRecyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(EfficientAdapter<ItemData> adapter, View v, ItemData itemData, int position) {
                selectSupplierType(position);
            }
        });


        initVerticalRecycleView(contentRecyclerView, ContextCompat.getColor(getContext(), R.color.white), false);
        contentAdapter = new EfficientRecyclerAdapter(R.layout.tour_destination_item, DestinationViewHolder.class, destinations);
        contentRecyclerView.setAdapter(contentAdapter);
    }


    //请求目的地列表
    private void loadDestinations() {
        service.getAllSupplierDestinations(TAG, supplierGuid, supplierType, new RequestCallback<List<DestinationBean>>() {
            public void onSuccess(List<DestinationBean> list) {
                handleDestinations(list);
            }

            void handleDestinations(List<DestinationBean> list) {
                // The shown list is replaced, then a copy is cached on every type whose
                // supplierType equals the current one. TextUtils.equals treats two nulls as equal.
                // Example: with types A and B, after loading A only A._destinations is filled, and
                // B's stays unset until B is fetched.
                destinations.clear();
                destinations.addAll(list);
                //缓存起来
                for (SupplierTypeBean bean : supplierTypes) {
                    if (TextUtils.equals(supplierType, bean.supplierType)) {
                        // An existing non-empty cache list is reused. An empty or null one is
                        // replaced by a new list.
                        if (EmptyUtils.isNotEmpty(bean._destinations)) {
                            bean._destinations.clear();
                            bean._destinations.addAll(list);
                        } else {
                            bean._destinations = new ArrayList<>();
                            bean._destinations.addAll(list);
                        }
                    }
                }
                contentAdapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                if (EmptyUtils.isNotEmpty(supplierTypes) && supplierTypes.size() > 1) {
                    showToast(error.getMessage());
                    // Only error code -200 also clears the displayed destinations. Other errors
                    // leave the previous tab's list on screen with just a toast.
                    if (error.getCode() == -200) {
                        destinations.clear();
                        contentAdapter.notifyDataSetChanged();
                    }
                } else {
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
            }

            @Override
            public void onFinish() {
                // dismissDialog runs on both success and failure, including when the loading view
                // was used instead of a dialog.
                dismissDialog();
            }
        });
    }

    /**
     * Marks only the tapped position as selected and makes its type current, so a following
     * loadDestinations fetches for that type.
     */
    private void selectSupplierType(int position) {
        for (int i = 0; i < supplierTypes.size(); i++) {
            if (position == i) {
                supplierTypes.get(i)._select = true;
                supplierType = supplierTypes.get(i).supplierType;
            } else {
                supplierTypes.get(i)._select = false;
            }
        }
        tagAdapter.notifyDataSetChanged();
        showDestinations(position);
    }

    private void showDestinations(int position) {
        // A cached non-empty list is shown immediately without a request. Example: if a type's
        // last fetch returned zero destinations, its cache is empty, so selecting that type again
        // triggers a new fetch behind the dialog.
        if (EmptyUtils.isNotEmpty(supplierTypes) && EmptyUtils.isNotEmpty(supplierTypes.get(position))) {
            if (EmptyUtils.isNotEmpty(supplierTypes.get(position)._destinations)) {
                destinations.clear();
                destinations.addAll(supplierTypes.get(position)._destinations);
                contentAdapter.notifyDataSetChanged();
            } else {
                showDialog();
                loadDestinations();
            }
        }
    }

}
