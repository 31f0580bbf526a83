/*
 * Shows a destination home screen as one vertical list. The list is filled by chained requests: an
 * ad header, a popular-destinations floor, a theme floor, a category and tag floor, and then pages
 * of tour lines for the selected tag. loadData seeds the header item and starts the ad and popular
 * requests. The popular callback starts the themes request, whose callback starts the categories
 * request. That request selects the first category and tag and asks for the first page of lines.
 * pagedLines.items, the list handed to the adapter's constructor, holds every item in display
 * order, and two scroll listeners pin the floor's tabs under the title and fade the title bar from
 * transparent to white.
 */
package com.alratec.module.homepage.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.homepage.ColorUtils;
import com.lzy.okgo.OkGo;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.DestinationAdapter;
import com.alratec.module.homepage.bean.DestinationAdBean;
import com.alratec.module.homepage.bean.DestinationCateBean;
import com.alratec.module.homepage.bean.DestinationHeaderData;
import com.alratec.module.homepage.bean.DestinationHomeFloorData;
import com.alratec.module.homepage.bean.DestinationThemeBean;
import com.alratec.module.homepage.bean.DestinationThemeData;
import com.alratec.module.homepage.bean.PopularDestinationsData;
import com.alratec.module.line.bean.LineBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes its view, dialog and loading helpers (findViewByIdEfficient, showLoadingView, showDialog,
 * dismissLoadingAndEmptyView) from BaseActivity, and handles taps on the search and share views in
 * onClick.
 */
