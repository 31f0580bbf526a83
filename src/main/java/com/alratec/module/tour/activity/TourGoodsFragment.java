/*
 * Shows a paged, pull-to-refresh list of tour lines for a set of filter values, and in parallel
 * loads the filter options: sort types, play ways, extra conditions and a destination list. Filter
 * values arrive through setters or restoreState, and every page request sends all of them to
 * TourApi.searchLines; results pass through pagingHelper into the adapter bound in initViews.
 * loadData, reloadPage, refreshAll and refreshList each start some mix of the same request
 * methods, all sharing requestTag, so refreshAll and refreshList can cancel pending ones first.
 * When hosted by TourGoodsActivity, sort types and play ways are pushed to that activity, and a
 * failed first page for product type "2" with tour type "1" asks it to select its second tab.
 */
package com.alratec.module.tour.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.DestinationTypeAdapter;
import com.alratec.module.tour.adapter.LineRouteAdapter;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.FullDestinationResult;
import com.alratec.module.tour.bean.MoreLineConditionBean;
import com.alratec.module.tour.bean.PlayWayData;
import com.alratec.module.tour.bean.PriceBean;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.alratec.module.ticket.bean.TypeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list of tour lines together with the filter data (types, play ways, conditions, destinations).
 */
public class TourGoodsFragment extends LazyFragment {

    /**
     * Holds the shown line items plus the next page number and a finished flag. The adapter is
     * built over its items list in initViews, so clearItems and addItems change what is drawn once
     * notifyDataSetChanged runs.
     */
    private PageInfo<ItemData> pagingHelper = new PageInfo<>();
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;

    /**
     * Destination list, separate from the shown lines: filled by requestDestinations or
     * requestFullDestinations and read through getItems. While it is non-empty, loadData,
     * reloadPage and refreshAll skip fetching destinations again.
     */
    private ArrayList<ItemData> items = new ArrayList<>();
    /**
     * Created in initViews as a LineRouteAdapter; null before that, which is why the detail-page
     * callback checks it.
     */
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;

    private String items_placeholder_unused;

    private EmptyView emptyView;

    /**
     * Read in requestFullDestinations for the group title texts; it is created in onCreate, so
     * that request must not run before onCreate.
     */
    private SPUtils prefs;

    /**
     * Read from the arguments set by newInstance. When false, onCreate shows the loading state at
     * once and reloadPage also reloads destinations.
     */
    private boolean showTab;


    /**
     * Returns the live list, not a copy, so changes made by a caller also change the emptiness
     * checks that decide whether destinations are fetched again.
     */
    public ArrayList<ItemData> getItems() {
        return items;
    }

    /**
     * Copies into the existing list instead of replacing it, so a list obtained earlier from
     * getItems sees the new contents; null or empty input just clears it.
     */
    public void setItems(ArrayList<ItemData> items) {
        this.items.clear();
        if (EmptyUtils.isNotEmpty(items)) {
            this.items.addAll(items);
        }
    }

    /**
     * Page size sent as a string to searchLines, chosen once in onCreate from the screen shape.
     */
    private String pageSize;

    /**
     * Created in the constructor, so it exists before any request method can run.
     */
    private TourApi repository;

    /**
     * Filter options exposed by getters. Each request replaces the contents in place on success
     * and leaves them as they were on failure.
     */
    private List<MoreLineConditionBean> lineConditions = new ArrayList<>();
    private List<TypeBean> typeList = new ArrayList<>();
    private List<TypeBean> playWayList = new ArrayList<>();
    /**
     * Filled from a comma-separated string by setSelectedSubs and sent to searchLines; for product
     * type "2" its first entry is the code returned by getSelectedTypeCode.
     */
    private List<String> selectedSubs = new ArrayList<>();

    public List<MoreLineConditionBean> getLineConditions() {
        return lineConditions;
    }

    public List<TypeBean> getTypeList() {
        return typeList;
    }

    public List<TypeBean> getPlayWayList() {
        return playWayList;
    }

    /**
     * Raw JSON kept next to its parsed form priceList; setPriceJson updates both, while
     * setPriceList changes only the list.
     */
    private String priceJson;

    private List<PriceBean> priceList;

    /**
     * Raw JSON kept next to stringList; setStringListJson updates both, setStringList only the
     * list.
     */
    private String stringListJson;

    private List<String> stringList;

    private String returnDate;
    private String travelDate;
    private String pickupCity;

    public String getTourType() {
        return tourType;
    }

