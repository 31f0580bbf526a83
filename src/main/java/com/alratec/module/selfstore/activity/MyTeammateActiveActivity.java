/*
 * Shows a revenue summary and a scrollable bar chart for a chosen period, with the period options
 * loaded from the server into a selectable grid. On start, the period list is fetched, and its
 * finish hook triggers the detail request for the current period code. The code starts at "7", is
 * replaced by the first option when options arrive, and changes when another grid cell is tapped.
 * Each detail response updates the totals, builds one bar per record in a shared chart bean, and
 * the chart redraws from that bean on every layout pass. periodCode is also read by the touch
 * filter and by the bar-labelling helpers.
 */
package com.alratec.module.selfstore.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.scrollbarchart.ScrollBarBean;
import com.alratec.module.framework.bean.scrollbarchart.ScrollPerBarBean;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.HorizontalScrollBarChart;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.adapter.StatisticsDateAdapter;
import com.alratec.module.selfstore.bean.StatisticsDateBean;
import com.alratec.module.selfstore.bean.StatisticsDetailData;
import com.alratec.module.selfstore.bean.StatisticsDetailDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 约伴活跃度
 */

@NBSInstrumented
public class MyTeammateActiveActivity extends BaseActivity {
    public NBSTraceUnit traceUnit;
    private String title;
    private String subtitle;
    private EmptyView emptyView;

    /**
     * Backed by dateList itself, so clearing or refilling that list followed by
     * notifyDataSetChanged is how the grid is updated.
     */
    private StatisticsDateAdapter dateAdapter;

    private HorizontalScrollView scrollView;

    private HorizontalScrollBarChart scrollBarChart;
    /**
     * Recreated by each initChart call; the layout listener reads whichever instance is current.
     */
    private ScrollBarBean scrollBarBean;

    private SelfStoreApi statisticsService = new SelfStoreApi();
    private List<StatisticsDateBean> dateList = new ArrayList<>();
    /**
     * Index of the highlighted grid cell; -1 means nothing is selected yet, so there is no old
     * cell to clear on the first tap.
     */
    private int selectedIndex = -1;
    /**
     * Period sent to the detail request and used to pick bar counts and label formats. Keeps its
     * default of "7" if the server returns no date options.
     */
    private String periodCode = "7";

