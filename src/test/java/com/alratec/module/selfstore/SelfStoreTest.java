/*
 * Drives the self-run store screens under Robolectric against the shared BackendServer. Each test
 * taps real views, types into fields and hands activity results between screens. It then checks
 * the texts shown, the toasts and dialogs, and the parameters the backend recorded. The helpers
 * keep the taps spaced past the screens' double-tap guards and walk the view tree to find shown
 * lists and rows. They also pass each picker screen's result back to the screen that asked for it.
 * Every test starts from a cleared server, a freshly built user session and an emptied province
 * cache, so no state carries over from an earlier test.
 */
package com.alratec.module.selfstore;

import static com.alratec.test.Screens.find;
import static com.alratec.test.Screens.open;
import static com.alratec.test.Screens.settle;
import static com.alratec.test.Screens.started;
import static com.alratec.test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alratec.app.bzy.activity.RetailerMainTabActivity;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.order.activity.TeamLeaderOrderListActivity;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.activity.AddNewShopFlutterActivity;
import com.alratec.module.selfstore.activity.AdjustCommissionActivity;
import com.alratec.module.selfstore.activity.IndividualUploadS1Activity;
import com.alratec.module.selfstore.activity.IndividualUploadS2Activity;
import com.alratec.module.selfstore.activity.MyTeamActivity;
import com.alratec.module.selfstore.activity.MyTeammateActiveActivity;
import com.alratec.module.selfstore.activity.RecentWatchListActivity;
import com.alratec.module.selfstore.activity.SearchCategoryBankActivity;
import com.alratec.module.selfstore.activity.SelectProvinceCityActivity;
import com.alratec.module.selfstore.activity.SelfRunProductListActivity;
import com.alratec.module.selfstore.activity.StoreHomeFreezeExplanationActivity;
import com.alratec.module.selfstore.activity.StoreUploadSuccessActivity;
import com.alratec.module.selfstore.activity.TeamCrewSettingActivity;
import com.alratec.module.selfstore.activity.UpdatePriceActivity;
import com.alratec.module.selfstore.activity.UpdateSettleBankcardActivity;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodCall;

