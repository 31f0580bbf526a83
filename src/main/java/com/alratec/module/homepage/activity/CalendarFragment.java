/*
 * Builds the grid of the current month from one list of cell strings: empty strings pad the first
 * week, then one yyyy-MM-dd string per day. The same list drives the adapter, which shows the day
 * number and colours signed and activity days, and the click handler, which skips padding cells
 * and passes the date and its yyyy-MM month to the listener. Both date lists come from the
 * arguments set in newInstance.
 */
package com.alratec.module.homepage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alratec.module.homepage.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The sign-in calendar of the current month: signed days (activeDaysList) and activity days
 * (activityList), both as yyyy-MM-dd, are marked; a tap on a day reports it, the close button
 * reports the close.
 */
public class CalendarFragment extends Fragment {

    /**
     * Both listeners are read when a tap happens, so they may be set after the view is built; an
     * unset one makes its taps do nothing.
     */
    private OnDateSelectListener onDateSelectListener;
    private OnCloseListener onCloseListener;

    public static CalendarFragment newInstance(ArrayList<String> activeDaysList, ArrayList<String> activityList) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("activeDaysList", activeDaysList);
        bundle.putStringArrayList("activityList", activityList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_signin_calendar, container, false);
        final List<String> activeDays = getArguments().getStringArrayList("activeDaysList");
        final List<String> activities = getArguments().getStringArrayList("activityList");
        final Calendar calendar = Calendar.getInstance();
        // The month string is the prefix of every day cell built below, which is what lets
        // contains() match the argument lists.
        final String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(calendar.getTime());
        ((TextView) view.findViewById(R.id.month_text)).setText(new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(calendar.getTime()));

        // Blank cells up to the weekday of the 1st (weeks start on Sunday), then one cell a day.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        final List<String> cells = new ArrayList<>();
        // DAY_OF_WEEK counts Sunday as 1, so a month starting on a Wednesday (4) gets three blank
        // cells and one starting on Sunday gets none.
        for (int i = 1; i < calendar.get(Calendar.DAY_OF_WEEK); i++) {
            cells.add("");
        }
        // getActualMaximum gives the length of this month, such as 28 or 29 for February.
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            // %02d pads the day to two digits so cells match yyyy-MM-dd strings in the lists
            // exactly.
            cells.add(String.format(Locale.CHINA, "%s-%02d", month, day));
        }
        GridView grid = view.findViewById(R.id.days_grid);
        grid.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.home_signin_calendar_day, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                String date = cells.get(position);
                // substring(8) takes the two digits after "yyyy-MM-", and parseInt drops a leading
                // zero, so "05" shows as 5; padding cells stay blank.
                cell.setText(date.isEmpty() ? "" : String.valueOf(Integer.parseInt(date.substring(8))));
                int color = R.color.White;
                // A day in both lists gets the signed colour, since that check comes first; other
                // days and blank cells stay white.
                if (activeDays != null && activeDays.contains(date)) {
                    color = R.color.Primary;
                } else if (activities != null && activities.contains(date)) {
                    color = R.color.SpecialOrange;
                }
                cell.setBackgroundColor(ContextCompat.getColor(getContext(), color));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Padding cells are skipped, so the listener never receives an empty date.
                if (!cells.get(position).isEmpty() && onDateSelectListener != null) {
                    onDateSelectListener.onDateSelect(cells.get(position), month);
                }
            }
        });
        view.findViewById(R.id.calendar_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
        return view;
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public interface OnDateSelectListener {
        /** date: the day tapped (yyyy-MM-dd); month: its month (yyyy-MM) */
        void onDateSelect(String date, String month);
    }

    public interface OnCloseListener {
        void onClose();
    }
}
