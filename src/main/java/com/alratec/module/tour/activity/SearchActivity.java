package com.alratec.module.tour.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter2.SearchItemViewHolder;
import com.alratec.module.tour.bean.DestinationsMenuBean;
import com.alratec.module.tour.bean.DestinationsResult;
import com.alratec.module.tour.bean.SearchItem;
import com.alratec.module.tour.bean.SearchTag;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * 跟团游搜索 页面
 * 支持跳转签证
 *
 */
@NBSInstrumented
public class SearchActivity extends BaseActivity {

    /** 分期类型  */
    public static final String INSTALLMENT_LINE_TYPE = "-100";

    public NBSTraceUnit traceUnit;

    private LinearLayout tagLayout;
    private LinearLayout searchLayout;
    private EditText searchInput;
    private ImageView clearContentButton;
    private RecyclerView recyclerView;
    private TagFlowLayout hotTagLayout;
    private TagAdapter hotTagAdapter;
    private TagFlowLayout historyTagLayout; //历史纪录
    private TagAdapter historyTagAdapter;
    private LayoutInflater inflater;
    private Gson gson;


    /**
     * Category code taken from the launching intent, or an empty string when absent; it is
     * forwarded as menuCode by keyboard searches and hot tag taps, and saved with keyboard
     * searches.
     */
    private String menuCode;

    /**
     * Preferences key under which the history is stored as a JSON array of DestinationsMenuBean;
     * an empty stored value is treated as no history.
     */
    private final String historyKey = "HISTORY_SEARCH_KEY";
    private SPUtils spUtils;

    /**
     * Its items list is handed to the result adapter as the adapter's data, so it is cleared and
     * refilled in place rather than replaced, and notifyDataSetChanged then redraws it.
     */
    private PageInfo<SearchItem> searchItems = new PageInfo<>();
    /**
     * Backing list of hotTagAdapter, filled by loadHotTags; the tag click handlers read from it by
     * position.
     */
    private List<SearchTag> hotTags = new ArrayList<>();

