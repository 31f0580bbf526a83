package com.alratec.module.tour;

import static com.alratec.test.Screens.idleUntil;
import static com.alratec.test.Screens.shows;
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
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alratec.module.darenbang.DarenRouteHandler;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.tools.VerifyPriceService;
import com.alratec.module.tour.activity.GroupBookingActivity;
import com.alratec.module.tour.activity.OrderSubmitDestinationActivity;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.activity.SpecialRemindActivity;
import com.alratec.module.tour.activity.TourGoodsActivity;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/**
 * The tour and line modules' jobs, each opened through its native://tour route, and the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w400dp-h2400dp")
public class TourTest {
    /**
     * Shared fake backend. setUp clears it before each test, so a test sees only the answers it
     * stubs plus the backend's shipped ones, which the line detail test relies on for L1.
     */
    private BackendServer server;
    /**
     * The Robolectric application. Tests use it to build intents, grant permissions, register a
     * bound service and read the latest popup window.
     */
    private Application app;

    /**
     * Runs before every test. The backend is cleared and pointed at before any screen can send,
     * and the session is cleared before the user is saved, so no earlier test's account type or
     * store carries over.
     */
    @Before
    public void setUp() throws Exception {
        // One shared instance for the whole run, which is why it must be cleared here rather than
        // created fresh.
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        // Without this, a test that switched to another account type would leave that user signed
        // in for the next test.
        UserSession.INSTANCE.clearUserData();
        // a travel agency store's user, signed in
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"U1\",\"accountType\":\"4\",\"loginState\":\"2\","
                + "\"buyStoreGuid\":\"S1\",\"name\":\"张三\",\"siteGuid\":\"SITE1\",\"siteAreaGuid\":\"AREA1\"}");
        // Only the tour route is registered here. Tests that need the darenbang or web routes
        // register their own handler on top of it.
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("tour", TourRouteHandler.INSTANCE);
        NativeRouter.registerRoutes(routes);
    }

    /**
     * The controller of the screen built most recently, set by startNext and by tests that build a
     * screen directly. Tests pause, stop and destroy it before asserting what the screen reported
     * to its opener, because those reports are only checked after destruction.
     */
    private ActivityController<? extends Activity> screen;

    /** Opens a route from a screen, the way the app does, and builds the screen it starts. */
    private Activity open(String url) throws Exception {
        // Opens the route with no callback.
        return open(url, null);
    }

    /**
     * Builds a fully set-up BaseActivity to act as the caller, lets NativeRouter start the route's
     * screen from it, then builds that screen. This fails if the route started nothing.
     */
    private Activity open(String url, NativeRouter.RouteCallback callback) throws Exception {
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NativeRouter.open(url, host, callback);
        return startNext(host);
    }

    /**
     * Builds the screen that `from` last started, with the very intent it was started with, so the
     * extras reach the new screen. getNextStartedActivity removes the intent from the shadow's
     * queue. Tests that later need the same intent for receiveResult peek it first and then call
     * this.
     */
    private Activity startNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // A route or click that started no activity fails here, with a readable message instead of
        // a null pointer exception.
        assertNotNull("no screen started", next);
        // asSubclass throws if the started component is not an Activity. Every class the tour
        // routes start is expected to be one.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, resume and visible, so the screen's first requests go out
        // on the main looper right away. The new controller replaces the previous one in `screen`.
        screen = Robolectric.buildActivity(cls, next).setup();
        return screen.get();
    }

    /** The last request to the path, once the app has sent it (the screens send from the main looper). */
    private BackendServer.Request sent(String path) throws InterruptedException {
        // Polls until some request to the path is recorded, then returns the newest one. When a
        // path has been hit more than once, only the latest is seen. Tests that wait for a later
        // page or a new parameter poll server.last themselves instead.
        idleUntil(() -> server.last(path) != null);
        return server.last(path);
    }

    /**
     * One line, L1: retail 2980, settlement 2500, profit 480, six days. Tests derive variants by
     * textual replacement. Replacing "L1" gives another guid. Replacing "]}" appends fields, which
     * works only because that pair occurs once, at the end of departureDates.
     */
    private static final String LINE = "{\"lineGuid\":\"L1\",\"name\":\"云南昆明大理丽江6日游\",\"retailPrice\":\"2980\","
            + "\"settlementPrice\":\"2500\",\"profitPrice\":\"480\",\"journeyDays\":\"6\",\"departureDates\":[\"2030-05-01\"]}";

    /**
     * Opens the line list with a keyword, then checks four things: the first search, favouriting a
     * row, loading the next page, and re-sorting.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp") // a phone's height, so that a page of lines scrolls
    public void lineListShowsTheLinesOfTheSearchFavouritesOneAsksTheNextPageAndSorts() throws Exception {
        // Builds a page of eight rows, L1 to L8, enough to overflow the 700dp screen. The k > 1
        // check puts a comma only between rows, not before the first.
        StringBuilder page = new StringBuilder();
        for (int k = 1; k <= 8; k++) {
            page.append(k > 1 ? "," : "").append(LINE.replace("\"L1\"", "\"L" + k + "\""));
        }
        // haveMore true is what lets the list ask for page 2 once scrolled to the end.
        server.answerData("line/SearchLine", "{\"records\":[" + page + "],\"haveMore\":true}");
        server.answerData("line/getLineSort", "{\"records\":[{\"code\":\"1\",\"name\":\"综合排序\"},{\"code\":\"2\",\"name\":\"价格从低到高\"}]}");
        server.answerData("my/LineFavoritesAdd", "{}");
        // The keyword and title are the percent-encoded form of the keyword asserted below; the
        // route decodes them before the search is sent.
        Activity list = open("native://tour/?act=index&lineType=2&keyword=%E4%BA%91%E5%8D%97&title=%E4%BA%91%E5%8D%97");
        BackendServer.Request search = sent("line/SearchLine");
        assertNotNull(search);
        assertEquals("云南", search.param("keyword"));
        assertEquals("1", search.param("pageIndex"));
        // No sort has been chosen yet, so the first search sends an empty sort code.
        assertEquals("", search.param("sort"));
        idleUntil(() -> shows(list, "云南昆明大理丽江6日游"));
        // The assertion message is every text on the screen, so a failure shows what was actually
        // rendered. The same pattern recurs throughout the file.
        assertTrue(texts(list.getWindow().getDecorView()).toString(), shows(list, "云南昆明大理丽江6日游"));

        // a row's favourite star, under its "more" button
        list.findViewById(R.id.more_image).performClick();
        // Waits past the app's click debounce, so that the following click is not swallowed as a
        // double tap.
        Thread.sleep(300);
        // findViewById returns the first match in the hierarchy, so this is the first row's star,
        // which is line L1.
        list.findViewById(R.id.fav_image).performClick();
        assertEquals("L1", sent("my/LineFavoritesAdd").param("lineGuid"));

        // scrolled to the end, the list asks the next page
        android.support.v7.widget.RecyclerView rows = list.findViewById(android.R.id.list);
        // scrollBy has no effect until rows are laid out, so this waits for at least one child
        // first.
        idleUntil(() -> rows.getChildCount() > 0);
        // The large offset simply clamps to the end of the list, which triggers the load of the
        // next page.
        rows.scrollBy(0, 100000);
        // sent() would return at once with the page-1 request already recorded, so this polls for
        // the newest request to carry page index 2.
        idleUntil(() -> "2".equals(server.last("line/SearchLine").param("pageIndex")));
        assertEquals("2", server.last("line/SearchLine").param("pageIndex"));

        // the sort dialog asks again, sorted, from the first page
        list.findViewById(R.id.tab_sort).performClick();
        // Waits until the sort dialog exists and shows the option, since it fills in after
        // getLineSort answers.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("价格从低到高"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "价格从低到高");
        // Polls until a search with sort code "2", the code of the tapped option, has been
        // recorded.
        idleUntil(() -> "2".equals(server.last("line/SearchLine").param("sort")));
        BackendServer.Request sorted = server.last("line/SearchLine");
        assertEquals("2", sorted.param("sort"));
        // A new sort starts again from page 1, even though page 2 had already been loaded.
        assertEquals("1", sorted.param("pageIndex"));
    }

    @Test
    public void lineDetailShowsTheLineItsItineraryAndBookingAndCode7ShowsNotInYourSite() throws Exception {
        // L1's detail is the shipped answer (stubs/server/data/api/line/GetLineDetail.json)
        Activity detail = open("native://tour/?act=detail&id=L1");
        // The detail is requested by the id from the route, sent as lineGuid.
        BackendServer.Request request = sent("line/GetLineDetail");
        assertEquals("L1", request.param("lineGuid"));
        idleUntil(() -> shows(detail, "抵达昆明 入住酒店"));
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), shows(detail, "云南昆明大理丽江6日游"));
        assertTrue(shows(detail, "抵达昆明 入住酒店"));

        // 立即预订 opens the booking of the line
        Thread.sleep(300);
        // The booking button starts GroupBookingActivity directly and passes the line on as
        // lineGuid.
        detail.findViewById(R.id.booking_btn).performClick();
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertNotNull(booking);
        assertEquals(GroupBookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("L1", booking.getStringExtra("lineGuid"));

        // a line that takes no booking is refused
        server.answerData("line/GetLineDetail", "{\"lineGuid\":\"L3\",\"name\":\"已停售线路\",\"productType\":\"1\",\"rightBooking\":false,\"tagItems\":[]}");
        Activity closed = open("native://tour/?act=detail&id=L3");
        idleUntil(() -> shows(closed, "已停售线路"));
        Thread.sleep(300);
        closed.findViewById(R.id.booking_btn).performClick();
        assertEquals("抱歉，当前线路暂不支持预订", ShadowToast.getTextOfLatestToast());
        // A refused booking shows only the toast; no screen is started.
        assertNull(shadowOf(closed).getNextStartedActivity());

        // An error answer with code 7. The screen shows its own sentence for this code rather than
        // the server's message, which differs from the asserted text.
        server.answerError("line/GetLineDetail", 7, "不在您的站点");
        Activity elsewhere = open("native://tour/?act=detail&id=L2");
        idleUntil(() -> shows(elsewhere, "该线路不在您当前的站点销售"));
        assertTrue(texts(elsewhere.getWindow().getDecorView()).toString(), shows(elsewhere, "该线路不在您当前的站点销售"));
    }

    /**
     * A detail screen reports the favourite state to the callback it was opened with. The route
     * detail screen reports it only once, with the final state.
     */
    @Test
    public void aLineFavouritedOrUnfavouritedOnItsDetailIsReportedAsSuchToTheOpener() throws Exception {
        server.answerData("my/LineFavoritesAdd", "{}");
        server.answerData("my/LineFavoritesDel", "{}");
        List<Object> reported = new ArrayList<>();
        // Records only the operateType of each report, so the list shows both how many reports
        // were made and what each one said.
        NativeRouter.RouteCallback opener = (params, context) -> reported.add(params.get("operateType"));

        // the line detail the favourites list opens
        Activity detail = open("native://tour/?act=detail&id=L1", opener);
        idleUntil(() -> shows(detail, "云南昆明大理丽江6日游"));
        spaceTaps();
        // The state is off before this click, so it favourites.
        detail.findViewById(R.id.fav_btn).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The report is checked only after the screen is destroyed.
        screen.pause().stop().destroy();
        // Exactly one report: collect.
        assertEquals("[collect]", reported.toString());

        // the route detail: favourited, then unfavourited
        reported.clear();
        // Resets the toast record. Otherwise the wait for the success toast below would pass at
        // once on the first screen's toast.
        ShadowToast.reset();
        // This screen is built directly rather than routed, so the callback is registered by hand
        // and its id is passed in the callBackId extra.
        Intent intent = new Intent(app, com.alratec.module.tour.activity.TourRouteDetailActivity.class);
        intent.putExtra("id", "L1");
        intent.putExtra("callBackId", NativeRouter.registerCallback(opener));
        ActivityController<com.alratec.module.tour.activity.TourRouteDetailActivity> route =
                Robolectric.buildActivity(com.alratec.module.tour.activity.TourRouteDetailActivity.class, intent).setup();
        idleUntil(() -> shows(route.get(), "云南昆明大理丽江6日游"));
        spaceTaps();
        route.get().findViewById(R.id.fav_btn).performClick();
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        spaceTaps();
        // Favourite then unfavourite on the same screen.
        route.get().findViewById(R.id.fav_btn).performClick();
        idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        route.pause().stop().destroy();
        // Only one report, cancel, reaches the opener: the final state, not each toggle.
        assertEquals("[cancel]", reported.toString());
    }

    /**
     * Checks that the attachment download waits for the storage permission.
     */
    @Test
    public void aRouteAttachmentAsksForStorageFirstAndDownloadsOnceItIsGranted() throws Exception {
        // Adds one attachment, with a relative fileUrl, to L1's detail; the download request
        // therefore goes to the API base plus that path.
        server.answerData("line/GetLineDetail", LINE.replace("]}", "],\"linFiles\":[{\"fileUrl\":\"/files/plan.pdf\",\"fileName\":\"行程单\"}]}"));
        // Serves three bytes of PDF at the attachment's full address, so that a request to it can
        // be recorded.
        server.answerFile(BackendServer.API + "files/plan.pdf", "pdf".getBytes(), "application/pdf");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its storage in
        Intent intent = new Intent(app, com.alratec.module.tour.activity.TourRouteDetailActivity.class);
        intent.putExtra("id", "L1");
        screen = Robolectric.buildActivity(com.alratec.module.tour.activity.TourRouteDetailActivity.class, intent).setup();
        Activity route = screen.get();
        idleUntil(() -> shows(route, "行程单"));
        spaceTaps();
        route.findViewById(R.id.attachment_btn).performClick();
        // The first tap only asks for storage permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(route).getLastRequestedPermission();
        assertNotNull("storage asked for", asked);
        // No download has been attempted yet.
        assertNull(server.last("files/plan.pdf"));

        // Grants exactly what was asked. Tapping the button again then downloads; the original
        // permission request is not what triggers the download.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        spaceTaps();
        route.findViewById(R.id.attachment_btn).performClick();
        // The download request is recorded once the permission is held.
        assertNotNull(sent("files/plan.pdf"));
    }

    /**
     * Checks the hot keywords, and the search action with an empty and a filled keyword.
     */
    @Test
    public void searchShowsHotKeysAndOpensTheLineListWithTheKeywordButRefusesAnEmptyOne() throws Exception {
        server.answerData("home/getHotKeys", "{\"records\":[{\"name\":\"三亚\",\"keywords\":\"三亚\"},{\"name\":\"丽江\",\"keywords\":\"丽江\"}]}");
        server.answerData("destination/GetDestinationsMenu", "{\"records\":[{\"menuCode\":\"2\",\"menuName\":\"国内长线\"}]}");
        // The search screen loads hot keys first and the destinations menu after them.
        Activity search = open("native://tour/?act=search");
        idleUntil(() -> shows(search, "三亚"));
        assertTrue(texts(search.getWindow().getDecorView()).toString(), shows(search, "丽江"));
        idleUntil(() -> server.last("destination/GetDestinationsMenu") != null); // asked once the hot keys are in
        assertNotNull(server.last("destination/GetDestinationsMenu"));

        // The keyword field's id is search_btn.
        EditText input = search.findViewById(R.id.search_btn);
        // The keyboard's search action with an empty field shows a toast and starts nothing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        input.setText("云南");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A filled keyword opens the line list and passes the keyword as an extra.
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(TourGoodsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("云南", list.getStringExtra("keyword"));
    }

    /**
     * Checks that the picker lists a menu's destinations and that a tap opens the chosen
     * destination's lines.
     */
    @Test
    public void destinationPickerListsTheMenusDestinationsAndOpensTheLineListOfTheChosenOne() throws Exception {
        server.answerData("destination/GetDestinationsMenu", "{\"records\":[{\"menuCode\":\"2\",\"menuName\":\"国内长线\"},"
                + "{\"menuCode\":\"3\",\"menuName\":\"出境\"}]}");
        server.answerData("destination/GetDestinations", "{\"records\":[{\"guid\":\"D1\",\"desName\":\"云南\","
                + "\"subDestinations\":[{\"guid\":\"SD1\",\"desName\":\"丽江\"}]}]}");
        // The route's id is the menu code sent to GetDestinations.
        Activity picker = open("native://tour/?act=destination&id=2");
        idleUntil(() -> shows(picker, "丽江"));
        assertEquals("2", server.last("destination/GetDestinations").param("menuCode"));
        assertTrue(texts(picker.getWindow().getDecorView()).toString(), shows(picker, "国内长线"));

        // A sub-destination tap passes both its own guid and its parent's guid to the line list.
        tap(picker, "丽江");
        Intent list = shadowOf(picker).getNextStartedActivity();
        assertEquals(TourGoodsActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("SD1", list.getStringExtra("subDesGuid"));
        assertEquals("D1", list.getStringExtra("desGuid"));
    }

    /**
     * A destination record with no subDestinations key at all must still be listed.
     */
    @Test
    public void destinationPickerListsADestinationWithoutSubDestinations() throws Exception {
        server.answerData("destination/GetDestinationsMenu", "{\"records\":[{\"menuCode\":\"2\",\"menuName\":\"国内长线\"}]}");
        server.answerData("destination/GetDestinations", "{\"records\":[{\"guid\":\"D2\",\"desName\":\"西藏\"}]}");
        Activity picker = open("native://tour/?act=destination&id=2");
        idleUntil(() -> shows(picker, "西藏"));
        assertTrue(texts(picker.getWindow().getDecorView()).toString(), shows(picker, "西藏"));
    }

    /**
     * Checks that choosing a site sends it to the backend and hands it back to the opener.
     */
    @Test
    public void siteSwitchSelectsTheTappedSiteAndHandsItBack() throws Exception {
        // The province, tapped first, expands its sub-sites; the sub-site's subSiteGuid is the
        // area guid that is selected.
        server.answerData("site/GetCityAllSite", "{\"records\":[{\"siteGuid\":\"SITE2\",\"provinceName\":\"江苏\","
                + "\"subsites\":[{\"siteGuid\":\"SITE2\",\"subSiteGuid\":\"AREA2\",\"subSiteName\":\"苏州\"}]}]}");
        server.answerData("site/SelectSite", "{\"defaultUserGuid\":\"U1\",\"defaultBuyerStoreGuid\":\"S1\"}");
        List<HashMap<String, Object>> handedBack = new ArrayList<>();
        // Collects the map the site screen hands back to its opener.
        Activity sites = open("native://tour/?act=switch_site", (data, context) -> handedBack.add(data));
        idleUntil(() -> shows(sites, "江苏"));
        tap(sites, "江苏");
        idleUntil(() -> shows(sites, "苏州"));
        tap(sites, "苏州");
        // Choosing a sub-site selects it on the backend and then finishes the screen.
        idleUntil(sites::isFinishing);
        BackendServer.Request select = server.last("site/SelectSite");
        assertEquals("SITE2", select.param("siteGuid"));
        // siteAreaGuid is the tapped sub-site's subSiteGuid.
        assertEquals("AREA2", select.param("siteAreaGuid"));
        assertTrue(sites.isFinishing());
        // Destroyed before the hand-back is read, as with the favourite reports.
        screen.pause().stop().destroy();
        // The hand-back carries the sub-site's name and area guid, not the province.
        assertEquals("苏州", handedBack.get(0).get("name"));
        assertEquals("AREA2", handedBack.get(0).get("guid"));
    }

    /** Line L1's calendar (May 2030, one group on the 10th) and that day's group G1: adult 2500, child 1600 settlement. */
    private void answerGroupOfMay10(String seatsLeft) {
        server.answerData("group/GetLineGroupCalendar", "{\"lineName\":\"云南昆明大理丽江6日游\",\"lineType\":\"2\","
                + "\"months\":[{\"year\":\"2030\",\"month\":\"5\"}],"
                + "\"records\":[{\"departureDate\":\"2030-05-10\",\"groupGuid\":\"G1\",\"haveRemainSeat\":\"true\",\"price\":\"2980\",\"settlementPrice\":\"2500\"}]}");
        server.answerData("group/GetLineGroupsOfOneDateNew", "{\"tagSettings\":[],\"versionGuid\":\"V1\",\"groupInfo\":[{"
                + "\"groupGuid\":\"G1\",\"groupCode\":\"YN0510\",\"name\":\"5月10日昆明散拼团\",\"salesDate\":\"2030-05-10\","
                + "\"returnDate\":\"2030-05-15\",\"seatCount\":\"20\",\"remainingSeatCount\":\"" + seatsLeft + "\",\"scheduleStatus\":\"Normal\",\"extendTicketPlans\":[],"
                + "\"prices\":[{\"guid\":\"P1\",\"name\":\"成人\",\"priceType\":\"1\",\"priceTypeName\":\"成人\","
                + "\"retailPrice\":\"2980\",\"settlementPrice\":\"2500\",\"singleRoomPrice\":\"300\",\"tagItems\":[]},"
                + "{\"guid\":\"P2\",\"name\":\"儿童\",\"priceType\":\"2\",\"priceTypeName\":\"儿童\","
                + "\"retailPrice\":\"1980\",\"settlementPrice\":\"1600\",\"tagItems\":[]}]}]}");
    }

    /**
     * Store user, group tour with pick-up stations, paid at settlement prices.
     */
    @Test
    public void bookingAGroupTourSubmitsTheOrderOfTheChosenGroupAndTourists() throws Exception {
        server.answerData("route/IsMaintainSupplier", "{\"isMaintainSupplier\":\"true\"}");
        // The shuttle answer enables pick-ups; the stations below are offered each way at 50, with
        // a 10 rebate.
        server.answerData("group/GetIsThereShuttle", "{\"isThereShuttle\":\"true\",\"goPickRulesGuid\":\"R1\",\"returnPickRulesGuid\":\"R2\"}");
        server.answerData("group/GetSpecialTrain", "{\"isCanUse\":\"0\",\"siteBusStopPloy\":\"0\"}");
        server.answerData("group/GetPickStattions", "{\"goStations\":[{\"name\":\"人民广场\",\"salesPrice\":\"50\",\"rebatePrice\":\"10\",\"detailGuid\":\"S1\"}],"
                + "\"returnStations\":[{\"name\":\"火车站\",\"salesPrice\":\"50\",\"rebatePrice\":\"10\",\"detailGuid\":\"S2\"}]}");
        server.answerData("order/AddGroupOrder", "{\"orderGuid\":\"O1\"}");

        // The booking page's total for one adult is the plain adult settlement price, 2500, before
        // pick-ups or a room.
        Activity input = openGroupOrderInput("总价: ¥2500");
        idleUntil(() -> shows(input, "人民广场¥50/人"));
        assertTrue(texts(input.getWindow().getDecorView()).toString(), shows(input, "火车站¥50/人"));
        // a store sees settlement prices: 2500 + the pick-ups' fees less their rebates (50 - 10 each way)
        // + the single room 300, no coupon
        Activity submit = submitGroupOrderInput(input, "总价: ¥2880");
        Thread.sleep(300);
        submit.findViewById(R.id.next_btn).performClick();
        BackendServer.Request order = sent("order/AddGroupOrder");
        assertNotNull(order);
        assertEquals("L1", order.param("lineGuid"));
        assertEquals("G1", order.param("groupGuid"));
        // One tourist, so one seat.
        assertEquals("1", order.param("seatCount"));
        assertEquals("1", order.param("pickType"));
        // The tourist goes into the order body as JSON together with the contact phone entered on
        // the tourist form.
        assertTrue(order.body, order.body.contains("\"name\":\"李四\",\"phone\":\"13800138000\""));
        assertTrue(order.body, order.body.contains("\"goName\":\"人民广场\""));
        assertTrue(order.body, order.body.contains("\"backName\":\"火车站\""));
        idleUntil(() -> shows(submit, "恭喜，提交订单成功"));
        assertTrue(texts(submit.getWindow().getDecorView()).toString(), shows(submit, "恭喜，提交订单成功"));
    }

    /**
     * The same flow for a distributor (account type 7), who sees retail prices and can apply a
     * coupon.
     */
    @Test
    public void aDistributorsGroupOrderIsSubmittedAtTheRetailTotalLessTheCoupon() throws Exception {
        // Overwrites setUp's store user.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"U1\",\"accountType\":\"7\",\"loginState\":\"2\","
                + "\"buyStoreGuid\":\"S1\",\"name\":\"张三\",\"siteGuid\":\"SITE1\",\"siteAreaGuid\":\"AREA1\"}");
        server.answerData("coupon/getLineCouponInfo", "{\"money\":\"50\",\"haveUseTicket\":\"true\"}");
        server.answerData("coupon/getMyCoupons", "{\"unused\":[{\"guid\":\"C1\",\"amount\":\"30\",\"name\":\"通用券\"}]}");
        // Adds the darenbang handler. The tour route opened next still resolves, so this adds to
        // setUp's registration rather than replacing it.
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("darenbang", DarenRouteHandler.INSTANCE);
        NativeRouter.registerRoutes(routes);

        // For a distributor, the booking total for one adult is the adult retail price, 2980.
        Activity input = openGroupOrderInput("总价: ¥2980");
        tap(input, "优惠券");
        // Peeks, so the intent is still available for receiveResult after startNext has consumed
        // it.
        Intent useCoupons = shadowOf(input).peekNextStartedActivity();
        Activity coupons = startNext(input);
        idleUntil(() -> shows(coupons, "¥30"));
        tap(coupons, "¥30");
        tap(coupons, "使用");
        // Feeds the coupon screen's result intent back to the order input, as if the coupon screen
        // had returned.
        shadowOf(input).receiveResult(useCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        ((EditText) input.findViewById(R.id.tourist_remark_edt)).setText("靠窗座位");
        // a distributor sees retail prices: 2980 + the single room 300 - the ¥30 coupon
        Activity submit = submitGroupOrderInput(input, "总价: ¥3250");
        Thread.sleep(300);
        submit.findViewById(R.id.next_btn).performClick();
        // the order carries the chosen coupon and the remark
        BackendServer.Request order = sent("WapOrder/AddWapGroupOrder");
        // The coupon list holds the guid of the coupon that was picked.
        assertEquals("[C1]", order.param("coupons"));
        assertEquals("靠窗座位", order.param("buyerRemark"));
        assertEquals("U1", order.param("usersGuid"));
        idleUntil(() -> shows(submit, "恭喜，提交订单成功"));
        assertTrue(texts(submit.getWindow().getDecorView()).toString(), shows(submit, "继续下单"));
    }

    /** Books the group of May 10th (one adult) and opens its order input. */
    private Activity openGroupOrderInput(String bookingTotal) throws Exception {
        answerGroupOfMay10("20");
        // lowestPriceDate preselects the 10th, so its group shows without tapping the calendar.
        Activity booking = open("native://tour/?act=booking&id=L1&lowestPriceDate=2030-05-10");
        idleUntil(() -> shows(booking, "YN0510"));
        assertTrue(texts(booking.getWindow().getDecorView()).toString(), shows(booking, bookingTotal));
        spaceTaps(); // the booking click waits out the app's double-click interval and counts as the last tap
        booking.findViewById(R.id.next_btn).performClick();
        // The order input is started after the click has been handled, so this waits for the
        // intent to appear before building the screen.
        idleUntil(() -> shadowOf(booking).peekNextStartedActivity() != null);
        return startNext(booking);
    }

    /** Fills the order input's tourist (with a single room) and contact and opens the submit page: both show the total. */
    private Activity submitGroupOrderInput(Activity input, String total) throws Exception {
        // the tourists: a tourist without a name is refused
        spaceTaps(); // the booking's click may be less than 250 ms ago
        input.findViewById(R.id.tourist_info_btn).performClick();
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        // Kept for receiveResult below, because startNext consumes it.
        Intent touristsIntent = shadowOf(input).peekNextStartedActivity();
        Activity tourists = startNext(input);
        // The form labels the first adult 成人1; the refusal toast uses the same label.
        idleUntil(() -> shows(tourists, "成人1"));
        tap(tourists, "保存");
        assertEquals("请补全[成人1]的姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) tourists.findViewById(R.id.edt_name)).setText("李四");
        ((EditText) tourists.findViewById(R.id.phone_edt)).setText("13800138000");
        tourists.findViewById(R.id.choose_fangcha).performClick(); // with a single room
        tap(tourists, "保存");
        idleUntil(tourists::isFinishing);
        assertTrue(tourists.isFinishing());
        // An empty data intent is enough: the input then shows the saved tourist, as the prefilled
        // contact below proves.
        shadowOf(input).receiveResult(touristsIntent, Activity.RESULT_OK, new Intent());
        // A condition that never holds makes idleUntil run the looper for its whole wait. This
        // lets the work queued by the result finish before the fields are read.
        idleUntil(() -> false);

        // the contact (filled from the first tourist): an empty name is refused
        assertEquals("李四", ((EditText) input.findViewById(R.id.contact_edt)).getText().toString());
        ((EditText) input.findViewById(R.id.contact_edt)).setText("");
        Thread.sleep(300); // taps within 250 ms of the last one (wall clock) count as a double tap
        input.findViewById(R.id.next_btn).performClick();
        assertEquals("请补全联系人姓名", ShadowToast.getTextOfLatestToast());
        // Refused: nothing is started.
        assertNull(shadowOf(input).peekNextStartedActivity());
        ((EditText) input.findViewById(R.id.contact_edt)).setText("李四");
        ((EditText) input.findViewById(R.id.phone_edt)).setText("13800138000");
        assertTrue(texts(input.getWindow().getDecorView()).toString(), shows(input, total));
        Thread.sleep(300);
        input.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        Activity submit = startNext(input);
        // The submit page joins the contact name and phone with two spaces.
        idleUntil(() -> shows(submit, "李四  13800138000"));
        assertTrue(texts(submit.getWindow().getDecorView()).toString(), shows(submit, "1人"));
        assertTrue(texts(submit.getWindow().getDecorView()).toString(), shows(submit, total));
        return submit;
    }

    /**
     * Destination product (productType 2): schedule, then traffic, then the order input, then a
     * submit page with a special reminder.
     */
    @Test
    public void bookingADestinationProductWithTrafficSubmitsTheRouteOrder() throws Exception {
        // productType 2 reads its calendar and day's groups from schedule paths instead of group
        // paths.
        server.answerData("schedule/calendar", "{\"lineName\":\"三亚5日自由行\",\"lineType\":\"2\","
                + "\"months\":[{\"year\":\"2030\",\"month\":\"5\"}],"
                + "\"records\":[{\"departureDate\":\"2030-05-10\",\"groupGuid\":\"G2\",\"haveRemainSeat\":\"true\",\"price\":\"3980\",\"settlementPrice\":\"3500\"}]}");
        // isRecommendBigTraffic true with isIncludeBigTraffic false is the case that sends the
        // booking through the traffic step.
        server.answerData("schedule/one-day", "{\"tagSettings\":[],\"versionGuid\":\"V2\",\"isRecommendBigTraffic\":\"true\",\"isIncludeBigTraffic\":\"false\",\"groupInfo\":[{"
                + "\"groupGuid\":\"G2\",\"groupCode\":\"SY0510\",\"name\":\"5月10日三亚\",\"salesDate\":\"2030-05-10\","
                + "\"returnDate\":\"2030-05-14\",\"seatCount\":\"20\",\"remainingSeatCount\":\"20\",\"scheduleStatus\":\"Normal\","
                + "\"prices\":[{\"guid\":\"P1\",\"name\":\"成人\",\"priceType\":\"1\",\"priceTypeName\":\"成人\","
                + "\"retailPrice\":\"3980\",\"settlementPrice\":\"3500\",\"tagItems\":[]}]}]}");
        // the screens bind the ticket price-check service
        VerifyPriceService service = Robolectric.buildService(VerifyPriceService.class).create().get();
        // Makes bindService return the real service's binder for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VerifyPriceService.class), service.onBind(null));
        server.answerData("route/special-remind", "{\"specialRemind\":\"<p>请携带身份证</p>\"}");
        server.answerData("route/is-lastest-version", "{\"isLastestVersion\":\"true\"}");
        server.answerData("route/order/add", "{\"orderGuid\":\"O2\"}");
        Activity booking = open("native://tour/?act=booking&id=R1&productType=2&lowestPriceDate=2030-05-10");
        idleUntil(() -> shows(booking, "SY0510"));
        // The steps are numbered out of 4; this is the first.
        assertTrue(texts(booking.getWindow().getDecorView()).toString(), shows(booking, "选择团期 1/4"));
        // Without traffic, the price shown is the local operator's settlement price, 3500.
        assertTrue(shows(booking, "单地接: ¥3500"));
        server.answerData("route/IsMaintainSupplier", "{\"isMaintainSupplier\":\"true\"}");
        booking.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> shadowOf(booking).peekNextStartedActivity() != null);
        Activity traffic = startNext(booking);
        // The traffic step asks for options for the chosen schedule, G2.
        idleUntil(() -> server.last("schedule/traffic-info-new") != null);
        assertEquals("G2", server.last("schedule/traffic-info-new").param("scheduleGuid"));
        assertTrue(texts(traffic.getWindow().getDecorView()).toString(), shows(traffic, "选择大交通 2/4"));
        Thread.sleep(300);
        traffic.findViewById(R.id.next_btn).performClick();
        idleUntil(() -> shadowOf(traffic).peekNextStartedActivity() != null);
        Activity input = startNext(traffic);
        idleUntil(() -> shows(input, "订单填写 3/4"));
        assertTrue(texts(input.getWindow().getDecorView()).toString(), shows(input, "共1人"));
        // a tourist's chip is as wide as its picture, so the next tourist's sits beside it
        ViewGroup chips = input.findViewById(R.id.tourist_type_recyclerview);
        // The chip must be under half the row's width, so that a second tourist's chip fits beside
        // it.
        assertTrue(chips.getChildAt(0).getWidth() + " of " + chips.getWidth(), chips.getChildAt(0).getWidth() < chips.getWidth() / 2);
        ((EditText) input.findViewById(R.id.contact_edt)).setText("王五");
        ((EditText) input.findViewById(R.id.phone_edt)).setText("13900139000");
        Thread.sleep(300);
        input.findViewById(R.id.next_btn).performClick();
        // The contact is filled, so it is now the tourist's name that is refused.
        assertEquals("请补全游客姓名！", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.tourist_name_edt)).setText("王五");
        // a tourist flying with the chosen round trip needs a valid ID number
        Thread.sleep(300);
        input.findViewById(R.id.next_btn).performClick();
        // With the round trip chosen, a name alone is not enough; an ID number is needed.
        assertEquals("请输入有效的游客证件号！", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.certificate_no)).setText("11010519491231002X");
        Thread.sleep(300);
        input.findViewById(R.id.next_btn).performClick();
        String oddAdults = "当前订单成人为单数，可能需要补单房差，是否确认下单？"; // one adult: the single-room reminder
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(oddAdults));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).toString(), texts(dialog.getWindow().getDecorView()).contains(oddAdults));
        // Confirming the odd-adult reminder moves on to the submit page.
        tap(dialog.getWindow().getDecorView(), "确认");
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        Activity submit = startNext(input);
        assertTrue(submit.getClass().getSimpleName(), submit instanceof OrderSubmitDestinationActivity);
        // the special reminder opens with the screen; until it is read, submitting opens it again
        idleUntil(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // Consumed here: the reminder is started on its own when the submit page opens.
        Intent first = shadowOf(submit).getNextStartedActivity();
        assertEquals(SpecialRemindActivity.class.getName(), first.getComponent().getClassName());
        Thread.sleep(300);
        submit.findViewById(R.id.next_btn).performClick();
        // Submitting before the reminder is read sends no order and starts the reminder again.
        assertNull(server.last("route/order/add"));
        // Peeked so it can be passed back with the reminder's result.
        Intent remindIntent = shadowOf(submit).peekNextStartedActivity();
        Activity remind = startNext(submit);
        assertTrue(remind.getClass().getSimpleName(), remind instanceof SpecialRemindActivity);
        tap(remind, "我已阅读");
        assertTrue(remind.isFinishing());
        // Hands back whatever result code the reminder set when it was read. After that,
        // submitting goes ahead.
        shadowOf(submit).receiveResult(remindIntent, shadowOf(remind).getResultCode(), null);
        Thread.sleep(300);
        submit.findViewById(R.id.next_btn).performClick();
        BackendServer.Request order = sent("route/order/add"); // after the version check
        assertNotNull(order);
        // the recommended round trip (the stand-in's stubs/server/data/api/ticket/cheapest/round-trip-air.json) goes with the order
        assertTrue(order.body, order.body.contains("\"flightNo\":\"CA1401\"") && order.body.contains("\"flightNo\":\"CA1402\""));
        // The tourist carries the entered ID number and the air ticket selection of the chosen
        // round trip.
        assertTrue(order.body, order.body.contains("\"iDNumber\":\"11010519491231002X\",\"sex\":\"1\",\"birthdate\":\"\",\"airTicketSelectType\":\"3\""));
        assertEquals("R1", order.param("routeGuid"));
        assertEquals("G2", order.param("scheduleGuid"));
        assertEquals("王五", order.param("touristLinkMan"));
        assertEquals("13900139000", order.param("touristLinkPhone"));
        // The tourist is tied to the adult price's guid and type.
        assertTrue(order.body, order.body.contains("\"priceGuid\":\"P1\",\"priceType\":\"1\",\"name\":\"王五\""));
        idleUntil(() -> shows(submit, "恭喜，提交订单成功"));
        assertTrue(texts(submit.getWindow().getDecorView()).toString(), shows(submit, "恭喜，提交订单成功"));
    }

    /**
     * Supplier shop: store info, hot destinations, floors of lines, favouriting, and opening a
     * destination.
     */
    @Test
    public void supplierShopShowsTheStoreItsDestinationsAndFloorsAndFavouritesIt() throws Exception {
        // State "0" means the store is not yet a favourite, so the star's click adds it.
        server.answerData("my/isFavoriteSupplier", "{\"state\":\"0\"}");
        server.answerData("supplier/GetSupplierStoreInfo", "{\"supplierGuid\":\"SUP1\",\"shopName\":\"海南阳光地接社\",\"shopGuid\":\"SHOP1\","
                + "\"fullName\":\"海南阳光国际旅行社\",\"shopTemplate\":\"1\"}");
        server.answerData("supplier/GetTopDestinations", "{\"records\":[{\"desGuid\":\"D1\",\"desName\":\"海南\","
                + "\"subDestinations\":[{\"guid\":\"SD1\",\"desName\":\"亚龙湾\",\"parentGuid\":\"D1\",\"desType\":\"4\"}]}]}");
        server.answerData("supplier/shop/floors", "{\"records\":[{\"title\":\"热卖线路\",\"guid\":\"F1\",\"type\":\"2\",\"displayType\":\"1\","
                + "\"floorLines\":[" + LINE + "]}]}");
        server.answerData("my/SupplierFavoritesAdd", "{}");
        Activity shop = open("native://tour/?act=supplier&id=SUP1");
        idleUntil(() -> shows(shop, "热卖线路"));
        List<String> shown = texts(shop.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("海南阳光地接社"));
        assertTrue(shown.toString(), shown.contains("海南"));
        assertTrue(shown.toString(), shown.contains("亚龙湾"));
        assertTrue(shown.toString(), shown.contains("云南昆明大理丽江6日游"));

        Thread.sleep(300);
        shop.findViewById(R.id.fav_btn).performClick();
        BackendServer.Request fav = sent("my/SupplierFavoritesAdd");
        assertEquals("SUP1", fav.param("supplierGuid"));
        idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // a hot destination opens the store's lines of that destination
        Thread.sleep(300);
        // A hot sub-destination opens the line list screen.
        tap(shop, "亚龙湾");
        Intent lines = shadowOf(shop).getNextStartedActivity();
        assertEquals(TourGoodsActivity.class.getName(), lines.getComponent().getClassName());
    }

    /**
     * The news route shows strategies when showType is 1, and single product recommendations
     * otherwise.
     */
    @Test
    public void newsShowsTheStrategiesOrTheSingleProductRecommendations() throws Exception {
        server.answerData("home/getMsgList", "{\"records\":[{\"msgGuid\":\"M1\",\"title\":\"三亚旅游攻略\",\"infoIntroduce\":\"吃住行全指南\","
                + "\"browseCount\":\"120\",\"createDate\":\"2030-04-01\",\"url\":\"http://h5/m1\"}]}");
        // Asks for the first page of the given message category.
        Activity strategies = open("native://tour/?act=news&showType=1&msgCategoryGuid=C1");
        idleUntil(() -> shows(strategies, "三亚旅游攻略"));
        assertTrue(texts(strategies.getWindow().getDecorView()).toString(), shows(strategies, "资讯攻略"));
        assertEquals("C1", server.last("home/getMsgList").param("msgCategoryGuid"));
        assertEquals("1", server.last("home/getMsgList").param("pageIndex"));

        server.answerData("home/getExplosionRecommandList", "{\"records\":[{\"lineGuid\":\"L1\",\"lineTitle\":\"云南昆明大理丽江6日游\","
                + "\"title\":\"五一特推\",\"price\":\"2980\",\"settlementPrice\":\"2500\",\"profitPrice\":\"480\",\"remainSeats\":\"8\","
                + "\"infoIntroduce\":\"纯玩无购物\",\"msgGuid\":\"M2\",\"departdates\":[\"2030-05-01\"]}]}");
        // No showType, so this shows the recommendation list with its own title.
        Activity recommended = open("native://tour/?act=news&msgCategoryGuid=C2");
        idleUntil(() -> shows(recommended, "云南昆明大理丽江6日游"));
        List<String> shown = texts(recommended.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("单品特推"));
        // Rows show the remaining seats and the profit taken from the record.
        assertTrue(shown.toString(), shown.contains("余位: 8"));
        assertTrue(shown.toString(), shown.contains("赚 ¥480"));
        // The request carries the signed-in user's buyStoreGuid.
        assertEquals("S1", server.last("home/getExplosionRecommandList").param("buyerStoreGuid"));
    }

    /**
     * Checks the tail-order rows and their live countdown to the sale's end date.
     */
    @Test
    public void tailOrdersShowTheLastMinuteLinesWithTheirCountdown() throws Exception {
        // The far end date keeps the countdown in whole days. The rows carry both a settlement
        // price and a final settlement price.
        server.answerData("home/getSingleTailDetail", "{\"title\":\"尾单特卖\",\"msgGuid\":\"M1\",\"startDate\":\"2020-01-01 00:00:00\",\"endDate\":\"2099-12-31 23:59:59\","
                + "\"lines\":[{\"lineGuid\":\"L1\",\"title\":\"云南昆明大理丽江6日游\",\"remainSeats\":\"3\",\"price\":\"2980\",\"settlementPrice\":\"2000\",\"finalSettlementPrice\":\"1800\","
                + "\"profitPrice\":\"300\",\"endDate\":\"2099-12-31 23:59:59\",\"productType\":\"1\"}]}");
        Activity tail = open("native://tour/?act=weidanList&msgGuid=M1");
        idleUntil(() -> shows(tail, "云南昆明大理丽江6日游"));
        assertEquals("M1", server.last("home/getSingleTailDetail").param("msgGuid"));
        List<String> shown = texts(tail.getWindow().getDecorView());
        // The row's price is finalSettlementPrice, 1800, not settlementPrice, 2000.
        assertTrue(shown.toString(), shown.contains("尾单价 ¥1800 起"));
        assertTrue(shown.toString(), shown.contains("余位3"));
        // the row's countdown to the end of the sale ticks every second
        assertTrue(shown.toString(), shown.contains("天"));
        // Moves both the wall clock and the looper clock past one second, so the countdown has
        // ticked whichever clock it reads.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Compared with the snapshot taken before the wait: some shown text must have changed.
        assertTrue(!shown.equals(texts(tail.getWindow().getDecorView())));
    }

    /**
     * A departure date given as short text is shown exactly as sent.
     */
    @Test
    public void aTailOrderWithAShortDepartureDateShowsItWhole() throws Exception {
        server.answerData("home/getSingleTailDetail", "{\"title\":\"尾单特卖\",\"msgGuid\":\"M1\",\"lines\":[{\"lineGuid\":\"L1\","
                + "\"title\":\"云南昆明大理丽江6日游\",\"remainSeats\":\"3\",\"price\":\"2980\",\"finalSettlementPrice\":\"1800\","
                + "\"endDate\":\"2099-12-31 23:59:59\",\"productType\":\"1\",\"departdates\":[\"5月1日\"]}]}");
        Activity tail = open("native://tour/?act=weidanList&msgGuid=M1");
        idleUntil(() -> shows(tail, "云南昆明大理丽江6日游"));
        assertTrue(texts(tail.getWindow().getDecorView()).toString(), texts(tail.getWindow().getDecorView()).contains("5月1日"));
    }

    /**
     * Customer service lists the online services and the contact, and opens a web page for the
     * tapped service.
     */
    @Test
    public void customerServiceOffersTheOnlineServicesAndTheContact() throws Exception {
        List<HashMap<String, String>> web = new ArrayList<>();
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        // A web handler that only records the parameters it is routed with, so the test can see
        // what the service screen opened.
        routes.put("web", (params, context, callback) -> web.add(params));
        NativeRouter.registerRoutes(routes);
        // The URLs and the contact name are percent-encoded; the screen shows them decoded.
        Activity service = open("native://tour/?act=customerServiceSelect&lineUrl=http%3A%2F%2Fkf.example%2Fline"
                + "&airTicketUrl=http%3A%2F%2Fkf.example%2Fair&contactName=%E5%B0%8F%E7%8E%8B&contactPhone=13700137000");
        List<String> shown = texts(service.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("线路在线客服"));
        assertTrue(shown.toString(), shown.contains("机票在线客服"));
        assertTrue(shown.toString(), shown.contains("小王"));
        assertTrue(shown.toString(), shown.contains("13700137000"));

        tap(service, "机票在线客服");
        // One tap routes exactly once, with act html5 and the decoded airline URL.
        assertEquals(1, web.size());
        assertEquals("html5", web.get(0).get("act"));
        assertEquals("http://kf.example/air", web.get(0).get("url"));
    }

    /**
     * The supplier's route manager lists routes with a status filter; a route's refund rules are
     * checked on their own page.
     */
    @Test
    public void supplierRouteManagerListsTheSuppliersRoutesAndTheirRefundRules() throws Exception {
        server.answerData("supplier/route/search", "{\"records\":[{\"guid\":\"R1\",\"name\":\"三亚\",\"nameSub\":\"5日自由行\",\"code\":\"SY001\","
                + "\"scheduleCount\":\"12\",\"routeType\":\"1\",\"routeStatus\":\"1\",\"routeStatusName\":\"已上架\"}]}");
        server.answerData("supplier/route/search/condition/route-status", "{\"records\":[{\"name\":\"全部\",\"code\":\"-1\"},{\"name\":\"已上架\",\"code\":\"1\"}]}");
        server.answerData("supplier/route/search/condition/route-type", "{\"records\":[{\"name\":\"自由行\",\"code\":\"1\",\"subDictionary\":[]}]}");
        Activity manager = open("native://tour/?act=supplierDesManager");
        idleUntil(() -> shows(manager, "SY001"));
        List<String> shown = texts(manager.getWindow().getDecorView());
        // A row joins name and nameSub in the form <name>nameSub.
        assertTrue(shown.toString(), shown.contains("<三亚>5日自由行"));
        assertTrue(shown.toString(), shown.contains("已上架"));
        // The first search uses the "all" status code, -1.
        assertEquals("-1", server.last("supplier/route/search").param("routeStatus"));

        // the status filter asks again for the chosen status
        Thread.sleep(300);
        manager.findViewById(R.id.status_btn).performClick();
        // The filter is a popup window, found through the application's shadow.
        PopupWindow statuses = shadowOf(app).getLatestPopupWindow();
        assertTrue(statuses.isShowing());
        idleUntil(() -> texts(statuses.getContentView()).contains("已上架"));
        tap(statuses.getContentView(), "已上架");
        // Choosing a status searches again with that code, from page 1.
        idleUntil(() -> "1".equals(server.last("supplier/route/search").param("routeStatus")));
        assertEquals("1", server.last("supplier/route/search").param("routeStatus"));
        assertEquals("1", server.last("supplier/route/search").param("pageIndex"));

        server.answerData("route/unsubscribe-rule", "{\"cancelRule\":\"出发前7天以上取消全额退款\",\"unsubscribeRules\":[{\"description\":\"出发前3天\",\"day\":\"3\",\"hour\":\"0\",\"minute\":\"0\",\"value\":\"50\",\"setOffType\":\"1\",\"defaultAmountType\":\"1\"}]}");
        Activity rules = open("native://tour/?act=desBackRule&routeGuid=R1");
        idleUntil(() -> shows(rules, "出发前7天以上取消全额退款"));
        // The rule line is numbered and built from the rule's day and value fields: 3 days, 50 per
        // person.
        assertTrue(texts(rules.getWindow().getDecorView()).toString(), shows(rules, "1.出团前3天，扣除50 元/人 违约金"));
        assertEquals("R1", server.last("route/unsubscribe-rule").param("routeGuid"));
    }

    @Test
    public void destinationLineRowsShowTheLocalOperatorPriceOfALineWithoutItsTraffic() throws Exception {
        server.answerData("route/searchRoute", "{\"records\":[{\"lineGuid\":\"R1\",\"name\":\"三亚5日自由行\",\"retailPrice\":\"3980\","
                + "\"productType\":\"2\",\"isIncludeBigTraffic\":\"false\"}],\"haveMore\":false}");
        Activity list = open("native://tour/?act=index&productType=2&lineType=6");
        idleUntil(() -> shows(list, "三亚5日自由行"));
        // A line without big traffic shows the local operator price, here its retail price.
        assertTrue(texts(list).toString(), texts(list).contains("单地接 ¥3980 起"));
    }

    @Test
    public void destinationPageShowsTheDestinationAndItsProductSections() throws Exception {
        // The destination's header comes from getDestinatonPopular, looked up by the
        // sub-destination guid.
        server.answerData("route/getDestinatonPopular", "{\"guid\":\"SD1\",\"desName\":\"亚龙湾\",\"desSubHead\":\"天下第一湾\",\"desDescription\":\"沙滩与潜水\"}");
        server.answerData("route/searchRoute", "{\"records\":[{\"lineGuid\":\"R1\",\"name\":\"三亚5日自由行\",\"retailPrice\":\"3980\","
                + "\"settlementPrice\":\"3500\",\"profitPrice\":\"480\",\"journeyDays\":\"5\"}],\"haveMore\":false}");
        Activity destination = open("native://tour/?act=destinationDetail&subDesGuid=SD1&desGuid=D1");
        // Waits for the section titles, which appear only after their searches answer.
        idleUntil(() -> texts(destination).containsAll(java.util.Arrays.asList("跟团游", "自由行")));
        List<String> shown = texts(destination.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("亚龙湾"));
        assertTrue(shown.toString(), shown.contains("沙滩与潜水"));
        // best sellers, group tours and free travel, each a search of the destination's routes
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("销量冠军", "跟团游", "自由行", "三亚5日自由行")));
        assertEquals("SD1", server.last("route/getDestinatonPopular").param("guid"));
        List<String> routeTypes = new ArrayList<>();
        // Every recorded route search, in the order they were sent, must be for SD1.
        for (BackendServer.Request r : server.requests()) {
            if (r.path.endsWith("route/searchRoute")) {
                assertEquals("SD1", r.param("subDesGuid"));
                routeTypes.add(r.param("routeType"));
            }
        }
        // Three searches, one per section, with route types "", "1" and "2" in that order.
        assertEquals(java.util.Arrays.asList("", "1", "2"), routeTypes);
    }

    // ---- the rules the booking rests on ----

    private static final Gson GSON = new Gson();

    /**
     * A booking screen that is only created, never started, which is enough to call its
     * calculation methods. The lineGuid extra is given as when the screen is opened for real.
     */
    private GroupBookingActivity bookingScreen() {
        return Robolectric.buildActivity(GroupBookingActivity.class, new Intent().putExtra("lineGuid", "L1")).create().get();
    }

    @Test
    public void settlementTotalIsCountsTimesPricesPerPromotionUnitLessTheirDiscountTags() {
        // P1: 2 people at (2500 + additionTotalAmount 100) = 5200, less AppReduceNow 50 x 2 = 100.
        // Its quota of 1000 is never reached. P2 adds 1600; P3, with a count of 0, adds nothing.
        GroupBookingActivity booking = bookingScreen();
        GroupInfoBean group = GSON.fromJson("{\"prices\":["
                + "{\"guid\":\"P1\",\"settlementPrice\":\"2500\",\"additionTotalAmount\":\"100\",\"inputNum\":2,"
                + "\"tagItems\":[{\"tagCode\":\"AppReduceNow\",\"couponPrice\":50,\"quota\":\"1000\"},{\"tagCode\":\"Fanquan\",\"couponPrice\":30,\"quota\":\"-1\"}]},"
                + "{\"guid\":\"P2\",\"settlementPrice\":\"1600\",\"inputNum\":1},"
                + "{\"guid\":\"P3\",\"settlementPrice\":\"900\",\"inputNum\":0}]}", GroupInfoBean.class);
        // (2500 + 100) x 2 + 1600 x 1, less the APP reduction 50 x 2; the coupon that is handed out (Fanquan) takes nothing off
        assertEquals(5200 + 1600 - 100, booking.calculateSettlementTotal(group), 0.001);
        // a price sold per two (promotion 2) is counted per unit of two
        GroupInfoBean pairs = GSON.fromJson("{\"prices\":[{\"guid\":\"P1\",\"settlementPrice\":\"3000\",\"promotion\":\"2\",\"inputNum\":4}]}", GroupInfoBean.class);
        // promotion 2 with 4 people gives 4 / 2 = 2 units x 3000 = 6000.
        assertEquals(6000, booking.calculateSettlementTotal(pairs), 0.001);
    }

    @Test
    public void aCouponDiscountIsCappedByWhatIsLeftOfItsQuota() {
        // couponCalculation(count, tag, used): count x couponPrice, capped by the quota less what
        // has already been used.
        GroupBookingActivity booking = bookingScreen();
        GroupTagBean reduce = GSON.fromJson("{\"tagCode\":\"AppReduceNow\",\"couponPrice\":100,\"quota\":\"250\"}", GroupTagBean.class);
        // 2 x 100 = 200, under the 250 quota.
        assertEquals(200, booking.calculateCouponDiscount(2, reduce, 0), 0.001);
        // 3 x 100 = 300, capped at the quota of 250.
        assertEquals(250, booking.calculateCouponDiscount(3, reduce, 0), 0.001);
        // 200 already used leaves 50 of the quota.
        assertEquals(50, booking.calculateCouponDiscount(2, reduce, 200), 0.001);
        // Used beyond the quota gives 0, not a negative amount.
        assertEquals(0, booking.calculateCouponDiscount(2, reduce, 300), 0.001);
        // a handed-out coupon (Fanquan) with quota -1 has no cap
        GroupTagBean fanquan = GSON.fromJson("{\"tagCode\":\"Fanquan\",\"couponPrice\":100,\"quota\":\"-1\"}", GroupTagBean.class);
        assertEquals(500, booking.calculateCouponDiscount(5, fanquan, 0), 0.001);
    }

    @Test
    public void memberActivitiesTakeTheirReductionPerPersonAndTagTheGroup() {
        GroupBookingActivity booking = bookingScreen();
        // Format order is discountType, then fullBackAmount, then expenseAmount. Type "1" takes a
        // fixed amount once the price per person reaches expenseAmount; type "2" takes a
        // percentage.
        String rule = "{\"activityName\":\"会员立减\",\"activityRange\":\"1\",\"activityType\":\"2\",\"isReserve\":\"true\","
                + "\"activitiesEndDate\":\"2099-12-31 23:59:59\",\"quota\":\"10000\",\"rules\":[{\"priceType\":\"0\",\"discountType\":\"%s\","
                + "\"fullBackAmount\":\"%s\",\"expenseAmount\":\"%s\"}]}";
        // a fixed 100 per person once the price per person reaches 2000: 2 x 2500 - 2 x 100
        GroupInfoBean fixed = GSON.fromJson("{\"memberActivities\":[" + String.format(rule, "1", "100", "2000") + "]}", GroupInfoBean.class);
        List<GroupTagBean> groupTags = new ArrayList<>();
        List<GroupTagBean> personTags = new ArrayList<>();
        // Two people at 5000 in total is 2500 each, which is at least 2000. So 2 x 100 is taken
        // off, giving 4800.
        assertEquals(4800, booking.applyActivityDiscounts(fixed, "1", "", 2, 5000, groupTags, personTags, false, false), 0.001);
        assertEquals(1, groupTags.size());
        // The group gets one ReduceNow tag carrying the 100 per person.
        assertEquals("ReduceNow", groupTags.get(0).tagCode);
        assertEquals(100, groupTags.get(0).couponPrice, 0.001);
        // 5 percent of the price per person: 5000 x 5 / 2 / 100 = 125 each
        GroupInfoBean percent = GSON.fromJson("{\"memberActivities\":[" + String.format(rule, "2", "5", "0") + "]}", GroupInfoBean.class);
        // The same tag lists are passed again without clearing; the emptiness check below shows
        // each call rebuilds them.
        assertEquals(4750, booking.applyActivityDiscounts(percent, "1", "", 2, 5000, groupTags, personTags, false, false), 0.001);
        // below the threshold, or ended, nothing is taken off
        GroupInfoBean tooCheap = GSON.fromJson("{\"memberActivities\":[" + String.format(rule, "1", "100", "3000") + "]}", GroupInfoBean.class);
        // 2500 each is below the 3000 threshold, so the total stands and no tag is recorded.
        assertEquals(5000, booking.applyActivityDiscounts(tooCheap, "1", "", 2, 5000, groupTags, personTags, false, false), 0.001);
        assertTrue(groupTags.isEmpty());
        // Only the end date is moved into the past; with no threshold, an active rule would have
        // taken 100 each.
        GroupInfoBean ended = GSON.fromJson("{\"memberActivities\":[" + String.format(rule, "1", "100", "0").replace("2099-12-31", "2001-01-01") + "]}", GroupInfoBean.class);
        assertEquals(5000, booking.applyActivityDiscounts(ended, "1", "", 2, 5000, groupTags, personTags, false, false), 0.001);
    }

    /**
     * Depth-first walk that collects the count fields (EditTexts with id num_txt) in layout order,
     * which here is adult before child.
     */
    private static List<EditText> countFields(View view, List<EditText> out) {
        if (view instanceof EditText && view.getId() == R.id.num_txt) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                countFields(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void theBookingCalendarBuildsTheMonthAndTheCountsMakeTheTotalWithinTheSeatsLeft() throws Exception {
        // Only 3 seats left, so that more than three people is refused.
        answerGroupOfMay10("3");
        Activity booking = open("native://tour/?act=booking&id=L1&lowestPriceDate=2030-05-10");
        idleUntil(() -> shows(booking, "YN0510"));

        // May 2030 starts on a Wednesday: the grid leads with April's last days, then the 31 days, the 10th with its price
        List<String> shown = new ArrayList<>(texts(booking.getWindow().getDecorView()));
        // Blank texts are dropped, so the day cells follow each other with nothing between them.
        shown.removeIf(String::isEmpty);
        // Skips the month header and the two texts after it, then takes 36 cells. Day d sits at
        // index d + 2 up to the 10th; the 10th's price takes one slot, so later days sit at d + 3,
        // and the 31st lands at 34.
        List<String> month = shown.subList(shown.indexOf("5月") + 2, shown.indexOf("5月") + 2 + 36);
        assertEquals(java.util.Arrays.asList("28", "29", "30", "1", "2"), month.subList(0, 5));
        assertEquals("10", month.get(12));
        assertEquals("¥2980起", month.get(13));
        assertEquals("31", month.get(34));

        // counts x settlement prices make the total; more than the seats left is refused
        List<EditText> counts = countFields(booking.getWindow().getDecorView(), new ArrayList<>());
        // Two count fields, one per price: adult and child.
        assertEquals(2, counts.size());
        counts.get(0).setText("2");
        // 2 adults x 2500 = 5000.
        assertTrue(texts(booking.getWindow().getDecorView()).toString(), shows(booking, "总价: ¥5000"));
        counts.get(1).setText("1");
        // Adding 1 child: 5000 + 1600 = 6600, which is exactly 3 people for 3 seats.
        assertTrue(shows(booking, "总价: ¥6600"));
        // the refused edit is taken back out of the field
        counts.get(1).setText("2");
        assertEquals("超出剩余人数", ShadowToast.getTextOfLatestToast());
        assertEquals("", counts.get(1).getText().toString());
        // The cleared child count counts as 0, so the total falls back to 2 x 2500 = 5000.
        assertTrue(shows(booking, "总价: ¥5000"));
    }
}
