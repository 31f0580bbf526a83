package com.alratec.module.darenbang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The expert helper's (达人帮) jobs: J78 coupons from the booking's coupon entry, receiving them and
 * the coupon settings; J79 a line's welfare through native://darenbang; J80 the leader's feedback;
 * then the coupon rules the booking rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DarenbangTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        UserSession.INSTANCE.clearUserData();
        // a distributor (分销达人) signed in: the booking shows coupons and welfare to it
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"U1\",\"accountType\":\"7\",\"loginState\":\"2\","
                + "\"buyStoreGuid\":\"S1\",\"name\":\"张三\",\"siteGuid\":\"SITE1\",\"siteAreaGuid\":\"AREA1\"}");
    }

    private static final String COUPONS = "{\"unused\":[{\"guid\":\"C1\",\"amount\":\"30\",\"name\":\"通用券\","
            + "\"startDate\":\"2030-01-01\",\"endDate\":\"2030-12-31\"},{\"guid\":\"C2\",\"amount\":\"50\",\"name\":\"通用券\","
            + "\"startDate\":\"2030-01-01\",\"endDate\":\"2030-12-31\"}]}";

    // ---- helpers ----

    private Activity open(String url) {
        Activity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        NativeRouter.open(url, host);
        return startNext(host);
    }

    private static Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return build(next);
    }

    private static Activity build(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static boolean shows(View root, String text) {
        for (String t : texts(root)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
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

    /** Taps the shown text, or the row holding it when the text itself takes no taps. */
    private static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not shown in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog.getWindow().getDecorView();
    }

    // ---- J78 ----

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
    public void j78BookingCouponEntryListsTheCouponsAndHandsTheChosenOnesBack() throws Exception {
        server.answerData("coupon/getMyCoupons", COUPONS);
        Activity order = booking(group(50, 2), "true");
        View entry = order.findViewById(com.alratec.module.tour.R.id.coupon_item_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ShadowActivity.IntentForResult next = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(UseCouponActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(2, next.requestCode);

        Activity use = build(next.intent);
        assertEquals("0", server.await("coupon/getMyCoupons", 3000).param("useStatus"));
        idleUntil(() -> shows(root(use), "¥50"));
        tap(root(use), "¥30");
        tap(root(use), "¥50");
        tap(root(use), "使用");
        assertEquals(Activity.RESULT_OK, shadowOf(use).getResultCode());
        Intent chosen = shadowOf(use).getResultIntent();
        assertArrayEquals(new String[]{"C1", "C2"}, (String[]) chosen.getSerializableExtra("coupons"));
        assertEquals(80.0, chosen.getDoubleExtra("totalPrice", 0), 0.001);

        shadowOf(order).receiveResult(next.intent, Activity.RESULT_OK, chosen);
        assertTrue(texts(root(order)).toString(), shows(root(order), "已选择2张"));
    }
}