    /**
     * Backing list of historyTagAdapter; saveHistory and clearHistory change it in place and then
     * call notifyDataChanged.
     */
    final List<DestinationsMenuBean> historyItems = new ArrayList<>();
    /**
     * Categories from the last successful menu load, with the installment entry appended last;
     * showSearchResults builds one row per element in the same order, so row N matches element N.
     */
    private List<DestinationsMenuBean> resultItems = new ArrayList<>();
    private TourApi tourService = new TourApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_search_activity);
        // initViews must run before loadHotTags, because the request callbacks use hotTagAdapter
        // and the result list that initViews creates.
        initViews();
        loadHotTags();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // 接收传递过来的menuCode
        menuCode = getStringExtra("menuCode", "");
        gson = new GsonBuilder().create();
        spUtils = new SPUtils(getContext());
        inflater = LayoutInflater.from(getContext());

        // initHistory parses saved JSON with gson, so gson has to be assigned above first; both
        // tag adapters inflate their views through inflater.
        initHotTags();
        initHistory();

        // 加上一个状态栏高度
        RelativeLayout headerLayout = (RelativeLayout) findViewByIdEfficient(R.id.header_layout);
        // From API 23 (M) the header gets top padding equal to the status bar height so its
        // content sits below the bar; older versions get zero padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            headerLayout.setPadding(0, 0, 0, 0);
        }

        searchInput = (EditText) findViewById(R.id.search_btn);
        clearContentButton = (ImageView) findViewById(R.id.clear_content_btn);

        // 顶部关键字
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);

        initRecyclerView();

        // Clearing the text also fires afterTextChanged below, which switches back to the tag
        // panel and hides this button.
        clearContentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                searchInput.setText("");
                searchLayout.setVisibility(View.GONE);
                tagLayout.setVisibility(View.VISIBLE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text builds no rows; afterTextChanged handles that case by
                // showing the tag panel.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    return;
                }
                // The untrimmed text is passed, so surrounding spaces show in the row label, e.g.
                // typing "Bali " gives 产品中搜索 "Bali ".
                showSearchResults(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged on every edit; blank text drops the rows and hides the
                // result panel, while any other text only reveals the clear button.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    searchItems.items.clear();
                    searchLayout.setVisibility(View.GONE);
                    tagLayout.setVisibility(View.VISIBLE);
                    clearContentButton.setVisibility(View.INVISIBLE);
                } else {
                    clearContentButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning false for other actions,
                // and for blank input after the toast, leaves the editor's default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {

                        showToast("请输入关键词");
                        return false;
                    }
                    String keyword = searchInput.getText().toString().trim();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", keyword);
                    params.put("keyword", keyword);
                    params.put("menuCode", menuCode);

                    // buildQueryString turns the map into the query part that follows act=index&,
                    // so the route carries the keyword as both title and keyword plus the current
                    // menuCode.
                    String url = "native://tour/?act=index&" + CommonUtils.buildQueryString(params);
                    NativeRouter.open(url, getContext());

                    // Keyboard searches are saved with an empty lineType and the current menuCode,
                    // so tapping that history tag later takes the generic tour branch.
                    saveHistory("", menuCode, keyword);

                    logSearchKeyword(searchInput.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // 清空搜索历史
        findViewByIdEfficient(R.id.clear_history_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clearHistory();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Every row carries the same keyword text and differs only in category name, icon and
     * lineType; if the category load has not succeeded, resultItems is empty and the panel opens
     * with no rows.
     */
    private void showSearchResults(String keyword) {
        searchItems.items.clear();
        for (DestinationsMenuBean result : resultItems) {
            searchItems.items.add(new SearchItem(result.menuName, "产品中搜索 \"" + keyword + "\"", result.menuIcon, result.lineType));
        }
        recyclerView.getAdapter().notifyDataSetChanged();

        searchLayout.setVisibility(View.VISIBLE);
        tagLayout.setVisibility(View.GONE);
    }

    private void initRecyclerView() {

        recyclerView = (RecyclerView) findViewById(R.id.search_recyclerview);
        initVerticalRecycleView(recyclerView);
        EfficientRecyclerAdapter traveladapter = new EfficientRecyclerAdapter<SearchItem>(R.layout.tour_search_result_item,
                SearchItemViewHolder.class, searchItems.items);

        traveladapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(EfficientAdapter adapter, View v, Object item, int position) {

                // The last row matches the installment entry that loadDestinations appends, so it
                // opens the tour list filtered with paymentProductType=1 instead of a lineType.
                if (position == searchItems.items.size() - 1) {
                    // 跳转到分期
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", searchInput.getText().toString().trim());
                    params.put("keyword", searchInput.getText().toString().trim());
                    params.put("paymentProductType", "1");
                    String url = "native://tour/?act=index&" + CommonUtils.buildQueryString(params);
                    NativeRouter.open(url, getContext());

                } else if (TextUtils.equals("5", resultItems.get(position).lineType)) {//签证
                    String url = "native://visa?act=index&keyword=" + searchInput.getText().toString().trim();
                    NativeRouter.open(url, getContext());

                } else { // 跳转到跟团游
                    String keyword = searchInput.getText().toString().trim();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("title", keyword);
                    params.put("keyword", keyword);
                    params.put("lineType", resultItems.get(position).lineType);
                    // lineType "6" maps to productType 2 and every other category maps to 1; e.g.
                    // lineType "3" sends productType=1.
                    if (TextUtils.equals("6",resultItems.get(position).lineType)){
                        params.put("productType", "2");
                    } else {
                        params.put("productType", "1");
                    }


                    String url = "native://tour/?act=index&" + CommonUtils.buildQueryString(params);
                    NativeRouter.open(url, getContext());
                }

                // Every row tap saves the keyword under the row's lineType with no menuCode; for
                // the last row that lineType is INSTALLMENT_LINE_TYPE, which a later history tap
                // sends back to the installment route.
                saveHistory(resultItems.get(position).lineType, "", searchInput.getText().toString().trim());
                findViewByIdEfficient(R.id.history_title_layout).setVisibility(View.VISIBLE);

                logSearchKeyword(searchInput.getText().toString().trim());
            }
        });
        recyclerView.setAdapter(traveladapter);
    }

    private void initHotTags() {
        hotTagLayout = (TagFlowLayout) findViewById(R.id.hot_flowlayout);
        hotTagAdapter = new TagAdapter<SearchTag>(hotTags) {
            @Override
            public View getView(FlowLayout parent, final int position, SearchTag o) {
                View layout = inflater.inflate(R.layout.tour_search_tag_item, hotTagLayout, false);
                Button tagBtn = (Button) layout.findViewById(R.id.tag_btn);
                tagBtn.setText(o.keywords);
                tagBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 点击后跳转到跟团游搜索
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The keyword is read from hotTags by the captured position; while the
                        // list is unchanged this is the same element as o.
                        String keyword = hotTags.get(position).keywords;

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("title", keyword);
                        params.put("keyword", keyword);
                        params.put("menuCode", menuCode);

                        String url = "native://tour/?act=index&" + CommonUtils.buildQueryString(params);
                        NativeRouter.open(url, getContext());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return layout;
            }
        };
        hotTagLayout.setAdapter(hotTagAdapter);
    }

    private void initHistory() {
        SPUtils spUtils = new SPUtils(getContext());
        String historyString = spUtils.getString(historyKey);

        // A missing or empty preference leaves historyItems empty and the history title visibility
        // unchanged.
        if (!TextUtils.isEmpty(historyString)) {
            findViewByIdEfficient(R.id.history_title_layout).setVisibility(View.VISIBLE);

            List<DestinationsMenuBean> records = new ArrayList<>();
            Type type = new TypeToken<List<DestinationsMenuBean>>() {
            }.getType();
            try {
                Gson gson = this.gson;
                // Malformed JSON is caught and printed, leaving records as the empty list created
                // above.
                records = (List<DestinationsMenuBean>) (!(gson instanceof Gson) ? gson.fromJson(historyString, type)
                        : NBSGsonInstrumentation.fromJson(gson, historyString, type));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();

            }
            historyItems.addAll(records);
        }

        historyTagLayout = (TagFlowLayout) findViewById(R.id.history_flowlayout);
        historyTagAdapter = new TagAdapter<DestinationsMenuBean>(historyItems) {
            @Override
            public View getView(FlowLayout parent, final int i, final DestinationsMenuBean o) {
                View layout = inflater.inflate(R.layout.tour_search_tag_item, historyTagLayout, false);
                Button tagBtn = (Button) layout.findViewById(R.id.tag_btn);
                tagBtn.setText(o.menuName);


                tagBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // An entry counts as installment only when it has a name and its lineType
                        // equals INSTALLMENT_LINE_TYPE; such entries come from taps on the last
                        // result row.
                        if (!TextUtils.isEmpty(o.menuName) && TextUtils.equals(o.lineType,INSTALLMENT_LINE_TYPE)) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("title", o.menuName);
                            params.put("keyword", o.menuName);
                            params.put("paymentProductType", "1");
                            String url = "native://tour/?act=index&" + CommonUtils.buildQueryString(params);
                            NativeRouter.open(url, getContext());

                        } else if (TextUtils.equals("5", o.lineType)) {

                            // Visa entries reuse the saved name as the keyword in the visa route.
                            String url = "native://visa?act=index&keyword=" + o.menuName.trim();
                            NativeRouter.open(url, getContext());

                        } else {

                            // This branch trims lineType and menuCode; keyboard searches save an
                            // empty lineType and row taps save an empty menuCode, so either can
                            // reach here as an empty string.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("title", o.menuName.trim());
                            params.put("keyword", o.menuName.trim());
                            params.put("lineType", o.lineType.trim());
                            params.put("menuCode", o.menuCode.trim());
                            // Same productType rule as the result rows: lineType "6" gives 2,
                            // anything else gives 1.
                            if (TextUtils.equals("6",o.lineType)){
                                params.put("productType", "2");
                            } else {
                                params.put("productType", "1");
                            }

                            String url = "native://tour/?act=index&" + CommonUtils.buildQueryString(params);
                            NativeRouter.open(url, getContext());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return layout;
            }
        };
        historyTagLayout.setAdapter(historyTagAdapter);
    }


    /**
     * Shows the progress dialog and chains the two requests: the destination load starts from this
     * callback's onFinish, so the dialog stays up across both, and only the second request's
     * onFinish dismisses it.
     */
    private void loadHotTags() {
        showDialog();
        tourService.getHotKeys(TAG, new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                RecordsData<SearchTag> records = (RecordsData<SearchTag>) o;
                bindHotTags(records);
            }

            void bindHotTags(RecordsData<SearchTag> records) {
                // Adds into the adapter's own list and then notifies, so the flow layout rebuilds
                // its tag views; the hot title is shown only on success.
                hotTags.addAll(records.records);
                hotTagAdapter.notifyDataChanged();
                setVisibility(R.id.hot_title, View.VISIBLE);

            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the hot title is hidden; the destination load still starts from
                // onFinish.
                setVisibility(R.id.hot_title, View.GONE);
            }

            @Override
            public void onFinish() {
                loadDestinations();
            }
        });
    }


    public void loadDestinations() {
        tourService.getDestinationsMenu(TAG, "", new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                final RecordsData<DestinationsResult> result = (RecordsData<DestinationsResult>) data;
                bindDestinations(result);
            }

            void bindDestinations(RecordsData<DestinationsResult> result) {
                // Clears first so a repeated load replaces the categories rather than appending to
                // them.
                resultItems.clear();
                for (DestinationsResult bean : result.getRecords()) {
                    // Categories with lineType "0" or "5" are left out of the result rows.
                    if (TextUtils.equals("0", bean.lineType)) {
                        continue;
                    }
                    if (TextUtils.equals("5", bean.lineType)) {
                        continue;
                    }

                    // The empty string fills the menuCode slot, matching the argument order
                    // saveHistory uses.
                    resultItems.add(new DestinationsMenuBean(bean.lineType, "", bean.menuName, bean.menuIcon));
                }
                // The installment entry is added last after the loop, which is the position the
                // row click handler checks.
                resultItems.add(new DestinationsMenuBean(INSTALLMENT_LINE_TYPE, "", "分期"));

            }

            // On failure resultItems keeps its previous contents, which on the first load is an
            // empty list.
            @Override
            public void onFailure(RequestError error) {
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Reads the stored JSON, removes any entry with the same name, puts the new entry first, trims
     * to ten, writes it back and copies the list into historyItems. Example: stored [A, B] and
     * saving B gives [B, A]; ten stored plus a new name drops the oldest, the eleventh.
     */
    private void saveHistory(String lineType, String menuCode, String menuName) {

        String historyString = spUtils.getString(historyKey);

        List<DestinationsMenuBean> records = new ArrayList<>();
        if (!TextUtils.isEmpty(historyString)) {
            Gson gson = this.gson;
            Type type = new TypeToken<List<DestinationsMenuBean>>() {
            }.getType();

            records.addAll((List<DestinationsMenuBean>) (!(gson instanceof Gson) ? gson.fromJson(historyString, type)
                    : NBSGsonInstrumentation.fromJson(gson, historyString, type)));
            Iterator<DestinationsMenuBean> iterator = records.iterator();
            while (iterator.hasNext()) {
                DestinationsMenuBean record = iterator.next();
                // Duplicates are matched on menuName alone, so the same keyword saved under
                // another lineType replaces the older entry.
                if (TextUtils.equals(record.menuName, menuName)) {
                    iterator.remove();
                }
            }
            // 添加到开头
            records.add(0, new DestinationsMenuBean(lineType, menuCode, menuName));

            // Lists written here never exceed ten entries, so one insert can overshoot by at most
            // one and removing index 10 brings the list back to ten.
            if (records.size() > 10) {
                records.remove(10);
            }
        } else { // 直接添加
            // With no stored history the new entry becomes the whole list.
            records.add(new DestinationsMenuBean(lineType, menuCode, menuName));

        }

        Gson gson = this.gson;
        spUtils.putString(historyKey,
                !(gson instanceof Gson) ? gson.toJson(records) : NBSGsonInstrumentation.toJson(gson, records));
        // historyItems is refilled in place because historyTagAdapter holds that list; the title
        // is shown since the list now has at least one entry.
        historyItems.clear();
        historyItems.addAll(records);
        findViewByIdEfficient(R.id.history_title_layout).setVisibility(View.VISIBLE);

        historyTagAdapter.notifyDataChanged();
    }

    /**
     * Stores an empty string rather than removing the key; initHistory and saveHistory both read
     * an empty value as no history.
     */
    private void clearHistory() {
        historyItems.clear();
        if (!TextUtils.isEmpty(spUtils.getString(historyKey))) {
            spUtils.putString(historyKey, "");
        }
        historyTagAdapter.notifyDataChanged();

        findViewByIdEfficient(R.id.history_title_layout).setVisibility(View.GONE);
    }

    private void logSearchKeyword(String keyword) {
        // The keyword is concatenated into the statistics route as is, not built through
        // buildQueryString like the other routes.
        String url = "native://statistics/?act=AddSearchKeyWordLog&keyWord=" + keyword;
        NativeRouter.open(url, getContext());

    }

    /**
     * Each lifecycle override reports its event to the instrumentation agent around the superclass
     * call and otherwise keeps the base behaviour.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before calling the
        // superclass.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
