package com.alratec.module.tour.activity;

import android.text.TextUtils;
import android.view.View;
import com.blankj.utilcode.utils.EmptyUtils;
import com.example.calendar.CalendarDay;
import com.example.calendar.CalendarFragment;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.ticket.TicketHelper;
import com.alratec.module.tour.bean.CalendarBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineGroupCalendarData;
import com.alratec.module.tour.bean.LineGroupMonth;
import com.alratec.module.tour.bean.TouristGroupOrderData;
import com.alratec.module.tour.TourApi;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {

    protected String lineGuid;
    private String bookingDate;
    protected String departureDate;
    private String departureYear;
    private String departureDay;
    private String lineName;
    protected TourApi tourApi = new TourApi();
    private CalendarFragment calendarFragment;
    private CalendarDay calendarData;
    private String lineType;
    private String subLineType;
    protected String routeType;
    protected List<GroupTagBean> groupTags;
    private EmptyView emptyView;
    private String selectedDate;
    protected String bookingType;
    private boolean hasExtraMonth;
    protected TicketHelper ticketHelper = new TicketHelper();
    protected boolean isJicai;

    protected TouristGroupOrderData groupOrder;
    protected String contactName;
    protected String contactPhone;
    protected String contactType;
    protected GroupInfoBean groupInfo;
    protected boolean flagO;

    /**
     * 获取星期几
     */
    private String weekdayText(Calendar calendar) {
        // Any value outside Sunday to Saturday returns an empty string.
        String dateText = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                dateText = "周日";
                break;
            case Calendar.MONDAY:
                dateText = "周一";
                break;
            case Calendar.TUESDAY:
                dateText = "周二";
                break;
            case Calendar.WEDNESDAY:
                dateText = "周三";
                break;
            case Calendar.THURSDAY:
                dateText = "周四";
                break;
            case Calendar.FRIDAY:
                dateText = "周五";
                break;
            case Calendar.SATURDAY:
                dateText = "周六";
                break;
        }
        return dateText;
    }

    /**
     * 加载日历数据
     *
     * @param year：获取数据的年份
     * @param month：获取数据的月份
     * @param isShowProgress：是否显示加载中
     */
    private void loadCalendarData(final String year, final String month, final boolean isShowProgress) {
        if (isShowProgress) {
            showDialog();
        }

        tourApi.getLineGroupCalendarByMonths(TAG, lineGuid, year, month, bookingType, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleData((LineGroupCalendarData) response);
            }

            public void handleData(LineGroupCalendarData<CalendarBean> data) {
                isJicai = data.isJicai();
                contactName = data.contactName;
                contactPhone = data.contactPhone;
                contactType = data.contactType;
                boolean isContain = false;
                // Check whether the saved year and month (bookingDate holds the month) is still in
                // the returned list. If it isn't, fall back to the first returned month so later
                // matching has a valid target.
                for (int j = 0; j < data.months.size(); j++) {
                    if (TextUtils.equals(data.months.get(j).year, departureYear) && TextUtils.equals(data.months.get(j).month, bookingDate)) {
                        isContain = true;
                    }
                }
                // On an empty month list the saved year and month are kept as they are.
                if (!isContain && EmptyUtils.isNotEmpty(data.months)) {
                    departureYear = data.months.get(0).year;
                    bookingDate = data.months.get(0).month;
                }
                // The support chat check runs only for bookingType "2" when the user lacks the
                // permission.
                if (TextUtils.equals(bookingType, "2") && !UserSession.INSTANCE.checkPermission()) {
                    checkUdeskService(data.destinationGuid, data.subDestinationGuid, data.isUseUDesk(), data.routeType);
                }
                if (calendarFragment != null) {

                    ArrayList<String> years = new ArrayList<>();
                    ArrayList<String> months = new ArrayList<>();

                    LineGroupMonth lineGroupMonth = null;
                    boolean isTag = false;
                    for (int i = 0; i < data.months.size(); i++) {
                        LineGroupMonth item = data.months.get(i);
                        if (item != null) {
                            years.add(!TextUtils.isEmpty(item.year) ? item.year : "");
                            months.add(!TextUtils.isEmpty(item.month) ? item.month : "");

                            // Take the first entry that matches the requested year and month.
                            // isTag keeps any later duplicate from replacing it.
                            if (TextUtils.equals(item.month, month)
                                && TextUtils.equals(item.year, year)
                                && !isTag) {
                                lineGroupMonth = item;
                                isTag = true;
                            }
                        }
                    }

                    // If the requested month isn't in the list, show the first returned month.
                    if (!isTag && EmptyUtils.isNotEmpty(data.months)) {
                        lineGroupMonth = data.months.get(0);
                    }
                    if (lineGroupMonth != null) {
                        // parseInt throws on an empty or non-numeric year or month. The error is
                        // only logged, and adding the tabs still goes ahead.
                        try {
                            calendarFragment.getDayAdapter().clear();
                            calendarFragment.getDayAdapter().setMonth(Integer.parseInt(lineGroupMonth.year), Integer.parseInt(lineGroupMonth.month));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With an empty month list no tabs are added, so just close the progress
                        // dialog here.
                        if (EmptyUtils.isNotEmpty(months)) {
                            calendarFragment.setYears(years);
                            calendarFragment.setMonths(months);
                            // Adding the tabs selects one. The day data is expected to load from
                            // that, so the dialog stays open on this path.
                            calendarFragment.addTabs(lineGroupMonth.year, lineGroupMonth.month);
                        } else {
                            if (isShowProgress) {
                                dismissDialog();
                            }
                        }
                    } else {
                        if (isShowProgress) {
                            dismissDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The dialog is closed even when isShowProgress was false. The error message then
                // goes into the empty view.
                dismissDialog();
                emptyView.setPrompt(error.getErrorMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 加载日历数据并应用到日历
     *
     * @param startDate：开始时间
     * @param endDate：结束时间
     * @param isShowProgress：是否显示加载中
     */
    private void loadCalendarDataByDate(String startDate, String endDate, boolean isShowProgress) {
        if (isShowProgress) {
            showDialog();
        }
        tourApi.getLineGroupCalendar(TAG, lineGuid, startDate, endDate, bookingType, new RequestCallback() {
            @Override
            public void onSuccess(Object response) {
                handleData((LineGroupCalendarData) response);
            }

            public void handleData(LineGroupCalendarData<CalendarBean> data) {
                boolean isContain = false;
                for (int j = 0; j < data.months.size(); j++) {
                    if (TextUtils.equals(data.months.get(j).year, departureYear) && TextUtils.equals(data.months.get(j).month, bookingDate)) {
                        isContain = true;
                    }
                }
                if (!isContain && EmptyUtils.isNotEmpty(data.months)) {
                    departureYear = data.months.get(0).year;
                    bookingDate = data.months.get(0).month;
                }

                // The progress flag is always passed as true here, whatever this method was given.
                applyCalendarData(data, true);
            }

            @Override
            public void onFailure(RequestError error) {
                dismissDialog();
                emptyView.setPrompt(error.getErrorMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 应用日历数据
     *
     * @param data：返回的日历数据模型
     * @param isShowProgress：是否显示加载中
     */
    private void applyCalendarData(LineGroupCalendarData<CalendarBean> data, final boolean isShowProgress) {
        // This is a one-element array so the delayed Runnable below can read the flag that the
        // selection loops set.
        final boolean[] isTag = {false};

        if (calendarFragment != null) {
            lineName = data.lineName;
            lineType = data.lineType;
            routeType = data.routeType;
            subLineType = data.subLineType;
            final List days = calendarFragment.getDays();
            CalendarBean calendarBean;
            CalendarDay calendarDay;

            for (int i = 0; i < data.getRecords().size(); i++) {
                calendarBean = (CalendarBean) data.getRecords().get(i);
                for (int j = 0; j < days.size(); j++) {
                    calendarDay = (CalendarDay) days.get(j);
                    // Only days in the current month get data, so padding cells from the next or
                    // previous month never get a price.
                    if (calendarFragment.getDayAdapter().isInMonth(j)) {
                        if (TextUtils.equals(calendarBean.departureDate, calendarDay.date)) {
                            calendarDay.departureDate = calendarDay.date;
                            calendarDay.remainSeat = calendarBean.haveRemainSeat;// 是否可售
                            // Without the permission, and unless paymentProductType is "1", the
                            // settlement price is shown. The sale price is always kept in price.
                            if (!UserSession.INSTANCE.checkPermission() && !TextUtils.equals(data.paymentProductType, "1")) {
                                calendarDay.showPrice = CommonUtils.removeDecimalPart(calendarBean.settlementPrice);// 取结算价
                            } else {
                                calendarDay.showPrice = CommonUtils.removeDecimalPart(calendarBean.price);// 取售价
                            }
                            calendarDay.price = CommonUtils.removeDecimalPart(calendarBean.price);
                            // Each record fills at most one in-month day, so stop at the first
                            // match.
                            break;
                        }
                    }
                }
            }
            for (int i = 0; i < days.size(); i++) {
                calendarDay = (CalendarDay) days.get(i);
                // Days with no price, or with remainSeat "false", can't be selected.
                if (TextUtils.isEmpty(calendarDay.showPrice) || TextUtils.equals(calendarDay.remainSeat, "false"))
                    continue;

                // First try to reselect the saved departure year, month (bookingDate) and day. The
                // fields are compared as strings, so calendarDay.year is turned into text first.
                if (EmptyUtils.isNotEmpty(departureYear) && TextUtils.equals(calendarDay.year + "", departureYear)) {
                    if (EmptyUtils.isNotEmpty(bookingDate) && TextUtils.equals(calendarDay.month + "", bookingDate)) {
                        if (EmptyUtils.isNotEmpty(departureDay) && TextUtils.equals(calendarDay.day + "", departureDay)) {
                            calendarDay.selected = true;
                            calendarFragment.setNavigationLocked(true);
                            calendarFragment.getDayAdapter().notifyDataSetChanged();
                            // Days are laid out seven to a row, so the column i % 7 gives the
                            // weekday index. For example, i = 9 gives column 2.
                            String weekDate = weekdayName(i % 7);
                            calendarData = calendarDay;
                            selectedDate = weekDate;
                            loadGroups(calendarDay, weekDate);
                            isTag[0] = true;
                            break;
                        }
                    }

                }
            }
            // The saved date isn't bookable here, so pick the first day that has a price and
            // remaining seats.
            if (!isTag[0]) {
                for (int i = 0; i < days.size(); i++) {
                    calendarDay = (CalendarDay) days.get(i);
                    if (TextUtils.isEmpty(calendarDay.showPrice) || TextUtils.equals(calendarDay.remainSeat, "false"))
                        continue;

                    calendarDay.selected = true;
                    calendarFragment.setNavigationLocked(true);
                    calendarFragment.getDayAdapter().notifyDataSetChanged();
                    String weekDate = weekdayName(i % 7);
                    calendarData = calendarDay;
                    selectedDate = weekDate;
                    loadGroups(calendarDay, weekDate);
                    isTag[0] = true;
                    break;
                }
            }
            calendarFragment.getDayAdapter().notifyDataSetChanged();

            // Runs half a second later so the calendar can finish its redraw first. If no day was
            // picked, this chooses one. It locks navigation and takes the first priced day, or
            // moves to the next month tab and lets that month's load try again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isTag[0]) {
                        // Move forward only while a later tab remains and the extra-month pass
                        // isn't already on the tab after the booking month. Otherwise the flow
                        // drops to the fallback branch, so the tabs are never walked past the end.
                        if (!calendarFragment.isLastTab() && (!hasExtraMonth || !calendarFragment.isNextTab(departureYear, bookingDate))) {
                            if (calendarFragment.isNavigationLocked()) {
                                selectFirstAvailableDay(days, isTag);
                                if (isShowProgress) {
                                    dismissDialog();
                                    dismissLoadingAndEmptyView();
                                }
                            } else {
                                calendarFragment.selectNextTab();
                            }
                        } else {
                            if (calendarFragment.isNavigationLocked()) {
                                selectFirstAvailableDay(days, isTag);
                                if (isShowProgress) {
                                    dismissDialog();
                                    dismissLoadingAndEmptyView();
                                }
                            } else {
                                // After one wrap, reaching the tab after the booking month means
                                // every month has been tried. Navigation is locked and a day is
                                // forced so the tabs don't cycle forever.
                                if (hasExtraMonth && calendarFragment.isNextTab(departureYear, bookingDate)) {
                                    calendarFragment.setNavigationLocked(true);
                                    calendarFragment.selectFirstTab();
                                    selectFirstAvailableDay(days, isTag);
                                    if (isShowProgress) {
                                        dismissDialog();
                                        dismissLoadingAndEmptyView();
                                    }
                                } else {
                                    // With more than one month, go back to the first tab and set
                                    // hasExtraMonth so the next pass knows it has wrapped once. A
                                    // single month can't wrap, so the first priced day is picked
                                    // right away.
                                    if (EmptyUtils.isNotEmpty(calendarFragment.getMonths()) && calendarFragment.getMonths().size() > 1) {
                                        calendarFragment.selectFirstTab();
                                        hasExtraMonth = true;
                                    } else {
                                        calendarFragment.setNavigationLocked(true);
                                        selectFirstAvailableDay(days, isTag);
                                        if (isShowProgress) {
                                            dismissDialog();
                                            dismissLoadingAndEmptyView();
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
            }, 500L);
        }
    }

    /**
     * 选择首个有价格的日历日期
     *
     * @param days：需更新的日历天数列表
     * @param flag：是否已找到匹配的日期
     */
    private void selectFirstAvailableDay(List<CalendarDay> days, boolean[] flag) {
        CalendarDay calendarDay;
        for (int i = 0; i < days.size(); i++) {
            calendarDay = days.get(i);
            // This fallback checks only for a price, not for remaining seats, so a sold-out day
            // can still be picked here.
            if (TextUtils.isEmpty(calendarDay.showPrice)) {
                continue;
            }
            calendarDay.selected = true;
            calendarFragment.getDayAdapter().notifyDataSetChanged();
            String weekDate = weekdayName(i % 7);
            calendarData = calendarDay;
            selectedDate = weekDate;
            loadGroups(calendarDay, weekDate);
            flag[0] = true;
            break;
        }
    }

}
