/*
 * Shows the detail page of one tour product and acts on it: booking, sharing through mini
 * programs, favorites, phone or online consult, and attachment downloads. onCreate reads the
 * intent extras and calls loadDetail. Its handle() copies the response into fields and rebuilds
 * the items list that GoodsDetailAdapter renders, then starts follow-up requests (notice ad then
 * similar lines, mini programs, reminders, pick service, Udesk info) that append rows or refresh
 * the list. A scroll listener compares the first visible row with tripItemCount to fade the title
 * bar, show the floating tab strip and the day navigator, and select tabs. scrollToTab,
 * expandTrips and collapseTrips move or reshape the list, and the skipNextScroll and
 * tabSelectedByScroll flags keep programmatic scrolling and tab selection from triggering each
 * other.
 */
package com.alratec.module.tour.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.EncryptUtils;
import com.blankj.utilcode.utils.SDCardUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.FileOpenUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.price.UrlBuilder;
import com.alratec.module.share.WxUtil;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.DesPickServiceBean;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.GoodsDetailAdapter;
import com.alratec.module.tour.bean.FeeExplanationBean;
import com.alratec.module.tour.bean.FileAttachmentBean;
import com.alratec.module.tour.bean.JourneysBean;
import com.alratec.module.tour.bean.LineDetailData;
import com.alratec.module.tour.bean.LineNotice;
import com.alratec.module.tour.bean.LinePosterBean;
import com.alratec.module.tour.bean.MiniProgramBean;
import com.alratec.module.tour.bean.SupplierBrandBean;
import com.alratec.module.tour.bean.TourAdditionalData;
import com.alratec.module.tour.bean.TourGoodsDetailOrderReminder;
import com.alratec.module.tour.bean.TourGoodsDetailReminder;
import com.alratec.module.tour.bean.TourGoodsIntroductionBean;
import com.alratec.module.tour.bean.TourGoodsTabBean;
import com.alratec.module.tour.dialog.CopyPromoteTextDialog;
import com.alratec.module.tour.dialog.MiniProgramChannelDialog;
import com.alratec.module.tour.widget.KefuDialog;
import com.alratec.module.tour.widget.PicPreviewPopup;
import com.alratec.module.tour.widget.TripSchedulePopup;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.umeng.socialize.UMShareAPI;
import com.statusbar.util.StatusBarUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One screen per product. The row order in items (header at 0, tab row at 1, journey rows from 2)
 * is shared by the build code in loadDetail, the scroll listener, scrollToTab, expandTrips and
 * collapseTrips, so any change to that order must be made in all of them.
 */