@NBSInstrumented
public class DestinationHomeActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit traceUnit;
    private RecyclerView recyclerView;
    private PullToRefreshRecyclerView pullRefreshView;
    private DestinationHomeFloorData floorData;
    /**
     * Adapter index of the category floor item, read as the item count just before the floor is
     * appended. It stays 0 until categories load, and the sticky-tab logic treats 0 as "no floor
     * yet".
     */
    private int floorPosition;
    /**
     * Paging state plus the item list given to the adapter, holding header, floors, lines and
     * dividers in display order.
     */
    private PageInfo<ItemData> pagedLines = new PageInfo<>();
    private HomepageApi dataHelper = new HomepageApi();
    private DestinationAdapter adapter;
    /**
     * Last first-visible adapter position, refreshed on every scroll and compared with
     * floorPosition.
     */
    private int firstVisiblePosition = 0;
    private RelativeLayout tabLayout;
    /**
     * Set by the first successful popular response, and later responses are dropped while it is
     * non-null. The retry button clears it so a reload can add the popular floor again.
     */
    private PopularDestinationsData popularData;
    /**
     * Item 0 of the list after loadData, which is why loadAds rebinds position 0.
     */
    private DestinationHeaderData headerData;
    private boolean pendingScrollToTop;
    private EmptyView promptView;
    /**
     * Page size sent as a string with each lines request, chosen once in initViews from the screen
     * shape.
     */
    private String pageSize;
    private int statusBarHeight;
    private Handler handler = new Handler();
    /**
     * Tag guid whose lines are listed; load-more asks for the next page of this guid.
     */
    private String selectedTagGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.home_destination_activity);
        // initViews must run before loadData, because loadData uses promptView and the adapter,
        // which are created there.
        initViews();
        // The loading layout is dismissed later by dismissLoadingAndEmptyView in the categories
        // and lines callbacks.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        loadData();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void setStatusBar() {
        // Lets content draw under the status bar. setupTitleBar then pads the title by the
        // status-bar height on Lollipop and later.
        setTranslucentForView();
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        // Tablets take 12 lines per page. A 2340x1080 phone has a ratio of about 2.17, above the
        // 16:9 constant, so it takes 8. A 1280x800 screen at 1.6 takes 6.
        if (ScreenUtils.isPad(getContext())) {
            pageSize = "12";
        } else {
            if (ScreenUtils.getScreenHeight(getContext()) * 1.0f / ScreenUtils.getScreenWidth(getContext()) > 1.7777778f) {
                pageSize = "8";
            } else {
                pageSize = "6";
            }
        }

        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                // Clearing popularData lets the reloaded popular response be added as a new floor
                // instead of being ignored by its null check.
                popularData = null;
                loadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final RelativeLayout titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        final RelativeLayout searchLayout = (RelativeLayout) findViewByIdEfficient(R.id.search_layout);
        searchLayout.setOnClickListener(this);
        tabLayout = (RelativeLayout) findViewByIdEfficient(R.id.tab_rlayout);
        pullRefreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.pulltorefreshview);
        // Pull-to-refresh is disabled; only the load-more footer is used.
        pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullRefreshView.setLoadingMoreEnabled(true);
        pullRefreshView.setOnLoadMoreListener(new PullToRefreshRecyclerView.OnLoadMoreListener<LoadMoreRecyclerView>() {
            @Override
            public void onLoadMore(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                // Once a response reports no more data, markFinished stops further requests here.
                // The page asked for is the one requestLines stored after its last success.
                if (!pagedLines.isFinished()) {
                    pullRefreshView.startLoadMore();
                    ((DestinationHomeActivity) getContext()).requestLines(false, false, selectedTagGuid, pagedLines.page);
                }
            }
        });
        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(null);
        final LinearLayoutManager layoutManager = initVerticalRecycleView(recyclerView, false);
        // The adapter is constructed with pagedLines.items. Later code indexes that list by
        // position while adding and removing through the adapter.
        adapter = new DestinationAdapter(pagedLines.items);
        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> adapter, View view, ItemData data, int position) {
                // Only line items react to taps, opening the tour detail route with the line's
                // guid; headers, floors and dividers ignore them.
                if (data instanceof LineBean) {
                    NativeRouter.open("native://tour/?act=detail&visitType=" + 4 + "&id=" + ((LineBean) data).getLineGuid() + "&productType=" + 2, getContext());
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Pin threshold: the title height, plus the status-bar height on Lollipop and later, where
        // the title is padded down by that amount.
        final int maxTranslucentTop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                getResources().getDimensionPixelSize(R.dimen.titleview_height) + BarUtils.getStatusBarHeight(getContext()) :
                getResources().getDimensionPixelSize(R.dimen.titleview_height);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (firstVisiblePosition != layoutManager.findFirstVisibleItemPosition()) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                }
                // Pinning is considered only once a floor exists and the first visible item is at
                // most one position before it.
                if (floorPosition != 0 && firstVisiblePosition >= floorPosition - 1) {
                    if (firstVisiblePosition >= floorPosition - 1) {
                        ViewGroup view = (ViewGroup) layoutManager.findViewByPosition(floorPosition);
                        if (view != null) {
                            LinearLayout floorLayout = (LinearLayout) view.findViewById(R.id.floor_layout);
                            // When the floor row reaches the bottom of the title, its floor_layout
                            // is moved out of the row into tabLayout. This happens only while
                            // tabLayout is empty, so it runs once and leaves the row as an empty
                            // ViewGroup.
                            if (view.getTop() <= maxTranslucentTop) {
                                if (floorLayout != null && tabLayout.getChildCount() == 0) {
                                    view.removeView(floorLayout);
                                    tabLayout.addView(floorLayout);
                                }
                                tabLayout.setVisibility(View.VISIBLE);
                            } else {
                                // When the row moves back below the title, the tabs go back into
                                // it only if the row is empty, as it is after the move above; then
                                // the pinned bar is hidden.
                                if (tabLayout != null && tabLayout.getChildCount() > 0) {
                                    if (view != null && view.getChildCount() == 0) {
                                        View child = tabLayout.getChildAt(0);
                                        tabLayout.removeAllViews();
                                        view.removeAllViews();
                                        view.addView(child);
                                    }
                                }
                                tabLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // The floor row is not laid out, which here means it has scrolled off
                            // above, so the pinned tabs stay visible.
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tabLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Above the floor, or before any floor exists, the same move-back runs. This
                    // way a fast scroll up past the floor still returns the tabs to their row.
                    if (tabLayout != null && tabLayout.getChildCount() > 0) {
                        ViewGroup view = (ViewGroup) layoutManager.findViewByPosition(floorPosition);
                        if (view != null && view.getChildCount() == 0) {
                            View child = tabLayout.getChildAt(0);
                            tabLayout.removeAllViews();
                            view.removeAllViews();
                            view.addView(child);
                        }
                    }
                    tabLayout.setVisibility(View.GONE);
                }
            }
        });

        setupTitleBar(titleLayout, searchLayout);
    }

    /**
     * Pads the title below the status bar and installs a listener that fades the title bar with
     * how far the first list item has scrolled.
     */
    private void setupTitleBar(final RelativeLayout titleLayout, final RelativeLayout searchLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = BarUtils.getStatusBarHeight(getContext());
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }
        // Fade distance. Unlike the pin threshold, it adds the status-bar height on every API
        // level; for example, a 144 px title and a 72 px status bar give 216.
        final int maxTranslucentTop = getResources().getDimensionPixelOffset(R.dimen.titleview_height) + BarUtils.getStatusBarHeight(getContext());
        final RecyclerScrollListener scrollListener = new RecyclerScrollListener();
        final TextView searchText = (TextView) findViewByIdEfficient(R.id.search_text);
        final Drawable searchIconWhite = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_search_white);
        final Drawable searchIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_search);
        searchIconWhite.setBounds(0, 0, searchIconWhite.getIntrinsicWidth(), searchIconWhite.getIntrinsicHeight());
        searchIcon.setBounds(0, 0, searchIconWhite.getIntrinsicWidth(), searchIconWhite.getIntrinsicHeight());
        scrollListener.setOnFirstItemDistanceListener(new RecyclerScrollListener.OnFirstItemDistanceListener() {
            @Override
            public void onFirstItemDistance(int dataIndex, int dataTop, int canScrollHeight) {
                // Skips updates once the activity is finishing or the list view is gone.
                if (pullRefreshView != null && getActivity() != null && !getActivity().isFinishing()) {
                    if (dataIndex == 0) {
                        // With a distance of 216, dataTop -108 gives alpha 0.5, the point where
                        // the icons turn dark. dataTop -300 gives about 1.39, which is clamped to
                        // 1, a fully white bar.
                        float alpha = Math.abs(dataTop) * 1.0f / (maxTranslucentTop);
                        if (alpha > 1) {
                            alpha = 1f;
                        }
                        setVisibility(R.id.title_divider_img, View.GONE);
                        titleLayout.setBackgroundColor(ColorUtils.blendColor(Color.TRANSPARENT, Color.WHITE, alpha));
                        // The search box background blends from translucent white to light grey
                        // with the same alpha, at a 15 corner radius.
                        searchLayout.setBackground(ColorUtils.createRoundDrawable(getContext(), ColorUtils.blendColor(ContextCompat.getColor(getContext(), R.color.White40t), Color.parseColor("#f0f3f5"), alpha), 15.0F));
                        // From half opacity up, white icons would vanish on the whitening bar. The
                        // dark back icon, placeholder text colour and grey search icon are used,
                        // and false is passed to setStatusBarStyle. Below half, the white variants
                        // and true are used.
                        if (alpha >= 0.5) {
                            setImageViewResource(R.id.back_image, R.drawable.icon_back_normal);
                            searchText.setTextColor(ContextCompat.getColor(getContext(), R.color.Placeholder));
                            searchText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                            ColorUtils.setStatusBarStyle(DestinationHomeActivity.this, false);
                        } else {
                            setImageViewResource(R.id.back_image, R.drawable.icon_back_white);
                            searchText.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                            searchText.setCompoundDrawablesWithIntrinsicBounds(searchIconWhite, null, null, null);
                            ColorUtils.setStatusBarStyle(DestinationHomeActivity.this, true);
                        }
                    } else {
                        // Once the first item has scrolled out, the title is fully white with its
                        // divider shown, matching alpha 1 plus the divider.
                        titleLayout.setBackgroundColor(Color.WHITE);
                        setVisibility(R.id.title_divider_img, View.VISIBLE);
                        searchLayout.setBackground(ColorUtils.createRoundDrawable(getContext(), Color.parseColor("#f0f3f5"), 15.0F));
                        setImageViewResource(R.id.back_image, R.drawable.icon_back_normal);
                        searchText.setTextColor(ContextCompat.getColor(getContext(), R.color.Placeholder));
                        searchText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                        ColorUtils.setStatusBarStyle(DestinationHomeActivity.this, false);
                    }
                }
            }
        });
        // Set on the pull-to-refresh wrapper, separate from the sticky-tab listener added to the
        // inner RecyclerView.
        pullRefreshView.setOnScrollListener(scrollListener);
    }

    private void loadData() {
        // Offline, only the empty view with the no-network prompt is shown; its retry button calls
        // loadData again.
        if (!NetworkUtils.isConnected(getContext())) {
            promptView.setPrompt(ERROR.NO_NET.value());
            showEmptyView(promptView);
        } else {
            // Clears all items and reseeds the header as item 0 before any request starts, so the
            // ad response can always update position 0.
            pagedLines.items.clear();
            headerData = new DestinationHeaderData();
            headerData.item_type = DestinationAdapter.ItemType.HEADER.getType();
            headerData.adList = new ArrayList();
            pagedLines.items.add(headerData);
            adapter.notifyDataSetChanged();
            // Ads run alongside the popular, themes and categories chain, and only the header item
            // depends on them.
            loadAds();
            loadPopular();
        }
    }

    private void loadCategories() {
        dataHelper.getDestCates(TAG, new RequestCallback<List<DestinationCateBean>>() {
            @Override
            public void onSuccess(List<DestinationCateBean> datas) {
                if (EmptyUtils.isNotEmpty(datas)) {
                    floorData = new DestinationHomeFloorData();
                    floorData.list1 = new ArrayList();
                    floorData.list1.addAll(datas);
                    floorData.list2 = new ArrayList();
                    // The first category and its first tag start selected, and every other tag of
                    // that category is cleared.
                    DestinationCateBean cateBean = datas.get(0);
                    cateBean.select = true;
                    if (EmptyUtils.isNotEmpty(cateBean.tags)) {
                        for (int i = 0; i < cateBean.tags.size(); i++) {
                            if (i == 0) {
                                cateBean.tags.get(i).select = true;
                            } else {
                                cateBean.tags.get(i).select = false;
                            }
                        }
                    }
                    // The floor's second list holds only the tags of the selected category.
                    if (cateBean.tags != null) {
                        floorData.list2.addAll(cateBean.tags);
                    }

                    // Lines are requested only when the first category has a first tag; otherwise
                    // the floor appears without lines. That guid becomes selectedTagGuid, so
                    // load-more pages follow it.
                    if (EmptyUtils.isNotEmpty(datas.get(0)) && EmptyUtils.isNotEmpty(datas.get(0).tags)
                            && EmptyUtils.isNotEmpty(datas.get(0).tags.get(0))) {
                        selectedTagGuid = datas.get(0).tags.get(0).guid;
                        requestLines(true, false, selectedTagGuid, pagedLines.page);
                    }

                    floorData.item_type = DestinationAdapter.ItemType.FLOOR.getType();

                    // Read before adapter.add, so it is the index the floor takes. With header,
                    // popular and themes at 0 to 2, floorPosition is 3.
                    floorPosition = pagedLines.items.size();

                    adapter.add(floorData);
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed category load closes load-more for good and puts the footer into its
                // error state.
                pagedLines.markFinished();
                pullRefreshView.onLoadMoreError("");
            }
        });
    }

    public void loadAds() {
        dataHelper.getRouteAds(TAG, new RequestCallback<List<DestinationAdBean>>() {
            @Override
            public void onSuccess(List<DestinationAdBean> datas) {
                // Replaces the header's ads and sets refreshAd for the adapter;
                // notifyItemChanged(0) rebinds only the header.
                headerData.adList.clear();
                headerData.adList.addAll(datas);
                headerData.refreshAd = true;
                adapter.notifyItemChanged(0);
                // The shadow image is shown only after ads arrive.
                setVisibility(R.id.shadow_bg_image, View.VISIBLE);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void loadPopular() {
        dataHelper.getPopularDestinations(TAG, new RequestCallback<PopularDestinationsData>() {
            @Override
            public void onSuccess(PopularDestinationsData datas) {
                // Only the first response after a load adds a popular floor, so a repeated
                // callback cannot add a duplicate.
                if (popularData == null) {
                    popularData = datas;
                    popularData.item_type = DestinationAdapter.ItemType.HOT.getType();
                    if (EmptyUtils.isNotEmpty(datas.popularDestinationModels)) {
                        for (int i = 0; i < datas.popularDestinationModels.size(); i++) {
                            if (i == (datas.prominentDestinationModels.size() - 1)) {
                                datas.prominentDestinationModels.get(i).isend = true;
                            }
                        }
                    }
                    adapter.add(popularData);
                }
            }

            @Override
            public void onFinish() {
                // Starting themes from this callback keeps the requests one after another, so
                // floors are appended as popular, then themes, then categories.
                loadThemes();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    private void loadThemes() {
        dataHelper.getThemes(TAG, new RequestCallback<List<DestinationThemeBean>>() {
            @Override
            public void onSuccess(List<DestinationThemeBean> datas) {
                DestinationThemeData themeData = new DestinationThemeData();
                themeData.item_type = DestinationAdapter.ItemType.THEME_TRIP.getType();
                themeData.list = datas;
                // Only the last theme is marked isend. An empty list marks nothing, and the theme
                // floor is still added.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == (datas.size() - 1)) {
                        datas.get(i).isend = true;
                    }
                }
                adapter.add(themeData);
            }

            @Override
            public void onFinish() {
                // Categories start from the themes callback, so the category floor and its lines
                // come after the theme floor.
                loadCategories();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Switches the lines to another tag. It resets paging, stores the guid, and cancels any lines
     * request in flight by its tag, so an older response for the previous tag cannot land. It then
     * asks for pagedLines.page as reset leaves it.
     */
    public void reloadLines(boolean showDialog, boolean isUpdateFilter, String lineTagGuid) {
        pagedLines.reset();
        selectedTagGuid = lineTagGuid;

        OkGo.getInstance().cancelTag((Object) (TAG + "getSpecialLines"));
        requestLines(showDialog, isUpdateFilter, selectedTagGuid, pagedLines.page);
    }

    /**
     * The request tag is the same string that reloadLines and onDestroy cancel. Results are
     * appended at the end of the list, and the following page is stored for load-more.
     */
    public void requestLines(final boolean showDialog, final boolean isUpdateFilter, String lineTagGuid, final int pageIndex) {
        if (showDialog) {
            showDialog();
        }
        dataHelper.getSpecialLines(TAG + "getSpecialLines", lineTagGuid, pageIndex + "", pageSize, new RequestCallback<RecordsData<LineBean>>() {
            @Override
            public void onSuccess(RecordsData<LineBean> datas) {
                // No more data: the footer shows its end state and markFinished stops onLoadMore.
                // Records in this response are still added below.
                if (!datas.haveMore) {
                    pullRefreshView.onLoadMoreError("");
                    pagedLines.markFinished();
                }

                // On a first page, old line and divider items are removed. i-- revisits the same
                // index because later entries shift down after each removal. For example, [header,
                // hot, theme, floor, line, divider, line, divider] loses its last four items and
                // keeps four.
                if (pagedLines.isFirstPage(pageIndex)) {
                    for (int i = 0; i < pagedLines.items.size(); i++) {
                        if (pagedLines.items.get(i).item_type == DestinationAdapter.ItemType.LINE.getType() || pagedLines.items.get(i).item_type == DestinationAdapter.ItemType.DIVIDER.getType()) {
                            adapter.removeAt(i);
                            i--;
                        }
                    }
                }

                if (EmptyUtils.isNotEmpty(datas.getRecords())) {
                    for (LineBean data : datas.getRecords()) {
                        data.item_type = DestinationAdapter.ItemType.LINE.getType();
                    }
                }

                // Each record gets its own divider after it, so 6 records add 12 items.
                if (EmptyUtils.isNotEmpty(datas.getRecords())) {
                    for (int i = 0; i < datas.getRecords().size(); i++) {
                        adapter.add(datas.getRecords().get(i));
                        adapter.add(new ItemData(DestinationAdapter.ItemType.DIVIDER.getType()));
                    }
                }

                // The next load-more asks for the page after this one; after pageIndex 3 succeeds,
                // it asks for 4.
                pagedLines.setPage(pageIndex + 1);
                if (isUpdateFilter) {
                    int lastPageSize = pageIndex;
                }
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed first page also removes the old lines, so lines of the previous tag are
                // not left under the new selection. The footer shows its error state in both
                // branches.
                if (pagedLines.isFirstPage(pageIndex)) {
                    for (int i = 0; i < pagedLines.items.size(); i++) {
                        if (pagedLines.items.get(i).item_type == DestinationAdapter.ItemType.LINE.getType() || pagedLines.items.get(i).item_type == DestinationAdapter.ItemType.DIVIDER.getType()) {
                            adapter.removeAt(i);
                            i--;
                        }
                    }
                    pullRefreshView.onLoadMoreError("");
                } else {
                    pullRefreshView.onLoadMoreError("");
                }
                // Without a dialog, the error text is put on the empty view's prompt.
                if (!showDialog) {
                    promptView.setPrompt(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the footer's loading state, the dialog and the loading layout.
                pullRefreshView.onLoadMoreComplete();
                dismissDialog();
                dismissLoadingAndEmptyView();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any lines request still in flight, using the same tag string as requestLines.
        OkGo.getInstance().cancelTag((Object) (TAG + "getSpecialLines"));
    }

    private void scrollToItem(final int position) {
        // Layout positions of the first and last laid-out children bound the three cases below.
        int firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // 然后区分情况
        if (position < firstItemPosition) {
            // 第一种可能: 跳转的位置在第一个可见位置之前 直接跳转
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // 第二种可能: 跳转的位置在第一个可见位置之后 计算要跳转项距离顶部的距离高度
            int childIndex = position - firstItemPosition;
            if (childIndex >= 0 && childIndex < recyclerView.getChildCount()) {
                // With positions 5 to 12 laid out, target 8 is child 3, and scrolling by its top
                // brings it to the top edge.
                int top = recyclerView.getChildAt(childIndex).getTop();
                recyclerView.scrollBy(0, top);
            }
        } else {
            // 第三种可能: 说明要跳转的位置在最后一个可见项之后
            recyclerView.scrollToPosition(position);
            // In this case the target is only brought into view, not to the top, and the flag
            // records that.
            pendingScrollToTop = true;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Search opens the destination search route; the share image and share text both share the
        // store page.
        if (v.getId() == R.id.search_layout) {
            // isDoubleClick filters repeat taps so the search or share page is not opened twice.
            if (!CommonUtils.isDoubleClick()) {
                NativeRouter.open("native://tour/?act=desSearch", getContext());
            }
        } else if (v.getId() == R.id.share_image || v.getId() == R.id.share_text) {
            if (!CommonUtils.isDoubleClick()) {
                share();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void onClickBack(View v) {
        viewBack();
    }

    private void share() {
        // Builds the shared page URL from the user and store guids, then passes title, text, URL
        // and share type to the share route as one query string.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        String shareUrl = AppConstants.shareBaseUrl + "Route/RouteIndex.aspx" + "?" + CommonUtils.buildQueryString(params);
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("title", "这是我的旅游微店，有空来逛逛");
        params2.put("ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
        params2.put("url", shareUrl);
        params2.put("shareType", "17");
        NativeRouter.open("native://share/?act=share&" + CommonUtils.buildQueryString(params2), getContext());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override reports its event to the NBS instrumentation around the super
        // call.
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
        // onRestart brackets super with begin and end calls, so the restart is timed as one span.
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
