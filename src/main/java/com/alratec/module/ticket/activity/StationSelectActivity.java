/*
 * Presents a picker for train stations: a list grouped under letter headings, a letter sidebar
 * that jumps through that list, and a search box that filters the same stations. Stations come
 * either from a "list" extra of names passed by the caller or, when that is empty, from TicketApi,
 * with results cached in SharedPreferences. Both sources pass through showStations, which sorts
 * the stations and builds the grouped list and sidebar entries together, so that each sidebar
 * entry's stored position matches its heading. Tapping any station returns it to the caller as the
 * "data" extra with RESULT_OK and closes the page. initViews must run before the station data is
 * used, because it reads the intent extras and creates every adapter.
 */
package com.alratec.module.ticket.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SPUtils;
import com.blankj.utilcode.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.PageInfo;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.json.JsonUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.ui.StationListAdapter;
import com.alratec.module.ticket.ui.TrainStationAdapter;
import com.alratec.module.ticket.adapter.LetterHolder;
import com.alratec.module.ticket.adapter.TrainStationHolder;
import com.alratec.module.ticket.bean.LetterBean;
import com.alratec.module.ticket.bean.TrainCityData;
import com.alratec.module.ticket.bean.TrainStationBean;
import com.alratec.module.ticket.bean.TrainStationData;
import com.alratec.module.ticket.bean.TypeBean;
import com.alratec.module.ticket.tools.TrainStationComparator;
import com.syrerix.divider.DividerDecoration;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 车站选择页面
 *
 */
