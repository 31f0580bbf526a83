/*
 * Robolectric tests that drive the web module from a plain BaseActivity host. Each test opens a
 * link through NativeRouter and takes the activity it started with next(host). It then checks what
 * the WebView loaded, or what the JsBridge registered as BZY_JSBridge returns and starts. setUp
 * resets the shared BackendServer and saves a signed-in store user, so session reads and sign-ins
 * see known values. Asynchronous steps are waited out by idling the main looper or by polling with
 * until.
 */
package com.alratec.module.web;

import static com.alratec.test.Screens.next;
import static com.alratec.test.Screens.texts;
import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.web.activity.OctopusWebActivity;
import com.alratec.module.web.activity.RichContentActivity;
import com.alratec.module.web.activity.RichWebViewActivity;
import com.alratec.module.web.tools.DownloadWebViewClient;
import com.alratec.module.web.tools.JsBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The web module's jobs (in-app H5 page with its JS bridge, rich text), opened through
 * the routes MyApp registers, and the bridge's dispatch on method names.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * One server is shared by all tests, so setUp clears its canned answers before each test.
     */
    private BackendServer server;
    /**
     * The starting point for every route, since next(host) returns the activity it started.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // Clearing first keeps answers set by an earlier test, such as the SignIn reply, out of
        // this one.
        server.clear();
        server.pointApp();
        // The session is cleared before saving so the user below is the only one known;
        // getUserInfo later reads its usersGuid and buyStoreGuid back.
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10002\",\"accountType\":\"4\",\"loginState\":\"2\",\"token\":\"token-store01\","
                + "\"buyStoreGuid\":\"60001\",\"buyStoreName\":\"阳光旅行社\",\"isBindExpert\":\"true\"}");
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Query values holding non-ASCII text are percent-encoded here; the keyword extra check shows
     * the router decodes them again.
     */
    private static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * Runs main-looper tasks due within the next 500 ms, for bridge calls that post their loadUrl
     * instead of loading at once.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void httpLinkOpensTheH5PageWhoseBridgeReachesTheAppsHandlers() throws Exception {
        String page = server.url("web/Visa/VisaDetails.aspx?guid=V1");
        NativeRouter.open(page, host);
        OctopusWebActivity web = (OctopusWebActivity) next(host);
        ShadowWebView shadow = shadowOf(web.getWebView());
        assertEquals(page, shadow.getLastLoadedUrl());
        // The user agent carries clientType=1, the same value getUserInfo reports below.
        assertTrue(web.getWebView().getSettings().getUserAgentString().contains("clientType=1"));
        // the page calls the object the app put in as BZY_JSBridge
        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface("BZY_JSBridge");
        assertNotNull(bridge);

        JSONObject user = new JSONObject(bridge.getUserInfo());
        assertEquals("10002", user.getString("usersGuid"));
        // The session key buyStoreGuid reaches the page renamed as buyerStoreGuid.
        assertEquals("60001", user.getString("buyerStoreGuid"));
        assertEquals("1", user.getString("clientType"));

        bridge.setValueForKey("日本", "dest");
        assertEquals("日本", bridge.valueForKey("dest"));
        bridge.setPreferencesForKey("on", "h5_flag");
        assertEquals("on", bridge.preferencesForKey("h5_flag"));
        bridge.removePreferencesForKey("h5_flag");
        // A removed preference reads back as an empty string, not null.
        assertEquals("", bridge.preferencesForKey("h5_flag"));

        bridge.addEventListenerCallback("paid", "onPaid");
        bridge.sendEvent("paid");
        // sendEvent posts its work, so the looper is idled before the URL is read; the registered
        // callback name onPaid reaches the page, not the event name.
        idle();
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('onPaid')", shadow.getLastLoadedUrl());

        bridge.dispatch("native://visa/?act=index&keyword=" + enc("日本"));
        Intent visa = shadowOf(web).getNextStartedActivity();
        assertEquals("com.alratec.module.visa.activity.VisaListActivity", visa.getComponent().getClassName());
        assertEquals("日本", visa.getStringExtra("keyword"));

        bridge.login("onLogin");
        assertEquals("com.alratec.module.login.activity.BzyLoginActivity", shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        bridge.hideHeader();
        assertEquals(View.GONE, web.findViewById(R.id.title_layout).getVisibility());
        bridge.showShare();
        assertEquals(View.VISIBLE, web.findViewById(R.id.share_image).getVisibility());
        bridge.showCustomerServiceNew("{\"udeskUrl\":\"https://kf.example/1\",\"contact\":{\"contactName\":\"客服\",\"contactPhone\":\"400\"}}");
        assertEquals(View.VISIBLE, web.findViewById(R.id.customer_service_btn).getVisibility());

        bridge.logout("onLogout");
        // logout loads its callback with the argument 1 without any idling, unlike sendEvent.
        assertEquals("javascript:onLogout(1)", shadow.getLastLoadedUrl());
    }

    @Test
    public void bridgeReloginLoadsAnOutsidePageWithoutTheTokenWhichTheAppsOwnPagesGet() throws Exception {
        NativeRouter.open(server.url("web/Visa/VisaList.aspx"), host);
        OctopusWebActivity web = (OctopusWebActivity) next(host);
        ShadowWebView shadow = shadowOf(web.getWebView());
        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface("BZY_JSBridge");
        // The canned sign-in reply that reLogin fetches; its token-new value is the token the
        // app's own page must carry.
        server.answerData("user/SignIn", "{\"usersGuid\":\"10002\",\"accountType\":\"4\",\"token\":\"token-new\"}");

        String outside = "https://partner.example/page.html?a=1";
        bridge.reLogin(outside);
        // reLogin completes asynchronously, so the URL is polled; a page outside the server is
        // loaded unchanged.
        until(() -> outside.equals(shadow.getLastLoadedUrl()));

        String own = server.url("web/Visa/VisaDetails.aspx?guid=V1");
        bridge.reLogin(own);
        // A page on the app's server gets &token= appended after its existing query, e.g.
        // VisaDetails.aspx?guid=V1&token=token-new.
        until(() -> (own + "&token=token-new").equals(shadow.getLastLoadedUrl()));
    }

    @Test
    public void bridgeShareOpensTheShareSheetAndReportsTheResultToThePage() throws Exception {
        // The page is opened through the html5 route, with its address encoded as the url
        // parameter, instead of as a direct http link.
        NativeRouter.open("native://web/?act=html5&url=" + enc(server.url("web/Visa/VisaList.aspx")), host);
        OctopusWebActivity web = (OctopusWebActivity) next(host);
        ShadowWebView shadow = shadowOf(web.getWebView());
        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface("BZY_JSBridge");

        bridge.share("wxsession", "签证专区", "轻松办签证", server.url("web/Visa/VisaList.aspx"), "", "cb7");
        idle();
        // a single platform shares at once; the Umeng stand-in has no WeChat, so the page hears 0
        assertEquals("javascript:PalauAPI._handleMessageFromObjC('cb7','0')", shadow.getLastLoadedUrl());
        // The share sheet is still present as a fragment tagged CustomShareDialog after the result
        // has been sent.
        assertTrue(((FragmentActivity) web).getSupportFragmentManager().findFragmentByTag("CustomShareDialog") != null);
    }

    @Test
    public void aFileChooserWhosePickerIsCancelledHandsThePageNoFile() throws Exception {
        NativeRouter.open(server.url("web/Visa/VisaList.aspx"), host);
        OctopusWebActivity web = (OctopusWebActivity) next(host);
        List<Uri[]> chosen = new ArrayList<>();
        // The chrome client's chooser is called directly, with chosen::add as the value callback
        // and null file chooser params.
        shadowOf(web.getWebView()).getWebChromeClient().onShowFileChooser(web.getWebView(), chosen::add, null);
        idle();
        // The chooser answers by showing a picker dialog fragment tagged avatar_camera.
        DialogFragment picker = (DialogFragment) web.getSupportFragmentManager().findFragmentByTag("avatar_camera");
        assertNotNull(picker);

        picker.dismiss(); // its 取消 button
        idle();
        assertEquals(1, chosen.size());
        // Dismissing the picker must deliver exactly one null value, so the callback is neither
        // left waiting nor called twice.
        assertNull(chosen.get(0));
    }

    @Test
    public void richTextShowsTheGivenHtmlInAPageAndRichContentInText() throws Exception {
        // isSpecialRemind=1 selects the extra .bookingNotice style block checked below.
        NativeRouter.open("native://web/?act=richText&title=" + enc("预订须知") + "&content="
                + enc("<ul class=\"bookingNoticeWrapper\"><li>提前7天预订</li></ul>") + "&isSpecialRemind=1", host);
        Activity rich = next(host);
        assertTrue(rich instanceof RichWebViewActivity);
        assertTrue(texts(rich.getWindow().getDecorView()).contains("预订须知"));
        // The HTML is loaded with loadDataWithBaseURL against AppConstants.webBaseUrl and is
        // wrapped in a body element.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) rich.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        assertEquals(AppConstants.webBaseUrl, page.baseUrl);
        assertTrue(page.data.contains("<body><ul class=\"bookingNoticeWrapper\"><li>提前7天预订</li></ul></body>"));
        assertTrue("the special-remind style", page.data.contains(".bookingNotice"));

        NativeRouter.open("native://web/?act=richContent&title=" + enc("费用说明") + "&content="
                + enc("<p>含往返机票</p><p>不含签证费</p>"), host);
        Activity content = next(host);
        assertTrue(content instanceof RichContentActivity);
        // The looper is idled before the text is read, so posted work that fills the rich text
        // view has run.
        idle();
        String shown = ((TextView) content.findViewById(R.id.rich_text)).getText().toString();
        assertTrue(shown, shown.contains("含往返机票") && shown.contains("不含签证费"));
        assertTrue(texts(content.getWindow().getDecorView()).contains("费用说明"));
    }

    @Test
    public void twoDocumentsOfTheSameFileNameEachOpenTheirOwnDownload() throws Exception {
        // The storage permission and a mounted external storage are set before handleDownload is
        // called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DownloadWebViewClient client = new DownloadWebViewClient(host);
        // Both sites serve Agreement.pdf with different bytes, so each round proves it opens the
        // file downloaded for its own site, not an earlier file of the same name.
        for (String site : new String[]{"store", "docs"}) {
            server.answerFile(site + "/Agreement.pdf", site.getBytes(), "application/pdf");
            client.handleDownload(server.url(site + "/Agreement.pdf?v=2"));
            // The download finishes in the background. The loop waits for the viewer intent, then
            // takes it with getNextStartedActivity so the next round waits afresh.
            until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            File opened = new File(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
            assertTrue(opened.getName(), opened.getName().endsWith(".pdf"));
            assertEquals(site, new String(Files.readAllBytes(opened.toPath())));
        }
    }

    @Test
    public void pageOpenedWithoutAUrlClosesOnTheBackArrow() {
        // Built without an intent, so the page has no URL to load.
        OctopusWebActivity web = Robolectric.buildActivity(OctopusWebActivity.class).setup().get();
        web.findViewById(R.id.back_image).performClick();
        // With no page history to go back through, the back arrow finishes the activity.
        assertTrue(web.isFinishing());
    }
}
