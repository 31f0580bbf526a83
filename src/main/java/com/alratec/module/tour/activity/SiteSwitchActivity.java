/*
 * Lets the user pick a sub-site, either from the city site list or, when a supplierGuid extra is
 * passed, from that supplier's sub-sites for one product line. Both loaders append their records
 * to the shared items list, which the RoutePopupAdapter renders. The public selectSubSite marks
 * one sub-site and then either reopens the supplier's index route through NativeRouter or calls
 * switchSite. switchSite posts the choice, stores the new site and area in UserSession and leaves
 * the screen. Whenever selectedSubSite has been set, onDestroy reports it to the route callback
 * named by the callBackId extra.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.RoutePopupAdapter;
import com.alratec.module.tour.bean.SelectSiteBean;
import com.alratec.module.tour.bean.SiteBean;
import com.alratec.module.tour.bean.SubSiteBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SiteSwitchActivity extends BaseActivity {
    private TourApi service = new TourApi();

    private List<ItemData> items = new ArrayList<>();

    private RecyclerView recyclerView;
    private EfficientRecyclerAdapter adapter;
    private EmptyView emptyView;

    private String supplierGuid;//当前供应商guid
    /**
     * Defaults to "0" when the extra is absent. It is sent as the product line when loading a
     * supplier's sub-sites and is forwarded in the supplier route URL.
     */
    private String paymentProductType;
    /**
     * Set only after a successful selectSite call, or by selectSubSite in supplier mode. A
     * non-null value makes onDestroy report it through the route callback.
     */
    private SubSiteBean selectedSubSite;//选中的子站点


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_site_switch_activity);
        setSecondToolbar("切换站点");
        initViews();
    }

    private void initViews() {
        supplierGuid = getStringExtra("supplierGuid");
        paymentProductType = getStringExtra("paymentProductType", "0");
        // The header is drawn filled, with white text, when no cached area exists or the cached
        // area equals the session's area ignoring case. Otherwise it is drawn outlined, which
        // signals that tapping it switches back.
        if (TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid()) || TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(), UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
            setTextColor(R.id.station_name_text, ContextCompat.getColor(getContext(), R.color.White));
            setBackground(R.id.station_name_text, ContextCompat.getDrawable(getContext(), R.drawable.tour_stroke_green_shape_normal2));
        } else {
            setTextColor(R.id.station_name_text, ContextCompat.getColor(getContext(), R.color.SpecialGreen));
            setBackground(R.id.station_name_text, ContextCompat.getDrawable(getContext(), R.drawable.tour_stroke_green_white_bg_shap));
        }

        setText(R.id.station_name_text, UserSession.INSTANCE.getSiteAreaName());

        // Retry repeats the same choice as the first load: supplier sub-sites when supplierGuid is
        // non-empty, otherwise the city sites.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                if (!TextUtils.isEmpty(supplierGuid)) {//加载当前供应商的子站点列表
                    loadSitesBySupplier(supplierGuid, paymentProductType);
                } else {
                    loadSites();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, true);
        adapter = new RoutePopupAdapter(items);
        recyclerView.setAdapter(adapter);

        // In supplier mode the top layout holding the current-station header is always hidden.
        // Otherwise it is hidden only for ACCOUNT_TYPE_1 accounts.
        if (!TextUtils.isEmpty(supplierGuid)) {//加载当前供应商的子站点列表
            showLoadingView();
            loadSitesBySupplier(supplierGuid, paymentProductType);
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        } else {
            showLoadingView();

            loadSites();
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
                findViewById(R.id.top_layout).setVisibility(View.GONE);
            } else {
                findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
            }
        }
        // Switches back to the session's own site area. This only happens once the list has loaded
        // and a cached area differs from the session area, the same condition that chose the
        // outlined header style above.
        findViewById(R.id.station_name_text).setOnClickListener(v -> {
            if (items.size() > 0) {
                if (!TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid()) && !TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(), UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())) {
                    SubSiteBean site = new SubSiteBean();
                    site.isSelected = true;
                    site.siteGuid = UserSession.INSTANCE.getSiteGuid();
                    site.subSiteGuid = UserSession.INSTANCE.getSiteAreaGuid();
                    site.subSiteName = UserSession.INSTANCE.getSiteAreaName();
                    switchSite(site);
                }
            }
        });
    }


    //加载站点
    private void loadSites() {
        // items is appended to and never cleared here, so each successful load adds its records to
        // whatever is already listed.
        service.getCitySites(TAG, new RequestCallback<RecordsData<SiteBean>>() {
            @Override
            public void onSuccess(RecordsData<SiteBean> data) {
                handleRecords(data);
            }

            void handleRecords(RecordsData<SiteBean> data) {
                items.addAll(data.records);
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the loading view is replaced by the empty view showing the server
                // message, and its retry button reruns the load.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
            }
        });
    }


    //根据供应商加载站点
    private void loadSitesBySupplier(String supplierGuid, String productline) {
        // Handles the result the same way as loadSites, but the records are the supplier's
        // sub-sites filtered by productline.
        service.getSubSitesOfLine(TAG, supplierGuid, productline, new RequestCallback<RecordsData<SiteBean>>() {
            @Override
            public void onSuccess(RecordsData<SiteBean> data) {
                handleRecords(data);
            }

            void handleRecords(RecordsData<SiteBean> data) {
                items.addAll(data.records);
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
            }
        });
    }


    /**
     * The dialog shown here is dismissed in onFinish, so it closes whether the request succeeds or
     * fails.
     */
    private void switchSite(SubSiteBean subSite) {
        showDialog();
        service.selectSite(TAG, subSite.subSiteGuid, subSite.siteGuid, new RequestCallback<SelectSiteBean>() {
            @Override
            public void onSuccess(SelectSiteBean bean) {
                handleSelectSite(bean);
            }

            void handleSelectSite(SelectSiteBean bean) {
                // A null bean leaves the session and the screen untouched. Only the dialog closes.
                if (bean != null) {
                    selectedSubSite = subSite;
                    // The chosen site and area guids are saved as a small JSON string. The cached
                    // area guid and name are updated so the header check in initViews sees this
                    // area as the cached one next time.
                    UserSession.INSTANCE.saveUserInfo("{\"selectSiteGuid\":\"" + subSite.siteGuid + "\",\"selectSiteAreaGuid\":\"" + subSite.subSiteGuid + "\"}");
                    UserSession.INSTANCE.setCachedSiteAreaGuid(subSite.subSiteGuid);
                    UserSession.INSTANCE.setCachedSiteAreaName(subSite.subSiteName);
                    if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {//更新当前用户的账户信息
                        // For these accounts the server response supplies the default user guid
                        // and buyer-store guid, which are saved into the session.
                        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"" + bean.defaultUserGuid + "\",\"buyStoreGuid\":\"" + bean.defaultBuyerStoreGuid + "\"}");
                    }
                    // selectedSubSite is assigned before leaving, so onDestroy can pass the choice
                    // back to the caller.
                    viewBack();
                }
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

    /**
     * Walks every SiteBean in items and each of its subsites. The sub-site whose guid equals
     * subSiteGuid is marked selected and all others are cleared. Unlike the header check, this
     * comparison is case-sensitive. The action runs for every match, so duplicate guids would
     * trigger it more than once.
     */
    public void selectSubSite(String subSiteGuid) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof SiteBean) {
                SiteBean site = (SiteBean) items.get(i);
                for (SubSiteBean subSite : site.subsites) {
                    if (subSite.subSiteGuid.equals(subSiteGuid)) {
                        subSite.isSelected = true;
                        if (!TextUtils.isEmpty(supplierGuid)) {//当前处于某个供应商中，重新打开该供应商界面
                            selectedSubSite = subSite;
                            // In supplier mode the selection is only remembered, and the supplier
                            // index route is opened with the supplier, site and sub-site guids
                            // plus the payment product type. No selectSite request is made on this
                            // path.
                            NativeRouter.open("native://tour/?act=index&supplierGuid=" + supplierGuid + "&siteGuid=" + selectedSubSite.siteGuid + "&subSiteGuid=" + selectedSubSite.subSiteGuid + "&paymentProductType=" + paymentProductType, getContext());
                        } else {
                            switchSite(subSite);
                        }
                    } else {
                        subSite.isSelected = false;
                    }
                }
                // Every SiteBean is flagged for refresh, whether or not it contained the match,
                // before the whole list is redrawn.
                site.isRefresh = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectedSubSite != null) {//有选择过子站点
            notifyCallback(selectedSubSite);
        }
    }

    //通知回调
    private void notifyCallback(SubSiteBean site) {
        // Does nothing when the callBackId extra is empty or no callback is registered under it.
        // Otherwise the callback receives the sub-site under the keys "name" and "guid".
        String callBackId = getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callBackId)) {
            NativeRouter.RouteCallback callback = NativeRouter.getCallback(callBackId);
            if (callback != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("name", site.subSiteName);
                params.put("guid", site.subSiteGuid);
                callback.onBack(params, this);
            }
        }
    }

    /**
     * Exposes the list view to other code.
     */
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
