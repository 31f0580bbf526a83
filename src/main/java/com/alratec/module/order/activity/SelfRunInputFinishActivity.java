/*
 * Lets the user pick a completion date for the self-run order whose "guid" arrives as an intent
 * extra. Tapping the date text opens a date picker seeded from the text already shown, or from
 * today, and the picked day is written back as yyyy-MM-dd. Submitting checks that a date was
 * picked before calling showDialog(). The lifecycle overrides report each event to the NBS agent.
 */
package com.alratec.module.order.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 自营录入完成时间
 */
@NBSInstrumented
public class SelfRunInputFinishActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;
    private OrderApi presenter = new OrderApi();
    private String guid;
    /**
     * One pattern both parses the shown text and formats picked dates, so a date written by the
     * picker reads back unchanged when the picker is reopened.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView dateText;
    private EditText explanationEdit;
    private EditText storeRemarkEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_selfrun_input_finishdate_activity);
        setSecondToolbar("录入完成日期");
        // Falls back to "" when the extra is absent.
        guid = getStringExtra("guid", "");
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        dateText = findViewByIdEfficient(R.id.select_date_text);
        explanationEdit = findViewByIdEfficient(R.id.explanation_edt);
        storeRemarkEdit = findViewByIdEfficient(R.id.store_remark_edt);
        // Method references route both clicks to the handlers below, each of which starts with the
        // double-click guard.
        dateText.setOnClickListener(this::showDatePicker);
        findViewByIdEfficient(R.id.btn_submit).setOnClickListener(this::onSubmitClick);
    }

    /**
     * 显示时间选择器
     */
    private void showDatePicker(View view) {
        // A second tap within the guard's window returns without opening another dialog.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        Calendar selectedCalendar = null;
        // A parse failure only logs and leaves the calendar null, so the fallback to today below
        // applies.
        if (!TextUtils.isEmpty(dateText.getText().toString().trim())) {
            try {
                Date date = dateFormat.parse(dateText.getText().toString().trim());
                selectedCalendar = Calendar.getInstance();
                selectedCalendar.setTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Used when nothing was shown yet or the text could not be parsed.
        if (EmptyUtils.isEmpty(selectedCalendar)) {
            selectedCalendar = Calendar.getInstance(Locale.CHINA);
        }
        // The anonymous listener needs an effectively final reference, and it changes this same
        // calendar.
        final Calendar finalCalendar = selectedCalendar;
        DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                finalCalendar.set(Calendar.YEAR, year);
                // DatePicker and Calendar both count months from 0, so the value passes through
                // unchanged: month 2 is formatted as "03".
                finalCalendar.set(Calendar.MONTH, month);
                finalCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                dateText.setText(dateFormat.format(finalCalendar.getTime()));
            }
        }, selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH), selectedCalendar.get(Calendar.DAY_OF_MONTH));
        try {
            DatePicker dp = dialog.getDatePicker();
            // Days before today are disabled. The try keeps a failure here from stopping the
            // dialog from showing.
            dp.setMinDate(new Date().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
    }

    private void onSubmitClick(View view) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        submit();
    }

    private void submit() {
        String dateStr = dateText.getText().toString();
        // Only the picker writes this text, so any non-empty value is already in yyyy-MM-dd form.
        if (TextUtils.isEmpty(dateStr)) {
            showToast("请选择完成日期");
            return;
        }
        showDialog();
    }

    /**
     * Each lifecycle override below tells the NBS agent about the event before or around the super
     * call.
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
