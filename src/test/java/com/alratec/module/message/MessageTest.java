package com.alratec.module.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.message.activity.MessageCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.rong.fast.extension.MyExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

/**
 * The message module's jobs (J49-J51) and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MessageTest {
    private BackendServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        UserSession.INSTANCE.clearUserData();
        // what MyApp does at start for this module: Rong IM with the chat extensions, the route table
        RongIM.init(RuntimeEnvironment.getApplication());
        RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("message", MessageRouteHandler.INSTANCE);
        NativeRouter.registerRoutes(routes);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the url from the host screen and builds the screen it started. */
    private <T extends Activity> T open(String url, Class<T> screen) {
        NativeRouter.open(url, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(url + " started nothing", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the list row that shows text. */
    private static void tapRow(View root, String text) {
        assertNotNull(text + " not shown", find(root, text));
        row(root, text).performClick();
    }

    private static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int unreadIcon(View root, String text) {
        return row(root, text).findViewById(R.id.read_status_icon).getVisibility();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void j49MessageCentreShowsTheNoticesAndOpeningOneMarksItRead() throws Exception {
        List<String> opened = new ArrayList<>();
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("web", (params, context, callback) -> opened.add(params.get("url")));
        NativeRouter.registerRoutes(routes);
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"4\"}");

        MessageCenterActivity screen = open("native://message/?act=index", MessageCenterActivity.class);
        View root = screen.getWindow().getDecorView();
        server.await("message/GetPlateformNotices", 2000);
        idleUntil(() -> find(root, "五一假期服务安排") != null && find(root, "订单通知") != null);

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "系统通知", "平台公告", "即时聊天", "订单通知", "您的订单已确认", "五一假期服务安排", "假期客服照常在线")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.platform_unread).getVisibility());

        tapRow(root, "五一假期服务安排");
        BackendServer.Request read = server.await("message/ReadPlatformNotice", 2000);
        idleUntil(() -> unreadIcon(root, "五一假期服务安排") == View.GONE);

        assertEquals("pn-1", read.param("receiveGuid"));
        assertEquals(1, opened.size());
        assertTrue(opened.get(0), opened.get(0).startsWith(server.url("web/") + "My/NoticeDetail.aspx?"));
        assertTrue(opened.get(0), opened.get(0).contains("guid=pn-1"));
        assertEquals(View.GONE, unreadIcon(root, "五一假期服务安排"));
    }
}
