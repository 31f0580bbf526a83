/*
 * Builds a retailer home feed in a pull-to-refresh RecyclerView, under a title bar whose
 * background fades from transparent to white as the header scrolls away. Loading is a chain of
 * requests, each started from the previous request's onFinish: modules, new notices, tail area,
 * mobile VIP, home notices, then platform and system notices. Every step appends its sections to
 * the shared items list after handleModules has rebuilt it from index 0. The message badge adds
 * the server's unread count to the IM client's unread count. onResume restarts the limit-time-sale
 * countdown refresh and onPause stops it, while needReload records an empty or failed module load
 * so tryLoadData can rebuild everything later.
 */
package com.alratec.module.homepage.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView;
import com.handmark.pulltorefresh.library.extras.recyclerview.RecyclerScrollListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.ActivityStack;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.widget.BadgeView;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.adapter.HomeItemAdapter;
import com.alratec.module.homepage.adapter.HomeWeidanAdapter;
import com.alratec.module.homepage.bean.CountBean;
import com.alratec.module.homepage.bean.HeaderModulesBean;
import com.alratec.module.homepage.bean.HeaderModulesData;
import com.alratec.module.homepage.bean.HomeHeaderBean;
import com.alratec.module.homepage.bean.HomeLineBean;
import com.alratec.module.homepage.bean.HomeNoticesBean;
import com.alratec.module.homepage.bean.HomeNoticesNewResult;
import com.alratec.module.homepage.bean.InformationData;
import com.alratec.module.homepage.bean.LimitTimeSaleBean;
import com.alratec.module.homepage.bean.LineProductType;
import com.alratec.module.homepage.bean.MobileModules;
import com.alratec.module.homepage.bean.MobileVipBean;
import com.alratec.module.homepage.bean.MobileVipData;
import com.alratec.module.homepage.bean.MobileVipResult;
import com.alratec.module.homepage.bean.PlateformNoticeBean;
import com.alratec.module.homepage.bean.RecommendTitleInfo;
import com.alratec.module.homepage.bean.SpecialBean;
import com.alratec.module.homepage.bean.SystemNoticeBean;
import com.alratec.module.homepage.bean.TailAreaBean;
import com.alratec.module.homepage.bean.TailAreaData;
import com.alratec.module.homepage.bean.TitleStyleBean;
import com.alratec.module.homepage.bean.WeidanData;
import com.alratec.module.line.bean.ExplosionRmdBean;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.price.UrlBuilder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its title-bar buttons through one onClick method. Instrumented click handlers bracket
 * their work with NBSActionInstrumentation enter and exit calls, and every return path calls exit.
 */
@NBSInstrumented
public class RetailerHomeActivity2 extends LazyFragment implements View.OnClickListener {

    /**
     * Page of module entries that handleModules is currently filling. It is replaced each time
     * five entries fill a page, and onFailure reuses it as a refresh placeholder.
     */
    private HeaderModulesBean modulesBean;
    private PullToRefreshRecyclerView pullRefreshView;
    private HomeItemAdapter adapter;
    private HomeHeaderBean headerBean;
    /**
     * Ordered feed entries behind the adapter. handleModules and the module failure path clear
     * this list and put the module header at index 0, and every later loader appends after it.
     */
    private List<ItemData> items = new ArrayList<>();
    private HomepageApi dataStore = new HomepageApi();
    private RecyclerView recyclerView;
    /**
     * Server-side unread count kept as text. updateMessageCount parses it, so a non-numeric value
     * counts as 0.
     */
    private String messageCount = "0";
    /**
     * Last IM unread count. loadHomeCounts passes it back into updateMessageCount so a fresh
     * server count can be summed without querying the IM client again.
     */
    private int extraMessageCount = 0;

    /**
     * Module header item, created once and reused on later refreshes. Its specialList and list are
     * reset before each rebuild.
     */
    private HeaderModulesData headerModulesData;

    /**
     * Announcement section built by handleNewNotices but appended only in loadMobileVip's
     * onFinish, so it lands after the VIP section. It is set to null before each new-notices
     * request.
     */
    private InformationData informationData;

