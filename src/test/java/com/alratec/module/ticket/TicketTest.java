package com.alratec.module.ticket;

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
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The ticket module's jobs (J32 buying flight and train tickets for a destination order, J33 the
 * flight detail, rule and insurance screens) and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w360dp-h1400dp")
public class TicketTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        UserSession.INSTANCE.clearUserData();
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean shows(Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static final String TRAFFIC_INFO = "{\"departureDate\":\"2030-05-01 08:00:00\",\"returnDate\":\"2030-05-06 20:00:00\","
            + "\"intoGroupCityGuid\":\"C1\",\"outGroupCityGuid\":\"C2\",\"preSalePeriod\":\"30\",\"orderRefreshThreshold\":\"30\","
            + "\"goAirport\":{\"depDate\":\"2030-05-01 08:00:00\",\"depAirportCodeThree\":\"PEK\",\"arrAirportCodeThree\":\"KMG\",\"depAirportName\":\"首都机场\",\"arrAirportName\":\"长水机场\"},"
            + "\"backAirport\":{\"depDate\":\"2030-05-06 20:00:00\",\"depAirportCodeThree\":\"KMG\",\"arrAirportCodeThree\":\"PEK\",\"depAirportName\":\"长水机场\",\"arrAirportName\":\"首都机场\"}}";

    private static String flight(String no, String dep, String arr, String date, String depTime, String arrTime, String price) {
        return "{\"id\":\"" + no + "\",\"productId\":\"P" + no + "\",\"airlineCode\":\"CA\",\"airlineName\":\"国航\",\"flightNo\":\"" + no + "\","
                + "\"depAirport\":\"" + dep + "\",\"arrAirport\":\"" + arr + "\",\"depAirportName\":\"" + dep + "机场\",\"arrAirportName\":\"" + arr + "机场\","
                + "\"depDate\":\"" + date + "\",\"arrDate\":\"" + date + "\",\"depTime\":\"" + depTime + "\",\"arrTime\":\"" + arrTime + "\",\"needTime\":\"0400\","
                + "\"fuelTax\":\"50\",\"airConstructionFee\":\"50\",\"flightType\":\"0\","
                + "\"cabins\":[{\"id\":\"C" + no + "\",\"cabinCode\":\"Y\",\"cabNmae\":\"经济舱\",\"price\":\"" + price + "\",\"salePrice\":\"" + price + "\",\"seatNum\":\"9\"}]}";
    }

    @Test
    public void bookTransportListsTheRoundTripFlightsOfTheOrdersSchedule() throws Exception {
        server.answerData("schedule/traffic-info-new", TRAFFIC_INFO);
        server.answerData("ticket/cheapest/round-trip-air", "{\"goTicket\":" + flight("CA1401", "PEK", "KMG", "2030-05-01", "1010", "1410", "900")
                + ",\"backTicket\":" + flight("CA1402", "KMG", "PEK", "2030-05-06", "1510", "1910", "800") + "}");
        server.answerData("ticket/search/round-trip-air", "{\"haveMore\":false,\"records\":[{\"goTicket\":" + flight("MU5701", "PEK", "KMG", "2030-05-01", "0910", "1310", "1000")
                + ",\"backTicket\":" + flight("MU5702", "KMG", "PEK", "2030-05-06", "1610", "2010", "700") + "}]}");
        // as the destination order's BOOK_TRANSPORT action (round trip) builds it
        Intent intent = new Intent(AppContext.getContext(), BuyBigTrafficActivity.class);
        intent.putExtra("groupGuid", "S1");
        intent.putExtra("trafficType", 0);
        intent.putExtra("routeOrderGuid", "O1");
        Activity screen = Robolectric.buildActivity(BuyBigTrafficActivity.class, intent).setup().get();

        BackendServer.Request info = server.await("schedule/traffic-info-new", 3000);
        assertNotNull(info);
        assertEquals("S1", info.param("scheduleGuid"));
        idleUntil(() -> shows(screen, "MU5701"));
        assertTrue(texts(screen.getWindow().getDecorView()).toString(), shows(screen, "MU5701"));
        assertTrue(shows(screen, "CA1401"));
    }
}
