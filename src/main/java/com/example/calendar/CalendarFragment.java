/*
 * Hosts a month calendar: a tab strip of months, taken from the parallel years and months lists,
 * drives a ViewFlipper that holds one CalendarGridView of days. Selecting a tab rebuilds the grid
 * for that tab's year and month, slides it in and reports the change to an OnMonthChangedListener.
 * A tab can be selected by a tap, by the next and previous buttons, by a horizontal fling caught
 * through the shared GestureDetector, or by the public select methods. Tapping a day clears the
 * other selections in the shared CalendarAdapter, marks that day and reports it to an
 * OnDateSelectedListener. onCreate must run before onViewCreated, since it sets the starting year
 * and month the adapter is built with.
 */
package com.example.calendar;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class CalendarFragment extends Fragment  implements View.OnClickListener {
    /**
     * Built once in the constructor and handed to each grid by setupGridView, so every grid
     * forwards its touches to the same SwipeGestureListener.
     */
    private GestureDetector gestureDetector = null;
    /**
     * One adapter serves every grid; each tab change resets and reloads it instead of creating a
     * new one, so getDays and getDayAdapter return the same object once onViewCreated has run.
     */
    private CalendarAdapter dayAdapter = null;
    private ViewFlipper viewFlipper = null;
    private CalendarGridView gridView = null;
    /**
     * Month the fragment opens on; month is 1-based, and day stays 0 unless onCreate fell back to
     * the current date.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Set only on the fallback path in onCreate, then split to fill year, month and day.
     */
    private String dateString = "";
    /**
     * Index of the tab shown before the latest selection; comparing the new index with it picks
     * the slide animations.
     */
    private int lastTabPosition;
    /**
     * Ten density-independent pixels in screen pixels, the unit for the fling thresholds.
     */
    private int dpUnit;
    private ScrollView scrollView;
    private TabLayout tabLayout;
    /**
     * When true, only selectNextTab refuses to move; tab taps, buttons and flings are not
     * affected.
     */
    private boolean navigationLocked;
    /**
     * Parallel lists: index i of years and of months together name the month shown by tab i. They
     * are filled through setYears and setMonths, not from the arguments.
     */
    public List<String> years = new ArrayList<>();
    public List<String> months = new ArrayList<>();
    public OnMonthChangedListener monthListener;
    public OnDateSelectedListener dateListener;

    public void setScrollView(ScrollView sv) {
        scrollView = sv;
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public CalendarGridView getGridView() {
        return gridView;
    }

    public boolean isNavigationLocked() {
        return navigationLocked;
    }

    public void setNavigationLocked(boolean navigationLocked) {
        this.navigationLocked = navigationLocked;
    }

    /**
     * Stores both lists in the arguments; onCreate reads only their first entries, to choose the
     * starting month.
     */
    public static CalendarFragment newInstance(ArrayList<String> years, ArrayList<String> months) {
        CalendarFragment calendarFragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putSerializable("years",years);
        args.putSerializable("months",months);
        calendarFragment.setArguments(args);
        return calendarFragment;
    }

    public CalendarFragment() {
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener());
    }

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedState) {
        // Starts a trace that onCreateView ends with exitMethod.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedState);
        dpUnit = SizeUtils.dp2px(getContext(),10);
        if(getArguments() != null){
            ArrayList<String> years = (ArrayList<String>)getArguments().getSerializable("years");
            ArrayList<String> months = (ArrayList<String>)getArguments().getSerializable("months");
            // Both first entries must be non-empty; otherwise, as when there are no arguments, the
            // fragment opens on the current month.
            if(EmptyUtils.isNotEmpty(years) && EmptyUtils.isNotEmpty(months) && EmptyUtils.isNotEmpty(years.get(0)) && EmptyUtils.isNotEmpty(months.get(0))){
                // A non-numeric entry is only logged; the field that failed, and any after it,
                // keep their previous value (0 on a fresh fragment), and day stays 0 on this path.
                try {
                    year = Integer.parseInt(years.get(0));
                    month = Integer.parseInt(months.get(0));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }else{
                Date curDate = new Date(System.currentTimeMillis());
                // 获取当前时间
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
                // The M and d patterns give no zero padding, so splitting on '-' yields plain
                // integers for year, 1-based month and day.
                dateString = formatter.format(curDate);
                year = Integer.parseInt(dateString.split("-")[0]);
                month = Integer.parseInt(dateString.split("-")[1]);
                day = Integer.parseInt(dateString.split("-")[2]);
            }
        }else{
            Date curDate = new Date(System.currentTimeMillis());
            // 获取当前时间
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
            dateString = formatter.format(curDate);
            year = Integer.parseInt(dateString.split("-")[0]);
            month = Integer.parseInt(dateString.split("-")[1]);
            day = Integer.parseInt(dateString.split("-")[2]);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container.
        View v = inflater.inflate(R.layout.calendar, null);
        NBSTraceEngine.exitMethod();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        prepareViews();
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        // Every tab selection, including ones made by code through select(), runs onTabSelected,
        // which is where the visible month changes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    // An index with no matching year or month entry does nothing, leaving the grid
                    // and lastTabPosition unchanged.
                    if(years.size() >  tab.getPosition() && months.size() > tab.getPosition()){
                        String tabYear = years.get(tab.getPosition());
                        String tabMonth = months.get(tab.getPosition());
                        // Each month change builds a new grid, appends it after the current one and then
                        // removes the old view at index 0. This keeps exactly one child in the
                        // flipper after the animation starts.
                        setupGridView();
                        // The outgoing grid is bound to this same adapter object, which is reset
                        // and loaded with the tab's month before the new grid is attached.
                        dayAdapter.reset();
                        dayAdapter.updateMonth(Integer.parseInt(tabYear),Integer.parseInt(tabMonth));
                        gridView.setAdapter(dayAdapter);
                        viewFlipper.addView(gridView, viewFlipper.getChildCount());
                        // A higher index uses the push-left animations; an equal or lower one uses
                        // the push-right pair. After addView there are two children: showNext
                        // moves to child 1, and showPrevious from child 0 wraps round to the last
                        // child, also 1, so either way the new grid is displayed before index 0 is
                        // removed.
                        if (tab.getPosition() > lastTabPosition) {
                            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendar_push_left_in));
                            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendar_push_left_out));
                            viewFlipper.showNext();
                            viewFlipper.removeViewAt(0);
                        } else {
                            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendar_push_right_in));
                            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.calendar_push_right_out));
                            viewFlipper.showPrevious();
                            viewFlipper.removeViewAt(0);
                        }
                        lastTabPosition = tab.getPosition();
                        // Reports the tab's strings as stored, not the parsed numbers.
                        if (monthListener != null && years.size() > tab.getPosition() && months.size() > tab.getPosition()) {
                            monthListener.onMonthChanged(tabYear, tabMonth);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
        // Clears whatever the layout put there, so the flipper holds only the grid added below.
        viewFlipper.removeAllViews();
        // Built from the starting year, month and day chosen in onCreate.
        dayAdapter = new CalendarAdapter(getContext(), getResources(), year, month, day);
        setupGridView();
        gridView.setAdapter(dayAdapter);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only this first grid gets explicit layout params; grids added on tab changes get
        // FrameLayout's default params.
        viewFlipper.addView(gridView, 0, lp);
    }

    /**
     * Tells whether year and month match the tab after the current one, treating the first tab as
     * the one after the last. Example: with three entries and tab 2 selected, size 3 equals 2 + 1,
     * so the pair is compared with entry 0. Before the tab layout exists, the current position
     * counts as 0.
     */
    public boolean isNextTab(String year, String month) {
        if (EmptyUtils.isNotEmpty(getMonths()) && getMonths().size() > getCurrentTabPosition() + 1 && EmptyUtils.isNotEmpty(getYears()) && getYears().size() > getCurrentTabPosition() + 1) {
            if (TextUtils.equals(getMonths().get(getCurrentTabPosition() + 1), month) && TextUtils.equals(getYears().get(getCurrentTabPosition() + 1), year)) {
                return true;
            } else return false;
        } else if (EmptyUtils.isNotEmpty(getMonths()) && getMonths().size() == getCurrentTabPosition() + 1) {
            if (TextUtils.equals(getMonths().get(0), month) && TextUtils.equals(getYears().get(0), year)) {
                return true;
            } else return false;
        } else return false;
    }

    /**
     * Selects tab 0 even while navigationLocked is set; returns false only when there is no tab
     * layout or it has no tabs.
     */
    public boolean selectFirstTab() {
        if (tabLayout != null) {
            if (tabLayout.getTabCount() > 0) {
                tabLayout.getTabAt(0).select();
                return true;
            } else return false;
        } else return false;
    }

    /**
     * Moves one tab on without wrapping; returns false at the last tab, while navigationLocked is
     * set, or before onViewCreated has set tabLayout.
     */
    public boolean selectNextTab() {
        if (tabLayout != null) {
            int position = tabLayout.getSelectedTabPosition() + 1;
            if (tabLayout.getTabCount() > position && !navigationLocked) {
                tabLayout.getTabAt(position).select();
                return true;
            } else return false;
        } else return false;
    }

    /**
     * With no tabs, the selected position is -1 and so is the count minus one, so this returns
     * true.
     */
    public boolean isLastTab() {
        if (tabLayout != null) {
            return tabLayout.getSelectedTabPosition() == tabLayout.getTabCount() - 1;
        } else return false;
    }

    /**
     * Returns 0 before the tab layout exists, and -1 when no tab is selected.
     */
    public int getCurrentTabPosition() {
        if (tabLayout != null) {
            return tabLayout.getSelectedTabPosition();
        } else return 0;
    }

    public List<CalendarDay> getDays() {
        return dayAdapter == null ? null : dayAdapter.getDays();
    }

    public CalendarAdapter getDayAdapter() {
        return dayAdapter;
    }

    /**
     * Show the next month in the ViewFlipper.
     */
    private void showNextMonth() {

        // Unlike selectNextTab, this ignores navigationLocked, and it does nothing past the last
        // tab. year and month are updated here, before select() fires onTabSelected; a tab
        // selection alone leaves them unchanged.
        int position = tabLayout.getSelectedTabPosition() + 1;
        if (tabLayout.getTabCount() > position && years.size() > position && months.size() > position) {
            year = Integer.parseInt(years.get(position));
            month = Integer.parseInt(months.get(position));
            tabLayout.getTabAt(position).select();
        }
    }

    /**
     * Show the previous month in the ViewFlipper.
     */
    private void showPreviousMonth() {
        int position = tabLayout.getSelectedTabPosition() - 1;
        // The position >= 0 check stops at the first tab instead of wrapping.
        if (position >= 0 && tabLayout.getTabCount() > position && years.size() > position && months.size() > position) {
            year = Integer.parseInt(years.get(position));
            month = Integer.parseInt(months.get(position));
            tabLayout.getTabAt(position).select();
        }
    }


    /**
     * Sets the title to the view.
     */
    public void setTitle(TextView titleView) {
        // Reads the adapter's shown year and month, so it reflects the last month loaded;
        // dayAdapter must exist, so call this only after onViewCreated.
        titleView.setText(new StringBuffer().append(dayAdapter.getShowYear()).append("年").append(dayAdapter.getShowMonth()).append("月").append("\t"));
    }

    /**
     * Sets up the grid view.
     */
    private void setupGridView() {
        // A fresh grid on each call gives the flipper a separate view to animate in while the old
        // one animates out.
        gridView = new CalendarGridView(getContext());
        gridView.setTouchHelpers(scrollView, getGestureDetector());
        // Seven columns, one per weekday; the transparent selector below hides the default pressed
        // highlight.
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Only positions from monthStart - 7 up to monthEnd - 7 are selectable. Example:
                // with monthStart 3 and monthEnd 33, positions -4 to 26 pass, so in practice 0 to
                // 26.
                int current = dayAdapter.getMonthStart();
                int end = dayAdapter.getMonthEnd();
                CalendarDay date = (CalendarDay) parent.getItemAtPosition(position);
                // Cells with empty dayText are ignored before the range check.
                if (!TextUtils.isEmpty(date.dayText)) {
                    if (current <= position + 7 && position <= end - 7) {
                        // Clears every day first, so this tap leaves only the tapped day selected;
                        // notifyDataSetChanged then redraws the grid.
                        for (int i = 0; i < dayAdapter.getDays().size(); i++) {
                            dayAdapter.getDays().get(i).selected = false;
                        }
                        CalendarDay calendarDay = dayAdapter.getDays().get(position);
                        calendarDay.selected = true;
                        dayAdapter.notifyDataSetChanged();
                        if (dateListener != null) {
                            dateListener.onDateSelected(date, position);
                        }
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    /**
     * The swipe gesture available to ViewFlipper.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 is where the fling began and e2 where it ended, so a positive difference is a
            // leftward fling, which moves to the next month. Both directions need more than 10
            // dpUnits (100dp) across and less than 4 dpUnits (40dp) vertically; with dpUnit at
            // 20px, that is over 200px and under 80px.
            if (e1.getX() - e2.getX() > dpUnit * 10 && Math.abs(e1.getY() - e2.getY()) < dpUnit * 4) {
                showNextMonth();
                return true;
            } else if (e1.getX() - e2.getX() < -dpUnit * 10 && Math.abs(e1.getY() - e2.getY()) < dpUnit * 4) {
                showPreviousMonth();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int viewId = v.getId();
        // Clicks on any other view id are ignored.
        if (viewId == R.id.nextMonth) {
            showNextMonth();
        } else if (viewId == R.id.prevMonth) {
            showPreviousMonth();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A listener that is called when the selected month tab changes.
     */
    public interface OnMonthChangedListener {
        void onMonthChanged(String year, String month);
    }

    /**
     * A listener that is called when date is selected.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(CalendarDay date, int position);
    }

    public void setMonthChangeListener(OnMonthChangedListener listener) {
        this.monthListener = listener;
    }

    public List<String> getYears() {
        return years;
    }

    public List<String> getMonths() {
        return months;
    }

    /**
     * Null or empty input keeps the current list; otherwise the entries are copied into the
     * existing list object, so a list returned earlier by getMonths sees the change.
     */
    public void setMonths(List<String> months) {
        if (EmptyUtils.isNotEmpty(months)) {
            this.months.clear();
            this.months.addAll(months);
        }
    }

    /**
     * Same rule as setMonths; tab i reads entry i of each list, and an index missing from either
     * list makes the tab listener skip that tab.
     */
    public void setYears(List<String> years) {
        if (EmptyUtils.isNotEmpty(years)) {
            this.years.clear();
            this.years.addAll(years);
        }
    }

    /**
     * Rebuilds the strip with one tab per months entry, labelled by the month alone. Only the
     * first entry whose month and year both match is added selected, and adding it fires
     * onTabSelected, which loads and reports that month. lastTabPosition is not reset here, so
     * that selection's slide animations are chosen against the tab shown before the rebuild.
     */
    public void addTabs(String year, String month) {
        tabLayout.removeAllTabs();
        boolean isAdded = false;
        for (int i = 0; i < months.size(); i++) {
            if (TextUtils.equals(months.get(i), month) && years.size() > i && TextUtils.equals(years.get(i), year) && !isAdded) {
                TabLayout.Tab tab = tabLayout.newTab().setText(months.get(i) + "月");
                tabLayout.addTab(tab, true);
                isAdded = true;
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(months.get(i) + "月"), false);
            }
        }

    }

    /**
     * Reads the tab's private mView field by reflection to get the view TabLayout draws for it;
     * returns null if the field is missing or cannot be read.
     */
    public View getTabView(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        View view = null;
        try {
            Field field = TabLayout.Tab.class.getDeclaredField("mView");
            field.setAccessible(true);
            view = (View) field.get(tab);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return view;
    }

    public void setDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    private void prepareViews() {
    }

    @Override
    public void onPause() {
        // Reports the session stopped, with whether the fragment is still visible, before
        // super.onPause.
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Starts the instrumentation session for this fragment before super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }

}
