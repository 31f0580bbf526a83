/*
 * Drives the coupon, welfare and feedback screens under Robolectric against a shared fake backend,
 * checking both what each screen sends and what it shows. Each test primes the backend's answers
 * before the screen that asks for them is built, then waits with await or idleUntil, because
 * requests and screen updates finish asynchronously. The booking screen is built straight from an
 * Intent carrying a GroupInfoBean. Its coupon entry starts the coupon chooser for a result, and
 * the chooser's result is fed back with receiveResult. The last tests pin down when the entry is
 * visible, how the claimed discount is capped and how the chooser sums amounts.
 */
package com.alratec.module.darenbang;

import static com.alratec.test.Screens.build;
import static com.alratec.test.Screens.find;
import static com.alratec.test.Screens.idleUntil;
import static com.alratec.test.Screens.next;
import static com.alratec.test.Screens.open;
import static com.alratec.test.Screens.root;
import static com.alratec.test.Screens.shows;
import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.module.darenbang.activity.CouponSettingActivity;
import com.alratec.module.darenbang.activity.DarenFuliExplanationListActivity;
import com.alratec.module.darenbang.activity.DarenOrderFuliDetailActivity;
import com.alratec.module.darenbang.activity.MultiSettingActivity;
import com.alratec.module.darenbang.activity.ReceiveCouponActivity;
import com.alratec.module.darenbang.activity.UseCouponActivity;
import com.alratec.module.darenbang.activity.AdviceFeedbackActivity;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.tour.activity.OrderInputActivity;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupTagBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