    /**
     * Set to true when the module request fails or returns no records, and back to false by
     * successful loads. tryLoadData reads and clears it.
     */
    private boolean needReload;
    /**
     * Whether the white title bar with search is showing. applyScrollState sets it, and
     * updateTitleBarState passes it to the activity's translucency setting.
     */
    private boolean searchShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.retailer_homepage_activity);
    }

    @Override
    public void loadData() {
        // The loading overlay goes up first. The request chain started by loadHomeModules hides it
        // in loadMobileVip's and loadHomeNotices' onFinish.
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);

        initViews();


        loadHomeModules();
    }

    private void initViews() {
        headerBean = new HomeHeaderBean();
        // Header state starts with the store name from the session. updateMessageCount later fills
        // its messageCount before refreshHeader draws it.
        headerBean.storeName = UserSession.INSTANCE.getBuyStoreName();

        pullRefreshView = (PullToRefreshRecyclerView) findView(R.id.pulltorefreshview);
        // Only pull-down refresh is used. The feed has no load-more paging.
        pullRefreshView.setLoadingMoreEnabled(false);
        // 设置刷新时的回调
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<LoadMoreRecyclerView>() {

            @Override
            public void onRefresh(PullToRefreshBase<LoadMoreRecyclerView> refreshView) {
                // A refresh re-runs both the module chain and the message counts. When offline,
                // the spinner is dismissed at once so it does not hang.
                if (NetworkUtils.isConnected(getContext())) {
                    // 停止抢购列表的自动刷新功能
                    if (null != adapter && !TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                        // Distributor accounts never start the countdown refresh, so only other
                        // accounts stop it here. handleNewNotices and handleTailArea start it
                        // again when their sections come back.
                        adapter.stopRefresh();
                    }

                    loadHomeModules();
                    loadHomeCounts();
                } else {
                    pullRefreshView.onRefreshComplete();
                }
            }
        });

        recyclerView = pullRefreshView.getRefreshableView();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setScrollBarSize(0);
        // With no item animator, notifyItemChanged rebinds a row in place without the default
        // change animation, for example when a notice is marked read.
        recyclerView.setItemAnimator(null);
        ((BaseActivity) getActivity()).initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.transparent), false);

		
        // The adapter is built over the same items field that every loader later appends to or
        // clears.
        adapter = new HomeItemAdapter(items);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleItemClick(adapter, view, (ItemData) item, position);
            }

            // Dispatches on the runtime type of the tapped entry. Each branch first drops a rapid
            // second tap through CommonUtils.isDoubleClick, and an entry of any type not listed
            // does nothing.
            public void handleItemClick(EfficientAdapter<ItemData> adapter, View view, ItemData itemData, int position) {
                if (itemData instanceof PlateformNoticeBean) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    PlateformNoticeBean plateformNoticeBean = (PlateformNoticeBean) itemData;

                    // 调用接口置已读
                    if (!TextUtils.isEmpty(plateformNoticeBean.guid) && (TextUtils.equals("0", plateformNoticeBean.isRead) || TextUtils.equals("false", plateformNoticeBean.isRead))) {
                        // The read call is made only for an unread notice with a guid, where
                        // unread is "0" or "false". The position is passed so the reply can update
                        // that row.
                        markPlatformNoticeRead(plateformNoticeBean.guid, position);
                    }

                    // The notice detail opens as a web page with its own header hidden, keyed by
                    // the notice guid.
                    MyParams params = new MyParams();
                    params.put("hidden_WebHeader", "1");
                    params.put("guid", plateformNoticeBean.guid);

                    NativeRouter.open(AppConstants.webBaseUrl + "My/NoticeDetail.aspx?" + CommonUtils.buildQueryString(params), getContext());
                } else if (itemData instanceof SystemNoticeBean) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    SystemNoticeBean systemNoticeBean = (SystemNoticeBean) itemData;

                    // 调用接口置已读
                    if (!TextUtils.isEmpty(systemNoticeBean.newsGuid) && (TextUtils.equals("0", systemNoticeBean.isRead) || TextUtils.equals("false", systemNoticeBean.isRead))) {
                        markSystemNoticeRead(systemNoticeBean.newsGuid, position);
                    }

                    if (EmptyUtils.isNotEmpty(systemNoticeBean.appUrl)) {
                        NativeRouter.open(systemNoticeBean.appUrl, getContext());
                    }
                } else if (itemData instanceof HomeLineBean) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    // HomeLineBean and LineBean taps open the same native tour-detail route, built
                    // from the line guid and product type.
                    HomeLineBean homeLineBean = (HomeLineBean) itemData;

                    HashMap<String, String> para = new HashMap<>();
                    para.put("visitType", "2");
                    para.put("id", homeLineBean.lineGuid);
                    para.put("productType", homeLineBean.productType);
                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(para), getContext());
                } else if (itemData instanceof SpecialBean) {
                    SpecialBean specialBean = (SpecialBean) itemData;

                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    // Special, explosion-recommend and limit-time-sale entries open their URL
                    // through UrlBuilder.buildDeviceUrl, then fire a statistics route with the
                    // entry's message guid. If the URL is empty, neither route is opened.
                    if (EmptyUtils.isNotEmpty(specialBean.url)) {
                        NativeRouter.open(UrlBuilder.buildDeviceUrl(specialBean.url, "", "3"), getContext());

                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + specialBean.guid, getContext());
                    }
                } else if (itemData instanceof ExplosionRmdBean) {
                    ExplosionRmdBean explosionRmdBean = (ExplosionRmdBean) itemData;

                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    if (EmptyUtils.isNotEmpty(explosionRmdBean.url)) {
                        NativeRouter.open(UrlBuilder.buildDeviceUrl(explosionRmdBean.url, "", "3"), getContext());

                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + explosionRmdBean.msgGuid, getContext());
                    }
                } else if (itemData instanceof LimitTimeSaleBean) {
                    LimitTimeSaleBean limitTimeSaleBean = (LimitTimeSaleBean) itemData;

                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    if (EmptyUtils.isNotEmpty(limitTimeSaleBean.url)) {
                        NativeRouter.open(UrlBuilder.buildDeviceUrl(limitTimeSaleBean.url, "", "3"), getContext());

                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + limitTimeSaleBean.msgGuid, getContext());
                    }
                } else if (itemData instanceof LineBean) {
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }

                    LineBean lineBean = (LineBean) itemData;

                    HashMap<String, String> para = new HashMap<>();
                    para.put("visitType", "2");
                    para.put("id", lineBean.getLineGuid());
                    para.put("productType", lineBean.productType);
                    NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(para), getContext());
                }
            }
        });

        // The title bar is wired after the adapter so its scroll listener can attach to the same
        // pull-refresh view.
        setupTitleBar();

        // showSuspensionAd stores its arguments when called before the fragment's view exists.
        // This replays them now that views are built, and a null pending image just hides the ad
        // view.
        if(!adShown) {
            showSuspensionAd(pendingAdImage, pendingAdUrl, pendingAdGuid);
        }
    }

    /**
     * Ad arguments held until the view exists, written only by showSuspensionAd's no-view branch.
     */
    private String pendingAdImage, pendingAdUrl, pendingAdGuid;
    private void setupTitleBar() {

        // A fully logged-in retailer sees the message badge and QR code. Any other login state
        // gets a logout button instead. The share button is hidden in both cases.
        if (isRetailerLoggedIn()) {
            BadgeView messageView = findView(R.id.message_view);
            if (null != messageView) {
                messageView.setBadgeCount(!TextUtils.isEmpty(messageCount) ? messageCount : "");
            }


            setVisibility(R.id.message_layout, View.VISIBLE);
            setVisibility(R.id.logout_btn, View.GONE);
            setVisibility(R.id.share_btn, View.GONE);
            setVisibility(R.id.qrcode_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.message_layout, View.GONE);
            setVisibility(R.id.logout_btn, View.VISIBLE);
            setVisibility(R.id.share_btn, View.GONE);
            setVisibility(R.id.qrcode_layout, View.GONE);
        }


        // The site button shows the cached site guid when one is stored, otherwise the site area
        // name. refreshHeader repeats this, and distributor accounts hide the button.
        if (TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteGuid())) {
            setText(R.id.site_switch_btn, UserSession.INSTANCE.getSiteAreaName());
        } else {
            setText(R.id.site_switch_btn, UserSession.INSTANCE.getCachedSiteGuid());
        }

        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            setVisibility(R.id.site_switch_btn, View.GONE);
        } else {
            setVisibility(R.id.site_switch_btn, View.VISIBLE);
        }


        // All of these, plus kefu_btn below, route to this fragment's onClick.
        findView(R.id.header_search_btn).setOnClickListener(this);
        findView(R.id.message_btn).setOnClickListener(this);
        findView(R.id.share_btn).setOnClickListener(this);
        findView(R.id.logout_btn).setOnClickListener(this);
        findView(R.id.qrcode_layout).setOnClickListener(this);



        RelativeLayout titleBar = findView(R.id.home_titlebar);
        View statusBar = findView(R.id.status_bar);
        // From API 23 the title bar is padded down by the status-bar height so it draws beneath a
        // transparent status bar. On API 21 and 22 a separate status-bar view is sized to that
        // height and left invisible until scrolling reveals it. Below 21 neither is done.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleBar.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
            } else {
                statusBar.getLayoutParams().height = BarUtils.getStatusBarHeight(getContext());
                statusBar.setVisibility(View.INVISIBLE);
            }
        }


        ImageButton kefuBtn = findView(R.id.kefu_btn);
        kefuBtn.setOnClickListener(this);
        ImageButton backToTop = findView(R.id.totop_btn);
        // The back-to-top button stays hidden until applyScrollState sees the first visible item
        // past index 3.
        backToTop.setOnClickListener(view -> scrollToTop(view));

        // titlebar效果
        final int headerHeight = ScreenUtils.getScreenWidth(getContext()) * 470 / 750;
        final TextView qrcodeTextView = findView(R.id.qrcode_btn);
        final TextView messageTextView = findView(R.id.message_btn);
        final TextView shareTextView = findView(R.id.share_btn);

        // Two icon sets are used: the light ones over the header and the dark ones once the
        // bar turns white. Bounds are set so the drawables can be swapped without measuring again.
        Drawable qrcode = ContextCompat.getDrawable(getContext(),R.drawable.home_icon_qrcode);
        qrcode.setBounds(0, 0, qrcode.getIntrinsicWidth(), qrcode.getIntrinsicHeight());
        final Drawable qrcodeDark = ContextCompat.getDrawable(getContext(),R.drawable.home_icon_qrcode_black);
        qrcodeDark.setBounds(0, 0, qrcodeDark.getIntrinsicWidth(), qrcodeDark.getIntrinsicHeight());
        Drawable message = ContextCompat.getDrawable(getContext(),R.drawable.home_icon_supplier_message);
        message.setBounds(0, 0, message.getIntrinsicWidth(), message.getIntrinsicHeight());
        final Drawable messageDark = ContextCompat.getDrawable(getContext(),R.drawable.home_icon_message_black);
        messageDark.setBounds(0, 0, messageDark.getIntrinsicWidth(), messageDark.getIntrinsicHeight());
        Drawable share = ContextCompat.getDrawable(getContext(),R.drawable.home_icon_share);
        share.setBounds(0, 0, share.getIntrinsicWidth(), share.getIntrinsicHeight());
        final Drawable shareDark = ContextCompat.getDrawable(getContext(),R.drawable.home_icon_share_black);
        shareDark.setBounds(0, 0, shareDark.getIntrinsicWidth(), shareDark.getIntrinsicHeight());

        // titlebar效果

        RecyclerScrollListener listener = new RecyclerScrollListener();
        // The scroll listener reports the first visible item index, its Y offset and a total
        // height. Every report re-styles the title bar with the captured views and both icon sets.
        listener.setOnFirstItemDistanceListener((firstVisibleItem, offsetY, totalHeight) -> applyScrollState(backToTop, headerHeight, qrcodeTextView, qrcodeDark, messageTextView, messageDark, shareTextView, shareDark, qrcode, message, share, firstVisibleItem, offsetY, totalHeight));

        pullRefreshView.setOnScrollListener(listener);
    }

    /**
     * A double tap within CommonUtils' window is ignored, so only one scroll is queued.
     */
    private void scrollToTop(final View backToTop) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        // The jump is posted to the RecyclerView's message queue, so it runs on a later pass of
        // the UI thread instead of inside the click dispatch.
        recyclerView.post(() -> doScrollToTop());
    }

    private void doScrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Re-styles the title bar from the scroll position. While item 0 is visible, the bar's white
     * background alpha follows how far item 0 has scrolled relative to headerHeight, and the icons
     * swap to the dark set at the halfway point. Once item 0 has left the screen, the bar is solid
     * white with dark icons.
     */
    void applyScrollState(final ImageButton backToTop, final int headerHeight,
                                  final TextView qrcodeTextView, final Drawable qrcodeDark, final TextView messageTextView, final Drawable messageDark, final TextView shareTextView, final Drawable shareDark,
                                  final Drawable qrcode, final Drawable message, final Drawable share,
                                  int firstVisibleItem, int offsetY, int totalHeight) {

        // Scroll events can arrive after the fragment has detached or its activity is finishing.
        // Views and resources are not touched then.
        if (null == pullRefreshView || null == getActivity() || getActivity().isFinishing()) {
            return;
        }

        // The button shows from first-visible index 4 onward. At index 3 or lower it stays hidden.
        if (firstVisibleItem > 3) {
            backToTop.setVisibility(View.VISIBLE);
        } else {
            backToTop.setVisibility(View.GONE);
        }

        if (firstVisibleItem == 0) {
            // headerHeight is the screen width times 470/750. On a 1080-pixel-wide screen that is
            // 676, so an offset of -338 gives a ratio of 0.5. Offsets past 676 cap at 1.
            float ratio = Math.abs(offsetY) / (float) headerHeight;

            if (ratio > 1) {
                ratio = 1;
            }

            int color = ContextCompat.getColor(getContext(),R.color.White);
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);

            // Alpha is the ratio scaled to 0..255 and truncated. A ratio of 0.5 gives 127, and a
            // ratio of 1 gives 255.
            int alpha = (int) (255.0f * ratio);

            if (alpha > 255) {
                alpha = 255;
            }

            // Re-asserted on each event because the branch for item 0 having scrolled away hides
            // the site button for every account type.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                setVisibility(R.id.site_switch_btn, View.GONE);
            } else {
                setVisibility(R.id.site_switch_btn, View.VISIBLE);
            }

            // From half the header height onward, dark icons, dark text, the search box and the
            // divider show, and the mask and translucent status bar go away. Below half, the light
            // styling over the header image returns.
            if (ratio >= 0.5) {
                qrcodeTextView.setCompoundDrawablesWithIntrinsicBounds(null, qrcodeDark, null, null);
                messageTextView.setCompoundDrawablesWithIntrinsicBounds(null, messageDark, null, null);
                shareTextView.setCompoundDrawablesWithIntrinsicBounds(null, shareDark, null, null);

                setTextColor(R.id.qrcode_btn, ContextCompat.getColor(getContext(),R.color.LightDark));
                setTextColor(R.id.message_btn, ContextCompat.getColor(getContext(),R.color.LightDark));
                setTextColor(R.id.share_btn, ContextCompat.getColor(getContext(),R.color.LightDark));

                setVisibility(R.id.header_search_layout, View.VISIBLE);
                setVisibility(R.id.home_titlebar_mask, View.GONE);
                setVisibility(R.id.status_bar, View.VISIBLE);
                setVisibility(R.id.home_divider, View.VISIBLE);
                searchShown = true;
            } else {
                qrcodeTextView.setCompoundDrawablesWithIntrinsicBounds(null, qrcode, null, null);
                messageTextView.setCompoundDrawablesWithIntrinsicBounds(null, message, null, null);
                shareTextView.setCompoundDrawablesWithIntrinsicBounds(null, share, null, null);

                setTextColor(R.id.qrcode_btn, ContextCompat.getColor(getContext(),R.color.White));
                setTextColor(R.id.message_btn, ContextCompat.getColor(getContext(),R.color.White));
                setTextColor(R.id.share_btn, ContextCompat.getColor(getContext(),R.color.White));

                setVisibility(R.id.header_search_layout, View.GONE);
                setVisibility(R.id.home_titlebar_mask, View.VISIBLE);
                setVisibility(R.id.status_bar, View.INVISIBLE);
                setVisibility(R.id.home_divider, View.GONE);
                searchShown = false;
            }

            // The alpha is applied to the White resource color's RGB, so the bar fades from fully
            // transparent to opaque white.
            findView(R.id.home_titlebar).setBackgroundColor(Color.argb(alpha, red, green, blue));
        } else {
            // Any first visible item other than 0 means the header is gone, so the bar is forced
            // fully opaque and dark-styled regardless of offset.
            qrcodeTextView.setCompoundDrawablesWithIntrinsicBounds(null, qrcodeDark, null, null);
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(null, messageDark, null, null);
            shareTextView.setCompoundDrawablesWithIntrinsicBounds(null, shareDark, null, null);

            setTextColor(R.id.qrcode_btn, ContextCompat.getColor(getContext(),R.color.LightDark));
            setTextColor(R.id.message_btn, ContextCompat.getColor(getContext(),R.color.LightDark));
            setTextColor(R.id.share_btn, ContextCompat.getColor(getContext(),R.color.LightDark));

            setVisibility(R.id.header_search_layout, View.VISIBLE);
            setVisibility(R.id.home_titlebar_mask, View.GONE);
            setVisibility(R.id.status_bar, View.VISIBLE);
            setVisibility(R.id.home_divider, View.VISIBLE);

            findView(R.id.home_titlebar).setBackgroundColor(Color.WHITE);

            setVisibility(R.id.site_switch_btn, View.GONE);
            searchShown = true;
        }

        // Runs on every scroll event so the activity's translucency follows the searchShown value
        // just set.
        updateTitleBarState();
    }

    private boolean adShown;
    /**
     * Shows a floating ad image that opens a buyer URL and logs a statistics hit with the guid. A
     * call made before the view exists is stored for initViews to replay. An empty image hides the
     * ad view.
     */
    public void showSuspensionAd(final String image, final String url, final String guid) {
        View view = getView();
        if (null != view) {
            if (EmptyUtils.isNotEmpty(image)) {

                // adShown is set only when an image is actually shown. initViews checks it so a
                // stored call does not override an ad already on screen.
                adShown = true;

                setVisibility(R.id.ad_suspension_image, View.VISIBLE);

                ImageView imageView = findView(R.id.ad_suspension_image);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (CommonUtils.isDoubleClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }

                        // The buyer URL is built with three empty extra arguments. The statistics
                        // route fires after the ad page is opened.
                        NativeRouter.open(UrlBuilder.buildBuyerUrl(url, "", "", ""), getContext());

                        NativeRouter.open("native://statistics/?act=addMsgInfoLog&msgGuid=" + guid, getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, image, R.drawable.default_list_small);
            } else {
                setVisibility(R.id.ad_suspension_image, View.GONE);
            }
        } else {
            // The view is not built yet, so the values wait in the pending fields.
            pendingAdImage = image;
            pendingAdUrl = url;
            pendingAdGuid = guid;
        }
    }

    /**
     * Redraws the site button, store name and message badge from the given header bean. The badge
     * is updated only for a fully logged-in retailer.
     */
    private void refreshHeader(HomeHeaderBean headerBean) {
        if (TextUtils.isEmpty(UserSession.INSTANCE.getCachedSiteGuid())) {
            setText(R.id.site_switch_btn, UserSession.INSTANCE.getSiteAreaName());
        } else {
            setText(R.id.site_switch_btn, UserSession.INSTANCE.getCachedSiteGuid());
        }

        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            setVisibility(R.id.site_switch_btn, View.GONE);
        } else {
            setVisibility(R.id.site_switch_btn, View.VISIBLE);
        }

        setText(R.id.store_name_text, headerBean.storeName);
        if (isRetailerLoggedIn()) {
            BadgeView messageView = findView(R.id.message_view);
            if (null != messageView) {
                messageView.setBadgeCount(!TextUtils.isEmpty(headerBean.messageCount) ? headerBean.messageCount : "");
            }
        }
    }

    /**
     * Fully logged in means the session login state equals LOGIN_STATE_2. Other states get the
     * reduced title bar and most buttons return early.
     */
    private boolean isRetailerLoggedIn() {
        return TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Translucency is re-applied only while the fragment is visible. Counts and header are
        // refreshed on every resume.
        if (!isHidden()) {
            updateTitleBarState();
        }

        loadHomeCounts();

        if (null != headerBean) {
            refreshHeader(headerBean);
        }

        // The countdown refresh is restarted only if a limit-time-sale row is present and the
        // account is not a distributor. The loop stops at the first match.
        for (int i = 0; i < items.size(); i++) {
            ItemData data = items.get(i);
            if (data.item_type == HomeItemAdapter.ItemType.LIMIT_TIME_SALE.getItemType()) {
                if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                    // 启动抢购的自动刷新功能
                    adapter.startRefresh();
                }

                break;
            }
        }
    }

    /**
     * Pushes searchShown to the hosting activity, which must be a BaseActivity for the cast to
     * succeed.
     */
    private void updateTitleBarState() {

        ((BaseActivity) getActivity()).setTranslucentForView(searchShown);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 停止抢购自动刷新任务
        if (null != adapter && !TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
            adapter.stopRefresh();
        }
    }

    /**
     * 加载未读消息数
     */
    private void loadUnreadCount() {
        // Asks the IM client for its total unread count. Errors are ignored, leaving the last
        // count in place.
        RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleUnreadCount((Integer) object);
            }

            public void handleUnreadCount(Integer integer) {
                // The reply can arrive after the fragment has detached. Nothing is updated then.
                if (null == getActivity()) {
                    return;
                }

                // A negative count from the IM client is treated as 0 before it is stored and
                // summed.
                int realReadCount = 0;
                if (integer < 0) {
                    realReadCount = 0;
                } else {
                    realReadCount = integer.intValue();
                }

                updateMessageCount(realReadCount);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * Rebuilds the page only if the last module load failed or was empty, clearing the flag first
     * so repeated calls reload at most once.
     */
    public void tryLoadData() {
        if (needReload) {
            needReload = false;
            reloadAll();
        }
    }

    /**
     * 加载移动模块
     */
    private void loadHomeModules() {
        // Starts the main chain. This reply rebuilds items, and its onFinish triggers
        // loadNewHomeNotices, which leads through tail area, VIP and home notices to the notice
        // lists.
        dataStore.getHomeModules(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleModules((RecordsData<MobileModules>) object);
            }

            public void handleModules(RecordsData<MobileModules> recordsData) {
                // Removes every entry one by one from the front, emptying the list before the
                // header is re-added.
                if (items.size() > 0) {
                    while (items.size() > 0) {
                        items.remove(0);
                    }
                }

                // The existing header object is reused, so its lists are reset rather than left
                // holding the previous refresh's entries.
                if (null == headerModulesData) {
                    headerModulesData = new HeaderModulesData();
                } else {
                    headerModulesData.specialList = null;
                    headerModulesData.list = null;
                }

                headerModulesData.item_type = HomeItemAdapter.ItemType.PRODUCT_SCROLL.getTypeCode();
                headerModulesData.list = new ArrayList<>();
                // The header always goes in first, so later steps can find it at index 0.
                items.add(headerModulesData);

                // needReload is cleared only when records arrive. An empty record list marks the
                // page for reload while still showing an empty header.
                if (EmptyUtils.isNotEmpty(recordsData.getRecords())) {

                    needReload = false;

                    for (int i = 0; i < recordsData.getRecords().size(); i++) {
                        MobileModules mobileModules = recordsData.getRecords().get(i);

                        // 专题类型（styleType 为 "1"）不加入
                        if (!TextUtils.equals("1", mobileModules.styleType)) {
                            for (int j = 0; j < mobileModules.subMobileModules.size(); j++) {
                                // Sub-modules are split into pages of five. For example, 12
                                // sub-modules give pages of 5, 5 and 2. Each new module starts a
                                // fresh page because its j begins at 0.
                                if (j % 5 == 0) {
                                    modulesBean = new HeaderModulesBean();
                                    headerModulesData.list.add(modulesBean);
                                }

                                modulesBean.mobileModules.add(mobileModules.subMobileModules.get(j));
                            }
                        }
                    }
                } else {

                    needReload = true;
                }

                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure, items is replaced by a single placeholder entry with isRefresh set.
                // The adapter is notified again so it shows the placeholder.
                needReload = true;

                if (items.size() > 0) {
                    while (items.size() > 0) {
                        items.remove(0);
                    }

                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                }

                modulesBean = new HeaderModulesBean();
                modulesBean.isRefresh = true;
                modulesBean.item_type = HomeItemAdapter.ItemType.PRODUCT_SCROLL.getTypeCode();

                items.add(modulesBean);
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                // onFinish continues the chain whether the module request succeeded or failed.
                loadNewHomeNotices();
            }
        });


        // Product types load in parallel with the module chain and only write to local storage.
        loadLineProductTypes();
    }

    /**
     * 加载首页消息计数信息
     */private void loadHomeCounts() {
        // Refreshes the server's unread count and, separately, the IM client's unread count. Each
        // reply calls updateMessageCount.
        dataStore.getUnreadMessageCount(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleCount((CountBean) object);
            }

            public void handleCount(CountBean countBean) {
                messageCount = countBean.count;
                // Re-sums with the last IM count. For example, server "3" plus IM 2 shows 5 on the
                // badge.
                updateMessageCount(extraMessageCount);
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });


        loadUnreadCount();
    }

    /**
     * 加载首页轮播图、推荐列表信息
     */
    private void loadHomeNotices() {
        // Last loader of the main chain. It adds specials to the header and appends recommendation
        // groups. Its onFinish ends the refresh spinner and overlay, then starts the notice lists.
        dataStore.getHomeNotices(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleHomeNotices((HomeNoticesBean) object);
            }

            public void handleHomeNotices(HomeNoticesBean homeNoticesBean) {

                needReload = false;
                // Specials go into the header entry at index 0 only for a fully logged-in user,
                // and only if that entry is still the module header rather than the failure
                // placeholder.
                if (EmptyUtils.isNotEmpty(homeNoticesBean.special) && TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState()) && items.get(0) instanceof HeaderModulesData) {
                    ((HeaderModulesData) items.get(0)).specialList = homeNoticesBean.special;
                    adapter.notifyItemChanged(0);
                }


                // Each recommendation group adds a title row, and then its lines as LineBean rows.
                if (EmptyUtils.isNotEmpty(homeNoticesBean.recommend)) {
                    for(int i = 0; i < homeNoticesBean.recommend.size(); i++) {
                        if (homeNoticesBean.recommend.get(i).titleInfo != null) {
                            final RecommendTitleInfo recommendTitleInfo = homeNoticesBean.recommend.get(i).titleInfo;
                            if (recommendTitleInfo != null) {
                                recommendTitleInfo.item_name = recommendTitleInfo.title;
                            }
                            // The title row gets a blank relative time and the second title style.
                            recommendTitleInfo.releaseTimeRelative = "";
                            recommendTitleInfo.item_type = HomeItemAdapter.ItemType.TITLE_STYLE2.getTypeCode();

                            if(adapter != null) {
                                adapter.add(recommendTitleInfo);
                            }
                        }


                        if (EmptyUtils.isNotEmpty(homeNoticesBean.recommend.get(i).lines)) {
                            for(int j = 0; j < homeNoticesBean.recommend.get(i).lines.size(); j++) {
                                final HomeLineBean bean = homeNoticesBean.recommend.get(i).lines.get(j);

                                final LineBean lineBean = new LineBean();
                                lineBean.setLineGuid(bean.lineGuid);
                                lineBean.name = bean.title;
                                lineBean.imgSrc = bean.lineImg;
                                lineBean.tagItems = bean.lineFavorables;
                                lineBean.retailPrice = bean.price;
                                lineBean.departureDates = bean.departureDates;
                                lineBean.settlementPrice = bean.settlementPrice;
                                lineBean.profitPrice = bean.earnProfit;
                                lineBean.canUseDarenCoupon = bean.canUseDarenCoupon;
                                lineBean.productType = bean.productType;
                                lineBean.installmentPrice = bean.installmentPrice;
                                lineBean.installmentCount = bean.installmentCount;

                                lineBean.airTicketPrice = bean.airTicketPrice;
                                lineBean.trainTicketPrice = bean.trainTicketPrice;
                                lineBean.isIncludeBigTraffic = bean.isIncludeBigTraffic;
                                lineBean.isRecommendBigTraffic = bean.isRecommendBigTraffic;
                                lineBean.isValuationTraffic = bean.isValuationTraffic;
                                lineBean.valuationTraffics = bean.valuationTraffics;

                                // Product type "2" rows use the destination layout. Other rows use
                                // the plain line layout without the session permission, or the
                                // layout with earning details when checkPermission is true.
                                if (TextUtils.equals(lineBean.productType, "2")) { // 目的地产品
                                    lineBean.item_type = HomeItemAdapter.ItemType.LINE_DESTINATION.getTypeCode();
                                } else if (!UserSession.INSTANCE.checkPermission()) { // 不允许展示任何与销售赚钱信息相关的数据
                                    lineBean.item_type = HomeItemAdapter.ItemType.LINE.getItemType();
                                } else { // 允许展示销售赚钱信息
                                    lineBean.item_type = HomeItemAdapter.ItemType.LINE_DAREN.getItemType();
                                }

                                items.add(lineBean);

                                // A divider goes between lines but not after the last. For
                                // example, three lines produce line, divider, line, divider, line.
                                if(j == homeNoticesBean.recommend.get(i).lines.size() - 1){
                                    continue;
                                }

                                ItemData dividerItem = new ItemData(HomeItemAdapter.ItemType.DIVIDER.getItemType());

                                items.add(dividerItem);
                            }
                        }

                    }


                    if (adapter != null) {
                        // Several items were added directly to the list, so the whole data set is notified.
                        adapter.notifyDataSetChanged();
                    }

                }


            }

            @Override
            public void onFinish() {
                // 下拉刷新
                if (null != pullRefreshView) {
                    // onFinish ends the pull-to-refresh animation and the loading overlay, then
                    // appends a 7dp spacer.
                    pullRefreshView.onRefreshComplete();
                }

                hideLoading();

                if(adapter != null){
                    adapter.add(new ItemData(HomeItemAdapter.ItemType.DIVIDER_7dp.getItemType()));
                }

                // Platform notices are requested only for a fully logged-in user. Otherwise their
                // flag is set as already loaded, so the system-notice step adds the closing
                // divider alone.
                if(TextUtils.equals(UserSession.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState())){
                    loadPlatformNotices();
                } else {
                    platformNoticesLoaded = true;
                }

                loadSystemNotices();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Adds the app-only VIP section: a title row and one data row whose list holds the models in
     * rows of three. Its onFinish appends the announcement section and starts loadHomeNotices.
     */
    private void loadMobileVip() {
        dataStore.getMobileVip(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleMobileVip((MobileVipResult) object);
            }

            public void handleMobileVip(MobileVipResult mobileVipResult) {

                needReload = false;

                if (EmptyUtils.isNotEmpty(mobileVipResult.mobileVipModels)) {

                    final List<MobileVipBean> models = mobileVipResult.mobileVipModels;

                    if (EmptyUtils.isNotEmpty(models)) {
                        final TitleStyleBean temaiTitle = new TitleStyleBean();
                        temaiTitle.item_type = HomeItemAdapter.ItemType.TITLE_STYLE4.getTypeCode();

                        // Title and data share one type code, chosen by checkPermission, so the
                        // adapter can pick the earning-details variant.
                        if (UserSession.INSTANCE.checkPermission()) {
                            temaiTitle.type = HomeItemAdapter.ItemType.DAREN_MOBILE_VIP.getTypeCode();
                        } else {
                            temaiTitle.type = HomeItemAdapter.ItemType.MOBILE_VIP.getTypeCode();
                        }

                        temaiTitle.url = mobileVipResult.url;
                        temaiTitle.isShare = mobileVipResult.isShare;
                        temaiTitle.guid = mobileVipResult.msgGuid;
                        temaiTitle.item_name = "APP专享";
                        temaiTitle.drawableId = R.drawable.home_partstitle_mobile_icon;
                        adapter.add(temaiTitle);

                        MobileVipData data = new MobileVipData();
                        data.url = mobileVipResult.url;
                        data.list = new ArrayList<>();

                        List<MobileVipBean> subList = new ArrayList<>();
                        if (UserSession.INSTANCE.checkPermission()) {
                            data.item_type = HomeItemAdapter.ItemType.DAREN_MOBILE_VIP.getTypeCode();
                        } else {
                            data.item_type = HomeItemAdapter.ItemType.MOBILE_VIP.getTypeCode();
                        }

                        if (EmptyUtils.isNotEmpty(models)) {
                            for (MobileVipBean mobileVipBean : models) {
                                // Each model takes the response's message guid, so a tap on a
                                // single model can log statistics.
                                mobileVipBean._msgGuid = mobileVipResult.msgGuid;
                            }

                            List<MobileVipBean> justMobileVip = new ArrayList<>();



                            // Either branch splits the models into consecutive groups of three in
                            // order. For example, 7 models become groups of 3, 3 and 1, and 6
                            // models become 3 and 3.
                            if(models.size() > 3 && models.size() % 3 != 0) { // 大于3个，且不能被3整除

                                justMobileVip.addAll(models);


                                for (int i = 0; i < justMobileVip.size(); i++) {
                                    if (i % 3 == 0) {
                                        subList = new ArrayList<>();
                                        data.list.add(subList);
                                    }

                                    subList.add(justMobileVip.get(i));
                                }
                            } else {
                                for (int i = 0; i < models.size(); i++) {
                                    if (i % 3 == 0) {
                                        subList = new ArrayList<>();
                                        data.list.add(subList);
                                    }

                                    subList.add(models.get(i));
                                }

                            }

                        }
                        if (null != adapter) {
                            adapter.add(data);
                        }
                    }
                }

            }

            @Override
            public void onFinish() {
                // onFinish hides the overlay, then appends the announcement section built by
                // handleNewNotices, if any, before home notices start.
                hideLoading();

                // 公告信息
                if (null != informationData) {
                    informationData.item_type = HomeItemAdapter.ItemType.INFORMATION.getItemType();

                    if (null != adapter) {
                        adapter.add(informationData);
                    }
                }

                // 加载首页轮播图、推荐列表信息
                loadHomeNotices();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    private void loadNewHomeNotices() {
        // Cleared first, so a failed request leaves no stale announcements for loadMobileVip to
        // append.
        informationData = null;

        dataStore.getHomeNoticesNew(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleNewNotices((HomeNoticesNewResult) object);
            }

            public void handleNewNotices(HomeNoticesNewResult homeNoticesBean) {

                needReload = false;
                // An explosion recommendation gets a TITLE_STYLE4 header whose type matches the
                // section. The header is added to items directly and the content row through the
                // adapter.
                if (null != homeNoticesBean.explosionRmd) {
                    final TitleStyleBean explosionStyle = new TitleStyleBean();
                    explosionStyle.item_type = HomeItemAdapter.ItemType.TITLE_STYLE4.getTypeCode();
                    explosionStyle.item_name = "单品特推";
                    explosionStyle.drawableId = R.drawable.home_partstitle_much_icon;
                    explosionStyle.type = HomeItemAdapter.ItemType.EXPLOSION_RMD.getTypeCode();
                    explosionStyle.guid = homeNoticesBean.explosionRmd.msgCategoryGuid;
                    items.add(explosionStyle);


                    homeNoticesBean.explosionRmd.item_type = HomeItemAdapter.ItemType.EXPLOSION_RMD.getItemType();
                    if (null != adapter) {
                        adapter.add(homeNoticesBean.explosionRmd);
                    }


                }

                if (null != homeNoticesBean.limitTimeSale) {
                    homeNoticesBean.limitTimeSale.item_type = HomeItemAdapter.ItemType.LIMIT_TIME_SALE.getItemType();

                    // 计算抢购的倒计时
                    try {
                        // Start and end strings are parsed as yyyy-MM-dd HH:mm:ss in the device's
                        // time zone into epoch milliseconds, then calcTime computes the countdown.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        homeNoticesBean.limitTimeSale.myStartDate = formatter.parse(homeNoticesBean.limitTimeSale.startDate).getTime();
                        homeNoticesBean.limitTimeSale.myEndDate = formatter.parse(homeNoticesBean.limitTimeSale.endDate).getTime();
                        homeNoticesBean.limitTimeSale.calcTime();


                        if (null != adapter) {
                            adapter.setLimitTimeSale(homeNoticesBean.limitTimeSale);
                        }
                    } catch (Exception e) {
                        // A parse failure skips setLimitTimeSale, but the sale row is still
                        // appended below.
                        e.printStackTrace();
                    }

                    if (null != adapter) {
                        adapter.add(homeNoticesBean.limitTimeSale);
                    }

                }

                // The announcement list is prepared but not added here. loadMobileVip's onFinish
                // appends it after the VIP section.
                InformationData infos = new InformationData();
                infos.list = homeNoticesBean.informations;
                informationData = infos;
                informationData.refresh = true;
                // 开启抢购的自动刷新
                if (null != adapter && null != homeNoticesBean.limitTimeSale) {
                    // The countdown refresh starts only when a sale arrived and the account is not
                    // a distributor.
                    if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                        adapter.startRefresh();
                    }
                }

            }

            @Override
            public void onFinish() {
                // The tail area loads next whatever the outcome.
                loadTailArea();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    private void loadTailArea() {
        dataStore.getTailArea(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleTailArea((TailAreaData) object);
            }

            // Clears any previous tail-area section, then appends a title and a data row holding
            // only entries that have not yet ended.
            public void handleTailArea(TailAreaData TailAreaData) {

                // Matching entries are removed in place, and i is stepped back so the entry
                // shifted into slot i is checked too.
                for (int i = 0; i < items.size(); i++) {
                    ItemData data = items.get(i);
                    if (data.item_type == HomeItemAdapter.ItemType.TITLE_STYLE4.getItemType()) {
                        TitleStyleBean titleStyleBean = (TitleStyleBean) data;
                        if (titleStyleBean.type == HomeItemAdapter.ItemType.TITLE_STYLE4.getTypeCode()) {
                            items.remove(i);
                            i--;
                        }
                    } else if (data.item_type == HomeItemAdapter.ItemType.WEIDAN.getItemType()) {
                        items.remove(i);
                        i--;
                    }
                }
                // The adapter is notified once after all removals.
                adapter.notifyDataSetChanged();



                if (EmptyUtils.isNotEmpty(TailAreaData)) {

                    TitleStyleBean weidanTitle = new TitleStyleBean();
                    weidanTitle.item_type = HomeItemAdapter.ItemType.TITLE_STYLE4.getTypeCode();
                    weidanTitle.item_name = "尾单专区";
                    weidanTitle.drawableId = R.drawable.home_partstitle_label_icon;
                    weidanTitle.type = HomeItemAdapter.ItemType.WEIDAN.getTypeCode();
                    weidanTitle.url = TailAreaData.url;
                    weidanTitle.isShare = TailAreaData.isShare;
                    weidanTitle.guid = TailAreaData.msgGuid;

                    WeidanData weidanData = new WeidanData();
                    weidanData.item_type = HomeItemAdapter.ItemType.WEIDAN.getItemType();
                    weidanData.refreshAd = true;
                    weidanData.list = new ArrayList<>();

                    // Each entry's end date is parsed as yyyy-MM-dd HH:mm:ss into milliseconds
                    // before filtering.
                    final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    if (EmptyUtils.isNotEmpty(TailAreaData.tailAreaModels)) {
                        for (int i = 0; i < TailAreaData.tailAreaModels.size(); i++) {
                            TailAreaBean tailAreaBean = TailAreaData.tailAreaModels.get(i);
                            tailAreaBean._msgGuid = TailAreaData.msgGuid;
                            tailAreaBean.item_type = HomeWeidanAdapter.WeidanViewType.ITEM.getValue();

                            // An entry with an empty or unparseable end date keeps its earlier
                            // myEndDate, so it is listed only if that value is already in the
                            // future.
                            if (!TextUtils.isEmpty(tailAreaBean.endDate)) {
                                try {
                                    tailAreaBean.myEndDate = formatter.parse(tailAreaBean.endDate).getTime();
                                    tailAreaBean.calcTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Entries whose end time is at or before the current time are dropped.
                            if (tailAreaBean.myEndDate > System.currentTimeMillis()) {
                                weidanData.list.add(tailAreaBean);
                            }
                        }
                    }
                    // The title and data rows are added only if at least one live entry remains.
                    // The countdown refresh then starts for non-distributor accounts.
                    if (null != adapter && EmptyUtils.isNotEmpty(weidanData.list)) {
                        adapter.add(weidanTitle);

                        adapter.setWeidanData(weidanData);

                        adapter.add(weidanData);

                        // 开启抢购的自动刷新
                        if (!TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                            adapter.startRefresh();
                        }
                    }
                }

            }

            @Override
            public void onFinish() {
                loadMobileVip();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * 系统消息未读
     */
    private boolean systemNoticesLoaded;
    /**
     * Appends system notices as TITLE rows. The flag is set in the success and failure handlers,
     * so the two notice loaders can tell which one finishes last.
     */
    private void loadSystemNotices(){

        systemNoticesLoaded = false;

        dataStore.getSystemNotices(requestTag, "5", new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSystemNotices((List<SystemNoticeBean>) object);
            }

            public void handleSystemNotices(List<SystemNoticeBean> systemNoticeBeanList){

                needReload = false;
                systemNoticesLoaded = true;

                for (int i = 0; i < systemNoticeBeanList.size(); i++) {
                    systemNoticeBeanList.get(i).item_type = HomeItemAdapter.ItemType.TITLE.getTypeCode();

                    if(null != adapter){
                        adapter.add(systemNoticeBeanList.get(i));
                    }
                }

            }

            @Override
            public void onFailure(RequestError error) {
                systemNoticesLoaded = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // The 7dp divider is added only if platform notices are already done. Whichever
                // loader finishes second adds it, provided its success or failure handler has run
                // before its onFinish.
                if(platformNoticesLoaded) {

                    adapter.add(new ItemData(HomeItemAdapter.ItemType.DIVIDER_7dp.getItemType()));

                }
            }
        });

    }

    /**
     * 未读平台消息
     */
    private boolean platformNoticesLoaded;
    /**
     * Appends platform notices as TITLE rows and mirrors loadSystemNotices' completion flag and
     * divider handling.
     */
    private void loadPlatformNotices() {

        platformNoticesLoaded = false;

        dataStore.getPlatformNotices(requestTag, "1", new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                handlePlatformNotices((List<PlateformNoticeBean>) object);
            }


            public void handlePlatformNotices(List<PlateformNoticeBean> plateformNoticesBeans) {

                needReload = false;
                platformNoticesLoaded = true;
                for(int i = 0; i < plateformNoticesBeans.size(); i++){
                    plateformNoticesBeans.get(i).item_type = HomeItemAdapter.ItemType.TITLE.getTypeCode();

                    adapter.add(plateformNoticesBeans.get(i));
                }
            }

            @Override
            public void onFailure(RequestError error) {
                platformNoticesLoaded = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Checks the system-notice flag for the same last-to-finish divider rule.
                if(systemNoticesLoaded) {

                    adapter.add(new ItemData(HomeItemAdapter.ItemType.DIVIDER_7dp.getItemType()));

                }
            }
        });
    }

    private void loadLineProductTypes() {
        dataStore.getLineProductTypes(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleProductTypes((List<LineProductType>) object);
            }

            public void handleProductTypes(List<LineProductType> lineProductTypes) {
                // The product type list is stored as JSON under "lineProductTypes".
                String productTypeStr = JsonUtils.toJson(lineProductTypes);

                // 保存到本地
                SPUtils cache = new SPUtils(getContext());

                // The value is written only when none is stored yet. Later responses leave the
                // first stored list unchanged.
                if (TextUtils.isEmpty(cache.getString("lineProductTypes"))) {
                    cache.putString("lineProductTypes", productTypeStr);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
    }

    /**
     * Stores the IM count, adds it to the parsed server count and writes the total into headerBean
     * before redrawing the header. Nothing is drawn if headerBean does not exist yet.
     */
    public void updateMessageCount(int extraCount) {


        this.extraMessageCount = extraCount;

        int realCount = 0;
        try {
            // A non-numeric server count is logged and counted as 0. For example, "abc" with an IM
            // count of 4 shows 4.
            realCount = Integer.parseInt(this.messageCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        realCount += extraCount;

        if (null != headerBean) {
            headerBean.messageCount = "" + realCount;

            refreshHeader(headerBean);
        }
    }

    /**
     * 置系统消息已读
     *
     * @param guid
     */
    private void markSystemNoticeRead(String guid, final int position) {
        // Marks a system notice read on the server, then updates the row at the given position.
        dataStore.readSystemNotice(requestTag, guid, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                onReadSuccess((Boolean) object);
            }

            public void onReadSuccess(Boolean aBoolean) {
                // The list may have been rebuilt since the tap. The row is changed only if the
                // position is still in range and still holds a system notice.
                if (position >= items.size() || !(items.get(position) instanceof SystemNoticeBean)) {
                    return;
                }

                final SystemNoticeBean systemNoticeBean = (SystemNoticeBean) items.get(position);
                systemNoticeBean.isRead = "1";
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 置平台消息已读
     *
     * @param guid
     */
    private void markPlatformNoticeRead(String guid, final int position) {
        dataStore.readPlatformNotice(requestTag, guid, new RequestCallback() {

            @Override
            public void onSuccess(Object object) {
                onReadSuccess((Boolean) object);
            }

            public void onReadSuccess(Boolean aBoolean) {
                // Same check for platform notices, so a refresh in between cannot mark the wrong
                // row.
                if (position >= items.size() || !(items.get(position) instanceof PlateformNoticeBean)) {
                    return;
                }

                final PlateformNoticeBean plateformNoticeBean = (PlateformNoticeBean) items.get(position);
                plateformNoticeBean.isRead = "1";
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {

            }
        });
    }





    /**
     * Routes title-bar and header clicks by view id. Every early return calls onClickEventExit to
     * close the instrumentation opened at entry.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (v.getId() == R.id.visit_layout) { // 今日访问数
            if (!isRetailerLoggedIn()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Statistics pages depend on role. A group master of ACCOUNT_TYPE_4 sees the travel
            // summary, while distributors, distributor masters and ACCOUNT_TYPE_4 operators see
            // their own summary. Any other role does nothing.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_MASTER)) { // 集团管理员
                NativeRouter.open("native://user/?act=totalData&type=TravelSumData", getContext());
            } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_MASTER_TYPE) || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) { // 经销商管理员、经销商
                NativeRouter.open("native://user/?act=totalData&type=MySumData", getContext());
            } else if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_4) && TextUtils.equals(UserSession.INSTANCE.getUserType(), UserSession.USER_TYPE_OPERATOR)) {
                NativeRouter.open("native://user/?act=totalData&type=MySumData", getContext());
            }
        } else if (v.getId() == R.id.kefu_btn) { // 客服
            if (!isRetailerLoggedIn()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            String accounttype = UserSession.INSTANCE.getAccountType();
            // A distributor whose stored isBindExpert is "false" gets a non-cancelable notice to
            // bind a new store instead of opening customer service.
            if (TextUtils.equals(accounttype, UserSession.DISTRIBUTOR_TYPE) && TextUtils.equals("false", UserSession.INSTANCE.getPrefValue("isBindExpert"))) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle("提示");
                dialog.setMessage("您的账号已与关联门店解绑，请尽快绑定新门店");
                dialog.setPositiveButton("知道了", null);
                dialog.setCancelable(false);
                dialog.show();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            Intent intent = new Intent(getContext(), MyCustomerServiceActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.share_layout) { // 我的微店
            if (!isRetailerLoggedIn()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // The store page is shared with the buyer store guid and user guid.
            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            shareParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            // shareUrl is built before the share_* keys are added, so the link being shared
            // carries only the two ids.
            String shareUrl = AppConstants.webBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(shareParams);
            shareParams.put("share_immediately", "1");
            shareParams.put("share_title", "这是我的旅游微店，有空来逛逛");
            shareParams.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
            shareParams.put("share_url", shareUrl);
            shareParams.put("share_source", "1");
            shareParams.put("hidden_WebHeader", "1");

            MyParams myParams = new MyParams();
            // Default parameters are appended without the token.
            myParams.remove("token");
            NativeRouter.open(AppConstants.webBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(shareParams) + "&" + CommonUtils.buildQueryString(myParams), getContext());
        } else if (v.getId() == R.id.logout_btn) { // 退出登录按钮
            // The password is saved before clearUserData and put back afterward, so it survives
            // logout. All activities are then finished before the login page opens.
            String loginPassword = UserSession.INSTANCE.getPassword();

            UserSession.INSTANCE.clearUserData();
            UserSession.INSTANCE.setPassword(loginPassword);

            ActivityStack.getInstance().finishAll();

            // 跳转到登录页
            NativeRouter.open("native://login/?act=index", getContext());
        } else if (v.getId() == R.id.qrcode_layout) { // 二维码

            if (!isRetailerLoggedIn()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            NativeRouter.open("native://qrcode?act=index", getContext());
        } else if (v.getId() == R.id.message_btn) { // 消息
            // Users who are not fully logged in get a toast instead of the message list. The cast
            // needs the host context to be a BaseActivity.
            if (isRetailerLoggedIn()) {
                NativeRouter.open("native://message/?act=index", getContext());
            } else {
                ((BaseActivity) getContext()).showToast("您尚未通过审核，无权使用该功能");
            }
        } else if (v.getId() == R.id.share_btn) { // 分享
            if (!isRetailerLoggedIn()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            HashMap<String, String> shareParams = new HashMap<String, String>();
            shareParams.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
            shareParams.put("userGuid", UserSession.INSTANCE.getUsersGuid());
            String shareUrl = AppConstants.webBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(shareParams);
            shareParams.put("share_immediately", "1");
            shareParams.put("share_title", "这是我的旅游微店，有空来逛逛");
            shareParams.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
            shareParams.put("share_url", shareUrl);
            shareParams.put("share_source", "1");
            shareParams.put("hidden_WebHeader", "1");

            MyParams myParams = new MyParams();
            myParams.remove("token");
            NativeRouter.open(AppConstants.webBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(shareParams) + "&" + CommonUtils.buildQueryString(myParams), getContext());
        }else if (v.getId() == R.id.header_search_btn) { // 搜索
            // Search opens without a login check.
            NativeRouter.open("native://tour/?act=search", getContext());
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 重新加载所有内容
     */
    public void reloadAll() {
        // Shows the overlay and restarts both the module chain and the message counts, as
        // pull-to-refresh does.
        showLoadingLayout(R.id.loading_layout, R.layout.common_loading);

        loadHomeModules();
        loadHomeCounts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
