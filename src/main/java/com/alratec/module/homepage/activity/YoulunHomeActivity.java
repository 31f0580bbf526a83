/*
 * Builds a cruise home page as one RecyclerView whose rows are ItemData objects in the shared
 * items list, which HomeYoulunAdapter renders by item_type. loadData resets the list to a header
 * row and starts two requests, top ads and destinations. The destinations request then starts a
 * chain in which each request's onFinish starts the next: on-sale groups, companies, then the
 * month's lines. Each step appends its rows or refreshes them in place by position. A scroll
 * listener on the first row fades the title bar from transparent to white and swaps its icons and
 * the status bar style. Header data sits at index 0 and shipping-line data at index 1, and the
 * in-place updates depend on that.
 */
package com.alratec.module.homepage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.homepage.ColorUtils;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.HomeYoulunAdapter;
import com.alratec.module.homepage.bean.InstallmentAdBean;
import com.alratec.module.homepage.bean.YoulunCompanyBean;
import com.alratec.module.homepage.bean.YoulunCompanyData;
import com.alratec.module.homepage.bean.YoulunDestinationData;
import com.alratec.module.homepage.bean.YoulunHeaderData;
import com.alratec.module.homepage.bean.YoulunLineGroupBean;
import com.alratec.module.homepage.bean.YoulunLineTitleBean;
import com.alratec.module.homepage.bean.YoulunOnSaleBean;
import com.alratec.module.homepage.bean.YoulunShippingLinesData;
import com.alratec.module.line.bean.LineBean;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 邮轮
 */
