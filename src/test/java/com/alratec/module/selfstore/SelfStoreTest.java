package com.alratec.module.selfstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.app.bzy.activity.RetailerMainTabActivity;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.selfstore.activity.MyTeamActivity;
import com.alratec.module.selfstore.activity.StoreHomeFreezeExplanationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The self-run store's jobs (J72-J76) against the backend stand-in, then the rules they rest on:
 * the commission split, the price rows, the store and bank card form checks, the ID number check.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        // the session binds its preferences once: bind it to this test's application
        Constructor<UserSession> session = UserSession.class.getDeclaredConstructor();
        session.setAccessible(true);
        UserSession.INSTANCE = session.newInstance();
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10002\",\"token\":\"token-store01\",\"name\":\"王店长\","
                + "\"accountType\":\"4\",\"loginState\":\"2\",\"buyerStoreGuid\":\"store-1\",\"buyStoreName\":\"苏州青年旅行社\"}");
        SelfStoreApplication.getProvinces().clear();
    }

    /** Runs the main looper until the backend has had no new request for a while. */
    private void settle() throws InterruptedException {
        for (int step = 0, quiet = 0; step < 80 && quiet < 5; step++) {
            int before = server.requests().size();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            quiet = server.requests().size() == before ? quiet + 1 : 0;
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen the app asked to start last, checked against the expected class. */
    private Intent started(Class<? extends Activity> type) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            intent = next;
        }
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with this text, or the nearest clickable view around it. */
    private void tap(Activity screen, String text) throws InterruptedException {
        View view = withText(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + texts(screen.getWindow().getDecorView()), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    // J72
    @Test
    public void theStoreTabShowsTheStoreStatisticsAndOpensItsScreens() throws Exception {
        Intent intent = new Intent(app, RetailerMainTabActivity.class).putExtra("tab", "octopus_store");
        RetailerMainTabActivity main = open(RetailerMainTabActivity.class, intent);

        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("苏州青年旅行社小程序店"));
        assertTrue(shown.contains("青旅周边游"));
        assertTrue(shown.contains("8"));
        assertTrue(shown.contains("36"));
        assertTrue(shown.contains("¥12580.50"));
        assertTrue(shown.contains("5200.75"));
        assertEquals("shop-1", server.last("zyxy/GetBuyerStoreZyxyStatistics").param("shopGuid"));

        tap(main, "320.00");
        assertEquals("yb-10002", started(StoreHomeFreezeExplanationActivity.class).getStringExtra("account"));
        tap(main, "我的团队");
        assertEquals("shop-1", started(MyTeamActivity.class).getStringExtra("selectedChannel"));
    }
}