/**
 * The self-run store's jobs against the backend stand-in, then the rules they rest on:
 * the commission split, the price rows, the store and bank card form checks, the ID number check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SelfStoreTest {
    /**
     * The Robolectric application. It builds the intents for screens opened directly and holds the
     * cache directory the photo files are written to.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One server shared by all tests. setUp clears it, so answers and requests scripted by an
     * earlier test do not leak into the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // Clearing the server also drops scripted error answers, which the retry test relies on
        // when it calls clear mid-test.
        server.clear();
        server.pointApp();
        // the session binds its preferences once: bind it to this test's application
        Constructor<UserSession> session = UserSession.class.getDeclaredConstructor();
        // The constructor is not public, so reflection is the only way to build a fresh session
        // and replace the singleton.
        session.setAccessible(true);
        UserSession.INSTANCE = session.newInstance();
        // The saved user supplies the store guid and store name that the screens show and send,
        // such as the store name prefilled in the first upload step.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10002\",\"token\":\"token-store01\",\"name\":\"王店长\","
                + "\"accountType\":\"4\",\"loginState\":\"2\",\"buyerStoreGuid\":\"store-1\",\"buyStoreName\":\"苏州青年旅行社\"}");
        // The province list lives in a static cache that would survive between tests. Emptying it
        // makes each test request the regions again, which keeps the region request count at
        // exactly one per test.
        SelfStoreApplication.getProvinces().clear();
    }

    /** Taps the shown view with this text, or the nearest clickable view around it. */
    private void tap(Activity screen, String text) throws InterruptedException {
        // Matches by shown text anywhere under the decor view. On failure the message lists every
        // text on screen to show what was there instead.
        View view = find(screen.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + texts(screen.getWindow().getDecorView()), view);
        // Climbs to the first clickable ancestor, because a label is often inside a clickable row.
        // The loop stops when the parent is no longer a View, so with no clickable ancestor the
        // topmost view is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }


    /**
     * Time in milliseconds of the previous click. It starts at 0, so the first click of a test
     * never waits.
     */
    private long lastClick;

    /** Taps view once the double-tap guards' interval (the screens' 250 ms, or 1 s) has passed. */
    private void click(View view) throws InterruptedException {
        // These two screens guard their buttons with a one-second interval, while the others use
        // 250 ms. Each wait carries a 50 ms margin.
        boolean slowGuard = view.getContext() instanceof IndividualUploadS1Activity || view.getContext() instanceof UpdateSettleBankcardActivity;
        // Sleeps only the part of the interval still left. For example, with the last click at
        // t=1000 and now t=1100, a normal screen waits 1000 + 300 − 1100 = 200 ms, and a
        // slow-guard screen waits 950 ms.
        Thread.sleep(Math.max(0, lastClick + (slowGuard ? 1050 : 300) - System.currentTimeMillis()));
        lastClick = System.currentTimeMillis();
        view.performClick();
        // Runs the looper so the click's requests and UI updates finish before the test asserts.
        settle();
    }

    private void click(Activity screen, int id) throws InterruptedException {
        click(screen.findViewById(id));
    }

    /**
     * Setting the text fires the field's text watchers, so buttons that enable on input react just
     * as they would to typing.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps row position of the shown list with this id. */
    private void clickRow(View root, int listId, int position) throws InterruptedException {
        // Only a shown list is searched, so a list with the same id on a hidden page or under a
        // dialog is skipped.
        RecyclerView list = shownList(root, listId);
        assertNotNull("no list shown", list);
        // findViewHolderForAdapterPosition returns null for rows not laid out. The tall 1600dp
        // screen the class is configured with keeps the rows used here on screen.
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Depth-first search that returns the first shown view with this id. A match that is not a
     * RecyclerView is cast to the pull-to-refresh wrapper, and its inner RecyclerView is returned.
     */
    private static RecyclerView shownList(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view instanceof RecyclerView ? (RecyclerView) view : ((PullToRefreshRecyclerView) view).getRefreshableView();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownList(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen host started for a result last, opened as the host would. */
    private <T extends Activity> T openForResult(Activity host, Class<T> type, Intent[] request) throws InterruptedException {
        // Takes the next started-for-result intent from the shadow. That intent is consumed, so
        // each screen opened for a result must be read exactly once.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The request goes out through the one-slot array, because deliver needs the same intent
        // later to match the result to its request.
        request[0] = intent;
        return open(type, intent);
    }

    /** Hands the result the finished screen set back to the screen that asked for it. */
    private void deliver(Activity host, Intent request, Activity finished) throws InterruptedException {
        // A result counts only once the screen has called finish, so the check comes first and the
        // result code and intent are read afterwards.
        assertTrue(finished.isFinishing());
        // Passes the finished screen's result code and data back to the host's onActivityResult,
        // as the system would.
        shadowOf(host).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Taps a photo slot and picks an image from the gallery in the photo picker it shows. */
    private void pickPhoto(FragmentActivity host, int slot) throws Exception {
        click(host, slot);
        // The picker is a fragment added on top, so it is the last one in the manager's list.
        Fragment picker = host.getSupportFragmentManager().getFragments().get(host.getSupportFragmentManager().getFragments().size() - 1);
        ((ViewGroup) picker.getView()).getChildAt(1).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 8 by 8 PNG so the screen can decode and upload it. Card recognition on
            // it fails, which the upload test expects.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request with the file's URI, as the gallery would on a successful
        // pick.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
    }

    /** Delivers a call of the Flutter screen hosted on the engine cached under key. */
    private void flutterCalls(String key, String method, Map<String, Object> arguments) throws InterruptedException {
        // Delivers the call on the named channel as if the Dart side had sent it, with no reply
        // expected. The engine must already be cached under this key, which opening the Flutter
        // screen first ensures.
        FlutterEngineCache.getInstance().get(key).getDartExecutor().handleMessageFromDart("com.alratec.flutter/native",
                new MethodCall(method, arguments), null);
        settle();
    }

    /** A toast with this text was shown since the last check. */
    private static void assertToast(String text) {
        // showedToast matches any toast since the last reset. Resetting afterwards means a later
        // check for the same text needs a new toast.
        assertTrue("no toast " + text, ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    private static String dialogMessage() {
        // Reads the message view of the latest dialog, where an alert dialog shows its text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private RetailerMainTabActivity openStoreTab() throws InterruptedException {
        // The tab extra selects the store tab of the main screen.
        Intent intent = new Intent(app, RetailerMainTabActivity.class).putExtra("tab", "octopus_store");
        return open(RetailerMainTabActivity.class, intent);
    }

    @Test
    public void theStoreTabShowsTheStoreStatisticsAndOpensItsScreens() throws Exception {
        RetailerMainTabActivity main = openStoreTab();

        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("苏州青年旅行社小程序店"));
        assertTrue(shown.contains("青旅周边游"));
        assertTrue(shown.contains("8"));
        assertTrue(shown.contains("36"));
        assertTrue(shown.contains("¥12580.50"));
        assertTrue(shown.contains("5200.75"));
        // The statistics request carries the shop guid taken from the shop list the server
        // answered.
        assertEquals("shop-1", server.last("zyxy/GetBuyerStoreZyxyStatistics").param("shopGuid"));

        // Tapping this figure opens the freeze explanation screen with the account id.
        tap(main, "320.00");
        assertEquals("yb-10002", started(StoreHomeFreezeExplanationActivity.class).getStringExtra("account"));
        tap(main, "我的团队");
        assertEquals("shop-1", started(MyTeamActivity.class).getStringExtra("selectedChannel"));

        // another shop, one whose mini program is off: its figures are zeroed without a request
        click(main.findViewById(R.id.change_store_btn));
        // Row 1 of the store picker dialog is the second shop, whose mini program is off.
        clickRow(dialogView(main), R.id.recyclerview, 1);
        assertEquals("shop-2", UserSession.INSTANCE.getPrefValue("choseChannelBeanShopGuid"));
        assertEquals("0", text(main, R.id.my_team_tv));
        assertEquals("¥0.00", text(main, R.id.my_earn_tv));
        // The count stays at 1, proving the switch to the second shop sent no statistics request.
        assertEquals(1, server.requests("zyxy/GetBuyerStoreZyxyStatistics").size());
    }

    @Test
    public void aFailedOpenStatusShowsThePromptAndItsRetryLoadsTheStore() throws Exception {
        // Answers the open-status request with error code 2, so the tab shows its empty-state
        // prompt instead of the store.
        server.answerError("zyxy/existMiniProgramShop", 2, "服务器繁忙");
        RetailerMainTabActivity main = openStoreTab();
        EmptyView prompt = find(main.getWindow().getDecorView(), EmptyView.class);
        assertNotNull("no prompt", prompt);
        assertTrue(prompt.isShown());

        // With the error gone, the retry gets the normal answers and the store figures replace the
        // prompt.
        server.clear();
        click(prompt.getRefreshButton());
        assertTrue(texts(main.getWindow().getDecorView()).contains("¥12580.50"));
        assertFalse(prompt.isShown());
    }

    @Test
    public void aStoreIsOpenedFromTheUploadStepsWithTheBankAndRegionPickedAndThePhotosUploaded() throws Exception {
        // This scripted open-status answer makes the tab offer the button that opens a new store.
        server.answer("zyxy/existMiniProgramShop", BackendServer.envelope(1, "0", "true"));
        RetailerMainTabActivity main = openStoreTab();
        tap(main, "开通我的海星店");
        open(AddNewShopFlutterActivity.class, started(AddNewShopFlutterActivity.class));
        Map<String, Object> shop = new HashMap<>();
        shop.put("guid", "shop-1");
        // The registration call carries the shop guid. The register request sends that guid back
        // at the end.
        flutterCalls("supplier_addNewShop_engine", "gotoRegist", shop);
        IndividualUploadS1Activity step1 = open(IndividualUploadS1Activity.class, started(IndividualUploadS1Activity.class));
        assertEquals("苏州青年旅行社", ((TextView) step1.findViewById(R.id.store_name_edt)).getText().toString());

        // An empty phone number keeps the finish button disabled.
        type(step1, R.id.phone_edt, "");
        assertFalse(step1.findViewById(R.id.finish_btn).isEnabled());
        // A seven-digit number enables the button but fails validation on tap.
        type(step1, R.id.phone_edt, "1380000");
        click(step1, R.id.finish_btn);
        assertEquals("请输入有效的联系电话", dialogMessage());
        type(step1, R.id.phone_edt, "13800000002");
        // Scanning the blank test image cannot read a card number, so the screen asks for manual
        // entry.
        pickPhoto(step1, R.id.scan_bankcard);
        assertToast("银行卡无法识别,请手动输入您的银行卡号");

        // One slot is reused for every picker in turn. Each openForResult overwrites it before the
        // matching deliver.
        Intent[] request = new Intent[1];
        click(step1, R.id.category_bank_text);
        SearchCategoryBankActivity banks = openForResult(step1, SearchCategoryBankActivity.class, request);
        clickRow(banks.getWindow().getDecorView(), R.id.refreshview, 1);
        deliver(step1, request[0], banks);
        assertEquals("中国建设银行", ((TextView) step1.findViewById(R.id.category_bank_text)).getText().toString());

        click(step1, R.id.branch_bank_text);
        SelectProvinceCityActivity branch = openForResult(step1, SelectProvinceCityActivity.class, request);
        // The first two taps pick a province and then a city. The branch query then carries the
        // city's category code and the code of the bank picked above.
        clickRow(branch.getWindow().getDecorView(), R.id.recyclerview, 0);
        clickRow(branch.getWindow().getDecorView(), R.id.recyclerview, 0);
        BackendServer.Request branches = server.last("zyxy/getContactLineBank");
        assertEquals("320500", branches.param("categorycode"));
        assertEquals("105", branches.param("code"));
        // Branches come in a second, pull-to-refresh list, and row 1 is picked from it.
        clickRow(branch.getWindow().getDecorView(), R.id.refreshview, 1);
        deliver(step1, request[0], branch);
        assertEquals("中国工商银行苏州观前支行", ((TextView) step1.findViewById(R.id.branch_bank_text)).getText().toString());

        click(step1, R.id.choose_runaddress_text);
        SelectProvinceCityActivity address = openForResult(step1, SelectProvinceCityActivity.class, request);
        // Three taps pick province, city and district. The field then shows all three joined by
        // spaces.
        clickRow(address.getWindow().getDecorView(), R.id.recyclerview, 1);
        clickRow(address.getWindow().getDecorView(), R.id.recyclerview, 0);
        clickRow(address.getWindow().getDecorView(), R.id.recyclerview, 0);
        deliver(step1, request[0], address);
        assertEquals("浙江省 杭州市 上城区", ((TextView) step1.findViewById(R.id.choose_runaddress_text)).getText().toString());
        // Only one region request for both pickers shows the second picker reused the cached
        // province list.
        assertEquals(1, server.requests("zyxy/getContactLineRegion").size());

        pickPhoto(step1, R.id.bankcard_photo_layout);
        // The bank card photo is uploaded as a multipart file under the field name "file", and
        // success is shown only after the upload.
        assertTrue(server.last("zyxy/myBankUploadPhoto").files.containsKey("file"));
        assertTrue(step1.findViewById(R.id.bankcard_success_text).isShown());
        click(step1, R.id.finish_btn);
        // The first step opens the second for a result, so it can close once registration
        // succeeds.
        IndividualUploadS2Activity step2 = openForResult(step1, IndividualUploadS2Activity.class, request);

        // A 14-digit ID number is refused before any photo check.
        type(step2, R.id.idcard_edt, "11010519491231");
        click(step2, R.id.finish_btn);
        assertToast("请输入正确的身份证号");
        // An 18-character number ending in X passes, so the next check, the front ID photo, fails
        // instead.
        type(step2, R.id.idcard_edt, "11010519491231002X");
        click(step2, R.id.finish_btn);
        assertToast("请上传负责人身份证正面照");
        pickPhoto(step2, R.id.idcard_front_layout);
        pickPhoto(step2, R.id.idcard_back_layout);
        pickPhoto(step2, R.id.idcard_hold_layout);
        click(step2, R.id.finish_btn);

        BackendServer.Request register = server.last("corpbuyerstore/myBankRegister");
        assertEquals("苏州青年旅行社", register.param("merchantName"));
        assertEquals("13800000002", register.param("contactPhone"));
        assertEquals("上城区", register.param("district"));
        assertEquals("105", register.param("headBankId"));
        assertEquals("102305000029", register.param("bankId"));
        assertEquals("11010519491231002X", register.param("legalPersonId"));
        // Both photo ids are the same because the server answers every upload with this one id.
        assertEquals("photo-1", register.param("certPhotoCId"));
        assertEquals("photo-1", register.param("settleBankCardId"));
        assertEquals("shop-1", register.param("shopGuid"));
        // The success screen is started from the application context, so it is read from the
        // application's shadow.
        assertEquals(StoreUploadSuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second step's result reaches the first step, which then finishes as well.
        deliver(step1, request[0], step2);
        assertTrue(step1.isFinishing());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The view with this id in row position of the shown list. */
    private static View inRow(View root, int listId, int position, int id) {
        // Assumes the list is shown and the row laid out. Otherwise the lookup throws rather than
        // returning null.
        return shownList(root, listId).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The dialog fragment host shows last. */
    private static View dialogView(FragmentActivity host) {
        // Dialog fragments are added last, so the final fragment is the one on top.
        List<Fragment> fragments = host.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    @Test
    public void theSettlementCardIsChangedToTheTypedNumber() throws Exception {
        open(AddNewShopFlutterActivity.class, new Intent(app, AddNewShopFlutterActivity.class));
        Map<String, Object> record = new HashMap<>();
        record.put("modifyGuid", "isv-1");
        // The modify call passes the record guid, and the update request later sends it back as
        // guid.
        flutterCalls("supplier_addNewShop_engine", "gotoModify", record);
        UpdateSettleBankcardActivity screen = open(UpdateSettleBankcardActivity.class, started(UpdateSettleBankcardActivity.class));
        assertEquals("6222020200112233445", text(screen, R.id.bankcard_edt));
        assertEquals("中国工商银行苏州分行", text(screen, R.id.branch_bank_text));

        // Only a space still leaves submit disabled, so blank input counts as empty.
        type(screen, R.id.bankcard_edt, " ");
        assertFalse(screen.findViewById(R.id.btn_submit).isEnabled());
        type(screen, R.id.bankcard_edt, "6217000010001234567");
        click(screen, R.id.btn_submit);
        BackendServer.Request modify = server.last("zyxy/modifySettleCardInfo");
        assertEquals("6217000010001234567", modify.param("bankCardNo"));
        // The bank and branch ids come from the loaded account info and are sent unchanged,
        // because only the card number was edited.
        assertEquals("102305000011", modify.param("bankId"));
        assertEquals("102", modify.param("headBankId"));
        assertEquals("isv-1", modify.param("guid"));
        assertToast("修改成功");
    }

    private MyTeamActivity openMyTeam() throws InterruptedException {
        // The team screen is reached from the store tab, so its shop guid matches the tab's
        // selected shop.
        tap(openStoreTab(), "我的团队");
        return open(MyTeamActivity.class, started(MyTeamActivity.class));
    }

    // the team list
    @Test
    public void myTeamListsTheMembersAndUnbindsTheSelectedOnes() throws Exception {
        MyTeamActivity team = openMyTeam();
        View root = team.getWindow().getDecorView();
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("李团长"));
        assertTrue(shown.contains("赵小团"));
        assertTrue(shown.contains("累计订单：12"));
        assertEquals("shop-1", server.last("zyxy/SearchDistributionUserList").param("shopGuid"));

        click(team, R.id.filter_btn);
        PopupWindow sorts = shadowOf(app).getLatestPopupWindow();
        assertTrue(sorts.isShowing());
        // Row 1 of the sort popup sends sort "2". Picking a row also closes the popup and reloads
        // the list.
        clickRow(sorts.getContentView(), R.id.recyclerview, 1);
        assertFalse(sorts.isShowing());
        assertEquals("2", server.last("zyxy/SearchDistributionUserList").param("sort"));

        tap(team, "编辑");
        // Edit mode shows a check box on each row. Unbind stays disabled until a row is checked.
        assertTrue(inRow(root, R.id.refreshview, 0, R.id.checked_image).isShown());
        assertFalse(team.findViewById(R.id.unbind_btn).isEnabled());
        // Row 0 is the default leader, who cannot be checked for unbinding.
        click(inRow(root, R.id.refreshview, 0, R.id.checked_image));
        assertToast("不能解绑默认团长");
        click(inRow(root, R.id.refreshview, 1, R.id.checked_image));
        click(team, R.id.unbind_btn);
        assertTrue(texts(dialogView(team)).contains("赵小团"));
        // The confirm dialog lists the checked members by name before the unbind is sent.
        click(dialogView(team).findViewById(R.id.submit_btn));
        // Guids are sent as a bracketed list. Three list loads means the initial load, the re-sort
        // and the reload after unbinding.
        assertEquals("[m-2]", server.last("zyxy/unBindExpertOrColonel").param("guids"));
        assertEquals(3, server.requests("zyxy/SearchDistributionUserList").size());
    }

    // a member's settings, commission, activity, recent views and orders
    @Test
    public void aMembersRowOpensItsSettingsCommissionActivityRecentViewsAndOrders() throws Exception {
        MyTeamActivity team = openMyTeam();
        View root = team.getWindow().getDecorView();
        Intent[] request = new Intent[1];

        click(inRow(root, R.id.refreshview, 1, R.id.setting_btn));
        TeamCrewSettingActivity setting = openForResult(team, TeamCrewSettingActivity.class, request);
        assertEquals("加入时间：2024-04-12", text(setting, R.id.time_text));
        tap(setting, "设为默认团长");
        BackendServer.Request leader = server.last("zyxy/defaultColonel");
        assertEquals("m-2", leader.param("guid"));
        // Type 1 sets the default leader, and type 2 below sends the supplier switch.
        assertEquals("1", leader.param("type"));
        assertTrue(setting.findViewById(R.id.leader_tag_text).isShown());
        Switch hideSupplier = setting.findViewById(R.id.supplier_switch);
        assertTrue(hideSupplier.isChecked());
        // The switch is marked pressed before the click, as a real touch would leave it, so its
        // change counts as the user's.
        hideSupplier.setPressed(true);
        click(hideSupplier);
        assertEquals("true", server.last("zyxy/defaultColonel").param("status"));
        assertEquals("2", server.last("zyxy/defaultColonel").param("type"));
        // Finishing by hand and delivering makes the team list reload, giving the second list
        // request.
        setting.finish();
        deliver(team, request[0], setting);
        assertEquals(2, server.requests("zyxy/SearchDistributionUserList").size());

        click(inRow(root, R.id.refreshview, 1, R.id.adjust_btn));
        AdjustCommissionActivity commission = openForResult(team, AdjustCommissionActivity.class, request);
        // The first-level split comes from the member's row: 60% to me and 40% to the fans.
        assertEquals("我60%", text(commission, R.id.me_level1_text));
        assertEquals("团粉40%", text(commission, R.id.tuanfen_text));
        SeekBar level1 = commission.findViewById(R.id.seekBar_l1);
        // 74 snaps down to 70 when tracking stops, so the first ratio is saved as "70:30". The
        // second ratio, untouched, keeps the row's "40:20:40".
        level1.setProgress(74);
        shadowOf(level1).getOnSeekBarChangeListener().onStopTrackingTouch(level1);
        click(commission, R.id.save_btn);
        BackendServer.Request ratio = server.last("zyxy/UpdateBuyerStoreColonelInfo");
        // The commission record has its own guid, distinct from the member guid m-2.
        assertEquals("c-2", ratio.param("guid"));
        assertEquals("70:30", ratio.param("commissionRatio1"));
        assertEquals("40:20:40", ratio.param("commissionRatio2"));
        assertToast("保存成功");

        click(inRow(root, R.id.refreshview, 1, R.id.active_btn));
        MyTeammateActiveActivity active = open(MyTeammateActiveActivity.class, started(MyTeammateActiveActivity.class));
        assertEquals("¥5600", text(active, R.id.total_count_text));
        // The activity screen asks for statistics with date type 7.
        assertEquals("7", server.last("statistics/GetStatisticsDetailData").param("statisticsDateType"));

        click(inRow(root, R.id.refreshview, 1, R.id.recent_look_btn));
        RecentWatchListActivity recent = open(RecentWatchListActivity.class, started(RecentWatchListActivity.class));
        assertTrue(texts(recent.getWindow().getDecorView()).contains("2019-05-30"));

        click(inRow(root, R.id.refreshview, 1, R.id.order_list_btn));
        // The order list is only checked as started, through its extras, and is not opened.
        Intent orders = started(TeamLeaderOrderListActivity.class);
        assertEquals("m-2", orders.getStringExtra("guid"));
        assertEquals("shop-1", orders.getStringExtra("selectedChannel"));
    }

    @Test
    public void aMembersActivityWithNoRecordsInThePeriodShowsItsTotals() throws Exception {
        // An empty record list with zero totals must read as a period without activity, not as a
        // failed request.
        server.answerData("statistics/GetStatisticsDetailData", "{\"totalNum\":\"0\",\"todayNum\":\"0\",\"records\":[]}");
        MyTeammateActiveActivity active = open(MyTeammateActiveActivity.class,
                new Intent(app, MyTeammateActiveActivity.class).putExtra("guid", "m-2"));
        // A total of "0" is shown as "¥0", with no decimals.
        assertEquals("¥0", text(active, R.id.total_count_text));
        assertFalse(texts(active.getWindow().getDecorView()).contains("请求失败，请稍后重试"));
    }

    @Test
    public void selfRunProductsAreListedAndTheirStockAndPricesAdjusted() throws Exception {
        SelfRunProductListActivity products = open(SelfRunProductListActivity.class, new Intent(app, SelfRunProductListActivity.class));
        View root = products.getWindow().getDecorView();
        assertTrue(texts(root).toString(), texts(root).contains("太湖一日游"));
        // A baseline count, so each later reload is checked as one more request whatever the first
        // load took.
        int loads = server.requests("zyxy/GetBuyerStoreSelfProductList").size();

        click(inRow(root, R.id.refreshview, 0, R.id.adjust_storage_btn));
        TextView stock = dialogView(products).findViewById(R.id.storage_edt);
        assertEquals("50", stock.getText().toString());
        // An empty stock is refused with a toast and sends nothing. 30 is accepted and reloads the
        // list once.
        stock.setText("");
        click(dialogView(products).findViewById(R.id.submit_btn));
        assertToast("请输入库存");
        stock.setText("30");
        click(dialogView(products).findViewById(R.id.submit_btn));
        assertEquals(loads + 1, server.requests("zyxy/GetBuyerStoreSelfProductList").size());

        Intent[] request = new Intent[1];
        click(inRow(root, R.id.refreshview, 0, R.id.update_price_btn));
        UpdatePriceActivity price = openForResult(products, UpdatePriceActivity.class, request);
        // Saving with no price rows is refused.
        click(price, R.id.save_btn);
        assertToast("没有价格体系");
        click(price, R.id.add_btn);
        type(price, R.id.name_edt, "成人价");
        type(price, R.id.price_edt, "199");
        click(price, R.id.save_btn);
        // Saving a complete row finishes with a result, and delivering it reloads the products.
        deliver(products, request[0], price);
        assertEquals(loads + 2, server.requests("zyxy/GetBuyerStoreSelfProductList").size());
    }

    // rules: the commission split
    @Test
    public void theCommissionSplitsSnapToStepsOfTenAndAMalformedScaleShowsTheDefaults() throws Exception {
        Intent intent = new Intent(app, AdjustCommissionActivity.class).putExtra("guid", "c-1")
                .putExtra("scale1", "70-30").putExtra("scale2", "50:15");
        AdjustCommissionActivity commission = open(AdjustCommissionActivity.class, intent);
        assertEquals("我70%", text(commission, R.id.me_level1_text));
        assertEquals("团长15%", text(commission, R.id.leader_level2_text));

        SeekBar level1 = commission.findViewById(R.id.seekBar_l1);
        level1.setProgress(44);
        shadowOf(level1).getOnSeekBarChangeListener().onStopTrackingTouch(level1);
        // Stopping the drag at 44 snaps the bar down to 40, a step of ten.
        assertEquals(40, level1.getProgress());
        SeekBar level2 = commission.findViewById(R.id.seekBar_l2);
        // While the second bar is still being dragged, the labels already read 40%, 20% and 40%,
        // summing to 100. The lower bar shows 60, the sum of the last two shares.
        level2.setProgress(37);
        assertEquals("我40%", text(commission, R.id.me_level2_text));
        assertEquals("团长20%", text(commission, R.id.leader_level2_text));
        assertEquals("团粉40%", text(commission, R.id.tuanfen_text));
        assertEquals(60, ((SeekBar) commission.findViewById(R.id.seekBar_l2_bottom)).getProgress());
        shadowOf(level2).getOnSeekBarChangeListener().onStopTrackingTouch(level2);
        click(commission, R.id.save_btn);
        BackendServer.Request ratio = server.last("zyxy/UpdateBuyerStoreColonelInfo");
        // The saved ratios follow the snapped bars: 40 + 60 and 40 + 20 + 40, each summing to 100.
        assertEquals("40:60", ratio.param("commissionRatio1"));
        assertEquals("40:20:40", ratio.param("commissionRatio2"));
    }

    // rules: the price rows
    @Test
    public void aPriceRowNeedsANameAndAnAmountButNoBackPrice() throws Exception {
        UpdatePriceActivity price = open(UpdatePriceActivity.class, new Intent(app, UpdatePriceActivity.class));
        // A new row starts empty, so setting only the price leaves the name missing.
        click(price, R.id.add_btn);
        type(price, R.id.price_edt, "199");
        click(price, R.id.save_btn);
        assertToast("名称不能为空");
        type(price, R.id.name_edt, "成人价");
        // The clear icon empties the price field, so the name now passes and the price check
        // fails.
        click(price, R.id.price_clear_iv);
        click(price, R.id.save_btn);
        assertToast("价格不能为空");
        type(price, R.id.price_edt, "199");
        click(price, R.id.add_btn);
        ViewGroup rows = price.findViewById(R.id.price_layout);
        // Deleting the first of two rows leaves one. That row has a name and price but no back
        // price, and it saves.
        click(rows.getChildAt(0).findViewById(R.id.delete_btn));
        assertEquals(1, rows.getChildCount());
        click(price, R.id.save_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(price).getResultCode());
        assertTrue(price.isFinishing());
    }

    @Test
    public void aBankWithoutANameIsListedWithTheOthers() throws Exception {
        // The first bank record has no name. The named one must still be listed.
        server.answerData("zyxy/getContactLineCategoryBank", "{\"records\":[{\"code\":\"100\"},{\"code\":\"105\",\"name\":\"中国建设银行\"}],\"haveMore\":false}");
        SearchCategoryBankActivity banks = open(SearchCategoryBankActivity.class, new Intent(app, SearchCategoryBankActivity.class));
        assertTrue(texts(banks.getWindow().getDecorView()).contains("中国建设银行"));
    }

    @Test
    public void anotherHeadBankClearsTheBranchPickedForTheFirst() throws Exception {
        OpenStoreAllInfo info = new OpenStoreAllInfo();
        info.headBankId = "102";
        info.headBankName = "中国工商银行";
        info.bankId = "102305000029";
        info.bankName = "中国工商银行苏州观前支行";
        IndividualUploadS1Activity step1 = open(IndividualUploadS1Activity.class,
                new Intent(app, IndividualUploadS1Activity.class).putExtra("data", info));
        Intent[] request = new Intent[1];
        click(step1, R.id.category_bank_text);
        SearchCategoryBankActivity banks = openForResult(step1, SearchCategoryBankActivity.class, request);
        // Picking a bank other than the one stored clears the stored branch, because the branch
        // belonged to the first bank.
        clickRow(banks.getWindow().getDecorView(), R.id.refreshview, 1);
        deliver(step1, request[0], banks);
        assertEquals("中国建设银行", text(step1, R.id.category_bank_text));
        assertEquals("", text(step1, R.id.branch_bank_text));
    }

    // rules: the store form and the ID number
    @Test
    public void theStoreFormRefusesACompanyOrLongNameABadMailOrNoCardPhotoAndTheIdNumberItsForm() throws Exception {
        OpenStoreAllInfo info = new OpenStoreAllInfo();
        info.fullName = "苏州青年旅行社有限公司";
        info.legalName = "王店长";
        info.contactPhone = "13800000002";
        info.contactEmail = "store01@example.com";
        info.province = "江苏省";
        info.address = "人民路100号";
        info.bankCardNo = "6222020200112233445";
        info.headBankName = "中国工商银行";
        info.bankName = "中国工商银行苏州分行";
        IndividualUploadS1Activity step1 = open(IndividualUploadS1Activity.class,
                new Intent(app, IndividualUploadS1Activity.class).putExtra("data", info));
        // The prefilled store name is the full name without its trailing 有限公司.
        assertEquals("苏州青年旅行社", text(step1, R.id.store_name_edt));
        // With every field prefilled, finish is enabled. The checks then run on tap in a fixed
        // order: name words, name length, mail, card photo.
        assertTrue(step1.findViewById(R.id.finish_btn).isEnabled());

        // A name containing 公司 is refused first.
        type(step1, R.id.store_name_edt, "青旅公司");
        click(step1, R.id.finish_btn);
        assertEquals("请修改门店名称，不能包含“公司”字样", dialogMessage());
        // This name is 22 characters, over the limit of 20.
        type(step1, R.id.store_name_edt, "苏州青年旅行社观前街人民路一百零八号旗舰门店");
        click(step1, R.id.finish_btn);
        assertEquals("门店名称请控制在20字以内！\n此字段为游客付款时展示的商户名称", dialogMessage());
        type(step1, R.id.store_name_edt, "青旅观前门店");
        // A mail address without a dot in its domain is refused.
        type(step1, R.id.mail_edt, "store01@example");
        click(step1, R.id.finish_btn);
        assertEquals("请输入正确的邮箱", dialogMessage());
        type(step1, R.id.mail_edt, "store01@example.com");
        click(step1, R.id.finish_btn);
        // All fields pass, and the missing bank card photo is reported last.
        assertEquals("请上传银行卡照片", dialogMessage());

        IndividualUploadS2Activity step2 = open(IndividualUploadS2Activity.class, new Intent(app, IndividualUploadS2Activity.class));
        // 17 digits is neither ID length and is refused.
        type(step2, R.id.idcard_edt, "11010519491231002");
        click(step2, R.id.finish_btn);
        assertToast("请输入正确的身份证号");
        // A 15-digit number passes the ID check, so the missing front photo is reported next.
        type(step2, R.id.idcard_edt, "110105491231002");
        click(step2, R.id.finish_btn);
        assertToast("请上传负责人身份证正面照");
    }

    // rules: the settlement card
    @Test
    public void theSettlementCardNeedsItsBankAndBranchPicked() throws Exception {
        // The loaded card info has bank names but no ids, so nothing counts as picked yet.
        server.answerData("zyxy/GetBuyerStoreISVAccountInfo", "{\"bankCardNo\":\"6222020200112233445\","
                + "\"headBankName\":\"中国工商银行\",\"bankName\":\"中国工商银行苏州分行\"}");
        UpdateSettleBankcardActivity screen = open(UpdateSettleBankcardActivity.class,
                new Intent(app, UpdateSettleBankcardActivity.class).putExtra("modifyGuid", "isv-1"));
        // The branch picker will not open before a bank is picked, and submit names the missing
        // bank.
        click(screen, R.id.branch_bank_text);
        assertToast("请先选择开户银行");
        click(screen, R.id.btn_submit);
        assertToast("请选择开户银行");

        Intent[] request = new Intent[1];
        click(screen, R.id.bank_name_text);
        SearchCategoryBankActivity banks = openForResult(screen, SearchCategoryBankActivity.class, request);
        // Picking a bank alone is not enough. Submit then asks for the branch.
        clickRow(banks.getWindow().getDecorView(), R.id.refreshview, 0);
        deliver(screen, request[0], banks);
        click(screen, R.id.btn_submit);
        assertToast("请选择开户支行");
        // None of the refused submits reached the server.
        assertTrue(server.requests("zyxy/modifySettleCardInfo").isEmpty());
    }
}
