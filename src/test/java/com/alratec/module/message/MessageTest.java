package com.alratec.module.message;

import static com.alratec.test.Screens.find;
import static com.alratec.test.Screens.idleUntil;
import static com.alratec.test.Screens.tap;
import static com.alratec.test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.app.AlertDialog;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.message.activity.MessageCenterActivity;
import com.alratec.module.message.activity.MessageSendGroupActivity;
import com.alratec.module.message.activity.MessageSendGroupSelectActivity;
import com.alratec.module.message.activity.SelectSubjectActivity;
import com.alratec.module.message.activity.SupplierMessageCenterActivity;
import com.alratec.module.message.bean.CustomerBean;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.usercenter.activity.MyFavActivity;
import com.yalantis.ucrop.UCrop;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import io.rong.fast.activity.ConversationActivity;
import io.rong.fast.extension.message.TourLineMessage;
import io.rong.fast.extension.message.TourSubjectMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * The message module's jobs and the rules they rest on, in the app as MyApp sets it up
 * (Rong IM with the chat extensions, the route table).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * One shared instance for all tests; setUp clears it, so await and requests only see what the
     * running test caused.
     */
    private BackendServer server;
    /**
     * A bare activity that serves only as the context routes are opened from; the intents it
     * started are read back from its shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // Cleared before every test because the instance is shared: a request left over from an
        // earlier test would otherwise satisfy an await at once.
        server.clear();
        server.pointApp();
        // The session is emptied here, and each test saves its own user, so screens that branch on
        // the account type only see that user.
        UserSession.INSTANCE.clearUserData();
        // setup() runs create, start and resume, so the host is a live context when the router
        // starts activities from it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the url from the host screen and builds the screen it started. */
    private <T extends Activity> T open(String url, Class<T> screen) {
        // getNextStartedActivity consumes the intent, so each call sees only the start this open
        // caused; the screen is then built from that intent, keeping the route's extras.
        NativeRouter.open(url, host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(url + " started nothing", intent);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the list row (or its clickable part) that shows text, once the list has laid out its changes. */
    private static void tapRow(View root, String text) {
        // Idling first lets pending adapter updates lay out, so rows added by a just-handled
        // answer can be found.
        shadowOf(Looper.getMainLooper()).idle();
        View view = find(root, text);
        assertNotNull(text + " not shown", view);
        // Climbs from the text view to its nearest ancestor that has a click listener. The text
        // must sit inside such a view, or the walk reaches the window root and the cast to View
        // fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Returns the RecyclerView's direct child that holds the text, the row whose own views a test
     * can then look up. The text must be shown inside a RecyclerView, or the walk leaves the view
     * tree.
     */
    private static View row(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static int unreadIcon(View root, String text) {
        // Returns a View visibility constant, so callers compare it with View.GONE to learn
        // whether a row's notice has been marked read.
        return row(root, text).findViewById(R.id.read_status_icon).getVisibility();
    }

    @Test
    public void messageCentreShowsTheNoticesAndOpeningOneMarksItRead() throws Exception {
        // Collects every URL the screen hands to the web route, in order, so the test can count
        // them and check the one the tapped notice opens.
        List<String> opened = new ArrayList<>();
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        // The web route is replaced by a recorder, so opening a notice starts no web screen and
        // leaves no intent behind.
        routes.put("web", (params, context, callback) -> opened.add(params.get("url")));
        NativeRouter.registerRoutes(routes);
        // Account type 4 is saved before the route opens; with type 2 the same route gives
        // SupplierMessageCenterActivity, as a later test shows.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"4\"}");

        MessageCenterActivity screen = open("native://message/?act=index", MessageCenterActivity.class);
        View root = screen.getWindow().getDecorView();
        // Waits for the notices request; the rows come from its answer, so idleUntil then spins
        // until both the notice and the order row are drawn.
        server.await("message/GetPlateformNotices", 2000);
        idleUntil(() -> find(root, "五一假期服务安排") != null && find(root, "订单通知") != null);

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "系统通知", "平台公告", "即时聊天", "订单通知", "您的订单已确认", "五一假期服务安排", "假期客服照常在线")));
        // The platform tab shows its unread marker because the answer holds a notice that has not
        // been read yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.platform_unread).getVisibility());

        tapRow(root, "五一假期服务安排");
        // One tap does two things: it reports the notice as read, keyed by its receiveGuid, and it
        // opens the notice's detail page.
        BackendServer.Request read = server.await("message/ReadPlatformNotice", 2000);
        // The row's read icon hides only once the read answer has been handled, so the test waits
        // for it instead of checking at once.
        idleUntil(() -> unreadIcon(root, "五一假期服务安排") == View.GONE);

        assertEquals("pn-1", read.param("receiveGuid"));
        assertEquals(1, opened.size());
        // The detail URL is built on the server's web base, so it changes whenever pointApp points
        // the app elsewhere.
        assertTrue(opened.get(0), opened.get(0).startsWith(server.url("web/") + "My/NoticeDetail.aspx?"));
        assertTrue(opened.get(0), opened.get(0).contains("guid=pn-1"));
        assertEquals(View.GONE, unreadIcon(root, "五一假期服务安排"));
    }

    /** Taps the chat row (a message card) that shows text. */
    private static void tapMessage(View root, String text) {
        // Chat rows are ListView items reached through item clicks, not click listeners, hence the
        // different walk from tapRow.
        View view = find(root, text);
        assertNotNull(text + " not shown", view);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        ListView list = (ListView) view.getParent();
        // The position comes from the list itself, so the tap lands on the row's real adapter
        // position and item id.
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void aConversationListsTheCardsItsPluginsSendAndALineCardOpensTheLine() throws Exception {
        // rYToken is the token RongIM.connect is given on the next line; name is the sender name
        // for messages this user sends.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"4\",\"name\":\"张三\",\"rYToken\":\"u-1\"}");
        RongIM.connect(UserSession.INSTANCE.getRYToken(), null);

        // The target's name travels percent-encoded in the query, and the chat title must show it
        // decoded.
        NativeRouter.open("native://message/?act=create_conversation&id=u-2&name=%E6%9D%8E%E5%9B%9B&avatar=/img/u-2.png", host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The started intent is resolved through the package manager, as the system would, rather
        // than by reading a component from it.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        // receiveMessage delivers a line card as if u-2 had sent it, which makes it message 0 of
        // this conversation.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "u-2", "u-2",
                TourLineMessage.obtain("L-1", "三亚5日游", "1999.00", "", "0", "", "", "2"));
        idleUntil(() -> find(root, "三亚5日游") != null);

        // The card's price "1999.00" shows as "价格 ¥1999 起": the trailing ".00" is dropped. "线路"
        // and "专题" are the conversation's plugin buttons.
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("李四", "三亚5日游", "价格 ¥1999 起", "线路", "专题")));
        tapMessage(root, "三亚5日游");
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TourGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The card passes its line guid and product type on to the detail screen as extras.
        assertEquals("L-1", detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("productType"));

        find(root, "专题").performClick();
        // The subject plugin starts SelectSubjectActivity, built here from the intent the chat
        // started.
        SelectSubjectActivity picker = Robolectric.buildActivity(SelectSubjectActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        server.await("message/getSpecialList", 2000);
        idleUntil(() -> find(picker.getWindow().getDecorView(), "海岛度假专题") != null);
        tapRow(picker.getWindow().getDecorView(), "海岛度假专题");
        // Picking a subject asks first; only the positive button sends the card.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确认发送此专题吗？"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(root, "海岛度假专题") != null);

        // The picker finishes itself once the card has been sent.
        assertTrue(picker.isFinishing());
        // Index 1 because index 0 is the line card received above; the sent subject card comes
        // next.
        Message sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "u-2").get(1);
        assertEquals("u-1", sent.getSenderUserId());
        assertEquals("sp-1", ((TourSubjectMessage) sent.getContent()).getSubjectGuid());
        assertNotNull(find(root, "海岛度假专题"));

        find(root, "线路").performClick();
        // The line plugin opens the favourites screen as its line picker.
        MyFavActivity lines = Robolectric.buildActivity(MyFavActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idleUntil(() -> find(lines.getWindow().getDecorView(), "苏州园林一日游") != null);
        tapRow(lines.getWindow().getDecorView(), "苏州园林一日游");
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("您确认发送此线路吗？"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> find(root, "苏州园林一日游") != null);

        assertTrue(lines.isFinishing());
        // Index 2: received line card, sent subject card, then this sent line card.
        Message line = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "u-2").get(2);
        assertEquals("l1", ((TourLineMessage) line.getContent()).getLineGuid());
        // "价格 ¥199 起" belongs to the line card that was just sent.
        assertTrue(texts(root).contains("价格 ¥199 起"));

    }

    /** A chat opens on a Turkish phone, and a line card whose JSON has no price shows without one. */
    @Test
    public void aChatOpensInATurkishLocaleAndShowsALineCardWithoutAPrice() throws Exception {
        // The default locale is process-wide, so it is saved here and restored in finally, and
        // later tests still run under the original one.
        Locale locale = Locale.getDefault();
        // Turkish case rules map the letter i differently from English, so any case conversion
        // that goes by the default locale is exercised.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"4\",\"rYToken\":\"u-1\"}");
            RongIM.connect(UserSession.INSTANCE.getRYToken(), null);
            NativeRouter.open("native://message/?act=create_conversation&id=u-2&name=x", host);
            View root = Robolectric.buildActivity(ConversationActivity.class, shadowOf(host).getNextStartedActivity())
                    .setup().get().getWindow().getDecorView();
            RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "u-2", "u-2",
                    new TourLineMessage("{\"lineGuid\":\"L-2\",\"lineName\":\"丽江4日游\"}".getBytes("UTF-8")));
            idleUntil(() -> find(root, "丽江4日游") != null);
            // With no price, the template still renders and leaves the amount empty between the
            // currency sign and the suffix.
            assertTrue(texts(root).contains("价格 ¥ 起"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void groupSendSendsTheTextToEachSelectedCustomerAndRefusesAnEmptySend() throws Exception {
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"4\",\"rYToken\":\"u-1\"}");
        RongIM.connect(UserSession.INSTANCE.getRYToken(), null);
        // The sale route customQunfa opens the group-send screen.
        MessageSendGroupActivity screen = open("native://sale/?act=customQunfa", MessageSendGroupActivity.class);
        View root = screen.getWindow().getDecorView();

        // Sending with no recipients is refused first, before the text is looked at.
        tap(root, "发送");
        assertEquals("请选择群发对象", ShadowToast.getTextOfLatestToast());

        tap(root, "群发对象");
        // The recipient button starts the picker for a result; the intent is kept so the result
        // can be handed back to the same request.
        Intent request = shadowOf(screen).getNextStartedActivity();
        MessageSendGroupSelectActivity select = Robolectric.buildActivity(MessageSendGroupSelectActivity.class, request).setup().get();
        View selectRoot = select.getWindow().getDecorView();
        // The picker asks for the customer list three times before the test goes on; the first
        // request carries accountType 1.
        idleUntil(() -> server.requests("statistics/getSaleCustomerList").size() == 3 && find(selectRoot, "王五") != null);
        assertEquals("1", server.requests("statistics/getSaleCustomerList").get(0).param("accountType"));
        tapRow(selectRoot, "王五");
        tapRow(selectRoot, "赵六");
        tap(selectRoot, "完成");
        assertTrue(select.isFinishing());
        // Robolectric does not return results between activities, so the picker's result intent is
        // handed to the screen by hand.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The chosen customers' names are joined with "、" on the recipient button.
        assertEquals("王五、赵六", ((TextView) screen.findViewById(R.id.groups_btn)).getText().toString());

        tap(root, "发送");
        // With recipients chosen, empty text is the next thing refused.
        assertEquals("请编辑发送内容", ShadowToast.getTextOfLatestToast());

        ((TextView) screen.findViewById(R.id.message_edt)).setText("端午特惠线路上新");
        tap(root, "发送");
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // The screen finishes on success; idling a second lets the sends it posted run before the
        // conversations are read.
        assertTrue(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // c-1 and c-2 are the guids behind the two customers picked by name; each must get exactly
        // one text message, marked SENT.
        for (String customer : new String[]{"c-1", "c-2"}) {
            List<Message> sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, customer);
            assertEquals(1, sent.size());
            assertEquals("端午特惠线路上新", ((TextMessage) sent.get(0).getContent()).getContent());
            assertEquals(Message.SentStatus.SENT, sent.get(0).getSentStatus());
        }
    }

    /** A cropped image goes out to the chosen customer even when text is typed after attaching it. */
    @Test
    public void groupSendSendsTheCroppedImageWithTheTextTypedAfterIt() throws Exception {
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"4\",\"rYToken\":\"u-1\"}");
        RongIM.connect(UserSession.INSTANCE.getRYToken(), null);
        MessageSendGroupActivity screen = open("native://sale/?act=customQunfa", MessageSendGroupActivity.class);
        View root = screen.getWindow().getDecorView();
        tap(root, "群发对象");
        // The customer is built directly and returned under "data1", the extra the group-send
        // screen reads the picked list from.
        CustomerBean customer = new CustomerBean();
        customer.guid = "c-9";
        customer.name = "王五";
        ArrayList<CustomerBean> chosen = new ArrayList<>();
        chosen.add(customer);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data1", chosen));

        File photo = File.createTempFile("photo", ".jpg");
        // onPhotosSelected is called directly, as the photo picker would, and the screen answers
        // by starting the crop screen for a result.
        screen.onPhotosSelected(0, Collections.singletonList(photo.getPath()), PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The crop result carries the output Uri under UCrop's own extra; here it points back at
        // the same temp file.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(photo)));
        ((TextView) screen.findViewById(R.id.message_edt)).setText("端午特惠线路上新");
        tap(root, "发送");
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        List<Message> sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, "c-9");
        // Two messages go out, the text first and the image second, although the image was
        // attached before the text was typed.
        assertEquals(2, sent.size());
        assertEquals("端午特惠线路上新", ((TextMessage) sent.get(0).getContent()).getContent());
        // Paths are compared, since the sent image only keeps its local Uri.
        assertEquals(Uri.fromFile(photo).getPath(), ((ImageMessage) sent.get(1).getContent()).getLocalPath().getPath());
    }

    @Test
    public void unreadChatsShowADotOnTheChatTabUntilTheirConversationIsOpenedFromTheList() throws Exception {
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"4\",\"rYToken\":\"u-1\"}");
        RongIM.connect(UserSession.INSTANCE.getRYToken(), null);
        // The message arrives before the centre opens, so the chat list starts with one unread
        // conversation.
        RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "u-2", "u-2", TextMessage.obtain("在吗"));
        NativeRouter.open("native://message/?act=index", host);
        org.robolectric.android.controller.ActivityController<MessageCenterActivity> centre =
                Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        View root = centre.get().getWindow().getDecorView();
        ((android.support.v4.view.ViewPager) centre.get().findViewById(R.id.viewpager)).setCurrentItem(2);
        // A chat row's text is the sender id and its last message on two lines.
        idleUntil(() -> find(root, "u-2\n在吗") != null);
        server.await("user/getStoreMemberInfo", 2000);
        // The member info answer comes back off the main thread, so the test pauses briefly and
        // then idles to let its callbacks run.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, centre.get().findViewById(R.id.tourist_unread).getVisibility());
        // The chat list looks up the sender's member info by its id.
        assertEquals("u-2", server.last("user/getStoreMemberInfo").param("guid"));
        View row = find(root, "u-2\n在吗");
        ((ListView) row.getParent()).performItemClick(row, 0, 0);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(centre.get()).getNextStartedActivity()).setup().get();
        // The chat's title shows the name the member info answer gave for u-2.
        assertTrue(texts(chat.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("李四", "在吗")));
        // Pausing and resuming the centre makes it count unread chats again, which is when the dot
        // disappears.
        centre.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, centre.get().findViewById(R.id.tourist_unread).getVisibility());
    }

    @Test
    public void theConnectionNoticeTellsWhyChatIsOffAndItsButtonReconnects() throws Exception {
        // Account type 1 gets the centre without its tab bar.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"1\",\"rYToken\":\"u-1\"}");
        MessageCenterActivity screen = open("native://message/?act=index", MessageCenterActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.tablayout_layout).getVisibility());

        // The same intent is sent again and again; each putExtra overwrites "status" with the next
        // connection state.
        Intent status = new Intent(MessageCenterActivity.UNREAD_COUNT_ACTION);
        // Being kicked off by another device shows its reason and the reconnect button.
        status.putExtra("status", RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getValue());
        screen.sendBroadcast(status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前用户在其他设备上登录，此设备被踢下线", ((TextView) screen.findViewById(R.id.notice_text)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connect_btn).getVisibility());

        // An unavailable network shows its reason with no button, since reconnecting cannot help.
        status.putExtra("status", RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.getValue());
        screen.sendBroadcast(status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前网络不可用", ((TextView) screen.findViewById(R.id.notice_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.connect_btn).getVisibility());

        status.putExtra("status", RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue());
        screen.sendBroadcast(status);
        shadowOf(Looper.getMainLooper()).idle();
        // The reconnect button connects again with the session's token, so the current user
        // becomes u-1.
        tap(screen.getWindow().getDecorView(), "重新连接");
        assertEquals("u-1", RongIM.getInstance().getCurrentUserId());

        // Sending the real current status after a reconnect hides the whole notice bar.
        status.putExtra("status", RongIM.getInstance().getCurrentConnectionStatus().getValue());
        screen.sendBroadcast(status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.notice_layout).getVisibility());
    }

    @Test
    public void suppliersGetTheirOwnCentreAnEmptyNoticeListSaysSoAndAConversationNeedsATarget() throws Exception {
        // Account type 2 makes the index route open the supplier centre.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"2\"}");
        // An empty record list must produce the no-data text rather than a blank list.
        server.answerData("message/GetSystemNotices", "{\"records\":[],\"haveMore\":false}");

        SupplierMessageCenterActivity screen = open("native://message/?act=index", SupplierMessageCenterActivity.class);
        View root = screen.getWindow().getDecorView();
        server.await("message/GetSystemNotices", 2000);
        idleUntil(() -> find(root, ERROR.NO_DATA.value()) != null);

        assertTrue(texts(root).containsAll(java.util.Arrays.asList("系统通知", "平台公告", ERROR.NO_DATA.value())));
        // A create_conversation route with no id starts nothing at all.
        NativeRouter.open("native://message/?act=create_conversation&name=x", host);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void chatCardsKeepTheirFieldsAndSenderThroughTheirEncoding() {
        // Encoding and decoding a card must keep every field and the attached sender.
        TourLineMessage line = TourLineMessage.obtain("L-1", "三亚5日游", "1999.00", "https://img/l.png", "1", "300", "12", null);
        line.setUserInfo(new UserInfo("u-1", "张三", android.net.Uri.parse("https://img/u.png")));
        TourLineMessage lineCopy = new TourLineMessage(line.encode());
        assertEquals("三亚5日游", lineCopy.getLineName());
        // A line card's content is its line name.
        assertEquals("三亚5日游", lineCopy.getContent());
        assertEquals("300", lineCopy.getInstallmentPrice());
        assertEquals("12", lineCopy.getInstallmentCount());
        assertEquals("1", lineCopy.getProductType());
        assertEquals("张三", lineCopy.getUserInfo().getName());

        TourSubjectMessage subject = TourSubjectMessage.obtain("sp-1", "海岛度假专题", "https://img/s.png", "native://tour/?act=index", "https://w/1", "0");
        TourSubjectMessage subjectCopy = new TourSubjectMessage(subject.encode());
        assertEquals("海岛度假专题", subjectCopy.getSubjectTitle());
        assertEquals("native://tour/?act=index", subjectCopy.getAppUrl());
        assertFalse(subjectCopy.isShare());
        // An empty JSON object decodes to a subject card that counts as a share, while the card
        // built with "0" above does not.
        assertTrue(new TourSubjectMessage("{}".getBytes()).isShare());
    }
}
