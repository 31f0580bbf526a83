/*
 * Shows a total and today's figure for one statistic, plus a horizontally scrolling bar chart,
 * with a grid of date-range options that switch the chart. onCreate reads the filter arguments and
 * builds the views, then loadDates fetches the range options. That request's onFinish always calls
 * loadStatistics, so statistics load whether or not the options arrived. The shared dateRange code
 * ("7", "30", "90", "6", "12" or other) drives the bar count, bar labels, highlighting and whether
 * the chart can be scrolled by hand. Tapping another range updates dateRange and reloads.
 */
package com.alratec.module.usercenter.activity;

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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.scrollbarchart.ScrollBarBean;
import com.alratec.module.framework.bean.scrollbarchart.ScrollPerBarBean;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.HorizontalScrollBarChart;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.adapter.StatisticsDateAdapter;
import com.alratec.module.usercenter.bean.StatisticsDateBean;
import com.alratec.module.selfstore.bean.StatisticsDetailData;
import com.alratec.module.selfstore.bean.StatisticsDetailDataBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StatisticsFragment extends BaseFragment {
  private UserCenterService repository = new UserCenterService();

  private EmptyView promptView;

  private ScrollBarBean barData;
  private HorizontalScrollBarChart barChart;

  private String productType;
  private String totalItemType;
  private String totalItemTypeName;
  private String systemType;
  private String lineType;
  private String numType;
  private String userGuid;

  private List<StatisticsDateBean> dates = new ArrayList<>();
  private HorizontalScrollView scrollView;
  private StatisticsDateAdapter dateAdapter;
  /**
   * Index into dates of the selected option; it is -1 until options load, so the first tap has
   * nothing to deselect.
   */
  private int selectedIndex = -1;

  /**
   * Default range used when the options request fails or returns nothing.
   */
  private String dateRange = "7";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.usercenter_statistics_activity);

    // Views and loading only start when arguments exist. initViews must run before loadDates
    // because the options callback notifies dateAdapter.
    if (getArguments() != null) {
      productType = getStringArgument("productType");
      totalItemType = getStringArgument("totalItemType");
      systemType = getStringArgument("systemType");
      lineType = getStringArgument("lineType");
      numType = getStringArgument("numType");
      totalItemTypeName = getStringArgument("totalItemTypeName");
      userGuid = getStringArgument("userGuid");

      initViews();
      showLoading();

      loadDates();
    }

  }

  /**
   * Each value is stored under the key that onCreate reads back with getStringArgument.
   */
  public static StatisticsFragment newInstance(String productType,
                                               String totalItemType,
                                               String totalItemTypeName,
                                               String systemType,
                                               String lineType,
                                               String numType,
                                               String userGuid) {
    StatisticsFragment fragment = new StatisticsFragment();
    Bundle bundle = new Bundle();
    bundle.putString("productType", productType);
    bundle.putString("totalItemType", totalItemType);
    bundle.putString("systemType", systemType);
    bundle.putString("lineType", lineType);
    bundle.putString("numType", numType);
    bundle.putString("totalItemTypeName", totalItemTypeName);
    bundle.putString("userGuid", userGuid);
    fragment.setArguments(bundle);

    return fragment;
  }

  /**
   * Called on every successful load that has records. It replaces barData with a fresh bean and
   * adds a layout listener that hands barData to the chart on each layout pass, so bars filled in
   * after this call reach the chart when it next lays out.
   */
  private void initChart() {
    barChart = findView(R.id.scrollBarPic);
    barData = new ScrollBarBean();
    barChart.getViewTreeObserver().addOnGlobalLayoutListener(
        // 此处使用一个内部类，来监听全局Layout的变化
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            barChart.setDatas(barData);
          }

        });
  }

  /**
   * showLoading is false when called from loadDates, since the loading state was already shown
   * before that request, and true after a range tap. All filter fields and the current dateRange
   * go into the request.
   */
  public void loadStatistics(boolean showLoading) {

    if (showLoading) {
      showLoading();
    }
    repository.getStatisticsDetailData(this.requestTag, this.dateRange, this.lineType, this.numType, this.productType, this.totalItemType, this.systemType, userGuid, new RequestCallback<StatisticsDetailData>() {
      @Override
      public void onSuccess(StatisticsDetailData statisticsDetailData1) {
        onDataLoaded(statisticsDetailData1);
      }

      public void onDataLoaded(StatisticsDetailData statisticsDetailData) {
        // Revenue figures get a "¥" prefix and the Main colour for today's value; every other
        // metric shows the raw strings in Primary.
        if (TextUtils.equals("RevenueAccumulative", StatisticsFragment.this.totalItemType)) {
          setText(R.id.total_count_text, "¥" + statisticsDetailData.totalNum);
          setText(R.id.today_count_text, "¥" + statisticsDetailData.todayNum);
          setTextColor(R.id.today_count_text, ContextCompat.getColor(StatisticsFragment.this.getContext(), R.color.Main));
        } else {
          setText(R.id.total_count_text, statisticsDetailData.totalNum);
          setText(R.id.today_count_text, statisticsDetailData.todayNum);
          setTextColor(R.id.today_count_text, ContextCompat.getColor(StatisticsFragment.this.getContext(), R.color.Primary));
        }
        if (EmptyUtils.isNotEmpty(statisticsDetailData.records)) {

          initChart();

          barData.total = statisticsDetailData.records.size();
          // Visible bar count per range: 7 for "7", one per record for "30", 6 for "6", and 4 for
          // "90", "12" or any other code.
          if (TextUtils.equals("7", dateRange)) {
            barChart.setShowBarCount(7);
          } else if (TextUtils.equals("30", dateRange)) {
            barChart.setShowBarCount(statisticsDetailData.records.size());
          } else if (TextUtils.equals("90", dateRange)) {
            barChart.setShowBarCount(4);
          } else if (TextUtils.equals("6", dateRange)) {
            barChart.setShowBarCount(6);
          } else if (TextUtils.equals("12", dateRange)) {
            barChart.setShowBarCount(4);
          } else {
            barChart.setShowBarCount(4);
          }

          double maxValue = findMaxValue(statisticsDetailData.records);

          List<ScrollPerBarBean> scrollPerBarBeans = new ArrayList<>();
          for (int i = 0; i < statisticsDetailData.records.size(); i++) {
            try {
              // Bar height is a whole percent of the largest value, truncated: with a maximum of
              // 80, a value of 20 gives 25. If every value is zero, 0/0 is NaN and the cast yields
              // 0.
              int point = toBarPercent(statisticsDetailData.records.get(i).value, maxValue);
              String title;
              // For the seven-day range the label is the day part of a yyyy-MM-dd date, taken from
              // index 8 with a leading zero dropped, so a day of "05" becomes "5日". Shorter or
              // empty dates fall through to the other branch.
              if (TextUtils.equals("7", dateRange) && !TextUtils.isEmpty(statisticsDetailData.records.get(i).date) && statisticsDetailData.records.get(i).date.length() >= 10) {
                title = statisticsDetailData.records.get(i).date.substring(8, statisticsDetailData.records.get(i).date.length());
                if (title.startsWith("0") && title.length() >= 2) {
                  title = title.substring(1, title.length());
                }
                title = title + "日";
              } else {
                title = statisticsDetailData.records.get(i).date;
                // The last bar is labelled as the current week for "30" and "90", or as the
                // current month for "6" and "12". Earlier bars in month ranges keep the characters
                // from index 5 with a leading zero dropped, so "03" becomes "3月". Other bars show
                // the raw date.
                if (i == statisticsDetailData.records.size() - 1) {
                  if (TextUtils.equals("30", dateRange) || TextUtils.equals("90", dateRange)) {
                    title = "今周";
                  } else if (TextUtils.equals("6", dateRange) || TextUtils.equals("12", dateRange)) {
                    title = "今月";
                  }
                } else if (TextUtils.equals("6", dateRange) || TextUtils.equals("12", dateRange) && title.length() >= 7) {
                  title = title.substring(5, title.length()) + "月";
                  if (title.startsWith("0")) {
                    title = title.substring(1, title.length());
                  }
                }
              }

              String prefix;
              if (TextUtils.equals("RevenueAccumulative", StatisticsFragment.this.totalItemType)) {
                prefix = "¥" + statisticsDetailData.records.get(i).value;
              } else {
                prefix = statisticsDetailData.records.get(i).value;
              }

              boolean lastValue;
              if (i == statisticsDetailData.records.size() - 1) {
                lastValue = true;
              } else {
                lastValue = false;
              }

              // lastValue marks the newest bar for the ranges that highlight by position; the
              // other rules are in isHighlighted.
              boolean highlighted = isHighlighted(statisticsDetailData.records.get(i).date, lastValue);
              scrollPerBarBeans.add(new ScrollPerBarBean(prefix, point, title, highlighted));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // Replaces the bar contents in place on the bean that the layout listener passes to the
          // chart.
          barData.list.clear();
          barData.list.addAll(scrollPerBarBeans);
        } else if (barData != null) {
          barData.total = 0;
          barData.list.clear();
        }

        hideLoading();
      }

      // Failure swaps in promptView with the error message, and onFinish still hides the loading
      // state.
      @Override
      public void onFailure(RequestError error) {
        promptView.setPrompt(error.getMessage());
        showEmptyView(promptView);
      }

      @Override
      public void onFinish() {
        hideLoading();
      }
    });
  }

  private void loadDates() {
    repository.getStatisticsDateOptions(this.requestTag, new RequestCallback<List<StatisticsDateBean>>() {
      @Override
      public void onSuccess(List<StatisticsDateBean> statisticsDateBeans) {
        onDatesLoaded(statisticsDateBeans);
      }

      // Failure is left silent: onFinish still loads statistics with the existing dateRange, which
      // is "7" unless an earlier load changed it.
      @Override
      public void onFailure(RequestError error) {

      }

      // Replaces the options and selects the first one, making its code the active range and
      // resetting selectedIndex to 0 to match. Empty results clear the grid and leave dateRange
      // unchanged.
      public void onDatesLoaded(List<StatisticsDateBean> dates) {
        StatisticsFragment.this.dates.clear();
        if (EmptyUtils.isNotEmpty(dates)) {
          StatisticsFragment.this.dates.addAll(dates);
          StatisticsFragment.this.dateRange = dates.get(0).code;
          dates.get(0).isSelected = true;
          StatisticsFragment.this.selectedIndex = 0;
        }

        dateAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFinish() {
        loadStatistics(false);
      }
    });
  }

  private void initViews() {
    // Retry starts from the options request, which in turn reloads the statistics.
    this.promptView = new EmptyView(this.getContext(), new EmptyView.OnRefreshClickListener() {
      @Override
      public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        showLoading();
        loadDates();
        NBSActionInstrumentation.onClickEventExit();
      }
    });

    scrollView = findView(R.id.scrollView);
    // Returning true consumes the touch, so hand scrolling is blocked for "7", "30", "6" and
    // unknown codes and allowed only for "90" and "12".
    scrollView.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (TextUtils.equals("7", dateRange)) {
          return true;
        } else if (TextUtils.equals("30", dateRange)) {
          return true;
        } else if (TextUtils.equals("90", dateRange)) {
          return false;
        } else if (TextUtils.equals("6", dateRange)) {
          return true;
        } else if (TextUtils.equals("12", dateRange)) {
          return false;
        } else {
          return true;
        }
      }
    });

    TextView totalCount = findView(R.id.total_count_label);
    TextView todayCount = findView(R.id.today_count_label);

    totalCount.setText(totalItemTypeName);
    // The today label replaces the first two characters of the metric name with 今日, so a
    // four-character name keeps its last two characters after 今日. Names that are empty or two
    // characters or fewer are shown unchanged.
    if (TextUtils.isEmpty(totalItemTypeName) || totalItemTypeName.length() <= 2) {
      todayCount.setText(totalItemTypeName);
    } else {
      todayCount.setText("今日" + totalItemTypeName.substring(2, totalItemTypeName.length()));
    }

    GridView gridView = findView(R.id.gridview);
    dateAdapter = new StatisticsDateAdapter(this.getContext(), dates, R.layout.usercenter_statistic_date_radiobutton);
    gridView.setAdapter(dateAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(v, position, this);
        onDaySelected(v, position, id);
        NBSActionInstrumentation.onItemClickExit();
      }

      public void onDaySelected(View v, int position, long id) {
        // Taps on the already selected option do nothing. Otherwise the new option is marked and
        // the previous one cleared, then the chart is reloaded with a spinner for the new code and
        // scrolled back to the start.
        if (position != selectedIndex) {
          dates.get(position).isSelected = true;
          if (selectedIndex >= 0) {
            dates.get(selectedIndex).isSelected = false;
          }
          dateAdapter.notifyDataSetChanged();
          selectedIndex = position;
          dateRange = dates.get(selectedIndex).code;
          loadStatistics(true);
          if (scrollView != null) {
            scrollView.scrollTo(0, 0);
          }
        }
      }
    });
  }

  /**
   * Called only when records is non-empty, which Collections.max requires. Unparsable values count
   * as 0, so "12", "x" and "30" give a maximum of 30.
   */
  private double findMaxValue(List<StatisticsDetailDataBean> records) {
    List<Double> values = new ArrayList<>();
    for (StatisticsDetailDataBean record : records) {
      double value = 0;
      try {
        value = Double.parseDouble(record.value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      values.add(value);
    }

    return Collections.max(values);
  }

  /**
   * An unparsable value counts as zero height.
   */
  private int toBarPercent(String value, double maxValue) {
    double part = 0;
    try {
      part = Double.parseDouble(value);
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }

    return (int) ((part / maxValue) * 100);
  }

  /**
   * For "7" a bar is highlighted when its yyyy-MM-dd date is today, and for "30" and "90" only the
   * last bar is. For "6" and "12" the month field of the yyyy-MM date must equal the current
   * month; the year is not compared. Unparsable dates and other codes give false.
   */
  private boolean isHighlighted(String date, boolean isToday) {
    if (TextUtils.equals("7", dateRange)) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Date startDate;
      try {
        startDate = sdf.parse(date);
      } catch (ParseException e) {
        return false;
      }

      return DateUtils.isToday(startDate.getTime());
    } else if (TextUtils.equals("30", dateRange) || TextUtils.equals("90", dateRange)) {
      return isToday;
    } else if (TextUtils.equals("6", dateRange) || TextUtils.equals("12", dateRange)) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
      Date startDate;
      try {
        startDate = sdf.parse(date);
      } catch (ParseException e) {
        return false;
      }

      Calendar today = Calendar.getInstance();
      int todayIndex = today.get(Calendar.MONTH);

      Calendar cal = Calendar.getInstance();
      cal.setTime(startDate);
      int monthIndex = cal.get(Calendar.MONTH);

      return monthIndex == todayIndex;
    }

    return false;
  }
}
