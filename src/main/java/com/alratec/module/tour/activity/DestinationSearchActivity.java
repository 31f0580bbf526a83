/*
 * Lets the user choose a tour destination in three ways: typing a keyword, tapping a popular
 * destination tag, or tapping an earlier search. Each way opens the tour listing through
 * NativeRouter with a query string. Popular destinations arrive from TourApi and are appended to a
 * list that the hot tag adapter already holds. Search history is kept in SPUtils under one key as
 * a JSON string list and mirrored in historyList, which backs the history tag adapter. onCreate
 * must build the views before requesting popular destinations, because the request's success
 * callback calls hotAdapter. Keyword searches also save the keyword to history and log it through
 * a statistics route.
 */
package com.alratec.module.tour.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.PopularDestinationBean;
import com.alratec.module.tour.bean.SearchItem;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 目的地搜索页面
 */
@NBSInstrumented
public class DestinationSearchActivity extends BaseActivity {

    /**
     * Created in initViews; saveSearchHistory and clearHistory read and write the stored history
     * through it.
     */
    private SPUtils prefs;
    private TagFlowLayout hotTagLayout;
    private TagFlowLayout historyTagLayout;
    private EditText searchEdit;
    private ImageView clearButton;
    private LinearLayout tagLayout;
    private Button closeButton;

    private TagAdapter hotAdapter;
    private TagAdapter historyAdapter;
    private LayoutInflater inflater;

    private TourApi tourRequest;
    /**
     * Passed by reference to hotAdapter, so the request callback fills it in place and then
     * notifies the adapter instead of replacing it.
     */
    private List<PopularDestinationBean> popularDestinations;
    /**
     * Final and shared with historyAdapter, so every change clears it or adds to it in place; the
     * adapter keeps reading this same list object.
     */
    final List<String> historyList;
    private PageInfo<SearchItem> searchResults;

    /**
     * Preference key holding the history as a JSON array of keywords, newest first, with at most
     * ten entries after saveSearchHistory runs.
     */
    private final String historyKey = "DESTINATION_HISTORY_SEARCH";

