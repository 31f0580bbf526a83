/*
 * Shows a supplier's store header and a two-column grid of that supplier's brands. The header is
 * built from a serialized store object passed in the intent under "data", and the brands are
 * fetched through TourApi by supplier guid. onCreate reads the extra, builds the views, then
 * starts the load. The brands list is shared by the adapter and the request callback, which
 * replaces its contents on success. A failed load shows an empty view whose refresh button reruns
 * the load. Tapping a brand opens its store home, and tapping the supplier name opens the store
 * detail.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.SupplierBrandViewHolder;
import com.alratec.module.tour.bean.SupplierBrandBean;
import com.alratec.module.tour.bean.SupplierStoreBaseData;
import com.alratec.module.tour.TourApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联品牌
 */
@NBSInstrumented
public class SupplierLinkBrandsActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    /**
     * Backing list handed to the adapter; it is only changed in place, never reassigned, so the
     * adapter keeps seeing the current data.
     */
    private List<SupplierBrandBean> brands = new ArrayList<>();
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;

    private SupplierStoreBaseData storeData;
    private String supplierGuid;
    private TourApi tourApi = new TourApi();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opens here and closes at exitMethod at the end of onCreate; any early return
        // added in between would leave it open.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_supplier_link_brands_activity);
        setSecondToolbar("关联品牌");

        // Callers must put a SupplierStoreBaseData under "data"; if it is absent,
        // getSerializableExtra returns null and the next line throws.
        storeData = (SupplierStoreBaseData) getIntent().getSerializableExtra("data");
        // A null or empty guid becomes "" so the request always receives a non-null string.
        supplierGuid = !TextUtils.isEmpty(storeData.supplierGuid) ? storeData.supplierGuid : "";

        // initViews must run before loadBrands, because the request callbacks use adapter and
        // emptyView, which are created there.
        initViews();
        loadBrands();
        NBSTraceEngine.exitMethod();
    }


    private void initViews() {
        // Built once but shown only after a failed load; its refresh click reruns the same load.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadBrands();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The adapter receives the same list instance as brands, so bindBrands only needs to
        // notify it after changing the list.
        adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_supplier_brands_item_layout, SupplierBrandViewHolder.class, brands);
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View view, Object item, int position) {
                openBrandStore(holder, view, (SupplierBrandBean) item, position);
            }

            // Only the brand's guid is forwarded, as the "id" extra for the store home screen.
            public void openBrandStore(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View view, SupplierBrandBean data, int position) {
                Intent intent = new Intent(getContext(), SupplierStoreHomeActivity.class);
                intent.putExtra("id", data.guid);
                startActivity(intent);
            }
        });


        ImageView imgHeadBgView = (ImageView) findViewByIdEfficient(R.id.head_bg);
        // header height follows the screen width at a 64:375 ratio
        int space = ScreenUtils.getScreenWidth(getContext()) * 64 / 375;
        // For a 1080 px wide screen, 1080 * 64 / 375 gives 184 px after integer division.
        imgHeadBgView.getLayoutParams().height = space;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imgHeadBgView, storeData.headImage, R.drawable.default_ad);

        CardView imageLayout = (CardView) findViewByIdEfficient(R.id.image_layout);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams();
        // Pulls the logo card 20 dp up into the header, e.g. 184 - 60 = 124 px top margin at 3x
        // density.
        marginLayoutParams.topMargin = space - SizeUtils.dp2px(getContext(), 20);

        ImageView avatarImg = (ImageView) findViewByIdEfficient(R.id.avatar_img);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImg, storeData.shopLogo, R.drawable.default_list);

        // Missing names are shown as empty text rather than passing null to setText.
        setText(R.id.supplier_name_text, !TextUtils.isEmpty(storeData.shopName) ? storeData.shopName : "");
        setText(R.id.supplier_subname_text, !TextUtils.isEmpty(storeData.fullName) ? storeData.fullName : "");


        findViewByIdEfficient(R.id.supplier_name_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A rapid second tap is ignored, but the exit hook is still called so every enter
                // is paired with an exit.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(getContext(), SupplierStoreInfoDetailActivity.class);
                // Forwards the same store object the screen was opened with to the detail screen.
                intent.putExtra("data", storeData);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    private void loadBrands() {
        // Each load, including a retry from the empty view, first shows the loading layout; on
        // success it is dismissed together with the empty view.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        tourApi.getSelfProducts(TAG, supplierGuid, new RequestCallback() {

            @Override
            public void onSuccess(Object obj) {
                // Unchecked cast: the API result is assumed to be a list of SupplierBrandBean.
                List<SupplierBrandBean> mList = (List<SupplierBrandBean>) obj;
                bindBrands(mList);
            }

            public void bindBrands(List<SupplierBrandBean> brandList) {
                // Clearing before adding replaces the grid's contents, so a retry after a failure
                // or a repeated load does not duplicate brands.
                brands.clear();
                brands.addAll(brandList);
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The error's message becomes the empty view's prompt, so the user sees the
                // request's own failure text.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override below only reports the event to the tracing hooks before or
        // around the call to super; none changes the screen's behaviour.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Start and stop reports are paired by class name, so the monitor can tell when this
        // screen becomes visible or hidden.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
