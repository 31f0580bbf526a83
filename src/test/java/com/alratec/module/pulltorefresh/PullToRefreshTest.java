/*
 * Drives the bill list screen's pull-to-refresh view with synthetic touches and scrolls, and
 * counts bill/GetBillList requests on the shared BackendServer to check refreshing and paging.
 * Before each test, setUp resets the server, points the app at it and saves a logged-in store
 * session. bills builds page payloads, and their haveMore flag decides whether the list may ask
 * for another page. The single test must keep its order (first load, pull refresh, then
 * end-of-list paging) because each step asserts the running request count.
 */
package com.alratec.module.pulltorefresh;

import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.activity.BillSettleListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.BackendServer;

/**
 * The in-tree pull-to-refresh list, as the user centre's bill list (a screen nothing opens)
 * uses it: a downward pull at the top refreshes, scrolling to the end loads the next page once
 * until that load completes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h600dp")
public class PullToRefreshTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // The server is cleared and the session reset before the login is saved, so requests and
        // users from an earlier test never enter the counts asserted below.
        server.clear();
        server.pointApp();
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10002\",\"accountType\":\"4\",\"loginState\":\"2\",\"buyStoreGuid\":\"60001\"}");
    }

    /**
     * Builds count records numbered from from. For example, bills(21, 5, false) gives guids b21 to
     * b25 and haveMore false. The comma is added only from the second record on, so the array
     * stays valid JSON, and a count of zero yields an empty records array.
     */
    private static String bills(int from, int count, boolean more) {
        StringBuilder records = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            records.append(i > from ? "," : "").append("{\"guid\":\"b").append(i).append("\",\"billNo\":\"XJ-").append(i)
                    .append("\",\"settleStateName\":\"已出账\",\"payablePrice\":\"100.00\"}");
        }
        return "{\"haveMore\":" + more + ",\"records\":[" + records + "]}";
    }

    /**
     * Sends one event at x 100 and the given y, with down time and event time both now. The event
     * is recycled after dispatch because obtain hands it out from a shared pool.
     */
    private static void touch(PullToRefreshRecycleView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullAtTheTopRefreshesAndTheEndOfTheListLoadsTheNextPageOnce() throws Exception {
        // This is answered before the activity is built, so the first load gets twenty records and
        // announces more pages.
        server.answerData("bill/GetBillList", bills(1, 20, true));
        Activity screen = Robolectric.buildActivity(BillSettleListActivity.class).setup().get();
        PullToRefreshRecycleView list = screen.findViewById(com.alratec.module.usercenter.R.id.pulltorefreshview);
        RecyclerViewEmptySupport rows = list.getRefreshableView();
        until(() -> rows.getAdapter().getItemCount() >= 20);
        // A count of exactly one shows the initial load ran once before any gesture.
        assertEquals(1, server.requests("bill/GetBillList").size());

        // a downward pull from the top, released past the header's height
        touch(list, MotionEvent.ACTION_DOWN, 20);
        // The first move starts the drag (20 to 60) and the second stretches it to 400, a
        // 380-pixel pull from the down point.
        touch(list, MotionEvent.ACTION_MOVE, 60);
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        until(() -> server.requests("bill/GetBillList").size() == 2);
        // A refresh asks for page 1 again, not for the next page.
        assertEquals("1", server.last("bill/GetBillList").param("pageIndex"));
        until(() -> !list.isRefreshing());

        // The next answer is the last page: five more records with haveMore false, which must stop
        // any further loading.
        server.answerData("bill/GetBillList", bills(21, 5, false));
        rows.scrollBy(0, 100000);
        // back and again at the end while page 2 is loading: no second request
        rows.scrollBy(0, -30);
        rows.scrollBy(0, 30);
        until(() -> server.requests("bill/GetBillList").size() == 3);
        // A real sleep, then a main-looper idle, gives a duplicate request from the back-and-forth
        // scroll time to arrive before the count is checked again.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, server.requests("bill/GetBillList").size());
        assertEquals("2", server.last("bill/GetBillList").param("pageIndex"));
        until(() -> rows.getAdapter().getItemCount() >= 25);
        // Scrolling to the new end after the last page must send nothing. Idling 500 ms gives such
        // a request the chance to show up.
        rows.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("the last page was loaded: no more requests", 3, server.requests("bill/GetBillList").size());
    }
}