@NBSInstrumented
public class TourGoodsDetailActivity extends BaseActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Both repositories take TAG as the first argument of every request. lineRepository serves the
     * detail, notice, similar lines, mini program list, reminders and favorites; udeskRepository
     * serves the consult info and the shuttle list.
     */
    private TourApi lineRepository = new TourApi();
    private TicketApi udeskRepository = new TicketApi();

    private EmptyView emptyView;
    private PicPreviewPopup picPreviewPopup;
    private String lineGuid;       // 线路id
    private String productType;    // 产品类型
    private String subSiteGuid;
    private String siteGuid;
    /**
     * Public and never set in this class. When true, onTabSelected does not scroll, so other code
     * can change the selected tab without moving the list.
     */
    public boolean tabSelectLocked;

    private PullToRefreshRecyclerView refreshView;

    private GoodsDetailAdapter adapter;
    /**
     * The same list object is handed to GoodsDetailAdapter at construction. loadDetail clears and
     * refills it, and the notice and similar-line callbacks append to its end, so those rows
     * always come after the EXTRA_ITEMS row.
     */
    private List<ItemData> items = new ArrayList<ItemData>();

    /**
     * Copied from the response. It decides whether the booking button is enabled and which toast
     * onBookingClick shows.
     */
    private boolean rightBooking;  //是否支持预订

    /**
     * Holds "1" when UserSession.checkPermission() is true and "0" otherwise. It is sent as
     * IsHideRebate to the web booking page.
     */
    private String hideRebate;

    private String lineName;       // 线路名字
    private String lineNameSub;
    private String defaultImgSrc;  // 默认海报图url
    private String priceText;      // 最低价

    /**
     * Built once in loadDetail from at most four non-empty dates. Any date longer than five
     * characters loses its first five, so a yyyy-MM-dd value becomes MM-dd. The parts are
     * comma-joined and sent as "banqis" in the share parameters.
     */
    private String departureDates = "";  // 班期 只显示前4个日期
    /**
     * Each poster's createMode decides which share fields it fills in shareWithMiniProgram.
     */
    private List<LinePosterBean> posterList;  // 海报列表

    private String contactName;    // 联系人
    private String contactPhone;   // 联系电话
    /**
     * Lets onBookingClick open the native booking screen unless the SelectEnvironment_booking_h5
     * preference forces the web page.
     */
    private boolean canUseAppOrderPage;

    /**
     * Appended to on each successful detail load and never cleared here. getAttachments returns
     * this live list.
     */
    private List<FileAttachmentBean> attachments = new ArrayList<>();
    /**
     * Stays null until a favorite request succeeds, then becomes "collect" or "cancel". onDestroy
     * reports it through callbackResult.
     */
    private String collectOperateType;

    /**
     * Created only for ACCOUNT_TYPE_1 after the detail loads. showSlogan does nothing while it is
     * null.
     */
    private CopyPromoteTextDialog copyPromoteTextDialog;

    /**
     * 标签栏
     */
    private String[] tabTitles = {"行程介绍", "产品特色", "费用说明"};
    /**
     * Stays 0 below API 21, so every offset that adds it reduces to the dp value alone on those
     * versions.
     */
    private int statusBarHeight = 0;      // 状态栏高度
    public MyTabLayout tabLayout;
    private boolean tabSelectedByScroll;  // 滚动时自动选中tab，不触发跳转
    private List<JourneysBean> journeys = new ArrayList<>();
    private List<String> journeyImageUrls = new ArrayList<>();
    private TripSchedulePopup tripListPopup;
    /**
     * Number of list rows taken by the journey section. It equals the day count when there are at
     * most three days, 4 when more days are collapsed (three days plus the expand row), and days +
     * 1 when expanded. Tab positions are derived from it: tab 1 starts at row tripItemCount + 2.
     */
    private int tripItemCount = 0;          // 行程条目个数

    private String lineType;
    private String subLineType;
    private UdeskInfoBean udeskInfo;

    private String subDestinationName;
    private LinePosterBean linePoster;

    private Button serviceButton;
    private Button consultButton;

    /**
     * Default preferences. onBookingClick reads the SelectEnvironment_booking_app and
     * SelectEnvironment_booking_h5 flags from it.
     */
    private SPUtils preferences;

    private String routeType;
    /**
     * 去小程序预订
     */
    private boolean bookInMiniProgram;
    /**
     * Part of the mini-program booking condition and of canShareGoods.
     */
    private boolean pushZyxy;
    private String subRouteTypeName;
    private boolean isCommodity;

    public String shoppingNote;
    public String supplement;
    /**
     * 行程是否已展开
     */
    public boolean tripsExpanded;
    public String departureGuid;
    public String reminderText;
    /**
     * Copied from the response but not read in this class.
     */
    public String routeStatus;
    /**
     * 是否有附加项目
     */
    public boolean hasAdditions;

    private String transactorName;
    private String transactorPhone;
    /**
     * Set by scrollToTab. The next distance callback clears it and returns early, so the jump's
     * own scroll event does not rerun the fade and tab logic and undo the opaque bar that
     * scrollToTab just set.
     */
    private boolean skipNextScroll;
    /**
     * Read only by canShareGoods, for productType "2".
     */
    private boolean isValuationTraffic = false;

    public NBSTraceUnit traceUnit;

    /**
     * 获取供应商品牌信息
     *
     * @return 返回 供应商品牌 信息
     */
    public List<SupplierBrandBean> getSupplierBrands() {
        return supplierBrands;
    }
    /**
     * 获取产品类型
     *
     * @return 返回 产品类型
     */
    public String getProductType(){
        return productType;
    }
    /**
     * 获取推荐线路
     *
     * @return 返回 推荐线路
     */
    public String getRecommendRoute(){
        return recommendRoute;
    }

    private List<SupplierBrandBean> supplierBrands = new ArrayList<>();
    /**
     * Replaced only when the response has a non-empty list, so an empty response keeps the
     * previous entries. shareWithMiniProgram adds the first positive adult price from it to the
     * poster price.
     */
    public List<EvaluateTrafficInfoBean> valuationTraffics = new ArrayList<>();
    /**
     * Filled by loadMiniPrograms. Until that response arrives, or if it fails, the list is empty,
     * and booking and sharing then show the "mini program store not opened" dialog.
     */
    private ArrayList<MiniProgramBean> miniPrograms = new ArrayList<MiniProgramBean>();
    /**
     * Created on the thread that builds the activity, which is the main thread. It posts the tab
     * strip changes 10 ms later.
     */
    private Handler handler = new Handler();

    private String recommendRoute;
    private String departureDate;
    private boolean recommendBigTraffic;
    private boolean includeBigTraffic;
    /**
     * Request code for the storage permission. onRequestPermissionsResult forwards only this code
     * to EasyPermissions, and the settings dialog uses it too.
     */
    private static final int REQUEST_CODE_WRITE_SDCARD = 16061;

    /**
     * Set by an attachment click just before downloadAttachment runs. Both fields are shared by
     * all attachment buttons, so a download always uses the values from the latest click.
     */
    private String attachmentUrl;
    private String attachmentFileName;
    private String supplierGuid;
    private String supplierName;
    private boolean showDetails;
    private boolean isCollected;
    private Button favButton;
    private ImageView backButton;                   // 返回按钮
    /**
     * The day navigator bar shown through setTripsBarVisible. It must be found in initViews before
     * any scroll callback runs.
     */
    private LinearLayout daysNavigatorLayout;       // 行程导航

    /**
     * Tracing starts before super so the whole creation is measured, and exitMethod closes it. The
     * extras must be read before loadDetail, which sends them in the request. initViews must run
     * before loadDetail because the callbacks use the adapter and the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setOriginalContentView(R.layout.tour_goods_detail_activity);
        preferences = new SPUtils(getContext());

        // "id" is the line guid and productType selects the product family; "2" switches on the
        // destination-specific paths throughout. The two site guids are passed to several
        // requests.
        lineGuid = getStringExtra("id");
        productType = getStringExtra("productType");
        subSiteGuid = getStringExtra("subSiteGuid");
        siteGuid = getStringExtra("siteGuid");
        // The loading view stays up until loadReminder or loadPickService finishes, or until a
        // failure swaps in an empty view.
        showLoadingView(R.id.loading_layout, R.layout.common_loading);
        initViews();
        loadDetail();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Wires the static parts of the page before any data arrives. It builds the retry view, sizes
     * the title bar, attaches click listeners, configures the list and the two popups, installs
     * the scroll listener, sets hideRebate, and decides whether the favorite button is shown.
     */
    private void initViews() {
        // The retry button shows the loading view again and repeats loadDetail. A reload rebuilds
        // items, but attachments and departureDates add to what they already hold.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                showLoadingView();
                loadDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        RelativeLayout titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // From API 21 the title bar is drawn under the status bar. Its top padding and its height
        // both grow by the status bar height. For example, a 48 px titleview_height with a 72 px
        // status bar gives a 120 px bar with its content pushed down 72 px.
        if (Build.VERSION.SDK_INT >= 21) {
            statusBarHeight = BarUtils.getStatusBarHeight(getContext());
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
            titleLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.titleview_height) + statusBarHeight;
        } else {
            titleLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.titleview_height);
        }
        daysNavigatorLayout = (LinearLayout) findViewByIdEfficient(R.id.days_navigator_layout);
        backButton = (ImageView) findViewByIdEfficient(R.id.back_btn);
        favButton = (Button) findViewByIdEfficient(R.id.fav_btn);
        findViewByIdEfficient(R.id.back_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.share_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.share_text_view).setOnClickListener(this);
        findViewByIdEfficient(R.id.fav_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.service_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.consult_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.booking_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.img_to_top).setOnClickListener(this);
        findViewByIdEfficient(R.id.img_xcjs).setOnClickListener(this);
        findViewByIdEfficient(R.id.cover_layout).setOnClickListener(this);
        refreshView = (PullToRefreshRecyclerView) findViewByIdEfficient(R.id.pulltorefreshview);
        // Pull-to-refresh and load-more are both off, so the view works as a plain vertical list.
        // With the item animator set to null, notifyItemChanged and adapter.add update rows
        // without change animations.
        refreshView.setLoadingMoreEnabled(false);
        refreshView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
        ((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) refreshView.getRefreshableView()).setItemAnimator(null);
        initVerticalRecycleView((RecyclerView) refreshView.getRefreshableView(),false);
        adapter = new GoodsDetailAdapter(items);
        refreshView.setAdapter(adapter);
        // Only similar-line rows (LineBean) react to clicks. They open another detail page through
        // the router with visitType=2 and that line's id and productType. The double-click guard
        // drops a second tap that comes too quickly.
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ItemData>() {
            @Override
            public void onItemClick(@NonNull EfficientAdapter<ItemData> efficientAdapter, @NonNull View view, @Nullable ItemData data, int position) {
                if (data instanceof LineBean && !CommonUtils.isDoubleClick()) {
                    LineBean bean = ((LineBean) data);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("visitType", "2");
                    params.put("id", bean.getLineGuid());
                    params.put("productType", bean.productType);
                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(params), getContext());
                }
            }
        });

        // cover_layout is the dim backdrop shown behind both popups. Each dismiss callback hides
        // it, so closing a popup by any means also removes the dimming.
        picPreviewPopup = new PicPreviewPopup(getContext());
        picPreviewPopup.setListener(new PicPreviewPopup.PreviewDismissListener() {
            @Override
            public void onDismissed() {
                setVisibility(R.id.cover_layout, View.GONE);
            }
        });
        tripListPopup = new TripSchedulePopup(getContext());
        tripListPopup.setAnimationStyle(R.style.anim_trip_listmenu);
        tripListPopup.setListener(new TripSchedulePopup.JourneySelectListener() {

            @Override
            public void onDismissed() {
                setVisibility(R.id.cover_layout, View.GONE);
            }

            @Override
            public void onItemSelected(int position) {
                setVisibility(R.id.cover_layout, View.GONE);
                // The first three days are always in the list. A later day is first inserted by
                // expandTrips(true), which skips its own scroll because scrollToTrip follows right
                // away.
                if (tripsExpanded || position <= 2) {
                    scrollToTrip(position);
                } else {
                    expandTrips(true);
                    scrollToTrip(position);
                }
            }
        });

        initScrollListener();

        // hideRebate follows the permission check only, which runs once when the views are built.
        if (UserSession.INSTANCE.checkPermission()) {
            // 是否隐藏返佣
            hideRebate = "1";
        } else {
            hideRebate = "0";
        }

        // Because && binds tighter than ||, the test reads: not ACCOUNT_TYPE_1 AND ((a cached site
        // area exists and differs, case-insensitively, from the current one) OR the login state is
        // not LOGIN_STATE_2). When it holds, the favorite button is hidden and the method returns.
        // Only favorite-button code follows, so nothing else is skipped.
        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)
                && (!TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid()) && !TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(), UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())
                || !TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()))) {
            setVisibility(R.id.fav_btn, View.GONE);
            return;
        }
        // Reached by ACCOUNT_TYPE_1, or by a logged-in account in its own site area. Among these,
        // ACCOUNT_TYPE_2 still hides the button.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setVisibility(R.id.fav_btn, View.GONE);
        } else {
            setVisibility(R.id.fav_btn, View.VISIBLE);
        }
    }

    @Override
    protected void setStatusBar() {
        setTranslucentForView();
    }

    /**
     * 滚动监听
     */
    private void initScrollListener() {
        // Sizes used by the listener. coverHeight is 42/75 of the screen width, so a 1080 px
        // screen gives 604 px. The tab height is 44 dp and the freight band is 43 dp, both
        // converted to pixels once.
        final int coverHeight = ScreenUtils.getScreenWidth(getContext()) * 42 / 75;
        final int tabHeight = SizeUtils.dp2px(getContext(),44f);
        final int freightHeight = SizeUtils.dp2px(getContext(),43f);
        com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener scrollListener = new com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener();
        scrollListener.setOnFirstItemDistanceListener(new com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener.OnFirstItemDistanceListener() {
            @Override
            public void onFirstItemDistance(int firstPosition, int firstVisible, int distance) {
                // Scroll events can arrive while the activity is finishing. This check drops them
                // before any view is touched.
                if (refreshView == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if(skipNextScroll){
                    skipNextScroll = false;
                    return;
                }

                // Header row visible. Alpha grows with Math.abs(firstVisible) over half the cover
                // height and is capped at 255. With coverHeight 604 the divisor is 302, so a value
                // of 151 gives alpha 127.5, and 302 or more gives a fully opaque bar.
                if (firstPosition == 0) {// 第一项可见
                    float alpha = 255 * ((float) Math.abs(firstVisible)) / (coverHeight / 2);
                    if (alpha > 255) {
                        alpha = 255;
                    }

                    int color = ContextCompat.getColor(getContext(),R.color.White);
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);

                    setVisibility(R.id.detail_title_text, View.VISIBLE);

                    // At half opacity (127.5) the bar switches to dark icons and a dark status
                    // bar, and the share text takes the place of the share icon. Below that it
                    // keeps white icons over the cover. Share controls appear only when
                    // canShareGoods() allows them.
                    if (alpha >= 255 / 2f) {
                        // 设置返回按钮图片
                        setImageViewResource(R.id.back_btn, R.drawable.icon_back_normal);
                        // 设置分享按钮图片
                        setVisibility(R.id.share_btn, View.GONE);
                        if (canShareGoods()) {
                            setVisibility(R.id.share_text_view, View.VISIBLE);
                        }

                        setStatusBarStyle(false);
                    } else {
                        setImageViewResource(R.id.back_btn, R.drawable.icon_back_white);
                        setImageViewResource(R.id.share_btn, R.drawable.icon_share_white);

                        if (canShareGoods()) {
                            setVisibility(R.id.share_btn, View.VISIBLE);
                        }
                        setVisibility(R.id.share_text_view, View.GONE);
                        setStatusBarStyle(true);
                    }
                    // 设置背景，标题
                    setBackgroundColor(R.id.title_layout, Color.argb((int) alpha, red, green, blue));
                    setTextColor(R.id.detail_title_text, Color.argb((int) alpha, 0, 0, 0));

                    // A small positive distance shows the floating tab strip and selects tab 0.
                    // tabSelectedByScroll is true during select(), so onTabSelected does not
                    // scroll the list. The 10 ms post runs after the current callback, and the
                    // runnable checks again that the views exist.
                    if(distance > 0 && distance <= (tabHeight + statusBarHeight - SizeUtils.dp2px(getContext(),7f))){
                        // 显示标签栏
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(findViewByIdEfficient(R.id.tab_rlayout) != null && tabLayout != null){
                                    setVisibility(R.id.tab_rlayout, View.VISIBLE);
                                    tabSelectedByScroll = true;
                                    tabLayout.getTab(0).select();
                                    tabSelectedByScroll = false;
                                }
                            }
                        },10l);
                    }
                    else{
                        // Otherwise the floating strip is hidden, and the in-list tab row at index
                        // 1 is set back to tab 0 and rebound. The check for a non-empty items list
                        // guards the cast and index below it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(findViewByIdEfficient(R.id.tab_rlayout) != null && EmptyUtils.isNotEmpty(items) && adapter != null){
                                    setVisibility(R.id.tab_rlayout, View.GONE);
                                    ((TourGoodsTabBean)items.get(1)).selectTab = 0;
                                    adapter.notifyItemChanged(1);
                                }
                            }
                        },10l);
                    }

                    // The day navigator window is wider than the tab window: up to tab height +
                    // status bar + 50 px. Inside it, the navigator is shown only when journeys
                    // exist.
                    if(distance > 0 && distance <= (tabHeight + statusBarHeight + 50)){
                        // 显示行程导航
                        if(EmptyUtils.isNotEmpty(journeys)){
                            setTripsBarVisible(true);
                        }
                        else{
                            setTripsBarVisible(false);
                        }
                    }
                    else{
                        setTripsBarVisible(false);
                    }

                    // While the header is visible, the back-to-top button is hidden and head_cover
                    // is shown. The else branch reverses both.
                    setVisibility(R.id.img_to_top, View.GONE);
                    setVisibility(R.id.head_cover, View.VISIBLE);
                } else {
                    int color = ContextCompat.getColor(getContext(),R.color.White);
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);

                    setVisibility(R.id.detail_title_text, View.VISIBLE);

                    setImageViewResource(R.id.back_btn, R.drawable.icon_back_normal);

                    if (canShareGoods()) {
                        setVisibility(R.id.share_text_view, View.VISIBLE);
                    }

                    setVisibility(R.id.share_btn, View.GONE);
                    // 设置背景，标题
                    setBackgroundColor(R.id.title_layout, Color.argb(255, red, green, blue));
                    setTextColor(R.id.detail_title_text, Color.argb(255, 0, 0, 0));

                    setVisibility(R.id.tab_rlayout, View.VISIBLE);

                    setStatusBarStyle(false);

                    // Picks a tab from the first visible row while the distance is within tab
                    // height + status bar + freight band. With three days and no additions,
                    // tripItemCount is 3, so row 4 selects tab 1 and row 5 selects tab 2. Row
                    // tripItemCount + 3 counts only when hasAdditions is set, which is when a
                    // fourth tab exists.
                    if((firstPosition == (tripItemCount + 1) || firstPosition == (tripItemCount + 2) || (hasAdditions &&firstPosition == (tripItemCount + 3))) && distance > 0 && distance <= (tabHeight + statusBarHeight + freightHeight)){
                        // 根据滚动位置选中对应的tab
                        tabSelectedByScroll = true;
                        if(firstPosition == (tripItemCount + 1)){
                            tabLayout.getTab(1).select();
                            setTripsBarVisible(false);
                        }
                        else if(firstPosition == (tripItemCount + 2)){
                            tabLayout.getTab(2).select();
                            setTripsBarVisible(false);
                        }
                        else if(firstPosition == (tripItemCount + 3)){
                            tabLayout.getTab(3).select();
                            setTripsBarVisible(false);
                        }
                        tabSelectedByScroll = false;
                    }

                    // Rows 2 through tripItemCount - 1 are day rows, so the navigator is shown
                    // while one of them is at the top. This runs after the tab block and can show
                    // the bar again.
                    if(firstPosition > 1 && firstPosition < tripItemCount){
                        // 行程条目可见时显示行程导航
                        setTripsBarVisible(true);
                    }

                    setVisibility(R.id.img_to_top, View.VISIBLE);
                    setVisibility(R.id.head_cover, View.GONE);
                }
            }
        });
        // Installed once. The listener reads fields such as items, journeys and tripItemCount
        // live, so later data changes take effect without reinstalling it.
        refreshView.setOnScrollListener(scrollListener);
    }

    /**
     * 初始化tab栏
     */
    private void initTabLayout(){
        // Runs only after a successful detail load, because hasAdditions must be known first. With
        // additions the tabs are trip, additions, features, fees; without them, trip, features,
        // fees. The tab index is what scrollToTab receives.
        tabLayout = (MyTabLayout) findViewByIdEfficient(R.id.tablayout);
        if(hasAdditions){
            tabTitles = new String[]{"行程介绍", "附加项目", "产品特色", "费用说明"};
        }
        else{
            tabTitles = new String[]{"行程介绍", "产品特色", "费用说明"};
        }
        tabLayout.setAdapter(tabTitles);
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {

                // A tap scrolls the list. Selections made by the scroll listener set
                // tabSelectedByScroll, and external locks set tabSelectLocked, so neither causes a
                // scroll.
                if(!tabSelectLocked && !tabSelectedByScroll){
                    // 点击标签时滚动到对应位置
                    scrollToTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });
    }

    /**
     * 预览图片
     */
    public void showImageViewer(int current) {
        // current indexes the flat journeyImageUrls list, which holds all days' images in day
        // order, so it can be a day's imgStartIndex plus the tapped image's index. An empty list
        // or a negative index does nothing.
        if (EmptyUtils.isEmpty(journeyImageUrls) || current < 0) {
            return;
        }
        setBackgroundColor(R.id.cover_layout, ContextCompat.getColor(getContext(),R.color.Black80t));
        setVisibility(R.id.cover_layout, View.VISIBLE);
        picPreviewPopup.showAt(backButton, journeyImageUrls, current);
    }

    /**
     * 滚动到相应的位置
     *
     * @param position
     */
    public void scrollToTab(int position){
        // The jump leaves the header off screen, so the opaque bar state is applied directly.
        // skipNextScroll stops the resulting scroll callback from applying its fade logic.
        setVisibility(R.id.tab_rlayout, View.VISIBLE);
        setVisibility(R.id.detail_title_text, View.VISIBLE);
        setImageViewResource(R.id.back_btn, R.drawable.icon_back_normal);
        setBackgroundColor(R.id.title_layout, ContextCompat.getColor(getContext(),R.color.White));
        setTextColor(R.id.detail_title_text, ContextCompat.getColor(getContext(),R.color.Primary));
        setVisibility(R.id.share_btn, View.GONE);
        if (canShareGoods()) {
            setVisibility(R.id.share_text_view, View.VISIBLE);
        }
        setStatusBarStyle(false);
        skipNextScroll = true;
        // The day navigator belongs to the trip tab only. Tab 0 shows it when journeys exist, and
        // every other tab hides it.
        if(EmptyUtils.isNotEmpty(journeys)){
            if(position > 0){
                // 隐藏行程按钮
                setTripsBarVisible(false);
            }
            else{
                // 显示行程按钮
                setTripsBarVisible(true);
            }
        }
        else{
            // 如果没有行程，那么隐藏行程按钮
            setTripsBarVisible(false);
        }
        // Target rows: tab 0 is row 2 (first day) at 128 dp plus the status bar from the top; tabs
        // 1, 2 and 3 are rows tripItemCount + 2, + 3 and + 4 at 87 dp plus the status bar. With
        // five collapsed days (tripItemCount 4), tab 1 goes to row 6. In scrollToTrip below, day n
        // is row n + 2 because days start after the header and tab rows.
        if(position == 0){
            ((LinearLayoutManager)((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView)refreshView.getRefreshableView()).getLayoutManager()).scrollToPositionWithOffset(2, SizeUtils.dp2px(getContext(),128f) + statusBarHeight);// 跳转行程介绍
        }
        else if(position == 1){
            ((LinearLayoutManager)((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView)refreshView.getRefreshableView()).getLayoutManager()).scrollToPositionWithOffset(tripItemCount + 2, SizeUtils.dp2px(getContext(),87f) + statusBarHeight);
        }
        else if(position == 2){
            ((LinearLayoutManager)((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView)refreshView.getRefreshableView()).getLayoutManager()).scrollToPositionWithOffset(tripItemCount + 3, SizeUtils.dp2px(getContext(),87f) + statusBarHeight);
        }
        else if(position == 3){
            ((LinearLayoutManager)((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView)refreshView.getRefreshableView()).getLayoutManager()).scrollToPositionWithOffset(tripItemCount + 4, SizeUtils.dp2px(getContext(),87f) + statusBarHeight);
        }
    }

    /**
     * 滚动到相应的行程
     *
     * @param position
     */
    private void scrollToTrip(int position){
        ((LinearLayoutManager)((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView)refreshView.getRefreshableView()).getLayoutManager()).scrollToPositionWithOffset(position + 2, SizeUtils.dp2px(getContext(),128f) + statusBarHeight);// 跳转行程
    }

    /**
     * Requests the detail with the isSupplierDes extra passed through. On success, handle builds
     * the whole page and starts the follow-up requests.
     */
    private void loadDetail() {
        lineRepository.getLineDetail(TAG, productType, lineGuid, siteGuid, subSiteGuid, getStringExtra("isSupplierDes"), new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((LineDetailData) o);
            }

            @Override
            public void onFailure(RequestError error) {
                // Error code 7 gets its own page: a fixed opaque bar, no bottom bar, the
                // tour_line_off_tip_view layout as the empty view, and loadNotice(true), which
                // puts the notice in the top ad image and does not load similar lines.
                if(error.getCode() == 7){
                    setStatusBarStyle(false);
                    setVisibility(R.id.detail_title_text, View.VISIBLE);
                    setImageViewResource(R.id.back_btn, R.drawable.icon_back_normal);
                    setBackgroundColor(R.id.title_layout, ContextCompat.getColor(getContext(),R.color.White));
                    setTextColor(R.id.detail_title_text, ContextCompat.getColor(getContext(),R.color.Primary));
                    setVisibility(R.id.share_btn, View.GONE);
                    setVisibility(R.id.share_text_view, View.GONE);
                    setVisibility(R.id.bottom_layout, View.GONE);
                    View offTipView = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_off_tip_view, null);
                    showEmptyView(offTipView);
                    loadNotice(true);
                }
                else{
                    // Any other error shows its message in the retry view.
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
                setVisibility(R.id.share_btn, View.GONE);
            }

            // Null days are removed first, so every index used below refers to a real day.
            public void handle(LineDetailData data) {
                if (data.lineJourneys != null) {
                    data.lineJourneys.removeAll(Collections.singleton(null));
                }
                // Images are read only for productType "2". imgPattern finds each img tag, and
                // group 2 holds its attributes. srcPattern then takes the quoted src. For example,
                // ` class="a" src="x.jpg"` yields x.jpg. A tag with no src, or an empty one, adds
                // nothing.
                if (TextUtils.equals(productType, "2")) {
                    // 解析行程图片
                    Pattern imgPattern = Pattern.compile("<(img|IMG)(.*?)>");
                    Pattern srcPattern = Pattern.compile("(src|SRC)=\"(.*?)\"");
                    if(EmptyUtils.isNotEmpty(data.lineJourneys)){
                        for(int i = 0;i < data.lineJourneys.size();i++){
                            JourneysBean journey = data.lineJourneys.get(i);
                            // A null day is skipped here. Null days are already removed from the
                            // list above, so the rows built below never read one.
                            if(journey == null){
                                continue;
                            }
                            String description = data.lineJourneys.get(i).description;
                            Matcher matcher = imgPattern.matcher(description);
                            // Each day gets a fresh list, so a reload does not duplicate earlier
                            // URLs.
                            data.lineJourneys.get(i).imgUrl = new ArrayList<>();
                            try {
                                while (matcher.find()) {
                                    Matcher srcMatcher = srcPattern.matcher(matcher.group(2).trim());
                                    String url = null;
                                    if (srcMatcher.find()) {
                                        url = srcMatcher.group(2).trim();
                                    }
                                    if(TextUtils.isEmpty(url)){
                                        // 图片没有src不记录
                                        continue;
                                    }
                                    data.lineJourneys.get(i).imgUrl.add(url);
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                            // After extraction, lowercase "<img" openings in the description
                            // become "<b". The images are then shown from imgUrl through the
                            // preview and are not rendered inside the text.
                            data.lineJourneys.get(i).description = description.replaceAll("<img", "<b");
                        }
                    }
                }

                // Fields copied here are read later by booking, sharing, the consult buttons and
                // the public getters. productType is overwritten with the server value, so later
                // checks use the response and not the intent extra.
                shoppingNote = data.shoppingNote;
                supplement = data.supplement;

                recommendBigTraffic = data.isRecommendBigTraffic();
                includeBigTraffic = data.isIncludeBigTraffic();
                departureDate = data.departureDate;
                departureGuid = data.departureGuid;
                lineType = data.lineType;
                productType = data.productType;
                subLineType = data.subLineType;
                rightBooking = data.rightBooking;
                lineName = data.name;
                lineNameSub = data.nameSub;
                isValuationTraffic = data.getIsValuationTraffic();
                pushZyxy = data.isPushZyxy();
                routeType = data.routeType;
                subRouteTypeName = data.subRouteTypeName;
                isCommodity = data.IsCommodity();
                routeStatus = data.routeStatus;
                transactorName = data.transactorName;
                transactorPhone = data.transactorPhone;
                if(EmptyUtils.isNotEmpty(data.valuationTraffics)){
                    valuationTraffics.clear();
                    valuationTraffics.addAll(data.valuationTraffics);
                }

                // Builds departureDates from at most four non-empty dates. The counter increases
                // only for dates that were added, and the trailing comma is removed at the end.
                if (EmptyUtils.isNotEmpty(data.departureDateList)) {
                    int i = 0;
                    for (String date : data.departureDateList) {
                        if(TextUtils.isEmpty(date)){
                            continue;
                        }
                        if(date.length() > 5){
                            departureDates += date.substring(5) + ",";
                        }
                        else{
                            departureDates += date + ",";
                        }

                        if (++i >= 4) {
                            break;
                        }
                    }
                    if (departureDates.length() > 0) {
                        departureDates = departureDates.substring(0, departureDates.length() - 1);
                    }
                }
                posterList = data.posterList;

                // Keeps the text before the first dot, so "1999.00" becomes "1999" and priceText
                // becomes "1999起". A price with no dot, or with a dot at index 0, leaves price
                // empty and priceText is only "起".
                String price = "";
                if(!TextUtils.isEmpty(data.price)){
                    int ind = data.price.toString().indexOf(".");
                    if(ind > 0){
                        price  = data.price.toString().substring(0, ind);
                    }
                }

                priceText = price + "起";
                defaultImgSrc = data.defaultImgSrc;

                // The contact name comes from a different response field for productType "2". The
                // phone comes from the same field in both cases.
                contactName = TextUtils.equals("2", productType) ? data.contactName
                        : data.contact;
                contactPhone = data.contactPhone;

                subDestinationName = data.subDestinationName;
                linePoster = data.poster;
                supplierGuid = data.supplierGuid;
                supplierName = data.supplierName;
                showDetails = data.isShowDetails;
                isCollected = data.isCollected;
                updateFavIcon(data.isCollected);

                // 自由行小程序
                if(TextUtils.equals("2", data.productType) && TextUtils.equals("2", data.routeType) &&
                        TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)
                        && data.isPushZyxy()){
                    setText(R.id.booking_btn, "去小程序预订");
                    bookInMiniProgram = true;
                }
                else{
                    setText(R.id.booking_btn, "立即预订");
                    bookInMiniProgram = false;
                }

                // ACCOUNT_TYPE_2 gets no bottom bar: zero height and invisible. For everyone else,
                // booking is enabled only when rightBooking is true and the login state is
                // LOGIN_STATE_2. Otherwise the button is greyed out and disabled.
                if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
                    LinearLayout layout = (LinearLayout) findViewByIdEfficient(R.id.bottom_layout);
                    layout.getLayoutParams().height = 0;
                    layout.setVisibility(View.INVISIBLE);
                } else {
                    if (rightBooking) {
                        if (TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState())) {
                            setBackgroundResource(R.id.booking_btn, R.drawable.common_main_ripple);
                        } else {
                            setBackgroundColor(R.id.booking_btn,
                                    ContextCompat.getColor(getContext(), R.color.LightGray));
                            ((Button) findViewByIdEfficient(R.id.booking_btn)).setEnabled(false);
                        }
                    } else {
                        setBackgroundColor(R.id.booking_btn,
                                ContextCompat.getColor(getContext(), R.color.LightGray));
                        ((Button) findViewByIdEfficient(R.id.booking_btn)).setEnabled(false);
                    }
                }

                // The attachments list is appended to, not replaced, so each reload adds the same
                // files again.
                if (EmptyUtils.isNotEmpty(data.linFiles)) {
                    attachments.addAll(data.linFiles);
                }
                // journeys keeps every day for the navigator, the popup and expanding.
                // journeyImageUrls flattens the images in day order so preview indexes line up
                // with imgStartIndex.
                if (EmptyUtils.isNotEmpty(data.lineJourneys)) {
                    journeys.clear();
                    journeys.addAll(data.lineJourneys);
                    journeyImageUrls.clear();
                    for (JourneysBean item : data.lineJourneys) {
                        if (EmptyUtils.isNotEmpty(item.imgUrl)) {
                            journeyImageUrls.addAll(item.imgUrl);
                        }
                    }
                }

                canUseAppOrderPage = data.canUseAppOriginalAddOrderPage();

                recommendRoute = data.recommendRoute;

                // Rows are added in a fixed order: header, tab row, up to three days plus the
                // expand row, optional additions, features, the cost row, then extra items.
                // Positions computed elsewhere depend on this order.
                items.clear();

                data.item_type = GoodsDetailAdapter.ItemType.HEADER.getCode();
                items.add(data);

                // === 1. 标签
                TourGoodsTabBean tabBean = new TourGoodsTabBean();
                tabBean.item_type = GoodsDetailAdapter.ItemType.TABS.getCode();
                tabBean.selectTab = 0;
                items.add(tabBean);

                // === 2. 行程介绍，只显示3天，3天以上点更多显示其他的
                if (EmptyUtils.isNotEmpty(data.lineJourneys)) {
                    int count = 0;
                    for (int i = 0;i < data.lineJourneys.size();i++) {
                        JourneysBean item = data.lineJourneys.get(i);
                        item.item_type = GoodsDetailAdapter.ItemType.TRIP_INTRO_ITEM.getCode();
                        if(i == 0){
                            item.isFirst = true;
                        }
                        if(i == data.lineJourneys.size() - 1){
                            item.isEnd = true;
                        }
                        if(EmptyUtils.isNotEmpty(item.imgUrl)){
                            item.imgStartIndex = count;
                            count += item.imgUrl.size();
                        }
                        if(i < 3){
                            items.add(item);
                        }

                        // 行程超过三天，第三天显示蒙层
                        if(i == 2 && data.lineJourneys.size() > 3){
                            item.displayCover = true;
                            items.add(new ItemData(GoodsDetailAdapter.ItemType.EXPAND_MORE_TRIPS.getValue()));
                        }
                        else{
                            item.displayCover = false;
                        }
                    }
                    // Four rows for a collapsed list of more than three days (three days plus the
                    // expand row). Otherwise one row per day.
                    if(data.lineJourneys.size() > 3){
                        tripItemCount = 4;
                    }
                    else{
                        tripItemCount = data.lineJourneys.size();
                    }
                }

                // === 3. 附加项目
                if(TextUtils.equals("2", productType)){
                    if(EmptyUtils.isNotEmpty(data.additions)){
                        TourAdditionalData bean = new TourAdditionalData();
                        bean.item_type = GoodsDetailAdapter.ItemType.ADDITIONAL_ITEMS.getCode();
                        bean.additionTitle = data.additionTitle;
                        bean.additionTotalAmount = data.additionTotalAmount;
                        bean.additions.addAll(data.additions);
                        items.add(bean);
                        hasAdditions = true;
                    }
                    else{
                        hasAdditions = false;
                    }
                }
                else{
                    hasAdditions = false;
                }

                // === 4. 产品特色
                TourGoodsIntroductionBean bean = new TourGoodsIntroductionBean();
                bean.item_type = GoodsDetailAdapter.ItemType.INTRODUCTION.getCode();
                bean.content = data.features;
                bean.title = "产品特色";
                items.add(bean);

                // === 5. 费用说明
                if (!TextUtils.equals("2", ((TourGoodsDetailActivity) getContext()).getProductType())) {
                    FeeExplanationBean feeExplanation = new FeeExplanationBean(GoodsDetailAdapter.ItemType.FEE_EXPLANATION.getCode(), data.costInclude, data.costNotInclude);
                    items.add(feeExplanation);
                }
                else{
                    items.add(new ItemData(GoodsDetailAdapter.ItemType.DESTINATION_COST_DESCRIPTION.getCode(),data.costDescription));
                }

                if (EmptyUtils.isNotEmpty(data.suppliersList)) {
                    supplierBrands.clear();
                    supplierBrands.addAll(data.suppliersList);
                }

                // EXTRA_ITEMS closes the detail section. The notice and similar-line rows added
                // later go after it.
                items.add(new ItemData(GoodsDetailAdapter.ItemType.EXTRA_ITEMS.getCode()));

                adapter.notifyDataSetChanged();

                // loadNotice(false) appends the ad row and then chains loadSimilarLines. The mini
                // program list loads in parallel.
                loadNotice(false);

                // 查询小程序
                loadMiniPrograms();

                // The loading view is dismissed at the end of one chain. For productType "2" that
                // is the order reminder, then the pick service; for other types it is the line
                // reminder alone.
                if (TextUtils.equals("2", productType)) {
                    loadOrderReminder();
                } else {
                    loadReminder();
                }

                if (canShareGoods()) {
                    setVisibility(R.id.share_btn, View.VISIBLE);
                }

                setVisibility(R.id.head_cover, View.VISIBLE);

                // Looked up here and not in initViews because the visibility rules below need the
                // response. They are kept in fields so loadUdeskInfo can adjust the phone button
                // later.
                serviceButton = (Button) findViewByIdEfficient(R.id.service_btn);
                consultButton = (Button) findViewByIdEfficient(R.id.consult_btn);

                // 电话和在线咨询按钮的显示
                if (UserSession.INSTANCE.checkPermission()) {
                    if(!TextUtils.equals("2", productType) && EmptyUtils.isNotEmpty(UserSession.INSTANCE.getInvitePhone())){
                        serviceButton.setVisibility(View.VISIBLE);
                        consultButton.setVisibility(View.GONE);
                    }
                } else {
                    // For productType "2" with routeType "2", the handling person's phone decides.
                    // Without it the button is INVISIBLE and keeps its space, and online consult
                    // is hidden.
                    if(TextUtils.equals("2", productType) && TextUtils.equals("2", routeType)){
                        if(!TextUtils.isEmpty(transactorPhone)){
                            serviceButton.setVisibility(View.VISIBLE);
                        }
                        else{
                            serviceButton.setVisibility(View.INVISIBLE);
                        }
                        consultButton.setVisibility(View.GONE);
                    }
                    else{
                        // Lines of the ABROAD or STEAMER type show the phone button when a contact
                        // phone exists. The branches below can still change that.
                        if (TextUtils.equals(lineType, DestinationType.ABROAD.value())
                                || TextUtils.equals(lineType, DestinationType.STEAMER.value())) {
                            if (EmptyUtils.isNotEmpty(contactPhone)) {
                                serviceButton.setVisibility(View.VISIBLE);
                            }
                        }

                        // For productType "2", a Jicai line with contactType "1" shows the phone.
                        // Otherwise it hides the phone and asks the consult service with line type
                        // "5", which may show the consult button. A non-Jicai line shows the phone
                        // when a contact phone exists and always hides consult.
                        if (TextUtils.equals("2", productType)) {
                            if (data.IsJicai()) {
                                if(TextUtils.equals(data.contactType,"1")){
                                    serviceButton.setVisibility(View.VISIBLE);
                                }
                                else{
                                    serviceButton.setVisibility(View.GONE);
                                    // 请求客服系统信息（在客服系统接口里决定需不需要显示）
                                    loadUdeskInfo(data.destinationGuid,data.subDestinationGuid,"5","");
                                }
                            } else {
                                if (EmptyUtils.isNotEmpty(contactPhone)) {
                                    serviceButton.setVisibility(View.VISIBLE);
                                }
                                else{
                                    serviceButton.setVisibility(View.INVISIBLE);
                                }
                                consultButton.setVisibility(View.GONE);
                            }
                        } else {
                            // 请求客服系统信息（在客服系统接口里决定需不需要显示）
                            if (data.IsUdesk()) {
                                loadUdeskInfo(data.destinationGuid,data.subDestinationGuid,data.lineType,data.subLineType);
                            } else {
                                if (EmptyUtils.isNotEmpty(contactPhone)) {
                                    serviceButton.setVisibility(View.VISIBLE);
                                }
                                consultButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // 初始化tab
                initTabLayout();

                // 推广文案
                if(TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)){
                    copyPromoteTextDialog = CopyPromoteTextDialog.newInstance(!TextUtils.isEmpty(data.name) ? data.name : "", data.slogan);
                }
            }
        });
    }

    /**
     * head picks where the notice appears: true for the top ad image (the code 7 page), false for
     * a list row. ACCOUNT_TYPE_2 gets no ads and no similar lines, only a closing divider.
     */
    private void loadNotice(final boolean head) {
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            // 不加载广告
            items.add(new ItemData(GoodsDetailAdapter.ItemType.DIVIDER_ITEM.getCode()));
            adapter.notifyDataSetChanged();
        } else {
            // 广告
            lineRepository.getLineNotice(TAG, siteGuid, new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    handle((LineNotice) o);
                }

                @Override
                public void onFailure(RequestError error) {
                }

                // onFinish runs whether the notice request succeeded or failed, so similar lines
                // still load without an ad. The top-image case stops here.
                @Override
                public void onFinish() {
                    // 顶部广告不再加载同类线路
                    if (head) {
                        return;
                    }
                    loadSimilarLines();
                }

                public void handle(LineNotice notice) {
                    if (!head) {
                        // As a list row, the notice is appended after the EXTRA_ITEMS row and
                        // before the similar lines.
                        notice.item_type = GoodsDetailAdapter.ItemType.AD_IMG_SINGLE.getCode();
                        items.add(notice);
                        adapter.notifyDataSetChanged();
                    } else {
                        showNoticeAd(notice);
                    }
                }
            });
        }
    }

    /**
     * 查询小程序列表
     */
    private void loadMiniPrograms(){
        // Results are appended, so the list only grows. Nothing here clears it before a repeat
        // call.
        lineRepository.getMiniProgramList(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((List<MiniProgramBean>) o);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            public void handle(List<MiniProgramBean> data) {
                miniPrograms.addAll(data);
            }
        });
    }

    /**
     * The image height is 155/440 of the screen width, so a 1080 px screen gives 380 px.
     */
    private void showNoticeAd(final LineNotice notice) {
        ImageView adImage = (ImageView) findViewByIdEfficient(R.id.ad_image);
        adImage.setVisibility(View.VISIBLE);
        adImage.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) * 155 / 440;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), adImage, notice.headImg, R.drawable.default_ad);
        adImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Each click is first logged through the statistics route. linkType "1" opens the
                // in-app URL built from appurl and the notice guid. linkType "2" opens url in an
                // external viewer, and a failure to start it, for example when no app handles it,
                // is caught. Any other linkType only logs.
                if (!CommonUtils.isDoubleClick()) {
                    // 统计广告点击量
                    NativeRouter.open("native://statistics/?act=addLineDetailAdLog&adGuid=" + notice.guid, getContext());
                    if (TextUtils.equals("1", notice.linkType) && !TextUtils.isEmpty(notice.appurl)) {
                        NativeRouter.open(UrlBuilder.buildDeviceUrl(notice.appurl, notice.guid, "3"), getContext());
                    } else if (TextUtils.equals("2", notice.linkType) && !TextUtils.isEmpty(notice.url)) {

                        try {
                            Uri uri = Uri.parse(notice.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Runs after the notice request finishes, so the similar-line rows come after the ad row.
     */
    private void loadSimilarLines() {
        lineRepository.getSimilarLines(TAG, productType, lineGuid, siteGuid, subSiteGuid, new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                handle((List<LineBean>) o);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            // onFinish runs on success and on failure, so a closing divider is always added and
            // the list refreshed, even when no lines came back.
            @Override
            public void onFinish() {
                items.add(new ItemData(GoodsDetailAdapter.ItemType.DIVIDER_ITEM.getCode()));
                adapter.notifyDataSetChanged();
            }

            // Adds a title row and then one row per line, with a separator between rows but not
            // after the last. The row type depends on the product: productType "2" gets the
            // destination style; otherwise checkPermission picks between two styles.
            public void handle(List<LineBean> data) {
                items.add(new ItemData(GoodsDetailAdapter.ItemType.SIMILAR_LINE_TITLE.getCode()));
                for (int i = 0; i < data.size(); i++) {
                    LineBean bean = data.get(i);
                    if (TextUtils.equals(productType, "2")) {
                        bean.item_type = GoodsDetailAdapter.ItemType.SIMILAR_LINE_ITEM_DES.getCode();
                    } else if (UserSession.INSTANCE.checkPermission()) {
                        bean.item_type = GoodsDetailAdapter.ItemType.DAREN_SIMILAR_LINE_ITEM.getCode();
                    } else {
                        bean.item_type = GoodsDetailAdapter.ItemType.SIMILAR_LINE_ITEM.getCode();
                    }
                    items.add(bean);
                    if (i != data.size() - 1) {
                        items.add(new ItemData(GoodsDetailAdapter.ItemType.DEVIDER_LINE.getCode()));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 加载客服信息
     */
    private void loadUdeskInfo(String desGuid,String subDesGuid,String lineType,String subLineType) {
        // A subLineType of "2" replaces the line type sent to the service with "4". The other
        // arguments pass through unchanged.
        String lineTypeTemp = lineType;
        if(TextUtils.equals("2", subLineType)){
            lineTypeTemp = "4";
        }
        udeskRepository.getUdeskInfo(TAG, desGuid,subDesGuid,lineTypeTemp, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((UdeskInfoBean) o);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            public void handle(UdeskInfoBean data) {
                udeskInfo = data;
                // isUdesk may come back as "1" or "true". Either shows the consult button. An
                // INVISIBLE phone button then becomes GONE so it stops taking space. Any other
                // value leaves the buttons unchanged, but udeskInfo is still stored.
                if(TextUtils.equals("1", data.isUdesk) || TextUtils.equals("true", data.isUdesk)){
                    setVisibility(R.id.consult_btn, View.VISIBLE);
                    // 电话按钮不可见时不再占位
                    if(serviceButton != null && serviceButton.getVisibility() == View.INVISIBLE){
                        serviceButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 特殊提醒
     */
    private void loadOrderReminder() {
        // Uses departureGuid from the detail, so it must run after handle has set it. onFinish
        // chains loadPickService whatever the outcome.
        lineRepository.getRouteSpecialRemind(TAG, lineGuid, departureGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((TourGoodsDetailOrderReminder) o);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            public void handle(TourGoodsDetailOrderReminder data) {
                // reminderText is public. The whole adapter is refreshed so any row that shows the
                // reminder redraws.
                reminderText = data.specialRemind;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                loadPickService();
            }
        });
    }

    /**
     * Asks for the line reminder with false and an empty string as fixed arguments. Its onFinish
     * ends the loading state for products other than "2".
     */
    private void loadReminder() {
        lineRepository.getLineSpecialRemindText(TAG, false, lineGuid, siteGuid, subSiteGuid, "", new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((TourGoodsDetailReminder) o);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            public void handle(TourGoodsDetailReminder data) {
                reminderText = data.content;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * Becomes true on any successful shuttle response, even an empty list, and false on failure.
     * The adapter is refreshed only on success.
     */
    public boolean hasPickService = false;
    public void loadPickService() {
        udeskRepository.getShuttles(TAG, lineGuid, departureGuid, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((List<DesPickServiceBean>) o);
            }

            @Override
            public void onFailure(RequestError error) {
                hasPickService = false;
            }

            public void handle(List<DesPickServiceBean> data) {
                hasPickService = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dismissLoadingAndEmptyView();
            }
        });
    }

    private void setTripsBarVisible(boolean visible){
        if(visible){
            daysNavigatorLayout.setVisibility(View.VISIBLE);
        }
        else{
            daysNavigatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the mini program page path with product type and guid, then URL-encodes it as UTF-8.
     * If encoding fails, the page value stays empty. The route opens only when the messaging
     * client that WxUtil checks is installed; otherwise the user gets a toast.
     */
    private void shareMiniProgram() {
        String page = "pages/index/index?type=productShare" + "&pType=" + productType + "&pGuid=" + lineGuid;
        String encodePage = "";
        try {
            encodePage = URLEncoder.encode(page, "Utf-8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "native://share/?act=openMiniP&url=" + encodePage;
        if(!WxUtil.getInstance().isWeixinInstalled(getContext())){
            showToast("您没有安装微信客户端");
            return;
        }
        NativeRouter.open(url, getContext());
    }

    /**
     * 立即预订按钮点击处理逻辑
     */
    public void onBookingClick(){
        // Booking needs LOGIN_STATE_2 and rightBooking. With bookInMiniProgram, the chosen store's
        // originalId is saved as weixin_id in the user_info preferences before shareMiniProgram
        // opens it. No stores shows a dialog whose confirm closes this page; more than one store
        // opens a chooser.
        if (isOwnAccount() && rightBooking) {
            if(bookInMiniProgram){
                // 去小程序预订
                if(miniPrograms != null){
                    if(miniPrograms.size() == 0){
                        // 未开通小程序店铺，点击去开通关闭页面
                        ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "您还未开通小程序店铺", "去开通", "取消");
                        dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                            @Override
                            public void onConfirm(View view) {
                                finish();
                            }

                            @Override
                            public void onCancel(View view) {

                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show((android.support.v4.app.FragmentActivity) getContext());
                    }
                    else if(miniPrograms.size() == 1){
                        SPUtils sp = new SPUtils(AppContext.getContext(), "user_info");
                        sp.putString("weixin_id", miniPrograms.get(0).originalId);
                        shareMiniProgram();
                    }
                    else{
                        MiniProgramChannelDialog dialog = MiniProgramChannelDialog.newInstance(miniPrograms);
                        dialog.setListener(new MiniProgramChannelDialog.OnChannelSelectListener() {
                            @Override
                            public void onChannelSelected(int index) {
                                SPUtils sp = new SPUtils(AppContext.getContext(), "user_info");
                                sp.putString("weixin_id", miniPrograms.get(index).originalId);
                                shareMiniProgram();
                            }
                        });
                        dialog.showDialog((android.support.v4.app.FragmentActivity) getContext());
                    }
                }
                return;
            }
            // Destination choice: the booking_app preference always opens the native screen.
            // Otherwise canUseAppOrderPage opens it unless the booking_h5 preference is set.
            // Everything else falls through to the web page. productType "2" picks the destination
            // booking activity on both native paths.
            if (preferences.getBoolean("SelectEnvironment_booking_app")) {
                Intent intent = new Intent();
                intent.putExtra("lineGuid", lineGuid);
                intent.putExtra("lineType", lineType);
                intent.putExtra("productType", productType);
                intent.putExtra("subLineType", subLineType);
                intent.putExtra("defaultDepartureDate",departureDate);
                intent.putExtra("isRecommendBigTraffic",recommendBigTraffic);
                intent.putExtra("isIncludeBigTraffic",includeBigTraffic);
                if(TextUtils.equals(productType, "2")) {
                    intent.setClass(getContext(), GroupBookingDestinationActivity.class);
                }
                else{
                    intent.setClass(getContext(), GroupBookingActivity.class);
                }
                startActivity(intent);
            } else if (canUseAppOrderPage && !preferences.getBoolean("SelectEnvironment_booking_h5")) {
                Intent intent = new Intent();
                intent.putExtra("lineGuid", lineGuid);
                intent.putExtra("lineType",lineType);
                intent.putExtra("productType",productType);
                intent.putExtra("subLineType",subLineType);
                intent.putExtra("defaultDepartureDate",departureDate);
                intent.putExtra("isRecommendBigTraffic",recommendBigTraffic);
                intent.putExtra("isIncludeBigTraffic",includeBigTraffic);
                if(TextUtils.equals(productType, "2")) {
                    intent.setClass(getContext(), GroupBookingDestinationActivity.class);
                }
                else{
                    intent.setClass(getContext(), GroupBookingActivity.class);
                }
                startActivity(intent);
            } else {
                // 跳转预定界面
                MyParams params = new MyParams();
                params.put("hidden_WebHeader", "1");
                params.put("operate", "0");
                params.put("Guid", lineGuid);
                params.put("productType", productType);
                params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
                params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                params.put("timeStamp", System.currentTimeMillis() + "");
                params.put("lowestPriceDate",departureDate);
                if(TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_5)){
                    NativeRouter.open(AppConstants.shareBaseUrl + "Short/travel_details/LineReserve.aspx?" + CommonUtils.buildQueryString(params), getContext());
                }
                else{
                    // 是否切换专区
                    params.put("isChangeSite", (!TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteAreaGuid()) && !TextUtils.equals(UserSession.INSTANCE.getCachedSiteAreaGuid().toLowerCase(), UserSession.INSTANCE.getSiteAreaGuid().toLowerCase())  ? "1" : "0"));
                    params.put("IsHideRebate", hideRebate);
                    NativeRouter.open(AppConstants.shareBaseUrl + "Short/reservation/LineReserve.aspx?" + CommonUtils.buildQueryString(params), getContext());
                }
            }
        } else if (!rightBooking) {
            // 不支持预定
            showToast("抱歉，当前线路暂不支持预订");
        } else if (!isOwnAccount()) {
            showToast("当前帐号尚未通过审核，您无权预订");
        }
    }

    /**
     * Same store-count branching as the booking path. Here a single store is shared directly, and
     * a choice from several stores is shared through shareWithMiniProgram.
     */
    private void onShareClick(){
        if(miniPrograms != null){
            if(miniPrograms.size() == 0){
                // 未开通小程序店铺，点击去开通关闭页面
                ConfirmDialog dialog = ConfirmDialog.newInstance("提示", "您还未开通小程序店铺", "去开通", "取消");
                dialog.setListener(new ConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        finish();
                    }

                    @Override
                    public void onCancel(View view) {

                    }
                });
                dialog.setCancelable(false);
                dialog.show((android.support.v4.app.FragmentActivity) getContext());
            }
            else if(miniPrograms.size() == 1){
                shareWithMiniProgram(miniPrograms.get(0).originalId, miniPrograms.get(0));
            }
            else{
                MiniProgramChannelDialog dialog = MiniProgramChannelDialog.newInstance(miniPrograms);
                dialog.setListener(new MiniProgramChannelDialog.OnChannelSelectListener() {
                    @Override
                    public void onChannelSelected(int index) {
                        shareWithMiniProgram(miniPrograms.get(index).originalId, miniPrograms.get(index));
                    }
                });
                dialog.showDialog((android.support.v4.app.FragmentActivity) getContext());
            }
        }
    }

    /**
     * Saves the chosen store id as weixin_id, then builds the share. The page path gets the
     * originalId appended before URL-encoding. Poster fields, the destination and flags go into
     * the share query.
     */
    private void shareWithMiniProgram(String id, MiniProgramBean bean){
        SPUtils sp = new SPUtils(AppContext.getContext(), "user_info");
        sp.putString("weixin_id", id);
        String page = "pages/index/index?type=productShare" + "&pType=" + productType + "&pGuid=" + lineGuid;
        String encodePage = "";

        page += "&originalId=" + id;

        try {
            encodePage = URLEncoder.encode(page, "Utf-8");
        } catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String posterType = "2";
        String createModes = "";
        String destination = "";
        String price = "";
        String title = "";
        String subName = "";
        String tags = "";
        String lineImg1Url1 = "";
        String lineImg1Url2 = "";
        String days = "";
        String themes = "";

        String lineImgUrls = "";

        // 海报信息
        if(EmptyUtils.isNotEmpty(posterList)){
            // A createMode "1" poster fills title, subtitle, days, price, tags, themes and the
            // first image, falling back to line fields when empty. A createMode "2" poster fills
            // the second image. Every poster adds its mode to createModes, but only modes 1 and 2
            // add an image entry. Later posters of the same mode overwrite the single-value
            // fields.
            for(LinePosterBean poster: posterList){
                if(TextUtils.equals("1", poster.createMode)) {
                    lineImg1Url1 = !TextUtils.isEmpty(poster.coverImage) ? poster.coverImage : defaultImgSrc;
                    title = !TextUtils.isEmpty(poster.title) ? poster.title : lineName;
                    subName = !TextUtils.isEmpty(poster.subName) ? poster.subName : lineNameSub;
                    days = !TextUtils.isEmpty(poster.journeyDays) ? poster.journeyDays : "";
                    // 加上大交通价格
                    if(TextUtils.equals("2", productType) && EmptyUtils.isNotEmpty(valuationTraffics)){
                        double posterPrice = poster.getPrice();
                        for (EvaluateTrafficInfoBean traffic : valuationTraffics){
                            if(traffic.getAdultPrice() > 0){
                                posterPrice += traffic.getAdultPrice();
                                break;
                            }
                        }
                        price = CommonUtils.removeDecimalPart(posterPrice + "");
                    }
                    else{
                        price = CommonUtils.removeDecimalPart(poster.getPrice() + "");
                    }
                    if(EmptyUtils.isNotEmpty(poster.tags)){
                        for(String tag : poster.tags){
                            tags += tag + ",";
                        }
                        if(tags.length() > 0){
                            tags = tags.substring(0, tags.length() - 1);
                        }
                    }
                    if(EmptyUtils.isNotEmpty(poster.themes)){
                        for(String theme : poster.themes){
                            themes += theme + ",";
                        }
                        if(themes.length() > 0){
                            themes = themes.substring(0, themes.length() - 1);
                        }
                    }

                    lineImgUrls += (!TextUtils.isEmpty(poster.coverImage) ? poster.coverImage : defaultImgSrc) + ",";
                }
                else if(TextUtils.equals("2", poster.createMode)){
                    lineImg1Url2 = !TextUtils.isEmpty(poster.coverImage) ? poster.coverImage : "";
                    lineImgUrls += (!TextUtils.isEmpty(poster.coverImage) ? poster.coverImage : "") + ",";
                }

                createModes += poster.createMode + ",";
            }
        }

        // Both joined lists drop their trailing comma. With no posters they stay empty.
        if (!TextUtils.isEmpty(createModes)) {
            createModes = createModes.substring(0, createModes.length() - 1);
        }

        if (!TextUtils.isEmpty(lineImgUrls)) {
            lineImgUrls = lineImgUrls.substring(0, lineImgUrls.length() - 1);
        }

        // 目的地
        destination = subDestinationName;

        HashMap<String, String> params = new HashMap<>();
        params.put("img", defaultImgSrc);
        params.put("title", title);
        params.put("subTitle", subName);
        params.put("posterType", posterType);
        params.put("createModes", createModes);
        params.put("lineImgUrls", lineImgUrls);
        params.put("lineImg1Url1", lineImg1Url1);
        params.put("lineImg1Url2", lineImg1Url2);

        params.put("destination", destination);
        params.put("days", days);
        params.put("price", price);
        params.put("tags", tags);
        params.put("banqis", departureDates);
        params.put("themes", themes);

        // 是否为商品 标识
        if(TextUtils.equals("2", productType)){
            if(isCommodity){
                params.put("isCommodity", "1");
            }
        }

        if(TextUtils.equals("2", productType) && TextUtils.equals("2", routeType)){
            params.put("subRouteTypeName", !TextUtils.isEmpty(subRouteTypeName) ? subRouteTypeName : "自由行");
            params.put("isHiddenPriceUnit", "1");
        }

        if(TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)){
            params.put("isHiddenPrice", "1");
        }

        // A store whose source is "1" uses the share action, and every other source uses
        // openMiniP. Both offer the same platform list and carry the same parameters and encoded
        // page.
        if(bean.source.equals("1")){
            String url = "native://share/?act=share&platform=wxsession,wxtimeline,saveposters,savewxqrcode&wxmini=1&sp=1&" +
                    CommonUtils.buildQueryString(params) + "&url=" + encodePage;
            NativeRouter.open(url, getContext());
        }
        else{
            String url = "native://share/?act=openMiniP&platform=wxsession,wxtimeline,saveposters,savewxqrcode&wxmini=1&sp=1&" +
                    CommonUtils.buildQueryString(params) + "&url=" + encodePage;
            NativeRouter.open(url, getContext());
        }
    }

    /**
     * setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to the
     * minimum size first. Without that the star would have empty bounds and not show.
     */
    private void updateFavIcon(boolean fav){
        if(fav){
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_goods_detail_star_icon_pressed);
            drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() );
            favButton.setCompoundDrawables(null, drawable, null, null);
        }
        else{
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_goods_detail_star_icon_common);
            drawable.setBounds( 0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() );
            favButton.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 收藏
     */
    private void addFavorite(){
        // The progress dialog covers the request and is dismissed in onFinish either way. The
        // icon, isCollected and collectOperateType change only on success, which also logs the
        // favorite through the statistics route.
        showDialog();
        lineRepository.addLineFavorite(TAG, lineGuid, productType, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((Boolean) o);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            public void handle(Boolean data) {
                updateFavIcon(true);
                showToast("收藏成功");
                isCollected = true;
                collectOperateType = "collect";
                // 收藏统计
                NativeRouter.open("native://statistics/?act=AddFavoritesLog&favoritesGuid=" + lineGuid + "&favoritesType=1", getContext());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * 取消收藏
     */
    private void removeFavorite(){
        // Mirrors addFavorite without the statistics log. A failure shows the server message and
        // leaves isCollected as it was.
        showDialog();
        lineRepository.removeLineFavorite(TAG, lineGuid, productType, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handle((Boolean) o);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            public void handle(Boolean data) {
                updateFavIcon(false);
                showToast("取消收藏成功");
                isCollected = false;
                collectOperateType = "cancel";
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Only LOGIN_STATE_2 counts. onBookingClick and its "not approved" message use this check.
     */
    private boolean isOwnAccount() {
        return TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }

    /**
     * Does nothing for three days or fewer. start is the row after the third day, where the expand
     * row sits while collapsed. With five days, the first day is at row 2, so start is 5; days 4
     * and 5 go to rows 5 and 6 and push the expand row to 7. noScroll skips the jump to the fourth
     * day.
     */
    public void expandTrips(boolean noScroll){
        if(journeys.size() <= 3){
            return;
        }

        // 找到行程中的第一个item
        int start = 0;
        for (int i = 0;i < items.size();i++){
            ItemData item = items.get(i);
            if(item instanceof JourneysBean){
                start = i + 3;
                break;
            }
        }
        int offset = 0;
        for (int i = 3;i < journeys.size();i++){
            JourneysBean data = journeys.get(i);
            adapter.add(start + offset, data);
            offset ++;
        }

        // 自动滚动到当前行程位置
        if(!noScroll){
            scrollToTrip(3);
        }

        // 取消第三天的遮罩
        int freePosition = start - 1;
        if(freePosition >= 0 && freePosition < items.size()){
            ItemData bean = items.get(freePosition);
            if(bean instanceof JourneysBean){
                ((JourneysBean)bean).displayCover = false;
                adapter.notifyItemChanged(freePosition);
            }
        }

        // 设置标识为展开状态
        tripItemCount = journeys.size() + 1;
        tripsExpanded = true;

        // Rebinds the row after each day row that is not the last item, so each row following a
        // day, including the expand row, redraws with the new state.
        for (int i = items.size() - 1 ;i > 0;i--){
            ItemData bean = items.get(i);
            if(bean instanceof JourneysBean){
                if(i < items.size() - 1){
                    adapter.notifyItemChanged(i + 1);
                }
            }
        }
    }

    /**
     * 是否可以分享
     */
    private boolean canShareGoods(){
        // Only ACCOUNT_TYPE_4 can share, and only with pushZyxy set and one of: productType "2"
        // with valuation traffic, productType "2" with routeType "2", or productType "1". Every
        // other account type, including ACCOUNT_TYPE_1 and ACCOUNT_TYPE_2, returns false.
        if(!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)){
            if(TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4)){
                if((TextUtils.equals("2", productType) && isValuationTraffic || TextUtils.equals("2", productType) && TextUtils.equals("2", routeType) || TextUtils.equals("1", productType)) && pushZyxy){
                    return true;
                }
                return false;
            }
            if(TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)){
                return false;
            }
            return false;
        }

        return false;
    }

    /**
     * 显示推广文案
     */
    public void showSlogan(){
        // Nothing happens until the detail has loaded for an ACCOUNT_TYPE_1 user, because the
        // dialog is created only then.
        if(getActivity() != null && copyPromoteTextDialog != null){
            copyPromoteTextDialog.showSafely(getActivity());
        }
    }

    /**
     * Clears the RichText resources tied to this activity and releases the share API. It then
     * reports the favorite outcome to the caller that passed a callBackId.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.zzhoujay.richtext.RichText.clear((Object) this);
        UMShareAPI.get(this).release();
        callbackResult(collectOperateType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The share API gets the saved state and the activity results, so share flows that go
        // through other screens can finish.
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The container is cleared first, so repeated calls do not stack buttons, and null entries are
     * skipped. Each button checks that its file can be opened, builds an absolute URL and a cache
     * name, then opens the cached copy or downloads it.
     */
    public void showAttachments(final List<FileAttachmentBean> attachments, LinearLayout container){
        container.removeAllViews();
        for (int i = 0;i < attachments.size();i++){
            final FileAttachmentBean attachment = attachments.get(i);
            if(attachment == null){
                continue;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_route_detail_attachment_button, null);
            final Button button = (Button) view.findViewById(R.id.attachment_btn);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            button.setTextColor(ContextCompat.getColor(getContext(),R.color.LightBlack));
            button.setText(attachment.fileName);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if(TextUtils.isEmpty(attachment.fileUrl) || !FileOpenUtils.isOpenable(getContext(), attachment.fileUrl)){
                        showToast("无法打开该文件");
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    attachmentUrl = attachment.fileUrl;
                    // A relative URL is joined to AppConstants.shareBaseUrl after one leading
                    // slash is removed, so "/files/a.pdf" becomes shareBaseUrl plus "files/a.pdf".
                    if(!attachmentUrl.startsWith("http://") && !attachmentUrl.startsWith("https://")){
                        if(attachmentUrl.startsWith("/")){
                            attachmentUrl = attachmentUrl.substring(1, attachmentUrl.length());
                        }
                        String baseUrl = AppConstants.shareBaseUrl;
                        attachmentUrl = baseUrl + attachmentUrl;
                    }
                    if(SDCardUtils.isSDCardEnable()) {
                        // The query or fragment is cut off before the last path segment is read,
                        // so ".../a.b.pdf?x=1" gives "a.b.pdf" and the type "pdf". When that
                        // segment has no dot, name and type stay empty and the file name is the
                        // hash of lineGuid, "_" and the version code, followed by ".".
                        if(attachmentUrl.contains("/")){
                            // 包含多级目录的，获取文件名称部分
                            String fileName = attachmentUrl.split("[?#]", 2)[0];
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                            String name = "";
                            String type = "";
                            if(fileName.lastIndexOf(".") > 0){
                                // The type is the last part after a dot. The cached name hashes lineGuid,
                                // the whole url and the version code, so the same file is reused until
                                // the version code changes.
                                String[] parts = fileName.split("\\.");
                                if(EmptyUtils.isNotEmpty(parts) && parts.length > 1){
                                    name = attachmentUrl;
                                    type = parts[parts.length - 1];
                                }
                            }
                            attachmentFileName = EncryptUtils.encryptMD5ToString(lineGuid + name + "_" + AppInfo.INSTANCE.getVersionCode()) + "." + type;
                        }
                        else{
                            // With no slash in the URL, the hash includes the current time, so
                            // every click produces a new name and the existence check below does
                            // not find an earlier copy. The extension, with its dot, is taken
                            // after the last dot when one exists past index 0.
                            String name = "";
                            if(attachmentUrl.lastIndexOf(".") > 0){
                                name = attachmentUrl.substring(attachmentUrl.lastIndexOf("."));
                            }
                            attachmentFileName = EncryptUtils.encryptMD5ToString(lineGuid + System.currentTimeMillis() + "_" + AppInfo.INSTANCE.getVersionCode()) + name;
                        }

                        // 如果已经下载过该文件，则直接打开，否则下载
                        String path = CacheManager.getCachePath(getContext(), Environment.DIRECTORY_DOWNLOADS) + "/" + attachmentFileName;
                        File file = new File(path);
                        if(!file.exists()){
                            downloadAttachment(button, progressBar);
                        }
                        else{
                            try {
                                FileOpenUtils.openFile(TourGoodsDetailActivity.this, path);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    else{
                        showToast("请添加sd卡后重试");
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            container.addView(view);
        }
    }

    /**
     * Announces the finished download to the media scanner through a broadcast with a file URI. A
     * null or missing file is ignored.
     */
    public void scanFile(File file) {
        if(file == null || !file.exists()){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); // 扫描文件
        intent.setData(Uri.fromFile(file));
        getContext().sendBroadcast(intent);
    }

    /**
     * Always true, so on API 23 and later setStatusBarStyle always reaches the translucent
     * branches.
     */
    private boolean isTranslucentSupported() {
        return true;
    }

    /**
     * transparent means the bar sits over the cover image. From API 23, the view helper and the
     * vendor dark-mode helpers are called with false for light icons over the cover and true for
     * dark icons on the white bar. The vendor helpers are chosen by Build.MANUFACTURER. On API 21
     * and 22 only the status bar color changes. Below 21 nothing changes.
     */
    private void setStatusBarStyle(boolean transparent) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (isTranslucentSupported()){
                if (transparent) {
                    setTranslucentForView(false);
                    if (EmptyUtils.isNotEmpty(Build.MANUFACTURER)) {
                        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                            StatusBarUtil.setMiuiStatusBarDarkMode(getWindow(), false);
                        } else if("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                            StatusBarUtil.setFlymeStatusBarDarkMode(getWindow(), false);
                        }
                    }
                } else {
                    setTranslucentForView(true);
                    if (EmptyUtils.isNotEmpty(Build.MANUFACTURER)) {
                        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
                            StatusBarUtil.setMiuiStatusBarDarkMode(getWindow(), true);
                        } else if("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
                            StatusBarUtil.setFlymeStatusBarDarkMode(getWindow(), true);
                        }
                    }
                }
            }
        }else if (Build.VERSION.SDK_INT >= 21) {
            if(transparent){
                StatusBarUtil.setStatusBarColor(this,ContextCompat.getColor(this,R.color.transparent));
            }else{
                StatusBarUtil.setStatusBarColor(this,ContextCompat.getColor(this,R.color.Main));
            }
        }
    }

    /**
     * 收起行程
     */
    public void collapseTrips(){
        // The reverse of expandTrips. Removing at start once per extra day pulls the later rows up
        // each time. With five days, start is 5 and two removals bring the expand row back to 5.
        // The third day gets its cover again and tripItemCount returns to 4.
        if(journeys.size() <= 3){
            return;
        }

        // 找到行程中的第一个item
        int start = 0;
        for (int i = 0;i < items.size();i++){
            ItemData item = items.get(i);
            if(item instanceof JourneysBean){
                start = i + 3;
                break;
            }
        }
        for (int i = 3;i < journeys.size();i++){
            adapter.removeAt(start);
        }

        // 第三天显示遮罩
        int freePosition = start - 1;
        if(freePosition >= 0 && freePosition < items.size()){
            ItemData bean = items.get(freePosition);
            if(bean instanceof JourneysBean){
                ((JourneysBean)bean).displayCover = true;
                adapter.notifyItemChanged(freePosition);
            }
        }

        // 设置标识为收起状态
        tripItemCount = 4;
        tripsExpanded = false;
    }

    /**
     * 处理文件下载
     *
     * @param button
     * @param progressBar
     */
    @AfterPermissionGranted(REQUEST_CODE_WRITE_SDCARD)
    private void downloadAttachment(final Button button, final ProgressBar progressBar){
        // Downloads into the same downloads cache folder under attachmentFileName, so a later
        // click finds the file. The callback disables the button and shows the progress bar for
        // the whole request, and onAfter restores both whatever the result.
        String path = CacheManager.getCachePath(getContext(), Environment.DIRECTORY_DOWNLOADS);
        FileCallback callback = new FileCallback(path, attachmentFileName){

            @Override
            public void onBefore(BaseRequest request) {
                showToast("开始下载");
                button.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfter(@Nullable File file, @Nullable Exception e) {
                button.setEnabled(true);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                // Runs only while the activity is not finishing. The file is scanned, then opened.
                if(TourGoodsDetailActivity.this != null && !TourGoodsDetailActivity.this.isFinishing()){
                    // 扫描该文件添加到媒体库
                    scanFile(file);

                    if(file != null){
                        FileOpenUtils.openFile(TourGoodsDetailActivity.this, file.getAbsolutePath());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showToast("下载失败");
            }
        };

        // The download starts only when storage permission is already held. Without it the user
        // gets a toast that points to the system settings; no permission request is made here.
        if(EasyPermissions.hasPermissions(getContext(), PermissionConstants.STORAGE)){
            HttpUtils.getWithCallback(TAG, attachmentUrl, callback);
        }
        else{
            showToast("去设置-应用-" + AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用" + AppInfo.INSTANCE.getAppName() + "功能");
        }
    }

    /**
     * Results for other request codes stop at super. Only the storage code reaches
     * EasyPermissions, which then calls onPermissionsGranted or onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_WRITE_SDCARD){
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * A denial opens the settings dialog with the same code, pointing the user to enable storage
     * in the system settings.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        new AppSettingsDialog.Builder(this).setTitle("权限申请").setRationale("去设置-应用-" + AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用" + AppInfo.INSTANCE.getAppName() + "功能").setPositiveButton("去设置").setNegativeButton("取消", null).setRequestCode(REQUEST_CODE_WRITE_SDCARD).build().show();
    }

    @Override
    public void onClick(View view) {
        // Enter and exit of the click instrumentation must pair, so the early return in the
        // img_xcjs branch calls exit itself.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.back_btn) {
            viewBack();
        } else if (view.getId() == R.id.share_btn) {
            onShareClick();
        } else if(view.getId() == R.id.share_text_view){
            onShareClick();
        } else if (view.getId() == R.id.fav_btn) {
            // isCollected comes from the detail and is updated only by successful favorite
            // requests, so a tap during a request still sees the old value.
            if (!isCollected) {
                // 收藏
                addFavorite();
            } else {
                // 取消收藏
                removeFavorite();
            }
        } else if (view.getId() == R.id.service_btn) {
            // ACCOUNT_TYPE_5 sees the invite contact from the session. Everyone else sees the
            // handling person for productType "2" with routeType "2" when a phone exists,
            // otherwise the line contact. A call is logged through the statistics route.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_5)) {
                KefuDialog.newInstance(UserSession.INSTANCE.getInviteName(), UserSession.INSTANCE.getInvitePhone()).show(getSupportFragmentManager(), "kefu_layout");
            } else {
                String name;
                String phone;
                if(TextUtils.equals("2", productType) && TextUtils.equals("2", routeType) && !TextUtils.isEmpty(transactorPhone)){
                    name = transactorName;
                    phone = transactorPhone;
                }
                else{
                    name = contactName;
                    phone = contactPhone;
                }

                KefuDialog callDialog = KefuDialog.newInstance(name, phone);
                callDialog.setCallListener(new KefuDialog.CallListener() {
                    @Override
                    public void onCall() {
                        // 拨打电话统计
                        NativeRouter.open("native://statistics/?act=AddPhoneLineDetailLog&lineGuid=" + lineGuid, getContext());
                    }
                });
                callDialog.show(getSupportFragmentManager(), "kefu_layout");
            }
        } else if (view.getId() == R.id.consult_btn){
            // 在线咨询
            if(udeskInfo != null && !CommonUtils.isDoubleClick()){
                HashMap<String, String> params = new HashMap<>();
                params.put("c_name", udeskInfo.c_name);
                params.put("c_phone", udeskInfo.c_phone);
                params.put("c_company", udeskInfo.c_company);
                params.put("nonce", udeskInfo.nonce);
                params.put("timestamp", udeskInfo.timestamp);
                params.put("web_token", udeskInfo.web_token);
                params.put("signature", udeskInfo.sign_str);
                NativeRouter.open(udeskInfo.url + "&" + CommonUtils.buildQueryString(params), getContext());
            }
        }
        else if (view.getId() == R.id.booking_btn) {
            onBookingClick();

        } else if (view.getId() == R.id.img_to_top) {
            if (refreshView != null) {
                ((com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView) refreshView.getRefreshableView()).smoothScrollToPosition(0);
            }
        }
        else if(view.getId() == R.id.img_xcjs){
            // With no journeys there is nothing to list, so the popup and the backdrop stay
            // closed.
            if(EmptyUtils.isEmpty(journeys)){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            setBackgroundColor(R.id.cover_layout, ContextCompat.getColor(getContext(), R.color.Black40t));
            setVisibility(R.id.cover_layout, View.VISIBLE);
            tripListPopup.show(findViewById(R.id.img_xcjs), journeys);
        }
        else if(view.getId() == R.id.cover_layout){
            // Tapping the backdrop closes whichever popup is open. Each dismiss listener then
            // hides the backdrop.
            if (tripListPopup != null) {
                tripListPopup.dismiss();
            }
            if (picPreviewPopup != null) {
                picPreviewPopup.dismiss();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 收藏回调
     */
    private void callbackResult(String operateType) {
        // Runs from onDestroy. The caller registered through callBackId receives operateType (null
        // when no favorite request succeeded), supplierGuid as "guid", and the final isCollected.
        String callBackId = getIntent().getStringExtra("callBackId");
        if (!TextUtils.isEmpty(callBackId)) {
            NativeRouter.RouteCallback callback = NativeRouter.getCallback(callBackId);
            if (callback != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("operateType", operateType);
                result.put("guid", supplierGuid);
                result.put("isCollected", isCollected);
                callback.onBack(result, this);
            }
        }
    }

    /**
     * 产品ID
     *
     * @return
     */
    public String getGoodsId() {
        return lineGuid;
    }

    /**
     * 获取供应商ID
     */
    public String getSupplierGuid() {
        return supplierGuid;
    }

    /**
     * 是否显示详情
     */
    public boolean isShowDetails() {
        return showDetails;
    }

    /**
     * 获取供应商名称
     */
    public String getSupplierName() {
        return supplierName;
    }

    /**
     * 获取线路附件
     */
    public List<FileAttachmentBean> getAttachments() {
        // Returns the live list, which grows with each successful detail load.
        return attachments;
    }

    /**
     * These overrides only report lifecycle events to the tracing agent around the super calls.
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
