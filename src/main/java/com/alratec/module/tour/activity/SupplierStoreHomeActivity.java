/*
 * Shows a supplier's store home page as one RecyclerView list built by a chain of network
 * requests. onCreate fetches the favorite state first, and that request's onFinish starts
 * loadStoreData; its success adds the head item and triggers banners, whose onFinish loads
 * destinations, whose onFinish loads floors. The last step appends a divider, notifies the adapter
 * once and hides the loading view. Every step appends to the shared items list, so row order
 * follows request order. The favorite button toggles through add/remove requests, an EventBus
 * event re-reads only the favorite state, and onDestroy reports the last favorite change to a
 * route callback.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.router.NativeRouter.RouteCallback;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.SupplierStoreAdapter;
import com.alratec.module.tour.adapter.SupplierStoreAdapter.SupplierStoreTemplate;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.SupplierDestinationData;
import com.alratec.module.tour.bean.SupplierFavBean;
import com.alratec.module.tour.bean.SupplierFloorTemplateData;
import com.alratec.module.tour.bean.SupplierShopFloorInfoBean;
import com.alratec.module.tour.bean.SupplierStoreBannerBean;
import com.alratec.module.tour.bean.SupplierStoreBannerData;
import com.alratec.module.tour.bean.SupplierStoreBaseData;
import com.alratec.module.tour.bean.SupplierStoreFavEventModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fields are shared between the request callbacks and the click listeners, and the callbacks
 * update them as each response arrives.
 */
public class SupplierStoreHomeActivity extends BaseActivity {

    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private SupplierStoreAdapter adapter;
    private ImageButton favButton;

    /**
     * Every request passes TAG, so calls made here are grouped under this activity's tag in
     * TourApi.
     */
    private TourApi repository = new TourApi();
    /**
     * The adapter's backing list. Callbacks append to it in chain order: head, shop banner, hot
     * destinations, floors, trailing divider. The adapter is only notified once, at the end of
     * loadFloors.
     */
    private List<ItemData> items = new ArrayList<>();

    private String supplierGuid;
    /**
     * Decides whether a click on the favorite button adds or removes. It is set from the server
     * state and after each successful add or remove, and left unchanged when a request fails.
     */
    private boolean favorited;
    /**
     * Set only by the EventBus handler. While true, loadFavState shows a dialog and skips
     * reloading the store content; its onFinish resets it to false.
     */
    private boolean forceRefresh;
    /**
     * Defaults to "1" and is replaced by the store's shopTemplate when that is non-empty. Because
     * destinations load after the store data, the destination item gets the server value whenever
     * one was sent.
     */
    private String shopTemplate = "1";

    /**
     * Null until an add or remove succeeds; the last success wins ("collect" or "cancel"). It is
     * passed to the route callback in onDestroy.
     */
    private String operateType;
    private SupplierStoreBaseData storeData;

    /**
     * Stays 0 below Lollipop, where no title padding is applied; the sticky-tab threshold adds it.
     */
    private int statusBarHeight = 0;
    /**
     * The list is cleared whenever store data reloads successfully. Each WebView still in it at
     * onDestroy is blanked and destroyed.
     */
    public List<WebView> webViews = new ArrayList<>();

    public String getSupplierGuid() {
        return supplierGuid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_supplier_store_home_activity);

