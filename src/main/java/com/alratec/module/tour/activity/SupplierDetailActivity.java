/*
 * Shows one supplier's store page: a header row, then titled sections of tour lines, installment
 * lines and visa products, plus a button to favorite or unfavorite the supplier. onCreate reads
 * the supplier id and name from the intent and starts two independent requests. loadFavState sets
 * the favorited flag and reveals the button, while loadSupplierDetail flattens the response into
 * contentList, which backs the adapter. The favorited flag decides whether a tap adds or removes
 * the favorite, and it changes only when one of those requests succeeds. The last successful
 * change is kept in favResult and passed to a router callback when the activity is destroyed.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.SupplierDetailAdapter;
import com.alratec.module.tour.bean.SupplierData;
import com.alratec.module.tour.bean.SupplierDetailBean;
import com.alratec.module.tour.bean.SupplierDetailTitleBean;
import com.alratec.module.tour.bean.SupplierFavBean;
import com.alratec.module.tour.bean.VisaOfSupplierStoreBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class SupplierDetailActivity extends BaseActivity {

    /**
     * Visit purpose codes held as strings; getIntCode parses them and falls back to 0 only if
     * parsing fails, which none of the four codes here do.
     */
    public enum VisitPurpose {
        TOUR("1"),
        BUSINESS("2"),
        VISIT_FRIENDS("3"),
        OTHER("4");

        private String code;

        VisitPurpose(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public int getIntCode() {
            int code = 0;
            try {
                code = Integer.parseInt(this.code);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    public NBSTraceUnit traceUnit;

    private PullToRefreshRecyclerView pullRefreshView;
    private SupplierDetailAdapter contentAdapter;
    /**
     * Rows shown by the adapter, mixing header, title, line and visa items; only
     * loadSupplierDetail adds to it, and the empty view's retry empties it with reset.
     */
    private PageInfo<ItemData> contentList = new PageInfo<>();

    private String supplierId;
    private String supplierName;

    private TextView titleText;
    private ImageButton favButton;

    /**
     * Null until an add or remove succeeds, then "collect" or "cancel" from the latest success;
     * onDestroy sends it as operateType.
     */
    private String favResult;

    private TourApi supplierApi = new TourApi();

    /**
     * Favorite state from the server; set by loadFavState and by successful add or remove calls,
     * and read on each tap to pick the request.
     */
    private boolean favorited;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_supplier_detail_activity);

        // The intent's name is only the first toolbar title; loadSupplierDetail replaces it with
        // the server title.
        supplierName = getStringExtra("name");
        supplierId = getStringExtra("id");

        CommonToolbar toolbar = setSecondToolbar(supplierName, R.drawable.tour_icon_supplier_fav);
        titleText = toolbar.getTextCenter();
        // The favorite button is the first child of the toolbar's right layout. It stays invisible
        // until loadFavState succeeds, so if that request fails it never appears.
        favButton = (ImageButton) toolbar.getLayoutRight().getChildAt(0);
        favButton.setVisibility(View.INVISIBLE);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
             public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // The flag is not flipped here; it changes only in the success callbacks, so a
                // failed request leaves the current state in place.
                if (!favorited) {
                    addFavorite();
                } else {
                    removeFavorite();
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });
        showLoadingView();
        initViews();

        loadFavState();

        loadSupplierDetail();
        NBSTraceEngine.exitMethod();

    }

    private void loadFavState() {
        supplierApi.isFavoriteSupplier(TAG, supplierId, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                SupplierFavBean bean = (SupplierFavBean) object;
                // Only a state of exactly "1" counts as favorited; any other value shows the
                // unchecked icon.
                if (TextUtils.equals(bean.state, "1")) {
                    favorited = true;
                    favButton.setImageResource(R.drawable.tour_icon_supplier_fav_checked);
                } else {
                    favorited = false;
                    favButton.setImageResource(R.drawable.tour_icon_supplier_fav);
                }

                favButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void addFavorite() {
        showDialog();
        supplierApi.addSupplierFavorite(TAG, supplierId, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                Boolean result = (Boolean) object;
                showToast("收藏成功");
                // On success the icon, the flag and favResult change together, then a statistics
                // route records the favorite with favoritesType=2.
                favButton.setImageResource(R.drawable.tour_icon_supplier_fav_checked);
                favorited = true;
                favResult = "collect";

                NativeRouter.open("native://statistics/?act=AddFavoritesLog&favoritesGuid="+supplierId+"&favoritesType=2", getContext());
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the server message is shown and the icon and flag stay as they were;
                // onFinish closes the progress dialog either way.
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    private void removeFavorite() {
        showDialog();
        supplierApi.cancelSupplierFavorite(TAG, supplierId, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                Boolean result = (Boolean) object;
                showToast("取消收藏成功");
                // Mirrors addFavorite with the unchecked icon and "cancel", but opens no
                // statistics route.
                favButton.setImageResource(R.drawable.tour_icon_supplier_fav);
                favorited = false;

                favResult = "cancel";
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });

    }

    private EmptyView emptyView;

    private void initViews() {
        pullRefreshView = findViewByIdEfficient(R.id.pulltorefreshview);
        // Pull and load-more are both off; the whole page comes from one request, and the empty
        // view's retry is the only reload path here.
        pullRefreshView.setLoadingMoreEnabled(false);
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // reset must run first because loadSupplierDetail only appends; without it a retry
                // would add a second header and repeat every section. The favorite state is
                // reloaded too.
                contentList.reset();
                showLoadingView();
                loadFavState();
                loadSupplierDetail();
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        pullRefreshView.setEmptyView(emptyView);

        RecyclerView recyclerView = pullRefreshView.getRefreshableView();
        initVerticalRecycleView(recyclerView);
        // The adapter gets contentList.items as its list; loadSupplierDetail appends to
        // contentList and then calls notifyDataSetChanged.
        contentAdapter = new SupplierDetailAdapter(contentList.items);
        recyclerView.setAdapter(contentAdapter);
        contentAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object o, int i) {
                ItemData item = (ItemData) o;
                // Only line and visa rows open a detail page; header and title rows do nothing.
                // Line rows pass their own productType and this supplier's id as supplierGuid.
                if (item instanceof LineBean) {
                    Map<String, String> params = new HashMap<>();
                    params.put("visitType", "5");
                    LineBean lineBean = (LineBean) item;
                    params.put("id", lineBean.getLineGuid());
                    params.put("supplierGuid", supplierId);
                    params.put("productType", lineBean.productType);
                    NativeRouter.open("native://tour/?act=detail&"+ CommonUtils.buildQueryString(params), getContext());

                }else if(item instanceof VisaOfSupplierStoreBean){
                    VisaOfSupplierStoreBean visaBean=(VisaOfSupplierStoreBean) item;
                    // The visa detail page opens with the visa guid as id and this supplier's id
                    // as supplierGuid.
                    NativeRouter.open("native://visa/?act=detail&id="+visaBean.visaGuid+"&supplierGuid="+supplierId,getContext());
                }
            }
        });
    }


    /**
     * Requests the store with the fixed "5" argument and builds rows in display order: the header,
     * then for each non-empty section a title row followed by its items typed LINE or VISA. For
     * example, 2 tour lines, no installment lines and 1 visa give 1 + (1 + 2) + (1 + 1) = 6 rows.
     */
    public void loadSupplierDetail() {
        supplierApi.getSupplierStore(TAG, supplierId, "5", new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                SupplierData data = (SupplierData) object;
                SupplierDetailBean supplier = new SupplierDetailBean();
                supplier.item_type = SupplierDetailAdapter.SupplierDetailType.SUPPLIER_CONTENT.getCode();
                supplier.contactName = data.contactName;
                supplier.contactPhone = data.contactPhone;
                supplier.imgUrl = data.imgUrl;
                supplier.levelName = data.levelName;
                supplier.tagItems = data.tagItems;
                supplier.title = data.title;
                // The server title replaces the intent name in both the field and the toolbar.
                supplierName = data.title;
                titleText.setText(supplierName);
                // Removes the word 供应商 from each tag name in place; supplier.tagItems refers to
                // the same list, so the header row sees the shortened names.
                if (EmptyUtils.isNotEmpty(supplier.tagItems)) {
                    for (int i = 0; i < data.tagItems.size(); i++) {
                        data.tagItems.get(i).tagName = data.tagItems.get(i).tagName.replace("供应商", "");
                    }
                }

                contentList.addItem(supplier);
                if (EmptyUtils.isNotEmpty(data.touristLine)) {
                    // Each title row carries its section heading and the supplier id.
                    SupplierDetailTitleBean titleBean = new SupplierDetailTitleBean(SupplierDetailAdapter.SupplierDetailType.TITLE.getCode());
                    titleBean.tilte = "旅游线路";
                    titleBean.supplierGuid = supplierId;
                    contentList.addItem(titleBean);
                    for (int i = 0; i < data.touristLine.size(); i++) {
                        LineBean lineBean = data.touristLine.get(i);
                        lineBean.item_type = SupplierDetailAdapter.SupplierDetailType.LINE.getCode();
                        contentList.addItem(lineBean);
                    }
                }
                if (EmptyUtils.isNotEmpty(data.installmentLine)) {
                    SupplierDetailTitleBean titleBean = new SupplierDetailTitleBean(SupplierDetailAdapter.SupplierDetailType.TITLE.getCode());
                    titleBean.tilte = "分期线路";
                    titleBean.supplierGuid = supplierId;
                    contentList.addItem(titleBean);
                    for (int i = 0; i < data.installmentLine.size(); i++) {
                        LineBean lineBean = data.installmentLine.get(i);
                        lineBean.item_type = SupplierDetailAdapter.SupplierDetailType.LINE.getCode();
                        contentList.addItem(lineBean);
                    }
                }

                if (EmptyUtils.isNotEmpty(data.visaProduct)) {
                    SupplierDetailTitleBean titleBean = new SupplierDetailTitleBean(SupplierDetailAdapter.SupplierDetailType.TITLE.getCode());
                    titleBean.tilte = "签证";
                    titleBean.supplierGuid = supplierId;
                    contentList.addItem(titleBean);
                    for (int i = 0; i < data.visaProduct.size(); i++) {
                        VisaOfSupplierStoreBean lineBean = data.visaProduct.get(i);
                        lineBean.item_type = SupplierDetailAdapter.SupplierDetailType.VISA.getCode();
                        contentList.addItem(lineBean);
                    }
                }
                // A single notify after all rows are added refreshes the whole list.
                contentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure no rows are added and the empty view shows the server message; its
                // refresh click retries.
                emptyView.setPrompt(error.getMessage());
            }

            @Override
            public void onFinish() {
                // onFinish hides the loading view after either success or failure.
                dismissLoadingView();

            }
        });
    }

    private void sendCallback(String operateType) {
        // Reports back only when the intent carries a non-empty callBackId and the router still
        // holds a callback for it. The params carry favResult as operateType and the supplier id
        // as guid.
        String callBackId = getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callBackId)) {
            NativeRouter.RouteCallback callback = NativeRouter.getCallback(callBackId);
            if (callback != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("operateType", operateType);
                params.put("guid", supplierId);
                callback.onBack(params, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; if no favorite change succeeded, favResult is still null and
        // null is what gets sent.
        sendCallback(favResult);
    }

    /**
     * Each lifecycle override below reports its event to the NBS instrumentation around the super
     * call.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }




}
