package com.alratec.module.saler;

import static com.alratec.test.Screens.assertShows;
import static com.alratec.test.Screens.find;
import static com.alratec.test.Screens.open;
import static com.alratec.test.Screens.openStarted;
import static com.alratec.test.Screens.root;
import static com.alratec.test.Screens.route;
import static com.alratec.test.Screens.settle;
import static com.alratec.test.Screens.started;
import static com.alratec.test.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alratec.app.bzy.activity.SalerMainTabActivity;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.activity.SalerHomepageActivity;
import com.alratec.module.saler.activity.OrderStatisticActivity;
import com.alratec.module.saler.activity.OrderStatisticFragment;
import com.alratec.module.saler.activity.SaleCustomerDetailActivity;
import com.alratec.module.saler.activity.SaleCustomerLineHistoryActivity;
import com.alratec.module.saler.activity.SaleCustomerListActivity;
import com.alratec.module.saler.activity.SaleCustomerManageActivity;
import com.alratec.module.saler.activity.SaleCustomerManageFragment;
import com.alratec.module.saler.activity.SaleFxGroupListActivity;
import com.alratec.module.saler.activity.SaleGkAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/**
 * The salesperson module's job against the backend stand-in: the routes of native://sale/,
 * the screens they lead to and the main tab's saler tabs; then the rules they rest on (the date
 * ranges the time filter sends, the rows the statistics answers give).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SalerTest {
    /**
     * The application whose shadow reports the latest popup window and the activities the screens
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Formats expected dates in the yyyy-MM-dd shape the screens send as beginDate and endDate,
     * for example 2024-03-01; it uses the default time zone, as the Calendar in date does.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Assigned in setUp before every test, so no test sees another test's answers or recorded
     * requests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // shared() hands every test the same server, so clear() must drop the previous test's
        // overridden answers and recorded requests; later tests rely on it restoring the defaults,
        // such as 120 accounts.
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        // The old session is cleared first so no field from an earlier login survives next to the
        // saved salesperson.
        UserSession.INSTANCE.clearUserData();
        // a platform salesperson: the site switch is offered
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10003\",\"token\":\"token-sale01\",\"name\":\"李业务\","
                + "\"accountType\":\"1\",\"loginState\":\"2\",\"isPlatform\":\"true\"}");
    }

    /**
     * Clicks by view id for targets with no unique text, then settles so any load the click starts
     * has answered before the caller asserts.
     */
    private void tapId(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle();
    }

    /** The popup the screen shows now (time filter, site or order source). */
    private View popup() {
        // The latest popup can be one already dismissed, so it must also be showing; otherwise a
        // tap would land in a stale window.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue("no popup is shown", window != null && window.isShowing());
        return window.getContentView();
    }

    /**
     * Moves today by amount in field, then optionally clamps to the month's first or last day. For
     * example, on 2024-03-15: (MONTH, 0, true, false) gives 2024-03-01, (MONTH, 0, false, true)
     * gives 2024-03-31 and (DATE, -7, false, false) gives 2024-03-08. With both flags the end
     * wins, because it is applied second; in February 2024 getActualMaximum gives 29.
     */
    private String date(int field, int amount, boolean monthStart, boolean monthEnd) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.add(field, amount);
        if (monthStart) {
            calendar.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (monthEnd) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        return day.format(calendar.getTime());
    }

    /**
     * Checks only the most recent request to apiPath, so a call must come after the action whose
     * reload it verifies.
     */
    private void assertRange(String apiPath, String begin, String end) {
        BackendServer.Request request = server.last(apiPath);
        assertNotNull("no " + apiPath, request);
        assertEquals(begin, request.param("beginDate"));
        assertEquals(end, request.param("endDate"));
    }

    /** The customer statistics show a row per account type for this month; site and time filters change the request; a row opens its customer list. */
    @Test
    public void clientManageShowsAccountStatisticsAndItsFiltersChangeTheRequest() throws Exception {
        SaleCustomerManageActivity activity = route("native://sale/?act=clientManage", SaleCustomerManageActivity.class);
        View root = root(activity);
        assertShows(root, "全部账户数", "120", "主账号", "40", "子账号", "达人用户", "大师用户", "35%", "48%");
        // With no filter touched, the screen asks for the whole current month.
        assertRange("statistics/getSaleCustomerStatistics", date(Calendar.MONTH, 0, true, false), date(Calendar.MONTH, 0, false, true));
        // An empty siteGuid is what the screen sends before any site is picked.
        assertEquals("", server.last("statistics/getSaleCustomerStatistics").param("siteGuid"));

        tap(root, "全部");
        // Picking a site reloads with that site's guid; the filter's label 全部 is what opens the
        // site popup.
        tap(popup(), "杭州站");
        assertEquals("20002", server.last("statistics/getSaleCustomerStatistics").param("siteGuid"));

        tap(root, "本月");
        // The time filter keeps the site already picked, so the two filters combine in one
        // request.
        tap(popup(), "昨天");
        String yesterday = date(Calendar.DATE, -1, false, false);
        assertRange("statistics/getSaleCustomerStatistics", yesterday, yesterday);
        assertEquals("20002", server.last("statistics/getSaleCustomerStatistics").param("siteGuid"));

        tap(root, "主账号");
        // The row passes the screen's current filters on: accountType 1 for 主账号, the chosen start
        // date, the time label and the site.
        Intent list = started(SaleCustomerListActivity.class);
        assertEquals("1", list.getStringExtra("accountType"));
        assertEquals(yesterday, list.getStringExtra("startDate"));
        assertEquals("昨天", list.getStringExtra("rightButtonText"));
        assertEquals("20002", list.getStringExtra("siteGuid"));
    }

    /** The customer list sends the route's filters, shows the customers, searches by keyword and opens a customer's detail. */
    @Test
    public void clientListShowsCustomersSearchesAndOpensTheDetail() throws Exception {
        // The list takes its filters from the route's query parameters rather than from extras set
        // by a caller.
        SaleCustomerListActivity activity = route("native://sale/?act=clientList&accountType=4&startDate=2024-03-01"
                + "&endDate=2024-03-31&rightButtonText=" + "本月", SaleCustomerListActivity.class);
        View root = root(activity);
        assertShows(root, "王五", "赵六", "王五旅行社", "本月", "群发消息");
        BackendServer.Request request = server.last("statistics/getSaleCustomerList");
        assertEquals("4", request.param("accountType"));
        assertEquals("2024-03-01", request.param("beginDate"));
        assertEquals("2024-03-31", request.param("endDate"));
        // The first load asks for page 1.
        assertEquals("1", request.param("pageIndex"));

        EditText search = activity.findViewById(R.id.search_text);
        search.setText("王");
        // The search action reloads the list with the typed text as keyWord.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("王", server.last("statistics/getSaleCustomerList").param("keyWord"));

        tap(root, "王五");
        Intent detail = started(SaleCustomerDetailActivity.class);
        // c-1 is the guid the server's default list answer gives to 王五; the start date and label
        // are passed through unchanged.
        assertEquals("c-1", detail.getStringExtra("userGuid"));
        assertEquals("2024-03-01", detail.getStringExtra("startDate"));
        assertEquals("本月", detail.getStringExtra("rightButtonText"));
    }

    /** A store's detail shows its figures and leads to its sub-accounts (three tabs for a system account) and its browse history. */
    @Test
    public void customerDetailLeadsToSubAccountsAndBrowseHistory() throws Exception {
        // Opened with the same extras a list row passes, without going through a route.
        Intent intent = new Intent(app, SaleCustomerDetailActivity.class).putExtra("userGuid", "c-1")
                .putExtra("startDate", "2024-03-01").putExtra("endDate", "2024-03-31");
        SaleCustomerDetailActivity activity = open(SaleCustomerDetailActivity.class, intent);
        View root = root(activity);
        assertShows(root, "王五", "门店 wangwu", "王五旅行社", "最近登录：2024-03-05 10:20", "6人", "分销人员", "最近浏览");
        assertEquals("c-1", server.last("statistics/getSaleCustomerDetail").param("userGuid"));
        // The default detail answer is a store, so the anchored-account entry is absent.
        assertNull("a store has no anchored accounts", find(root, "挂靠账号"));

        tap(root, "分销人员");
        SaleFxGroupListActivity groups = openStarted(SaleFxGroupListActivity.class);
        assertEquals(3, ((ViewPager) groups.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertShows(root(groups), "员工", "达人", "大师", "孙达人");
        // The first request is the first tab's load, type 1; later pages can add requests, so the
        // last one may not be it.
        BackendServer.Request fx = server.requests("statistics/getFxCustomer").get(0);
        assertEquals("1", fx.param("type"));
        assertEquals("2024-03-01", fx.param("beginDate"));

        tap(root, "最近浏览");
        SaleCustomerLineHistoryActivity history = openStarted(SaleCustomerLineHistoryActivity.class);
        assertShows(root(history), "最近浏览", "苏州园林一日游", "赚 ¥30");
        assertEquals("c-1", server.last("MyStore/getExpertBrowerList").param("userGuid"));
    }

    /** A distributor's detail offers its anchored account instead of the sub-accounts. */
    @Test
    public void distributorDetailOpensItsAnchoredAccount() throws Exception {
        // Replaces the default detail answer with an account of type 7 before the screen opens, so
        // the screen loads this one instead.
        server.answerData("statistics/getSaleCustomerDetail", "{\"guid\":\"d-1\",\"name\":\"孙达人\",\"accountType\":\"7\","
                + "\"accountTypeName\":\"达人\",\"account\":\"sun\"}");
        SaleCustomerDetailActivity activity = open(SaleCustomerDetailActivity.class,
                new Intent(app, SaleCustomerDetailActivity.class).putExtra("userGuid", "d-1"));
        View root = root(activity);
        assertNull(find(root, "分销人员"));
        // The message area exists but is hidden for this account type.
        assertFalse(activity.findViewById(R.id.message_layout).isShown());

        tap(root, "挂靠账号");
        SaleGkAccountActivity account = openStarted(SaleGkAccountActivity.class);
        assertShows(root(account), "挂靠账号", "周门店", "门店 zhou01", "周氏旅行社", "不可用");
        assertEquals("d-1", server.last("statistics/getAnchoredCustomer").param("userGuid"));
    }

    /** The order statistics list each kind of order for this month; the order source filter changes the request; a row opens its orders. */
    @Test
    public void orderStatisticsShowsOrdersBySourceAndOpensAnOrderList() throws Exception {
        OrderStatisticActivity activity = route("native://sale/?act=orderStatistics", OrderStatisticActivity.class);
        View root = root(activity);
        assertShows(root, "散客订单", "全部订单", "60", "短线订单", "长线订单", "肥鱼订单", "出境订单",
                "整团订单", "国内订单", "达人订单", "9");
        assertRange("statistics/getOrderStatistics", date(Calendar.MONTH, 0, true, false), date(Calendar.MONTH, 0, false, true));
        assertEquals("", server.last("statistics/getOrderStatistics").param("platformChildType"));

        // The order source filter is opened through its layout id.
        tapId(root, R.id.order_source_layout);
        tap(popup(), "小八助理");
        // Choosing 小八助理 reloads with platformChildType 3 and shows that name as the filter's
        // label.
        assertEquals("3", server.last("statistics/getOrderStatistics").param("platformChildType"));
        assertShows(root, "小八助理");

        tap(root, "短线订单");
        // Whichever activity the row started is taken; it only has to carry isSaler 1.
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertNotNull("the row opened no order list", orders);
        assertEquals("1", orders.getStringExtra("isSaler"));
    }

    /** The salesperson's main tab hosts the home, the customer statistics and the order statistics. */
    @Test
    public void salerMainTabHostsHomeCustomersAndOrderStatistics() throws Exception {
        // The saved salesperson login makes the main route open the saler tab activity; the cast
        // reaches its support fragment manager.
        FragmentActivity tabs = (FragmentActivity) route("native://main/?act=index", SalerMainTabActivity.class);
        List<Class<?>> hosted = new ArrayList<>();
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            hosted.add(fragment.getClass());
        }
        assertTrue(hosted.contains(SalerHomepageActivity.class));
        // The home tab's figures and the salesperson's name and phone come from the
        // user/GetSpecialSaler answer.
        assertShows(root(tabs), "86", "李业务 13800000003");
        assertNotNull(server.last("user/GetSpecialSaler"));

        // The tab ids live in the app's resource class, not the module's R.
        tabs.findViewById(com.alratec.app.buyer.R.id.tab_customer).performClick();
        settle();
        assertNotNull(findFragment(tabs, SaleCustomerManageFragment.class));
        assertShows(root(tabs), "全部账户数", "120");
        tabs.findViewById(com.alratec.app.buyer.R.id.tab_statistics).performClick();
        settle();
        assertNotNull(findFragment(tabs, OrderStatisticFragment.class));
        assertShows(root(tabs), "散客订单", "60");
    }

    /**
     * Returns the first fragment of the type that is visible, or null; hidden tab fragments stay
     * in the manager, so the visibility check makes the match the tab now shown.
     */
    private static <T> T findFragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The time filter's presets send today, yesterday, the last seven days and this month; a custom range needs both dates. */
    @Test
    public void timeFilterRangesSent() throws Exception {
        View root = root(route("native://sale/?act=orderStatistics", OrderStatisticActivity.class));
        String today = date(Calendar.DATE, 0, false, false);

        tap(root, "本月");
        tap(popup(), "今天");
        assertRange("statistics/getOrderStatistics", today, today);
        // Each preset replaces the filter's label, so the next tap must use the label just chosen.
        tap(root, "今天");
        tap(popup(), "7日内");
        // The preset starts seven days before today and ends today: on 2024-03-15 it sends
        // 2024-03-08 to 2024-03-15.
        assertRange("statistics/getOrderStatistics", date(Calendar.DATE, -7, false, false), today);
        tap(root, "7日内");
        tap(popup(), "本月");
        assertRange("statistics/getOrderStatistics", date(Calendar.MONTH, 0, true, false), date(Calendar.MONTH, 0, false, true));

        tap(root, "本月");
        // Counting the requests first lets the next assertion prove the confirm sent nothing.
        int sent = server.requests("statistics/getOrderStatistics").size();
        View window = popup();
        ((TextView) window.findViewById(R.id.end_time)).setText("2024-02-10");
        tapId(window, R.id.btn_confirm);
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("a range without its start is not sent", sent, server.requests("statistics/getOrderStatistics").size());

        ((TextView) window.findViewById(R.id.start_time)).setText("2024-02-01");
        tapId(window, R.id.btn_confirm);
        assertRange("statistics/getOrderStatistics", "2024-02-01", "2024-02-10");
        assertShows(root, "自定义");
    }

    /** Picks a custom start date in the time filter shown under label, then closes the filter without confirming it. */
    private void pickStartWithoutConfirming(View root, String label) throws InterruptedException {
        // Opens the filter and the start field's date picker, sets 2024-01-05 and accepts it, then
        // dismisses the popup without its confirm button and settles.
        tap(root, label);
        tapId(popup(), R.id.start_time);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.JANUARY, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(app).getLatestPopupWindow().dismiss();
        settle();
    }

    /** A custom date picked but not confirmed is sent by no later load of the screen, nor handed to the screen a row opens. */
    @Test
    public void anUnconfirmedCustomDateIsNotUsed() throws Exception {
        SaleCustomerListActivity list = route("native://sale/?act=clientList&accountType=4&startDate=2024-03-01"
                + "&endDate=2024-03-31&rightButtonText=" + "本月", SaleCustomerListActivity.class);
        pickStartWithoutConfirming(root(list), "本月");
        ((EditText) list.findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Still the route's start, not the picked 2024-01-05.
        assertEquals("2024-03-01", server.last("statistics/getSaleCustomerList").param("beginDate"));
        tap(root(list), "王五");
        assertEquals("2024-03-01", started(SaleCustomerDetailActivity.class).getStringExtra("startDate"));

        SaleCustomerDetailActivity detail = open(SaleCustomerDetailActivity.class, new Intent(app, SaleCustomerDetailActivity.class)
                .putExtra("userGuid", "c-1").putExtra("startDate", "2024-03-01").putExtra("endDate", "2024-03-31").putExtra("rightButtonText", "本月"));
        pickStartWithoutConfirming(root(detail), "本月");
        tap(root(detail), "分销人员");
        Intent fx = started(SaleFxGroupListActivity.class);
        assertEquals("2024-03-01", fx.getStringExtra("startDate"));
        // Runs the activity the detail started so its own filter can be tested with the extras it
        // received.
        SaleFxGroupListActivity groups = open(SaleFxGroupListActivity.class, fx);
        pickStartWithoutConfirming(root(groups), "本月");
        // Switching tabs triggers a load, which must still use the inherited start date.
        tap(root(groups), "达人");
        assertEquals("2024-03-01", server.last("statistics/getFxCustomer").param("beginDate"));

        String monthStart = date(Calendar.MONTH, 0, true, false);
        String monthEnd = date(Calendar.MONTH, 0, false, true);
        View orders = root(route("native://sale/?act=orderStatistics", OrderStatisticActivity.class));
        pickStartWithoutConfirming(orders, "本月");
        tapId(orders, R.id.order_source_layout);
        // Changing the order source reloads, so its range must remain this month's.
        tap(popup(), "小八助理");
        assertRange("statistics/getOrderStatistics", monthStart, monthEnd);

        View accounts = root(route("native://sale/?act=clientManage", SaleCustomerManageActivity.class));
        pickStartWithoutConfirming(accounts, "本月");
        tap(accounts, "全部");
        tap(popup(), "杭州站");
        assertRange("statistics/getSaleCustomerStatistics", monthStart, monthEnd);
    }

    /** Each statistics answer gives the rows of the groups it holds; a group it lacks leaves no title, and an account type it lacks no row. */
    @Test
    public void statisticsRowsFollowTheGroupsAnswered() throws Exception {
        // The answer holds only the expert group, so only that group's title and figures appear.
        server.answerData("statistics/getOrderStatistics", "{\"expertOrder\":{\"orderCount\":\"9\",\"accountCount\":\"7\",\"percent\":\"100%\"}}");
        View orders = root(route("native://sale/?act=orderStatistics", OrderStatisticActivity.class));
        assertShows(orders, "达人订单", "9", "7", "100%");
        assertNull(find(orders, "散客订单"));
        assertNull(find(orders, "整团订单"));

        // Only the full and expert account groups are answered; 达人用户 maps to accountType 3 in the
        // list it opens.
        server.answerData("statistics/getSaleCustomerStatistics", "{\"fullAccount\":{\"accountCount\":\"3\"},\"expertAccount\":{\"accountCount\":\"2\"}}");
        View accounts = root(route("native://sale/?act=clientManage", SaleCustomerManageActivity.class));
        assertShows(accounts, "全部账户数", "3", "达人用户", "2");
        assertNull(find(accounts, "主账号"));
        tap(accounts, "达人用户");
        assertEquals("3", started(SaleCustomerListActivity.class).getStringExtra("accountType"));
    }

    /** A statistics request that fails with nothing shown leaves the error prompt; its retry loads again. */
    @Test
    public void failedStatisticsShowThePromptAndRetry() throws Exception {
        // Error code 2 with a server message makes the load fail before anything is shown.
        server.answerError("statistics/getSaleCustomerStatistics", 2, "服务器繁忙");
        SaleCustomerManageActivity activity = route("native://sale/?act=clientManage", SaleCustomerManageActivity.class);
        View root = root(activity);
        assertNull(find(root, "全部账户数"));
        // the server's text is not shown: any refusal but a lost network reads as a failed request
        assertShows(root.findViewById(R.id.loading_container), "请求失败，请稍后重试");

        // Restores the default answers so that the retry succeeds.
        server.clear();
        // The activity's first fragment is the customer statistics fragment; calling tryLoadData
        // directly does what the prompt's retry does.
        SaleCustomerManageFragment fragment = (SaleCustomerManageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.tryLoadData();
        settle();
        assertShows(root, "全部账户数", "120");
    }
}
