/*
 * Shows a destination detail screen as one vertical list: a header row followed by titled product
 * sections, filled by four network requests that run one after another. onCreate reads two guids
 * from the intent extras, builds the views and starts the chain. Each request's finish callback
 * starts the next one, and each success appends rows to the shared items list that the adapter
 * renders. A scroll listener fades the title bar from transparent to opaque white as the header
 * scrolls away, and swaps icons and status bar style halfway through. The share widgets are shown
 * only for one login state and account type, and they open a native share route built from session
 * data.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.DestinationDetailAdapter;
import com.alratec.module.tour.bean.PopularDesTitleBean;
import com.alratec.module.tour.bean.TourDesDetailRecycleListBean;
import com.statusbar.util.StatusBarUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener itself so the back button and both share widgets go through one
 * onClick.
 */
@NBSInstrumented
public class DestinationProductDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Sort keys passed to searchLines in its sort-term list. This class uses only OrderNumber for
     * the first section, and ProfitHighToLow plus SettlementPriceLowToHigh for the other two.
     */
    public static final String sortProfitHighToLow = "ProfitHighToLow";
    public static final String sortSettlementPriceLowToHigh = "SettlementPriceLowToHigh";
    public static final String sortPriceLowToHigh = "PriceLowToHigh";
    public static final String sortPriceHighToLow = "PriceHighToLow";
    public static final String sortOrderNumber = "OrderNumber";
    public static final String sortStarLevelHighToLow = "StarLevelHighToLow";

    public NBSTraceUnit nbsTraceUnit;

    /**
     * Status bar height in pixels, read only on API 21 and above so the title bar can extend under
     * the translucent status bar; it stays 0 on older versions.
     */
    private int statusBarHeight = 0;

    /**
     * Error view shown only when all four requests have failed. Its refresh click shows the loader
     * again and restarts the whole chain from loadHeader.
     */
    private EmptyView promptView;

    /**
     * Both are read from intent extras with an empty-string default. subDesGuid selects the header
     * data, and both are sent as filters to every product search and placed in the share link.
     */
    private String subDesGuid;
    private String desGuid;

    public String getDesGuid() {
        return desGuid;
    }

    public String getSubDesGuid() {
        return subDesGuid;
    }

    private PullToRefreshRecyclerView pullRefreshView;

    /**
     * Backing list handed to the adapter by reference, so every request callback edits this list
     * and then calls notifyDataSetChanged. Its order is the header, then the sections in request
     * order.
     */
    private List<ItemData> items = new ArrayList<>();
    private DestinationDetailAdapter adapter;

    private TourApi api = new TourApi();
    private ImageView backButton;

    /**
     * Order matters: the layout is set before the loader and views are looked up, and the guids
     * are read before initViews and loadHeader because the first request sends subDesGuid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.tour_destination_detail_activity);
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        subDesGuid = getStringExtra("subDesGuid","");
        desGuid = getStringExtra("desGuid","");
        initViews();
        loadHeader();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadHeader();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        TextView titleText = (TextView) findViewByIdEfficient(R.id.detail_title_text);
        RelativeLayout titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);

        // On API 21+ the title bar is drawn under the status bar, so the title text is pushed down
        // by its height and the bar grows by the same amount. For example, a 75 px status bar with
        // a 135 px title dimension gives a 210 px bar.
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarHeight = BarUtils.getStatusBarHeight(getContext());
            ((ViewGroup.MarginLayoutParams) titleText.getLayoutParams()).topMargin = statusBarHeight;
            
            ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
            titleLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.titleview_height) + statusBarHeight;
        }else{
            ViewGroup.LayoutParams titleLayoutParams = titleLayout.getLayoutParams();
            titleLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.titleview_height);
        }

        backButton = (ImageView) findViewByIdEfficient(R.id.back_btn);
        backButton.setOnClickListener(this);

        // The share widgets start hidden unless the login state equals LOGIN_STATE_2 and the
        // account type equals ACCOUNT_TYPE_1. INVISIBLE keeps the icon's space in the bar, while
        // GONE removes the text entirely.
        if(!TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) || !TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)){
            setVisibility(R.id.share_btn, View.INVISIBLE);
            setVisibility(R.id.share_text_view, View.GONE);
        }
        
        findViewByIdEfficient(R.id.share_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.share_text_view).setOnClickListener(this);

        pullRefreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.pulltorefreshview);
        // Pull-to-refresh and load-more are both turned off, so the list is filled only by the
        // request chain and the retry.
        pullRefreshView.setLoadingMoreEnabled(false);
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        ((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) pullRefreshView.getRefreshableView()).setItemAnimator(null);
        initVerticalRecycleView((RecyclerView) pullRefreshView.getRefreshableView(), false);
        pullRefreshView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new DestinationDetailAdapter(items);

        pullRefreshView.setAdapter(adapter);

        initScrollListener();
    }

    /**
     * Overrides the base status bar hook to make it translucent, so the header draws underneath
     * it; this is why initViews adds the status bar height to the title bar.
     */
    @Override
    protected void setStatusBar() {
        setTranslucentForView();
    }

    private void initScrollListener(){
        // The fade distance scales with screen width. On a 1080 px wide screen it is 1080*42/75 =
        // 604, and the bar becomes fully opaque after half of that, 302 px.
        final int maxDistance = ScreenUtils.getScreenWidth(getContext()) * 42 / 75;
        SizeUtils.dp2px(getContext(), 44);

        RecyclerScrollListener scrollListener = new RecyclerScrollListener();
        scrollListener.setOnFirstItemDistanceListener(new RecyclerScrollListener.OnFirstItemDistanceListener() {
            @Override
            public void onFirstItemDistance(int firstVisibleItem, int distance, int lastVisibleItem) {
                // Ignores scroll callbacks that arrive while the activity is finishing or after
                // the list is gone.
                if (pullRefreshView != null && getActivity() != null && !getActivity().isFinishing()) {
                    float alpha = 255;

                    // The bar fades only while the header row is the first visible item. Once the
                    // header has scrolled past, the else branch forces a fully opaque bar.
                    if (firstVisibleItem == 0) {
                        // p is the fraction of the fade done, capped at 1. With maxDistance 604, a
                        // distance of 151 gives 151/302 = 0.5, so alpha255 is 127.5 and the cast
                        // uses 127.
                        float p = (float) Math.abs(distance) / (float) (maxDistance / 2);
                        if (p > 1) p = 1;

                        int titleColor = ContextCompat.getColor(getContext(), R.color.White);
                        int r = Color.red(titleColor);
                        int g = Color.green(titleColor);
                        int b = Color.blue(titleColor);

                        //标题栏透明度随滚动距离变化
                        float alpha255 = p * 255;
                        if (alpha255 > 255) alpha255 = 255;
                        findViewByIdEfficient(R.id.detail_title_text).setVisibility(View.VISIBLE);

                        // From halfway on, the bar is light enough for dark icons: the back icon
                        // switches to its normal drawable and, for the allowed account, the text
                        // share link replaces the share icon. Below halfway, the white icons stay
                        // over the header.
                        if(p >= 0.5){
                            setImageViewResource(R.id.back_btn, R.drawable.icon_back_normal);
                            if(TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) && TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)){
                                setVisibility(R.id.share_btn, View.GONE);
                                setVisibility(R.id.share_text_view, View.VISIBLE);
                            }else {
                                setVisibility(R.id.share_btn, View.INVISIBLE);
                                setVisibility(R.id.share_text_view, View.GONE);
                            }

                            // Passing false here and true in the other branch picks the status bar
                            // style that matches the icons currently shown.
                            updateStatusBarStyle(false);
                        }else{
                            setImageViewResource(R.id.back_btn, R.drawable.icon_back_white);
                            setImageViewResource(R.id.share_btn, R.drawable.icon_share_white);

                            if(TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) && TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)){
                                setVisibility(R.id.share_btn, View.VISIBLE);
                                setVisibility(R.id.share_text_view, View.GONE);
                            }else {
                                setVisibility(R.id.share_btn, View.INVISIBLE);
                                setVisibility(R.id.share_text_view, View.GONE);
                            }
                            
                            updateStatusBarStyle(true);
                        }
                        // The bar background is white at the computed alpha and the title text is
                        // black at the same alpha, so both fade in together.
                        setBackgroundColor(R.id.title_layout, Color.argb((int) alpha255, r, g, b));
                        setTextColor(R.id.detail_title_text, Color.argb((int) alpha255, 0, 0, 0));
                    } else {
                        int titleColor = ContextCompat.getColor(getContext(), R.color.White);
                        int r = Color.red(titleColor);
                        int g = Color.green(titleColor);
                        int b = Color.blue(titleColor);

                        findViewByIdEfficient(R.id.detail_title_text).setVisibility(View.VISIBLE);
                        setImageViewResource(R.id.back_btn, R.drawable.icon_back_normal);
                        if(TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) && TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)){
                            setVisibility(R.id.share_text_view, View.VISIBLE);
                            setVisibility(R.id.share_btn, View.GONE);
                        }else {
                            setVisibility(R.id.share_btn, View.INVISIBLE);
                            setVisibility(R.id.share_text_view, View.GONE);
                        }
                        setBackgroundColor(R.id.title_layout, Color.argb((int) alpha, r, g, b));
                        setTextColor(R.id.detail_title_text, Color.argb((int) alpha, 0, 0, 0));
                        updateStatusBarStyle(false);
                    }
                }
            }
        });
        pullRefreshView.setOnScrollListener(scrollListener);
    }

    /**
     * One flag per request, set on success and cleared on failure. loadFreeTravel reads all four
     * to decide whether the screen is completely empty.
     */
    private boolean hasHeaderData;
    private boolean hasSaleProductData;
    private boolean hasGroupTourData;
    private boolean hasFreeTravelData;

    /**
     * First step of the chain. The next request is started from onFinish rather than onSuccess, so
     * starting it does not depend on this request succeeding.
     */
    private void loadHeader() {
        api.getDestinationPopular(TAG, subDesGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResult((PopularDesTitleBean) object);
            }

            public void handleResult(PopularDesTitleBean title) {
                // Clearing here means a successful retry starts from a fresh list instead of
                // appending to earlier rows.
                items.clear();
                // item_type tells the adapter which row layout to use, so it is set before the
                // bean is added.
                title.item_type = DestinationDetailAdapter.DestinationDetailType.HEADER.getValue();
                items.add(title);
                adapter.notifyDataSetChanged();

                // Any single success removes the loader, so content appears as soon as the first
                // request returns data.
                dismissLoadingAndEmptyView();

                hasHeaderData = true;
            }

            @Override
            public void onFailure(RequestError requestError) {
                hasHeaderData = false;
            }

            @Override
            public void onFinish() {
                loadSaleProducts();
            }
        });
    }

    /**
     * Second step: searches lines filtered by desGuid and subDesGuid, sorted by order number, and
     * appends a titled section. The three product searches differ only in one argument, left empty
     * here, and in the sort list.
     */
    private void loadSaleProducts() {
        List<String> sortTermList = new ArrayList<>();
        sortTermList.add(sortOrderNumber);
        api.searchLines(TAG, "1", "8", "",
                "", "", null, null, "",
                "2", "", desGuid,
                "", "", subDesGuid, "", "", "", "",
                "", "", "", "", "",
                "", "", sortTermList,
                "", "", "", "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResult((RecordsData<LineBean>) object);
                    }

                    public void handleResult(RecordsData<LineBean> bean) {
                        // Each section adds two rows: a title item, then one list item that holds
                        // all returned records. An empty result still adds both rows.
                        items.add(new ItemData(DestinationDetailAdapter.DestinationDetailType.PRODUCT_ITEM_TITLE.getValue(), "销量冠军"));
                        TourDesDetailRecycleListBean tourListData = new TourDesDetailRecycleListBean();
                        tourListData.item_type = DestinationDetailAdapter.DestinationDetailType.PRODUCT_LIST.getValue();
                        tourListData.desListData.clear();
                        tourListData.desListData.addAll(bean.getRecords());
                        items.add(tourListData);
                        adapter.notifyDataSetChanged();

                        dismissLoadingAndEmptyView();

                        hasSaleProductData = true;
                    }

                    @Override
                    public void onFailure(RequestError requestError) {
                        hasSaleProductData = false;
                    }

                    @Override
                    public void onFinish() {
                        // Starting the next search only after this one finishes keeps the sections
                        // in a fixed order in items.
                        loadGroupTours();
                    }
                });
    }

    /**
     * Third step: the same search as the sales section, but with "1" in the argument left empty
     * there, and sorted by profit and then settlement price.
     */
    private void loadGroupTours() {
        List<String> sortTermList = new ArrayList<>();
        sortTermList.add(sortProfitHighToLow);
        sortTermList.add(sortSettlementPriceLowToHigh);
        api.searchLines(TAG, "1", "8", "",
                "", "", null, null, "",
                "2", "", desGuid,
                "", "", subDesGuid, "", "", "", "",
                "", "", "", "", "",
                "1", "", sortTermList,
                "", "", "", "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResult((RecordsData<LineBean>) object);
                    }

                    public void handleResult(RecordsData<LineBean> bean) {
                        items.add(new ItemData(DestinationDetailAdapter.DestinationDetailType.PRODUCT_ITEM_TITLE.getValue(), "跟团游"));
                        TourDesDetailRecycleListBean tourListData = new TourDesDetailRecycleListBean();
                        tourListData.item_type = DestinationDetailAdapter.DestinationDetailType.PRODUCT_LIST.getValue();
                        tourListData.desListData.clear();
                        tourListData.desListData.addAll(bean.getRecords());
                        items.add(tourListData);
                        adapter.notifyDataSetChanged();

                        dismissLoadingAndEmptyView();

                        hasGroupTourData = true;
                    }

                    @Override
                    public void onFailure(RequestError requestError) {
                        hasGroupTourData = false;
                    }

                    @Override
                    public void onFinish() {
                        loadFreeTravel();
                    }
                });
    }

    /**
     * Last step: the same as loadGroupTours but with "2" in that argument. Its onFinish does
     * nothing, which ends the chain.
     */
    private void loadFreeTravel() {
        List<String> sortTermList = new ArrayList<>();
        sortTermList.add(sortProfitHighToLow);
        sortTermList.add(sortSettlementPriceLowToHigh);
        api.searchLines(TAG, "1", "8", "",
                "", "", null, null, "",
                "2", "", desGuid,
                "", "", subDesGuid, "", "", "", "",
                "", "", "", "", "",
                "2", "", sortTermList,
                "", "", "", "", new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleResult((RecordsData<LineBean>) object);
                    }

                    public void handleResult(RecordsData<LineBean> bean) {
                        items.add(new ItemData(DestinationDetailAdapter.DestinationDetailType.PRODUCT_ITEM_TITLE.getValue(), "自由行"));
                        TourDesDetailRecycleListBean tourListData = new TourDesDetailRecycleListBean();
                        tourListData.item_type = DestinationDetailAdapter.DestinationDetailType.PRODUCT_LIST.getValue();
                        tourListData.desListData.clear();
                        tourListData.desListData.addAll(bean.getRecords());
                        items.add(tourListData);
                        adapter.notifyDataSetChanged();

                        dismissLoadingAndEmptyView();

                        hasFreeTravelData = true;
                    }

                    @Override
                    public void onFailure(RequestError requestError) {
                        hasFreeTravelData = false;
                        // The empty view appears only here, at the end of the chain, and only when
                        // all four flags are false. If any earlier request succeeded, a failure
                        // here leaves the loaded rows in place and shows no prompt.
                        if(!hasHeaderData && !hasSaleProductData && !hasGroupTourData && !hasFreeTravelData){
                            //一片空白
                            promptView.setPrompt(requestError.getMessage());
                            showEmptyView(promptView);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }
    
    /**
     * Builds a web link from the session's user and store guids plus the two destination guids,
     * then nests it as the url parameter of a native share route opened through the router.
     */
    private void shareTrip(){
        HashMap<String, Object> linkParams = new HashMap<>();
        linkParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        linkParams.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        linkParams.put("guid", subDesGuid);
        linkParams.put("desGuid", desGuid);

        // The page path is appended to the configured base URL, followed by the query string built
        // from linkParams.
        String shareLink = AppConstants.shareBaseUrl + "Route/RouteSpecial.aspx?" + CommonUtils.buildQueryString(linkParams);

        HashMap<String, Object> params = new HashMap<>();

        params.put("title", "这是我的旅游微店，有空来逛逛");
        params.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临");
        params.put("url", shareLink);
        params.put("platform", "all");
        params.put("shareType", "18");

        // The router handles the native scheme. The share action, title, greeting text with the
        // user's name, platform and share type all travel in this one query.
        String url = "native://share/?act=share&" + CommonUtils.buildQueryString(params);
        NativeRouter.open(url, getContext());
    }
    
    /**
     * Passing lightStyle true (while white icons sit over the header) turns translucency off and
     * clears the vendor dark-mode flag; false does the reverse. On API 21 and 22 the status bar
     * color switches between transparent and green instead. Below 21 nothing happens.
     */
    private void updateStatusBarStyle(boolean lightStyle){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(lightStyle){
                setTranslucentForView(false);
                // The manufacturer name is compared case-insensitively against two names. Any
                // other manufacturer gets only the translucency change.
                if(EmptyUtils.isNotEmpty(Build.MANUFACTURER)){
                    if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
                        StatusBarUtil.setMiuiStatusBarDarkMode(getWindow(), false);
                    }else if("Meizu".equalsIgnoreCase(Build.MANUFACTURER)){
                        StatusBarUtil.setFlymeStatusBarDarkMode(getWindow(), false);
                    }
                }
            }else{
                setTranslucentForView(true);
                if(EmptyUtils.isNotEmpty(Build.MANUFACTURER)){
                    if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
                        StatusBarUtil.setMiuiStatusBarDarkMode(getWindow(), true);
                    }else if("Meizu".equalsIgnoreCase(Build.MANUFACTURER)){
                        StatusBarUtil.setFlymeStatusBarDarkMode(getWindow(), true);
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(lightStyle){
                StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
            }else{
                StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.SpecialGreen));
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share SDK is released after the base teardown. Its saved state and activity results
        // are forwarded in the next two overrides.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both share widgets call shareTrip; which of them is visible depends on the scroll fade and
     * the account check.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(v.getId() == R.id.back_btn){
            viewBack();
        }else if(v.getId() == R.id.share_btn){
            shareTrip();
        }else if(v.getId() == R.id.share_text_view){
            shareTrip();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * These lifecycle overrides only report each event to the performance agent around the base
     * call. Restart is bracketed by a begin call and an end call.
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