    /**
     * The lists are created here, before onCreate, so the tag adapters built in initViews get
     * non-null backing lists.
     */
    public DestinationSearchActivity() {
        this.searchResults = new PageInfo<SearchItem>();
        this.popularDestinations = new ArrayList<PopularDestinationBean>();
        this.historyList = new ArrayList<String>();
        this.tourRequest = new TourApi();
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opened here is closed by exitMethod at the end of onCreate, so the trace covers
        // layout setup and the start of the request.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_destination_search_activity);
        this.initViews();
        // Must follow initViews, because the success callback calls hotAdapter.notifyDataChanged
        // and hotAdapter is only assigned in initHotTags.
        this.loadPopularDestinations();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        this.prefs = new SPUtils(this.getContext());
        // Set before the two tag adapters are created, because their getView methods inflate each
        // tag with this inflater.
        this.inflater = LayoutInflater.from(getContext());
        this.initHotTags();
        this.initHistoryTags();
        RelativeLayout headerLayout = (RelativeLayout) findViewByIdEfficient(R.id.header_layout);
        // On API 23 and above the header is padded down by the status bar height so its content
        // starts below the status bar; older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerLayout.setPadding(0, BarUtils.getStatusBarHeight(this.getContext()), 0, 0);
        } else {
            headerLayout.setPadding(0, 0, 0, 0);
        }
        this.searchEdit = (EditText) findViewById(R.id.search_btn);
        this.clearButton = (ImageView) findViewById(R.id.clear_content_btn);
        this.tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        this.closeButton = (Button) findViewByIdEfficient(R.id.close_btn);

        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Empty or whitespace-only input only shows a toast, so no navigation, history
                // entry or log is written for it.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    showToast("请输入关键词");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The trimmed text is sent as both title and keyword, together with the DEST line
                // type and a fixed product type.
                Map<String, String> params = new HashMap<String, String>();
                params.put("title", searchEdit.getText().toString().trim());
                params.put("keyword", searchEdit.getText().toString().trim());
                params.put("lineType", DestinationType.DEST.value());
                params.put("productType", "2");
                NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(params), getContext());
                // Saving history also refreshes the history tags on screen, so a new keyword shows
                // up when the user comes back to this page.
                saveSearchHistory(searchEdit.getText().toString().trim());
                recordSearchLog(searchEdit.getText().toString().trim());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is hidden whenever the trimmed text is empty and shown
                // otherwise; clearing the field also empties searchResults.items.
                if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    searchResults.items.clear();
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning true consumes it;
                // returning false, for empty input or any other action, leaves it to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        showToast("请输入关键词");
                        return false;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", searchEdit.getText().toString().trim());
                    params.put("keyword", searchEdit.getText().toString().trim());
                    params.put("lineType", DestinationType.DEST.value());
                    params.put("productType", "2");
                    NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(params), getContext());
                    saveSearchHistory(searchEdit.getText().toString().trim());
                    recordSearchLog(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        // Removes both the stored history and the on-screen history tags.
        this.findViewByIdEfficient(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clearHistory();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The adapter starts with an empty popularDestinations list; tags appear only after
     * loadPopularDestinations notifies it.
     */
    private void initHotTags() {
        hotTagLayout = (TagFlowLayout) findViewById(R.id.hot_flowlayout);
        hotAdapter = new TagAdapter<PopularDestinationBean>(popularDestinations) {
            @Override
            public View getView(FlowLayout parent, int position, final PopularDestinationBean item) {
                View tagItem = inflater.inflate(R.layout.tour_search_tag_item, hotTagLayout, false);
                Button tagBtn = (Button) tagItem.findViewById(R.id.tag_btn);
                tagBtn.setText(item.destinationName);
                tagBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Hot tags search by destination guids rather than by keyword, and they
                        // neither save history nor log a keyword.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("lineType", DestinationType.DEST.value());
                        params.put("productType", "2");
                        params.put("subDesGuid", item.destinationGuid);
                        params.put("desGuid", item.parentGuid);
                        NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(params), getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return tagItem;
            }
        };
        hotTagLayout.setAdapter(hotAdapter);
    }

    /**
     * If a non-empty history string is stored, the history title is shown and the parsed keywords
     * are loaded into historyList before the adapter is attached; otherwise the title keeps its
     * layout visibility.
     */
    private void initHistoryTags() {
        // Uses its own SPUtils instance, because the prefs field is set by initViews before this
        // method but is not used here.
        String historyJson = new SPUtils(this.getContext()).getString(historyKey);
        if (!TextUtils.isEmpty(historyJson)) {
            findViewByIdEfficient(R.id.history_title_layout).setVisibility(View.VISIBLE);
            Type collectionType = new TypeToken<List<String>>(){}.getType();
            // JsonUtils returns an untyped result, so it is cast to a raw List to be appended to
            // the String list.
            historyList.addAll((List) JsonUtils.fromJson(historyJson, collectionType));
        }
        historyTagLayout = (TagFlowLayout) findViewById(R.id.history_flowlayout);
        historyAdapter = new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                View tagItem = inflater.inflate(R.layout.tour_search_tag_item, historyTagLayout, false);
                Button tagBtn = (Button) tagItem.findViewById(R.id.tag_btn);
                tagBtn.setText(s);
                tagBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The keyword is read from historyList at click time by position, so it is
                        // whatever is stored at that index when the tag is tapped.
                        String text = historyList.get(position);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("title", text);
                        params.put("keyword", text);
                        params.put("lineType", DestinationType.DEST.value());
                        params.put("productType", "2");
                        NativeRouter.open("native://tour/?act=index&" + CommonUtils.buildQueryString(params), getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return tagItem;
            }
        };
        historyTagLayout.setAdapter(historyAdapter);
    }

    /**
     * The dialog shown here is dismissed in onFinish. On success the fetched items are appended
     * and the hot title is shown; on failure the hot title is hidden.
     */
    private void loadPopularDestinations() {
        showDialog();
        tourRequest.getPopularDestinations(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is cast to a raw List and handed to the typed helper, which appends
                // it to the adapter's backing list.
                showPopularDestinations((List) data);
            }

            public void showPopularDestinations(List<PopularDestinationBean> data) {
                popularDestinations.addAll(data);
                hotAdapter.notifyDataChanged();
                setVisibility(R.id.hot_title, View.VISIBLE);
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            @Override
            public void onFailure(RequestError error) {
                setVisibility(R.id.hot_title, View.GONE);
            }
        });
    }

    /**
     * Moves the keyword to the front of the stored history, with no duplicates and a cap of ten.
     * For example, stored ["a","b","c"] plus "b" gives ["b","a","c"]. If the stored list already
     * has ten entries and the keyword is new, the insert makes eleven and the last entry is
     * dropped. With no stored history the result is just [item].
     */
    private void saveSearchHistory(String item) {
        String history = prefs.getString(historyKey);
        List<String> finalHistory = new ArrayList<String>();
        if (!TextUtils.isEmpty(history)) {
            Type collectionType = new TypeToken<List<String>>(){}.getType();
            finalHistory.addAll((List) JsonUtils.fromJson(history, collectionType));
            // contains and remove compare with equals, so an exact repeat of a keyword is moved to
            // the front rather than stored twice.
            if (finalHistory.contains(item)) {
                finalHistory.remove(item);
            }
            finalHistory.add(0, item);
            // Only one entry is removed, so the cap stays at ten only while the stored list holds
            // ten entries or fewer before the insert.
            if (finalHistory.size() > 10) {
                finalHistory.remove(finalHistory.size() - 1);
            }
        } else {
            finalHistory.add(item);
        }
        String json = JsonUtils.toJson(finalHistory);
        prefs.putString(historyKey, json);

        // The in-memory list is refilled rather than replaced, because historyAdapter keeps a
        // reference to historyList.
        historyList.clear();
        historyList.addAll(finalHistory);
        findViewByIdEfficient(R.id.history_title_layout).setVisibility(View.VISIBLE);
        historyAdapter.notifyDataChanged();
    }

    /**
     * Stores an empty string rather than removing the key; initHistoryTags and saveSearchHistory
     * both treat an empty string as no history.
     */
    private void clearHistory() {
        historyList.clear();
        if (!TextUtils.isEmpty(prefs.getString(historyKey))) {
            prefs.putString(historyKey, "");
        }
        historyAdapter.notifyDataChanged();
        findViewByIdEfficient(R.id.history_title_layout).setVisibility(View.GONE);
    }

    private void recordSearchLog(String keyword) {
        // Logs the keyword through the statistics route. The keyword is concatenated straight into
        // the route string instead of going through buildQueryString.
        NativeRouter.open("native://statistics/?act=AddSearchKeyWordLog&keyWord=" + keyword, this.getContext());
    }

    /**
     * This and the lifecycle overrides below report each lifecycle event to the NBS agent and
     * otherwise only call the superclass.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