        // Falls back to "" when the "id" extra is missing, and every request is then sent with
        // that empty id.
        supplierGuid = getStringExtra("id", "");
        initViews();
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        // Starts the load chain. forceRefresh is false here, so the favorite request's onFinish
        // goes on to load the store content.
        loadFavState();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        RelativeLayout titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // From Lollipop on, the title bar is padded by the status bar height, and that height is
        // kept for the scroll threshold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
            statusBarHeight = BarUtils.getStatusBarHeight(getContext());
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }

        // Retry repeats the whole chain. forceRefresh is false on this path, so loadFavState leads
        // into loadStoreData again.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadFavState();
            }
        });

        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.Bg), false);
        // With no item animator, the single notifyDataSetChanged at the end of the chain redraws
        // the list without animations.
        recyclerView.setItemAnimator(null);
        adapter = new SupplierStoreAdapter(items);
        recyclerView.setAdapter(adapter);

        findViewByIdEfficient(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewBack();
            }
        });

        favButton = (ImageButton) findViewByIdEfficient(R.id.fav_btn);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps are dropped, so a second request is not sent while the first one's
                // dialog is up.
                if (CommonUtils.isDoubleClick()) {
                    return;
                }

                // favorited changes only when a request succeeds, so after a failure the next tap
                // retries the same action.
                if (!favorited) {
                    addFavorite();
                } else {
                    removeFavorite();
                }
            }
        });

        findViewByIdEfficient(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SupplierStoreSearchActivity.class);
                intent.putExtra("supplierGuid", supplierGuid);
                // Unlike the other entries, search opens even before storeData loads; it then
                // carries only supplierGuid. With a single supplier type, "4" becomes the DEST
                // line type with productType "2", and any other code is passed as lineType with
                // productType "1". With several types, their joined code string is passed instead.
                if (storeData != null && EmptyUtils.isNotEmpty(storeData.supplierType)) {
                    if (storeData.supplierType.size() == 1) {
                        if (EmptyUtils.isNotEmpty(storeData.supplierType.get(0)) && !TextUtils.isEmpty(storeData.supplierType.get(0).supplierType)) {
                            if (TextUtils.equals("4", storeData.supplierType.get(0).supplierType)) {
                                intent.putExtra("lineType", DestinationType.DEST.value());
                                intent.putExtra("productType", "2");
                            } else {
                                intent.putExtra("lineType", storeData.supplierType.get(0).supplierType);
                                intent.putExtra("productType", "1");
                            }
                        }
                    } else {
                        intent.putExtra("supplierLineTypes", storeData.getSupplierTypeCodeString());
                    }
                }
                startActivity(intent);
            }
        });

        findViewByIdEfficient(R.id.jingxuan_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This entry has no action.
            }
        });

        findViewByIdEfficient(R.id.all_lines_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These entries need the store data, so taps before loadStoreData succeeds do
                // nothing.
                if (CommonUtils.isDoubleClick() || EmptyUtils.isEmpty(storeData)) {
                    return;
                }
                HashMap<String, String> paramsMap = new HashMap<>();
                // This is never empty from the server response: loadStoreData fills in the
                // activity's id when the server omits it.
                paramsMap.put("supplierGuid", storeData.supplierGuid);
                if (EmptyUtils.isNotEmpty(storeData.supplierType)) {
                    if (storeData.supplierType.size() == 1) {
                        if (EmptyUtils.isNotEmpty(storeData.supplierType.get(0)) && !TextUtils.isEmpty(storeData.supplierType.get(0).supplierType)) {
                            // Same mapping as search. For example, a single type "1" gives
                            // supplierGuid, lineType=1 and productType=1 in the route's query
                            // string.
                            if (TextUtils.equals("4", storeData.supplierType.get(0).supplierType)) {
                                paramsMap.put("lineType", DestinationType.DEST.value());
                                paramsMap.put("productType", "2");
                            } else {
                                paramsMap.put("lineType", storeData.supplierType.get(0).supplierType);
                                paramsMap.put("productType", "1");
                            }
                        }
                    } else {
                        paramsMap.put("supplierLineTypes", storeData.getSupplierTypeCodeString());
                    }
                }
                NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(paramsMap), getContext());
            }
        });

        findViewByIdEfficient(R.id.all_brands_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick() || EmptyUtils.isEmpty(storeData)) {
                    return;
                }
                Intent intent = new Intent(getContext(), SupplierLinkBrandsActivity.class);
                intent.putExtra("data", storeData);
                startActivity(intent);
            }
        });

        initScrollListener();
    }

    private void initScrollListener() {
        // 44dp is the tab height used in the show/hide threshold below.
        final int tabHeight = SizeUtils.dp2px(getContext(), 44);

        com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener scrollListener = new com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener();
        scrollListener.setOnFirstItemDistanceListener(new com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener.OnFirstItemDistanceListener() {
            @Override
            public void onFirstItemDistance(int firstItemPosition, int lastItemPosition, int
                    itemCount) {
                // The listener can fire while the activity is finishing, so it ignores those calls
                // rather than touching views.
                if (recyclerView == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // While the first item is visible, the sticky tab shows only when the third
                // argument is above 0 and at most tabHeight + statusBarHeight - 7dp. At density 2
                // with a 48px status bar, that limit is 88 + 48 - 14 = 122, so 100 shows the tab
                // and 0 or 150 hides it.
                if (firstItemPosition == 0) {
                    if (itemCount > 0 && itemCount <= tabHeight + statusBarHeight - SizeUtils
                            .dp2px(getContext(), 7)) {
                        if (findViewByIdEfficient(R.id.sticky_tablayout) != null) {
                            setVisibility(R.id.sticky_tablayout, View.VISIBLE);
                        }
                    } else {
                        if (findViewByIdEfficient(R.id.sticky_tablayout) != null) {
                            setVisibility(R.id.sticky_tablayout, View.GONE);
                        }
                    }
                } else {
                    // Once the first item has scrolled away, the tab stays visible for every later
                    // callback.
                    setVisibility(R.id.sticky_tablayout, View.VISIBLE);
                }
            }
        });
        recyclerView.setOnScrollListener(scrollListener);
    }

    private void loadStoreData() {
        repository.getSupplierStoreInfo(TAG, supplierGuid,
                new RequestCallback<SupplierStoreBaseData>() {
                    @Override
                    public void onSuccess(SupplierStoreBaseData data) {
                        // The lists are reset only on success, because a retry re-runs the chain;
                        // a failure keeps what was shown before.
                        items.clear();
                        webViews.clear();
                        // Keeps supplierGuid non-empty for the later banner, destination and "all
                        // lines" requests.
                        if (TextUtils.isEmpty(data.supplierGuid)) {
                            data.supplierGuid = supplierGuid;
                        }
                        storeData = data;

                        // The store data itself becomes the head row, always at position 0.
                        data.item_type = SupplierStoreTemplate.HEAD.getCode();
                        items.add(data);
                        shopTemplate = !TextUtils.isEmpty(data.shopTemplate) ? data.shopTemplate
                                : shopTemplate;
                        // The chain continues only on success. On failure the empty view is shown
                        // and no banners, destinations or floors are requested.
                        loadBanners();

                        //添加访问店铺首页统计（打点日志）
                        NativeRouter.open("native://statistics/?act=AddVisitShopPageLog&objectGuid=" + supplierGuid + "&shopGuid=" + (!TextUtils.isEmpty(data.shopGuid) ? data.shopGuid : "") + "&visitType=1", getContext());
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // The empty view shows the server's message, and its retry button restarts
                        // the chain.
                        emptyView.setPrompt(error.getMessage());
                        showEmptyView(emptyView);
                    }
                });
    }

    /**
     * Called from the banner request's onFinish. Its own onFinish moves on to the floors.
     */
    private void loadDestinations() {
        repository.getTopDestinations(TAG, supplierGuid,
                new RequestCallback<List<DestinationBean>>() {
                    @Override
                    public void onSuccess(List<DestinationBean> data) {
                        SupplierDestinationData destinationData = new SupplierDestinationData();
                        destinationData.item_type = SupplierStoreTemplate.HOT_DES.getCode();
                        destinationData.shopTemplate = shopTemplate;
                        destinationData.supplierGuid = supplierGuid;
                        // Copies the store's supplier types into the destination row, so the row
                        // has them even though it is built in a separate request.
                        if (EmptyUtils.isNotEmpty(storeData) && EmptyUtils.isNotEmpty(storeData.supplierType)) {
                            destinationData.supplierTypes.clear();
                            destinationData.supplierTypes.addAll(storeData.supplierType);
                        }
                        // The destination row is added even when the response list is empty.
                        destinationData.destinationsList.addAll(data);
                        items.add(destinationData);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        Log.e(TAG, error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        loadFloors();
                    }
                });
    }

    /**
     * Reached only after storeData has been assigned, so storeData.shopGuid is safe to read in
     * onSuccess.
     */
    private void loadBanners() {
        repository.getShopBanners(TAG, supplierGuid,
                new RequestCallback<List<SupplierStoreBannerBean>>() {
                    @Override
                    public void onSuccess(List<SupplierStoreBannerBean> data) {
                        SupplierStoreBannerData bannerData = new SupplierStoreBannerData();
                        bannerData.item_type = SupplierStoreTemplate.BANNER.getCode();
                        // Type "1" marks the shop-level banner; floor ad banners built in
                        // loadFloors use "2".
                        bannerData.bannerType = "1";
                        bannerData.shopGuid = storeData.shopGuid;
                        bannerData.bannerList.clear();
                        bannerData.bannerList.addAll(data);
                        items.add(bannerData);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        Log.e(TAG, error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Destinations are requested from onFinish rather than onSuccess, so the
                        // chain continues past a banner failure.
                        loadDestinations();
                    }
                });
    }

    private void loadFloors() {
        repository.getShopFloors(TAG, supplierGuid,
                new RequestCallback<List<SupplierShopFloorInfoBean>>() {
                    @Override
                    public void onSuccess(List<SupplierShopFloorInfoBean> data) {
                        // Floors become rows in response order. Type "1" gives an ad banner. Type
                        // "2" gives an optional title plus a layout chosen by displayType: "1"/"2"
                        // horizontal scroll, "3" TEMPLATE5, "4" TEMPLATE4. Type "3" gives rich
                        // content. For example, [type 2 "Hot" display 3, type 3 text] yields
                        // TITLE, TEMPLATE5, DIVIDER, RICHCONTENT.
                        for (int i = 0; i < data.size(); i++) {
                            SupplierShopFloorInfoBean floor = data.get(i);
                            if (TextUtils.equals("1", floor.type)) {
                                if (EmptyUtils.isNotEmpty(floor.floorAds)) {
                                    SupplierStoreBannerData bannerData = new SupplierStoreBannerData();
                                    bannerData.item_type = SupplierStoreTemplate.BANNER.getCode();
                                    bannerData.bannerType = "2";
                                    bannerData.shopGuid = storeData.shopGuid;
                                    bannerData.bannerList.clear();
                                    bannerData.bannerList.addAll(floor.floorAds);
                                    items.add(bannerData);
                                }
                            } else if (TextUtils.equals("2", floor.type)) {
                                if (EmptyUtils.isNotEmpty(floor.floorLines)) {
                                    if (!TextUtils.isEmpty(floor.title)) {
                                        items.add(new ItemData(SupplierStoreTemplate.TITLE.getCode(), floor.title));
                                    }
                                    // A type-2 floor with another displayType still adds its title
                                    // row, but no content row.
                                    if (TextUtils.equals("1", floor.displayType) || TextUtils.equals("2", floor.displayType)) {
                                        SupplierFloorTemplateData templateData = new SupplierFloorTemplateData();
                                        templateData.item_type = SupplierStoreTemplate.HORIZONSCROLL_TEMPLATE.getCode();
                                        templateData.floorList.addAll(floor.floorLines);
                                        items.add(templateData);
                                    } else if (TextUtils.equals("3", floor.displayType)) {
                                        SupplierFloorTemplateData templateData = new SupplierFloorTemplateData();
                                        templateData.item_type = SupplierStoreTemplate.TEMPLATE5.getCode();
                                        templateData.floorList.addAll(floor.floorLines);
                                        items.add(templateData);
                                    } else if (TextUtils.equals("4", floor.displayType)) {
                                        SupplierFloorTemplateData templateData = new SupplierFloorTemplateData();
                                        templateData.item_type = SupplierStoreTemplate.TEMPLATE4.getCode();
                                        templateData.floorList.addAll(floor.floorLines);
                                        items.add(templateData);
                                    }
                                }
                            } else if (TextUtils.equals("3", floor.type)) {
                                if (!TextUtils.isEmpty(floor.customizeContent)) {
                                    // 自定义上一个楼层的类型
                                    if (i > 0 && TextUtils.equals("2", data.get(i - 1).type)) {
                                        items.add(new ItemData(SupplierStoreTemplate.DIVIDER_VIEW.getCode()));
                                    }
                                    items.add(new ItemData(SupplierStoreTemplate.RICHCONTENT.getCode(), floor.customizeContent));
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        Log.e(TAG, error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure of the floor request, so the list always
                        // ends with a divider and the loading view is dismissed.
                        items.add(new ItemData(SupplierStoreTemplate.DIVIDER_VIEW.getCode()));
                        adapter.notifyDataSetChanged();
                        dismissLoadingAndEmptyView();
                    }
                });
    }

    private void loadFavState() {
        // On an event-driven refresh, a dialog covers the request, because the page's loading view
        // is not shown again.
        if (forceRefresh) {
            showDialog();
        }

        repository.isFavoriteSupplier(TAG, supplierGuid, new RequestCallback<SupplierFavBean>() {
            @Override
            public void onSuccess(SupplierFavBean data) {
                // Only state "1" counts as favorited; any other value shows the normal icon.
                if (TextUtils.equals(data.state, "1")) {
                    favorited = true;
                    favButton.setImageResource(R.drawable.tour_supplier_fav_pressed);
                } else {
                    favorited = false;
                    favButton.setImageResource(R.drawable.tour_supplier_fav_normal);
                }
                // The button is made visible here, in the success path; a failed state request
                // leaves its visibility unchanged.
                favButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(RequestError error) {
                Log.e(TAG, error.getMessage());
            }

            @Override
            public void onFinish() {
                // On the first load the store content follows; a forced refresh only updates the fav state.
                if (forceRefresh) {
                    dismissDialog();
                } else {
                    loadStoreData();
                }
                // Reset after the branch is chosen, so later retries from the empty view reload
                // the store content.
                forceRefresh = false;
            }
        });
    }

    private void addFavorite() {
        showDialog();
        // The icon, flag and operateType change only on success. On failure the server message is
        // shown as a toast and nothing else changes.
        repository.addSupplierFavorite(TAG, supplierGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                showToast("收藏成功");
                favButton.setImageResource(R.drawable.tour_supplier_fav_pressed);
                favorited = true;
                operateType = "collect";

                //收藏行为日志
                NativeRouter.open("native://statistics/?act=AddFavoritesLog&favoritesGuid=" + supplierGuid + "&favoritesType=2", getContext());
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

    private void removeFavorite() {
        showDialog();
        repository.cancelSupplierFavorite(TAG, supplierGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                showToast("取消收藏成功");
                favButton.setImageResource(R.drawable.tour_supplier_fav_normal);
                favorited = false;
                operateType = "cancel";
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
     * Sends the result to the caller only when the activity was opened with a "callBackId" and a
     * callback is registered under it.
     */
    private void notifyCallback(String operateType) {
        String callerId = getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callerId)) {
            RouteCallback callback = NativeRouter.getCallback(callerId);
            if (callback != null) {
                HashMap<String, Object> result = new HashMap<>();
                // operateType can be null when no favorite change succeeded during this visit.
                result.put("operateType", operateType);
                result.put("guid", supplierGuid);
                callback.onBack(result, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports after super.onDestroy, passing the final operateType value.
        notifyCallback(operateType);
        EventBus.getDefault().unregister(this);

        for (WebView webView : webViews) {
            if (webView != null) {
                // Each WebView is blanked and its history cleared before destroy.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                webView.destroy();
            }
        }
    }

    /**
     * Runs on the main thread, so it can update the favorite button directly. Setting forceRefresh
     * makes the call refresh only the favorite state, not the store list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFavState(SupplierStoreFavEventModel model) {
        if (model != null) {
            forceRefresh = true;
            loadFavState();
        }
    }
}
