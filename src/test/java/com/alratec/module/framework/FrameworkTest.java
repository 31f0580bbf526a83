package com.alratec.module.framework;

import static com.alratec.test.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.HttpUtils;
import com.alratec.module.framework.http.JsonCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.LoadMoreScrollListener;
import com.alratec.module.framework.util.UserSession;
import com.google.gson.reflect.TypeToken;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The framework's rules: routing, the request envelope and re-login, dates, paging, the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class FrameworkTest {
    /**
     * Shared backend double answering by path and recording every request it receives.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.shared();
        // Drops answers and requests left by the previous test.
        server.clear();
        server.pointApp();
        // The session is a singleton, so a token saved by one test would otherwise reach the next.
        UserSession.INSTANCE.clearUserData();
    }

    /** Records what a request reports. */
    private static class Recorder<T> extends JsonCallback<T> {
        final List<T> successes = new ArrayList<>();
        final List<RequestError> failures = new ArrayList<>();
        int finishes;

        @Override
        public void onSuccess(T data, Call call, Response response) {
            successes.add(data);
        }

        @Override
        public void onFailure(RequestError error) {
            failures.add(error);
        }

        @Override
        public void onFinish() {
            finishes++;
        }
    }

    /**
     * Fixes the type argument to the records envelope the list endpoints answer with.
     */
    private static class Records extends Recorder<DataResult<RecordsData<ItemData>>> {
    }

    @Test
    public void routerHandsHostActAndParamsToTheHostsHandlerAndWebUrlsToTheWebHost() {
        List<String> calls = new ArrayList<>();
        HashMap<String, NativeRouter.RouteHandler> routes = new HashMap<>();
        // Handlers copy params into a TreeMap so the recorded string has sorted keys regardless of
        // HashMap order.
        routes.put("tour", (params, context, callback) -> calls.add("tour " + new java.util.TreeMap<>(params)));
        routes.put("web", (params, context, callback) -> calls.add("web " + new java.util.TreeMap<>(params)));
        NativeRouter.registerRoutes(routes);
        Context context = RuntimeEnvironment.getApplication();

        // The percent-encoded title reaches the handler decoded.
        NativeRouter.open("native://tour/?act=index&lineType=4&title=%E9%82%AE%E8%BD%AE", context);
        // An unregistered host reaches no handler, and the call must not throw.
        NativeRouter.open("native://nowhere/?act=index", context);
        // A plain https URL goes to the web handler with act=html5 and the whole URL as url.
        NativeRouter.open("https://app.example/Home/HomeC.aspx?a=1", context);

        assertEquals(Arrays.asList(
                "tour {act=index, lineType=4, title=邮轮}",
                "web {act=html5, url=https://app.example/Home/HomeC.aspx?a=1}"), calls);

        NativeRouter.RouteCallback callback = (data, ctx) -> { };
        // registerCallback returns a key under which getCallback gives back the same object; an
        // empty key gives null.
        assertSame(callback, NativeRouter.getCallback(NativeRouter.registerCallback(callback)));
        assertNull(NativeRouter.getCallback(""));
    }

    @Test
    public void aSuccessfulAnswerIsParsedAndSentWithTheUsersToken() throws Exception {
        UserSession.INSTANCE.saveUserInfo("{\"token\":\"t-1\"}");
        server.answerData("test/list", "{\"records\":[{\"item_name\":\"甲\"},{\"item_name\":\"乙\"}],\"haveMore\":true}");
        Records callback = new Records();

        HttpUtils.postJsonAsync2("t", AppConstants.apiBaseUrl + "test/list", new MyParams(), callback);
        // Waits up to 2000 ms for the server to receive the request.
        BackendServer.Request request = server.await("test/list", 2000);
        // Keeps idling the main looper until the callback has finished.
        idleUntil(() -> callback.finishes > 0);

        // The token is sent both in the query string and in the body params.
        assertEquals("t-1", request.query.get("token"));
        assertEquals("t-1", request.param("token"));
        assertEquals(1, callback.successes.size());
        RecordsData<ItemData> data = callback.successes.get(0).getData();
        // Parsing maps each record's item_name, here "乙" for the second record.
        assertEquals("乙", data.getRecords().get(1).item_name);
        assertTrue(data.haveMore);
        assertTrue(callback.failures.isEmpty());
        assertEquals(1, callback.finishes);
    }

    @Test
    public void anErrorCodeOrAnUnparsableBodyEndsInOneFailure() throws Exception {
        server.answerError("test/err", 2, "密码错误");
        // A body that is not JSON drives the parse-failure path.
        server.answer("test/bad", "<html>not json</html>");
        Records error = new Records();
        Records bad = new Records();

        HttpUtils.postJsonAsync2("t", AppConstants.apiBaseUrl + "test/err", new MyParams(), error);
        HttpUtils.postJsonAsync2("t", AppConstants.apiBaseUrl + "test/bad", new MyParams(), bad);
        // Both requests are in flight together; the wait ends only when both have finished.
        idleUntil(() -> error.finishes > 0 && bad.finishes > 0);

        assertEquals(1, error.failures.size());
        // The envelope's code and message pass through to the failure unchanged.
        assertEquals(2, error.failures.get(0).getCode());
        assertEquals("密码错误", error.failures.get(0).getMessage());
        assertTrue(error.successes.isEmpty());
        assertEquals(1, bad.failures.size());
        // The parse failure carries the framework's PARSE text rather than the body.
        assertEquals(ERROR.PARSE.value(), bad.failures.get(0).getMessage());
        assertEquals(1, error.finishes);
    }

    @Test
    public void anInvalidTokenSignsInAgainWithTheStoredAccountAndRetriesOnce() throws Exception {
        // The stored account and the password are what the relogin sends.
        UserSession.INSTANCE.saveUserInfo("{\"account\":\"13800000000\",\"token\":\"old\"}");
        UserSession.INSTANCE.setPassword("secret");
        // An envelope with code 6 marks the token as invalid.
        server.answer("test/data", BackendServer.envelope(6, "token invalid", "null"));
        server.answerData("user/SignIn", "{\"usersGuid\":\"u-1\",\"account\":\"13800000000\",\"token\":\"new\"}");
        Records callback = new Records();

        HttpUtils.postJsonAsync2("t", AppConstants.apiBaseUrl + "test/data", new MyParams(), callback);
        server.await("test/data", 2000);
        // The relogin starts after the first answer is received.
        idleUntil(() -> server.requests("user/SignIn").size() > 0);
        assertEquals("13800000000", server.last("user/SignIn").param("account"));
        // The original callback stays silent while the relogin runs.
        assertEquals(0, callback.finishes);

        // The next answer to test/data is replaced so the retry succeeds.
        server.answerData("test/data", "{\"records\":[],\"haveMore\":false}");
        idleUntil(() -> callback.finishes > 0);

        List<BackendServer.Request> tries = server.requests("test/data");
        // Exactly two tries: the first with token "old", the retry with "new".
        assertEquals(2, tries.size());
        assertEquals("new", tries.get(1).param("token"));
        // The new token is also saved into the session.
        assertEquals("new", UserSession.INSTANCE.getToken());
        assertEquals(1, callback.successes.size());
        assertTrue(callback.failures.isEmpty());
        assertEquals(1, callback.finishes);
    }

    @Test
    public void anInvalidTokenOnARequestThatMustNotSignInAgainEndsInOneFailure() throws Exception {
        server.answer("test/data", BackendServer.envelope(6, "token invalid", "null"));
        Records callback = new Records();

        // The tag t_donot_relogin stops the relogin, so code 6 reaches onFailure as it came.
        HttpUtils.postJsonAsync2("t_donot_relogin", AppConstants.apiBaseUrl + "test/data", new MyParams(), callback);
        idleUntil(() -> callback.finishes > 0);

        assertEquals(1, callback.failures.size());
        assertEquals(6, callback.failures.get(0).getCode());
        assertEquals(1, callback.finishes);
        // No sign-in request may have been made.
        assertTrue(server.requests("user/SignIn").isEmpty());
    }

    @Test
    public void withoutANetworkNothingIsSentAndTheFailureSaysSo() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the framework see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        Records callback = new Records();

        // The failure is reported during the call itself, so no idling is needed before asserting.
        HttpUtils.postJsonAsync2("t", AppConstants.apiBaseUrl + "test/list", new MyParams(), callback);

        assertEquals(ERROR.NO_NET.value(), callback.failures.get(0).getMessage());
        assertEquals(1, callback.failures.size());
        assertEquals(1, callback.finishes);
        // Nothing may have reached the server.
        assertTrue(server.requests("test/list").isEmpty());
    }

    @Test
    public void datesParseFormatAndDiffInTheirPattern() {
        Date date = DateUtils2.parseDate("2019-03-08 06:10", "yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        assertEquals(2019, calendar.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
        assertEquals("03月08日", DateUtils2.formatDate(date, "MM月dd日"));
        // Text not in the pattern parses to null rather than throwing.
        assertNull(DateUtils2.parseDate("8 March", "yyyy-MM-dd"));
        // A null date formats as an empty string.
        assertEquals("", DateUtils2.formatDate(null, "yyyy"));
        // From 06:10 to 24:00 is 17 h 50 min, i.e. 1070 minutes, so 24:00 counts as the end of
        // that day.
        assertEquals(1070, DateUtils2.diffMinutes("06:10", "24:00", "HH:mm"));
        // An empty start gives 0 instead of throwing.
        assertEquals(0, DateUtils2.diffMinutes("", "24:00", "HH:mm"));
    }

    /** A list fragment as the modules write them, on the framework's list layout. */
    public static class ItemListFragment extends BaseListFragment<ItemData> {
        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected EfficientRecyclerAdapter<ItemData> createAdapter() {
            // The adapter is given getPageInfo().items as its data.
            return new EfficientRecyclerAdapter<>(R.layout.common_more_footer, ItemHolder.class, getPageInfo().items);
        }

        /**
         * Loading stays empty because the tests feed pages straight into PageCallback.
         */
        @Override
        protected void loadData(int page) {
        }

        @Override
        protected void loadMoreData(int page) {
        }

        @Override
        protected void onItemClick3(EfficientAdapter<ItemData> adapterView, View view, ItemData itemData, int position) {
        }
    }

    /**
     * Required by the adapter; it binds nothing.
     */
    public static class ItemHolder extends EfficientViewHolder<ItemData> {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ItemData object) {
        }
    }

    /**
     * Builds a page by going through JSON, as a server answer would; e.g. page(false, "c") gives
     * one record and haveMore false.
     */
    private static RecordsData<ItemData> page(boolean haveMore, String... names) {
        List<ItemData> items = new ArrayList<>();
        for (String name : names) {
            items.add(new ItemData(0, name));
        }
        return JsonUtils.fromJson("{\"records\":" + JsonUtils.toJson(items) + ",\"haveMore\":" + haveMore + "}",
                new TypeToken<RecordsData<ItemData>>() {
                }.getType());
    }

    @Test
    public void pagesAppendUntilTheLastAndTheFirstPageReplaces() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ItemListFragment fragment = new ItemListFragment();
        // commitNow attaches the fragment at once, so its page info is ready before the callbacks
        // run.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
        PageInfo<ItemData> pages = fragment.getPageInfo();

        // PageCallback(n) reports the answer for page n; page 1 succeeding moves pages.page on to
        // 2.
        fragment.new PageCallback(1).onSuccess(page(true, "a", "b"));
        // A failed page 2 leaves the counter at 2, so that page is asked for again.
        fragment.new PageCallback(2).onFailure(new RequestError(500, ERROR.REQUEST_ERROR.value()));
        assertEquals(2, pages.page);
        // Page 2 appends "c" after "a" and "b"; with haveMore false the list is finished and the
        // counter reaches 3.
        fragment.new PageCallback(2).onSuccess(page(false, "c"));
        assertEquals(3, pages.items.size());
        assertEquals(3, pages.page);
        assertTrue(pages.isFinished());

        // reset clears the finished flag.
        pages.reset();
        assertFalse(pages.isFinished());
        // A first page then replaces the items rather than appending, leaving only "d".
        fragment.new PageCallback(1).onSuccess(page(true, "d"));
        assertEquals(1, pages.items.size());
        assertEquals("d", pages.items.get(0).item_name);
    }

    @Test
    public void aListShowingBothEndsReportsTheEdgeItsListenerTriesFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two items fit on screen, so the list sits at its top and bottom edges at once.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        activity.setContentView(list);
        // Idling lays out the list so the edge checks see real positions.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> edges = new ArrayList<>();
        LoadMoreScrollListener listener = new LoadMoreScrollListener(new LoadMoreScrollListener.LoadMoreListener() {
            @Override
            public void onEdgeState(boolean topEdge, boolean bottomEdge) {
            }

            @Override
            public void onReachBottom() {
                edges.add("bottom");
            }

            @Override
            public void onReachTop() {
                edges.add("top");
            }
        });

        // With bottomFirst, an idle state at both edges reports only bottom; with it off, only
        // top.
        listener.setBottomFirst(true);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        listener.setBottomFirst(false);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("bottom", "top"), edges);
    }

    @Test
    public void aSemiTransparentListColorIsShownAsThatColorAndAColorIdAsItsColor() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseDialogFragment dialog = new BaseDialogFragment();
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "dialog").commitNow();
        RecyclerView list = new RecyclerView(activity);
        int quarterWhite = 0x40FFFFFF; // 1090519039: ten digits, as an app resource id has

        // The same value passed to each setup must show as that background color, not be looked up
        // as a resource.
        dialog.setupRecyclerView(list, quarterWhite, false);
        assertEquals(quarterWhite, ((ColorDrawable) list.getBackground()).getColor());
        activity.initVerticalRecycleView(list, quarterWhite, false);
        assertEquals(quarterWhite, ((ColorDrawable) list.getBackground()).getColor());
        activity.initHorizontalRecycleView(list, quarterWhite, false);
        assertEquals(quarterWhite, ((ColorDrawable) list.getBackground()).getColor());
        // A real color resource id is resolved to the color it names.
        dialog.setupRecyclerView(list, R.color.DividerLineGray, false);
        assertEquals(ContextCompat.getColor(activity, R.color.DividerLineGray), ((ColorDrawable) list.getBackground()).getColor());
    }

    @Test
    public void theSessionKeepsTheSignedInUserMergesUpdatesAndClears() {
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"u-1\",\"token\":\"t-1\",\"accountType\":\"2\",\"name\":\"张三\"}");
        // An update with an empty usersGuid keeps the stored guid while its token replaces the old
        // one.
        UserSession.INSTANCE.saveUserInfo("{\"usersGuid\":\"\",\"token\":\"t-2\"}");

        assertEquals("u-1", UserSession.INSTANCE.getUsersGuid());
        assertEquals("t-2", UserSession.INSTANCE.getToken());
        assertEquals("2", UserSession.INSTANCE.getAccountType());
        // Fields missing from the update, such as the name, survive the merge.
        assertTrue(UserSession.INSTANCE.getUserInfo().contains("张三"));

        // After clearing, the getters return empty strings rather than null.
        UserSession.INSTANCE.clearUserData();
        assertFalse(UserSession.INSTANCE.hasUsersGuid());
        assertEquals("", UserSession.INSTANCE.getToken());
        assertEquals("", UserSession.INSTANCE.getUserInfo());
    }
}