    private String guid;
    TextView todayCountLabel, totalCountLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.store_my_teammate_active_activity);
        this.setSecondToolbar("活跃度");

        guid = getStringExtra("guid", "");

        initViews();

        showLoadingView();
        // The detail request is chained from this call's onFinish hook, so both loads start from
        // here.
        loadDateList();

        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Refresh retries from the date options, not just the detail, so a failed option load can
        // also recover.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadDateList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        scrollView = (HorizontalScrollView) findViewByIdEfficient(R.id.scrollView);
        // the chart can only be scrolled by hand for the "90" period
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch so the scroll view never scrolls by finger.
                // "90" and "12" return false and scroll normally; "7", "30", "6" and any unlisted
                // code are consumed.
                if (TextUtils.equals("7", periodCode)) {
                    return true;
                } else if (TextUtils.equals("30", periodCode)) {
                    return true;
                } else if (TextUtils.equals("90", periodCode)) {
                    return false;
                }else if (TextUtils.equals("6", periodCode)) {
                    return true;
                } else return !TextUtils.equals("12", periodCode);
            }
        });

        todayCountLabel = (TextView) findViewByIdEfficient(R.id.today_count_label);
        totalCountLabel = (TextView) findViewByIdEfficient(R.id.total_count_label);

        todayCountLabel.setText("一周内营收");
        totalCountLabel.setText("累计营收");

        setText(R.id.tuanfen_count_text, "2");
        setText(R.id.new_tuanfen_count_text, "2");
        setText(R.id.month_visit_text, "2");
        setText(R.id.login_time_text, "2018年1月4日 12:09:01");

        GridView gridView = (GridView) findViewByIdEfficient(R.id.gridview);
        dateAdapter = new StatisticsDateAdapter(getContext(), dateList, R.layout.store_teammate_active_date_radiobutton);
        gridView.setAdapter(dateAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // A second tap in quick succession is dropped before any selection state changes.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                // Tapping the cell that is already selected does nothing, so no repeat request is
                // sent.
                if (position != selectedIndex) {
                    dateList.get(position).isSelected = true;
                    if (selectedIndex >= 0) {
                        dateList.get(selectedIndex).isSelected = false;
                    }
                    dateAdapter.notifyDataSetChanged();

                    // periodCode must be updated before loadDetailData, which reads it for the
                    // request.
                    selectedIndex = position;
                    periodCode = dateList.get(selectedIndex).code;
                    loadDetailData();

                    if(scrollView != null){
                        // Resets the chart to its left edge so a new period is not shown at the
                        // previous scroll offset.
                        scrollView.scrollTo(0, 0);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * Called from each non-empty detail response, so every response gets a fresh bean and one more
     * layout listener.
     */
    private void initChart(){
        scrollBarChart = (HorizontalScrollBarChart) findViewByIdEfficient(R.id.scrollBarPic);
        scrollBarBean = new ScrollBarBean();

        // setDatas runs on each global layout, so the chart is filled only once it has been
        // measured.
        scrollBarChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollBarChart.setDatas(scrollBarBean);
            }
        });
    }

    /*======= 统计(营收)详情 ========*/
    public void loadDetailData() {
        statisticsService.getStatisticsDetail(TAG, periodCode, "", "", "", "", "", "", new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleDetailData((StatisticsDetailData) object);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            // Runs after a successful detail request: fills the totals, then rebuilds the bar list
            // or empties it when there are no records.
            public void handleDetailData(StatisticsDetailData data) {
                setText(R.id.total_count_text, "¥" + data.totalNum);
                setText(R.id.today_count_text, "¥" + data.todayNum);
                setTextColor(R.id.today_count_text, ContextCompat.getColor(getContext(), R.color.Main));

                if (EmptyUtils.isNotEmpty(data.records)) {

                    initChart();

                    // Records the bar count before the period switch picks how many bars fit on
                    // screen; for "30" that is every record.
                    scrollBarBean.total = data.records.size();
                    if (TextUtils.equals("7", periodCode)) {
                        scrollBarChart.setShowBarCount(7);
                        todayCountLabel.setText("一周内营收");
                    }else if (TextUtils.equals("30", periodCode)) {
                        scrollBarChart.setShowBarCount(data.records.size());
                        todayCountLabel.setText("一月内营收");
                    }else if (TextUtils.equals("90", periodCode)) {
                        scrollBarChart.setShowBarCount(4);
                        todayCountLabel.setText("三月内营收");
                    }else if (TextUtils.equals("6", periodCode)) {
                        scrollBarChart.setShowBarCount(6);
                        todayCountLabel.setText("半年内营收");
                    }else if (TextUtils.equals("12", periodCode)) {
                        scrollBarChart.setShowBarCount(4);
                        todayCountLabel.setText("一年内营收");
                    } else {
                        scrollBarChart.setShowBarCount(4);
                    }

                    // Bar heights are scaled against the largest value in this response.
                    double max = maxValue(data.records);

                    boolean today;
                    String dateStr;
                    String name;
                    String value;
                    int percentage;
                    List<ScrollPerBarBean> list = new ArrayList<>();
                    for(int i=0;i<data.records.size();i++) {

                        try {
                            percentage = toPercent(data.records.get(i).value, max);

                            // For the "7" period with a full "yyyy-MM-dd" date, the day part
                            // becomes the label: "2018-01-04" gives "04", then "4", then "4日".
                            if(TextUtils.equals("7", periodCode)
                                && !TextUtils.isEmpty(data.records.get(i).date)
                                    && data.records.get(i).date.length() >= 10) {
                                String day = data.records.get(i).date.substring(8, data.records.get(i).date.length());
                                if (day.startsWith("0") && day.length() >= 2) {
                                    day = day.substring(1, day.length());
                                }
                                dateStr = day + "日";
                            }else{
                                dateStr = data.records.get(i).date;

                                // The last record is the current period: "今周" for "30" and "90",
                                // "今月" for "6" and "12". Other codes keep the raw date.
                                if(i == data.records.size()-1){
                                    if(TextUtils.equals("30", periodCode)
                                            || TextUtils.equals("90", periodCode)){
                                        dateStr = "今周";
                                    }else if(TextUtils.equals("6", periodCode)
                                            || TextUtils.equals("12", periodCode)){
                                        dateStr = "今月";
                                    }

                                }else if(TextUtils.equals("6", periodCode)
                                        || TextUtils.equals("12", periodCode) && dateStr.length() >= 7
                                ){
                                    dateStr = dateStr.substring(5, dateStr.length()) + "月";
                                    if (dateStr.startsWith("0")) {
                                        dateStr = dateStr.substring(1, dateStr.length());
                                    }
                                }
                            }

                            name = dateStr;
                            value = "¥" + data.records.get(i).value;
                            today = isInPeriod(data.records.get(i).date, (i == data.records.size() - 1));
                            list.add(new ScrollPerBarBean(value, percentage, name, today));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // The bean's list is replaced in place, so the layout listener shows the new
                    // bars on the next layout pass.
                    scrollBarBean.list.clear();
                    scrollBarBean.list.addAll(list);
                } else if (scrollBarBean != null) {
                    scrollBarBean.total = 0;
                    scrollBarBean.list.clear();
                }
                dismissLoadingAndEmptyView();
            }
        });
    }

    private void loadDateList() {
        statisticsService.getStatisticsDateOptions(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleDateList((List<StatisticsDateBean>) object);
            }

            @Override
            public void onFinish() {
                loadDetailData();
            }

            @Override
            public void onFailure(RequestError error) {
            }

            // Replaces the options and selects the first one, which also sets the period used by
            // the detail request that follows.
            public void handleDateList(List<StatisticsDateBean> data) {
                dateList.clear();
                if (EmptyUtils.isNotEmpty(data)) {
                    dateList.addAll(data);
                    periodCode = dateList.get(0).code;
                    dateList.get(0).isSelected = true;
                    selectedIndex = 0;
                }
                dateAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A value that cannot be parsed counts as 0. Collections.max throws on an empty list, but the
     * only caller passes records already checked as non-empty.
     */
    private double maxValue(List<StatisticsDetailDataBean> data){
        List<Double> ageList = new ArrayList<>();
        for(StatisticsDetailDataBean bean: data){
            double value = 0;
            try {
                value = Double.parseDouble(bean.value);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            ageList.add(value);
        }

        return Collections.max(ageList);
    }

    /**
     * Truncates toward zero: a value of "50" with a max of 200.0 gives 25. A value that cannot be
     * parsed gives 0.
     */
    private int toPercent(String value, double max){
        double d = 0;
        try {
            d = Double.parseDouble(value);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return (int)(d/max * 100.0);
    }

    /**
     * Decides whether a bar is the current one. For "7" it checks whether the date is today; for
     * "30" and "90" it checks whether the bar is last; for "6" and "12" it checks whether the
     * date's month equals the current month. An unparseable date gives false.
     */
    private boolean isInPeriod(String dateStr, boolean isLast){
        if(TextUtils.equals("7", periodCode)) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                return false;
            }
            return DateUtils.isToday(date.getTime());
            
        }else if(TextUtils.equals("30", periodCode)
                || TextUtils.equals("90", periodCode)){
            return isLast;
        }else if(TextUtils.equals("6", periodCode)
                || TextUtils.equals("12", periodCode)){

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            Date date = null;
            try {
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                return false;
            }
            int currentM = Calendar.getInstance().get(Calendar.MONTH);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Only the month field is compared; the year of the parsed date is not checked.
            return calendar.get(Calendar.MONTH) == currentM;
        }

        return false;
    }

    /**
     * These lifecycle overrides report each transition to the tracing agent, then defer to the
     * superclass.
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
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
