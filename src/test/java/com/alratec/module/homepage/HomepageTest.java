/*
 * Robolectric tests that drive the homepage module's screens against the shared BackendServer and
 * check three things for each screen: what it shows, which requests it sends and which screen each
 * tap starts. setUp resets the server, points the app at it and clears the UserSession. logIn then
 * stores the user whose accountType and supplierAssort decide which main tab, home and backend
 * endpoints the screens use, so it must run after setUp's clear and before a screen is opened.
 * Screens are reached through the app's routes or built directly, and all checks go through the
 * Screens helpers.
 */
package com.alratec.module.homepage;

import static com.alratec.test.Screens.assertShows;
import static com.alratec.test.Screens.find;
import static com.alratec.test.Screens.open;
import static com.alratec.test.Screens.openStarted;
import static com.alratec.test.Screens.route;
import static com.alratec.test.Screens.settle;
import static com.alratec.test.Screens.touch;
import static com.alratec.test.Screens.started;
import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alratec.app.bzy.activity.RetailerMainTabActivity;
import com.alratec.app.bzy.activity.SalerMainTabActivity;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.homepage.activity.DestinationHomeActivity;
import com.alratec.module.homepage.activity.InstallmentHomeActivity;
import com.alratec.module.homepage.activity.MyCustomerServiceActivity;
import com.alratec.module.homepage.activity.RetailerHomeActivity2;
import com.alratec.module.homepage.activity.SalerHomepageActivity;
import com.alratec.module.homepage.activity.ShareGetGiftActivity;
import com.alratec.module.homepage.activity.SignInHomeActivity;
import com.alratec.module.homepage.activity.SupplierAssembleAddressActivity;
import com.alratec.module.homepage.activity.SupplierGroupPlanActivity;
import com.alratec.module.homepage.activity.SupplierGroupSearchActicity;
import com.alratec.module.homepage.activity.SupplierHomeActivity;
import com.alratec.module.homepage.activity.SupplierHomeFragment;
import com.alratec.module.homepage.activity.SupplierTouristListActivity;
import com.alratec.module.homepage.activity.YoulunHomeActivity;
import com.alratec.module.homepage.adapter.HomeItemAdapter;
import com.alratec.module.homepage.bean.SupplierTouristOrderBean;
import com.alratec.module.homepage.holder.EmptyHolder;
import com.alratec.module.homepage.holder.HeaderHolder;
import com.alratec.module.homepage.holder.LimitTimeSaleHolder;
import com.alratec.module.homepage.holder.MobileVipHolder;
import com.alratec.module.homepage.holder.MobileVipViewHolder;
import com.alratec.module.homepage.holder.NoticeViewHolder;
import com.alratec.module.homepage.holder.TitleStyleHolder;
import com.alratec.module.homepage.holder.WeidanHolder;
import com.alratec.module.line.holder.ExplosionRmdViewHolder;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.message.activity.MessageCenterActivity;
import com.alratec.module.tour.activity.DestinationSearchActivity;
import com.alratec.module.tour.activity.SearchActivity;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The homepage module's jobs against the backend stand-in, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
    /**
     * The Robolectric application, used as the context for Intents that build screens directly and
     * to reach the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // One server serves every test, so clear() drops the previous test's recorded requests and
        // error answers before pointApp() directs the app's requests to it.
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        // Drops any user an earlier test saved, so each test starts logged out until it calls
        // logIn.
        UserSession.INSTANCE.clearUserData();
    }

    /** A logged-in, approved user of this account type; supplierAssort picks the supplier's backend. */
    private static void logIn(String accountType, String supplierAssort) {
        // Only accountType and supplierAssort vary between tests; the other fields are fixed data
        // that screens display, such as the store name on the retailer home and the supplier name
        // on the supplier home.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u1\",\"token\":\"t1\",\"name\":\"王经理\",\"accountType\":\""
                + accountType + "\",\"loginState\":\"2\",\"buyStoreName\":\"阳光旅行社\",\"supplierName\":\"北京地接社\","
                + "\"supplierAssort\":\"" + supplierAssort + "\"}");
    }

    /** The retailer's main tab opens on the home, which shows what the backend holds for each section; a module opens its link. */
    @Test
    @Config(qualifiers = "w360dp-h4800dp")
    public void retailerHomeShowsTheHomeSectionsAndOpensAModule() throws Exception {
        // Account type 4 makes the main route start RetailerMainTabActivity, whose tabs hold the
        // retailer home fragment.
        logIn("4", "");
        RetailerHomeActivity2 home = showRetailerHome();

        View root = home.getView();
        // Every text comes from what the backend answers for one section (module names, the
        // special, tail-order and app-only products, a notice, recommended lines, messages) plus
        // the store name from the session.
        assertShows(root, "周边游", "邮轮", "0首付", "签证", "机票", "我的订单",
                "单品特推", "云南昆大丽6日游", "尾单专区", "北京双飞尾单5日", "APP专享", "三亚亲子4日",
                "春季出游攻略发布", "热门推荐", "华东五市6日游", "平台服务升级公告", "订单消息", "阳光旅行社");
        // The unread count sits inside the message view, so it is looked up there rather than
        // anywhere on the root.
        assertTrue(texts(root.findViewById(R.id.message_view)).contains("3"));
        // the topic module (styleType 1) is not a module entry; six modules fill two pages of five
        assertTrue(find(root, "专题活动") == null);
        // Six module entries at five per page give 6 / 5 rounded up = 2 pages.
        assertEquals(2, ((android.support.v4.view.ViewPager) root.findViewById(R.id.viewpager)).getAdapter().getCount());

        // Tapping a module entry starts its channel screen, and the customer-service button on the
        // same root starts the service screen.
        tap(root, "邮轮");
        started(YoulunHomeActivity.class);
        root.findViewById(R.id.kefu_btn).performClick();
        openStarted(MyCustomerServiceActivity.class);
    }

    /** The home tab of the main tab screen that native://main/?act=index opens for the user's account. */
    private <T extends Fragment> T homeTab(Class<? extends Activity> mainTab, Class<T> type) throws InterruptedException {
        // The home is a fragment inside the main tab activity, so the route must start mainTab and
        // its fragments are then searched for the wanted type.
        FragmentActivity tabs = (FragmentActivity) route("native://main/?act=index", mainTab);
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            // The first fragment of the requested type is returned; if none matches, the account
            // type led to a main tab without that home and the test fails with both class names.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + mainTab.getSimpleName());
    }

    private RetailerHomeActivity2 showRetailerHome() throws InterruptedException {
        return homeTab(RetailerMainTabActivity.class, RetailerHomeActivity2.class);
    }

    /** The retailer home's rule: a home that could not load (modules refused, no network) loads on the next visit of its tab, and only then. */
    @Test
    public void retailerHomeReloadsWhenItCouldNotLoad() throws Exception {
        logIn("4", "");
        // The active network is kept so it can be restored later; setting it to null makes the
        // first load see no connection.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The modules request is also answered with error code 2, so the first load fails even
        // where the network check would pass.
        server.answerError("home/GetHomeModules", 2, "服务器繁忙");
        RetailerHomeActivity2 home = showRetailerHome();
        // With no modules loaded, the first module label is absent from the fragment's view.
        assertTrue(find(home.getView(), "周边游") == null);

        // clear() removes the error answer and the recorded requests, so the count below only
        // includes loads made after the network returns.
        server.clear();
        shadowOf(network).setActiveNetworkInfo(connected);
        // tryLoadData stands for the next visit of the tab; it must load once because the first
        // load failed.
        home.tryLoadData();
        settle();
        assertEquals(1, server.requests("home/GetHomeModules").size());
        assertShows(home.getView(), "周边游");
        home.tryLoadData();
        settle();
        assertEquals("a home that loaded is not reloaded", 1, server.requests("home/GetHomeModules").size());
    }

    /** The salesperson's home tab shows the salesperson's figures, the unread count and the notices. */
    @Test
    public void salerHomeShowsTheFiguresAndNotices() throws Exception {
        // Account type 1 makes the main route start SalerMainTabActivity, whose home tab is
        // SalerHomepageActivity.
        logIn("1", "");
        SalerHomepageActivity home = homeTab(SalerMainTabActivity.class, SalerHomepageActivity.class);

        // The two counts and the two percentages are the salesperson's figures exactly as the
        // backend returns them.
        assertShows(home.getView(), "86", "152", "64%", "37%", "平台服务升级公告", "订单消息");
        assertTrue(texts(home.getView().findViewById(R.id.message_view)).contains("3"));
        tap(home.getView(), "消息");
        started(MessageCenterActivity.class);
    }

    /** The legacy supplier home shows today's data and the notices; its group plan entry opens the plans. */
    @Test
    public void supplierHomeShowsTodaysDataAndNotices() throws Exception {
        // Account type 2 with supplierAssort 1 gives the old supplier backend; this screen is
        // built directly instead of through a route.
        logIn("2", "1");
        SupplierHomeActivity activity = open(SupplierHomeActivity.class, new Intent(app, SupplierHomeActivity.class));

        View root = activity.getWindow().getDecorView();
        assertShows(root, "北京地接社", "128", "5600", "平台服务升级公告", "订单消息");
        // The platform notices are requested in pages of 10.
        assertEquals("10", server.last("home/GetPlateformNotices").param("pageSize"));

        tap(root, "团队计划");
        openStarted(SupplierGroupPlanActivity.class);
    }

    /** The supplier home's rule: platform notices that could not load are asked for again on the next load, though the system notices loaded. */
    @Test
    public void supplierHomeReloadsThePlatformNoticesItCouldNotLoad() throws Exception {
        logIn("2", "1");
        // Only the platform notices fail; the system notices still load, so the order message is
        // shown while the platform notice is not.
        server.answerError("home/GetPlateformNotices", 2, "服务器繁忙");
        SupplierHomeActivity activity = open(SupplierHomeActivity.class, new Intent(app, SupplierHomeActivity.class));
        View root = activity.getWindow().getDecorView();
        assertShows(root, "订单消息");
        assertTrue(find(root, "平台服务升级公告") == null);

        server.clear();
        ((SupplierHomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).tryLoadData();
        // The hosting fragment's tryLoadData is the next load; after clear it must request the
        // platform notices exactly once and then show both kinds of notice.
        settle();
        assertEquals(1, server.requests("home/GetPlateformNotices").size());
        assertShows(root, "平台服务升级公告", "订单消息");
    }

    /** The destination channel shows its sections and the lines of the first tag; a line opens its detail. */
    @Test
    @Config(qualifiers = "w360dp-h4800dp")
    public void destinationHomeShowsTheChannelAndOpensALine() throws Exception {
        logIn("4", "");
        // The main route with act=destination opens the destination channel directly.
        DestinationHomeActivity activity = route("native://main/?act=destination", DestinationHomeActivity.class);

        View root = activity.getWindow().getDecorView();
        assertShows(root, "三亚", "丽江", "厦门", "成都", "华东", "华南", "上海", "杭州", "杭州西湖一日游", "上海迪士尼二日游");
        assertNotNull(server.last("theme/GetThemes"));
        // The first tag's guid is tag1, so the lines request sends it as specialGuid.
        assertEquals("tag1", server.last("theme/GetSpecialLines").param("specialGuid"));

        tap(root, "杭州西湖一日游");
        Intent detail = started(TourGoodsDetailActivity.class);
        // The detail Intent carries the tapped line's id and productType 2.
        assertEquals("D100", detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("productType"));
        touch(root, find(root, "搜索目的地/线路"));
        started(DestinationSearchActivity.class);
    }

    /** The cruise channel shows ads, routes, groups on sale and the month's lines; a line opens its detail. */
    @Test
    @Config(qualifiers = "w360dp-h4800dp")
    public void cruiseHomeShowsTheChannelAndOpensALine() throws Exception {
        logIn("4", "");
        YoulunHomeActivity activity = route("native://main/?act=cruise", YoulunHomeActivity.class);

        View root = activity.getWindow().getDecorView();
        assertShows(root, "日本", "韩国", "歌诗达大西洋号5晚", "上海-福冈-长崎邮轮5日");
        // Cruise lines are searched with lineType 4.
        assertEquals("4", server.last("line/SearchLine").param("lineType"));

        tap(root, "上海-福冈-长崎邮轮5日");
        assertEquals("C200", started(TourGoodsDetailActivity.class).getStringExtra("id"));
        touch(root, find(root, "搜索邮轮线路"));
        started(SearchActivity.class);
    }

    /** The 0-down-payment channel shows its ads, recommended lines and destinations; a line opens its detail. */
    @Test
    @Config(qualifiers = "w360dp-h4800dp")
    public void installmentHomeShowsTheChannelAndOpensALine() throws Exception {
        logIn("4", "");
        InstallmentHomeActivity activity = route("native://main/?act=installment", InstallmentHomeActivity.class);

        View root = activity.getWindow().getDecorView();
        assertShows(root, "泰国普吉岛6日", "新加坡马来西亚7日", "东南亚", "泰国", "新加坡");
        // The 0-down-payment recommendations are requested with lineType 3.
        assertEquals("3", server.last("Installment/getRecommandLine").param("lineType"));

        tap(root, "泰国普吉岛6日");
        assertEquals("I100", started(TourGoodsDetailActivity.class).getStringExtra("id"));
        touch(root, find(root, "搜索0首付线路"));
        started(SearchActivity.class);
    }

    /** The group plans of a new-backend supplier; a search narrows every tab; a group opens its tourists. */
    @Test
    public void groupPlansSearchAndTouristList() throws Exception {
        logIn("2", "2");
        // supplierAssort 2 selects the new backend; the route's startDate becomes the first
        // search's beginDate, and that search starts with activeStatus 0.
        SupplierGroupPlanActivity plans = route("native://main/?act=teamPlane&startDate=2024-06-01", SupplierGroupPlanActivity.class);

        BackendServer.Request first = server.last("supplier/route/group-plan/search");
        assertNotNull(first);
        assertEquals("2024-06-01", first.param("beginDate"));
        assertEquals("0", first.param("activeStatus"));
        // The old backend's group search must not be called at all.
        assertTrue(server.requests("order/SearchGroup").isEmpty());
        View root = plans.getWindow().getDecorView();
        assertShows(root, "北京五日游", "团号：TD20240601");

        // Clearing here lets the search count below include only the searches caused by the
        // returned result.
        server.clear();
        CommonToolbar toolbar = find(root, CommonToolbar.class);
        // The first child of the toolbar's right layout starts the search screen for a result;
        // that Intent is then used to build the search screen as the system would.
        toolbar.getLayoutRight().getChildAt(0).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(plans).getNextStartedActivityForResult();
        SupplierGroupSearchActicity search = open(SupplierGroupSearchActicity.class, forResult.intent);
        ((TextView) search.findViewById(R.id.group_no_edt)).setText("TD20240601");
        ((TextView) search.findViewById(R.id.line_name_edt)).setText("北京");
        // Confirming finishes the search screen; its result code and Intent are handed back to the
        // plans screen, as happens when it returns.
        search.findViewById(R.id.confirm_btn).performClick();
        assertTrue(search.isFinishing());
        shadowOf(plans).receiveResult(forResult.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        settle();
        List<BackendServer.Request> searches = server.requests("supplier/route/group-plan/search");
        assertEquals("each of the three tabs searches again", 3, searches.size());
        // Each of the three requests carries both typed conditions, group number and line name.
        for (BackendServer.Request request : searches) {
            assertEquals("TD20240601", request.param("groupCode"));
            assertEquals("北京", request.param("lineName"));
        }

        started(SupplierGroupSearchActicity.class);
        // The tourist-list entry of the first group opens its tourists, requested by that group's
        // guid G1.
        tap(root, "游客名单");
        SupplierTouristListActivity tourists = openStarted(SupplierTouristListActivity.class);
        assertEquals("G1", server.last("supplier/route/group-plan/tourists").param("groupGuid"));
        assertShows(tourists.getWindow().getDecorView(), "北京五日游", "游客：张三-13700000001", "游客：李四-13700000002");
    }

    /** A tourist-list row bound again to an order that has no tourists shows none of the tourists it showed before. */
    @Test
    public void aTouristRowReboundToAnOrderWithoutTouristsShowsNone() throws Exception {
        logIn("2", "2");
        SupplierTouristListActivity activity = open(SupplierTouristListActivity.class, new Intent(app, SupplierTouristListActivity.class));
        RecyclerView rows = find(activity.getWindow().getDecorView(), RecyclerView.class);
        assertShows(rows, "游客：张三-13700000001");

        ((SupplierTouristOrderBean) ((EfficientRecyclerAdapter<?>) rows.getAdapter()).get(0)).tourists.clear();
        // The first row's bean loses its tourists in place and the adapter is notified, so the row
        // is bound again to the same order with no tourists; the order code must still show while
        // the tourist line from the first binding must be gone.
        rows.getAdapter().notifyDataSetChanged();
        settle();
        assertShows(rows, "DD001");
        assertTrue(texts(rows).toString(), find(rows, "游客：张三-13700000001") == null);
    }

    /** The group plans' rule: supplierAssort "2" selects the new backend for the filters too, any other value the old one (whose groups have pick-up places). */
    @Test
    public void supplierAssortChoosesTheBackend() throws Exception {
        // With supplierAssort 2 the search screen loads its three filters from the new endpoints
        // and never the old site list.
        logIn("2", "2");
        SupplierGroupSearchActicity search = open(SupplierGroupSearchActicity.class, new Intent(app, SupplierGroupSearchActicity.class));
        assertNotNull(server.last("supplier/route/group-plan/filter/site"));
        assertNotNull(server.last("supplier/route/group-plan/filter/line-type"));
        assertNotNull(server.last("supplier/route/group-plan/filter/group-status"));
        assertTrue(server.requests("order/GetSupplierBySiteList").isEmpty());

        server.clear();
        // After clear, a new logIn switches the same test to supplierAssort 1 without restarting
        // anything.
        logIn("2", "1");
        open(SupplierGroupSearchActicity.class, new Intent(app, SupplierGroupSearchActicity.class));
        // The plans are also reachable through the homepage route with act=teamPlane.
        SupplierGroupPlanActivity plans = route("native://homepage/?act=teamPlane", SupplierGroupPlanActivity.class);
        assertNotNull(server.last("order/GetSupplierBySiteList"));
        assertNotNull(server.last("order/GetSupplierByLineType"));
        assertNotNull(server.last("order/SearchGroup"));
        // The old backend's search starts with activeStatus -1, where the new one starts with 0.
        assertEquals("-1", server.last("order/SearchGroup").param("activeStatus"));
        assertTrue(server.requests("supplier/route/group-plan/filter/group-status").isEmpty());
        assertTrue(server.requests("supplier/route/group-plan/search").isEmpty());

        // Old-backend groups have a gathering-place entry; it requests the places by the group
        // guid G1 and shows time, head count and place.
        tap(plans.getWindow().getDecorView(), "集合地点");
        SupplierAssembleAddressActivity places = openStarted(SupplierAssembleAddressActivity.class);
        assertEquals("G1", server.last("order/SearchPickSiteNameList").param("groupGuid"));
        assertShows(places.getWindow().getDecorView(), "07:30", "12人", "天安门广场东侧");
    }

    /** The sign-in page and the share-to-get-a-gift page open with their fixed rows and send nothing. */
    @Test
    public void signInAndShareGiftPagesOpen() throws Exception {
        logIn("4", "");
        SignInHomeActivity signIn = open(SignInHomeActivity.class, new Intent(app, SignInHomeActivity.class));
        assertShows(signIn.getWindow().getDecorView(), "爆品推荐", "热门推荐");
        ShareGetGiftActivity gift = open(ShareGetGiftActivity.class, new Intent(app, ShareGetGiftActivity.class));
        assertShows(gift.getWindow().getDecorView(), "分享收客", "热门推荐");
        // Neither page sent any request to the server.
        assertTrue(server.requests().isEmpty());
    }

    /** The home list's item types and the holders and layouts they are shown with. */
    @Test
    public void homeItemTypesMapToTheirHolders() {
        // An adapter over an empty list is enough, because only the lookups from type code to
        // holder class and layout are checked.
        HomeItemAdapter adapter = new HomeItemAdapter(new ArrayList<>());
        // Each row holds an item type, the holder class it must map to and the layout resource;
        // MOBILE_VIP and DAREN_MOBILE_VIP share a layout but use different holders.
        Object[][] table = {
                {HomeItemAdapter.ItemType.TITLE, NoticeViewHolder.class, R.layout.home_title_item},
                {HomeItemAdapter.ItemType.PRODUCT_SCROLL, HeaderHolder.class, R.layout.home_header_product_viewpager},
                {HomeItemAdapter.ItemType.EXPLOSION_RMD, ExplosionRmdViewHolder.class, R.layout.home_explosion_rmd_item},
                {HomeItemAdapter.ItemType.LIMIT_TIME_SALE, LimitTimeSaleHolder.class, R.layout.home_limit_time_sale_item},
                {HomeItemAdapter.ItemType.MOBILE_VIP, MobileVipHolder.class, R.layout.home_mobile_vip_data},
                {HomeItemAdapter.ItemType.DAREN_MOBILE_VIP, MobileVipViewHolder.class, R.layout.home_mobile_vip_data},
                {HomeItemAdapter.ItemType.WEIDAN, WeidanHolder.class, R.layout.home_weidan_viewpager},
                {HomeItemAdapter.ItemType.TITLE_STYLE4, TitleStyleHolder.class, R.layout.home_title_style4_item},
                {HomeItemAdapter.ItemType.LINE, LineHolder.class, R.layout.line_item},
                {HomeItemAdapter.ItemType.LINE_DAREN, LineItemHolder.class, R.layout.line_daren_item},
                {HomeItemAdapter.ItemType.LINE_DESTINATION, LineItemHolder2.class, R.layout.line_destination_item},
                {HomeItemAdapter.ItemType.DIVIDER_7dp, EmptyHolder.class, R.layout.home_youlun_divider_7dp},
        };
        for (Object[] row : table) {
            // Lookups go by the type's numeric code, and the type's name is the failure message.
            int type = ((HomeItemAdapter.ItemType) row[0]).getTypeCode();
            assertEquals(row[0].toString(), row[1], adapter.getViewHolderClass(type));
            assertEquals(row[0].toString(), row[2], adapter.getLayoutResId(type));
        }
        // A code that belongs to no type gives a null holder and layout 0.
        assertEquals(null, adapter.getViewHolderClass(999));
        assertEquals(0, adapter.getLayoutResId(999));
    }
}