@NBSInstrumented
public class StationSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tracing handle for the performance agent; it is not read anywhere in this class.
     */
    public NBSTraceUnit traceUnit;
    private RecyclerView stationRecyclerView;
    private RecyclerView sidebarRecyclerView;
    private TicketApi stationRequester = new TicketApi();
    /**
     * Rows of the main list: letter headings (LetterBean) mixed with stations (TrainStationBean),
     * rebuilt by showStations.
     */
    private PageInfo<ItemData> itemList = new PageInfo<>();
    /**
     * Sidebar entries, one per letter heading, each holding the index of its heading in
     * itemList.items.
     */
    private List<LetterBean> letterList = new ArrayList<>();
    private StationListAdapter stationAdapter;
    private EfficientRecyclerAdapter letterAdapter;
    private EditText searchEdit;
    private TrainStationAdapter searchAdapter;
    /**
     * Station names passed by the caller; when non-empty they replace the network load.
     */
    private ArrayList<TypeBean> stationList;
    private SPUtils spUtils;
    private String lastUpdateTime;
    /**
     * All stations in sorted order, including any left out of the grouped list, given to the
     * search adapter as its data to filter.
     */
    private List<TrainStationBean> stationBeans = new ArrayList<>();
    private LinearLayoutManager letterLayoutManager;

    /**
     * Set when a jump had to scroll the target onto the screen first; the scroll listener then
     * finishes the jump and clears it.
     */
    private boolean scrollPending = false;
    private int pendingScrollPosition = 0;

    private String currentStationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with exitMethod at the end of onCreate, so the tracing covers the whole method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_station_select_activity);
        showLoadingView();

        spUtils = new SPUtils(getContext());

        // Reads the intent extras and builds the adapters, so it must come before stationList is
        // checked and before showStations uses the adapters.
        initViews();
        if (EmptyUtils.isNotEmpty(stationList)) {
            // Builds station beans from names only, giving each a match string of per-character
            // initials, a pipe, and the full pinyin. For example, if the initials join to "BJ" and
            // cn2PY returns "beijing", match becomes "BJ|beijing".
            List<TrainStationBean> list = new ArrayList<>();
            for (int i = 0; i < stationList.size(); i++) {
                TrainStationBean stationBean = new TrainStationBean();
                stationBean.stationName = stationList.get(i).name;
                StringBuffer buffer = new StringBuffer();
                String pinyin = "";
                // An empty name gets match "|", which showStations splits into fewer than two
                // parts, so match1 and match2 stay unset.
                if (EmptyUtils.isNotEmpty(stationBean.stationName)) {
                    for (int k = 0; k < stationBean.stationName.length(); k++) {
                        buffer.append(StringUtils.getPYFirstLetter(stationBean.stationName.substring(k, k + 1)));
                    }
                    pinyin = StringUtils.cn2PY(stationBean.stationName);
                }
                stationBean.match = buffer.toString() + "|" + pinyin;
                list.add(stationBean);
            }
            // Data is already in hand here, so the loading view is dismissed at once rather than
            // in a request callback.
            showStations(list);
            dismissLoadingAndEmptyView();
        } else {
            loadStations();
        }
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        LinearLayout header_layout = findViewByIdEfficient(R.id.header_layout);

        //搜索布局
        RelativeLayout searchView = findViewByIdEfficient(R.id.search_view);
        searchView.setOnClickListener(this);
        // On API 23 and up, both bars get top padding equal to the status bar height so their
        // contents sit below it; older versions get none.
        if (Build.VERSION.SDK_INT >= 23) {
            header_layout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
            searchView.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            header_layout.setPadding(0, 0, 0, 0);
            searchView.setPadding(0, 0, 0, 0);
        }

        currentStationName = getStringExtra("stationName");
        // May be null or empty, in which case onCreate falls back to loadStations.
        stationList = (ArrayList<TypeBean>) getIntent().getSerializableExtra("list");

        setText(R.id.cur_station_text, currentStationName);

        sidebarRecyclerView = findViewByIdEfficient(R.id.sidebarview);
        searchEdit = findViewByIdEfficient(R.id.search_edt);
        findViewByIdEfficient(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using the whole current text rather than the changed
                // span.
                searchAdapter.getFilter().filter(searchEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        stationRecyclerView = findViewByIdEfficient(R.id.recyclerview);
        final RecyclerView searchRecyclerView = findViewByIdEfficient(R.id.search_recyclerview);
        findViewByIdEfficient(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Swaps the collapsed search bar for the edit box.
                setVisibility(R.id.search_view, View.VISIBLE);
                setVisibility(R.id.search_layout, View.GONE);
                // Focusing and forcing the soft keyboard are posted 100 ms later, so they run
                // after the edit box has been made visible.
                searchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchEdit.setFocusable(true);
                        searchEdit.setFocusableInTouchMode(true);
                        searchEdit.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                    }
                }, 100);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewByIdEfficient(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Restores the collapsed bar, hides the result list and closes the keyboard; the
                // typed text and the filter state are left as they are.
                setVisibility(R.id.search_view, View.GONE);
                setVisibility(R.id.search_layout, View.VISIBLE);
                setVisibility(R.id.search_recyclerview, View.GONE);
                CommonUtils.hideKeyboard(getContext(), searchEdit.getWindowToken());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        /**
         * 添加分隔符
         */
        DividerDecoration dividerDecoration = new DividerDecoration();
        // Draws a divider for every row of the heading type, since the rule returns true for any
        // position.
        dividerDecoration.addDividerRule(StationListAdapter.StationItemType.TITLE.getValue(), new DividerDecoration.DividerRule() {
            @Override
            public boolean shouldDraw(RecyclerView parent, int position) {
                return true;
            }
        });
        stationRecyclerView.addItemDecoration(dividerDecoration);

        initVerticalRecycleView(stationRecyclerView);
        // showStations fills itemList.items and then notifies this adapter.
        stationAdapter = new StationListAdapter(itemList.items);
        stationRecyclerView.setAdapter(stationAdapter);
        stationAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object model, int position) {
                ItemData info = (ItemData) model;
                handleItemClick(adapter, view, info, position);
            }

            public void handleItemClick(EfficientAdapter<ItemData> adapter, View view, ItemData data, int position) {
                // Heading rows are also clickable, but only station rows return a result.
                if (data instanceof TrainStationBean) {
                    TrainStationBean bean = (TrainStationBean) data;
                    Intent intent = new Intent();
                    intent.putExtra("data", bean);
                    setResult(Activity.RESULT_OK, intent);
                    viewBack();
                }
            }
        });

        letterAdapter = new EfficientRecyclerAdapter<>(R.layout.ticket_letter_item, LetterHolder.class, letterList);
        letterLayoutManager = new LinearLayoutManager(getContext());
        sidebarRecyclerView.setLayoutManager(letterLayoutManager);
        sidebarRecyclerView.setAdapter(letterAdapter);
        letterAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object model, int position) {
                LetterBean item = (LetterBean) model;
                handleLetterClick(adapter, view, item, position);
            }

            public void handleLetterClick(EfficientAdapter adapter, View view, LetterBean bean, int position) {
                // Keeps exactly one sidebar letter selected.
                for (int i = 0; i < letterList.size(); i++) {
                    letterList.get(i).select = false;
                }
                bean.select = true;
                letterAdapter.notifyDataSetChanged();
                // bean.position is the heading's index in itemList.items, recorded when
                // showStations built the list.
                scrollToItem(bean.position);
            }
        });

        stationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Completes a jump that started off screen. After scrollToPosition has brought the
                // target into view, this calls scrollToItem again, which now takes the on-screen
                // branch and moves the heading to the top.
                super.onScrolled(recyclerView, dx, dy);
                if (scrollPending) {
                    scrollPending = false;
                    scrollToItem(pendingScrollPosition);
                }
            }
        });

        initVerticalRecycleView(searchRecyclerView);
        searchAdapter = new TrainStationAdapter(R.layout.ticket_station_item, TrainStationHolder.class, new ArrayList<>(), stationBeans, searchRecyclerView);
        searchRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object model, int position) {
                if (model instanceof TrainStationBean) {
                    TrainStationBean item = (TrainStationBean) model;
                    Intent intent = new Intent();
                    intent.putExtra("data", item);
                    setResult(Activity.RESULT_OK, intent);
                    viewBack();
                }
            }
        });
    }

    /**
     * Brings the item at position to the top of the station list, using the layout positions of
     * the first and last attached children as the visible range.
     */
    private void scrollToItem(int position) {
        int firstItemPosition = stationRecyclerView.getChildLayoutPosition(stationRecyclerView.getChildAt(0));
        int lastItemPosition = stationRecyclerView.getChildLayoutPosition(stationRecyclerView.getChildAt(stationRecyclerView.getChildCount() - 1));

        // 判断是否在当前屏幕内
        if (position < firstItemPosition) {
            // 如果是在当前屏幕之前，可以直接滚动
            stationRecyclerView.scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // 如果在当前屏幕内，计算需要滚动的偏移量
            int index = position - firstItemPosition;
            // Example: with rows 10 to 20 visible and position 15, index is 5, and scrolling by
            // that child's top lifts row 15 to the top edge.
            if (index >= 0 && index < stationRecyclerView.getChildCount()) {
                int top = stationRecyclerView.getChildAt(index).getTop();
                stationRecyclerView.scrollBy(0, top);
            }
        } else {
            // 如果在当前屏幕之后，先滚动列表
            stationRecyclerView.scrollToPosition(position);
            pendingScrollPosition = position;
            scrollPending = true;
        }
    }

    /**
     * Sends the last saved update time (empty on first use), so the server can return only what
     * changed.
     */
    private void loadStations() {
        stationRequester.getAllTrainStations(TAG, spUtils.getString("stationsLastestUpdateTime", ""), new RequestCallback<TrainStationData>() {
            @Override
            public void onSuccess(TrainStationData data) {
                lastUpdateTime = data.lastestUpdateTime;
                // The saved time is kept when the response carries none.
                if (!TextUtils.isEmpty(lastUpdateTime)) {
                    spUtils.putString("stationsLastestUpdateTime", lastUpdateTime);
                }
                // A non-empty list is cached as JSON. An empty one falls back to the cached list,
                // which on first use is an empty string; any parse failure is printed and leaves
                // trainStations as received.
                if (EmptyUtils.isNotEmpty(data.trainStations)) {
                    try {
                        spUtils.putString("trainStations", JsonUtils.toJson(data.trainStations));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        data.trainStations = (List<TrainStationBean>) JsonUtils.fromJson(spUtils.getString("trainStations", ""), new TypeToken<List<TrainStationBean>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Cached stations go through the same path, so their match fields are split again
                // here.
                showStations(data.trainStations);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                // Runs after success or failure alike, so the loading view never stays up.
                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * Rebuilds all three lists from the given stations. A null or empty input leaves the current
     * lists untouched.
     */
    private void showStations(List<TrainStationBean> stations) {
        if (EmptyUtils.isNotEmpty(stations)) {
            for (int i = 0; i < stations.size(); i++) {
                TrainStationBean station = stations.get(i);
                station.item_type = StationListAdapter.StationItemType.ITEM.getValue();
                // Splits "initials|pinyin" on a literal pipe; match1 and match2 are set only when
                // exactly two parts result.
                if (!TextUtils.isEmpty(station.match) && station.match.contains("|")) {
                    String[] names = station.match.split("\\|");
                    if (EmptyUtils.isNotEmpty(names) && names.length == 2) {
                        station.match1 = names[0];
                        station.match2 = names[1];
                    }
                }
            }
            // Sorting comes before grouping, so the groups and the stations within each group
            // follow the comparator's order.
            Collections.sort(stations, new TrainStationComparator());
            itemList.clearItems();
            letterList.clear();

            // The search data takes every station, including those without match2 that get no
            // heading below.
            stationBeans.clear();
            stationBeans.addAll(stations);
            // Keyed by the upper-cased first letter of the full pinyin, in insertion order, so the
            // letters appear in the order of their first station after sorting.
            Map<String, TrainCityData> map = new LinkedHashMap<>();
            for (int i = 0; i < stations.size(); i++) {
                TrainStationBean station = stations.get(i);
                if (station != null && !TextUtils.isEmpty(station.match2)) {
                    String letter = station.match2.substring(0, 1).toUpperCase();
                    if (map.containsKey(letter)) {
                        map.get(letter).stations.add(station);
                    } else {
                        TrainCityData cityData = new TrainCityData();
                        // A group takes cityName from the first station it receives; later
                        // stations with other city names join the same group.
                        cityData.cityName = station.cityName;
                        cityData.stations.add(station);
                        map.put(letter, cityData);
                    }
                }
            }
            // Refreshes the sidebar after it was cleared, before it is filled again.
            letterAdapter.notifyDataSetChanged();

            Iterator<Map.Entry<String, TrainCityData>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, TrainCityData> entry = it.next();
                String key = entry.getKey();
                TrainCityData cityData = entry.getValue();

                // The position is the current size of the list, which is the index the heading is
                // about to take. For example, if letter A has 3 stations, heading A sits at 0 and
                // its stations at 1 to 3, so heading B gets position 4.
                letterList.add(new LetterBean(StationListAdapter.StationItemType.TITLE.getValue(), key, itemList.items.size()));
                // The sidebar and the main list each get their own LetterBean, built with the same
                // type, letter and position.
                itemList.items.add(new LetterBean(StationListAdapter.StationItemType.TITLE.getValue(), key, itemList.items.size()));

                for (int i = 0; i < cityData.stations.size(); i++) {
                    itemList.items.add(cityData.stations.get(i));
                }
            }
            stationAdapter.notifyDataSetChanged();
            letterAdapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The overrides below only report lifecycle events to the performance agent around the
        // normal superclass calls.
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
        // Restart is measured between these begin and end calls.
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
        // Reports this page as started or stopped, so the agent can track whether the app is in
        // the foreground.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
