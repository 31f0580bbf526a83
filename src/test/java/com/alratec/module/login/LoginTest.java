/*
 * Robolectric tests that drive the login module through its screens. Each test opens login through
 * NativeRouter, types into fields and taps views. It then waits for the request the action sent to
 * BackendServer and checks the request's parameters, the saved UserSession, the toasts and the
 * next activity started. sent() waits for the request, an empty OkGo dispatcher and an idle main
 * looper, so answer callbacks have run. next() builds the last started activity from its intent.
 * setUp clears the server and the session, so every test starts logged out.
 */
package com.alratec.module.login;

import static com.alratec.test.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alratec.app.bzy.activity.SupplierMainTabActivity;
import com.alratec.module.framework.base.Md5Util;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.login.activity.BzyLoginActivity;
import com.alratec.module.login.activity.BzyRegisterActivity;
import com.alratec.module.login.activity.ForgotPasswordActivity;
import com.alratec.module.login.activity.ForgotPswAccountVerifyActivity;
import com.alratec.module.login.activity.IdCardUploadFragment;
import com.alratec.module.login.activity.RegisterFragment;
import com.alratec.module.login.activity.ResetSuccessActivity;
import com.alratec.module.usercenter.activity.SettingsActivity;
import com.alratec.test.Screens;
import com.blankj.utilcode.utils.SPUtils;
import com.lzy.okgo.OkGo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The login module's jobs (log in, register, reset a password, log out) and the
 * rules they rest on: the login form's checks and the session the login stores.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test, so requests and answers from another test never reach this
        // one.
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no stored user; tests that need one save it themselves.
        UserSession.INSTANCE.clearUserData();
    }

    /** Waits for the request the user's action made and runs the callbacks of its answer. */
    private BackendServer.Request sent(String apiPath) throws InterruptedException {
        // Fails the test if no request for apiPath arrives within 3000 ms.
        BackendServer.Request request = server.await(apiPath, 3000);
        assertNotNull("no request " + apiPath, request);
        // Seeing the request proves only that the call left. Its answer is handled after the
        // client finishes the call and the main looper runs the posted callback, so both are
        // drained before returning.
        idleUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /** The activity the running screen started last, built as the system would. */
    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // Takes the next recorded start and fails unless its component is the expected type.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start and resume. Idling afterwards runs
        // whatever the screen posted while it started.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The screen the user is on when the app opens login. */
    private Activity screen() {
        // A bare platform Activity serves only as the context the route is opened from.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<BzyLoginActivity> openLogin() {
        NativeRouter.open("native://login/?act=index", screen());
        // Opening the login route must start BzyLoginActivity; any other screen fails next().
        return next(BzyLoginActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void type(Fragment fragment, int id, String text) {
        ((TextView) fragment.getView().findViewById(id)).setText(text);
    }

    private static void tap(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    @Test
    public void loginSendsTheAccountStoresTheUserAndSendsTheUmengToken() throws Exception {
        // The stored token is the value later expected as the umToken parameter.
        new SPUtils(app).putString("umengToken", "um-1");
        BzyLoginActivity login = openLogin().get();
        type(login, R.id.account_edt, "supplier01");
        type(login, R.id.pwd_edt, "abc123");

        login.findViewById(R.id.login_btn).performClick();
        // The two requests are awaited in turn, so both answers have been handled before the
        // checks run.
        BackendServer.Request signIn = sent("user/SignIn");
        BackendServer.Request umToken = sent("user/UpdateUMToken");

        assertEquals("supplier01", signIn.param("account"));
        // The password parameter must equal the MD5 of the typed text, URL-encoded as UTF-8, not
        // the typed text itself.
        assertEquals(URLEncoder.encode(Md5Util.md5("abc123"), "utf-8"), signIn.param("password"));
        // The guid, type and token come from the server's SignIn answer. The typed account is also
        // kept under the account key.
        assertEquals("10001", UserSession.INSTANCE.getUsersGuid());
        assertEquals("2", UserSession.INSTANCE.getAccountType());
        assertEquals("token-supplier01", UserSession.INSTANCE.getToken());
        assertEquals("supplier01", new SPUtils(app).getString("account"));
        assertEquals("um-1", umToken.param("umToken"));
        assertTrue(login.isFinishing());
        // Opened without a callback, a successful login finishes the login screen and opens
        // SupplierMainTabActivity.
        assertEquals(SupplierMainTabActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyPasswordKeepsLoginDisabledAndAWrongOneShowsTheServersMessage() throws Exception {
        // Error code 2 with a message is the answer whose text the screen must show as a toast.
        server.answerError("user/SignIn", 2, "密码错误");
        BzyLoginActivity login = openLogin().get();
        View button = login.findViewById(R.id.login_btn);
        type(login, R.id.account_edt, "supplier01");
        // While the password is empty the button stays disabled, and no SignIn is recorded.
        assertFalse(button.isEnabled());
        assertTrue(server.requests("user/SignIn").isEmpty());

        type(login, R.id.pwd_edt, "wrong1");
        assertTrue(button.isEnabled());
        button.performClick();
        sent("user/SignIn");

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // After the error no user is stored, the screen stays open and the button is enabled for
        // another try.
        assertEquals("", UserSession.INSTANCE.getUsersGuid());
        assertFalse(login.isFinishing());
        assertTrue(button.isEnabled());
    }

    @Test
    public void registrationSendsCodeRegistersUploadsTheIdCardAndSavesCertificates() throws Exception {
        // Answers for the five calls of registration are set up front. Site s2 sits at position 1
        // of the records.
        server.answerData("site/GetRegistrableSite", "{\"records\":[{\"siteGuid\":\"s1\",\"siteName\":\"苏州站\"},{\"siteGuid\":\"s2\",\"siteName\":\"南京站\"}]}");
        server.answerData("user/sendPhoneVerficationCode", "{}");
        server.answerData("user/Register", "{\"guid\":\"u9\"}");
        server.answerData("user/fileUpLoadAndScan", "{\"path\":\"/card/u9.jpg\"}");
        server.answerData("user/SaveCertificates", "{}");
        BzyLoginActivity login = openLogin().get();
        login.findViewById(R.id.register_text).performClick();
        BzyRegisterActivity register = next(BzyRegisterActivity.class).get();
        ViewPager pager = (ViewPager) register.findViewById(R.id.viewpager);
        // instantiateItem gives the fragment for page 0, so the form can be used without swiping.
        Fragment form = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(form instanceof RegisterFragment);

        type(form, R.id.mobile_edt, "1380000");
        tap(form, R.id.verif_btn);
        // A seven-digit number is refused with a toast before any code request is checked for.
        assertEquals("手机号输入不正确！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.mobile_edt, "13800000002");
        type(form, R.id.check_code_edt, "x7k2");
        tap(form, R.id.verif_btn);
        BackendServer.Request code = sent("user/sendPhoneVerficationCode");
        assertEquals("13800000002", code.param("account"));
        assertEquals("x7k2", code.param("verficationCode"));
        // Only the length of sessionId, 36, is checked, not its value.
        assertEquals(36, code.param("sessionId").length());

        tap(form, R.id.city_name_btn);
        sent("site/GetRegistrableSite");
        // Position 1 picks the second site. Its name must show on the button, and its guid s2 is
        // later expected as siteGuid.
        pickFromPopup(1);
        assertEquals("南京站", ((Button) form.getView().findViewById(R.id.city_name_btn)).getText().toString());
        type(form, R.id.verif_edt, "123456");
        type(form, R.id.password1_edt, "abc123");
        type(form, R.id.password2_edt, "abc123");
        type(form, R.id.tourist_name_edt, "湖畔旅行社");
        type(form, R.id.realname_edt, "李四");
        tap(form, R.id.register_btn);
        BackendServer.Request reg = sent("user/Register");
        assertEquals("s2", reg.param("siteGuid"));
        assertEquals("湖畔旅行社", reg.param("travelAgencyName"));
        assertEquals("u9", UserSession.INSTANCE.getUsersGuid());
        // A successful Register stores guid u9 as the session user and moves the pager to page 1,
        // the ID card upload.
        assertEquals(1, pager.getCurrentItem());

        IdCardUploadFragment upload = (IdCardUploadFragment) pager.getAdapter().instantiateItem(pager, 1);
        pickPhoto(register, upload, R.id.card_upload_image);
        BackendServer.Request scan = sent("user/fileUpLoadAndScan");
        // files maps the form field name to the uploaded file's name, which is card.jpg here.
        assertEquals("card.jpg", scan.files.get("file"));
        // The scan answer carries a path but no card number. The test waits for the toast that
        // asks for manual entry and expects one card view in the layout.
        idleUntil(() -> "证件无法识别,请手动输入您的证件号码".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, ((LinearLayout) upload.getView().findViewById(R.id.card_layout)).getChildCount());

        ((CheckBox) upload.getView().findViewById(R.id.explanation_check)).setChecked(true);
        type(upload, R.id.idcard_edt, "1234");
        tap(upload, R.id.next_btn);
        // A four-digit number is refused with a toast; an 18-character number ending in X is
        // accepted next.
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        type(upload, R.id.idcard_edt, "11010519491231002X");
        tap(upload, R.id.next_btn);
        // The save must carry the guid from Register, the typed number and the path from the
        // upload answer, and the pager then moves to page 2.
        BackendServer.Request save = sent("user/SaveCertificates");
        assertEquals("u9", save.param("userGuid"));
        assertEquals("11010519491231002X", save.param("unitLegalCardNum"));
        assertEquals("/card/u9.jpg", save.param("unitLegalCardPath"));
        assertEquals(2, pager.getCurrentItem());
        // Register must have been sent once in the whole flow.
        assertEquals(1, server.requests("user/Register").size());
    }

    /** Taps an item of the site list that drops down under the site button. */
    private void pickFromPopup(int position) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = (RecyclerView) popup.getContentView().findViewById(R.id.recyclerview);
        // A RecyclerView has no item views until it is measured and laid out, so a layout 600 wide
        // and up to 800 high is forced before looking up the holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Picking an item must also close the popup.
        assertFalse(popup.isShowing());
    }

    /** Taps a photo slot and picks a file from the gallery in the photo picker it opens. */
    private void pickPhoto(Activity host, Fragment fragment, int slot) throws Exception {
        tap(fragment, slot);
        shadowOf(Looper.getMainLooper()).idle();
        // The photo picker is a child fragment tagged register_select_photo. Idling first lets the
        // picker be added before it is looked up.
        Fragment picker = fragment.getChildFragmentManager().findFragmentByTag("register_select_photo");
        ViewGroup buttons = (ViewGroup) picker.getView();
        // Child 1 of the picker's root is taken as the gallery button, so this index depends on
        // the picker's layout.
        buttons.getChildAt(1).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "card.jpg");
        // Three bytes are enough for the file to exist and be uploaded under its name.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheSessionCleared() throws Exception {
        // The phone number in the answer is masked, and the reset screen must show it as given.
        server.answerData("user/phone", "{\"phone\":\"138****0001\"}");
        server.answerData("user/send-reset-password-code", "{}");
        server.answerData("user/ResetPassword", "{}");
        BzyLoginActivity login = openLogin().get();
        login.findViewById(R.id.forgot_pwd_text).performClick();
        ForgotPswAccountVerifyActivity verify = next(ForgotPswAccountVerifyActivity.class).get();

        verify.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入登录账号！", ShadowToast.getTextOfLatestToast());
        // An empty account is refused with a toast, and no request of any kind is recorded.
        assertTrue(server.requests().isEmpty());
        type(verify, R.id.login_name_value, "supplier01");
        verify.findViewById(R.id.next_btn).performClick();
        assertEquals("supplier01", sent("user/phone").param("account"));
        ForgotPasswordActivity reset = next(ForgotPasswordActivity.class).get();
        assertEquals("138****0001", ((TextView) reset.findViewById(R.id.account_edt)).getText().toString());

        type(reset, R.id.check_code_edt, "k9p3");
        reset.findViewById(R.id.verifBtn).performClick();
        BackendServer.Request code = sent("user/send-reset-password-code");
        assertEquals("supplier01", code.param("account"));
        assertEquals("k9p3", code.param("verficationCode"));
        type(reset, R.id.verif_edt, "654321");
        type(reset, R.id.new_pwd_edt, "abc123");
        type(reset, R.id.new_pwd_edt2, "abc124");
        reset.findViewById(R.id.submit_btn).performClick();
        // A mismatched confirmation is refused with a toast. The matching retry sends the new
        // password as typed, unlike SignIn's MD5, together with the SMS code.
        assertEquals("确认密码不一致！", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.new_pwd_edt2, "abc123");
        reset.findViewById(R.id.submit_btn).performClick();
        BackendServer.Request sentReset = sent("user/ResetPassword");
        assertEquals("abc123", sentReset.param("password"));
        assertEquals("654321", sentReset.param("smsCheckCode"));

        // A session is saved just before the success screen, so the test can see that leaving that
        // screen empties it.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10001\"}");
        ActivityController<ResetSuccessActivity> done = next(ResetSuccessActivity.class);
        done.get().findViewById(R.id.submit_btn).performClick();
        assertTrue(done.get().isFinishing());
        // The lifecycle is driven through to destroy before the check, so the assert covers the
        // state after the screen is gone.
        done.pause().stop().destroy();
        assertEquals("", UserSession.INSTANCE.getUsersGuid());
    }

    @Test
    public void logoutClearsTheSessionKeepsTheSavedAccountAndOpensLogin() throws Exception {
        new SPUtils(app).putString("account", "supplier01");
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10001\",\"token\":\"t-1\"}");
        BzyLoginActivity earlier = openLogin().get();

        // The logout route must finish the calling screen, empty the session and open a new login
        // form that still shows the saved account.
        NativeRouter.open("native://login/?act=logout", earlier);

        assertTrue(earlier.isFinishing());
        assertEquals("", UserSession.INSTANCE.getUsersGuid());
        BzyLoginActivity login = next(BzyLoginActivity.class).get();
        assertEquals("supplier01", ((EditText) login.findViewById(R.id.account_edt)).getText().toString());
    }

    @Test
    public void settingsLogOutClearsTheSessionButKeepsThePasswordAndOpensLogin() throws Exception {
        new SPUtils(app).putString("account", "supplier01");
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"10001\",\"accountType\":\"2\"}");
        UserSession.INSTANCE.setPassword("abc123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Screens.tap finds a view by its text: first the log-out entry, then the dialog's confirm
        // button.
        Screens.tap(settings.getWindow().getDecorView(), "退出登录");
        Thread.sleep(300); // the app takes taps less than 250 ms apart for one double tap
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        assertTrue(settings.isFinishing());
        assertEquals("", UserSession.INSTANCE.getUsersGuid());
        BzyLoginActivity login = next(BzyLoginActivity.class).get();
        assertEquals("supplier01", ((EditText) login.findViewById(R.id.account_edt)).getText().toString());
        // The password stored through setPassword survives this log-out and fills the new login
        // form.
        assertEquals("abc123", ((EditText) login.findViewById(R.id.pwd_edt)).getText().toString());
    }

    // rules: the login form
    @Test
    public void theFormShowsTheSavedAccountAndClearsAFieldWithItsButton() throws Exception {
        // A saved account and password fill in the form and enable the button. Clearing the
        // account disables the button again and hides the clear icon.
        new SPUtils(app).putString("account", "store04");
        UserSession.INSTANCE.setPassword("pw1234");
        BzyLoginActivity login = openLogin().get();
        EditText account = (EditText) login.findViewById(R.id.account_edt);
        assertEquals("store04", account.getText().toString());
        assertEquals("pw1234", ((EditText) login.findViewById(R.id.pwd_edt)).getText().toString());
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());

        login.findViewById(R.id.account_clear_image).performClick();
        assertEquals("", account.getText().toString());
        assertFalse(login.findViewById(R.id.login_btn).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.account_clear_image).getVisibility());
    }

    @Test
    public void loginOpenedWithACallbackAnswersItInsteadOfOpeningTheMainTab() throws Exception {
        List<String> answers = new ArrayList<>();
        // With a callback, the route answers through it: response 0 when the user backs out, 1
        // after a successful login.
        NativeRouter.open("native://login/?act=index", screen(), (data, context) -> answers.add("" + data.get("response")));
        BzyLoginActivity cancelled = next(BzyLoginActivity.class).get();
        cancelled.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("0", answers.get(0));
        // Backing out also sets result code 18001 on the login screen.
        assertEquals(18001, shadowOf(cancelled).getResultCode());

        NativeRouter.open("native://login/?act=index", screen(), (data, context) -> answers.add("" + data.get("response")));
        BzyLoginActivity login = next(BzyLoginActivity.class).get();
        type(login, R.id.account_edt, "supplier01");
        type(login, R.id.pwd_edt, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        sent("user/SignIn");

        assertEquals("1", answers.get(1));
        // A login opened with a callback starts no main tab; nothing is recorded as started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // rules: the session the login stores
    @Test
    public void theStoredSessionTurnsNullsIntoEmptyTextAndMarksDistributors() throws Exception {
        // supplierName is null in this answer, and the stored value must be empty text. Account
        // type 7 must leave getSwitchFanli false.
        server.answerData("user/SignIn", "{\"usersGuid\":\"7001\",\"accountType\":\"7\",\"token\":\"t-7\",\"supplierName\":null,\"rYToken\":\"ry-7\"}");
        BzyLoginActivity login = openLogin().get();
        type(login, R.id.account_edt, "dist07");
        type(login, R.id.pwd_edt, "abc123");
        login.findViewById(R.id.login_btn).performClick();
        sent("user/SignIn");

        assertEquals("7001", UserSession.INSTANCE.getUsersGuid());
        assertEquals("", UserSession.INSTANCE.getPrefValue("supplierName"));
        assertFalse(UserSession.INSTANCE.getSwitchFanli());
        // No umengToken is stored in this test, and no UpdateUMToken request may be sent.
        assertTrue(server.requests("user/UpdateUMToken").isEmpty());
    }
}
