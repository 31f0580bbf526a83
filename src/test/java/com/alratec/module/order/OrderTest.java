/*
 * Robolectric tests that open the order module's screens through its routes, answer their requests
 * from the shared BackendServer and check what each screen shows, sends and opens. setUp resets
 * the server and OkGo's cache, logs in a supplier and registers two routes: the order module's
 * router, and a web route that only records URLs in webUrls, so web pages are checked by URL
 * instead of being opened. The helpers form one path: open routes from a bare activity and next
 * builds the started screen, sent waits for a request and lets its answer reach the views, and
 * shown lays out lists and joins every text with "|". tapPanel, confirm and pickFromPopup operate
 * the operation panel, dialogs and filter popups. Tests that need a buyer call logIn("4") part way
 * through, and the same routes then lead to the buyer's screens.
 */
package com.alratec.module.order;

import static com.alratec.test.Screens.idleUntil;
import static com.alratec.test.Screens.spaceTaps;
import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.order.activity.ApplyForGroupQuitActivity;
import com.alratec.module.order.activity.BaoTuanOrderDetailActivity;
import com.alratec.module.order.activity.BaoTuanOrderListActivity;
import com.alratec.module.order.activity.BillSettleListActivity;
import com.alratec.module.order.activity.BindingTouristActivity;
import com.alratec.module.order.activity.BuchaConfirmActivity;
import com.alratec.module.order.activity.BigTrafficOrderDetailActivity;
import com.alratec.module.order.activity.DestinationOrderDetailActivity;
import com.alratec.module.order.activity.GroupInlandOrderDetailActivity;
import com.alratec.module.order.activity.GroupInlandOrderDetailFxsActivity;
import com.alratec.module.order.activity.GroupInlandRequestSheetDetailActivity;
import com.alratec.module.order.activity.GroupOrderDetailActivity;
import com.alratec.module.order.activity.OrderCenterActivity;
import com.alratec.module.order.activity.OrderCommentActivity;
import com.alratec.module.order.activity.OrderDetailActivity;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.activity.PickupServiceActivity;
import com.alratec.module.order.activity.QuotationActivity;
import com.alratec.module.order.activity.SkSignUpConfirmationActivity;
import com.alratec.module.order.activity.TouristOrderActivity;
import com.alratec.module.order.activity.SupplierCfdOrderWithdrawGroupActivity;
import com.alratec.module.order.activity.SupplierDesOrderDetailActivity;
import com.alratec.module.order.activity.SupplierFillDeliveryInfoActivity;
import com.alratec.module.order.activity.SupplierOrderTuidingVerifyActivity;
import com.alratec.module.order.activity.SupplierSignupConfirmActivity;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.order.activity.TuiDingVerifyActivity;
import com.alratec.module.order.activity.UpdateOrderActivity;
import com.alratec.module.order.activity.VisaOrderDetailActivity;
import com.alratec.module.order.activity.SelfRunInputFinishActivity;
import com.alratec.module.order.activity.SelfRunOrderDetailActivity;
import com.alratec.module.order.activity.SelfRunOrderListActivity;
import com.alratec.module.order.activity.SelfRunUnsubscribeVerifyActivity;
import com.alratec.module.order.activity.SettlementDetailActicity;
import com.alratec.module.order.activity.SkOrderListActivity;
import com.alratec.module.order.activity.VehicleOrderListActivity;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.SelfRunOrderBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.dialog.OrderHandleBoardDialog;
import com.alratec.module.order.activity.VehicleOrderMenuActivity;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/**
 * The order module's jobs (the order centre, the order lists and details, the operation panel and
 * what it leads to, bills) and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = OrderApplication.class)
public class OrderTest {
    private BackendServer server;
    /**
     * Set in setUp; its shadow records the activities that routes and screens start.
     */
    private Application app;
    /** URLs the order screens hand to the web host (the web module's screen shows them). */
    private final List<String> webUrls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // The server is shared between tests, so the previous test's recorded requests and queued
        // answers are dropped first.
        server.clear();
        server.pointApp();
        // Clears OkGo's cache manager so an answer stored during an earlier test cannot be served
        // for this test's requests.
        OkGo.getInstance().getCacheManager().clear();
        app = RuntimeEnvironment.getApplication();
        // Every test starts as a supplier; tests that need the buyer switch with logIn("4").
        logIn(UserSession.ACCOUNT_TYPE_2);
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("order", OrderUrlRouter.INSTANCE);
        // The web route only records its url parameter, so payment and notice pages are checked by
        // their URL without a web screen.
        routes.put("web", (params, context, callback) -> webUrls.add(params.get("url")));
        NativeRouter.registerRoutes(routes);
    }

    /** A logged-in user of this account type: 2 is a supplier, 4 a buying store. */
    private static void logIn(String accountType) {
        // Clearing first drops every field of the previous user, so switching accounts mid-test
        // carries nothing of the supplier over to the buyer.
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\""
                + accountType + "\",\"userType\":\"1\",\"buyStoreGuid\":\"s-1\"}");
    }

    /** Opens a detail route and waits for the screen's detail request. */
    private <T extends Activity> String detail(String url, Class<T> type, String apiPath) throws Exception {
        // Cleared first so sent can only find the request this screen makes, not an earlier one to
        // the same path.
        server.clear();
        T screen = open(url, type);
        // The texts are read only after sent has let the detail answer reach the views.
        sent(apiPath);
        return shown(screen);
    }

    private static void assertShows(String shown, String... texts) {
        // Each text is matched as a substring of the joined texts, so "a|b" checks that two texts
        // appear next to each other.
        for (String text : texts) {
            assertTrue("no " + text + " in " + shown, shown.contains(text));
        }
    }

    /** Waits for the request the screen made and runs the callbacks of its answer. */
    private BackendServer.Request sent(String apiPath) throws InterruptedException {
        // Waits up to 3000 ms; if no request arrives, the latest toast goes into the failure
        // message to show why the screen sent nothing.
        BackendServer.Request request = server.await(apiPath, 3000);
        assertNotNull("no request " + apiPath + " (toast: " + ShadowToast.getTextOfLatestToast() + ")", request);
        // A request can be recorded before OkGo has delivered its answer; waiting until OkGo's
        // dispatcher has no running calls and then running 300 ms of main-looper time lets the
        // answer's callbacks update the screen before the test reads it.
        idleUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return request;
    }

    /** The activity the running screen started last, built as the system would. */
    private <T extends Activity> T next(Class<T> type) {
        // Reads the application's shadow, so it finds activities started by any screen or by the
        // router's bare activity; each call consumes one started Intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume as the system would, and the
        // looper is then idled so posted work runs.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Opens a route from a running screen, as the app's menus and links do. */
    private <T extends Activity> T open(String url, Class<T> type) {
        // The router needs an activity to start from; a bare Activity plays the screen the link is
        // tapped on, and next then builds what it started.
        NativeRouter.open(url, Robolectric.setupActivity(Activity.class));
        return next(type);
    }

    /** The texts the screen shows, with every list laid out tall enough to hold all its rows. */
    private static String shown(Activity activity) {
        // Lists are laid out first because a RecyclerView only creates rows for its laid-out area;
        // the texts are joined with "|", so a label and its value read as "label|value" in
        // assertions.
        View decor = activity.getWindow().getDecorView();
        layOutLists(decor);
        return String.join("|", texts(decor));
    }

    private static void layOutLists(View view) {
        if (view instanceof RecyclerView) {
            // A fixed 1080 by 20000 px frame lets even long lists create all their rows.
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 20000);
        }
        // Recursion also enters a list's own rows, so lists nested inside rows are laid out too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOutLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps an operation of the order's operation panel (OrderHandleBoardDialog). */
    private static void tapPanel(Activity activity, String operation) throws InterruptedException {
        spaceTaps();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is a DialogFragment added under the tag OrderHandleBoardDialog; its operations
        // are the rows of its gridview list.
        DialogFragment panel = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("OrderHandleBoardDialog");
        assertNotNull("no operation panel", panel);
        tapRow((RecyclerView) panel.getDialog().findViewById(R.id.gridview), operation);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the confirm dialog on screen with its positive (or negative) button. */
    private static String confirm(boolean yes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog != null && dialog.isShowing());
        // yes picks the positive button, otherwise the negative one.
        int which = yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        String message;
        // Screens show either the support AlertDialog or the platform one, and each is read and
        // clicked its own way; the platform dialog's message is read through its shadow. The
        // message is returned so tests can check what was asked.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            message = String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            message = String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Lays the list out so its rows exist, then taps the row that shows the text. */
    private static void tapRow(RecyclerView list, String text) throws InterruptedException {
        // The list is laid out at 1080 by 5000 px; a row placed below that height would not be
        // created, and the tap would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // texts(row) is a list of whole labels, so the wanted text must equal one label rather
            // than be part of one; the first matching row is clicked.
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps an option of the filter list that drops down under a filter button. */
    private void pickFromPopup(String option) throws InterruptedException {
        // Filter buttons show their options in a PopupWindow, and the latest one shown is the one
        // the click opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tapRow((RecyclerView) popup.getContentView().findViewById(R.id.recyclerview), option);
    }

    private BackendServer.Request filter(Activity list, int button, String option, String apiPath) throws Exception {
        // Cleared before the click so the returned request is the one the picked option caused;
        // the list's earlier conditions are still in it, which lets tests check that filters add
        // up.
        server.clear();
        list.findViewById(button).performClick();
        pickFromPopup(option);
        return sent(apiPath);
    }

    // The order centre shows the menu with its counts; an item opens its URL.
    @Test
    public void orderCentreShowsTheMenuAndOpensAnItem() throws Exception {
        OrderCenterActivity centre = open("native://order/?act=index", OrderCenterActivity.class);
        sent("order/GetOrderCenterMenu");
        String shown = shown(centre);
        assertTrue(shown, shown.contains("直客下单"));
        // Each menu count follows its label in the joined text: 3 individual orders, then 1
        // destination order.
        assertTrue(shown, shown.contains("散客订单|3|地接订单|1"));
        // Tapping a menu row opens its URL through the router; for this row that is the individual
        // order list.
        tapRow((RecyclerView) centre.findViewById(R.id.recyclerview), "散客订单");
        SkOrderListActivity list = next(SkOrderListActivity.class);
        assertNotNull(list);
    }

    // Each order list shows the stand-in's orders; its filters and search change the request.
    @Test
    public void orderListsShowOrdersAndFiltersChangeTheRequest() throws Exception {
        // Each row: the route's act value, the list activity it must start, the search endpoint
        // that list calls and one order name from the answer. The destination and self-run lists
        // share route/SearchRouteOrder.
        String[][] lists = {
                {"individual", "SkOrderListActivity", "order/SearchLineOrder", "华东五市双飞六日游"},
                {"tourist", "TouristOrderActivity", "WapOrder/SearchWapGroupOrderList", "三亚亲子五日游"},
                {"desOrder", "SupplierDestinationOrderListActivity", "route/SearchRouteOrder", "丽江古城三日当地参团"},
                {"cusOrder", "SelfRunOrderListActivity", "route/SearchRouteOrder", "莫干山民宿自营两日游"},
                {"group", "GroupOrderListActivity", "order/SearchGroupDemand", "欧洲十日整团定制"},
                {"visa", "VisaOrderListActivity", "VisaOrder/GetVisaOrderList", "日本单次旅游签证"},
                {"octopusOrder", "TeamLeaderOrderListActivity", "zyxy/SearchDistributionUserOrderList", "云南普洱茶礼盒"},
                {"baotuan", "BaoTuanOrderListActivity", "court/searchData", "九寨沟包团六日"},
                {"groupInland", "GroupInlandOrderListActivity", "customOrder/searchData", "西安兵马俑四日定制团"},
                {"groupDemand", "GroupInlandRequestSheetActivity", "quotation/searchData", "桂林山水五日需求"}};
        for (String[] each : lists) {
            server.clear();
            // List classes are not imported, so the started class is compared by simple name, then
            // loaded by its full name and built with the started Intent.
            NativeRouter.open("native://order/?act=" + each[0], Robolectric.setupActivity(Activity.class));
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(each[1], intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            Activity list = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            sent(each[2]);
            assertTrue(each[0] + ": " + shown(list), shown(list).contains(each[3]));
        }
        // The vehicle menu opens its vehicle list.
        VehicleOrderMenuActivity menu = open("native://order/?act=vehicle", VehicleOrderMenuActivity.class);
        sent("order/GetBusOrderMenu");
        // The airport-pickup row of the vehicle menu opens the vehicle list, whose search sends
        // type 1.
        tapRow((RecyclerView) menu.findViewById(R.id.recyclerview), "接机订单");
        VehicleOrderListActivity vehicles = next(VehicleOrderListActivity.class);
        assertEquals("1", sent("order/SearchBusData").param("type"));
        assertTrue(shown(vehicles), shown(vehicles).contains("机场接机"));
        // The waiting-for-dispatch status option sends status 1.
        assertEquals("1", filter(vehicles, R.id.status_type_btn, "待派车", "order/SearchBusData").param("status"));

        // The filters of a list: status, date, type, source and the search text.
        SkOrderListActivity list = open("native://order/?act=individual", SkOrderListActivity.class);
        sent("order/SearchLineOrder");
        // Filters accumulate: the confirmed status sends orderStatus 2, and the 7-day date option
        // then sends days 7 with orderStatus 2 still set.
        assertEquals("2", filter(list, R.id.status_type_btn, "已确认", "order/SearchLineOrder").param("orderStatus"));
        BackendServer.Request dated = filter(list, R.id.skorder_timer_btn, "近7天", "order/SearchLineOrder");
        assertEquals("7", dated.param("days"));
        assertEquals("2", dated.param("orderStatus"));
        // The outbound line type sends lineType 2; the in-store source sends orderSource 1.
        assertEquals("2", filter(list, R.id.order_type_btn, "出境游", "order/SearchLineOrder").param("lineType"));
        assertEquals("1", filter(list, R.id.order_source_btn, "门店下单", "order/SearchLineOrder").param("orderSource"));
        server.clear();
        EditText search = (EditText) list.findViewById(R.id.search_edt);
        // The search runs on the keyboard's search action, not on typing; the text goes out as
        // fuzzyCondition along with the source chosen before.
        search.setText("SK2026");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        BackendServer.Request searched = sent("order/SearchLineOrder");
        assertEquals("SK2026", searched.param("fuzzyCondition"));
        assertEquals("1", searched.param("orderSource"));
    }

    // The tour order details show the order's status steps, tourists, prices and actions.
    @Test
    public void tourOrderDetailsShowTheOrder() throws Exception {
        // The status steps show with their step numbers between names, the tourist shows as
        // name|phone and the total as label|amount, so each value must sit next to its label.
        assertShows(detail("native://order/?act=individual_detail&id=o1", OrderDetailActivity.class, "order/GetGroupOrderDetail"),
                "下单|2|待确认|3|已确认", "订单号：SK20260101001", "华东五市双飞六日游", "成人 2 人、儿童 1 人", "张三|13800000000",
                "合计应收|¥5200", "订单处理");
        // For a supplier, desOrder_detail with type=1 opens SupplierDesOrderDetailActivity, which
        // writes the counts in its own wording.
        assertShows(detail("native://order/?act=desOrder_detail&type=1&id=r1", SupplierDesOrderDetailActivity.class, "route/GetRouteOrderDetail"),
                "订单号：RO20260201001", "成人2人，儿童1人", "王五|13700000000", "张小三|正常", "5200.00", "操作");
        assertShows(detail("native://order/?act=tourist_detail&id=w1", TouristOrderDetailActivity.class, "WapOrder/GetWapGroupOrderDetail"),
                "下单|2|待付款|3|已付款", "团次编号：TC20260301", "三亚亲子五日游", "合计应收|¥8800", "订单处理");
        logIn("4");
        // After logIn("4") the same desOrder_detail route opens DestinationOrderDetailActivity, so
        // the screen is chosen by account and not by URL; this screen's panel button is the
        // merged-operations one.
        assertShows(detail("native://order/?act=desOrder_detail&type=1&id=r1", DestinationOrderDetailActivity.class, "route/GetRouteOrderDetail"),
                "订单号：RO20260201001", "成人 2 人、儿童 1 人", "订单金额：|5600.00", "经办人：操作员小林", "合并操作");
        // The shuttle detail is addressed by line guid and group guid rather than by an order id.
        assertShows(detail("native://order/?act=shuttle_detail&lineGuid=l1&groupGuid=gg1", PickupServiceActivity.class, "schedule/shuttles"),
                "接机服务|丽江三义机场");
        // The self-run order's detail shows the order of the row it was opened from, loaded by its guid.
        SelfRunOrderListActivity selfRun = open("native://order/?act=cusOrder", SelfRunOrderListActivity.class);
        // The list is loaded first so its row exists; the detail answer is queued before the tap
        // so the detail screen gets it instead of the default answer.
        sent("route/SearchRouteOrder");
        server.answerData("route/GetRouteOrderDetail", "{\"orderCode\":\"ZY20260101\",\"name\":\"莫干山民宿自营两日游\",\"manCount\":\"2\","
                + "\"orderStateName\":\"待确认\",\"amountSettlement\":\"1800\"}");
        // The detail opens from the row's panel and must load by routeOrderGuid s1, the row's own
        // guid.
        tap(selfRun, "订单处理");
        tapPanel(selfRun, "订单详情");
        SelfRunOrderDetailActivity selfRunDetail = next(SelfRunOrderDetailActivity.class);
        assertEquals("s1", sent("route/GetRouteOrderDetail").param("routeOrderGuid"));
        assertShows(shown(selfRunDetail), "订单编号：ZY20260101", "莫干山民宿自营两日游", "2人", "待确认", "1800");
        // Opened from a link, it loads its detail by the link's id, shows its order and offers the detail's operations.
        server.clear();
        server.answerData("route/GetRouteOrderDetail", "{\"orderCode\":\"ZY20260202\",\"name\":\"千岛湖自营三日游\",\"orderStateName\":\"已出团\","
                + "\"operationMenus\":[{\"code\":\"Confirm\",\"name\":\"确认订单\"},{\"code\":\"BackVerify\",\"name\":\"退订核销\"}]}");
        // Opened from a link, the screen only has the id s1 and must still send it as
        // routeOrderGuid.
        SelfRunOrderDetailActivity linked = open("native://order/?act=cusOrder_detail&id=s1", SelfRunOrderDetailActivity.class);
        assertEquals("s1", sent("route/GetRouteOrderDetail").param("routeOrderGuid"));
        assertShows(shown(linked), "订单编号：ZY20260202", "千岛湖自营三日游", "已出团", "操作");
        // The loading placeholder must be gone once the answer is applied.
        assertTrue(shown(linked), !shown(linked).contains("加载中"));
        // The detail's operations come from operationMenus in the answer; the confirm question
        // quotes the order code, and answering no ends the step without a request.
        tap(linked, "操作");
        tapPanel(linked, "确认订单");
        assertEquals("您确定要确认此编号为ZY20260202的订单吗？", confirm(false));
        tap(linked, "操作");
        // The unsubscribe review is given the loaded order and shows its code and name.
        tapPanel(linked, "退订核销");
        assertShows(shown(next(SelfRunUnsubscribeVerifyActivity.class)), "订单编号：ZY20260202", "千岛湖自营三日游");
    }

    // The self-run order's detail and its unsubscribe review show the order's finish date, not its creation date.
    @Test
    public void selfRunScreensShowTheFinishDate() throws Exception {
        // The row carries a creation date and a finish date with different values, so a screen
        // showing the wrong one fails the check.
        server.answerData("route/SearchRouteOrder", "{\"haveMore\":false,\"records\":[{\"selfRun_orderGuid\":\"s1\",\"selfRun_createdate\":\"2026-01-11\","
                + "\"selfRun_finishdate\":\"2026-02-20\",\"operationMenus\":[{\"code\":\"View\",\"name\":\"订单详情\"}]}]}");
        SelfRunOrderListActivity selfRun = open("native://order/?act=cusOrder", SelfRunOrderListActivity.class);
        sent("route/SearchRouteOrder");
        tap(selfRun, "订单详情");
        SelfRunOrderDetailActivity detail = next(SelfRunOrderDetailActivity.class);
        sent("route/GetRouteOrderDetail");
        assertShows(shown(detail), "完成日期：2026-02-20");
        // The review is also built from a bean passed as the data extra with both dates set, to
        // check that it picks the finish date.
        SelfRunOrderBean order = new SelfRunOrderBean();
        order.selfRun_createdate = "2026-01-11";
        order.selfRun_finishdate = "2026-02-20";
        Intent review = new Intent(app, SelfRunUnsubscribeVerifyActivity.class).putExtra("data", order);
        assertShows(shown(Robolectric.buildActivity(SelfRunUnsubscribeVerifyActivity.class, review).setup().get()), "完成日期：2026-02-20");
    }

    // The other order types' details: whole group, domestic custom group and its quotation,
    // chartered group, visa, air ticket.
    @Test
    public void otherOrderDetailsShowTheOrder() throws Exception {
        // Whole-group detail: head count with the children, the cities and the receivable amount.
        assertShows(detail("native://order/?act=group_detail&id=g1", GroupOrderDetailActivity.class, "order/GetGroupDemandDetail"),
                "欧洲十日整团定制", "（共20人，其中儿童2人）", "巴黎、罗马、威尼斯", "应收金额：|280000");
        // "¥1750X8|¥14000" is the adult price times the head count followed by its product, 1750 ×
        // 8 = 14000; ¥15000 is a separate total the screen shows.
        assertShows(detail("native://order/?act=groupInland_detail&id=ci1", GroupInlandOrderDetailActivity.class, "customOrder/getCustomOrderDetail"),
                "西安兵马俑四日定制团", "成人：¥1750元/人", "¥1750X8|¥14000", "¥15000");
        // The requirement sheet is opened with both the demand id and the quotation id; its
        // view-quotation operation starts QuotationActivity, which loads the quotation itself.
        GroupInlandRequestSheetDetailActivity sheet = open("native://order/?act=groupDemand_detail&id=d1&quotationId=q1",
                GroupInlandRequestSheetDetailActivity.class);
        assertShows(shown(sheet), "XQ20260102", "桂林两江机场", "6成人、1儿童", "5天4晚");
        tap(sheet, "操作");
        tapPanel(sheet, "查看报价单");
        QuotationActivity quotation = next(QuotationActivity.class);
        sent("quotation/getQuotationInfo");
        assertShows(shown(quotation), "桂林山水五日报价");
        // The three amounts must appear side by side in this order; 30000 is 36000 − 6000.
        assertShows(detail("native://order/?act=baotuan_detail&id=c1", BaoTuanOrderDetailActivity.class, "court/GetCourtOrderDetail"),
                "九寨沟包团六日", "成人8人 儿童2人", "¥36000|¥6000|¥30000", "合并操作");
        assertShows(detail("native://order/?act=visa_detail&id=v1", VisaOrderDetailActivity.class, "VisaOrder/GetVisaOrderDetail"),
                "日本单次旅游签证", "入境次数：|单次", "订单编号：|VS20260101", "送签信息：|快递送签", "孙七|13500000000");
        logIn("4");
        // For the buyer, the same custom-group route opens the Fxs screen, which loads from its
        // own endpoint.
        assertShows(detail("native://order/?act=groupInland_detail&id=ci1", GroupInlandOrderDetailFxsActivity.class, "customOrder/getCustomOrderDetailFxs"),
                "西安兵马俑四日定制团", "¥16000");
        // The air-ticket detail is desOrder_detail with type=2, given the ticket order id and the
        // route order guid; ¥1960.00 is 980 × 2.
        assertShows(detail("native://order/?act=desOrder_detail&type=2&id=t1&routeOrderGuid=r1", BigTrafficOrderDetailActivity.class,
                "route/SearchAirTicketOrderDetail"), "订单号：JP20260101", "王五|王小五", "¥980.00 x 2|¥1960.00");
    }

    // The operation panel lists the order's operations and opens the one tapped.
    @Test
    public void operationPanelDispatchesTheTappedOperation() throws Exception {
        SkOrderListActivity list = open("native://order/?act=individual", SkOrderListActivity.class);
        sent("order/SearchLineOrder");
        tap(list, "订单处理");
        DialogFragment panel = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("OrderHandleBoardDialog");
        // The default individual-order row offers exactly two operations, in this order.
        assertEquals("订单详情|取消订单", String.join("|", texts(panel.getDialog().findViewById(R.id.gridview))));
        tapPanel(list, "订单详情");
        // The detail is started for a result, so it is read from the list's own shadow, not the
        // application's, and carries the row's id o1.
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o1", detail.getStringExtra("id"));

        // Built from that same Intent, the detail loads o1; its sign-up sheet operation starts
        // SkSignUpConfirmationActivity with the same id.
        OrderDetailActivity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        sent("order/GetGroupOrderDetail");
        tap(screen, "订单处理");
        tapPanel(screen, "报名确认单");
        Intent sheet = shadowOf(screen).getNextStartedActivity();
        assertEquals(SkSignUpConfirmationActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("o1", sheet.getStringExtra("id"));
    }

    // Cancelling an order asks first, then sends the cancel request and reloads the list.
    @Test
    public void cancellingAnOrderAsksThenSendsTheRequest() throws Exception {
        SkOrderListActivity list = open("native://order/?act=individual", SkOrderListActivity.class);
        sent("order/SearchLineOrder");
        tap(list, "订单处理");
        tapPanel(list, "取消订单");
        // Declining the confirmation must not send the cancel request.
        assertEquals("您确定取消此订单吗", confirm(false));
        assertTrue(server.requests("order/Cancel_OSP").isEmpty());
        // The panel is opened again because answering the first confirmation closed it; the server
        // is cleared just before yes so sent sees only the cancel.
        tap(list, "订单处理");
        tapPanel(list, "取消订单");
        server.clear();
        confirm(true);
        assertEquals("o1", sent("order/Cancel_OSP").param("guid"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // After a successful cancel the list searches again.
        sent("order/SearchLineOrder");

        // The buyer's tourist order: cancelled through the WapOrder endpoint.
        logIn("4");
        // For the buyer's tourist orders, cancelling goes to the WapOrder endpoint, with the guid
        // sent as wapGroupOrderGuid.
        TouristOrderActivity tourists = open("native://order/?act=tourist", TouristOrderActivity.class);
        sent("WapOrder/SearchWapGroupOrderList");
        tap(tourists, "订单处理");
        tapPanel(tourists, "取消订单");
        server.clear();
        confirm(true);
        assertEquals("w1", sent("WapOrder/CancelWapOrder").param("wapGroupOrderGuid"));
    }

    /**
     * Sets the text of a TextView found by id under root, which may be one row or a whole window.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The screen the running one started for a result, built as the system would. */
    private <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        // A screen started for a result is recorded on the starting activity's shadow; its class
        // is checked before it is built.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // The supplier's sign-up confirmation (with cost adjustments), the sign-up sheet, and the
    // price adjustment (补差) confirmation; incomplete or too-low input is refused.
    @Test
    public void signUpConfirmationAndPriceAdjustmentSendTheForm() throws Exception {
        // The supplier's sign-up confirmation is started for a result from the detail and loads
        // the same order detail again for its own header.
        OrderDetailActivity detail = open("native://order/?act=individual_detail&id=o1", OrderDetailActivity.class);
        sent("order/GetGroupOrderDetail");
        tap(detail, "订单处理");
        tapPanel(detail, "报名确认");
        SupplierSignupConfirmActivity confirm = nextForResult(detail, SupplierSignupConfirmActivity.class);
        sent("order/GetGroupOrderDetail");
        assertShows(shown(confirm), "订单号：SK20260101001", "成人2人，儿童1人", "新增补差项");
        // An added adjustment row with an amount but an empty remark is refused with a toast, and
        // nothing is sent.
        tap(confirm, "新增补差项");
        View row = ((ViewGroup) confirm.findViewById(R.id.bucha_list_layout)).getChildAt(0);
        type(row, R.id.input_price_edt, "50");
        type(row, R.id.remark_edt, "");
        server.clear();
        tap(confirm, "确认报名");
        assertEquals("补差调整说明和金额必须完整", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        type(row, R.id.remark_edt, "加床");
        // advice_edt is outside the adjustment rows, so it is typed on the window.
        type(confirm.getWindow().getDecorView(), R.id.advice_edt, "同意报名");
        tap(confirm, "确认报名");
        BackendServer.Request sentForm = sent("order/SignUpConfirm_OSP");
        assertEquals("o1", sentForm.param("guid"));
        assertEquals("同意报名", sentForm.param("auditIdea"));
        // lastModifyDate is never typed on the screen, so it comes from the detail the screen
        // loaded.
        assertEquals("2026-01-02 08:00", sentForm.param("lastModifyDate"));
        // The adjustment rows travel in the request body, so the remark and amount are looked for
        // there rather than among the parameters.
        assertTrue(sentForm.body, sentForm.body.contains("加床") && sentForm.body.contains("50"));
        // A sent form finishes the screen, which returns to the detail.
        assertTrue(confirm.isFinishing());

        // The sign-up sheet of the order.
        tap(detail, "订单处理");
        tapPanel(detail, "报名确认单");
        SkSignUpConfirmationActivity sheet = next(SkSignUpConfirmationActivity.class);
        sent("order/GetGroupOrderSignUpConfirmation");
        assertShows(shown(sheet), "华东五市双飞六日游", "导游小周|13833334444", "6天5晚");

        // The buyer confirms a price adjustment: at least the platform's fees less its discount.
        logIn("4");
        // The buyer's adjustment screen shows the platform fee items (120.0 and 80.0) and 150.00,
        // the lower bound that the refusal below quotes, with 5980.00 and "380.00+0.00" as the
        // totals before any input.
        detail = open("native://order/?act=individual_detail&id=o1", OrderDetailActivity.class);
        sent("order/GetGroupOrderDetail");
        tap(detail, "订单处理");
        tapPanel(detail, "补差确认");
        BuchaConfirmActivity bucha = nextForResult(detail, BuchaConfirmActivity.class);
        sent("order/GetOrderAdjustInfo");
        assertShows(shown(bucha), "燃油附加费|120.0|机场建设费|80.0|150.00", "5980.00|380.00+0.00");
        // 100 is below the 150 bound, so it is refused with a toast and nothing is sent.
        type(bucha.getWindow().getDecorView(), R.id.input_price_edt, "100");
        server.clear();
        tap(bucha, "确认");
        assertEquals("游客费用调整金额不能小于平台调整金额( ¥ 150.0 )", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        // Typing 180, which is 30 over the 150 bound, raises 5980.00 to 6010.00 and the added part
        // from +0.00 to +30.00 as soon as the text changes.
        type(bucha.getWindow().getDecorView(), R.id.input_price_edt, "180");
        assertShows(shown(bucha), "6010.00|380.00+30.00");
        type(bucha.getWindow().getDecorView(), R.id.remark_edt, "多收机建");
        tap(bucha, "确认");
        BackendServer.Request adjust = sent("order/AdjustConfirm");
        assertEquals("o1", adjust.param("orderGuid"));
        // The amount is sent in decimal form, so 180 goes out as 180.0.
        assertEquals("180.0", adjust.param("adjustAmount"));
        assertEquals("多收机建", adjust.param("adjustRemark"));
    }

    // Withdrawing from a group: the buyer applies (a reason is required), the supplier
    // withdraws the tourists directly or audits the refund (the penalty may not exceed the order).
    @Test
    public void withdrawAndRefundAuditSendTheForm() throws Exception {
        // Direct withdrawal by the supplier loads its own withdraw info for the order.
        OrderDetailActivity detail = open("native://order/?act=individual_detail&id=o1", OrderDetailActivity.class);
        sent("order/GetGroupOrderDetail");
        tap(detail, "订单处理");
        tapPanel(detail, "直接退团");
        SupplierCfdOrderWithdrawGroupActivity withdraw = nextForResult(detail, SupplierCfdOrderWithdrawGroupActivity.class);
        sent("order/order/withdraw-info");
        assertShows(shown(withdraw), "订单号：SK20260101001", "成人1人，儿童1人");
        // 6000 exceeds the order amount, so the penalty is refused and nothing is sent.
        type(withdraw.getWindow().getDecorView(), R.id.cfd_input_price_edt, "6000");
        server.clear();
        tap(withdraw, "确认退团");
        assertEquals("违约金必须大于等于0并且小于等于订单金额", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        // A trailing dot is accepted and sent as 500; the second radio button sends
        // withdrawBreachBy 2, and the advice text goes out as reason.
        type(withdraw.getWindow().getDecorView(), R.id.cfd_input_price_edt, "500.");
        ((android.widget.RadioButton) withdraw.findViewById(R.id.tab2)).setChecked(true);
        type(withdraw.getWindow().getDecorView(), R.id.advice_edt, "游客临时有事");
        tap(withdraw, "确认退团");
        BackendServer.Request withdrawn = sent("order/Withdraw_OSP");
        assertEquals("o1", withdrawn.param("guid"));
        assertEquals("500", withdrawn.param("withdrawLossFee"));
        assertEquals("2", withdrawn.param("withdrawBreachBy"));
        assertEquals("游客临时有事", withdrawn.param("reason"));

        // The refund audit loads its audit info and shows the order as waiting for withdrawal
        // review.
        tap(detail, "订单处理");
        tapPanel(detail, "退团审核");
        SupplierOrderTuidingVerifyActivity audit = nextForResult(detail, SupplierOrderTuidingVerifyActivity.class);
        sent("order/order/withdraw-audit-info");
        assertShows(shown(audit), "华东五市双飞六日游", "退团待审核");
        // 5600.01 is refused by the same upper-bound rule.
        type(audit.getWindow().getDecorView(), R.id.cfd_input_price_edt, "5600.01");
        server.clear();
        tap(audit, "同意");
        assertEquals("违约金必须大于等于0并且小于等于订单金额", ShadowToast.getTextOfLatestToast());
        // An empty penalty is sent as 0, and agreeing sends auditPass true.
        type(audit.getWindow().getDecorView(), R.id.cfd_input_price_edt, "");
        tap(audit, "同意");
        BackendServer.Request audited = sent("order/WithdrawAudit_OSP");
        assertEquals("0", audited.param("withdrawLossFee"));
        assertEquals("true", audited.param("auditPass"));

        logIn("4");
        detail = open("native://order/?act=individual_detail&id=o1", OrderDetailActivity.class);
        sent("order/GetGroupOrderDetail");
        tap(detail, "订单处理");
        // For the buyer, the withdraw info is fetched before the screen starts, which is why sent
        // comes before nextForResult.
        tapPanel(detail, "申请退团");
        sent("order/GetApplyWithdrawInfo_OBP");
        ApplyForGroupQuitActivity apply = nextForResult(detail, ApplyForGroupQuitActivity.class);
        // The penalty 1196 is shown with the penalty rule text and later sent unchanged as
        // withdrawLossFee.
        assertShows(shown(apply), "¥1196", "出发前7天内退团收取20%违约金");
        server.clear();
        // A withdrawal reason is required before anything is sent.
        tap(apply, "提交");
        assertEquals("请输入退团原因", ShadowToast.getTextOfLatestToast());
        type(apply.getWindow().getDecorView(), R.id.reason_edt, "家中有事");
        tap(apply, "提交");
        BackendServer.Request applied = sent("order/ApplyWithdraw_OBP");
        assertEquals("家中有事", applied.param("reason"));
        assertEquals("1196", applied.param("withdrawLossFee"));
        assertTrue(apply.isFinishing());
    }

    // Paying: a tour order is paid through the QR code of its payment URL; other orders open
    // the payment page in the web screen.
    @Test
    public void payingOpensTheQrCodeOrThePaymentPage() throws Exception {
        logIn("4");
        // The queued row is a tour order, productType 1, whose only operation is online payment,
        // so that operation appears on the row itself.
        server.answerData("order/SearchLineOrder", "{\"haveMore\":false,\"records\":[{\"guid\":\"o1\",\"productType\":\"1\","
                + "\"name\":\"华东五市双飞六日游\",\"orderCode\":\"SK20260101001\",\"orderStatusName\":\"待付款\","
                + "\"operationMenus\":[{\"code\":\"OrderPayment\",\"name\":\"在线支付\"}]}]}");
        SkOrderListActivity list = open("native://order/?act=individual", SkOrderListActivity.class);
        sent("order/SearchLineOrder");
        // Tapping it opens PayOnlineActivity, which asks for the payment URL with the order guid.
        tap(list, "在线支付");
        PayOnlineActivity pay = next(PayOnlineActivity.class);
        assertEquals("o1", sent("Installment/getPayUrl").param("orderGuid"));
        RecyclerView rows = (RecyclerView) pay.findViewById(R.id.recyclerview);
        // The two rows appear only after the URL answer, so the test waits until the adapter holds
        // both.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertShows(shown(pay), "华东五市双飞六日游", "游客支付二维码");
        // The list is laid out so the QR row exists; its image must have a drawable set.
        layOutLists(pay.getWindow().getDecorView());
        android.widget.ImageView qr = (android.widget.ImageView) rows.findViewById(R.id.qr_code_image);
        assertNotNull(qr.getDrawable());

        BaoTuanOrderListActivity charters = open("native://order/?act=baotuan", BaoTuanOrderListActivity.class);
        sent("court/searchData");
        tap(charters, "订单处理");
        tapPanel(charters, "在线支付");
        // The chartered order's payment goes to the web route: exactly one URL, on the server's
        // wallet payment page, with Guid c1 and type 17.
        assertEquals(1, webUrls.size());
        assertTrue(webUrls.get(0), webUrls.get(0).startsWith(server.url("web/Wallet/VFOrderPayment.aspx?")));
        assertTrue(webUrls.get(0), webUrls.get(0).contains("Guid=c1") && webUrls.get(0).contains("type=17"));
    }

    /** The fragment dialog on screen under this tag, with its views. */
    private static View dialogView(Activity activity, String tag) {
        // Idles first so a dialog shown by a tap is attached; returns the dialog window's decor
        // view so its fields can be found by id.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    // Modifying an order's tourists (their data is checked), binding tourists to a waiting
    // air ticket (no more than its seats) and bargaining a tourist order's price.
    @Test
    public void modifyingOrderTouristsAndPriceSendTheForm() throws Exception {
        logIn("4");
        // Before the modify screen starts, the detail sends CheckIsExistFaceUnPayTrade; the modify
        // screen then loads its edit info.
        DestinationOrderDetailActivity detail = open("native://order/?act=desOrder_detail&type=1&id=r1", DestinationOrderDetailActivity.class);
        sent("route/GetRouteOrderDetail");
        tap(detail, "合并操作");
        tapPanel(detail, "修改订单");
        sent("order/CheckIsExistFaceUnPayTrade");
        UpdateOrderActivity update = nextForResult(detail, UpdateOrderActivity.class);
        sent("route/GetRouteOrderEditInfo");
        // The arrow layout is clicked to reveal the section with the tourist row and the price
        // line checked next.
        update.findViewById(R.id.icon_arrow_layout).performClick();
        assertShows(shown(update), "王五|13700000000|身份证|530101199001011235", "成人价(市场价¥1300 地接价¥1200)");
        server.clear();
        tap(update, "确认修改");
        // The form is refused until a sex is chosen, and nothing is sent meanwhile.
        assertEquals("请选择游客性别", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        ((android.widget.RadioButton) update.findViewById(R.id.radiobtn2)).setChecked(true);
        // With the second radio button chosen, the body carries sex 2 and keeps the tourist's id
        // pi1.
        tap(update, "确认修改");
        BackendServer.Request modified = sent("route/ConfirmModifyRoute_OBP");
        assertEquals("r1", modified.param("guid"));
        assertTrue(modified.body, modified.body.contains("\"sex\":\"2\"") && modified.body.contains("pi1"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        tap(detail, "合并操作");
        tapPanel(detail, "绑定游客");
        BindingTouristActivity binding = nextForResult(detail, BindingTouristActivity.class);
        sent("route/order/no-trainsport-tourists");
        ViewGroup tourists = (ViewGroup) binding.findViewById(R.id.tourists_layout);
        // Both tourists of the list are checked.
        for (int i = 0; i < 2; i++) {
            spaceTaps();
            tourists.getChildAt(i).findViewById(R.id.btn_check).performClick();
        }
        server.clear();
        tap(binding, "提交");
        // Two checked tourists against a ticket with one seat are refused, with both counts quoted
        // in the toast.
        assertEquals("勾选人数2人小于票面数1人", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        spaceTaps();
        // Unchecking the second leaves only tt1, the only tourist in the bind body, sent under
        // ticket order t1.
        tourists.getChildAt(1).findViewById(R.id.btn_check).performClick();
        tap(binding, "提交");
        BackendServer.Request bound = sent("route/order/bind-tourist");
        assertEquals("t1", bound.param("guid"));
        assertTrue(bound.body, bound.body.contains("tt1") && !bound.body.contains("tt2"));

        TouristOrderActivity list = open("native://order/?act=tourist", TouristOrderActivity.class);
        sent("WapOrder/SearchWapGroupOrderList");
        tap(list, "订单处理");
        tapPanel(list, "议价");
        View bargain = dialogView(list, "BargainPrice");
        // The bargain dialog shows the original price 8800.
        assertShows(String.join("|", texts(bargain)), "原始价格：¥8800");
        server.clear();
        spaceTaps();
        bargain.findViewById(R.id.submit_btn).performClick();
        // Submitting with no price is refused.
        assertEquals("请填写价格", ShadowToast.getTextOfLatestToast());
        type(bargain, R.id.price_edt, "8500");
        type(bargain, R.id.remark_edt, "老客户优惠");
        spaceTaps();
        bargain.findViewById(R.id.submit_btn).performClick();
        BackendServer.Request priced = sent("WapOrder/UpdatePrice");
        assertEquals("w1", priced.param("wapGroupOrderGuid"));
        // amountSales is the reduction, not the new price: 8800 − 8500 = 300, sent as 300.0.
        assertEquals("300.0", priced.param("amountSales"));
        assertEquals("老客户优惠", priced.param("changePriceRemark"));
    }

    // The supplier's fulfilment: express delivery info (number required; a scanned waybill
    // looks up the carrier), self-pickup confirmation, and the self-run order's completion date.
    @Test
    public void fulfilmentSendsDeliveryPickupAndCompletion() throws Exception {
        // This map adds a qrcode route that calls back at once with a fixed code, as a scan would,
        // and registers the order route again with it.
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("order", OrderUrlRouter.INSTANCE);
        // The barcode scanner (a camera) answers the scan route with the code it read.
        routes.put("qrcode", (params, context, callback) -> {
            HashMap<String, Object> result = new HashMap<>();
            result.put("result", "SF1234567890");
            callback.onBack(result, context);
        });
        NativeRouter.registerRoutes(routes);
        SupplierDesOrderDetailActivity detail = open("native://order/?act=desOrder_detail&type=1&id=r1", SupplierDesOrderDetailActivity.class);
        sent("route/GetRouteOrderDetail");
        tap(detail, "操作");
        tapPanel(detail, "填写快递信息");
        SupplierFillDeliveryInfoActivity delivery = nextForResult(detail, SupplierFillDeliveryInfoActivity.class);
        sent("route/GetRouteOrderDetail");
        assertShows(shown(delivery), "王五|13700000000");
        server.clear();
        tap(delivery, "确认");
        // Confirming with no express number is refused.
        assertEquals("快递单号不能为空！", ShadowToast.getTextOfLatestToast());
        spaceTaps();
        delivery.findViewById(R.id.scan_img).performClick();
        // The scanned code is sent to kd/order-distinguish as logisticCode, and the carrier the
        // answer names fills the company field.
        assertEquals("SF1234567890", sent("kd/order-distinguish").param("logisticCode"));
        assertEquals("顺丰速运", ((TextView) delivery.findViewById(R.id.company_edt)).getText().toString());
        tap(delivery, "确认");
        BackendServer.Request express = sent("route/order/enter-express-info");
        // The express info goes out under guid to1, not the route id r1, so it comes from the
        // loaded detail.
        assertEquals("to1", express.param("guid"));
        assertEquals("SF1234567890", express.param("expressNumber"));
        assertEquals("顺丰速运", express.param("expressCompany"));

        tap(detail, "操作");
        tapPanel(detail, "自提确认");
        // Self-pickup shows a MentionConfirmation dialog with the order code, contact and phone;
        // its confirm sends the same to1 guid.
        View pickup = dialogView(detail, "MentionConfirmation");
        assertShows(String.join("|", texts(pickup)), "订单编号：RO20260201001", "联系人：王五", "手机号码：13700000000");
        server.clear();
        spaceTaps();
        pickup.findViewById(R.id.confirm_btn).performClick();
        assertEquals("to1", sent("route/order/mention-confirmation").param("guid"));

        server.answerData("route/SearchRouteOrder", "{\"haveMore\":false,\"records\":[{\"selfRun_orderGuid\":\"s1\","
                + "\"selfRun_ordername\":\"莫干山民宿自营两日游\",\"selfRun_code\":\"ZY20260101\",\"operationMenus\":["
                + "{\"code\":\"View\",\"name\":\"订单详情\"},{\"code\":\"InputFinishDate\",\"name\":\"录入完成日期\"}]}]}");
        SelfRunOrderListActivity selfRun = open("native://order/?act=cusOrder", SelfRunOrderListActivity.class);
        sent("route/SearchRouteOrder");
        tap(selfRun, "订单处理");
        tapPanel(selfRun, "录入完成日期");
        // Submitting the completion without a date is refused.
        SelfRunInputFinishActivity finish = next(SelfRunInputFinishActivity.class);
        tap(finish, "提交");
        assertEquals("请选择完成日期", ShadowToast.getTextOfLatestToast());
        spaceTaps();
        finish.findViewById(R.id.select_date_text).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // A day three days ahead is picked in the DatePickerDialog; the field must then show it
        // formatted as yyyy-MM-dd.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 3);
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()),
                ((TextView) finish.findViewById(R.id.select_date_text)).getText().toString());
    }

    // Rating an order (stars and both services are required) and the departure notice, which
    // opens in the web screen with its share link.
    @Test
    public void ratingAnOrderAndTheDepartureNotice() throws Exception {
        logIn("4");
        DestinationOrderDetailActivity detail = open("native://order/?act=desOrder_detail&type=1&id=r1", DestinationOrderDetailActivity.class);
        sent("route/GetRouteOrderDetail");
        tap(detail, "合并操作");
        tapPanel(detail, "评价");
        OrderCommentActivity comment = nextForResult(detail, OrderCommentActivity.class);
        // The rating screen is started for a result and shows the order's name.
        assertShows(shown(comment), "丽江古城三日当地参团");
        server.clear();
        tap(comment, "提交");
        // The star rating is checked first, then the service choices.
        assertEquals("请对线路做出评价", ShadowToast.getTextOfLatestToast());
        spaceTaps();
        // The fourth star sets its level text and later sends rating 4.
        comment.findViewById(R.id.star4_layout).performClick();
        assertEquals("满意", ((TextView) comment.findViewById(R.id.level_desc)).getText().toString());
        tap(comment, "提交");
        assertEquals("请对线路客服做出评价", ShadowToast.getTextOfLatestToast());
        spaceTaps();
        // The best line-service option sends customerService 1, and the middle sales option sends
        // exclusiveSales 2.
        comment.findViewById(R.id.comment_line_best_layout).performClick();
        spaceTaps();
        comment.findViewById(R.id.comment_sale_middle_layout).performClick();
        // The spaces around the suggestion are trimmed before it is sent.
        type(comment.getWindow().getDecorView(), R.id.content_edt, " 导游很专业 ");
        tap(comment, "提交");
        BackendServer.Request rated = sent("route/OrderEvaluation");
        assertEquals("r1", rated.param("orderGuid"));
        assertEquals("4", rated.param("rating"));
        assertEquals("1", rated.param("customerService"));
        assertEquals("2", rated.param("exclusiveSales"));
        assertEquals("导游很专业", rated.param("suggest"));
        assertTrue(comment.isFinishing());

        // Back as supplier, the departure notice goes to the web route: the notice page with
        // OrderGuid o1, show_share=1 and a share_url parameter.
        logIn(UserSession.ACCOUNT_TYPE_2);
        OrderDetailActivity order = open("native://order/?act=individual_detail&id=o1", OrderDetailActivity.class);
        sent("order/GetGroupOrderDetail");
        tap(order, "订单处理");
        tapPanel(order, "出团通知书");
        assertEquals(1, webUrls.size());
        String notice = webUrls.get(0);
        assertTrue(notice, notice.startsWith(server.url("web/Order/FIT/NoticeGroup.aspx?")));
        assertTrue(notice, notice.contains("OrderGuid=o1") && notice.contains("show_share=1") && notice.contains("share_url="));
    }

    // The bills: the list with its date, type and settlement filters and search, a bill's
    // detail with its payments and orders, and the bill payment page.
    @Test
    public void billsListFilterDetailAndPayment() throws Exception {
        BillSettleListActivity bills = open("native://order/?act=billing", BillSettleListActivity.class);
        sent("bill/GetBillList");
        // The row's two operations sit side by side, online payment first, then bill detail.
        assertShows(shown(bills), "账单号：XJ70-OC-202601010001", "应付：¥12000.00", "在线支付|账单详情");
        // The one-month date option sends billDate 30, which is still sent after the settlement
        // filter adds collectionState 12; the traffic bill type sends orderType 2.
        assertEquals("30", filter(bills, R.id.bill_date_btn, "近一个月", "bill/GetBillList").param("billDate"));
        assertEquals("2", filter(bills, R.id.bill_type_btn, "交通账单", "bill/GetBillList").param("orderType"));
        BackendServer.Request filtered = filter(bills, R.id.settle_status_btn, "已出账", "bill/GetBillList");
        assertEquals("12", filtered.param("collectionState"));
        assertEquals("30", filtered.param("billDate"));
        server.clear();
        EditText search = (EditText) bills.findViewById(R.id.search_edt);
        search.setText("XJ70");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search text goes out as code.
        assertEquals("XJ70", sent("bill/GetBillList").param("code"));

        tap(bills, "账单详情");
        SettlementDetailActicity detail = next(SettlementDetailActicity.class);
        // The detail loads by the row's bill guid b1.
        assertEquals("b1", sent("bill/GetBillDetail").param("guid"));
        assertShows(shown(detail), "待结算|XJ70-OC-202601010001|2026-01-01~2026-01-31", "财务小钱", "订单编号：SK20260101001", "10000.00|去支付");
        // Go-to-pay on the detail and online payment on the list both open the same bill payment
        // URL, each adding one entry to webUrls.
        tap(detail, "去支付");
        tap(bills, "在线支付");
        assertEquals(2, webUrls.size());
        assertEquals(server.url("web/Wallet/BillPayment.aspx?guid=b1"), webUrls.get(0));
        assertEquals(server.url("web/Wallet/BillPayment.aspx?guid=b1"), webUrls.get(1));
    }

    /** Runs one operation code through the panel of a screen and tells what it led to. */
    private String dispatch(FragmentActivity host, String orderType, String productType, String code) {
        // A panel with this one operation is built for the host with the fixed guid g1 and code
        // c1, so whatever it opens can be checked against them.
        HandleBean operation = new HandleBean();
        operation.code = code;
        OrderHandleBoardDialog panel = OrderHandleBoardDialog.newInstance(host, java.util.Collections.singletonList(operation), orderType);
        panel.setOrderGuid("g1");
        panel.setOrderCode("c1");
        panel.setProductType(productType);
        // Cleared so only the URL this code produces counts.
        webUrls.clear();
        // handleAction runs the code directly, without listing or tapping a row.
        panel.handleAction(code);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        // A started screen must carry g1 as id or guid, or c1 as id; the result is its class name
        // without package.
        if (started != null) {
            assertTrue(started.toString(), "g1".equals(started.getStringExtra("id")) || "g1".equals(started.getStringExtra("guid"))
                    || "c1".equals(started.getStringExtra("id")));
            return started.getComponent().getShortClassName().replaceAll(".*\\.", "");
        }
        // A web page is named by its path without the /web/ prefix plus its type parameter, e.g. a
        // URL with path /web/Wallet/VFOrderPayment.aspx and type=4 gives
        // "Wallet/VFOrderPayment.aspx?type=4".
        if (!webUrls.isEmpty()) {
            android.net.Uri page = android.net.Uri.parse(webUrls.get(0));
            String type = page.getQueryParameter("type");
            return page.getPath().replaceFirst("^/web/", "") + (type == null ? "" : "?type=" + type);
        }
        // Otherwise the result is the first dialog fragment that is not the panel; it is dismissed
        // so the next code run on the same host does not find it again.
        for (android.support.v4.app.Fragment shown : host.getSupportFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment && !(shown instanceof OrderHandleBoardDialog)) {
                ((DialogFragment) shown).dismissAllowingStateLoss();
                return shown.getClass().getSimpleName();
            }
        }
        // No screen, page or dialog means the code did nothing.
        return "nothing";
    }

    // The panel's dispatch: each order type, account and product type sends each operation code
    // to its own screen, dialog or payment page; an unknown code does nothing.
    @Test
    public void panelDispatchesEachOperationCode() throws Exception {
        // Rows: order type, product type, operation code and expected result. For supplier
        // individual orders the same code can go to different places by product type: Withdraw
        // with 2 shows a dialog, with 1 the withdrawal screen.
        String[][] supplier = {
                {"sk", "1", "SignUpConfirm", "SupplierSignupConfirmActivity"},
                {"sk", "2", "Withdraw", "TuituanConfirmDialog"},
                {"sk", "1", "Withdraw", "SupplierCfdOrderWithdrawGroupActivity"},
                {"sk", "2", "View", "SupplierDesOrderDetailActivity"},
                {"sk", "1", "OrderDetail", "OrderDetailActivity"},
                {"sk", "2", "WithdrawConfirm", "SupplierOrderTuidingVerifyActivity"},
                {"sk", "1", "EnterExpressInfo", "SupplierFillDeliveryInfoActivity"},
                {"sk", "2", "DownloadDepartureNotice", "Route/DepartureNotice.aspx"},
                {"sk", "1", "ModifyBaseInfo", "nothing"},
                {"groupInland", "", "View", "GroupInlandOrderDetailActivity"},
                {"bill_settle", "", "View", "SettlementDetailActicity"},
                {"bill_settle", "", "OrderPayment", "Wallet/BillPayment.aspx"},
                {"visa", "", "OrderPayment", "Wallet/VFOrderPayment.aspx?type=4"},
                {"visa", "", "SignUpConfirmation", "VisaOrderConfirmationActivity"},
                {"visa", "", "View", "VisaOrderDetailActivity"},
                {"group", "", "View", "GroupOrderDetailActivity"},
                {"quotation", "", "ViewQuotation", "QuotationActivity"},
                {"quotation", "", "View", "GroupInlandRequestSheetDetailActivity"},
                {"baotuan", "", "View", "BaoTuanOrderDetailActivity"},
                {"baotuan", "", "CourtOrderOnlinePay", "Wallet/VFOrderPayment.aspx?type=17"},
                {"ziying", "", "InputFinishDate", "SelfRunInputFinishActivity"},
                {"ziying", "", "BackVerify", "SelfRunUnsubscribeVerifyActivity"},
                {"sk", "1", "NoSuchOperation", "nothing"}};
        // The same code can differ by account: ModifyBaseInfo does nothing for the supplier but
        // opens a page for the buyer, and SignUpConfirm goes the other way.
        String[][] buyer = {
                {"sk", "2", "View", "DestinationOrderDetailActivity"},
                {"sk", "1", "View", "OrderDetailActivity"},
                {"sk", "1", "SignUpConfirmation", "SkSignUpConfirmationActivity"},
                {"sk", "2", "MergeOnlinePay", "Wallet/MergeOnlinePay.aspx?type=10"},
                {"sk", "1", "ModifyBaseInfo", "Short/reservation/BC_Info.aspx"},
                {"sk", "1", "DepartureNotice", "Order/FIT/NoticeGroup.aspx"},
                {"sk", "2", "TouristWithdrawConfirm", "TuiDingVerifyActivity"},
                {"sk", "1", "AdjustmentConfirm", "BuchaConfirmActivity"},
                {"sk", "2", "OrderPayment", "Wallet/VFOrderPayment.aspx?type=10"},
                {"sk", "1", "SignUpConfirm", "nothing"},
                {"tourist", "1", "View", "TouristOrderDetailActivity"},
                {"tourist", "1", "BargainPrice", "TouristPriceModifyDialog"},
                {"groupInland", "", "View", "GroupInlandOrderDetailFxsActivity"},
                {"groupInland", "", "CustomOrderOnlinePay", "Wallet/VFOrderPayment.aspx?type=13"},
                {"groupInland", "", "MergePay", "Wallet/MergeOnlinePay.aspx?type=13"}};
        // One host serves every row, which is why dispatch dismisses any dialog it reports.
        FragmentActivity host = Robolectric.setupActivity(OrderCenterActivity.class);
        for (String[] row : supplier) {
            assertEquals(String.join(" ", row), row[3], dispatch(host, row[0], row[1], row[2]));
        }
        // The buyer rows run after logIn("4"), since the same codes lead elsewhere for this
        // account.
        logIn("4");
        for (String[] row : buyer) {
            assertEquals(String.join(" ", row), row[3], dispatch(host, row[0], row[1], row[2]));
        }
    }

    // The conditions a list sends: launch dates and state (first request only), a sub source
    // split into source and sub code, the installment type, and view-only rows when the caller
    // hides operations.
    @Test
    public void listsSendTheirFilterConditions() throws Exception {
        SkOrderListActivity list = open("native://order/?act=individual&startDate=2026-01-01&endDate=2026-01-31"
                + "&orderState=2&orderStateName=%E5%B7%B2%E7%A1%AE%E8%AE%A4", SkOrderListActivity.class);
        // Launch dates from the route are sent as beginDate and endDate with days empty, and the
        // launch state as orderStatus 2; the date and status buttons show them.
        BackendServer.Request first = sent("order/SearchLineOrder");
        assertEquals("2026-01-01", first.param("beginDate"));
        assertEquals("2026-01-31", first.param("endDate"));
        assertEquals("", first.param("days"));
        assertEquals("2", first.param("orderStatus"));
        assertTrue(((TextView) list.findViewById(R.id.skorder_timer_btn)).getText().toString().startsWith("2026-01-01 至..."));
        assertTrue(((TextView) list.findViewById(R.id.status_type_btn)).getText().toString().startsWith("已确认"));

        // The mini-program source option is split into orderSource 2 and miniProgramGuid 5.
        BackendServer.Request source = filter(list, R.id.order_source_btn, "小程序", "order/SearchLineOrder");
        assertEquals("2", source.param("orderSource"));
        assertEquals("5", source.param("miniProgramGuid"));
        // The launch state is still sent with a later filter.
        assertEquals("2", source.param("orderStatus"));
        // The installment option sends no lineType, but routeType -100 and productType 1.
        BackendServer.Request installment = filter(list, R.id.order_type_btn, "分期订单", "order/SearchLineOrder");
        assertEquals("", installment.param("lineType"));
        assertEquals("-100", installment.param("routeType"));
        assertEquals("1", installment.param("productType"));
        // Choosing all states sends an empty orderStatus, replacing the launch state.
        BackendServer.Request allStates = filter(list, R.id.status_type_btn, "全部状态", "order/SearchLineOrder");
        assertEquals("", allStates.param("orderStatus"));

        // With hiddenOpration=1 the row shows a detail entry instead of the panel, and tapping it
        // starts OrderDetailActivity directly.
        SkOrderListActivity viewOnly = open("native://order/?act=individual&hiddenOpration=1", SkOrderListActivity.class);
        sent("order/SearchLineOrder");
        tap(viewOnly, "订单详情");
        assertEquals(OrderDetailActivity.class.getName(), shadowOf(viewOnly).getNextStartedActivity().getComponent().getClassName());
    }

    private <T extends Activity> T screen(Class<T> type, String... extras) {
        Intent intent = new Intent(app, type);
        // Extras are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException when
        // reading the last name's value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    // The sums behind the forms: a sign-up's settlement after its adjustments must stay above
    // zero, each tourist's refund penalty is bounded by the tourist's price and summed, and a
    // buyer's withdraw penalty is bounded by the order's profit.
    @Test
    public void priceAndRefundSumsBoundTheAmounts() throws Exception {
        SupplierSignupConfirmActivity confirm = screen(SupplierSignupConfirmActivity.class, "id", "o1", "productType", "1");
        sent("order/GetGroupOrderDetail");
        tap(confirm, "新增补差项");
        tap(confirm, "新增补差项");
        ViewGroup rows = (ViewGroup) confirm.findViewById(R.id.bucha_list_layout);
        // Adjustments of -5000 and -200. total -5200 and are refused because the settlement would
        // not stay above zero; -5000 and -199.5 total -5199.5 and are sent, so the bound lies
        // between the two sums.
        type(rows.getChildAt(0), R.id.input_price_edt, "-5000");
        type(rows.getChildAt(0), R.id.remark_edt, "退还房费");
        type(rows.getChildAt(1), R.id.input_price_edt, "-200.");
        type(rows.getChildAt(1), R.id.remark_edt, "退还餐费");
        server.clear();
        tap(confirm, "确认报名");
        assertEquals("结算金额必须大于零", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        type(rows.getChildAt(1), R.id.input_price_edt, "-199.5");
        tap(confirm, "确认报名");
        BackendServer.Request signed = sent("order/SignUpConfirm_OSP");
        assertTrue(signed.body, signed.body.contains("-5000") && signed.body.contains("-199.5"));

        // The audit answer has two adult tourists at a buyer price of 1200 each, with a settlement
        // of 2400.
        server.answerData("route/order/withdraw-audit-info", "{\"name\":\"丽江古城三日当地参团\",\"orderStateName\":\"退订待审核\","
                + "\"amountSettlement\":\"2400\",\"tourists\":[{\"guid\":\"t1\",\"name\":\"王五\",\"priceTypeName\":\"成人\","
                + "\"buyerPrice\":\"1200\"},{\"guid\":\"t2\",\"name\":\"王小五\",\"priceTypeName\":\"成人\",\"buyerPrice\":\"1200\"}]}");
        SupplierOrderTuidingVerifyActivity audit = screen(SupplierOrderTuidingVerifyActivity.class, "id", "r1", "productType", "2");
        sent("route/order/withdraw-audit-info");
        ViewGroup tourists = (ViewGroup) audit.findViewById(R.id.tourist_list_layout);
        type(tourists.getChildAt(0), R.id.input_price_edt, "1300");
        type(tourists.getChildAt(1), R.id.input_price_edt, "30");
        // The total penalty is summed as typed: 1300 + 30 = 1330.0.
        assertEquals("1330.0", ((TextView) audit.findViewById(R.id.total_wyj_text)).getText().toString());
        server.clear();
        tap(audit, "同意");
        // 1300 is above the first tourist's price of 1200, so the per-tourist rule refuses it and
        // nothing is sent.
        assertEquals("每位游客违约金必须大于等于0且小于等于游客价格", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().isEmpty());
        type(tourists.getChildAt(0), R.id.input_price_edt, "1200");
        // Lowered to 1200, the total becomes 1200 + 30 = 1230.0; a penalty equal to the price is
        // allowed.
        assertEquals("1230.0", ((TextView) audit.findViewById(R.id.total_wyj_text)).getText().toString());
        tap(audit, "同意");
        BackendServer.Request audited = sent("route/order/withdraw-audit");
        // Each tourist's penalty goes into the body as BuyerLossfee in decimal form.
        assertTrue(audited.body, audited.body.contains("\"BuyerLossfee\":\"1200.0\"") && audited.body.contains("\"BuyerLossfee\":\"30.0\""));

        logIn("4");
        TuiDingVerifyActivity withdraw = screen(TuiDingVerifyActivity.class, "guid", "o1", "productType", "1");
        sent("order/GetGroupOrderDetail");
        server.clear();
        // An empty penalty is refused on confirm.
        tap(withdraw, "确认退订");
        assertEquals("请输入违约金！", ShadowToast.getTextOfLatestToast());
        // The profit bound is checked while typing: 400 is over the 380.00 maximum, so the toast
        // shows before any tap.
        type(withdraw.getWindow().getDecorView(), R.id.input_price_edt, "400");
        assertEquals("应收违约金不能大于最大利润¥380.00", ShadowToast.getTextOfLatestToast());
        // 380, equal to the maximum, is allowed and sent as lossFee.
        type(withdraw.getWindow().getDecorView(), R.id.input_price_edt, "380");
        tap(withdraw, "确认退订");
        BackendServer.Request confirmed = sent("order/WithdrawConfirm");
        assertEquals("o1", confirmed.param("orderGuid"));
        assertEquals("380", confirmed.param("lossFee"));
    }

    // Binding tourists counts the seats of the ticket order tapped, not those of the first one.
    @Test
    public void bindingTouristsCountsTheTappedTicketsSeats() throws Exception {
        // Two ticket orders: t1 with one seat and t2 with two; flights are empty lists.
        ArrayList<TrafficOrderInfoBean> orders = new ArrayList<>();
        for (String[] each : new String[][]{{"t1", "1"}, {"t2", "2"}}) {
            TrafficOrderInfoBean order = new TrafficOrderInfoBean();
            order.guid = each[0];
            order.ticketQty = each[1];
            order.airTicketFlights = new ArrayList<>();
            orders.add(order);
        }
        Intent intent = new Intent(app, BindingTouristActivity.class).putExtra("routeOrderGuid", "r1").putExtra("list", orders);
        BindingTouristActivity binding = Robolectric.buildActivity(BindingTouristActivity.class, intent).setup().get();
        sent("route/order/no-trainsport-tourists");
        ((ViewGroup) binding.findViewById(R.id.ticket_layout)).getChildAt(1).findViewById(R.id.checked_image).performClick();
        // The second ticket was selected, so the count check must use t2's two seats; two checked
        // tourists are then accepted and the bind names t2.
        ViewGroup tourists = (ViewGroup) binding.findViewById(R.id.tourists_layout);
        for (int i = 0; i < 2; i++) {
            spaceTaps();
            tourists.getChildAt(i).findViewById(R.id.btn_check).performClick();
        }
        tap(binding, "提交");
        assertEquals("t2", sent("route/order/bind-tourist").param("guid"));
    }

    // The price adjustment sends the amount typed, fraction included.
    @Test
    public void priceAdjustmentSendsTheTypedFraction() throws Exception {
        logIn("4");
        BuchaConfirmActivity bucha = screen(BuchaConfirmActivity.class, "guid", "o1", "productType", "1");
        sent("order/GetOrderAdjustInfo");
        // 180.5 must be sent as typed, fraction kept.
        type(bucha.getWindow().getDecorView(), R.id.input_price_edt, "180.5");
        tap(bucha, "确认");
        assertEquals("180.5", sent("order/AdjustConfirm").param("adjustAmount"));
    }

    // An order detail answered without settlement info still shows and offers its operations.
    @Test
    public void orderDetailsWithoutSettlementInfoOpen() throws Exception {
        // An answer without settlementInfo must still show the order code and let the panel open.
        server.answerData("order/GetGroupOrderDetail", "{\"guid\":\"o1\",\"orderCode\":\"SK20260101009\",\"amountSales\":\"5200\","
                + "\"operationMenus\":[{\"code\":\"Cancel\",\"name\":\"取消订单\"}]}");
        OrderDetailActivity order = open("native://order/?act=individual_detail&id=o1", OrderDetailActivity.class);
        sent("order/GetGroupOrderDetail");
        assertShows(shown(order), "订单号：SK20260101009");
        tap(order, "订单处理");
        assertNotNull(order.getSupportFragmentManager().findFragmentByTag("OrderHandleBoardDialog"));

        logIn("4");
        // The same holds for the buyer's destination detail.
        server.answerData("route/GetRouteOrderDetail", "{\"guid\":\"r1\",\"orderCode\":\"RO20260201009\",\"amountSales\":\"5600\","
                + "\"operationMenus\":[{\"code\":\"Cancel\",\"name\":\"取消订单\"}]}");
        DestinationOrderDetailActivity des = open("native://order/?act=desOrder_detail&type=1&id=r1", DestinationOrderDetailActivity.class);
        sent("route/GetRouteOrderDetail");
        assertShows(shown(des), "订单号：RO20260201009");
        tap(des, "合并操作");
        assertNotNull(des.getSupportFragmentManager().findFragmentByTag("OrderHandleBoardDialog"));
    }

    // A sign-up confirms with an added adjustment row left untouched.
    @Test
    public void signUpConfirmsWithAnUntouchedAdjustmentRow() throws Exception {
        SupplierSignupConfirmActivity confirm = screen(SupplierSignupConfirmActivity.class, "id", "o1", "productType", "1");
        sent("order/GetGroupOrderDetail");
        // An added row left empty does not block the sign-up, unlike one that has only an amount.
        tap(confirm, "新增补差项");
        tap(confirm, "确认报名");
        assertEquals("o1", sent("order/SignUpConfirm_OSP").param("guid"));
    }

    // A buyer's withdraw penalty above the order's profit is not sent on confirm.
    @Test
    public void withdrawPenaltyAboveTheProfitIsNotSent() throws Exception {
        logIn("4");
        TuiDingVerifyActivity withdraw = screen(TuiDingVerifyActivity.class, "guid", "o1", "productType", "1");
        sent("order/GetGroupOrderDetail");
        // The toast shows and confirm still sends nothing: await waits 1000 ms and finds no
        // request.
        type(withdraw.getWindow().getDecorView(), R.id.input_price_edt, "400");
        tap(withdraw, "确认退订");
        assertEquals("应收违约金不能大于最大利润¥380.00", ShadowToast.getTextOfLatestToast());
        assertNull(server.await("order/WithdrawConfirm", 1000));
    }

    // A supplier's order detail takes an adjustment that came without its amount and a reserve
    // time without its clock: it sums the adjustments it has and counts down to the pay deadline.
    @Test
    public void orderDetailTakesAnAdjustmentWithoutAmountAndADateOnlyReserveTime() throws Exception {
        // The deadline is 73 hours from now; the countdown shows whole days, and 73 / 24 = 3 with
        // the remainder dropped, hence "3天".
        String deadline = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                .format(new java.util.Date(System.currentTimeMillis() + 73 * 3600_000L));
        // The second adjustment has no amount, and the reserve time has a date but no time of day.
        server.answerData("route/GetRouteOrderDetail", "{\"orderCode\":\"RO20260301\",\"orderStatus\":\"1\","
                + "\"zyReserveTime\":\"2026-03-01\",\"payDeadline\":\"" + deadline + "\",\"tourists\":[],\"settlementInfo\":{\"adjustments\":"
                + "[{\"subject\":\"单房差\",\"amount\":\"200\"},{\"subject\":\"待定调整\"}]}}");
        SupplierDesOrderDetailActivity detail = open("native://order/?act=desOrder_detail&type=1&id=r2", SupplierDesOrderDetailActivity.class);
        sent("route/GetRouteOrderDetail");
        // One second of looper time lets the countdown run and write its text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertShows(shown(detail), "RO20260301");
        // Only the adjustment with an amount is summed; the one without adds nothing, giving ¥
        // 200.00.
        assertEquals("¥ 200.00", ((TextView) detail.findViewById(R.id.cbtj_text)).getText().toString());
        assertEquals("3天", ((TextView) detail.findViewById(R.id.time_countdown_text)).getText().toString());
    }
}
