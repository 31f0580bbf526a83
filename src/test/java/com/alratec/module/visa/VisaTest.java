/*
 * Walks the visa screens by route and by tapping on text, using Screens helpers that open a route,
 * take the next started activity and collect visible texts. It checks both what the screens show
 * and what the shared BackendServer receives. setUp gives every test the logged-in store session
 * in STORE. Tests needing another user or another answer replace the session or the server answer
 * partway through, and later screens in that test see the change.
 */
package com.alratec.module.visa;

import static com.alratec.test.Screens.next;
import static com.alratec.test.Screens.open;
import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.texts;
import static com.alratec.test.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alratec.module.framework.util.UserSession;
import com.alratec.module.visa.activity.VisaDetailActivity;
import com.alratec.module.visa.activity.VisaListActivity;
import com.alratec.module.visa.activity.VisaOrderSubmitActivity;
import com.alratec.module.visa.activity.VisaOrderSubmitSuccessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

/**
 * The visa jobs (browse and read a visa, book it), opened through native://visa as MyApp
 * registers it, on the backend stand-in's visas, and the booking and price rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class VisaTest {
    private BackendServer server;

    /**
     * An account of type 4 with loginState 2 is a store that may book. Its name is expected back
     * as linkMan and its buyStoreGuid 60001 as buyerStoreGuid in the order.
     */
    private static final String STORE = "{\"usersGuid\":\"10002\",\"accountType\":\"4\",\"loginState\":\"2\",\"name\":\"王店长\","
            + "\"phone\":\"13800000001\",\"buyStoreGuid\":\"60001\",\"siteAreaGuid\":\"30001\"}";

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.clear();
        server.pointApp();
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.saveUserInfo(STORE);
    }

    @Test
    public void visaListShowsTheVisasAndARowOpensItsDetail() throws Exception {
        // The list screen requests page 1 by itself once opened.
        Activity list = open("native://visa/?act=index");
        assertTrue(list instanceof VisaListActivity);
        until(() -> texts(list).contains("美国商务签证"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("日本单次旅游签证") && shown.contains("面试：免面试 | 领区：上海"));
        // a store that may see settlement prices: the market price and the settlement price
        assertTrue(shown.toString(), shown.contains("市场价 ") && shown.contains("359") && shown.contains("399"));
        assertEquals("1", server.last("visa/GetVisaList").param("pageIndex"));

        tap(list, "日本单次旅游签证");
        // next returns the activity that the tap on the row started.
        Activity detail = next(list);
        assertTrue(detail instanceof VisaDetailActivity);
        until(() -> texts(detail).contains("所属领区：上海"));
        assertEquals("V1", server.last("visa/GetVisaDetail").param("guid"));
        List<String> about = texts(detail);
        assertTrue(about.toString(), about.contains("日本单次旅游签证") && about.contains("签证类别：旅游签")
                && about.contains("基本信息") && about.contains("专家提示"));
        // The default store session may book V1.
        assertTrue(detail.findViewById(R.id.booking_btn).isEnabled());
    }

    @Test
    public void bookingSendsTheFormAndOpensTheSuccessScreenAfterRefusingAMissingCountAndABadPhone() throws Exception {
        Activity detail = open("native://visa/?act=detail&id=V1");
        until(() -> texts(detail).contains("所属领区：上海"));
        tap(detail, "立即预订");
        Activity form = next(detail);
        assertTrue(form instanceof VisaOrderSubmitActivity);
        // This text appears only after visa/getVisaProductPrice has filled the form, so the rows
        // are counted after it.
        until(() -> texts(form).contains("90天"));
        assertEquals("V1", server.last("visa/getVisaProductPrice").param("guid"));
        RecyclerView rows = form.findViewById(R.id.recyclerview);
        assertEquals(3, rows.getAdapter().getItemCount());
        ((EditText) form.findViewById(R.id.customer_link)).setText("孙七");
        ((EditText) form.findViewById(R.id.customer_link_phone)).setText("13500000000");

        // No price row has a count yet, so this first submit is refused with a toast.
        tap(form, "提交订单");
        assertEquals("请选择价格数量", ShadowToast.getTextOfLatestToast());
        // One press on the first plus button picks one person at 399, shown with two decimals as
        // ¥399.00.
        form.findViewById(R.id.plus_btn).performClick();
        assertEquals("¥399.00", ((TextView) form.findViewById(R.id.total_price)).getText().toString());
        ((EditText) form.findViewById(R.id.contact_phone)).setText("1380000");
        // A seven-digit contact phone is refused locally. The server log then shows no order was
        // sent.
        tap(form, "提交订单");
        assertEquals("请输入正确的门店联系手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("VisaOrder/AddVisaOrder"));

        ((EditText) form.findViewById(R.id.contact_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.remark_text)).setText("加急");
        tap(form, "提交订单");
        // The success screen starts only after the order reply arrives, so the test waits for it.
        until(() -> shadowOf(form).peekNextStartedActivity() != null);
        BackendServer.Request sent = server.last("VisaOrder/AddVisaOrder");
        assertEquals("王店长", sent.param("linkMan"));
        assertEquals("13800000001", sent.param("mobilePhone"));
        // personAmount 1 and priceGuid P1 come from the single plus press on the first price row.
        assertEquals("1", sent.param("personAmount"));
        assertEquals("P1", sent.param("priceGuid"));
        assertEquals("V1", sent.param("guid"));
        assertEquals("孙七", sent.param("visitorName"));
        assertEquals("13500000000", sent.param("visitorMobilePhone"));
        assertEquals("60001", sent.param("buyerStoreGuid"));
        assertEquals("加急", sent.param("remark"));
        Activity success = next(form);
        assertTrue(success instanceof VisaOrderSubmitSuccessActivity);
        // The order id VO1001 from the reply is passed to the success screen as the id extra, and
        // the form finishes.
        assertEquals("VO1001", success.getIntent().getStringExtra("id"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void onlyALoggedInStoreMayBookAndAVisaOfAnotherSiteSendsTheUserBack() throws Exception {
        // An account of type 2 with a supplier guid and no login state. The detail still loads,
        // but booking stays disabled.
        UserSession.INSTANCE.saveUserInfo("{\"accountType\":\"2\",\"supplierGuid\":\"S1\"}");
        Activity supplier = open("native://visa/?act=detail&id=V1");
        until(() -> texts(supplier).contains("所属领区：上海"));
        assertFalse("a supplier does not book", supplier.findViewById(R.id.booking_btn).isEnabled());
        // a supplier sees its own price only
        assertTrue(texts(supplier).contains("价格 "));

        // A logged-in store again, but this answer offers only one price and it is marked not
        // bookable.
        UserSession.INSTANCE.saveUserInfo("{\"accountType\":\"4\",\"loginState\":\"2\"}");
        server.answerData("visa/GetVisaDetail", "{\"visaGuid\":\"V3\",\"visaName\":\"泰国落地签\",\"claimAreaName\":\"广州\","
                + "\"prices\":[{\"guid\":\"P3\",\"price\":\"200\",\"bookable\":false}]}");
        Activity unbookable = open("native://visa/?act=detail&id=V3");
        until(() -> texts(unbookable).contains("所属领区：广州"));
        assertFalse("no price can be booked", unbookable.findViewById(R.id.booking_btn).isEnabled());

        // Error code 7 makes the detail screen show a dialog rather than content. Its positive
        // button finishes the screen.
        server.answerError("visa/GetVisaDetail", 7, "not in site");
        Activity other = open("native://visa/?act=detail&id=V4");
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该签证不属于您的所属站点", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work queued by the button click run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }
}