/**
 * The expert helper's (达人帮) jobs: coupons from the booking's coupon entry, receiving them and
 * the coupon settings; a line's welfare through native://darenbang; the leader's feedback;
 * then the coupon rules the booking rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DarenbangTest {
    /**
     * The same instance serves every test, which is why setUp resets it before each one.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        // Clearing first matters because saveUserInfo merges into what is stored, as FrameworkTest
        // shows, so fields left by an earlier test would otherwise survive.
        UserSession.INSTANCE.clearUserData();
        // a distributor (分销达人) signed in: the booking shows coupons and welfare to it
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"U1\",\"accountType\":\"7\",\"loginState\":\"2\","
                + "\"buyStoreGuid\":\"S1\",\"name\":\"张三\",\"siteGuid\":\"SITE1\",\"siteAreaGuid\":\"AREA1\"}");
    }

    /**
     * Two unused coupons worth 30 and 50; the first test expects choosing both to hand back the
     * guids C1, C2 and a total of 30 + 50 = 80.
     */
    private static final String COUPONS = "{\"unused\":[{\"guid\":\"C1\",\"amount\":\"30\",\"name\":\"通用券\","
            + "\"startDate\":\"2030-01-01\",\"endDate\":\"2030-12-31\"},{\"guid\":\"C2\",\"amount\":\"50\",\"name\":\"通用券\","
            + "\"startDate\":\"2030-01-01\",\"endDate\":\"2030-12-31\"}]}";

    // ---- helpers ----

    private static View dialog() {
        // Only the most recently shown dialog can be reached this way, so once a second dialog
        // opens, the first is out of reach of this helper.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        // The decor view is returned so that shows and tap search the whole dialog window.
        return dialog.getWindow().getDecorView();
    }

    // ---- coupons ----

    private static GroupInfoBean group(double couponPrice, int travellers) {
        GroupTagBean tag = new GroupTagBean();
        tag.couponPrice = couponPrice;
        GroupInfoPriceBean price = new GroupInfoPriceBean();
        price.guid = "P1";
        price.name = "成人";
        price.retailPrice = "2980";
        price.settlementPrice = "2500";
        price.inputNum = travellers;
        price.tagItems = new ArrayList<>();
        price.tagItems.add(tag);
        GroupInfoBean group = new GroupInfoBean();
        group.name = "云南6日游";
        group.salesDate = "2030-05-01";
        group.prices = new ArrayList<>();
        group.prices.add(price);
        return group;
    }

    /**
     * haveUseTicket is passed as a string. With "false" the entry stays hidden even when a coupon
     * value and travellers are present.
     */
    private static Activity booking(GroupInfoBean group, String haveUseTicket) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderInputActivity.class);
        intent.putExtra("productType", "1");
        intent.putExtra("lineGuid", "L1");
        intent.putExtra("lineName", "云南6日游");
        intent.putExtra("departureDate", "2030-05-01");
        intent.putExtra("seatCounts", "2");
        intent.putExtra("haveUseTicket", haveUseTicket);
        intent.putExtra("groupInfo", group);
        return build(intent);
    }

    @Test
    public void bookingCouponEntryListsTheCouponsAndHandsTheChosenOnesBack() throws Exception {
        // Primed before the chooser is built, because the chooser asks for the coupons as soon as
        // it starts and the test awaits that request right after building it.
        server.answerData("coupon/getMyCoupons", COUPONS);
        Activity order = booking(group(50, 2), "true");
        View entry = order.findViewById(com.alratec.module.tour.R.id.coupon_item_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ShadowActivity.IntentForResult next = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(UseCouponActivity.class.getName(), next.intent.getComponent().getClassName());
        // The entry starts the chooser for a result with request code 2. The same started intent
        // is used below to route the result back to the booking.
        assertEquals(2, next.requestCode);

        // Building from the exact intent the booking started gives the chooser whatever extras the
        // booking passed.
        Activity use = build(next.intent);
        // The chooser lists the user's coupons with useStatus 0, and COUPONS is the answer it then
        // shows.
        assertEquals("0", server.await("coupon/getMyCoupons", 3000).param("useStatus"));
        // ¥50 is the last coupon in the answer, so once it shows, the whole list has rendered and
        // both rows can be tapped.
        idleUntil(() -> shows(root(use), "¥50"));
        tap(root(use), "¥30");
        tap(root(use), "¥50");
        tap(root(use), "使用");
        assertEquals(Activity.RESULT_OK, shadowOf(use).getResultCode());
        Intent chosen = shadowOf(use).getResultIntent();
        // Both taps select, so the result holds both guids in list order, and totalPrice is the
        // sum 30 + 50.
        assertArrayEquals(new String[]{"C1", "C2"}, (String[]) chosen.getSerializableExtra("coupons"));
        assertEquals(80.0, chosen.getDoubleExtra("totalPrice", 0), 0.001);

        // Routing the result back under the original intent lets the booking react as if the
        // chooser had finished. It then shows how many coupons were chosen, and the assertion
        // message dumps every text on screen if it does not.
        shadowOf(order).receiveResult(next.intent, Activity.RESULT_OK, chosen);
        assertTrue(texts(root(order)).toString(), shows(root(order), "已选择2张"));
    }

    @Test
    public void receiveCouponsFromTheLineSendsTheReceiveRequestOnlyForOneNotReceived() throws Exception {
        // C1 is marked received and C2 is not; the list is expected to show 已领取 for the first and
        // 立即领取 for the second.
        server.answerData("coupon/getReceivableCoupons", "[{\"guid\":\"C1\",\"amount\":\"30\",\"name\":\"通用券\","
                + "\"received\":\"true\"},{\"guid\":\"C2\",\"amount\":\"50\",\"name\":\"通用券\",\"received\":\"false\"}]");
        server.answerData("coupon/receiveCoupon", "true");
        // The route's act picks the receive screen, and guid carries the line.
        Activity receive = open("native://darenbang/?act=receiveCoupons&guid=L1");
        assertEquals(ReceiveCouponActivity.class, receive.getClass());
        idleUntil(() -> shows(root(receive), "立即领取"));
        assertTrue(shows(root(receive), "已领取"));

        tap(root(receive), "¥30");
        assertTrue(shows(dialog(), "您已经领取过该优惠券。"));
        // Tapping a coupon already received only shows the dialog. last returning null proves no
        // receive request went out.
        assertNull(server.last("coupon/receiveCoupon"));

        tap(root(receive), "¥50");
        // The unreceived coupon is sent as couponGuid. The success dialog appears only after the
        // answer arrives, hence the wait that follows.
        assertEquals("C2", server.await("coupon/receiveCoupon", 3000).param("couponGuid"));
        idleUntil(() -> shows(dialog(), "优惠券领取成功。"));
        assertTrue(shows(dialog(), "优惠券领取成功。"));
    }

    @Test
    public void couponSettingsIssueCouponsAndSaveADestinationsSettingButRefuseAnEmptyCount() throws Exception {
        server.answerData("coupon/addCoupon", "true");
        // setup takes the screen through create, start and resume, so its rows can be tapped at
        // once.
        CouponSettingActivity settings = Robolectric.buildActivity(CouponSettingActivity.class).setup().get();
        tap(root(settings), "¥10 通用券  发放");
        View issue = dialog();
        tap(issue, "发放");
        // With the count left empty, the issue dialog refuses through a toast and sends nothing.
        assertEquals("请输入发放数量", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("coupon/addCoupon"));

        ((EditText) issue.findViewById(R.id.number_edit)).setText("100");
        ((EditText) issue.findViewById(R.id.limit_edit)).setText("1");
        ((EditText) issue.findViewById(R.id.start_edit)).setText("2030-01-01");
        ((EditText) issue.findViewById(R.id.end_edit)).setText("2030-12-31");
        tap(issue, "发放");
        // Once every field is filled, the request carries the face value 10 from the tapped row
        // together with the typed count and end date.
        BackendServer.Request added = server.await("coupon/addCoupon", 3000);
        assertEquals("10", added.param("amount"));
        assertEquals("100", added.param("number"));
        assertEquals("2030-12-31", added.param("endDate"));
        idleUntil(() -> "发放成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发放成功", ShadowToast.getTextOfLatestToast());

        // The batch screen is only built by next below, so priming its answers after this tap
        // still comes in time.
        tap(root(settings), "批量设置");
        server.answerData("coupon/getSettingDestinations", "{\"records\":[{\"guid\":\"D1\",\"desName\":\"云南\","
                + "\"subDestinations\":[{\"guid\":\"SD1\",\"desName\":\"丽江\"}]}]}");
        // With the check answering false, the test expects tapping a sub-destination to go on to
        // the 用券设置 dialog.
        server.answerData("coupon/checkCouponSetting", "false");
        server.answerData("coupon/saveCouponSetting", "true");
        Activity multi = next(settings);
        assertEquals(MultiSettingActivity.class, multi.getClass());
        idleUntil(() -> shows(root(multi), "丽江"));
        tap(root(multi), "丽江");
        // The check is sent for the tapped sub-destination SD1, not for its parent D1.
        assertEquals("SD1", server.await("coupon/checkCouponSetting", 3000).param("guid"));
        // The dialog only opens after the check answers. The null test comes first because
        // dialog() fails its assertion while none exists yet.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && shows(dialog(), "用券设置"));
        View setting = dialog();
        ((EditText) setting.findViewById(R.id.money_edit)).setText("20");
        tap(setting, "设置");
        BackendServer.Request saved = server.await("coupon/saveCouponSetting", 3000);
        assertEquals("SD1", saved.param("guid"));
        assertEquals("20", saved.param("money"));
        // The save sends the typed amount as money and a setType of "0", for the sub-destination
        // that was tapped.
        assertEquals("0", saved.param("setType"));
        idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    /** A destination that has no sub-destinations is listed beside the others in the batch setting. */
    @Test
    public void batchSettingListsADestinationWithoutSubDestinations() throws Exception {
        // The destination without sub-destinations comes first in the answer and still has to be
        // listed beside the nested one.
        server.answerData("coupon/getSettingDestinations", "{\"records\":[{\"guid\":\"D2\",\"desName\":\"海南\"},"
                + "{\"guid\":\"D1\",\"desName\":\"云南\",\"subDestinations\":[{\"guid\":\"SD1\",\"desName\":\"丽江\"}]}]}");
        Activity multi = Robolectric.buildActivity(MultiSettingActivity.class).setup().get();
        // Once 丽江 shows, the list has loaded, so 海南 can be checked without another wait.
        idleUntil(() -> shows(root(multi), "丽江"));
        assertTrue(shows(root(multi), "海南"));
    }

    // ---- welfare ----

    @Test
    public void lineWelfareListsTheLinesWelfareAndOpensItsDetail() throws Exception {
        // restCnt 8 is expected as "剩余 8 份" in the list. endDate carries a time part that the
        // detail is expected to leave out.
        server.answerData("welfare/getLineWelfares", "{\"records\":[{\"guid\":\"W1\",\"title\":\"下单送门票\",\"restCnt\":\"8\","
                + "\"endDate\":\"2030-06-30 00:00:00\",\"receiveContent\":\"出团后领取\"}]}");
        Activity list = open("native://darenbang/?act=lineWelfare&guid=L1&isLineDetail=1");
        assertEquals(DarenFuliExplanationListActivity.class, list.getClass());
        BackendServer.Request request = server.await("welfare/getLineWelfares", 3000);
        // The line guid from the route is sent as lineGuid.
        assertEquals("L1", request.param("lineGuid"));
        idleUntil(() -> shows(root(list), "下单送门票"));
        assertTrue(shows(root(list), "剩余 8 份"));

        tap(root(list), "下单送门票");
        // Tapping a welfare first logs it with its guid, and only then is the detail screen
        // checked.
        assertEquals("W1", server.await("Log/daren/addWelfareLog", 3000).param("welfareGuid"));
        Activity detail = next(list);
        assertEquals(DarenOrderFuliDetailActivity.class, detail.getClass());
        idleUntil(() -> shows(root(detail), "出团后领取"));
        // Only the date part of endDate is checked. The message dumps every text if it is missing.
        assertTrue(texts(root(detail)).toString(), shows(root(detail), "2030-06-30"));
        assertTrue(shows(root(detail), "8"));
    }

    // ---- feedback ----

    @Test
    public void feedbackRefusesAWrongPhoneAndSendsACompleteOne() throws Exception {
        server.answerData("league/addAdvice", "true");
        Activity feedback = Robolectric.buildActivity(AdviceFeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.name)).setText("张三");
        ((EditText) feedback.findViewById(R.id.tel)).setText("12345");
        ((EditText) feedback.findViewById(R.id.content)).setText("希望多些海岛线路");
        // The counter counts the content's characters: the eight-character text shows 8/500.
        assertTrue(shows(root(feedback), "8/500"));
        tap(root(feedback), "提交");
        // A five-digit phone is refused with a toast before anything is sent; the eleven-digit
        // number below passes.
        assertEquals("请输入正确的电话号码!", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("league/addAdvice"));

        ((EditText) feedback.findViewById(R.id.tel)).setText("13912345678");
        tap(root(feedback), "提交");
        BackendServer.Request sent = server.await("league/addAdvice", 3000);
        assertEquals("13912345678", sent.param("tel"));
        assertEquals("希望多些海岛线路", sent.param("content"));
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- the coupon rules ----

    private static String totalAfterCoupons(Activity order, double discount) throws InterruptedException {
        Thread.sleep(300); // past the entry's double-tap guard
        // Each call opens the chooser again from the same booking entry, so the sleep above has to
        // come first.
        order.findViewById(com.alratec.module.tour.R.id.coupon_item_layout).performClick();
        // The chooser is never built; its intent is only needed to route a made-up result back to
        // the booking.
        ShadowActivity.IntentForResult next = shadowOf(order).getNextStartedActivityForResult();
        // One coupon is claimed, and totalPrice carries the discount it claims, which the booking
        // checks against its cap.
        Intent chosen = new Intent().putExtra("coupons", new String[]{"C1"}).putExtra("totalPrice", discount);
        shadowOf(order).receiveResult(next.intent, Activity.RESULT_OK, chosen);
        // The settlement total is read as displayed text, so the test compares strings, not
        // numbers.
        return ((TextView) order.findViewById(com.alratec.module.tour.R.id.total_settlement_price)).getText().toString();
    }

    @Test
    public void couponsApplyOnlyToPricesWithACouponValueAndTheirSumIsCappedByIt() throws Exception {
        int entry = com.alratec.module.tour.R.id.coupon_item_layout;
        // Three ways to hide the entry: no coupon value, no travellers, or haveUseTicket "false".
        assertEquals(View.GONE, booking(group(0, 2), "true").findViewById(entry).getVisibility());
        assertEquals(View.GONE, booking(group(50, 0), "true").findViewById(entry).getVisibility());
        assertEquals(View.GONE, booking(group(50, 2), "false").findViewById(entry).getVisibility());

        // two travellers of a price with 50 off each: at most 100 comes off
        Activity order = booking(group(50, 2), "true");
        // The cap here is 50 × 2 travellers = 100. A claimed 80 gives a total different from
        // 100's, while 150 gives the same total as 100 because it is cut down to the cap.
        String below = totalAfterCoupons(order, 80);
        String atCap = totalAfterCoupons(order, 100);
        String above = totalAfterCoupons(order, 150);
        assertEquals(atCap, above);
        assertTrue(below + " / " + atCap, !below.equals(atCap));
    }

    @Test
    public void useCouponsKeepsTheChosenOnesAndSumsOnlyNumericAmounts() throws Exception {
        // C1's amount "x" is not a number. C2 arrives already chosen through the route below.
        server.answerData("coupon/getMyCoupons", "{\"unused\":[{\"guid\":\"C1\",\"amount\":\"x\"},{\"guid\":\"C2\",\"amount\":\"5\"},"
                + "{\"guid\":\"C3\",\"amount\":\"20\"}]}");
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The route opens the chooser for a result from the host, with request code 2 and C2
        // preselected.
        NativeRouter.open("native://darenbang/?act=useCoupons&requestCode=2&coupons=C2", host);
        Activity use = build(shadowOf(host).getNextStartedActivityForResult().intent);
        idleUntil(() -> shows(root(use), "¥20"));
        // Tapping ¥x adds C1 to the preselected C2, and the result lists them as C1, C2.
        tap(root(use), "¥x");
        tap(root(use), "使用");
        Intent chosen = shadowOf(use).getResultIntent();
        assertArrayEquals(new String[]{"C1", "C2"}, (String[]) chosen.getSerializableExtra("coupons"));
        // Only numeric amounts are summed, so C1 adds nothing and C2 adds 5, for a total of 5.0.
        // The default of -1 shows that the extra was really set.
        assertEquals(5.0, chosen.getDoubleExtra("totalPrice", -1), 0.001);

        // A null data answer combined with an empty coupons extra is expected to leave the chooser
        // showing its empty message and no 使用 button.
        server.answerData("coupon/getMyCoupons", "null");
        Activity none = build(new Intent(host, UseCouponActivity.class).putExtra("coupons", ""));
        idleUntil(() -> shows(root(none), "暂无可用优惠券，敬请期待"));
        assertTrue(texts(root(none)).toString(), shows(root(none), "暂无可用优惠券，敬请期待"));
        assertNull(find(root(none), "使用"));
    }
}
