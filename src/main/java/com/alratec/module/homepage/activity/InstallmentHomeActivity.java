/*
 * Shows a scrolling home screen made of one list of rows: an ad header, a row of recommended
 * lines, destination rows for the chosen line type, and a trailing MORE row. onCreate builds the
 * views and adapter, then loadData rebuilds the fixed rows and starts three independent requests
 * for ads, recommended lines and destinations. Each callback writes into the row objects it owns
 * and refreshes position 0 or 1, or inserts destination rows just before the last row. Recommended
 * lines are cached per line type and destination data in one field, so switching types after the
 * first load can skip the network. Scrolling fades the title bar, and the search and share clicks
 * open routes through NativeRouter.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DestinationType;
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
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.InstallmentAdapter;
import com.alratec.module.homepage.bean.DestinationBean;
import com.alratec.module.homepage.bean.InstallmentAdBean;
import com.alratec.module.homepage.bean.InstallmentDestinationData;
import com.alratec.module.homepage.bean.InstallmentHeaderData;
import com.alratec.module.homepage.bean.InstallmentRecommandLineBean;
import com.alratec.module.homepage.bean.InstallmentRecommendData;
import com.alratec.module.homepage.bean.SubDestinationBean;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 0首付旅游 首页
 */
public class InstallmentHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 错误父view
     */
    private EmptyView errorView;

    /**
     * 上下拉刷新 RecyclerView View
     */
    private PullToRefreshRecyclerView pullToRefreshView;
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;
    /**
     * recycleView的adapter
     */
    private InstallmentAdapter adapter;

    /**
     * Row list handed to the adapter's constructor; loadData rebuilds it in place so the header is
     * always index 0, recommendations index 1 and MORE last, which the notifyItemChanged(0),
     * notifyItemChanged(1) and insert-before-last calls depend on.
     */
    private List<ItemData> items = new ArrayList<>();
    private HomepageApi homeService = new HomepageApi();
    /**
     * Row objects kept as fields so the request callbacks can change their lists in place and then
     * refresh only their own adapter position.
     */
    private InstallmentHeaderData headerData;
    private InstallmentRecommendData recommendData;
    /**
     * Destination cache for all line types; once non-null, showDestinations reuses it for any type
     * and sends no request, and the retry handler does not reset it.
     */
    private InstallmentDestinationData destinationData;

    /**
     * Per-type caches of recommended lines, filled by loadRecommend on success; null means that
     * type has not been fetched yet.
     */
    private RecordsData<InstallmentRecommandLineBean> abroadRecords;
    private RecordsData<InstallmentRecommandLineBean> longLineRecords;
    private RecordsData<InstallmentRecommandLineBean> steamerRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadData, because loadData notifies the adapter, which
        // initViews creates.
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.home_installment_activity);
        initViews();
        // The loading view is dismissed only in the ads request's onFinish, so it stays up until
        // that request ends, whether it succeeds or fails.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        loadData();
    }

    private void loadData() {
        // Clearing and re-adding the fixed rows lets a retry start from the same three-row layout;
        // any destination rows already present are dropped here.
        items.clear();

        headerData = new InstallmentHeaderData();
        headerData.item_type = InstallmentAdapter.ItemType.HEADER.getValue();
        headerData.adList = new ArrayList<>();
        items.add(headerData);

        recommendData = new InstallmentRecommendData();
        recommendData.item_type = InstallmentAdapter.ItemType.RECOMMEND.getValue();
        // The page starts on the ABROAD type, matching the loadRecommend and showDestinations
        // calls at the end of this method.
        recommendData.lineType = DestinationType.ABROAD.value();
        recommendData.recommandList = new ArrayList<>();
        items.add(recommendData);

        items.add(new ItemData(InstallmentAdapter.ItemType.MORE.getValue()));

        adapter.notifyDataSetChanged();

        // Ad request; onFailure does nothing, so on failure the header keeps its empty ad list and
        // only the loading view is removed.
        homeService.getInstallmentAds(TAG, new RequestCallback<List<InstallmentAdBean>>() {
            @Override
            public void onSuccess(List<InstallmentAdBean> result) {
                handleAds(result);
            }

            // Replaces the ad list contents rather than the list object, sets refreshAd so the
            // header rebinds its ads, and shows the shadow image only once ads have arrived.
            void handleAds(List<InstallmentAdBean> result) {
                headerData.adList.clear();
                headerData.adList.addAll(result);
                headerData.refreshAd = true;
                adapter.notifyItemChanged(0);
                setVisibility(R.id.shadow_bg_image, View.VISIBLE);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
                dismissLoadingAndEmptyView();
            }
        });

        // Recommendations and destinations are requested at once, without waiting for the ads, so
        // the three callbacks can finish in any order.
        loadRecommend(DestinationType.ABROAD.value());

        showDestinations(DestinationType.ABROAD.value());
    }

    /**
     * Chooses the cache for the given type; an unrecognised type leaves recommendRecords null and
     * goes to the network. The dialog shown here is dismissed in both branches.
     */
    public void loadRecommend(final String type) {
        showDialog();
        RecordsData<InstallmentRecommandLineBean> recommendRecords = null;
        if (TextUtils.equals(type, DestinationType.ABROAD.value())) {
            recommendRecords = abroadRecords;
        } else if (TextUtils.equals(type, DestinationType.LONG_LINE.value())) {
            recommendRecords = longLineRecords;
        } else if (TextUtils.equals(type, DestinationType.STEAMER.value())) {
            recommendRecords = steamerRecords;
        }
        // Cached path: regroups the flat records into rows of two for the recommendation row and
        // refreshes position 1 without a request.
        if (recommendRecords != null) {
            recommendData.recommandList.clear();
            List<InstallmentRecommandLineBean> tmpList = null;
            // Each pass starts a new pair when i is even and takes up to two records, e.g. 5
            // records give i=0 [r0,r1], i=2 [r2,r3], i=4 [r4], then i=6 ends, so 3 pairs of sizes
            // 2, 2, 1; 0 records give an empty list.
            int i = 0;
            int size = recommendRecords.records.size();
            while (i < size) {
                if (i % 2 == 0) {
                    tmpList = new ArrayList<>();
                    recommendData.recommandList.add(tmpList);
                }
                if (i < size) {
                    tmpList.add(recommendRecords.records.get(i));
                }
                i++;
                if (i < size) {
                    tmpList.add(recommendRecords.records.get(i));
                }
                i++;
            }
            // refreshAd tells the recommendation row to rebind its content when position 1 is
            // redrawn.
            recommendData.refreshAd = true;
            adapter.notifyItemChanged(1);
            dismissDialog();
        } else {
            // Network path; onFailure is empty, so a failed request keeps whatever pairs were
            // shown before and caches nothing, and onFinish dismisses the dialog either way.
            homeService.getInstallmentRecommendLines(TAG, type, new RequestCallback<RecordsData<InstallmentRecommandLineBean>>() {
                @Override
                public void onSuccess(RecordsData<InstallmentRecommandLineBean> result) {
                    handleRecords(result);
                }

                // Stores the result under its type first, so the next call for the same type takes
                // the cached branch.
                void handleRecords(RecordsData<InstallmentRecommandLineBean> result) {
                    if (TextUtils.equals(type, DestinationType.ABROAD.value())) {
                        abroadRecords = result;
                    } else if (TextUtils.equals(type, DestinationType.LONG_LINE.value())) {
                        longLineRecords = result;
                    } else if (TextUtils.equals(type, DestinationType.STEAMER.value())) {
                        steamerRecords = result;
                    }

                    // Same pairing as the cached branch: records become lists of two, with a
                    // single trailing item when the count is odd.
                    recommendData.recommandList.clear();
                    List<InstallmentRecommandLineBean> tmpList = null;
                    int i = 0;
                    int size = result.records.size();
                    while (i < size) {
                        if (i % 2 == 0) {
                            tmpList = new ArrayList<>();
                            recommendData.recommandList.add(tmpList);
                        }
                        if (i < size) {
                            tmpList.add(result.records.get(i));
                        }
                        i++;
                        if (i < size) {
                            tmpList.add(result.records.get(i));
                        }
                        i++;
                    }
                    recommendData.refreshAd = true;
                    adapter.notifyItemChanged(1);

                }

                @Override
                public void onFailure(RequestError error) {
                }

                @Override
                public void onFinish() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Switches the destination rows to lineType: removes the current ones, records the type on the
     * recommendation row, then inserts the matching list before the MORE row, from the cache or
     * from a request.
     */
    public void showDestinations(final String lineType) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).item_type == InstallmentAdapter.ItemType.DESTINATION.getValue()) {
                // Stepping i back after a removal re-checks the same index, since the following
                // rows shift down by one; without it adjacent destination rows would be skipped.
                items.remove(i);
                i--;
            }
        }

        // The recommendation row holds the active line type, so setting it here keeps that row in
        // step with the destinations shown.
        recommendData.lineType = lineType;
        adapter.notifyDataSetChanged();

        // Only the list whose type equals lineType is inserted; if that list is empty, the
        // remaining conditions fail on the type check and no destination rows are added.
        if (destinationData != null) {
            if (EmptyUtils.isNotEmpty(destinationData.outBoundDes) && TextUtils.equals(lineType, DestinationType.ABROAD.value())) {
                for (int i = 0; i < destinationData.outBoundDes.size(); i++) {
                    destinationData.outBoundDes.get(i).item_type = InstallmentAdapter.ItemType.DESTINATION.getValue();
                    // Inserting at getItemCount() - 1 puts each destination just before the MORE
                    // row and keeps their order, e.g. with 3 fixed rows the first goes to index 2
                    // and the second to index 3.
                    adapter.add(adapter.getItemCount() - 1, destinationData.outBoundDes.get(i));
                }
            } else if (EmptyUtils.isNotEmpty(destinationData.cruiseDes) && TextUtils.equals(lineType, DestinationType.STEAMER.value())) {
                // Cruise destinations, inserted in order before the MORE row as in the ABROAD
                // branch.
                for (int i = 0; i < destinationData.cruiseDes.size(); i++) {
                    destinationData.cruiseDes.get(i).item_type = InstallmentAdapter.ItemType.DESTINATION.getValue();
                    adapter.add(adapter.getItemCount() - 1, destinationData.cruiseDes.get(i));
                }
            } else if (EmptyUtils.isNotEmpty(destinationData.longDes) && TextUtils.equals(lineType, DestinationType.LONG_LINE.value())) {
                // Long-line destinations, inserted the same way.
                for (int i = 0; i < destinationData.longDes.size(); i++) {
                    destinationData.longDes.get(i).item_type = InstallmentAdapter.ItemType.DESTINATION.getValue();
                    adapter.add(adapter.getItemCount() - 1, destinationData.longDes.get(i));
                }
            }
        } else {
            // On failure nothing is cached, so destinationData stays null and the next call
            // requests again.
            homeService.getInstallmentDestinations(TAG, lineType, new RequestCallback<InstallmentDestinationData>() {
                @Override
                public void onSuccess(InstallmentDestinationData result) {
                    handleDestinations(result);
                }

                void handleDestinations(InstallmentDestinationData response) {
                    // The response is kept as the cache for all three types, though it was
                    // requested with one lineType.
                    destinationData = response;

                    // Each list is cleaned once on arrival, so the cached branch can insert the
                    // beans without preparing them again.
                    prepareDestinations(destinationData.outBoundDes);
                    prepareDestinations(destinationData.cruiseDes);
                    prepareDestinations(destinationData.longDes);

                    if (EmptyUtils.isNotEmpty(destinationData.outBoundDes) && TextUtils.equals(lineType, DestinationType.ABROAD.value())) {
                        for (int i = 0; i < destinationData.outBoundDes.size(); i++) {
                            destinationData.outBoundDes.get(i).item_type = InstallmentAdapter.ItemType.DESTINATION.getValue();
                            adapter.add(adapter.getItemCount() - 1, destinationData.outBoundDes.get(i));
                        }
                    } else if (EmptyUtils.isNotEmpty(destinationData.cruiseDes) && TextUtils.equals(lineType, DestinationType.STEAMER.value())) {
                        for (int i = 0; i < destinationData.cruiseDes.size(); i++) {
                            destinationData.cruiseDes.get(i).item_type = InstallmentAdapter.ItemType.DESTINATION.getValue();
                            adapter.add(adapter.getItemCount() - 1, destinationData.cruiseDes.get(i));
                        }
                    } else if (EmptyUtils.isNotEmpty(destinationData.longDes) && TextUtils.equals(lineType, DestinationType.LONG_LINE.value())) {
                        for (int i = 0; i < destinationData.longDes.size(); i++) {
                            destinationData.longDes.get(i).item_type = InstallmentAdapter.ItemType.DESTINATION.getValue();
                            adapter.add(adapter.getItemCount() - 1, destinationData.longDes.get(i));
                        }
                    }
                    // Full refresh after the inserts, since the rows removed at the top of the
                    // method were only announced by the earlier notifyDataSetChanged.
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(RequestError error) {

                }
            });
        }
    }

    /**
     * For a non-empty list, removes each "\r\n" pair from destination and sub-destination names (a
     * lone "\n" is kept), marks every bean as a DESTINATION row, and copies the parent's lineType
     * and desGuid onto each sub-destination; a null or empty list is left alone.
     */
    private void prepareDestinations(List<DestinationBean> list) {
        if (EmptyUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                DestinationBean bean = list.get(i);
                if (!TextUtils.isEmpty(bean.desName))
                    bean.desName = bean.desName.replace("\r\n", "");
                bean.item_type = InstallmentAdapter.ItemType.DESTINATION.getValue();
                if (EmptyUtils.isNotEmpty(bean.subDestinations)) {
                    for (SubDestinationBean subBean : bean.subDestinations) {
                        if (!TextUtils.isEmpty(subBean.subDesName))
                            subBean.subDesName = subBean.subDesName.replace("\r\n", "");
                        subBean.lineType = bean.lineType;
                        subBean.desGuid = bean.desGuid;
                    }
                }
            }
        }
    }

    @Override
    protected void setStatusBar() {
        // The status bar is translucent, which is why setupTitleBar pads the title layout by the
        // status-bar height.
        setTranslucentForView();
    }

    private void initViews() {
        // Retry handler: clears the three record caches so recommendations are fetched again, then
        // shows the loading view and rebuilds everything through loadData.
        errorView = new EmptyView(this.getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                abroadRecords = null;
                steamerRecords = null;
                longLineRecords = null;

                showLoadingView(R.id.loading_layout, R.layout.common_loading);
                loadData();
            }
        });

        RelativeLayout titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        RelativeLayout searchLayout = (RelativeLayout) findViewByIdEfficient(R.id.search_layout);
        // The share icon is hidden, with its space kept, unless the login state is LOGIN_STATE_2
        // and the account type is ACCOUNT_TYPE_1; the scroll listener applies the same test each
        // time it switches icons.
        if (!TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) ||
                !TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)) {
            setVisibility(R.id.share_image, View.INVISIBLE);
        }
        ImageView shareImage = (ImageView) findViewByIdEfficient(R.id.share_image);

        findViewByIdEfficient(R.id.share_text).setOnClickListener(this);
        shareImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        pullToRefreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.pulltorefreshview);
        // Pull-to-refresh and load-more are both turned off, so the view acts as a plain list that
        // reports scroll positions to the listener set in setupTitleBar.
        pullToRefreshView.setLoadingMoreEnabled(false);
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        recyclerView = pullToRefreshView.getRefreshableView();
        // With no item animator, the notifyItemChanged calls on rows 0 and 1 redraw in place
        // without a change animation.
        recyclerView.setItemAnimator(null);
        initVerticalRecycleView(recyclerView, false);

        // The adapter gets the same items list that loadData and showDestinations change.
        adapter = new InstallmentAdapter(items);
        recyclerView.setAdapter(adapter);

        // Must come after pullToRefreshView is assigned, because setupTitleBar attaches its scroll
        // listener to it.
        setupTitleBar(titleLayout, searchLayout);
    }

    private void setupTitleBar(final RelativeLayout titleLayout, final RelativeLayout searchLayout) {
        // On Lollipop and later the title content is pushed below the translucent status bar; on
        // older versions no padding is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }

        // Scroll distance over which the title bar fades in: the title view height plus the
        // status-bar height.
        final int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.titleview_height)
                + BarUtils.getStatusBarHeight(getContext());

        RecyclerScrollListener scrollListener = new RecyclerScrollListener();
        final TextView titleText = (TextView) findViewByIdEfficient(R.id.title_text);
        final Drawable searchIconWhite = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_search_white);
        final Drawable searchIcon = ContextCompat.getDrawable(getContext(), R.drawable.home_icon_search);
        searchIconWhite.setBounds(0, 0, searchIconWhite.getIntrinsicWidth(), searchIconWhite.getIntrinsicHeight());
        searchIcon.setBounds(0, 0, searchIconWhite.getIntrinsicWidth(), searchIconWhite.getIntrinsicHeight());

        scrollListener.setOnFirstItemDistanceListener(new RecyclerScrollListener.OnFirstItemDistanceListener() {
            @Override
            public void onFirstItemDistance(int firstItemPosition, int firstItemTop, int scrollY) {
                // Skips scroll callbacks that arrive while the screen is finishing or once the
                // views are gone.
                if (pullToRefreshView == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The fade changes only while the header row is the first visible item; past it,
                // the fully opaque style in the else branch applies.
                if (firstItemPosition == 0) {
                    //最上面
                    float fraction = (float) Math.abs(firstItemTop) / (float) titleBarHeight;
                    if (fraction > 1) {
                        fraction = 1;
                    }
                    // Blends the background from transparent to white, and the search box from its
                    // translucent color to the solid gray, by the same fraction.
                    titleLayout.setBackgroundColor(ColorUtils.blendColor(Color.TRANSPARENT, Color.WHITE, fraction));
                    searchLayout.setBackground(ColorUtils.createRoundDrawable(getContext(),
                            ColorUtils.blendColor(ContextCompat.getColor(getContext(), R.color.White40t), Color.parseColor("#f0f3f5"), fraction),
                            15));
                    // At half the fade or more, the dark back icon, the gray search icon and the
                    // share text are used; below that, the white set.
                    if (fraction >= 0.5) {
                        setImageViewResource(R.id.back_image, com.alratec.module.homepage.R.drawable.icon_back_normal);
                        if (TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) &&
                                TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)) {
                            setVisibility(R.id.share_image, View.GONE);
                            setVisibility(R.id.share_text, View.VISIBLE);
                        } else {
                            setVisibility(R.id.share_image, View.INVISIBLE);
                            setVisibility(R.id.share_text, View.GONE);
                        }
                        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Placeholder));
                        titleText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                        ColorUtils.setStatusBarDarkMode(InstallmentHomeActivity.this, false);
                    } else {
                        setImageViewResource(R.id.back_image, com.alratec.module.homepage.R.drawable.icon_back_white);
                        if (TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) &&
                                TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)) {
                            setVisibility(R.id.share_image, View.VISIBLE);
                            setVisibility(R.id.share_text, View.GONE);
                        } else {
                            setVisibility(R.id.share_image, View.INVISIBLE);
                            setVisibility(R.id.share_text, View.GONE);
                        }

                        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                        titleText.setCompoundDrawablesWithIntrinsicBounds(searchIconWhite, null, null, null);
                        ColorUtils.setStatusBarDarkMode(InstallmentHomeActivity.this, true);
                    }
                } else {
                    // Header scrolled out of view: fixed white bar and dark icons, whatever the
                    // distance.
                    titleLayout.setBackgroundColor(Color.WHITE);
                    searchLayout.setBackground(ColorUtils.createRoundDrawable(getContext(),
                            Color.parseColor("#f0f3f5"), 15));
                    setImageViewResource(R.id.back_image, com.alratec.module.homepage.R.drawable.icon_back_normal);
                    if (TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) &&
                            TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.INSTANCE.ACCOUNT_TYPE_1)) {
                        setVisibility(R.id.share_image, View.GONE);
                        setVisibility(R.id.share_text, View.VISIBLE);
                    } else {
                        setVisibility(R.id.share_image, View.INVISIBLE);
                        setVisibility(R.id.share_text, View.GONE);
                    }
                    titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.Placeholder));
                    titleText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
                    ColorUtils.setStatusBarDarkMode(InstallmentHomeActivity.this, false);
                }
            }
        });
        // The listener reports the first visible item's position and top, which drive the fade
        // above.
        pullToRefreshView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onClick(View view) {
        // Each action runs only when CommonUtils.isDoubleClick returns false, so a repeated tap is
        // ignored.
        if (view.getId() == R.id.search_layout) {
            if (!CommonUtils.isDoubleClick()) {
                NativeRouter.open("native://tour/?act=search", getContext());
            }
        } else if (view.getId() == R.id.share_image || view.getId() == R.id.share_text) {
            if (!CommonUtils.isDoubleClick()) {
                share();
            }
        }
    }

    public void onClickBack(View view) {
        viewBack();
    }

    /**
     * Builds a link carrying the user and store GUIDs as query parameters, then passes it with a
     * title to the share route as its url parameter.
     */
    private void share() {
        Map<String, String> params = new HashMap<>();
        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
        params.put("buyerStoreGuid", UserSession.INSTANCE.getStoreGuid());
        String linkUrl = AppConstants.shareBaseUrl + "Distributor/Distributor.aspx?" + CommonUtils.buildQueryString(params);
        Map<String, String> shareParam = new HashMap<>();
        shareParam.put("title", "0首付 0利息 ，一起任性出游！");
        shareParam.put("url", linkUrl);
        NativeRouter.open("native://share/?act=share&shareType=13&" + CommonUtils.buildQueryString(shareParam), getContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to UMShareAPI so the share flow started by share() gets its
        // result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
