package com.alratec.module.usercenter;

import static com.alratec.test.Screens.find;
import static com.alratec.test.Screens.next;
import static com.alratec.test.Screens.open;
import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.texts;
import static com.alratec.test.Screens.touch;
import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.usercenter.activity.PersonalInfoActivity;
import com.alratec.module.usercenter.activity.StoreSpecialSellFavActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/**
 * The user centre's jobs, each opened as the app opens it, on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserCenterApp.class)
public class UserCenterTest {
    /**
     * Shared by all tests; it is reset in setUp, so requests and answers from one test never reach
     * the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // Dropping earlier answers and recorded requests is what lets assertNull(server.last(...))
        // and server.requests().isEmpty() mean "nothing was sent in this test".
        server.clear();
        // Called after clear and before any screen is opened, so the screens of every test talk to
        // this server.
        server.pointApp();
        // Cleared first so fields saved by an earlier test, such as the accountType 7 of the
        // unbind test, do not linger into this one.
        UserSession.INSTANCE.clearUserData();
        // A store account (accountType 4) whose account "store01" and usersGuid "10001" come back
        // later as request values: account in AlterPassword and the guid in the unbind body.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10001\",\"account\":\"store01\",\"name\":\"李四\","
                + "\"accountType\":\"4\",\"token\":\"t1\",\"buyStoreGuid\":\"b1\",\"buyStoreName\":\"苏州青年旅行社\"}");
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("user", UserCenterRouter.INSTANCE);
        NativeRouter.registerRoutes(routes);
    }

    /**
     * Answer for user/GetUserInfo: its phone and full store name are what the personal screen
     * shows, and accountRole plus postName make up the retailer header line "门店主账号 · 店长"; email
     * and headFace are empty strings.
     */
    private static final String USER = "{\"guid\":\"10001\",\"account\":\"store01\",\"name\":\"李四\",\"phone\":\"13800000002\","
            + "\"email\":\"\",\"sex\":\"1\",\"headFace\":\"\",\"postName\":\"店长\",\"accountRole\":\"门店主账号\","
            + "\"buyerStoreName\":\"苏州青年旅行社\",\"buyerStoreFullName\":\"苏州青年旅行社有限公司\"}";

    /** The request the app sent to apiPath, once it has come (the looper runs meanwhile). */
    private BackendServer.Request sent(String apiPath) throws InterruptedException {
        // Polls until a request for apiPath is recorded; last() then gives the most recent one, so
        // a later request on the same path replaces an earlier one as the result.
        until(() -> server.last(apiPath) != null);
        return server.last(apiPath);
    }

    /** Time passes as between two taps of a user (the screens drop a second tap within 250 ms). */
    private static void pause() throws InterruptedException {
        // Both the real clock and the main looper's clock move on by 300 ms, which is past the 250
        // ms window whichever clock the guard reads.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    @Test
    public void personalInfoShowsTheUserAndSendsTheEditAfterItsPhoneCheck() throws Exception {
        // Both answers are registered before the screen opens, because it asks for the profile at
        // once and the save comes later in the test.
        server.answerData("user/GetUserInfo", USER);
        server.answerData("user/UpdateUserInfo", "{}");
        Activity screen = open("native://user/?act=userinfo");
        assertTrue(screen instanceof PersonalInfoActivity);
        // The profile arrives asynchronously, so the test waits for the phone text before checking
        // the other fields.
        until(() -> texts(screen).contains("13800000002"));
        assertTrue(texts(screen).contains("苏州青年旅行社有限公司"));

        ((TextView) screen.findViewById(R.id.phone_edt)).setText("1380000");
        tap(screen, "保存");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("user/UpdateUserInfo"));

        ((TextView) screen.findViewById(R.id.phone_edt)).setText("13900000009");
        tap(screen, "保存");
        BackendServer.Request sent = sent("user/UpdateUserInfo");
        assertNotNull(sent);
        assertEquals("13900000009", sent.param("phone"));
        assertEquals("店长", sent.param("postName"));

        // Upload answer for the avatar; the temp file holds three bytes because only its presence
        // as a multipart file is checked.
        server.answerData("user/fileUpLoadAndScan", "{\"guid\":\"p1\",\"path\":\"http://img.example/a.jpg\",\"type\":\"0\"}");
        java.io.File photo = java.io.File.createTempFile("avatar", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ((PersonalInfoActivity) screen).onPhotosSelected(1, java.util.Collections.singletonList(photo.getPath()), 1);
        // The screen answers the picked photo by starting a crop activity for a result; the test
        // takes that intent and replies RESULT_OK with UCrop's output URI pointing at the same
        // file.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(photo)));
        // Only after the crop result does the upload go out, with type "0" and exactly one
        // attached file.
        BackendServer.Request upload = sent("user/fileUpLoadAndScan");
        assertEquals("0", upload.param("type"));
        assertEquals(1, upload.files.size());
    }

    @Test
    public void retailerMineShowsTheUserAndTheStoreMenusWhoseEntriesOpenTheirRoutes() throws Exception {
        server.answerData("user/GetUserInfo", USER);
        server.answerData("MyStore/GetMenuList", "{\"records\":[{\"menuName\":\"门店管理\",\"subMenus\":["
                + "{\"menuName\":\"设置\",\"introduction\":\"密码、缓存、推送\",\"url\":\"native://user/?act=setting\"}]},"
                + "{\"menuName\":\"店铺\",\"subMenus\":[{\"menuName\":\"我的货架\",\"introduction\":\"下架供应商\",\"url\":\"native://user/?act=shelves\"}]}],"
                + "\"haveMore\":false}");
        // Built directly instead of through a route, so the screen gets no intent extras and reads
        // only the session and the answers.
        Activity screen = Robolectric.buildActivity(com.alratec.module.usercenter.activity.RetailerUserCenterActivity.class).setup().get();
        // Waits for both requests: the profile gives the joined role line and the menu list gives
        // the "设置" entry.
        until(() -> texts(screen).contains("门店主账号 · 店长") && texts(screen).contains("设置"));
        assertTrue(texts(screen).contains("13800000002"));
        assertTrue(texts(screen).contains("密码、缓存、推送"));
        tap(screen, "设置");
        assertEquals("com.alratec.module.usercenter.activity.SettingsActivity", next(screen).getClass().getName());
    }

    @Test
    public void statisticsShowTheDateOptionsAndTheDetailDataInTheBarChart() throws Exception {
        // Two date options; the first one, code "7", is the one the screen selects first, as the
        // detail request's statisticsDateType shows.
        server.answerData("statistics/GetStatisticsDateOption", "{\"records\":[{\"code\":\"7\",\"name\":\"近7天\"},"
                + "{\"code\":\"30\",\"name\":\"近30天\"}],\"haveMore\":false}");
        server.answerData("statistics/GetStatisticsDetailData", "{\"totalNum\":\"5600\",\"todayNum\":\"300\",\"records\":["
                + "{\"date\":\"2024-05-01\",\"value\":\"800\"},{\"date\":\"2024-05-02\",\"value\":\"1200\"}]}");
        // Extras as another screen passes them; totalItemType "RevenueAccumulative" becomes the
        // statisticsType of the detail request, and the title "营收统计" appears alongside.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.alratec.module.usercenter.activity.StatisticsActivity.class)
                .putExtra("userGuid", "10001").putExtra("productType", "0").putExtra("totalItemType", "RevenueAccumulative")
                .putExtra("systemType", "2").putExtra("lineType", "0").putExtra("totalItemTypeName", "累计营收").putExtra("numType", "TravelSumData");
        Activity screen = Robolectric.buildActivity(com.alratec.module.usercenter.activity.StatisticsActivity.class, intent).setup().get();
        // Both totals are shown with a "¥" prefix: totalNum 5600 as "¥5600" and todayNum 300 as
        // "¥300".
        until(() -> texts(screen).contains("¥5600"));
        assertTrue(texts(screen).contains("营收统计"));
        assertTrue(texts(screen).contains("近7天"));
        assertTrue(texts(screen).contains("近30天"));
        assertTrue(texts(screen).contains("¥300"));
        BackendServer.Request detail = server.last("statistics/GetStatisticsDetailData");
        assertEquals("7", detail.param("statisticsDateType"));
        assertEquals("RevenueAccumulative", detail.param("statisticsType"));
        // The bar chart draws its labels on the canvas instead of in TextViews, so texts() cannot
        // see them and drawnTexts reads the draw calls.
        View chart = screen.findViewById(com.alratec.module.usercenter.R.id.scrollBarPic);
        // Each bar is labelled with its value as "¥1200", and the first record's date becomes the
        // day label "1日".
        until(() -> drawnTexts(chart).contains("¥1200"));
        assertTrue(drawnTexts(chart).contains("1日"));
    }

    /** The texts a view draws on its canvas. */
    private static List<String> drawnTexts(View view) {
        // Math.max(1, ...) because createBitmap rejects a zero width or height, which a view that
        // is not laid out yet reports.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> out = new ArrayList<>();
        org.robolectric.shadows.ShadowCanvas shadow = shadowOf(canvas);
        // ShadowCanvas records each drawText call in order, so the list holds every text the view
        // drew in this one pass.
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) out.add(shadow.getDrawnTextEvent(i).text);
        return out;
    }

    @Test
    public void settingsChangeThePasswordOnlyAfterItsChecks() throws Exception {
        Activity settings = open("native://user/?act=setting");
        // The change-password screen is reached from the settings screen, as a user would reach
        // it, not opened by its own route.
        tap(settings, "修改密码");
        Activity screen = next(settings);
        TextView oldPwd = screen.findViewById(R.id.old_pwd_edt);
        TextView newPwd = screen.findViewById(R.id.new_pwd_edt);
        TextView confirm = screen.findViewById(R.id.new_pwd_edt2);
        oldPwd.setText("abc123");
        newPwd.setText("abc1234");
        confirm.setText("abc1235");
        tap(screen, "确定");
        // A mismatched confirmation stops at a dialog titled "确认密码不一致！", and no request goes out.
        assertEquals("确认密码不一致！", dialogTitle(screen));
        assertNull(server.last("user/AlterPassword"));

        // The answer is registered only now, so the first, rejected tap could never have got a
        // reply.
        server.answerData("user/AlterPassword", "{}");
        confirm.setText("abc1234");
        // Without the pause, the second tap on "确定" would fall inside the 250 ms guard and be
        // dropped.
        pause();
        tap(screen, "确定");
        BackendServer.Request sent = sent("user/AlterPassword");
        // The request carries the typed old and new passwords and the session's account "store01"
        // set in setUp.
        assertEquals("abc123", sent.param("oldPassword"));
        assertEquals("abc1234", sent.param("newPassword"));
        assertEquals("store01", sent.param("account"));
        // The new password is written to the session only after the reply, so the test waits for
        // it before checking the toast.
        until(() -> "abc1234".equals(UserSession.INSTANCE.getPassword()));
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
    }

    /** The title of the confirm dialog the screen shows last. */
    private static String dialogTitle(Activity screen) {
        // The dialog is posted to the main looper by the tap; idling first makes sure it has been
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull("a dialog is shown", dialog);
        // The first text in the dialog's decor view is taken as its title; an empty dialog gives
        // null, so the assertEquals shows the mismatch.
        List<String> shown = texts(dialog.getWindow().getDecorView());
        return shown.isEmpty() ? null : shown.get(0);
    }

    @Test
    public void settingsClearTheCacheAndTheFeedbackCounterStopsAt500() throws Exception {
        Activity settings = open("native://user/?act=setting");
        tap(settings, "清除缓存");
        // Clearing the cache answers with a toast only; the final isEmpty check confirms that it
        // sends no request.
        until(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(settings, "意见反馈");
        Activity feedback = next(settings);
        TextView content = feedback.findViewById(R.id.content_edt);
        content.setText("很好用");
        // The counter shows the typed length over 500: three characters give "3/500".
        assertTrue(texts(feedback).contains("3/500"));
        // new char[520] holds 520 NUL characters, and replace turns each into "好", so 520
        // characters are typed; the counter stopping at "500/500" shows input is capped at 500.
        content.setText(new String(new char[520]).replace('\0', '好'));
        assertTrue(texts(feedback).contains("500/500"));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void unbindingTheStoreSendsTheUserAndClearsTheSession() throws Exception {
        // A second save switches the session to an expert account (accountType 7) with a stored
        // password and the inviter's names the unbind screen shows.
        UserSession.INSTANCE.saveUserInfo("{\"accountType\":\"7\",\"isBindExpert\":\"true\",\"password\":\"abc123\","
                + "\"inviteName\":\"王店长\",\"inviteBuyerStoreName\":\"苏州青年旅行社\"}");
        server.answerData("user/unBindExpertOrMaster", "{}");
        Activity settings = open("native://user/?act=setting");
        tap(settings, "解绑门店");
        Activity screen = next(settings);
        assertTrue(texts(screen).contains("王店长"));
        tap(screen, "解绑");
        // Idling shows the confirm dialog, whose positive button sends the unbind.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The body still holds "10001", the usersGuid from setUp, which this second save does not
        // set.
        assertTrue(sent("user/unBindExpertOrMaster").body.contains("\"10001\""));
        // After the reply the usersGuid is cleared to empty or null, while the stored password
        // stays as it was.
        until(() -> "".equals(UserSession.INSTANCE.getUsersGuid()) || UserSession.INSTANCE.getUsersGuid() == null);
        assertEquals("abc123", UserSession.INSTANCE.getPassword());
    }

    @Test
    public void favouritesListTheLinesAndTheSuppliersAndCancelASupplier() throws Exception {
        // Both lists return the same record, so the line appears whichever product tab is loaded
        // first.
        server.answerData("my/lineDepartRoute", "{\"records\":[{\"lineGuid\":\"l1\",\"name\":\"苏州园林一日游\",\"lineCode\":\"SZ001\","
                + "\"retailPrice\":\"199\",\"productType\":\"1\",\"isBlack\":\"0\"}],\"haveMore\":false}");
        server.answerData("my/supplier", "{\"records\":[{\"supplierGuid\":\"s1\",\"fullName\":\"苏州湖畔地接社\",\"contact\":\"张三\","
                + "\"mobile\":\"13800000001\",\"isBlack\":true}],\"haveMore\":false}");
        server.answerData("my/cancelFavoriteSupplier", "{}");
        Activity screen = open("native://user/?act=collect");
        until(() -> texts(screen).contains("苏州园林一日游"));
        List<String> types = new ArrayList<>();
        // server.requests(path) gives every recorded request for the path; the lines screen asks
        // once per paymentProductType, "0" and "1".
        for (BackendServer.Request request : server.requests("my/lineDepartRoute")) types.add(request.param("paymentProductType"));
        assertTrue(types.contains("0") && types.contains("1"));

        tap(screen, "供应商");
        Activity suppliers = next(screen);
        until(() -> texts(suppliers).contains("苏州湖畔地接社"));
        // The supplier row joins the label and the contact, as "联系人：张三".
        assertTrue(texts(suppliers).contains("联系人：张三"));
        tap(suppliers, "取消收藏");
        // Cancelling sends the row's supplierGuid "s1".
        assertEquals("s1", sent("my/cancelFavoriteSupplier").param("supplierGuid"));

        // as the chat's line picker: the tapped line goes back to the caller
        List<HashMap<String, Object>> picked = new ArrayList<>();
        // A bare activity stands in as the caller, so the router's callback, not a screen result,
        // carries the choice back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument receives the picked data map; isGroup=1 is passed as a group chat
        // passes it.
        NativeRouter.open("native://user/?act=select_route&isGroup=1", host, (data, context) -> picked.add(data));
        Activity picker = next(host);
        until(() -> texts(picker).contains("苏州园林一日游"));
        tap(picker, "苏州园林一日游");
        // One tap gives exactly one callback with the line's lineGuid, and the picker then
        // finishes itself.
        assertEquals(1, picked.size());
        assertEquals("l1", picked.get(0).get("lineGuid"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void employeesAreLockedOnlyOnceSomeAreSelected() throws Exception {
        // isSystemAccount false is shown as the role "操作员"; activeStatus 1 is the state the lock
        // turns into "0".
        server.answerData("corpbuyerstore/GetMyEmployes", "{\"records\":[{\"guid\":\"e1\",\"name\":\"小周\",\"phone\":\"13700000001\","
                + "\"isSystemAccount\":false,\"activeStatus\":1}],\"haveMore\":false}");
        server.answerData("corpbuyerstore/setEmployeValid", "{\"records\":[],\"haveMore\":false}");
        Activity screen = open("native://user/?act=staff");
        until(() -> texts(screen).contains("小周"));
        assertTrue(texts(screen).contains("操作员"));
        tap(screen, "编辑");
        // Locking before any row is selected only shows a toast, and nothing is sent.
        screen.findViewById(R.id.yg_locked_layout).performClick();
        assertEquals("您还没有勾选员工", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("corpbuyerstore/setEmployeValid"));

        // In edit mode a tap on a row selects it instead of opening it.
        tap(screen, "小周");
        screen.findViewById(R.id.yg_locked_layout).performClick();
        BackendServer.Request sent = sent("corpbuyerstore/setEmployeValid");
        // The body names the selected guid "e1", and activeStatus "0" asks for the employee to be
        // disabled.
        assertTrue(sent.body.contains("\"e1\""));
        assertEquals("0", sent.param("activeStatus"));
        until(() -> "禁用成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void expertsAreListedAndUnboundAndMastersShowWithTheQuestions() throws Exception {
        server.answerData("user/GetMyExperts", "{\"records\":[{\"guid\":\"d1\",\"name\":\"王达人\",\"phone\":\"13900000001\","
                + "\"accountType\":\"7\",\"activeStatus\":\"1\",\"orderCount\":\"12\"}],\"haveMore\":false}");
        server.answerData("user/unBindExpertOrMaster", "{}");
        Activity experts = open("native://user/?act=daren");
        until(() -> texts(experts).contains("王达人"));
        // Unbinding follows the same pattern as locking: edit mode, select the row, then tap the
        // action and confirm the dialog.
        tap(experts, "编辑");
        tap(experts, "王达人");
        experts.findViewById(R.id.daren_unbind_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The body carries the selected expert's guid "d1".
        assertTrue(sent("user/unBindExpertOrMaster").body.contains("\"d1\""));

        server.answerData("user/GetMyMasters", "{\"records\":[{\"guid\":\"m1\",\"name\":\"赵大师\",\"phone\":\"13900000002\","
                + "\"accountType\":\"6\",\"orderCount\":\"30\"}],\"haveMore\":false}");
        server.answerData("notices/GetListNotice", "{\"records\":[{\"guid\":\"q1\",\"title\":\"如何成为分销大师？\"}],\"haveMore\":false}");
        Activity masters = open("native://user/?act=dashi");
        // Questions are numbered from 1 and joined to their titles, as "1.如何成为分销大师？".
        until(() -> texts(masters).contains("赵大师") && texts(masters).contains("1.如何成为分销大师？"));
        // The questions come from the notices list with noticeType "4".
        assertEquals("4", sent("notices/GetListNotice").param("noticeType"));

        Activity find = open("native://user/?act=find_daren");
        // Only the start of the invite text is checked.
        until(() -> texts(find).stream().anyMatch(t -> t.startsWith("邀请您的人脉客户")));
        tap(find, "邀请达人");
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping "邀请达人" opens a dialog, and its body contains the sentence about what such
        // accounts can see.
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("此类账户仅能查看所有产品市场价"));
    }

    @Test
    public void developmentDataShowsTheTotalsOfTheChosenLineTypeTab() throws Exception {
        // The first top type's code "1" is the productTopType of the first totals request.
        server.answerData("statistics/GetProductTopType", "{\"records\":[{\"code\":\"1\",\"name\":\"出发地\"}],\"haveMore\":false}");
        server.answerData("statistics/GetStatisticsData", "{\"records\":[{\"totalItemType\":\"VisitAccumulative\",\"totalItemTypeName\":\"累计访问\",\"totalNum\":\"128\"},"
                + "{\"totalItemType\":\"RevenueAccumulative\",\"totalItemTypeName\":\"累计营收\",\"totalNum\":\"5600\"}],\"haveMore\":false}");
        Activity screen = open("native://user/?act=totalData&type=MySumData");
        // Revenue totals get a "¥" prefix while visit totals show the bare number "128".
        until(() -> texts(screen).contains("¥5600") && texts(screen).contains("128"));
        assertTrue(texts(screen).contains("店铺总数据"));
        BackendServer.Request first = sent("statistics/GetStatisticsData");
        assertEquals("0", first.param("lineType"));
        assertEquals("1", first.param("productTopType"));

        // Clearing makes last() return only requests made after the tab switch; otherwise sent()
        // would return the first request at once with lineType "0".
        server.clear();
        server.answerData("statistics/GetStatisticsData", "{\"records\":[{\"totalItemType\":\"RevenueAccumulative\","
                + "\"totalItemTypeName\":\"累计营收\",\"totalNum\":\"800\"}],\"haveMore\":false}");
        ((com.alratec.module.framework.view.MyTabLayout) screen.findViewById(R.id.tablayout_layout)).getTabAt(2).select();
        assertEquals("2", sent("statistics/GetStatisticsData").param("lineType"));
        until(() -> texts(screen).contains("¥800"));
    }

    @Test
    public void customersShowTheirCountsAndADetailWhoseInfoIsSaved() throws Exception {
        // dayCount and monthCount are the counts shown above the list; "15" is awaited together
        // with the first row.
        server.answerData("corpbuyerstore/GetCustomerCount", "{\"dayCount\":\"2\",\"monthCount\":\"15\"}");
        server.answerData("corpbuyerstore/GetMyCustomers", "{\"records\":[{\"guid\":\"c1\",\"name\":\"陈先生\",\"phone\":\"13600000001\","
                + "\"ordercount\":\"3\"}],\"haveMore\":false}");
        server.answerData("corpbuyerstore/GetMyCustomerDetail", "{\"name\":\"陈先生\",\"phone\":\"13600000001\",\"age\":\"35\",\"sex\":\"1\","
                + "\"qq\":\"10001\",\"weixin\":\"chen01\",\"storeMemberGuid\":\"c1\",\"list\":[],\"lineList\":[]}");
        server.answerData("corpbuyerstore/saveCustomerInfo", "{}");
        Activity screen = open("native://user/?act=customer");
        until(() -> texts(screen).contains("陈先生") && texts(screen).contains("15"));
        tap(screen, "陈先生");
        Activity detail = next(screen);
        until(() -> texts(detail).contains("微信：chen01"));
        // Opening a customer asks for the detail by the row's guid, sent as storeMemberGuid.
        assertEquals("c1", sent("corpbuyerstore/GetMyCustomerDetail").param("storeMemberGuid"));

        tap(detail, "编辑");
        Activity edit = next(detail);
        ((TextView) edit.findViewById(R.id.customer_name)).setText("");
        tap(edit, "提交");
        assertEquals("请填写客户姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.customer_name)).setText("陈大文");
        // The pause keeps the second submit out of the 250 ms tap guard.
        pause();
        tap(edit, "提交");
        // The edited name is in the body of saveCustomerInfo.
        assertTrue(sent("corpbuyerstore/saveCustomerInfo").body.contains("陈大文"));
    }

    @Test
    public void storeCouponsAreListedByTheStateOfTheirTab() throws Exception {
        // beginDate has a time part and endDate does not; the screen shows both ends as dates
        // only, joined by "至".
        server.answerData("extendticket/GetMyExtendTickets", "{\"records\":[{\"guid\":\"t1\",\"ticketNO\":\"Q0001\",\"uAmount\":\"0\","
                + "\"lAmount\":\"500\",\"beginDate\":\"2024-05-01 10:00:00\",\"endDate\":\"2024-12-31\"}],\"haveMore\":false}");
        Activity screen = open("native://user/?act=coupons");
        until(() -> texts(screen).contains("券编号：Q0001"));
        assertTrue(texts(screen).contains("2024-05-01 至 2024-12-31"));
        BackendServer.Request valid = sent("extendticket/GetMyExtendTickets");
        // The first tab asks for type "1" and status "1".
        assertEquals("1", valid.param("type"));
        assertEquals("1", valid.param("status"));

        // Cleared for the same reason as the totals test, so sent() waits for the request of the
        // newly checked tab.
        server.clear();
        server.answerData("extendticket/GetMyExtendTickets", "{\"records\":[{\"guid\":\"t2\",\"ticketNO\":\"Q0002\"}],\"haveMore\":false}");
        ((android.widget.RadioButton) screen.findViewById(R.id.radio3)).setChecked(true);
        // Checking the third radio button sends status "3".
        assertEquals("3", sent("extendticket/GetMyExtendTickets").param("status"));
        until(() -> texts(screen).contains("券编号：Q0002"));
    }

    @Test
    public void luckyDrawsAndWonPrizesAreShown() throws Exception {
        // Both lists are loaded when the prizes screen opens: the draws list and the won prizes.
        server.answerData("lottery/List", "{\"records\":[{\"guid\":\"lt1\",\"name\":\"五一抽奖\",\"lotteryCount\":\"3\"}],\"haveMore\":false}");
        server.answerData("lottery/wonprize/WonPrizes", "{\"records\":[{\"name\":\"50元代金券\",\"description\":\"满500可用\","
                + "\"prizeType\":\"1\",\"wonDate\":\"2024-05-02\"}],\"haveMore\":false}");
        Activity screen = open("native://user/?act=wonPrize");
        until(() -> texts(screen).contains("50元代金券"));
        assertTrue(texts(screen).contains("满500可用"));
        assertNotNull(sent("lottery/List"));
    }

    @Test
    public void failedLuckyDrawsAndWonPrizesShowTheirFailure() throws Exception {
        // Each path answers with error code 2 and its own message.
        server.answerError("lottery/List", 2, "服务器繁忙");
        server.answerError("lottery/wonprize/WonPrizes", 2, "奖品加载失败");
        Activity screen = open("native://user/?act=wonPrize");
        until(() -> texts(screen).contains("奖品加载失败"));
        // The prize list's failure message is shown, and the pager that would hold the draws is
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.viewpager_layout).getVisibility());
    }

    @Test
    public void shopDecorationSavesTheCheckedTextAndTheSearchKeywords() throws Exception {
        server.answerData("MyStore/getText", "{\"postName\":\"店长\",\"signature\":\"用心服务\",\"title\":\"欢迎光临\",\"postNameInfo\":\"李四\"}");
        server.answerData("MyStore/alterText", "{}");
        // The decoration screen stays open and is used again below for the keyword and line pages.
        Activity decorate = open("native://user/?act=decorate");
        tap(decorate, "修改店铺文字");
        Activity screen = next(decorate);
        until(() -> texts(screen).contains("用心服务"));
        ((TextView) screen.findViewById(R.id.intro_edt1)).setText("");
        tap(screen, "保存");
        assertEquals("请输入欢迎文字", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.intro_edt1)).setText("欢迎来到小店");
        // The pause keeps the second "保存" out of the 250 ms tap guard.
        pause();
        tap(screen, "保存");
        // The welcome text is sent as the title parameter.
        assertEquals("欢迎来到小店", sent("MyStore/alterText").param("title"));

        server.answerData("MyStore/getHotKeys", "{\"records\":[{\"guid\":\"k1\",\"keywords\":\"海岛\",\"selected\":true},"
                + "{\"guid\":\"k2\",\"keywords\":\"亲子\",\"selected\":false}],\"haveMore\":false}");
        server.answerData("MyStore/setStoreSearchKey", "{}");
        tap(decorate, "关键词管理");
        Activity keys = next(decorate);
        until(() -> texts(keys).contains("海岛") && texts(keys).contains("亲子"));
        // Saving sends only the records marked selected: here just "k1", with its keyword, as
        // separate guid and name parameters.
        tap(keys, "保存");
        BackendServer.Request saved = sent("MyStore/setStoreSearchKey");
        assertEquals("k1", saved.param("searchKeyGuids"));
        assertEquals("海岛", saved.param("searchKeyNames"));

        // 自选线路: a still tap (down, up) on the arrow of the pinned group header opens the group
        server.answerData("MyStore/getAllSale", "{\"longLines\":[{\"lineGuid\":\"L1\",\"name\":\"云南6日游\"}]}");
        tap(decorate, "自选线路");
        StoreSpecialSellFavActivity fav = (StoreSpecialSellFavActivity) next(decorate);
        // The list for group "1" is taken from the screen.
        RecyclerView list = fav.getRecyclerView("1");
        // Waiting for the one child also makes sure the list is laid out, since its width and
        // height are used for the bitmap next.
        until(() -> list.getChildCount() == 1);
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch goes to the list at the arrow's position; the line name appears only after the
        // group opens.
        touch(list, list.getChildAt(0).findViewById(R.id.arrow_btn));
        until(() -> texts(fav).contains("云南6日游"));
    }

    @Test
    public void aBatchPriceSubmittedInTheDialogIsListed() throws Exception {
        android.support.v4.app.FragmentActivity screen = Robolectric.buildActivity(
                com.alratec.module.usercenter.activity.RoutePriceModifyMultipleDealActivity.class).setup().get();
        tap(screen, "新增");
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a fragment found by its tag "multiple_deal"; the idle lets its transaction
        // run so getView is not null.
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("multiple_deal").getView();
        ((TextView) dialog.findViewById(R.id.price_edit)).setText("899");
        dialog.findViewById(R.id.submit_btn).performClick();
        // The submitted price shows up in the screen's list.
        until(() -> texts(screen).contains("899"));
    }

    @Test
    public void shelfListsTheSuppliersTakenOffAndPutsTheSelectedBack() throws Exception {
        server.answerData("MyStore/GetBlackSupplier", "{\"records\":[{\"guid\":\"s1\",\"supplierName\":\"苏州湖畔地接社\","
                + "\"contactsName\":\"张三\",\"contactsPhone\":\"13800000001\"}],\"haveMore\":false}");
        server.answerData("MyStore/deleteBlackSupplier", "{}");
        Activity rack = open("native://user/?act=shelves");
        // The supplier page is opened from the shelf screen's layout, not by its own route.
        rack.findViewById(R.id.supplier_manage_layout).performClick();
        Activity screen = next(rack);
        until(() -> texts(screen).contains("苏州湖畔地接社"));
        // Registered only now, as the search page asks for it when it opens.
        server.answerData("MyStore/GetSupplier", "{\"records\":[{\"guid\":\"s2\",\"supplierName\":\"杭州西湖地接社\"}],\"haveMore\":false}");
        tap(screen, "添加");
        Activity search = next(screen);
        until(() -> texts(search).contains("杭州西湖地接社"));
        assertFalse(texts(search).contains("上架")); // only a blocked supplier's row offers it
        EditText input = search.findViewById(R.id.search_text);
        input.setText("西湖");
        // The search runs on the keyboard's search action, which sends the typed text as keyword.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(() -> "西湖".equals(server.last("MyStore/GetSupplier").param("keyword")));
        // Edit mode and the selection act on the blocked-supplier screen, which is still alive
        // under the search page.
        tap(screen, "编辑");
        tap(screen, "苏州湖畔地接社");
        screen.findViewById(R.id.taken_off_layout).performClick();
        // Putting the selected supplier back sends its guid "s1".
        assertEquals("s1", sent("MyStore/deleteBlackSupplier").param("supplierGuid"));
    }

    @Test
    public void passwordChecksRunInOrderAndStopAtTheFirstMistake() throws Exception {
        Activity screen = open("native://user/?act=setting");
        tap(screen, "修改密码");
        Activity modify = next(screen);
        // Each row holds old, new and confirm passwords and the expected dialog title; every row
        // breaks only the first check it reaches, so the titles show the checks run in order.
        String[][] cases = {
                {"", "abc1234", "abc1234", "请输入旧密码！"},
                {"abc123", "", "", "请输入新密码！"},
                {"abc123", "abc1234", "", "请输入确认密码！"},
                {"abc123", "abcdefg", "abcdefg", "密码格式不正确！"},
                {"abc123", "12345678", "12345678", "密码格式不正确！"},
                {"abc123", "ab1", "ab1", "密码格式不正确！"},
        };
        for (String[] c : cases) {
            ((TextView) modify.findViewById(R.id.old_pwd_edt)).setText(c[0]);
            ((TextView) modify.findViewById(R.id.new_pwd_edt)).setText(c[1]);
            ((TextView) modify.findViewById(R.id.new_pwd_edt2)).setText(c[2]);
            // The loop taps "确定" once per row, so each tap is spaced past the 250 ms guard.
            pause();
            tap(modify, "确定");
            assertEquals(c[3], dialogTitle(modify));
        }
        // No row passed every check, so AlterPassword was never sent.
        assertNull(server.last("user/AlterPassword"));
    }

    @Test
    public void aPersonsDetailShowsTheirStatisticsAndTheInvoicesAreListed() throws Exception {
        server.answerData("statistics/GetStatisticsDateOption", "{\"records\":[{\"code\":\"7\",\"name\":\"近7天\"}],\"haveMore\":false}");
        server.answerData("statistics/GetStatisticsDetailData", "{\"totalNum\":\"16\",\"todayNum\":\"2\",\"records\":[]}");
        // The name and role are URL-encoded query values; userType=7 is the expert's account type.
        Activity detail = open("native://user/?act=userDetail&userGuid=d1&name=%E7%8E%8B%E8%BE%BE%E4%BA%BA&role=%E5%88%86%E9%94%80%E8%BE%BE%E4%BA%BA"
                + "&numType=DarenEarningsDetail&lineType=0&userType=7");
        until(() -> texts(detail).contains("16"));
        assertTrue(texts(detail).contains("王达人"));
        assertTrue(texts(detail).contains("分销达人"));
        BackendServer.Request sent = sent("statistics/GetStatisticsDetailData");
        assertEquals("d1", sent.param("userGuid"));
        assertEquals("DarenEarningsDetail", sent.param("numType"));
        // The route gives no statisticsType, yet the request carries "OrderAccumulative", and the
        // labels match it: "累计订单" and "今日订单".
        assertEquals("OrderAccumulative", sent.param("statisticsType"));
        assertTrue(texts(detail).contains("累计订单") && texts(detail).contains("今日订单"));

        server.answerData("bill/GetInvoiceList", "{\"records\":[{\"guid\":\"i1\",\"billNo\":\"B001\",\"price\":\"300\","
                + "\"receiptStatusName\":\"已开票\"}],\"haveMore\":false}");
        Activity invoices = open("native://user/?act=billingInvoice");
        // Each invoice row joins the bill number and the kind, as "账单号：B001（账单发票）".
        until(() -> texts(invoices).contains("账单号：B001（账单发票）"));
        assertTrue(texts(invoices).contains("已开票"));
        tap(invoices, "发票详情");
        assertEquals("com.alratec.module.usercenter.activity.BillInvoiceDetailActivity",
                shadowOf(invoices).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hosts a tab fragment in its container, as a main tab activity shows its tab. */
    private static android.support.v4.app.FragmentActivity host(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // The layout supplies the container_content view the fragment is added to.
        host.setContentView(R.layout.octopus_container_layout);
        // commitNow runs the transaction before returning, so the fragment's view is in place when
        // the test reads it.
        host.getSupportFragmentManager().beginTransaction().add(R.id.container_content, fragment).commitNow();
        return host;
    }

    @Test
    public void supplierMineShowsTheUserTheStatisticsAndTheStoreMenusThatOpenTheirRoutes() throws Exception {
        // A supplier account (accountType 2) whose supplierGuid "40001" is sent with the store
        // request.
        UserSession.INSTANCE.saveUserInfo("{\"accountType\":\"2\",\"supplierGuid\":\"40001\",\"name\":\"张三\"}");
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        routes.put("user", UserCenterRouter.INSTANCE);
        // "tour" is added because the "旅游线路" entry opens a screen of that module.
        routes.put("tour", com.alratec.module.tour.TourRouteHandler.INSTANCE);
        NativeRouter.registerRoutes(routes);
        server.answerData("user/GetUserInfo", "{\"name\":\"张三\",\"accountRole\":\"主账号\",\"phone\":\"13800000001\","
                + "\"buyerStoreName\":\"苏州湖畔地接社\",\"headFace\":\"\"}");
        server.answerData("message/GetUnreadMessageCount", "{\"count\":\"3\"}");
        server.answerData("statistics/GetStatisticsData", "{\"records\":[{\"totalItemType\":\"ServiceAccumulative\","
                + "\"totalItemTypeName\":\"累计服务\",\"totalNum\":\"42\"}],\"haveMore\":false}");
        // The store answer lists tourist lines and visa products, which show as the "旅游线路" and
        // "签证" entries.
        server.answerData("my/supplierStore", "{\"touristLine\":[{\"lineGuid\":\"l1\"}],\"installmentLine\":[],\"visaProduct\":[{\"guid\":\"v1\"}]}");
        Activity tab = host(new com.alratec.module.usercenter.activity.SupplierUserCenterActivity());
        // Three answers make up the page: the profile gives "张三 · 主账号", the statistics give
        // "42人/次" and the store gives the line entry.
        until(() -> texts(tab).contains("张三 · 主账号") && texts(tab).contains("42人/次") && texts(tab).contains("旅游线路"));
        assertTrue(texts(tab).contains("苏州湖畔地接社"));
        assertTrue(texts(tab).contains("签证"));
        assertEquals("40001", sent("my/supplierStore").param("supplierGuid"));
        assertEquals("TravelSumData", sent("statistics/GetStatisticsData").param("numType"));

        tap(tab, "旅游线路");
        // The line entry starts the site switch screen with paymentProductType "0".
        Intent siteSwitch = shadowOf(tab).getNextStartedActivity();
        assertEquals("com.alratec.module.tour.activity.SiteSwitchActivity", siteSwitch.getComponent().getClassName());
        assertEquals("0", siteSwitch.getStringExtra("paymentProductType"));
        tap(tab, "累计服务");
        Intent statistics = shadowOf(tab).getNextStartedActivity();
        // A statistics entry starts its detail with its own totalItemType.
        assertEquals("ServiceAccumulative", statistics.getStringExtra("totalItemType"));
        tap(tab, "设置");
        assertEquals("com.alratec.module.usercenter.activity.SettingsActivity", next(tab).getClass().getName());
    }
}
