package com.alratec.app;

import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alratec.app.buyer.PrivacyDialog;
import com.alratec.app.buyer.R;
import com.alratec.app.bzy.activity.DefaultActivity;
import com.alratec.app.bzy.activity.GuideActivity;
import com.alratec.app.bzy.activity.PushTempActivity;
import com.alratec.app.bzy.activity.RetailerMainTabActivity;
import com.alratec.app.bzy.activity.SalerMainTabActivity;
import com.alratec.app.bzy.activity.SelectEnvironmentActivty;
import com.alratec.app.bzy.activity.SplashActivity;
import com.alratec.app.bzy.activity.SupplierMainTabActivity;
import com.alratec.app.bzy.activity.URLReceiveActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.activity.SalerHomepageActivity;
import com.alratec.module.login.activity.BzyLoginActivity;
import com.alratec.module.order.activity.TouristOrderDetailActivity;
import com.alratec.module.selfstore.activity.StoreHomeFragment;
import com.blankj.utilcode.utils.SPUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app shell's jobs: start (privacy, version, re-login, role routing), guide, links and
 * pushes, environment switch, supplier main tab; each through the screens MyApp and the
 * manifest start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * Shared backend double: tests queue answers on it by path, then read back the last request,
     * all requests or an awaited request to a path.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // Clearing drops answers and recorded requests left by the previous test, so last(...)
        // only sees calls made by this test.
        server.clear();
        // Makes the app's requests reach this server so they can be answered and asserted on.
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        // Removes the privacy flag and the stored guide version, so SplashActivity behaves as on a
        // fresh install.
        new SPUtils(app).clear();
        // The session is a process-wide singleton, so it has to be cleared here or a user stored
        // by one test would leak into the next.
        UserSession.INSTANCE.clearUserData();
    }

    /** As an earlier run leaves it: privacy agreed, this version's guide seen, the user logged in. */
    private void storeUser(String accountType) throws Exception {
        new SPUtils(app).putBoolean("personal_privacy_show", true);
        new SPUtils(app).putInt("guide_versioncode", 71);
        // The stored account type decides which main tab the splash and the guide route to.
        UserSession.INSTANCE.saveUserInfo(user(accountType));
    }

    /**
     * The user JSON both stored by storeUser and returned by the SignIn stub; ids are suffixed
     * with the account type, so type "2" gives usersGuid "u2", account "acc2" and token "t2",
     * which later assertions match.
     */
    private static String user(String accountType) throws Exception {
        return new JSONObject().put("usersGuid", "u" + accountType).put("account", "acc" + accountType).put("password", "pw")
                .put("accountType", accountType).put("token", "t" + accountType).put("name", "张三").put("siteName", "苏州站")
                .put("supplierAssort", "1").toString();
    }

    /**
     * Waits until the app has started some activity, then pops that intent from the shadow queue;
     * each call consumes one intent, so a second call sees the next start. Used where the start
     * may follow asynchronous work such as a network answer.
     */
    private Intent nextStarted() throws InterruptedException {
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reduces an intent to its target class name for assertEquals; a null intent or one without a
     * component falls back to String.valueOf, so a failed assertion shows what was started instead
     * of throwing.
     */
    private static String started(Intent intent) {
        return intent == null || intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
    }

    /**
     * Returns the first fragment of the given type attached to the activity's support fragment
     * manager, or null if none is; DialogFragments such as the privacy dialog are found this way
     * too.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void freshInstallAsksPrivacyThenChecksTheVersionAndOpensLogin() throws Exception {
        // setup runs the activity through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper lets posted work, such as showing the privacy dialog, run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyDialog privacy = shown(splash, PrivacyDialog.class);
        assertNotNull(privacy);
        // Before consent, no version check may have been sent.
        assertNull(server.last("home/getLastestVersionInfo"));

        // Taps the agree button by its label inside the dialog's own window, which is separate
        // from the activity's view tree.
        tap(privacy.getDialog().getWindow().getDecorView(), "同意并继续");

        // nextStarted waits, since login may only open after the version check has been answered.
        assertEquals(BzyLoginActivity.class.getName(), started(nextStarted()));
        assertNotNull(server.last("home/getLastestVersionInfo"));
        // Agreeing persists the same flag that storeUser sets for returning users.
        assertTrue(new SPUtils(app).getBoolean("personal_privacy_show"));
    }

    @Test
    public void storedUserLogsInAgainAndOpensTheMainTabOfItsAccountType() throws Exception {
        // Each row pairs an accountType with the main tab it must open: "2" supplier, "4"
        // retailer, "1" saler.
        String[][] cases = {{"2", SupplierMainTabActivity.class.getName()}, {"4", RetailerMainTabActivity.class.getName()},
                {"1", SalerMainTabActivity.class.getName()}};
        for (String[] c : cases) {
            // storeUser overwrites the session each round, and nextStarted consumed the previous
            // round's intent, so rounds do not see each other's results.
            storeUser(c[0]);
            // The stubbed SignIn answer echoes the stored user, so the relogin succeeds.
            server.answerData("user/SignIn", user(c[0]));
            Robolectric.buildActivity(SplashActivity.class).setup();

            assertEquals(c[1], started(nextStarted()));
            // The relogin must send the stored account, e.g. "acc4" for type "4".
            assertEquals("acc" + c[0], server.last("user/SignIn").param("account"));
        }
    }

    @Test
    public void failedReloginOpensLogin() throws Exception {
        storeUser("2");
        // An error envelope with code 2 makes the relogin fail.
        server.answerError("user/SignIn", 2, "密码错误");
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(BzyLoginActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void refusingThePrivacyTwiceEndsTheApp() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first refusal does not end the app; it opens a confirm dialog instead.
        tap(shown(splash, PrivacyDialog.class).getDialog().getWindow().getDecorView(), "不同意");
        // Only refusing again on that confirm dialog finishes the splash.
        tap(shown(splash, com.alratec.module.framework.dialog.ConfirmDialog.class).getDialog().getWindow().getDecorView(), "不同意并退出");

        assertTrue(splash.isFinishing());
        // Neither refusal may trigger the version check.
        assertNull(server.last("home/getLastestVersionInfo"));
    }

    @Test
    public void guideRouteShowsFourPagesAndTheLastLeadsToLoginOrTheMainTab() throws Exception {
        // DefaultActivity only serves as the context the router starts from.
        Activity host = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        NativeRouter.open("native://main/?act=guide", host);
        // Read without waiting: the test expects the router to start the guide synchronously.
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started(guideIntent));

        // Building from the router's intent keeps whatever extras it set.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The adapter must hold exactly four pages.
        assertEquals(4, pager.getAdapter().getCount());
        tapLastPage(pager);
        // With nobody logged in, the last page leads to login.
        assertEquals(BzyLoginActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));

        storeUser("2");
        // Rebuilt after storeUser so the new activity sees the logged-in session; the same intent
        // is reused.
        guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        tapLastPage((ViewPager) guide.findViewById(R.id.viewpager));
        assertEquals(SupplierMainTabActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
        // After routing to the main tab the guide finishes itself.
        assertTrue(guide.isFinishing());
    }

    /** Swipes to the last page and taps it (the page is the one image with a click listener). */
    private static void tapLastPage(ViewPager pager) throws InterruptedException {
        // Jumps to the last index, e.g. 3 when there are 4 pages.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Idling lets the pager lay out and attach the selected page.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300); // the guide ignores a second tap within 250 ms
        // The pager keeps neighbouring pages attached as children too, so all are scanned and only
        // a child with a click listener is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void linkOpensItsScreenAfterLoginFirstWhenNobodyIsLoggedIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bzy://open/?url=" + URLEncoder.encode("native://main/?act=guide", "UTF-8")));
        // Checks that the manifest resolves such a VIEW intent to URLReceiveActivity.
        assertEquals(URLReceiveActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        Robolectric.buildActivity(URLReceiveActivity.class, link).setup();
        // With nobody logged in, login opens in place of the target.
        assertEquals(BzyLoginActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));

        storeUser("2");
        // The same link with a stored user now reaches the guide itself.
        Robolectric.buildActivity(URLReceiveActivity.class, link).setup();
        assertEquals(GuideActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void linkToAnOutsidePageOpensItWithoutTheUsersIdsWhichTheAppsOwnPagesGet() throws Exception {
        storeUser("4");
        String outside = "https://partner.example/page.html?a=1";
        Robolectric.buildActivity(URLReceiveActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("bzy://open/?url=" + URLEncoder.encode(outside, "UTF-8")))).setup();
        // An outside page is passed on unchanged in the url extra.
        assertEquals(outside, shadowOf(app).getNextStartedActivity().getStringExtra("url"));

        // server.url gives a page on the app's own web host.
        String own = server.url("web/Home/HomeC.aspx?a=1");
        Robolectric.buildActivity(URLReceiveActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("bzy://open/?url=" + URLEncoder.encode(own, "UTF-8")))).setup();
        String opened = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        // Own pages get parameters appended after "&" (the URL already has "?a=1"), including the
        // user's guid "u4"; the message shows the opened URL on failure.
        assertTrue(opened, opened.startsWith(own + "&") && opened.contains("userGuid=u4"));
    }

    @Test
    public void pushClickMarksTheNoticeReadAndOpensItsUrl() throws Exception {
        storeUser("2");
        // The handler the app installed on the push agent; the test calls its custom-action hook
        // directly, as a notification click would.
        UmengNotificationClickHandler handler = (UmengNotificationClickHandler) PushAgent.getInstance(app).getNotificationClickHandler();
        // A go_custom notification whose custom field is a native route carrying an orderGuid and
        // a pushNewsGuid.
        UMessage message = new UMessage(new JSONObject().put("msg_id", "p1").put("display_type", "notification")
                .put("body", new JSONObject().put("after_open", "go_custom").put("custom", "native://order/?act=tourist_detail&orderGuid=o1&pushNewsGuid=n1")));
        handler.dealWithCustomAction(app, message);

        // Marking read is asynchronous, hence until; the pushNewsGuid "n1" is sent as newsGuid.
        until(() -> server.last("message/ReadSystemNotice2") != null);
        assertEquals("n1", server.last("message/ReadSystemNotice2").param("newsGuid"));
        // The click opens PushTempActivity with the raw custom URL in its url extra.
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(PushTempActivity.class.getName(), started(push));
        assertEquals(message.custom, push.getStringExtra("url"));
        // PushTempActivity then routes that URL, reaching the tourist order detail screen.
        Robolectric.buildActivity(PushTempActivity.class, push).setup();
        assertEquals(TouristOrderDetailActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));

        // An http URL carrying pushMsgGuid is marked read through a different endpoint, with "m1"
        // sent as receiveGuid.
        message.custom = "http://app.example/notice.html?pushMsgGuid=m1";
        handler.dealWithCustomAction(app, message);
        until(() -> server.last("message/ReadPlatformNotice") != null);
        assertEquals("m1", server.last("message/ReadPlatformNotice").param("receiveGuid"));
    }

    @Test
    public void typedEnvironmentSetsTheBaseUrlsAndStartsTheSplashOnThem() throws Exception {
        // Checking zdy_rb selects the option that takes the typed URLs from api_edt and image_edt.
        SelectEnvironmentActivty select = Robolectric.buildActivity(SelectEnvironmentActivty.class).setup().get();
        ((RadioGroup) select.findViewById(R.id.select_group)).check(R.id.zdy_rb);
        ((EditText) select.findViewById(R.id.api_edt)).setText(server.url(BackendServer.API));
        ((EditText) select.findViewById(R.id.image_edt)).setText(server.url(BackendServer.WEB));
        select.findViewById(R.id.go_btn).performClick();

        // Clicking go_btn applies the typed URLs to the global base URLs immediately.
        assertEquals(server.url(BackendServer.API), AppConstants.apiBaseUrl);
        assertEquals(server.url(BackendServer.WEB), AppConstants.webBaseUrl);
        // The image field's URL becomes both the web and the share base URL.
        assertEquals(server.url(BackendServer.WEB), AppConstants.shareBaseUrl);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started(splash));
        // The splash intent carries a stationName extra.
        assertEquals("苏州", splash.getStringExtra("stationName"));
        // The API URL is also persisted under this preference key.
        assertEquals(server.url(BackendServer.API), new SPUtils(app).getString("SelectEnvironmentActivtyapi"));

        // Privacy is preset so the splash skips the dialog and goes straight to the version check
        // on the new base URL.
        new SPUtils(app).putBoolean("personal_privacy_show", true);
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // await blocks up to 2000 ms for the request to arrive.
        assertNotNull(server.await("home/getLastestVersionInfo", 2000));
    }

    @Test
    public void supplierMainTabShowsItsTabsAndAnswersTheFlutterHome() throws Exception {
        storeUser("2");
        SupplierMainTabActivity main = Robolectric.buildActivity(SupplierMainTabActivity.class).setup().get();
        // Advancing the looper by 100 ms lets delayed tab setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RadioGroup tabs = main.findViewById(R.id.tab_group);
        assertEquals(4, tabs.getChildCount());
        assertEquals(R.id.tab1, tabs.getCheckedRadioButtonId());
        // The first tab hosts a Flutter fragment, which must be visible.
        assertTrue(shown(main, io.flutter.embedding.android.FlutterFragment.class).isVisible());

        List<Object> answers = new ArrayList<>();
        // Collects any outcome: the success value, the error code, or a marker for notImplemented,
        // so answers.get(0) shows what came back.
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object answer) {
                answers.add(answer);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add(code);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        };
        // The main tab caches its engine under this id; messages are dispatched as if sent from
        // Dart on the native channel.
        io.flutter.embedding.engine.dart.DartExecutor dart = FlutterEngineCache.getInstance().get("supplier_homepage_engine").getDartExecutor();
        dart.handleMessageFromDart("com.alratec.flutter/native", new MethodCall("getUserInfor", null), result);
        // getUserInfor answers with the session user as JSON text.
        JSONObject info = new JSONObject((String) answers.get(0));
        assertEquals("u2", info.getString("usersGuid"));
        assertEquals("2", info.getString("accountType"));
        assertEquals("苏州站", info.getString("siteName"));
        assertEquals("1", info.getString("supplierAssort"));

        // pushPage reads a route from the dispatch argument and opens it as the router does.
        HashMap<String, Object> page = new HashMap<>();
        page.put("dispatch", "native://main/?act=guide");
        dart.handleMessageFromDart("com.alratec.flutter/native", new MethodCall("pushPage", page), result);
        assertEquals(GuideActivity.class.getName(), started(shadowOf(app).getNextStartedActivity()));

        // Each further tab sends its own backend request when first clicked, awaited one by one.
        main.findViewById(R.id.tab3).performClick();
        until(() -> server.last("order/GetOrderCenterMenu") != null);
        main.findViewById(R.id.tab_line).performClick();
        until(() -> server.last("supplier/route/search") != null);
        main.findViewById(R.id.tab_mine).performClick();
        until(() -> server.last("user/GetUserInfo") != null);
    }

    /** How many fragments of type tab the main tab holds once it is recreated (after a rotation). */
    private int tabsAfterRecreation(String accountType, Class<? extends FragmentActivity> mainTab, Class<? extends Fragment> tab) throws Exception {
        storeUser(accountType);
        ActivityController<? extends FragmentActivity> main = Robolectric.buildActivity(mainTab,
                new Intent(app, mainTab).putExtra("tab", "octopus_store")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int count = 0;
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            count += tab.isInstance(fragment) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aRecreatedMainTabShowsItsTabOnce() throws Exception {
        // Each main tab must restore its home fragment without duplicating it.
        assertEquals(1, tabsAfterRecreation("2", SupplierMainTabActivity.class, io.flutter.embedding.android.FlutterFragment.class));
        assertEquals(1, tabsAfterRecreation("4", RetailerMainTabActivity.class, StoreHomeFragment.class));
        assertEquals(1, tabsAfterRecreation("1", SalerMainTabActivity.class, SalerHomepageActivity.class));
    }
}
