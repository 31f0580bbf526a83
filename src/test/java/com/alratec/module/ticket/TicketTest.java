/*
 * Drives the ticket module end to end in Robolectric against a shared fake backend: each test
 * first queues canned JSON answers per endpoint, then opens a screen, taps through it by visible
 * text or view id, and checks both the rendered texts and the requests the backend recorded. The
 * flight and train builders below produce the JSON that the answers embed, and the view helpers
 * locate and tap what a user would see. setUp resets the backend and the user session before every
 * test, so no test depends on answers or a login left over from another.
 */
package com.alratec.module.ticket;

import static com.alratec.test.Screens.idleUntil;
import static com.alratec.test.Screens.next;
import static com.alratec.test.Screens.shows;
import static com.alratec.test.Screens.spaceTaps;
import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.activity.BuyBigTrafficActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The ticket module's jobs (buying flight and train tickets for a destination order, the
 * flight detail, rule and insurance screens) and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w360dp-h1400dp")
public class TicketTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The backend is shared, so it is cleared before any answer is queued and then pointed at
        // by the app; without the clear, answers and recorded requests from an earlier test would
        // leak into this one.
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        // Clearing the session starts each test with no user, so only fareSumsOfTheChosenLegs sees
        // the store user it saves itself.
        UserSession.INSTANCE.clearUserData();
    }

    /** The shown views holding this text (exactly, or within a longer text). */
    private static void find(View view, String text, boolean exact, List<View> out) {
        // A hidden view hides its whole subtree, so returning here also skips every child of an
        // invisible container.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            // Exact matching keeps a label such as "退改规则" from also matching longer texts that
            // contain it; partial matching finds a flight number inside a combined label like
            // "国航CA1401".
            if (exact ? shown.equals(text) : shown.contains(text)) {
                out.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, exact, out);
            }
        }
    }

    /** Taps the nth view showing the text as a user does: the view itself, or the clickable row around it. */
    private static void tapNth(View root, String text, boolean exact, int nth) throws InterruptedException {
        spaceTaps();
        List<View> found = new ArrayList<>();
        find(root, text, exact, found);
        // nth is zero-based, so asking for index 1 needs at least two matches; the failure message
        // lists every text on screen.
        assertTrue(text + " not shown in " + texts(root), found.size() > nth);
        View view = found.get(nth);
        // A matched TextView is often only a label inside a clickable row, so the walk climbs
        // parents until it reaches the first clickable one, stopping at the root.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
        // Idling the main looper runs the work the click posted, such as starting a screen or
        // showing a dialog, before the test looks again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window of the latest dialog. */
    private static View dialogView() {
        // Only the most recently shown dialog is reachable here, so each test must read it right
        // after the tap that opened it.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Where each text stands in the screen's text order (-1 when not shown). */
    private static int indexOf(Activity activity, String text) {
        // Positions follow the screen's text order, so a smaller index means the text is shown
        // earlier. An example is the recommended pair listed above the searched pair.
        List<String> all = texts(activity.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * departureDate and returnDate are the group's meeting and end times; aPairThatMisses expects
     * them in its alert as "（05-01 08:00）" and "（05-06 20:00）".
     */
    private static final String TRAFFIC_INFO = "{\"departureDate\":\"2030-05-01 08:00:00\",\"returnDate\":\"2030-05-06 20:00:00\","
            + "\"intoGroupCityGuid\":\"C1\",\"outGroupCityGuid\":\"C2\",\"preSalePeriod\":\"30\",\"orderRefreshThreshold\":\"30\","
            + "\"goAirport\":{\"depDate\":\"2030-05-01 08:00:00\",\"depAirportCodeThree\":\"PEK\",\"arrAirportCodeThree\":\"KMG\",\"depAirportName\":\"首都机场\",\"arrAirportName\":\"长水机场\"},"
            + "\"backAirport\":{\"depDate\":\"2030-05-06 20:00:00\",\"depAirportCodeThree\":\"KMG\",\"arrAirportCodeThree\":\"PEK\",\"depAirportName\":\"长水机场\",\"arrAirportName\":\"首都机场\"}}";

    private static String flight(String no, String dep, String arr, String date, String depTime, String arrTime, String price) {
        return flight("CA", "国航", no, dep, arr, date, depTime, arrTime, price);
    }

    private static String flight(String airline, String airlineName, String no, String dep, String arr, String date, String depTime, String arrTime, String price) {
        // The flight number doubles as the ticket id, and it prefixes the product and cabin ids.
        // Each flight has exactly one economy cabin whose price and sale price are equal, plus a
        // fuel tax and an airport fee of 50 each, so every leg adds 100 in fees to a fare sum.
        return "{\"id\":\"" + no + "\",\"productId\":\"P" + no + "\",\"airlineCode\":\"" + airline + "\",\"airlineName\":\"" + airlineName + "\",\"flightNo\":\"" + no + "\","
                + "\"depAirport\":\"" + dep + "\",\"arrAirport\":\"" + arr + "\",\"depAirportName\":\"" + dep + "机场\",\"arrAirportName\":\"" + arr + "机场\","
                + "\"depDate\":\"" + date + "\",\"arrDate\":\"" + date + "\",\"depTime\":\"" + depTime + "\",\"arrTime\":\"" + arrTime + "\",\"needTime\":\"0400\","
                + "\"fuelTax\":\"50\",\"airConstructionFee\":\"50\",\"flightType\":\"0\","
                + "\"cabins\":[{\"id\":\"C" + no + "\",\"cabinCode\":\"Y\",\"cabNmae\":\"经济舱\",\"price\":\"" + price + "\",\"salePrice\":\"" + price + "\",\"seatNum\":\"9\"}]}";
    }

    /** Opens the ticket screen as the destination order's BOOK_TRANSPORT action (round trip) does. */
    private Activity openBookTransport() {
        // groupGuid is the schedule whose traffic info the screen asks for, and routeOrderGuid
        // ties the chosen pair back to order O1.
        Intent intent = new Intent(AppContext.getContext(), BuyBigTrafficActivity.class);
        intent.putExtra("groupGuid", "S1");
        intent.putExtra("trafficType", 0);
        intent.putExtra("routeOrderGuid", "O1");
        // setup() runs the activity through create, start and resume, so its first requests are
        // already under way when this returns.
        return Robolectric.buildActivity(BuyBigTrafficActivity.class, intent).setup().get();
    }

    private void answerRoundTrips(String recommendedGo, String recommendedBack) {
        server.answerData("schedule/traffic-info-new", TRAFFIC_INFO);
        // The cheapest endpoint supplies the recommended pair. With CA1401 at 900 and CA1402 at
        // 800 plus four fees of 50, the pair sums to ¥1900.
        server.answerData("ticket/cheapest/round-trip-air", "{\"goTicket\":" + recommendedGo + ",\"backTicket\":" + recommendedBack + "}");
        // The search list always holds the MU5701/MU5702 pair, so tests wait for "MU5701" as the
        // sign that both the recommendation and the list have loaded.
        server.answerData("ticket/search/round-trip-air", "{\"haveMore\":false,\"records\":[{\"goTicket\":" + flight("MU5701", "PEK", "KMG", "2030-05-01", "0210", "0610", "1000")
                + ",\"backTicket\":" + flight("MU5702", "KMG", "PEK", "2030-05-06", "2110", "2350", "700") + "}]}");
    }

    /**
     * The BookTransport menu entry is what puts "购买交通" into the order's merged operations dialog.
     * The two adult tourists and the empty flight list leave the order with no transport booked.
     */
    private static final String ORDER = "{\"guid\":\"O1\",\"orderCode\":\"RO1\",\"name\":\"昆明大理丽江6日游\",\"scheduleGuid\":\"S1\","
            + "\"departureDate\":\"2030-05-01\",\"returnDate\":\"2030-05-06\",\"airTicketFlights\":[],"
            + "\"settlementInfo\":{\"touristsPrice\":[{\"priceName\":\"成人价\",\"priceType\":\"1\",\"count\":\"2\"}]},"
            + "\"operationMenus\":[{\"code\":\"BookTransport\",\"name\":\"购买交通\"}]}";

    /**
     * Unlike tapNth, this finds the view by id and ignores performClick's return value, so it also
     * works for views that report no click listener.
     */
    private static void click(View root, int id) throws InterruptedException {
        spaceTaps();
        View view = root.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bookTransportFromADestinationOrderBooksTheChosenRoundTripForItsTourists() throws Exception {
        server.answerData("route/GetRouteOrderDetail", ORDER);
        answerRoundTrips(flight("CA1401", "PEK", "KMG", "2030-05-01", "0210", "0610", "900"),
                flight("CA1402", "KMG", "PEK", "2030-05-06", "2110", "2350", "800"));
        // An empty records list is the price check's answer that the chosen pair needs no change,
        // letting the screen finish with its choice.
        server.answerData("ticket/air/confirm-protected-price", "{\"records\":[]}");
        // T2 has no iDNumber, which is the missing detail that later makes its row refuse
        // selection.
        server.answerData("route/order/no-trainsport-tourists", "{\"isMicroWebsitePay\":\"1\",\"noTrainsportTouristModels\":["
                + "{\"guid\":\"T1\",\"name\":\"张三\",\"iDCardType\":\"1\",\"iDCardTypeName\":\"身份证\",\"iDNumber\":\"110101199001011237\",\"priceType\":\"1\"},"
                + "{\"guid\":\"T2\",\"name\":\"李四\",\"iDCardType\":\"1\",\"iDCardTypeName\":\"身份证\",\"priceType\":\"1\"}]}");
        server.answerData("route/order/book-transport", "true");

        // the destination order's operations: 购买交通, round trip
        Intent open = new Intent(AppContext.getContext(), com.alratec.module.order.activity.DestinationOrderDetailActivity.class);
        open.putExtra("id", "O1");
        Activity order = Robolectric.buildActivity(com.alratec.module.order.activity.DestinationOrderDetailActivity.class, open).setup().get();
        assertNotNull(server.await("route/GetRouteOrderDetail", 3000));
        idleUntil(() -> shows(order, "合并操作"));
        tap(order.getWindow().getDecorView(), "合并操作");
        tap(dialogView(), "购买交通");
        // booking_round picks the round trip in the booking dialog, which leads to the ticket
        // screen with the round-trip tabs.
        click(dialogView(), com.alratec.module.order.R.id.booking_round);
        click(dialogView(), com.alratec.module.order.R.id.confirm_btn);

        // the ticket screen lists the pairs of the order's schedule
        Intent ticketIntent = shadowOf(order).getNextStartedActivity();
        assertEquals(BuyBigTrafficActivity.class.getName(), ticketIntent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(BuyBigTrafficActivity.class, ticketIntent).setup().get();
        BackendServer.Request info = server.await("schedule/traffic-info-new", 3000);
        assertEquals("S1", info.param("scheduleGuid"));
        idleUntil(() -> shows(screen, "MU5701"));
        assertTrue(texts(screen.getWindow().getDecorView()).toString(), shows(screen, "国航CA1401"));
        // The recommended pair is expected above the searched pair in the list.
        assertTrue(indexOf(screen, "CA1401") < indexOf(screen, "MU5701"));
        assertTrue(shows(screen, "¥1900"));

        // choosing the recommended pair checks its price and hands it back to the order
        tap(screen.getWindow().getDecorView(), "选择");
        BackendServer.Request check = server.await("ticket/air/confirm-protected-price", 3000);
        assertTrue(check.body, check.body.contains("CA1401") && check.body.contains("CA1402"));
        idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between activities by itself, so the ticket screen's
        // result intent is handed to the order by hand. That hand-off makes the order open the
        // tourist screen.
        shadowOf(order).receiveResult(ticketIntent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        // the order's tourists: one lacks an ID number and cannot be chosen; the other is booked
        Activity fill = next(order);
        assertNotNull(server.await("route/order/no-trainsport-tourists", 3000));
        idleUntil(() -> shows(fill, "李四"));
        ViewGroup rows = fill.findViewById(com.alratec.module.order.R.id.tourists_layout);
        // Row 1 is T2, the tourist without an ID number, so checking it must only raise the toast.
        click(rows.getChildAt(1), com.alratec.module.order.R.id.btn_check);
        assertEquals("游客信息不全，不能选择", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(rows.getChildAt(0), com.alratec.module.order.R.id.btn_check);
        click(fill.getWindow().getDecorView(), com.alratec.module.order.R.id.btn_submit);
        BackendServer.Request book = server.await("route/order/book-transport", 3000);
        assertNotNull(book);
        assertEquals("O1", book.param("routeOrderGuid"));
        assertTrue(book.body, book.body.contains("CA1401") && book.body.contains("CA1402"));
        // Only T1's guid may appear in the booking body, which shows that the refused row stayed
        // unchosen.
        assertTrue(book.body, book.body.contains("T1") && !book.body.contains("T2"));
    }

    private static String train(String no, String from, String to, String date, String fromTime, String toTime, String price) {
        // Each train has a single second-class seat type priced at the lowest price, and unlike a
        // flight it carries no separate fees.
        return "{\"trainNo\":\"" + no + "\",\"fromStation\":\"" + from + "\",\"toStation\":\"" + to + "\",\"fromDate\":\"" + date + "\","
                + "\"fromTime\":\"" + fromTime + "\",\"toTime\":\"" + toTime + "\",\"runTimeSpan\":\"0500\",\"trainClass\":\"G\",\"lowestPrice\":\"" + price + "\","
                + "\"seatData\":[{\"seatName\":\"二等座\",\"seatCode\":\"O\",\"price\":\"" + price + "\",\"seats\":\"20\"}]}";
    }

    @Test
    public void eachTrafficTabListsTheCombinationsOfItsKind() throws Exception {
        answerRoundTrips(flight("CA1401", "PEK", "KMG", "2030-05-01", "0210", "0610", "900"),
                flight("CA1402", "KMG", "PEK", "2030-05-06", "2110", "2350", "800"));
        String goTrain = train("G401", "北京西", "昆明南", "2030-04-30", "0800", "1900", "1100");
        String backTrain = train("G402", "昆明南", "北京西", "2030-05-06", "2000", "0700", "1100");
        String goAir = flight("CA1403", "PEK", "KMG", "2030-05-01", "0210", "0610", "900");
        String backAir = flight("CA1404", "KMG", "PEK", "2030-05-06", "2110", "2350", "800");
        server.answerData("ticket/cheapest/round-trip-train", "{\"goTicket\":" + goTrain + ",\"backTicket\":" + backTrain + "}");
        // The train search record pairs D501 with the recommended return G402, so the train tab
        // must show both the recommended outbound G401 and the searched D501.
        server.answerData("ticket/search/round-trip-train", "{\"haveMore\":false,\"records\":[{\"goTicket\":" + train("D501", "北京西", "昆明南", "2030-04-30", "0600", "1800", "900")
                + ",\"backTicket\":" + backTrain + "}]}");
        server.answerData("ticket/cheapest/air-train", "{\"goTicket\":" + goAir + ",\"backTicket\":" + backTrain + "}");
        // Both mixed tabs get empty search lists, so their expected numbers come only from their
        // cheapest pairs.
        server.answerData("ticket/search/round-trip-air-train", "{\"haveMore\":false,\"records\":[]}");
        server.answerData("ticket/cheapest/train-air", "{\"goTicket\":" + goTrain + ",\"backTicket\":" + backAir + "}");
        server.answerData("ticket/search/round-trip-train-air", "{\"haveMore\":false,\"records\":[]}");
        Activity screen = openBookTransport();
        idleUntil(() -> shows(screen, "MU5701"));

        // Each row is a tab label and two train or flight numbers the tab must show. These are
        // G401 and D501 for trains both ways, CA1403 and G402 for plane out and train back, and
        // G401 and CA1404 for train out and plane back.
        String[][] tabs = {{"火车往返", "G401", "D501"}, {"飞机+火车", "CA1403", "G402"}, {"火车+飞机", "G401", "CA1404"}};
        for (String[] tab : tabs) {
            // The tab menu opens from the title, and the title changes with the tab, so its
            // current text is read again on every pass.
            tap(screen.getWindow().getDecorView(), screen.<TextView>findViewById(R.id.detail_title_text).getText().toString());
            tap(screen.getWindow().getDecorView(), tab[0]);
            idleUntil(() -> shows(screen, tab[1]) && shows(screen, tab[2]));
            assertTrue(tab[0] + " " + texts(screen.getWindow().getDecorView()), shows(screen, tab[1]) && shows(screen, tab[2]));
        }
        // After the loop the last tab chosen is train out, plane back, and the title must name it.
        assertEquals("火车去飞机返", screen.<TextView>findViewById(R.id.detail_title_text).getText().toString());
    }

    @Test
    public void choosingATrainOutPlaneBackPairHandsBackBothLegs() throws Exception {
        answerRoundTrips(flight("CA1401", "PEK", "KMG", "2030-05-01", "0210", "0610", "900"),
                flight("CA1402", "KMG", "PEK", "2030-05-06", "2110", "2350", "800"));
        // Moving the meeting time to midnight lets the train that arrives at 19:00 the evening
        // before count as on time. The test then expects the price check to follow the tap with no
        // confirmation dialog, unlike aPairThatMisses.
        server.answerData("schedule/traffic-info-new", TRAFFIC_INFO.replace("2030-05-01 08:00:00\",\"returnDate", "2030-05-01 00:00:00\",\"returnDate"));
        server.answerData("ticket/cheapest/train-air", "{\"goTicket\":" + train("G401", "北京西", "昆明南", "2030-04-30", "08:00", "19:00", "1100")
                + ",\"backTicket\":" + flight("CA1404", "KMG", "PEK", "2030-05-06", "2110", "2350", "800") + "}");
        server.answerData("ticket/search/round-trip-train-air", "{\"haveMore\":false,\"records\":[]}");
        server.answerData("ticket/air/confirm-protected-price", "{\"records\":[]}");
        Activity screen = openBookTransport();
        idleUntil(() -> shows(screen, "CA1401"));
        tap(screen.getWindow().getDecorView(), screen.<TextView>findViewById(R.id.detail_title_text).getText().toString());
        tap(screen.getWindow().getDecorView(), "火车+飞机");
        idleUntil(() -> shows(screen, "G401"));

        tap(screen.getWindow().getDecorView(), "选择");
        assertNotNull(server.await("ticket/air/confirm-protected-price", 3000));
        idleUntil(screen::isFinishing);
        // The result carries one TicketData whose legs keep their own bean types: a train bean
        // going out and an air bean coming back.
        com.alratec.module.ticket.bean.TicketData chosen = (com.alratec.module.ticket.bean.TicketData) shadowOf(screen).getResultIntent().getSerializableExtra("data");
        assertEquals("G401", ((com.alratec.module.ticket.bean.TrainTicketBean) chosen.goData).trainNo);
        assertEquals("CA1404", ((com.alratec.module.ticket.bean.AirTicketBean) chosen.backData).flightNo);
    }

    @Test
    public void flightDetailRuleAndInsuranceScreensShowTheirData() throws Exception {
        // Rule 1 is 7 days before with value 100 of amount type 1, and the screen renders it as
        // 100 yuan per person. Rule 2 is 2 days 12 hours with value 50 of type 2, rendered as 50%
        // of the total tour cost.
        String valuation = "{\"valuationTrafficGuid\":\"V1\",\"optionalTraffic\":\"1\",\"planNumber\":\"-1\",\"trafficType\":\"2\","
                + "\"referenceTrafficInfo\":\"北京-昆明 往返经济舱\",\"airAdultPrice\":\"1600\","
                + "\"airUnsubscribeSetting\":{\"description\":\"按航司规定退改\",\"beforeRules\":[{\"day\":\"7\",\"value\":\"100\",\"defaultAmountType\":\"1\"},"
                + "{\"day\":\"2\",\"hour\":\"12\",\"value\":\"50\",\"defaultAmountType\":\"2\"}],\"afterRules\":[]}}";
        server.answerData("schedule/traffic-info-new", TRAFFIC_INFO);
        // With isValuationTraffic true the recommendation is this valuation plan instead of a
        // flight pair, so the screen shows its referenceTrafficInfo text.
        server.answerData("ticket/cheapest/round-trip-air", "{\"isValuationTraffic\":\"true\",\"valuationTraffic\":" + valuation + "}");
        // The shared code is spliced into the JSON just before flightNo, making MU5701 a
        // code-shared flight whose detail names FM9101.
        String shared = flight("MU5701", "PEK", "KMG", "2030-05-01", "0210", "0610", "1000").replace("\"flightNo\"", "\"sharedCode\":\"FM9101\",\"flightNo\"");
        server.answerData("ticket/search/round-trip-air", "{\"haveMore\":false,\"records\":[{\"goTicket\":" + shared
                + ",\"backTicket\":" + flight("MU5702", "KMG", "PEK", "2030-05-06", "2110", "2350", "700") + "}]}");
        server.answerData("ticket/ifrule/air", "{\"changeRule\":\"起飞前2小时可改期\",\"refundRule\":\"收取票面20%\",\"upgradRule\":\"不可签转\",\"baggageRule\":\"20KG\"}");
        Activity screen = openBookTransport();
        idleUntil(() -> shows(screen, "MU5701"));
        assertTrue(texts(screen.getWindow().getDecorView()).toString(), shows(screen, "北京-昆明 往返经济舱"));

        // the valuation plan's rules
        tapNth(screen.getWindow().getDecorView(), "退改规则", true, 0);
        Activity valuationRules = next(screen);
        assertTrue(shows(valuationRules, "按航司规定退改"));
        assertTrue(texts(valuationRules.getWindow().getDecorView()).toString(), shows(valuationRules, "1.出团前7天，扣除100元/人的违约金"));
        assertTrue(shows(valuationRules, "2.出团前2天12小时，扣除旅游费用总额50%的违约金"));

        // a code-shared flight opens its detail
        tapNth(screen.getWindow().getDecorView(), "MU5701", false, 0);
        Activity detail = next(screen);
        assertTrue(texts(detail.getWindow().getDecorView()).toString(), shows(detail, "实际乘坐: FM9101"));
        // The detail renders the raw depTime 0210 and arrTime 0610 as 02:10 and 06:10.
        assertTrue(shows(detail, "02:10"));
        assertTrue(shows(detail, "06:10"));

        // the pair's change and refund rules, asked for each leg
        tapNth(screen.getWindow().getDecorView(), "退改规则", true, 1);
        Activity rules = next(screen);
        // One rule request is made per leg, so the wait needs both recorded before the shared
        // answer text can be checked.
        idleUntil(() -> server.requests("ticket/ifrule/air").size() == 2 && shows(rules, "收取票面20%"));
        // Requests are recorded in order: the outbound leg lands at KMG and the return leg at PEK.
        assertEquals("KMG", server.requests("ticket/ifrule/air").get(0).param("arrAirport"));
        assertEquals("PEK", server.requests("ticket/ifrule/air").get(1).param("arrAirport"));
        assertTrue(texts(rules.getWindow().getDecorView()).toString(), shows(rules, "起飞前2小时可改期"));
        assertTrue(shows(rules, "国航MU5701"));
        assertTrue(shows(rules, "国航MU5702"));

        // insurance sheets, with the beans the booking screen's insurance rows hand over
        Intent air = new Intent(AppContext.getContext(), com.alratec.module.ticket.activity.AirInsuranceDetailActivity.class);
        // The insurance screens read a Serializable bean from the "data" extra, so the beans are
        // parsed from JSON exactly as the booking rows would supply them.
        air.putExtra("data", (java.io.Serializable) com.alratec.module.framework.http.json.JsonUtils.fromJson(
                "{\"insurancelimit\":\"50万\",\"refundrole\":\"起飞前可退\",\"validdate\":\"7\"}", com.alratec.module.ticket.bean.AirInsuranceBean.class));
        Activity airInsurance = Robolectric.buildActivity(com.alratec.module.ticket.activity.AirInsuranceDetailActivity.class, air).setup().get();
        assertTrue(shows(airInsurance, "50万"));
        // validdate "7" is shown as a day count with the note that cover starts on the day of
        // travel; insureDays "3" is shown the same way.
        assertTrue(shows(airInsurance, "7天（出行当天生效）"));
        Intent train = new Intent(AppContext.getContext(), com.alratec.module.ticket.activity.TrainInsuranceDetailActivity.class);
        train.putExtra("data", (java.io.Serializable) com.alratec.module.framework.http.json.JsonUtils.fromJson(
                "{\"insureDesc\":\"铁路意外险\",\"insureDays\":\"3\",\"insureClause\":\"条款全文\"}", com.alratec.module.ticket.bean.TrainInsuranceBean.class));
        Activity trainInsurance = Robolectric.buildActivity(com.alratec.module.ticket.activity.TrainInsuranceDetailActivity.class, train).setup().get();
        assertTrue(shows(trainInsurance, "铁路意外险"));
        assertTrue(texts(trainInsurance.getWindow().getDecorView()).toString(), shows(trainInsurance, "3天（出行当天生效）"));
    }

    @Test
    public void aFailedRuleRequestShowsItsErrorWithARetry() throws Exception {
        // Every rule request fails with code 2 and the message the screen must show, until the
        // answer is replaced below.
        server.answerError("ticket/ifrule/air", 2, "规则查询失败");
        Intent intent = new Intent(AppContext.getContext(), com.alratec.module.ticket.activity.AirTicketBackUpdateRuleActivity.class);
        intent.putExtra("airlineCode", "CA");
        intent.putExtra("airlineName", "国航");
        intent.putExtra("flightNo", "CA1401");
        // With only the first leg's extras the screen asks for one flight's rules.
        Activity one = Robolectric.buildActivity(com.alratec.module.ticket.activity.AirTicketBackUpdateRuleActivity.class, intent).setup().get();
        idleUntil(() -> shows(one, "规则查询失败"));
        assertTrue(texts(one.getWindow().getDecorView()).toString(), shows(one, "规则查询失败"));

        // both legs fail, then the retry brings their rules
        intent.putExtra("airlineCode2", "CA");
        intent.putExtra("airlineName2", "国航");
        intent.putExtra("flightNo2", "CA1402");
        Activity pair = Robolectric.buildActivity(com.alratec.module.ticket.activity.AirTicketBackUpdateRuleActivity.class, intent).setup().get();
        idleUntil(() -> shows(pair, "规则查询失败"));
        assertTrue(texts(pair.getWindow().getDecorView()).toString(), shows(pair, "规则查询失败"));
        // The success answer is queued before the retry tap; otherwise the retry would hit the
        // error answer again.
        server.answerData("ticket/ifrule/air", "{\"changeRule\":\"起飞前2小时可改期\"}");
        click(pair.getWindow().getDecorView(), R.id.common_empty_refresh_btn);
        // Both legs' headings appear only after the retry, showing it asks for each leg again and
        // not just the last failed one.
        idleUntil(() -> shows(pair, "国航CA1402"));
        assertTrue(shows(pair, "国航CA1401"));
        assertTrue(shows(pair, "起飞前2小时可改期"));
    }

    @Test
    public void aPairThatMissesTheMeetingTimeOrLeavesTheGroupEarlyIsConfirmedFirst() throws Exception {
        // arrives 13:10, after the 08:00 meeting; returns at 15:10, before the group ends at 20:00
        answerRoundTrips(flight("CA1401", "PEK", "KMG", "2030-05-01", "0910", "1310", "900"),
                flight("CA1402", "KMG", "PEK", "2030-05-06", "1510", "1910", "800"));
        server.answerData("ticket/air/confirm-protected-price", "{\"records\":[]}");
        Activity screen = openBookTransport();
        idleUntil(() -> shows(screen, "CA1401"));

        tap(screen.getWindow().getDecorView(), "选择");
        View alert = dialogView();
        // Both warnings share one alert: the outbound arrival misses the meeting time, and the
        // return leaves before the group ends.
        assertTrue(texts(alert).toString(), shows(alert, "您选择的去程飞机"));
        assertTrue(shows(alert, "将错过集合时"));
        assertTrue(shows(alert, "（05-01 08:00）"));
        assertTrue(shows(alert, "需要提前离团"));
        assertTrue(shows(alert, "（05-06 20:00）"));
        tap(alert, "重新选择");
        // The short sleep and idle give any price check started by the tap time to reach the
        // backend, so the empty request list really shows that "重新选择" sent none.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests("ticket/air/confirm-protected-price").isEmpty());
        assertTrue(!screen.isFinishing());

        tap(screen.getWindow().getDecorView(), "选择");
        // "继续选择" accepts the warnings, and only then is the price checked and the screen finished.
        tap(dialogView(), "继续选择");
        assertNotNull(server.await("ticket/air/confirm-protected-price", 3000));
        idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void freeChoiceKeepsTheFlightsOfTheChosenDepartureWindowAndAirline() throws Exception {
        answerRoundTrips(flight("CA1401", "PEK", "KMG", "2030-05-01", "0210", "0610", "900"),
                flight("CA1402", "KMG", "PEK", "2030-05-06", "2110", "2350", "800"));
        // Departures are 12:00, 06:00 and 18:30, priced 1500, 500 and 700, from three different
        // airlines, so each filter and the sort drop or reorder a known flight.
        server.answerData("ticket/search/air", "{\"haveMore\":false,\"records\":["
                + flight("HU", "海航", "HU7101", "PEK", "KMG", "2030-05-01", "1200", "1600", "1500") + ","
                + flight("ZH", "深航", "ZH9101", "PEK", "KMG", "2030-05-01", "0600", "1000", "500") + ","
                + flight("CA", "国航", "CA1501", "PEK", "KMG", "2030-05-01", "1830", "2230", "700") + "]}");
        // An empty filter answer means the airline choices come from the listed flights
        // themselves, which is how "深航" becomes tappable.
        server.answerData("ticket/filter/air", "{}");
        Activity screen = openBookTransport();
        idleUntil(() -> shows(screen, "CA1401"));
        tap(screen.getWindow().getDecorView(), "自由选择");
        idleUntil(() -> shows(screen, "CA1501"));

        // both ends of a window count: 06:00 and 12:00 are in 06:00-12:00
        tap(screen.getWindow().getDecorView(), "时间");
        tap(dialogView(), "06:00-12:00");
        idleUntil(() -> !shows(screen, "CA1501"));
        assertTrue(texts(screen.getWindow().getDecorView()).toString(), shows(screen, "HU7101") && shows(screen, "ZH9101"));
        assertTrue(!shows(screen, "CA1501"));

        // by price, highest first
        tap(screen.getWindow().getDecorView(), "排序");
        tap(dialogView(), "价格从高到低");
        idleUntil(() -> indexOf(screen, "HU7101") < indexOf(screen, "ZH9101"));
        // Sorting by price from high to low puts HU7101 at 1500 above ZH9101 at 500.
        assertTrue(indexOf(screen, "HU7101") < indexOf(screen, "ZH9101"));

        tap(screen.getWindow().getDecorView(), "筛选");
        // The airline filter stacks on the time window, so only ZH9101 remains.
        tap(dialogView(), "深航");
        idleUntil(() -> !shows(screen, "HU7101"));
        assertTrue(shows(screen, "ZH9101"));
        assertTrue(!shows(screen, "HU7101"));
    }

    @Test
    public void fareSumsOfTheChosenLegs() {
        com.alratec.module.ticket.view.TicketRoundLayout layout = new com.alratec.module.ticket.view.TicketRoundLayout(AppContext.getContext());
        TextView price = new TextView(AppContext.getContext());
        TextView discount = new TextView(AppContext.getContext());
        com.alratec.module.ticket.bean.TrafficInfoData info = com.alratec.module.framework.http.json.JsonUtils.fromJson(TRAFFIC_INFO, com.alratec.module.ticket.bean.TrafficInfoData.class);
        com.alratec.module.ticket.bean.AirTicketBean go = com.alratec.module.framework.http.json.JsonUtils.fromJson(
                flight("CA1401", "PEK", "KMG", "2030-05-01", "0210", "0610", "900"), com.alratec.module.ticket.bean.AirTicketBean.class);
        com.alratec.module.ticket.bean.AirTicketBean back = com.alratec.module.framework.http.json.JsonUtils.fromJson(
                flight("CA1402", "KMG", "PEK", "2030-05-06", "2110", "2350", "800"), com.alratec.module.ticket.bean.AirTicketBean.class);
        // The discount is set on the outbound cabin only, and it must appear as "立减30" for the
        // store user.
        go.cabins.get(0).offAmount = "30";

        // legs bought one by one: each flight's taxes and fees, each seat's sale price; a store
        // user sees the flights' reductions
        UserSession.INSTANCE.saveUserInfo("{\"loginState\":\"2\",\"accountType\":\"4\"}");
        // The backSeatData is a train seat, so this pair mixes a flight out with a train back.
        com.alratec.module.ticket.bean.TicketData legs = new com.alratec.module.ticket.bean.TicketData(info, "13", "1", "1");
        legs.goData = go;
        legs.goSeatData = go.cabins.get(0);
        com.alratec.module.ticket.bean.TrainTicketSeatBean seat = new com.alratec.module.ticket.bean.TrainTicketSeatBean();
        seat.price = "450.5";
        legs.backSeatData = seat;
        layout.showPrice(legs, price, discount);
        // The sum is 900 sale price plus 50 + 50 outbound fees plus the 450.5 train seat with no
        // fees, which is 1450.5.
        assertEquals("¥1450.5", price.getText().toString());
        assertEquals("立减30", discount.getText().toString());
        assertEquals(View.VISIBLE, discount.getVisibility());

        // a through-priced round trip (return flight type "1"): the two-way price and all four fees
        com.alratec.module.ticket.bean.TicketData pair = new com.alratec.module.ticket.bean.TicketData(info, "11", "0", "0");
        back.flightType = "1";
        // A back flight type of "1" marks the pair as through-priced, so the outbound cabin's
        // twoPrice replaces both single-leg prices.
        back.cabins.get(0).twoPrice = "1500";
        pair.goData = go;
        pair.goSeatData = go.cabins.get(0);
        pair.backData = back;
        pair.backSeatData = back.cabins.get(0);
        layout.showPrice(pair, price, discount);
        // The sum is the 1500 two-way price plus four fees of 50 for the two legs, which is 1700.
        // The discount stays hidden even though the outbound cabin still carries 30 off.
        assertEquals("¥1700", price.getText().toString());
        assertEquals(View.GONE, discount.getVisibility());

        // a valuation plan of train out, plane back: both adult prices
        com.alratec.module.ticket.bean.TicketData plan = new com.alratec.module.ticket.bean.TicketData(info, "11", "1", "1");
        plan.isValuationTraffic = true;
        plan.valuationTrafficData = com.alratec.module.framework.http.json.JsonUtils.fromJson(
                "{\"trafficType\":\"4\",\"trainAdultPrice\":\"300\",\"airAdultPrice\":\"1200\"}", com.alratec.module.ticket.bean.ValuationTrafficData.class);
        // The two-argument overload takes no discount view. A valuation plan sums its train and
        // air adult prices, here 300 + 1200 = 1500, and ignores any leg data.
        layout.showPrice(plan, price);
        assertEquals("¥1500", price.getText().toString());
    }
}
