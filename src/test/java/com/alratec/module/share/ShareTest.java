package com.alratec.module.share;

import static com.alratec.test.Screens.find;
import static com.alratec.test.Screens.texts;
import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.google.zxing.client.android.decode.QRDecode;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;

/**
 * The share module's jobs (share sheet and posters, mini-program launch), opened through
 * the routes MyApp registers, and the poster rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ShareTest {
    private BackendServer server;
    private FragmentActivity host;

    /**
     * The logged-in store account for every test except the unbound one. Its `weixin_id`
     * "gh_store01" is the value the openMiniP test expects WeChat to receive, and its
     * `isBindExpert` "true" lets the share route go ahead.
     */
    private static final String STORE_USER = "{\"usersGuid\":\"10002\",\"accountType\":\"4\",\"loginState\":\"2\","
            + "\"buyStoreGuid\":\"60001\",\"buyStoreName\":\"阳光旅行社\",\"phone\":\"13800000001\",\"userPhoto\":\"\","
            + "\"weixin_id\":\"gh_store01\",\"isBindExpert\":\"true\"}";

    @Before
    public void setUp() throws Exception {
        // Order matters here: the server is cleared and pointed at before the session is rebuilt,
        // and the host is built last so it starts with the fresh session.
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        // Clears first so a session left by another test, such as the unbound test's bare account,
        // does not carry over into this one.
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.saveUserInfo(STORE_USER);
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Route query values hold Chinese text and whole URLs with their own `?`, `=` and `&`, so they
     * are percent-encoded to stay one parameter; for example "Detail.aspx?Guid=L1" becomes
     * "Detail.aspx%3FGuid%3DL1".
     */
    private static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** Taps a cell of the share board's grid by its label, as the user does. */
    private static void tapPlatform(ShareDialog dialog, String label) throws InterruptedException {
        Thread.sleep(300);
        View cell = find(dialog.getView(), label);
        assertNotNull("\"" + label + "\" on the board", cell);
        while (!(cell.getParent() instanceof android.widget.GridView)) cell = (View) cell.getParent();
        android.widget.GridView grid = (android.widget.GridView) cell.getParent();
        // Fires the grid's item-click listener with the cell's position, which is the same path a
        // real tap takes; the id argument is 0.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
    }

    /**
     * Waits twice: first for the fragment to be added under its tag, then for its view to exist,
     * since the board cells are only found inside that view.
     */
    private ShareDialog shownDialog() throws InterruptedException {
        until(() -> host.getSupportFragmentManager().findFragmentByTag("CustomShareDialog") != null);
        ShareDialog dialog = (ShareDialog) host.getSupportFragmentManager().findFragmentByTag("CustomShareDialog");
        until(() -> dialog.getView() != null);
        return dialog;
    }

    /**
     * Encodes a blank size-by-size RGB square as PNG bytes; png(60) gives a 60×60 image, served as
     * the mini-program code picture.
     */
    private static byte[] png(int size) throws Exception {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Test
    public void shareSheetSharesThroughUmengReportsItsErrorAndCopiesTheLink() throws Exception {
        // Built from the local server so that the QR code, clipboard and share URL can be compared
        // against a known string.
        String link = server.url("web/line_mode/Detail.aspx?Guid=L1");
        List<HashMap<String, Object>> results = new ArrayList<>();
        // The callback collects each result map in order, so index 0 is the first report and index
        // 1 is the second.
        NativeRouter.open("native://share/?act=share&shareType=3&shareGuid=L1&title=" + enc("京都五日游")
                + "&ct=" + enc("赏枫季") + "&url=" + enc(link), host, (data, context) -> results.add(data));
        ShareDialog dialog = shownDialog();
        List<String> board = texts(dialog.getView());
        assertTrue(board.toString(), board.contains("微信") && board.contains("朋友圈") && board.contains("复制链接")
                && board.contains("生成二维码") && board.contains("自定义分享"));

        // WeChat is not installed on the test device, so the share fails: the result has code "0"
        // with platform "wxsession", the toast appears, and nothing is counted.
        tapPlatform(dialog, "微信");
        until(() -> !results.isEmpty());
        assertEquals("0", results.get(0).get("code"));
        assertEquals("wxsession", results.get(0).get("platform"));
        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast());
        assertNull("a failed share is not counted", server.last("statistics/AddShare"));

        // the share counts once the platform reports success: shareType and shareGuid reach statistics/AddShare
        Field listener = ShareUtil.class.getDeclaredField("shareListener");
        listener.setAccessible(true);
        ((UMShareListener) listener.get(ShareUtil.getInstance())).onResult(SHARE_MEDIA.WEIXIN);
        assertEquals("200", results.get(1).get("code"));
        until(() -> server.last("statistics/AddShare") != null);
        assertEquals("3", server.last("statistics/AddShare").param("shareType"));
        // The route's `shareGuid` is sent to the server under the name `lineGuid`.
        assertEquals("L1", server.last("statistics/AddShare").param("lineGuid"));

        // A second open without a callback or share type, used only to check the copy-link cell.
        NativeRouter.open("native://share/?act=share&title=t&url=" + enc(link), host);
        ShareDialog second = shownDialog();
        tapPlatform(second, "复制链接");
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is stored as a Uri clip item, so it is read back with getUri and compared as a
        // string.
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void qqShareAsksForStorageAndGoesOutOnceItIsGranted() throws Exception {
        List<HashMap<String, Object>> results = new ArrayList<>();
        NativeRouter.open("native://share/?act=share&title=t&url=" + enc(server.url("web/line_mode/Detail.aspx?Guid=L3")),
                host, (data, context) -> results.add(data));
        tapPlatform(shownDialog(), "qq好友");
        // Runs the posted work so the QQ tap reaches its storage permission request before that
        // request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertNotNull("storage asked for", asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric does not deliver permission results by itself, so the result is passed back
        // by hand; `new int[n]` is all zeros, and 0 equals PackageManager.PERMISSION_GRANTED.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        until(() -> !results.isEmpty());
        assertEquals("qq", results.get(0).get("platform"));
        // Once permission is granted the share goes out, but QQ is not installed either, so it
        // ends with the same toast.
        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qrCodeOfTheLinkDecodesToTheLink() throws Exception {
        String link = server.url("web/line_mode/Detail.aspx?Guid=L2");
        NativeRouter.open("native://share/?act=share&title=t&url=" + enc(link), host);
        ShareDialog dialog = shownDialog();
        tapPlatform(dialog, "生成二维码");
        View panel = dialog.getView().findViewById(R.id.qr_create_layout);
        // The QR image is only read after the panel becomes visible; decoding it must give back
        // the exact link.
        until(() -> panel.getVisibility() == View.VISIBLE);
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.getView().findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        assertEquals(link, QRDecode.decodeQR(qr).getText());
    }

    @Test
    public void linePostersShowTheSharedLineOnePagePerTemplateWithTheMiniProgramCode() throws Exception {
        // Serves the PNG for the mini-program code request, so posters can be built without the
        // real service.
        server.answerFile("zy/api/hy/public/wxacode-unlimited-img", png(60), "image/png");
        // The platform list is comma-separated and encoded as a single value; here `url` is a
        // mini-program page path, not a web link.
        NativeRouter.open("native://share/?act=share&platform=" + enc("wxsession,wxtimeline,saveposters")
                + "&wxmini=1&sp=1&posterType=2&createModes=3&lineImgUrls=" + enc(server.url("web/img/l1.png"))
                + "&title=" + enc("京都五日游") + "&subTitle=" + enc("赏枫季") + "&destination=" + enc("日本")
                + "&days=" + enc("5天4晚") + "&price=2999&tags=" + enc("温泉,美食料理之旅") + "&themes=" + enc("赏枫")
                + "&banqis=" + enc("03-01,03-08") + "&subRouteTypeName=" + enc("跟团游")
                + "&url=" + enc("pages/index/index?type=productShare&id=L1"), host);
        ShareDialog dialog = shownDialog();
        View pager = dialog.getView().findViewById(R.id.viewpager_layout);
        android.support.v4.view.ViewPager pages = dialog.getView().findViewById(R.id.viewpager);
        until(() -> pages.getAdapter() != null);
        BackendServer.Request code = null;
        // Keeps the last request whose path starts with "zy/", which is the code-image request.
        for (BackendServer.Request r : server.requests()) if (r.path.startsWith("zy/")) code = r;
        assertNotNull(code);
        assertEquals("pages/index/index", code.query.get("Page"));
        // `Scene` is the page query turned into a JSON object; with "type=productShare&id=L1" it
        // comes out with id before type.
        assertEquals("{\"id\":\"L1\",\"type\":\"productShare\"}", code.query.get("Scene"));

        List<String> posters = texts(pager);
        assertTrue(posters.toString(), posters.contains("京都五日游") && posters.contains("2999"));
        // template 3 and template 4 of the one line image; tags cut to five characters
        assertTrue(posters.toString(), posters.contains("美食料理之...") && posters.contains("跟团游"));
        assertTrue(posters.contains("03-01") && posters.contains("最近班期"));
        // One line image with two templates gives exactly two pager pages.
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void aMiniProgramPageWithoutParamsGetsItsCodeAndPosters() throws Exception {
        server.answerFile("zy/api/hy/public/wxacode-unlimited-img", png(60), "image/png");
        NativeRouter.open("native://share/?act=share&platform=" + enc("wxsession,saveposters")
                + "&wxmini=1&sp=1&posterType=2&createModes=3&lineImgUrls=" + enc(server.url("web/img/l3.png"))
                + "&title=" + enc("京都五日游") + "&url=" + enc("pages/index/index"), host);
        android.support.v4.view.ViewPager pages = shownDialog().getView().findViewById(R.id.viewpager);
        until(() -> pages.getAdapter() != null);
        BackendServer.Request code = null;
        for (BackendServer.Request r : server.requests()) if (r.path.startsWith("zy/")) code = r;
        // With no `?` in the url, the whole path is sent as `Page`; `code` is not null-checked, so
        // a missing request fails here with a NullPointerException.
        assertEquals("pages/index/index", code.query.get("Page"));
    }

    @Test
    public void commodityPostersShowTheStockDatesAtMostFourAndHideAHiddenPrice() throws Exception {
        server.answerFile("zy/api/hy/public/wxacode-unlimited-img", png(60), "image/png");
        // Five dates are supplied so the test can see that only the first four appear;
        // `isHiddenPrice=1` should keep 699 off the posters.
        NativeRouter.open("native://share/?act=share&platform=" + enc("wxsession,saveposters")
                + "&wxmini=1&sp=1&posterType=2&createModes=3&lineImgUrls=" + enc(server.url("web/img/c1.png"))
                + "&title=" + enc("温泉酒店套票") + "&price=699&banqis=" + enc("03-01,03-02,03-03,03-04,03-05")
                + "&isCommodity=1&isHiddenPrice=1&url=" + enc("pages/index/index?type=productShare&id=C1"), host);
        ShareDialog dialog = shownDialog();
        android.support.v4.view.ViewPager pages = dialog.getView().findViewById(R.id.viewpager);
        until(() -> pages.getAdapter() != null);
        List<String> posters = texts(dialog.getView().findViewById(R.id.viewpager_layout));
        assertTrue(posters.toString(), posters.contains("温泉酒店套票") && posters.contains("库存日期"));
        // Commodity posters use the "库存日期" label in place of the line posters' "最近班期".
        assertFalse(posters.toString(), posters.contains("最近班期"));
        assertFalse("the price is hidden", posters.contains("699"));
        assertTrue("four dates of five", posters.contains("03-04") && !posters.contains("03-05"));
    }

    @Test
    public void shareIsRefusedOnceTheAccountIsUnbound() throws Exception {
        // Replaces the account with one whose only field is `isBindExpert` "false"; the route must
        // refuse and add no dialog.
        UserSession.INSTANCE.saveUserInfo("{\"isBindExpert\":\"false\"}");
        NativeRouter.open("native://share/?act=share&title=t&url=" + enc("https://h5.example/a"), host);
        // Lets the posted toast run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("抱歉，当前账号已解绑，无法进行分享操作！", ShadowToast.getTextOfLatestToast());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("CustomShareDialog"));
    }

    /** Stands for the WeChat app's provider: keeps the mini-program launch it is asked for. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * These are static because Robolectric creates the provider instance itself, so the test
         * reads what was recorded through the class; nothing resets them between tests.
         */
        static Uri lastUri;
        static String[] lastArgs;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Records the URI and selection arguments of the launch request, then returns no
            // cursor.
            lastUri = uri;
            lastArgs = args;
            return null;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void openMiniProgramAsksWeChatForThePathWithTheStoresMiniProgramUser() throws Exception {
        // the host has WeChat installed: its package (signed as the SDK checks) and its provider
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        // Registers the provider under the authority the SDK queries, so the launch request
        // reaches WeChatProvider.query.
        Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");

        // The page path, including its query, should reach WeChat unchanged as one of the
        // arguments.
        NativeRouter.open("native://share/?act=openMiniP&url=" + enc("pages/index/index?type=inviteCaptain&storeGuid=60001"), host);
        assertNotNull("mini-program launch sent to WeChat", WeChatProvider.lastArgs);
        assertEquals("/launchWXMiniprogram", WeChatProvider.lastUri.getPath());
        List<String> args = java.util.Arrays.asList(WeChatProvider.lastArgs);
        assertTrue(args.toString(), args.contains("gh_store01"));
        assertTrue(args.toString(), args.contains("pages/index/index?type=inviteCaptain&storeGuid=60001"));
        // Passes unless the arguments contain "0" without "1"; that is, a test-server base must
        // not launch the mini-program type that "0" selects.
        assertFalse("a test server base opens the test build", args.contains("0") && !args.contains("1"));
    }
}