public class YoulunHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown by showEmptyView when there is no network; its retry button restarts the whole load.
     */
    private EmptyView emptyView;
    private PullToRefreshRecyclerView pullToRefreshView;
    private RecyclerView recyclerView;
    private HomeYoulunAdapter adapter;
    /**
     * Backing rows for the adapter, appended in chain order: header, shipping lines, sale title,
     * sale groups, companies, line title, lines with dividers, and a closing MORE row.
     */
    private List<ItemData> items = new ArrayList<>();
    /**
     * Header row model, always the first entry after loadData; the ads callback refreshes it at
     * position 0.
     */
    private YoulunHeaderData headerData;
    /**
     * Shipping-line row model, created by the first destinations response and then reused; its
     * fields are overwritten whenever a different destination type is shown.
     */
    private YoulunShippingLinesData shippingLinesData;
    private HomepageApi homepageApi = new HomepageApi();
    /**
     * Cached destination sets, one per line type, filled from one network response so later tab
     * switches need no request; the retry handler nulls both to force a refetch.
     */
    private YoulunDestinationData abroadData;
    private YoulunDestinationData longLineData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.home_youlun_activity);
        initViews();
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        loadData();
    }

    @Override
    protected void setStatusBar() {
        setTranslucentForView();
    }

    private void initViews() {
        // The retry handler clears both destination caches first; otherwise loadDestinations would
        // reuse them and skip the network.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                abroadData = null;
                longLineData = null;
                loadData();
            }
        });
        RelativeLayout titleLayout = findViewByIdEfficient(R.id.title_layout);
        RelativeLayout searchLayout = findViewByIdEfficient(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        pullToRefreshView = findViewByIdEfficient(R.id.pulltorefreshview);
        // Both pull-to-refresh modes are turned off, so the view serves only as a scroll container
        // that reports first-item distance to the title bar.
        pullToRefreshView.setLoadingMoreEnabled(false);
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullToRefreshView.getRefreshableView();
        // With no item animator, the frequent notifyItemChanged calls on the header and shipping
        // rows redraw in place without the default change animation.
        recyclerView.setItemAnimator(null);
        initVerticalRecycleView(recyclerView, false);
        adapter = new HomeYoulunAdapter(items);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter adapter, View view, Object item, int position) {
                handleItemClick(adapter, view, (ItemData) item, position);
            }

            // Only LineBean rows open anything. Their guid and productType are passed, with
            // visitType 4, to the tour detail route as an encoded query string.
            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> adapter, View view, final ItemData data, int position) {
                if (data instanceof LineBean) {
                    LineBean line = (LineBean) data;
                    HashMap params = new HashMap();
                    params.put("visitType", "4");
                    params.put("id", line.getLineGuid());
                    params.put("productType", line.productType);
                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(params), getContext());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is set, so the scroll listener it installs works on a list that
        // already has its rows.
        setupTitleBar(titleLayout, searchLayout);
    }

    private void setupTitleBar(final RelativeLayout titleLayout, final RelativeLayout searchLayout) {
        // From Lollipop on, the status bar is see-through (setStatusBar), so the title bar is
        // pushed down by the status bar height to keep its content visible below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }

        // The fade distance spans the title view plus the status bar. For example, a 150 px title
        // and a 50 px status bar give 200 px, so scrolling 100 px gives a fraction of 0.5.
        final int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.titleview_height) +
                BarUtils.getStatusBarHeight(getContext());
        final RecyclerScrollListener scrollListener = new RecyclerScrollListener();
        final TextView titleText = findViewByIdEfficient(R.id.title_text);
        final Drawable searchIconWhite = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_search_white);
        final Drawable searchIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_search);
        searchIconWhite.setBounds(0, 0, searchIconWhite.getIntrinsicWidth(), searchIconWhite.getIntrinsicHeight());
        searchIcon.setBounds(0, 0, searchIconWhite.getIntrinsicWidth(), searchIconWhite.getIntrinsicHeight());
        scrollListener.setOnFirstItemDistanceListener(new RecyclerScrollListener.OnFirstItemDistanceListener() {
            @Override
            public void onFirstItemDistance(int position, int distance, int height) {
                // Scroll events can arrive while the activity is finishing, so nothing is drawn
                // then.
                if (pullToRefreshView == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // Position 0 means the header is still the first visible row, and its offset sets
                // how far the bar has faded in.
                if (position == 0) {
                    // distance is made positive by the absolute value. The fraction is clamped at
                    // 1 so a large header cannot push the blend past full white.
                    float fraction = (float) Math.abs(distance) / (float) titleBarHeight;
                    if (fraction > 1) {
                        fraction = 1f;
                    }
                    // Blends transparent toward white by the fraction; at 0.5 the background is
                    // half-way between them.
                    int color = ColorUtils.blendColor(Color.TRANSPARENT, Color.WHITE, fraction);
                    titleLayout.setBackgroundColor(color);

                    int bgColor = ContextCompat.getColor(getContext(), R.color.White40t);
                    int bgColor2 = Color.parseColor("#f0f3f5");
                    // The search box background moves from a translucent white to a light grey in
                    // step with the bar.
                    int resultBgColor = ColorUtils.blendColor(bgColor, bgColor2, fraction);
                    searchLayout.setBackground(
                            ColorUtils.createRoundDrawable(getContext(), resultBgColor, 15f));
                    // At the midpoint the bar is light enough that white icons would not show, so
                    // the dark back icon, grey text, dark search icon and dark status bar style
                    // take over. Below 0.5 the white set is used.
                    if (fraction >= 0.5) {
                        setImageViewResource(R.id.back_image, R.drawable.icon_back_normal);
                        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Placeholder));
                        titleText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                        ColorUtils.setStatusBarStyle(YoulunHomeActivity.this, false);
                    } else {
                        setImageViewResource(R.id.back_image, R.drawable.icon_back_white);
                        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                        titleText.setCompoundDrawablesWithIntrinsicBounds(searchIconWhite, null, null, null);
                        ColorUtils.setStatusBarStyle(YoulunHomeActivity.this, true);
                    }

                } else {
                    // Once the header has scrolled off, the fully opaque style is applied at once,
                    // whatever the last fraction was.
                    titleLayout.setBackgroundColor(Color.WHITE);
                    searchLayout.setBackground(
                            ColorUtils.createRoundDrawable(getContext(), Color.parseColor("#f0f3f5"), 15f));
                    setImageViewResource(R.id.back_image, R.drawable.icon_back_normal);
                    titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Placeholder));
                    titleText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                    ColorUtils.setStatusBarStyle(YoulunHomeActivity.this, false);
                }
            }
        });
        pullToRefreshView.setOnScrollListener(scrollListener);
    }

    /**
     * Without a network only the empty view is shown and items is left as it was. Otherwise the
     * list is rebuilt from an empty list, starting with the header.
     */
    private void loadData() {
        if (!NetworkUtils.isConnected(getContext())) {
            emptyView.setPrompt(ERROR.NO_NET.value());
            showEmptyView(emptyView);
        } else {
            items.clear();
            headerData = new YoulunHeaderData();
            // The header begins with an empty ad list, so the adapter can bind it before the ads
            // arrive.
            headerData.item_type = HomeYoulunAdapter.ItemType.HEADER.getId();
            headerData.adList = new ArrayList<>();
            items.add(headerData);
            // Ads and destinations are requested at the same time. The remaining sections are
            // chained behind destinations, so their rows always follow the shipping row.
            loadTopAds();
            loadDestinations(DestinationType.ABROAD.value());
        }
    }

    /**
     * Fills the header's ad list in place instead of replacing the header object, so the row at
     * index 0 stays the same instance.
     */
    public void loadTopAds() {
        homepageApi.getIndexTopAds(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleAds((List<InstallmentAdBean>) response);
            }

            public void handleAds(List<InstallmentAdBean> ads) {
                headerData.adList.clear();
                headerData.adList.addAll(ads);
                // refreshAd tells the adapter that this bind carries new ads rather than a plain
                // rebind.
                headerData.refreshAd = true;
                adapter.notifyItemChanged(0);

                // The shadow image behind the title bar is shown only once ads have arrived.
                setVisibility(R.id.shadow_bg_image, View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Runs when the ads request ends and hides the loading and empty views whether or
                // not ads were received.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Shows the destinations of one line type in the shipping row at index 1. It uses the cache
     * when it has one and calls the network otherwise.
     */
    public void loadDestinations(final String lineType) {
        showDialog();
        YoulunDestinationData destinationData = null;
        // A type that is neither ABROAD nor LONG_LINE leaves destinationData null and always goes
        // to the network.
        if (TextUtils.equals(lineType, DestinationType.ABROAD.value())) {
            destinationData = abroadData;
        } else if (TextUtils.equals(lineType, DestinationType.LONG_LINE.value())) {
            destinationData = longLineData;
        }

        // The cached branch writes into shippingLinesData, which only a network response creates.
        // It therefore relies on a fetch having completed first.
        if (destinationData != null) {
            // An empty or missing sub-destination list is replaced by a new empty list, so the row
            // always gets a non-null list.
            if (EmptyUtils.isEmpty(destinationData.subDestinations)) {
                destinationData.subDestinations = new ArrayList<>();
            }
            shippingLinesData.list = destinationData.subDestinations;
            shippingLinesData.guid = destinationData.guid;
            shippingLinesData.desName = destinationData.desName;
            shippingLinesData.lineType = destinationData.lineType;
            adapter.notifyItemChanged(1);
            dismissDialog();
        } else {
            // Whatever lineType was asked for, a fresh response is sorted into both caches and the
            // ABROAD set is displayed.
            homepageApi.getCruiseDestinations(TAG, new RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleDestinations((List<YoulunDestinationData>) response);
                }

                public void handleDestinations(List<YoulunDestinationData> destinations) {
                    // The shipping row is created and appended only once. Since the header is the
                    // only row before it, it lands at index 1.
                    if (shippingLinesData == null) {
                        shippingLinesData = new YoulunShippingLinesData();
                        shippingLinesData.item_type = HomeYoulunAdapter.ItemType.SHIPPING_LINE.getId();
                        items.add(shippingLinesData);
                    }
                    if (EmptyUtils.isNotEmpty(destinations)) {
                        // Each destination is stored by its lineType. If a type appears more than
                        // once, the later entry wins, and other types are ignored.
                        for (int i = 0; i < destinations.size(); i++) {
                            if (TextUtils.equals(destinations.get(i).lineType, DestinationType.ABROAD.value())) {
                                abroadData = destinations.get(i);
                            } else if (TextUtils.equals(destinations.get(i).lineType, DestinationType.LONG_LINE.value())) {
                                longLineData = destinations.get(i);
                            }
                        }
                    }

                    // A type missing from the response gets an empty placeholder of the right
                    // type, so later tab switches hit the cache instead of refetching.
                    if (abroadData == null) {
                        abroadData = new YoulunDestinationData();
                        abroadData.subDestinations = new ArrayList<>();
                        abroadData.lineType = DestinationType.ABROAD.value();
                    }
                    if (longLineData == null) {
                        longLineData = new YoulunDestinationData();
                        longLineData.subDestinations = new ArrayList<>();
                        longLineData.lineType = DestinationType.LONG_LINE.value();
                    }

                    if (EmptyUtils.isEmpty(abroadData.subDestinations)) {
                        abroadData.subDestinations = new ArrayList<>();
                    }
                    shippingLinesData.list = abroadData.subDestinations;
                    shippingLinesData.guid = abroadData.guid;
                    shippingLinesData.desName = abroadData.desName;
                    shippingLinesData.lineType = abroadData.lineType;
                    adapter.notifyItemChanged(1);

                }

                @Override
                public void onFinish() {
                    dismissDialog();
                    // The next section is started from onFinish rather than onSuccess, so it does
                    // not depend on the destinations data. It also comes after the shipping row,
                    // which keeps the list order fixed.
                    loadOnSaleGroups();
                }

                @Override
                public void onFailure(RequestError error) {
                }
            });
        }
    }

    /**
     * 特价线路
     */
    private void loadOnSaleGroups() {
        homepageApi.getCruiseOnSaleGroups(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleOnSale((List<YoulunOnSaleBean>) response);
            }

            // Adds the sale title row, then groups the sale items into pages of PAGE_SIZE. Each
            // group gets its own row type, chosen by the session permission check.
            public void handleOnSale(List<YoulunOnSaleBean> list) {
                items.add(new ItemData(HomeYoulunAdapter.ItemType.YOULUN_SALE_TITLE.getId()));

                YoulunLineGroupBean data = new YoulunLineGroupBean();
                // A tablet shows three items per group and a phone two.
                final int PAGE_SIZE = ScreenUtils.isPad(getContext()) ? 3 : 2;
                for (int i = 0; i < list.size(); i++) {
                    // A new group starts at every multiple of PAGE_SIZE. With five items and size
                    // 2, i = 0, 2 and 4 start groups [0,1], [2,3] and [4]. The first group is
                    // flagged isfirst, and the group holding the last index is flagged isend.
                    if (i % PAGE_SIZE == 0) {
                        data = new YoulunLineGroupBean();
                        if (i == 0) {
                            data.isfirst = true;
                            // A single item is both the first and the last group, so it gets both
                            // flags.
                            if (list.size() == 1) {
                                data.isend = true;
                            }
                        } else if (i == list.size() - 1) {
                            data.isend = true;
                        }
                        data.lineGroup = new ArrayList<>();

                        if (UserSession.INSTANCE.checkPermission()) {
                            data.item_type = HomeYoulunAdapter.ItemType.YOULUN_DAREN_SALE.getId();
                        } else {
                            data.item_type = HomeYoulunAdapter.ItemType.YOULUN_SALE.getId();
                        }
                        items.add(data);
                    } else {
                        // When the last item joins an existing group, as with four items where i =
                        // 3 falls into group [2,3], that group is flagged isend here.
                        if (i == list.size() - 1) {
                            data.isend = true;
                        }
                    }

                    // data always refers to the current group, because index 0 always takes the
                    // branch that creates one.
                    YoulunOnSaleBean saleData = list.get(i);
                    data.lineGroup.add(saleData);
                }
                // An empty list still leaves the sale title row, with no groups after it.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                loadCompanies();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    private void loadCompanies() {
        homepageApi.getCruiseCompanies(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleCompanies((List<YoulunCompanyBean>) response);
            }

            // Splits the companies into pages of six, one list per page, all held in a single
            // company row. Thirteen companies, for example, give pages of 6, 6 and 1.
            public void handleCompanies(List<YoulunCompanyBean> companies) {
                YoulunCompanyData data = new YoulunCompanyData();
                data.item_type = HomeYoulunAdapter.ItemType.YOULUN_COMPANY.getId();
                data.refreshAd = true;
                List<List<YoulunCompanyBean>> cList = new ArrayList<>();
                for (int i = 0; i < companies.size(); i++) {
                    if (i % 6 == 0) {
                        cList.add(new ArrayList<YoulunCompanyBean>());
                    }
                    // Each company is added to the newest page, which the modulo check has just
                    // opened at every sixth index.
                    cList.get(cList.size() - 1).add(companies.get(i));
                }
                data.list = cList;
                items.add(data);

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // An empty date string makes the lines request cover the current month.
                loadLines(false, "");
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Loads the first page of five lines for one month and rebuilds the line rows while keeping
     * the line title and MORE rows. showLoading adds a dialog for month changes made after the
     * first load.
     */
    public void loadLines(final boolean showLoading, String yearAndDate) {
        if (showLoading) {
            showDialog();
        }
        // A label of the form year年month月 becomes year-month-, which splitMonthRange reads as
        // yyyy-MM.
        yearAndDate = yearAndDate.replace("年", "-");
        yearAndDate = yearAndDate.replace("月", "-");
        String[] dateRange = splitMonthRange(yearAndDate);
        // The query asks for page "1" with "5" results, between the month's first and last day.
        homepageApi.searchLines(TAG, "1", "5", dateRange[0], dateRange[1], new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleLines((List<LineBean>) response);
            }

            public void handleLines(List<LineBean> list) {
                //移除搜索结果
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE.getId() ||
                            items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE_DAREN.getId() ||
                            items.get(i).item_type == HomeYoulunAdapter.ItemType.DIVIDER.getId()) {
                        adapter.removeAt(i);
                        i--;
                    } else if (items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE_TITLE.getId()) {
                        ((YoulunLineTitleBean) items.get(i)).empty = false;
                        adapter.notifyItemChanged(i);
                    }
                }

                if (EmptyUtils.isNotEmpty(list)) {
                    for (LineBean line : list) {
                        // All rows in one response get the same type, chosen by the same
                        // permission check as the sale groups.
                        if (UserSession.INSTANCE.checkPermission()) {
                            line.item_type = HomeYoulunAdapter.ItemType.LINE_DAREN.getId();
                        } else {
                            line.item_type = HomeYoulunAdapter.ItemType.LINE.getId();
                        }
                    }
                }
                // On later loads the title and MORE rows already exist. Inserting at size minus
                // one puts each line and its divider just before MORE, so MORE stays last.
                if (hasLineTitle()) {
                    if (EmptyUtils.isNotEmpty(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            items.add(items.size() - 1, list.get(i));
                            items.add(items.size() - 1, new ItemData(HomeYoulunAdapter.ItemType.DIVIDER.getId()));
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // With no lines, only the title is marked empty and redrawn, so the page
                        // can show an empty state under it.
                        for (int i = 0; i < items.size(); i++) {
                            if (items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE_TITLE.getId()) {
                                ((YoulunLineTitleBean) items.get(i)).empty = true;
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                } else {
                    // The first load appends the title, any lines each followed by a divider, and
                    // then the MORE row, all after the company row.
                    YoulunLineTitleBean lineTitle = new YoulunLineTitleBean();
                    lineTitle.item_type = HomeYoulunAdapter.ItemType.LINE_TITLE.getId();
                    items.add(lineTitle);

                    if (EmptyUtils.isNotEmpty(list)) {
                        lineTitle.empty = false;
                        for (int i = 0; i < list.size(); i++) {
                            items.add(list.get(i));
                            items.add(new ItemData(HomeYoulunAdapter.ItemType.DIVIDER.getId()));
                        }
                    } else {
                        lineTitle.empty = true;
                    }
                    items.add(new ItemData(HomeYoulunAdapter.ItemType.MORE.getId()));
                    adapter.notifyDataSetChanged();
                }

                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                //移除搜索结果
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE.getId() ||
                            items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE_DAREN.getId() ||
                            items.get(i).item_type == HomeYoulunAdapter.ItemType.DIVIDER.getId()) {
                        adapter.removeAt(i);
                        i--;
                    }
                }

                if (showLoading) {
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog opened for showLoading. It is also called after the first
                // load, when no dialog was shown.
                dismissDialog();
            }
        });
    }

    /**
     * Returns the first and last day, as yyyy-MM-dd, of the month in yearMonth, read as yyyy-MM. The
     * parse stops after the month, so a trailing dash left by the mark replacement does not
     * matter. An empty string means the current month. If parsing fails, the input is returned
     * twice, unchanged.
     */
    private String[] splitMonthRange(String yearMonth) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            if (!TextUtils.isEmpty(yearMonth)) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
                Date date = sdf2.parse(yearMonth);
                c.setTime(date);
            }

            // Adding zero months leaves the date unchanged; setting day 1 then gives the first day
            // of the parsed or current month.
            c.add(Calendar.MONTH, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            String firstDayOfMonth = sdf.format(c.getTime());

            c = Calendar.getInstance();
            if (!TextUtils.isEmpty(yearMonth)) {
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");
                Date date = sdf2.parse(yearMonth);
                c.setTime(date);
            }
            // Going forward one month and setting day 0 rolls back to the last day of the original
            // month. For a month with 31 days, this gives day 31.
            c.add(Calendar.MONTH, 1);
            c.set(Calendar.DAY_OF_MONTH, 0);
            String lastDayOfMonth = sdf.format(c.getTime());
            return new String[]{firstDayOfMonth, lastDayOfMonth};
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a parse failure, both ends of the range are the raw input.
        return new String[]{yearMonth, yearMonth};
    }

    /**
     * Reports whether the line title row exists, which shows whether the lines section has been
     * built yet.
     */
    private boolean hasLineTitle() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE_TITLE.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_layout) {
            // isDoubleClick drops a second tap that comes too soon, so one tap does not open the
            // search or share screen twice.
            if (!CommonUtils.isDoubleClick()) {
                NativeRouter.open("native://tour/?act=search", getContext());
            }
        } else if (v.getId() == R.id.share_image || v.getId() == R.id.share_text) {
            if (!CommonUtils.isDoubleClick()) {
                share();
            }
        }
    }

    public void onClickBack(View view) {
        viewBack();
    }

    /**
     * The shared page URL carries the current user and store guids as query parameters. It is
     * passed, with a fixed title, to the share route as shareType 14.
     */
    private void share() {
        HashMap shareUrlParams = new HashMap();
        shareUrlParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        shareUrlParams.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        String url = AppConstants.shareBaseUrl + "Home/LinerHome.aspx?" + CommonUtils.buildQueryString(shareUrlParams);
        HashMap params = new HashMap();
        params.put("title", "丰富的邮轮线路，带你拥抱星辰大海！");
        params.put("url", url);
        NativeRouter.open("native://share/?act=share&shareType=14&" + CommonUtils.buildQueryString(params), getContext());
    }

    /**
     * Reads the month label from the line title row's item_name and turns it into a date range for
     * the full steamer search. If there is no title row, the label is empty and the current month
     * is used.
     */
    public void openSteamerSearch() {
        String month = "";
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).item_type == HomeYoulunAdapter.ItemType.LINE_TITLE.getId()) {
                month = items.get(i).item_name;
                break;
            }
        }
        month = month.replace("年", "-");
        month = month.replace("月", "-");
        String[] dateRange = splitMonthRange(month);
        NativeRouter.open("native://tour/?act=index" +
                "&lineType=" + DestinationType.STEAMER.value() +
                "&beginDate=" + dateRange[0] +
                "&endDate=" + dateRange[1], getContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities opened during sharing are forwarded to UMShareAPI, so the share
        // SDK can finish its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