    public String getSortField() {
        return sortField;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setTourType(String tourType) {
        this.tourType = tourType;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    /**
     * Sent to searchLines, getPlayWays and getMoreLineConditions. Value "2" also drops two
     * condition codes in requestConditions, and "1" together with product type "2" makes a failed
     * first page ask the activity for its second tab.
     */
    private String tourType;
    private String sortField;
    private String sortDirection;
    public String getPriceJson() {
        return priceJson;
    }

    /**
     * Parses the JSON into priceList. A parse error is printed and ignored, and a null or empty
     * result is swapped for an empty list, so after this call priceList is never null.
     */
    public void setPriceJson(String priceJson) {
        this.priceJson = priceJson;

        try {
            priceList = JsonUtils.fromJson(priceJson, new TypeToken<List<PriceBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (EmptyUtils.isEmpty(priceList)) {
            priceList = new ArrayList<>();
        }
    }

    public String getStringListJson() {
        return stringListJson;
    }

    /**
     * Same scheme as setPriceJson: "[\"a\",\"b\"]" gives [a, b], and a null or malformed string
     * ends in an empty list whether the parser returns null or throws.
     */
    public void setStringListJson(String stringsJson) {
        this.stringListJson = stringsJson;

        try {
            stringList = JsonUtils.fromJson(stringsJson, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (EmptyUtils.isEmpty(stringList)) {
            stringList = new ArrayList<>();
        }
    }

    public String getPickupCity() {
        return pickupCity;
    }

    public void setPickupCity(String pickupCity) {
        this.pickupCity = pickupCity;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public List<PriceBean> getPriceList() {
        return priceList;
    }

    public void setPriceList(List<PriceBean> priceList) {
        this.priceList = priceList;
    }

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }

    /**
     * Filter values; each one is passed unchanged to searchLines, and several also go to the type,
     * condition, play way and destination requests.
     */
    private String areaGuid;
    private String departureCity;
    private String keyword;
    private String productType;
    private String subType;
    private String defaultPlayWay;
    private String subPlayWay;
    private String productFilter;
    private String sortOrder;
    private String destCity;
    private String destinationType;
    private String routeFilter;
    private String siteGuid;
    private String subSiteGuid;
    private String priceRange;
    private String cityGuid;

    private String extraFilterA;
    private String extraFilterB;
    private String extraFilterC;

    /**
     * Sent to searchLines and handed to TourGoodsActivity.setPlayWayItems together with
     * playWayList.
     */
    private String selectedPlayWay;

    private String selectedDuration;

    public void setAreaGuid(String areaGuid) {
        this.areaGuid = areaGuid;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }


    public void setDestCity(String destCity) {
        this.destCity = destCity;
    }

    public String getDestCity() {
        return destCity;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setRouteFilter(String routeFilter) {
        this.routeFilter = routeFilter;
    }

    public String getRouteFilter() {
        return routeFilter;
    }

    public void setDefaultPlayWay(String defaultPlayWay) {
        this.defaultPlayWay = defaultPlayWay;
    }

    public void setSubPlayWay(String subPlayWay) {
        this.subPlayWay = subPlayWay;
    }

    public String getSubPlayWay() {
        return subPlayWay;
    }

    public void setCityGuid(String cityGuid) {
        this.cityGuid = cityGuid;
    }

    public void setSiteGuid(String siteGuid) {
        this.siteGuid = siteGuid;
    }

    public void setSubSiteGuid(String subSiteGuid) {
        this.subSiteGuid = subSiteGuid;
    }

    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSortOrder() {
        return sortOrder;
    }


    public String getAreaGuid() {
        return areaGuid;
    }

    public String getProductType() {
        return productType;
    }

    /** For product type "2" the first selected sub type, otherwise the default play way. */
    public String getSelectedTypeCode() {
        // With productType "2" and subs "7,9" this returns "7"; with no subs it returns an empty
        // string, not defaultPlayWay. Any other product type returns defaultPlayWay, which may be
        // null.
        if (TextUtils.equals(productType, "2")) {
            if (EmptyUtils.isNotEmpty(selectedSubs)) {
                return selectedSubs.get(0);
            }
            return "";
        }
        return defaultPlayWay;
    }

    public String getSubType() {
        return subType;
    }

    public String getCityGuid() {
        return cityGuid;
    }

    public String getSiteGuid() {
        return siteGuid;
    }

    public String getSubSiteGuid() {
        return subSiteGuid;
    }

    public void setSelectedSubs(String selectedSubsStr) {
        // Clears first so each call replaces the whole selection; null or empty input leaves it
        // empty.
        selectedSubs.clear();
        if (!TextUtils.isEmpty(selectedSubsStr)) {
            // String.split drops trailing empty pieces but keeps inner ones, so "a,b," gives [a,
            // b] and "a,,b" gives [a, "", b]. Arrays.asList is fixed-size, so its elements are
            // copied into selectedSubs, which stays modifiable.
            List<String> selectedSubsList = Arrays.asList(selectedSubsStr.split(","));
            selectedSubs.addAll(selectedSubsList);
        }
    }


    /**
     * Each fragment gets its own TourApi instance.
     */
    public TourGoodsFragment() {
        repository = new TourApi();
    }

    /**
     * Set true in the onFinish of requestFullDestinations; nothing here sets it back to false, so
     * it stays true through later refreshes.
     */
    public boolean loadFinished;

    /**
     * Passes showTab through the arguments bundle, which onCreate reads back with
     * getBooleanArgument.
     */
    public static TourGoodsFragment newInstance(boolean showTab) {

        Bundle args = new Bundle();

        args.putBoolean("showTab", showTab);

        TourGoodsFragment fragment = new TourGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets every filter field in one call without starting any request; the list changes only when
     * loadData, refreshAll or refreshList runs afterwards.
     */
    public void restoreState(String areaGuid, String departureCity, String subType, String destCity,
                             String keyword, String destinationType, String routeFilter, String stringListJson,
                             String defaultPlayWay, String subPlayWay, String productType, String cityGuid,
                             String subSiteGuid, String siteGuid, String priceRange, String sortOrder,
                             String priceJson, String productFilter, String extraFilterA, String extraFilterB,
                             String tourType, String sortField, String sortDirection, String selectedSubsStr,
                             String extraFilterC, String selectedPlayWay, String selectedDuration, String pickupCity) {
        this.areaGuid = areaGuid;
        this.departureCity = departureCity;
        this.subType = subType;
        this.destCity = destCity;
        this.keyword = keyword;
        this.destinationType = destinationType;
        this.routeFilter = routeFilter;
        this.defaultPlayWay = defaultPlayWay;
        this.subPlayWay = subPlayWay;
        this.productType = productType;
        this.cityGuid = cityGuid;
        this.subSiteGuid = subSiteGuid;
        this.siteGuid = siteGuid;
        this.priceRange = priceRange;
        this.sortOrder = sortOrder;
        this.productFilter = productFilter;
        this.extraFilterA = extraFilterA;
        this.extraFilterB = extraFilterB;
        this.tourType = tourType;
        this.sortField = sortField;
        this.sortDirection = sortDirection;
        this.extraFilterC = extraFilterC;
        this.selectedPlayWay = selectedPlayWay;
        this.selectedDuration = selectedDuration;
        this.pickupCity = pickupCity;

        // Goes through the setters rather than plain assignment so the raw JSON and the parsed
        // lists are set together, with null or bad JSON becoming an empty list.
        setPriceJson(priceJson);
        setStringListJson(stringListJson);

        setSelectedSubs(selectedSubsStr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initViews, which looks up the pull-to-refresh view in this layout.
        setContentView(R.layout.tour_goods_fragment);

        prefs = new SPUtils(getContext());

        showTab = getBooleanArgument("showTab");

        // Taller screens fit more rows: tablets get 12, phones whose height-to-width ratio is
        // above 16:9 (about 1.78) get 8, others 6. For 1080x2340 the ratio is 2.17, so 8; for
        // 768x1024 it is 1.33, so 6.
        if (ScreenUtils.isPad(getContext())) {
            pageSize = "12";
        } else {
            // The 1.0f factor makes the division floating point; with int sizes, 2340 / 1080 would
            // give 2 and 1920 / 1080 would give 1, losing the fraction the comparison needs.
            if (1.0f * ScreenUtils.getScreenHeight(getContext()) / ScreenUtils.getScreenWidth(getContext()) > 16f / 9) {
                pageSize = "8";
            } else {
                pageSize = "6";
            }
        }

        initViews();

        // Without tabs the loading state appears right away, before loadData runs.
        if (!showTab) {
            showLoading();
        }
    }

    @Override
    public void loadData() {
        // Starts the first page and all three option requests together; their replies may arrive
        // in any order, and each writes only its own list.
        showLoading();

        requestLines(1);
        requestTypes();
        requestPlayWays();
        requestConditions();

        // Destinations are fetched only while items is empty: the DEST type uses the flat request,
        // every other type the grouped one without a loading dialog.
        if (EmptyUtils.isEmpty(items)) {
            if (TextUtils.equals(destinationType, DestinationType.DEST.value())) {
                requestDestinations();
            } else {
                requestFullDestinations(false);
            }
        }

    }

    /**
     * Wires the pull-to-refresh view: the empty view's retry button and pull-down both reset
     * paging and go through reloadPage(1), while scrolling to the end asks for pagingHelper.page.
     * Runs once from onCreate after the layout is set.
     */
    private void initViews() {

        refreshView = (PullToRefreshRecyclerView) findView(R.id.pulltorefreshview);
        recyclerView = (RecyclerView) refreshView.getRefreshableView();

        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoading();
                // pagingHelper is reset before page 1 is requested, the same order used by
                // pull-to-refresh, refreshAll and refreshList.
                pagingHelper.reset();
                reloadPage(1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        refreshView.setEmptyView(emptyView);

        setupRecyclerView(recyclerView);
        // Bound to pagingHelper.items, so that list object must stay the same for the fragment's
        // life.
        adapter = new LineRouteAdapter(pagingHelper.items);
        recyclerView.setAdapter(adapter);

        refreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onLoadMore(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                // After a response reported haveMore false, markFinished makes this check refuse
                // further load-more; otherwise the page number stored after the last success is
                // requested.
                if (!pagingHelper.isFinished()) {
                    // Puts the footer in its loading state; requestLines's onFinish ends it.
                    TourGoodsFragment.this.refreshView.startLoadMore();
                    requestLines(pagingHelper.page);
                }
            }
        });

        refreshView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                // Pull-down goes through the same reset and reloadPage(1) as the empty-view retry.
                pagingHelper.reset();
                reloadPage(1);
            }
        });


        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View view, Object o, int pos) {
                handleItemClick(holder, view, (ItemData) o, pos);
            }

            public void handleItemClick(final com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> holder, View view, ItemData o, final int pos) {

                // Only LineBean rows open a detail page; any other item type is ignored.
                if (o instanceof LineBean) {
                    final LineBean line = (LineBean) o;

                    // The detail route carries visitType "4", the line's id and product type, and
                    // this fragment's site values, joined by CommonUtils.buildQueryString after
                    // the fixed act=detail part.
                    HashMap<String, String> hmap = new HashMap<>();
                    hmap.put("visitType", "4");
                    hmap.put("id", line.getLineGuid());
                    hmap.put("productType", line.productType);
                    hmap.put("siteGuid", siteGuid);
                    hmap.put("subSiteGuid", subSiteGuid);
                    String url = "native://tour/?act=detail&" + CommonUtils.buildQueryString(hmap);
                    NativeRouter.open(url, getContext(), new NativeRouter.RouteCallback() {

                        @Override
                        public void onBack(HashMap<String, Object> data, Context context) {
                            // When the detail page returns data, the favourite state is written
                            // back into the tapped LineBean and the whole list redrawn. String
                            // concatenation turns a missing "isCollected" value into the text
                            // "null".
                            if (data != null && adapter != null && line != null) {
                                line.isFavorite = data.get("isCollected") + "";
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Used by pull-to-refresh and the empty-view retry: reloads the given page and all option
     * lists, and destinations only when there are no tabs and none are loaded yet. Unlike
     * refreshAll it neither cancels pending requests nor scrolls.
     */
    private void reloadPage(int page) {
        requestLines(page);

        requestTypes();
        requestPlayWays();
        requestConditions();

        if (!showTab && EmptyUtils.isEmpty(items)) {
            if (TextUtils.equals(destinationType, DestinationType.DEST.value())) {
                requestDestinations();
            } else {
                requestFullDestinations(false);
            }
        }

    }


    /** ==========================  Api  ========================== */

    public void requestPlayWays() {
        // Play ways are loaded only for product type "2"; for any other type nothing is sent and
        // the activity is not told. When both destCity and subPlayWay are set, the request is
        // narrowed to that one sub play way.
        final List<String> subPlayWayList = new ArrayList<>();
        if (TextUtils.equals(productType, "2")) {
            if (EmptyUtils.isNotEmpty(destCity) && EmptyUtils.isNotEmpty(subPlayWay)) {
                subPlayWayList.add(subPlayWay);
            }
            repository.getPlayWays(requestTag, destCity, subPlayWayList, tourType, new RequestCallback<List<PlayWayData>>() {
                @Override
                public void onSuccess(List<PlayWayData> rlist) {

                    handlePlayWays(rlist);
                }

                public void handlePlayWays(List<PlayWayData> data) {
                    playWayList.clear();
                    // Without a narrowed request, play ways from every returned group are merged.
                    // The LinkedHashMap keeps one entry per code in first-seen order, a later
                    // duplicate replacing the bean but not its position: groups A{x,y} and B{y,z}
                    // give [catch-all, x, y from B, z].
                    if (EmptyUtils.isEmpty(subPlayWayList)) {
                        Map<String, TypeBean> playWayMap = new LinkedHashMap<>();
                        for (int i = 0; i < data.size(); i++) {
                            PlayWayData playWaysInfo = data.get(i);

                            if (playWaysInfo != null && EmptyUtils.isNotEmpty(playWaysInfo.palyWays)) {
                                // The catch-all entry with an empty code is added once, before any
                                // real entry, and only if some group has play ways, so an
                                // all-empty response leaves the list empty.
                                if (EmptyUtils.isEmpty(playWayList)) {
                                    playWayList.add(new TypeBean("不限", ""));
                                }
                                for (int j = 0; j < data.get(i).palyWays.size(); j++) {
                                    TypeBean typeBean = new TypeBean(playWaysInfo.palyWays.get(j).playWay, playWaysInfo.palyWays.get(j).playWayConfigGuid);
                                    playWayMap.put(typeBean.code, typeBean);
                                }
                            }
                        }
                        for (Map.Entry<String, TypeBean> playWayEntry : playWayMap.entrySet()) {
                            playWayList.add(playWayEntry.getValue());
                        }
                    } else {
                        // With a narrowed request only the first group is used, with no merging or
                        // de-duplication.
                        if (data.size() > 0) {
                            PlayWayData playWaysInfo = data.get(0);
                            if (playWaysInfo != null && EmptyUtils.isNotEmpty(playWaysInfo.palyWays)) {
                                playWayList.add(new TypeBean("不限", ""));
                                for (int i = 0; i < data.get(0).palyWays.size(); i++) {
                                    TypeBean typeBean = new TypeBean(playWaysInfo.palyWays.get(i).playWay, playWaysInfo.palyWays.get(i).playWayConfigGuid);
                                    playWayList.add(typeBean);
                                }

                            }
                        }
                    }
                    // The activity gets the list and the stored selection, then updates
                    // visibility; on failure only the visibility update runs, against the
                    // unchanged old list.
                    if (getActivity() instanceof TourGoodsActivity) {
                        ((TourGoodsActivity) getActivity()).setPlayWayItems(playWayList, selectedPlayWay);
                        ((TourGoodsActivity) getActivity()).updatePlayWayVisibility();
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    if (getActivity() instanceof TourGoodsActivity) {
                        ((TourGoodsActivity) getActivity()).updatePlayWayVisibility();
                    }
                }


            });
        }
    }


    /**
     * Loads sort types for the product type into typeList and hands them with defaultPlayWay to
     * TourGoodsActivity. On failure the activity still gets setSortItems with the previous
     * contents, but refreshSortTab runs only on success; onFinish closes any loading dialog.
     */
    private void requestTypes() {
        repository.getLineOrRouteSorts(requestTag, productType, new RequestCallback<RecordsData<TypeBean>>() {
            @Override
            public void onSuccess(RecordsData<TypeBean> rlist) {
                handleRecords(rlist);

            }

            public void handleRecords(RecordsData<TypeBean> data) {

                typeList.clear();
                // A null or empty record list leaves typeList empty after the clear.
                if (EmptyUtils.isNotEmpty(data.getRecords())) {
                    typeList.addAll(data.getRecords());
                }
                if (getActivity() instanceof TourGoodsActivity) {
                    ((TourGoodsActivity) getActivity()).setSortItems(typeList, defaultPlayWay);
                    ((TourGoodsActivity) getActivity()).refreshSortTab();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                if (getActivity() instanceof TourGoodsActivity) {
                    ((TourGoodsActivity) getActivity()).setSortItems(typeList, defaultPlayWay);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Builds lineConditions from the server list by dropping codes according to tour type,
     * destination type and account type. Nothing is sent to the activity, so the result is
     * reachable only through getLineConditions; a failure keeps the previous list.
     */
    private void requestConditions() {
        repository.getMoreLineConditions(requestTag, productType, destinationType, productFilter, siteGuid, subSiteGuid, cityGuid, tourType, new RequestCallback<List<MoreLineConditionBean>>() {
            @Override
            public void onSuccess(List<MoreLineConditionBean> data) {


                lineConditions.clear();

                for (int i = 0; i < data.size(); i++) {
                    MoreLineConditionBean line = data.get(i);

                    // Each sub condition records its parent's code; this runs before the filters
                    // below, so children of conditions that are then skipped are tagged as well.
                    if (EmptyUtils.isNotEmpty(line.subConditions)) {
                        for (int j = 0; j < line.subConditions.size(); j++) {
                            TypeBean subEntity = line.subConditions.get(j);
                            if (subEntity != null) {
                                subEntity.parent_code = line.code;
                            }
                        }
                    }

                    // Tour type "2" drops PreferentialLineType and IsValuationTraffic before any
                    // other rule is checked.
                    if (TextUtils.equals(tourType, "2") && (TextUtils.equals(line.code, "PreferentialLineType") || TextUtils.equals(line.code, "IsValuationTraffic"))) {
                        continue;
                    }

                    // For ALL or SHORT_LINE destinations DeparturePort is dropped for every
                    // account, and distributor accounts also lose PreferentialLineType; for other
                    // destination types only distributors lose PreferentialLineType. A
                    // non-distributor with a LONG_LINE type keeps every code the tour type rule
                    // left.
                    if (TextUtils.equals(destinationType, DestinationType.ALL.value()) || TextUtils.equals(destinationType, DestinationType.SHORT_LINE.value())) {
                        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                            if (!TextUtils.equals(line.code, "PreferentialLineType") && !TextUtils.equals(line.code, "DeparturePort")) {
                                lineConditions.add(line);
                            }
                        } else {
                            if (!TextUtils.equals(line.code, "DeparturePort")) {
                                lineConditions.add(line);
                            }
                        }
                    } else {
                        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                            if (!TextUtils.equals(line.code, "PreferentialLineType")) {
                                lineConditions.add(line);
                            }
                        } else {
                            lineConditions.add(line);
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Sends every filter value plus the page number and pageSize; page 1 replaces the shown list
     * and later pages append. After a successful page n, pagingHelper.page becomes n + 1, so a
     * reply to page 1 makes the next load-more ask for 2.
     */
    private void requestLines(final int page) {
        repository.searchLines(requestTag, page + "", pageSize, departureCity,
                keyword, subType, priceList, stringList, defaultPlayWay, productType, areaGuid, destCity, destinationType,
                routeFilter, subPlayWay, cityGuid, siteGuid, subSiteGuid, priceRange, sortOrder, productFilter,
                extraFilterA, extraFilterB, sortField, tourType, sortDirection, selectedSubs, extraFilterC,
                selectedPlayWay, selectedDuration, pickupCity, new RequestCallback<RecordsData<LineBean>>() {
                    @Override
                    public void onSuccess(RecordsData<LineBean> rlist) {

                        handleLines(rlist);
                    }

                    public void handleLines(RecordsData<LineBean> data) {
                        final Activity activity = getActivity();
                        // All handling is skipped when getActivity returns null.
                        if (activity != null) {
                            try {
                                // A last page is marked before its items are added, so the footer
                                // shows no-more and later load-more calls are refused by the
                                // isFinished check.
                                if (!data.haveMore) {
                                    refreshView.onLoadNoMore();
                                    pagingHelper.markFinished();
                                }
                                // Clearing only on the first page is what makes a refresh replace
                                // the list instead of appending to it.
                                if (pagingHelper.isFirstPage(page)) {
                                    pagingHelper.clearItems();
                                }
                                for (int i = 0; i < data.getRecords().size(); i++) {
                                    final LineBean lineBean = data.getRecords().get(i);
                                    // Each line gets the current product type, later sent as a
                                    // detail route parameter, and a row kind: DESTINATION_ROUTE
                                    // for product type "2", otherwise DAREN when the session has
                                    // permission and ROUTE if not.
                                    lineBean.productType = productType;
                                    if (TextUtils.equals("2", getProductType())) {
                                        lineBean.item_type = LineRouteAdapter.RouteItemType.DESTINATION_ROUTE.getValue();
                                    } else {
                                        if (UserSession.INSTANCE.checkPermission()) {
                                            lineBean.item_type = LineRouteAdapter.RouteItemType.DAREN.getValue();
                                        } else {
                                            lineBean.item_type = LineRouteAdapter.RouteItemType.ROUTE.getValue();
                                        }
                                    }
                                }

                                // Items are added only after every record has its row kind, then
                                // the whole list is redrawn.
                                pagingHelper.addItems(data.getRecords());
                                adapter.notifyDataSetChanged();
                                pagingHelper.page = page + 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            // A failed first page clears the list and shows the error text in the
                            // empty view; a failed later page keeps what is shown and reports the
                            // error in the load-more footer.
                            if (pagingHelper.isFirstPage(page)) { //first page
                                pagingHelper.clearItems();
                                adapter.notifyDataSetChanged();
                                emptyView.setPrompt(error.getMessage());

                                // For product type "2" with tour type "1", a failed first page
                                // also asks TourGoodsActivity to select its second tab.
                                if (TextUtils.equals("2", productType)) {
                                    if (TextUtils.equals("1", tourType)) {
                                        if (getActivity() instanceof TourGoodsActivity) {
                                            ((TourGoodsActivity) getActivity()).selectSecondTab();
                                        }
                                    }
                                }

                            } else {
                                refreshView.onLoadMoreError(error.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Clears every loading indicator this fragment may have shown, whichever
                        // one started the request: the dialog, the page loading state, the
                        // pull-down spinner and the load-more footer.
                        final Activity activity = getActivity();
                        if (activity != null) {
                            dismissLoadingDialog();
                            hideLoading();
                            refreshView.onRefreshComplete();
                            refreshView.onLoadMoreComplete();
                        }
                    }

                });
    }

    /**
     * Fills items with a flat destination list for the current area, city and site. Null entries
     * are skipped, and a failure leaves items as it was, since clearing happens only on success.
     */
    private void requestDestinations() {
        repository.getFullRouteDestinations(requestTag, areaGuid, cityGuid, siteGuid, subSiteGuid, new RequestCallback<List<DestinationBean>>() {
            @Override
            public void onSuccess(List<DestinationBean> rlist) {
                handleDestinations(rlist);
            }

            public void handleDestinations(List<DestinationBean> data) {
                items.clear();

                if (EmptyUtils.isNotEmpty(data)) {
                    for (DestinationBean entity : data) {
                        if (entity != null) {
                            if (!TextUtils.isEmpty(entity.desName)) {
                                // CRLF pairs are removed from parent and child names; a lone line
                                // feed or carriage return is kept.
                                entity.desName = entity.desName.replace("\r\n", "");
                            }
                            if (EmptyUtils.isNotEmpty(entity.subDestinations)) {
                                for (SubDestinationBean subEntity : entity.subDestinations) {
                                    if (!TextUtils.isEmpty(subEntity.subDesName)) {
                                        subEntity.subDesName = subEntity.subDesName.replace("\r\n", "");
                                    }
                                    // Each sub destination gets its parent's guid, its parent's
                                    // name after that name was cleaned, and the fragment's current
                                    // destinationType as line type.
                                    subEntity.desGuid = entity.desGuid;
                                    subEntity.parentDesName = entity.desName;
                                    subEntity.lineType = destinationType;
                                }
                            }
                            // Top-level entries are marked DESTINATION; sub destinations are not
                            // added to items themselves, only kept on their parent.
                            entity.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            items.add(entity);
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Builds a grouped list in items: for each non-empty group of short, long, outbound and cruise
     * destinations, a title row followed by its destinations, in that fixed order. Every call in
     * this class passes needLoading false, so no dialog is shown.
     */
    private void requestFullDestinations(final boolean needLoading) {
        if (needLoading) {
            showLoadingDialog();
        }
        repository.getFullDestinations(requestTag, cityGuid, siteGuid, subSiteGuid, areaGuid, destinationType, productFilter, productType, new RequestCallback<FullDestinationResult>() {
            @Override
            public void onSuccess(FullDestinationResult data) {
                handleFullDestinations(data);
            }

            public void handleFullDestinations(FullDestinationResult data) {

                // Cleared at the start of a successful reply so the four groups rebuild the list
                // from scratch; a failure leaves the old entries.
                items.clear();

                if (EmptyUtils.isNotEmpty(data.shortDestinations)) {
                    // Each title row reads its own preferences key, and an empty stored value
                    // falls back to the fixed default text.
                    String shortTips = prefs.getString("tour_type_duan");
                    items.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE.getValue(), TextUtils.isEmpty(shortTips) ? "国内短线" : shortTips));
                    for (DestinationBean entity : data.shortDestinations) {
                        if (entity != null) {
                            if (!TextUtils.isEmpty(entity.desName)) {
                                entity.desName = entity.desName.replace("\r\n", "");
                            }
                            if (EmptyUtils.isNotEmpty(entity.subDestinations)) {
                                for (SubDestinationBean subEntity : entity.subDestinations) {
                                    if (!TextUtils.isEmpty(subEntity.subDesName)) {
                                        subEntity.subDesName = subEntity.subDesName.replace("\r\n", "");
                                    }
                                    subEntity.desGuid = entity.desGuid;
                                    subEntity.parentDesName = entity.desName;
                                    // Sub destinations are tagged with their group's line type,
                                    // SHORT_LINE here, rather than with the fragment's
                                    // destinationType as in requestDestinations.
                                    subEntity.lineType = DestinationType.SHORT_LINE.value();
                                }
                            }
                            entity.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            items.add(entity);
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(data.longDestinations)) {
                    // Same steps as the short group, with its own preferences key, default title
                    // and the LONG_LINE line type.
                    String longTips = prefs.getString("tour_type_chang");
                    items.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE.getValue(), TextUtils.isEmpty(longTips) ? "国内长线" : longTips));
                    for (DestinationBean entity : data.longDestinations) {
                        if (entity != null) {
                            if (!TextUtils.isEmpty(entity.desName)) {
                                entity.desName = entity.desName.replace("\r\n", "");
                            }
                            if (EmptyUtils.isNotEmpty(entity.subDestinations)) {
                                for (SubDestinationBean subEntity : entity.subDestinations) {
                                    if (!TextUtils.isEmpty(subEntity.subDesName)) {
                                        subEntity.subDesName = subEntity.subDesName.replace("\r\n", "");
                                    }
                                    subEntity.desGuid = entity.desGuid;
                                    subEntity.parentDesName = entity.desName;
                                    subEntity.lineType = DestinationType.LONG_LINE.value();
                                }
                            }
                            entity.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            items.add(entity);
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(data.outBoundDestinations)) {
                    // Same steps again for outbound destinations, tagged ABROAD.
                    String outTips = prefs.getString("tour_type_chu");
                    items.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE.getValue(), TextUtils.isEmpty(outTips) ? "出境旅游" : outTips));
                    for (DestinationBean entity : data.outBoundDestinations) {
                        if (entity != null) {
                            if (!TextUtils.isEmpty(entity.desName)) {
                                entity.desName = entity.desName.replace("\r\n", "");
                            }
                            if (EmptyUtils.isNotEmpty(entity.subDestinations)) {
                                for (SubDestinationBean subEntity : entity.subDestinations) {
                                    if (!TextUtils.isEmpty(subEntity.subDesName)) {
                                        subEntity.subDesName = subEntity.subDesName.replace("\r\n", "");
                                    }
                                    subEntity.desGuid = entity.desGuid;
                                    subEntity.parentDesName = entity.desName;
                                    subEntity.lineType = DestinationType.ABROAD.value();
                                }
                            }
                            entity.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            items.add(entity);
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(data.cruiseDestinations)) {

                    // Same steps again for cruise destinations, tagged STEAMER.
                    String loopTips = prefs.getString("tour_type_youlun");
                    items.add(new ItemData(DestinationTypeAdapter.DestinationTypeKind.TITLE.getValue(), TextUtils.isEmpty(loopTips) ? "游轮" : loopTips));
                    for (DestinationBean entity : data.cruiseDestinations) {
                        if (entity != null) {
                            if (!TextUtils.isEmpty(entity.desName)) {
                                entity.desName = entity.desName.replace("\r\n", "");
                            }
                            if (EmptyUtils.isNotEmpty(entity.subDestinations)) {
                                for (SubDestinationBean subEntity : entity.subDestinations) {
                                    if (!TextUtils.isEmpty(subEntity.subDesName)) {
                                        subEntity.subDesName = subEntity.subDesName.replace("\r\n", "");
                                    }
                                    subEntity.desGuid = entity.desGuid;
                                    subEntity.parentDesName = entity.desName;
                                    subEntity.lineType = DestinationType.STEAMER.value();
                                }
                            }
                            entity.item_type = DestinationTypeAdapter.DestinationTypeKind.DESTINATION.getValue();
                            items.add(entity);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // Marks that the grouped destination request has completed; no other request sets
                // this flag.
                loadFinished = true;
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Reloads lines and all option lists after filters change. Pending requests sharing requestTag
     * are cancelled first so replies for the old filters are dropped, then paging is reset and the
     * list scrolled to the top; destinations reload only for the DEST type and only while items is
     * empty.
     */
    public void refreshAll() {
        // Before initViews has run, the call does nothing and no refresh is stored for later.
        if (refreshView != null) { //has been initialized
            com.lzy.okgo.OkGo.getInstance().cancelTag((Object) requestTag);

            showLoading();
            pagingHelper.reset();
            recyclerView.smoothScrollToPosition(0);

            requestLines(1);
            requestTypes();
            requestPlayWays();
            requestConditions();
            if (TextUtils.equals(destinationType, DestinationType.DEST.value())) {
                if (EmptyUtils.isEmpty(items)) {
                    requestDestinations();
                }
            }
        }
    }

    /**
     * Like refreshAll but reloads only the line list; option lists and destinations stay as they
     * are.
     */
    public void refreshList() {
        if (refreshView != null) { //has been initialized
            com.lzy.okgo.OkGo.getInstance().cancelTag((Object) requestTag);

            showLoading();
            pagingHelper.reset();
            recyclerView.smoothScrollToPosition(0);

            requestLines(1);
        }
    }

    public String getSelectedPlayWay() {
        return selectedPlayWay;
    }

    /**
     * Only stores the value; it takes effect at the next lines or play way request.
     */
    public void setSelectedPlayWay(String selectedPlayWay) {
        this.selectedPlayWay = selectedPlayWay;
    }

    public void setSelectedDuration(String selectedDuration) {
        this.selectedDuration = selectedDuration;
    }

    public String getSelectedDuration() {
        return selectedDuration;
    }


}
