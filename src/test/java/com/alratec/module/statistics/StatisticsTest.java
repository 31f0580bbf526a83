/*
 * Opens the statistics route through NativeRouter, with DefaultActivity as host, and reads each
 * request that the handler sends to the shared BackendServer. setUp saves a session holding user,
 * store, site and area guids and starts the host. It then waits and clears the server, so requests
 * from the host's own start-up are not counted. open pairs routing with awaiting a request on one
 * path, and the tests assert on the parameters of that request. The callback test polls by
 * alternating real sleeps with main-looper idling until the callback data arrives.
 */
package com.alratec.module.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alratec.app.bzy.activity.DefaultActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/**
 * Each native://statistics/?act=... the code opens (through MyApp's route table) sends its log
 * request; and the handler's rules: required guids, isRoute, the router callback.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private BackendServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        server.pointApp();
        UserSession.INSTANCE.clearUserData();
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u1\",\"accountType\":\"4\",\"buyStoreGuid\":\"b1\",\"siteGuid\":\"s1\",\"siteAreaGuid\":\"a1\"}");
        host = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        // The pause comes before clear() so that requests the host sends while starting have
        // arrived and are dropped with it.
        Thread.sleep(100);
        server.clear();
    }

    /**
     * Routes the act on the host, then returns whatever server.await yields for path within 2000
     * ms.
     */
    private BackendServer.Request open(String act, String path) throws InterruptedException {
        NativeRouter.open("native://statistics/?act=" + act, host);
        return server.await(path, 2000);
    }

    @Test
    public void eachStatisticsActSendsItsLogRequestWithItsParameters() throws Exception {
        // Each row holds the act query with its parameters, the expected path, one parameter name
        // and its expected value. Some rows check a renamed or added value. AddShare's shareGuid
        // g1 is sent as lineGuid. AddStartPageAdLog is checked for siteAreaGuid a1, which comes
        // from the session and not from the URL.
        String[][] cases = {
                {"AddLoginLog&loginType=1", "Log/AddLoginLog", "loginType", "1"},
                {"AddFavoritesLog&favoritesGuid=f1&favoritesType=2", "Log/AddFavoritesLog", "favoritesGuid", "f1"},
                {"AddPhoneLineDetailLog&lineGuid=l1", "Log/AddPhoneLineDetailLog", "lineGuid", "l1"},
                {"AddSearchKeyWordLog&keyWord=苏州", "Log/AddSearchKeyWordLog", "keyWord", "苏州"},
                {"AddVisitLineDetailLog&lineGuid=l2&visitType=4&productType=2", "Log/AddVisitLineDetailLog", "visitType", "4"},
                {"AddShare&shareType=1&shareGuid=g1", "statistics/AddShare", "lineGuid", "g1"},
                {"AddLikedLog&sourceGuid=s2&likedType=1", "Log/AddLikedLog", "sourceGuid", "s2"},
                {"AddCouponSettingLog&noticeGuid=n1", "Log/daren/addCouponSettingLog", "noticeGuid", "n1"},
                {"AddWelfareCommentLog&welfareGuid=w1", "Log/daren/addWelfareCommentLog", "welfareGuid", "w1"},
                {"addDarenAdLog&noticeGuid=n2", "Log/daren/addDarenAdLog", "noticeGuid", "n2"},
                {"addWelfareShareLog&welfareGuid=w2", "Log/daren/addWelfareShareLog", "welfareGuid", "w2"},
                {"AddStartPageAdLog&adGuid=ad1", "Log/ad/addStartPageAdLog", "siteAreaGuid", "a1"},
                {"addWelfareLog&originType=1&welfareGuid=w3", "Log/daren/addWelfareLog", "originType", "1"},
                {"addLineDetailAdLog&adGuid=ad2", "Log/ad/addLineDetailAdLog", "adGuid", "ad2"},
                {"addMsgInfoLog&msgGuid=m1", "Log/AddMsgInfoLog", "msgGuid", "m1"},
                {"AddVisitShopPageLog&objectGuid=o1&shopGuid=sh1&visitType=1", "Log/AddVisitShopPageLog", "shopGuid", "sh1"}};
        // All sixteen paths in the table are distinct, so each await matches the request of its
        // own row.
        for (String[] c : cases) {
            BackendServer.Request request = open(c[0], c[1]);
            // The act string serves as the assertion message, so a failure names its row.
            assertEquals(c[0], c[3], request.param(c[2]));
        }
        // Session values are sent too: userGuid u1 and buyerStoreGuid b1, as saved in setUp.
        assertEquals("u1", server.last("Log/AddLoginLog").param("userGuid"));
        assertEquals("b1", server.last("statistics/AddShare").param("buyerStoreGuid"));
    }

    @Test
    public void actsWithoutTheirGuidSendNothingAndActNamesMatchInAnyCase() throws Exception {
        // Three known acts each lack a guid they require (lineGuid twice, shareGuid once), and one
        // act name is unknown. None of these four may reach the server.
        NativeRouter.open("native://statistics/?act=AddPhoneLineDetailLog", host);
        NativeRouter.open("native://statistics/?act=AddVisitLineDetailLog&visitType=4", host);
        NativeRouter.open("native://statistics/?act=AddShare&shareType=1", host);
        NativeRouter.open("native://statistics/?act=NoSuchLog&lineGuid=l1", host);

        // The lowercase act name still reaches Log/AddLoginLog. Awaiting it also gives the four
        // earlier opens time to send anything.
        assertEquals("3", open("addloginlog&loginType=3", "Log/AddLoginLog").param("loginType"));
        Thread.sleep(100);
        assertNull(server.last("Log/AddPhoneLineDetailLog"));
        assertNull(server.last("Log/AddVisitLineDetailLog"));
        assertNull(server.last("statistics/AddShare"));

        // With isRoute=2 in the URL, the request carries isRoute as the string true rather than
        // the raw value.
        assertEquals("true", open("AddVisitLineDetailLog&lineGuid=l3&isRoute=2", "Log/AddVisitLineDetailLog").param("isRoute"));
    }

    @Test
    public void theRouterCallbackGetsTheOutcome() throws Exception {
        List<HashMap<String, Object>> outcomes = new ArrayList<>();
        // Error code 3 with a message makes the callback data carry success false and the message
        // as errorMsg.
        server.answerError("Log/AddLikedLog", 3, "点赞失败");
        NativeRouter.open("native://statistics/?act=AddLikedLog&sourceGuid=s3&likedType=1", host, (data, context) -> outcomes.add(data));
        // This stops after 100 rounds of 10 ms sleep plus 10 ms of looper time, or as soon as a
        // callback arrives. outcomes.get(0) then fails if none came.
        for (int i = 0; i < 100 && outcomes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(false, outcomes.get(0).get("success"));
        assertEquals("点赞失败", outcomes.get(0).get("errorMsg"));

        // An empty object as data counts as success. The list is shared, so this outcome is read
        // at index 1.
        server.answerData("Log/AddLikedLog", "{}");
        NativeRouter.open("native://statistics/?act=AddLikedLog&sourceGuid=s3&likedType=1", host, (data, context) -> outcomes.add(data));
        for (int i = 0; i < 100 && outcomes.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue((Boolean) outcomes.get(1).get("success"));
    }
}
