/*
 * Search form for filtering supplier groups. It loads site, line type and, for some users, group
 * status choices from HomepageApi, fills the fields from the launching Intent's extras, and
 * returns the chosen filters as a RESULT_OK Intent. onCreate fixes the order: views are bound, the
 * dictionary requests start as a chain of callbacks, the local group status list is set up, and
 * then extras overwrite the defaults. Each dictionary is held as a list of beans plus a names
 * array in the same order, and the selection dialogs in onClick map the picked index back to the
 * bean's code. Selected codes live in fields, while the matching names live in the TextViews, and
 * both are returned together.
 */
package com.alratec.module.homepage.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.homepage.HomepageApi;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.CommonDictionaryBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Marked for the NBS agent; nbsTraceUnit and the lifecycle overrides at the end of the class
 * report to it.
 */
@NBSInstrumented
public class SupplierGroupSearchActicity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit nbsTraceUnit;
    private TextView chooseSiteTv;
    private TextView chooseLineTypeTv;
    private EditText lineNoEdt;
    private EditText lineNameEdt;
    private EditText groupNoEdt;
    private TextView chooseGroupStatusTv;
    private TextView chooseStartdateTv;
    private TextView chooseEnddateTv;

    /**
     * One HomepageApi instance issues all three dictionary requests, each tagged with TAG.
     */
    private HomepageApi dictionaryRepository = new HomepageApi();
    /**
     * Each list/array pair below is kept in step: names[i] is list.get(i).name, so a dialog index
     * picks the bean at the same index. All start empty, so a selection dialog is refused until
     * its data arrives.
     */
    private List<CommonDictionaryBean> siteList = new ArrayList<>();
    private String[] siteNames = new String[0];
    private List<CommonDictionaryBean> lineTypeList = new ArrayList<>();
    private String[] lineTypeNames = new String[0];
    private List<CommonDictionaryBean> groupStatusList = new ArrayList<>();
    private String[] groupStatusNames = new String[0];
    /**
     * Codes chosen so far. lineTypeCode defaults to "0" and groupStatusCode to "-1".
     * initGroupStatusOptions and the clear button reset them to the same values, except that group
     * status uses "0" when supplierAssort is "2".
     */
    private String siteCode = "";
    private String lineTypeCode = "0";
    private String groupStatusCode = "-1";
    /**
     * Filled in initViews, and used as the start date whenever the Intent carries none.
     */
    private String todayDate = "";

    /**
     * Both use the same yyyy-MM-dd pattern. dateFormat writes picked dates into the TextViews and
     * dateParser reads them back, so text written by one parses with the other.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // startTracing here and exitMethod at the end of onCreate stay paired around all creation
        // work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_supplier_group_search_activity);

        setSecondToolbar("搜索");
        initViews();
        // showDialog pairs with the dismissDialog reached at the end of the request chain that
        // loadDictionaries starts.
        showDialog();
        loadDictionaries();
        // Must run before loadExtras. It sets the default groupStatusCode, and loadExtras keeps
        // that default only when the Intent has no groupStatusCode extra.
        initGroupStatusOptions();
        loadExtras();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        chooseSiteTv = (TextView) findViewByIdEfficient(R.id.choose_site_tv);
        chooseLineTypeTv = (TextView) findViewByIdEfficient(R.id.choose_line_type_tv);
        lineNoEdt = (EditText) findViewByIdEfficient(R.id.line_no_edt);
        lineNameEdt = (EditText) findViewByIdEfficient(R.id.line_name_edt);
        groupNoEdt = (EditText) findViewByIdEfficient(R.id.group_no_edt);
        chooseGroupStatusTv = (TextView) findViewByIdEfficient(R.id.choose_group_status_tv);
        chooseStartdateTv = (TextView) findViewByIdEfficient(R.id.choose_startdate_tv);
        chooseEnddateTv = (TextView) findViewByIdEfficient(R.id.choose_enddate_tv);
        chooseSiteTv.setOnClickListener(this);
        chooseLineTypeTv.setOnClickListener(this);
        chooseGroupStatusTv.setOnClickListener(this);
        chooseStartdateTv.setOnClickListener(this);
        chooseEnddateTv.setOnClickListener(this);
        // Formatted once with the device's default time zone, so a form left open past midnight
        // keeps the earlier day as its default start.
        todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        findViewByIdEfficient(R.id.clear_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.confirm_btn).setOnClickListener(this);
    }

    /**
     * When supplierAssort is "2", the code defaults to "0" and the list stays empty until
     * loadGroupStatusDictionary fills it. Otherwise a fixed local list of eight entries is built,
     * with "-1" first as the all option, and no request replaces it. Each user type therefore gets
     * its list from one source.
     */
    private void initGroupStatusOptions() {
        String supplierAssort = UserSession.INSTANCE.getPrefValue("supplierAssort");
        if (TextUtils.equals(supplierAssort, "2")) {
            groupStatusCode = "0";
        } else {
            groupStatusCode = "-1";
            groupStatusList.add(new CommonDictionaryBean("-1", "全部"));
            groupStatusList.add(new CommonDictionaryBean("1", "上架"));
            groupStatusList.add(new CommonDictionaryBean("0", "下架"));
            groupStatusList.add(new CommonDictionaryBean("2", "候补"));
            groupStatusList.add(new CommonDictionaryBean("3", "锁定"));
            groupStatusList.add(new CommonDictionaryBean("4", "通过"));
            groupStatusList.add(new CommonDictionaryBean("5", "待审核"));
            groupStatusList.add(new CommonDictionaryBean("6", "不通过"));
            groupStatusNames = new String[groupStatusList.size()];
            for (int i = 0; i < groupStatusList.size(); i++) {
                groupStatusNames[i] = groupStatusList.get(i).name;
            }
        }
    }

    /**
     * Each extra falls back when empty: siteCode to "", the other codes to their current defaults,
     * names and text fields to blank, and the start date to todayDate. Example: launched with no
     * extras, lineTypeCode stays "0", groupStatusCode keeps what initGroupStatusOptions set, and
     * the start field shows today.
     */
    private void loadExtras() {
        siteCode = TextUtils.isEmpty(getStringExtra("siteCode")) ? "" : getStringExtra("siteCode");
        lineTypeCode = TextUtils.isEmpty(getStringExtra("lineTypeCode")) ? lineTypeCode : getStringExtra("lineTypeCode");
        groupStatusCode = TextUtils.isEmpty(getStringExtra("groupStatusCode")) ? groupStatusCode : getStringExtra("groupStatusCode");

        chooseSiteTv.setText(TextUtils.isEmpty(getStringExtra("siteName")) ? "" : getStringExtra("siteName"));
        chooseLineTypeTv.setText(TextUtils.isEmpty(getStringExtra("lineTypeName")) ? "" : getStringExtra("lineTypeName"));
        chooseGroupStatusTv.setText(TextUtils.isEmpty(getStringExtra("groupStatusName")) ? "" : getStringExtra("groupStatusName"));
        lineNoEdt.setText(TextUtils.isEmpty(getStringExtra("lineNo")) ? "" : getStringExtra("lineNo"));
        lineNameEdt.setText(TextUtils.isEmpty(getStringExtra("lineName")) ? "" : getStringExtra("lineName"));
        groupNoEdt.setText(TextUtils.isEmpty(getStringExtra("groupNo")) ? "" : getStringExtra("groupNo"));
        chooseStartdateTv.setText(TextUtils.isEmpty(getStringExtra("startDate")) ? todayDate : getStringExtra("startDate"));
        chooseEnddateTv.setText(TextUtils.isEmpty(getStringExtra("endDate")) ? "" : getStringExtra("endDate"));
    }

    /**
     * Starts only the site request. The line type and group status loads are started from the
     * previous callback's onFinish, so the requests run one after another rather than in parallel.
     */
    private void loadDictionaries() {
        loadSiteDictionary();
    }

    private void loadSiteDictionary() {
        dictionaryRepository.getSuppliersBySite(TAG, new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                handleSites((List<CommonDictionaryBean>) data);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            // The next load is chained from onFinish rather than onSuccess, so it is not tied to
            // this request succeeding. onFailure does nothing, which leaves siteList as it was.
            @Override
            public void onFinish() {
                loadLineTypeDictionary();
            }
        });
    }

    /**
     * Replaces the previous contents and rebuilds siteNames in list order. An empty result leaves
     * both empty, which makes a click on the site field do nothing.
     */
    private void handleSites(List<CommonDictionaryBean> data) {
        siteList.clear();
        siteList.addAll(data);

        siteNames = new String[siteList.size()];
        for (int i = 0; i < siteList.size(); i++) {
            siteNames[i] = siteList.get(i).name;
        }
    }

    private void loadLineTypeDictionary() {
        dictionaryRepository.getSuppliersByLineType(TAG, new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                handleLineTypes((List<CommonDictionaryBean>) data);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
                // Same supplierAssort test as initGroupStatusOptions: only those users fetch group
                // statuses from the server. For everyone else the chain ends here, so
                // dismissDialog is reached on either branch.
                String supplierAssort = UserSession.INSTANCE.getPrefValue("supplierAssort");
                if (TextUtils.equals(supplierAssort, "2")) {
                    loadGroupStatusDictionary();
                } else {
                    dismissDialog();
                }
            }
        });
    }

    /**
     * Same rebuild as handleSites: the list is replaced and the names array is regenerated in
     * matching order.
     */
    private void handleLineTypes(List<CommonDictionaryBean> data) {
        lineTypeList.clear();
        lineTypeList.addAll(data);

        lineTypeNames = new String[lineTypeList.size()];
        for (int i = 0; i < lineTypeList.size(); i++) {
            lineTypeNames[i] = lineTypeList.get(i).name;
        }
    }

    private void loadGroupStatusDictionary() {
        dictionaryRepository.getGroupStatusFilter(TAG, new RequestCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                handleGroupStatuses((List<CommonDictionaryBean>) data);
            }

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
     * Clears whatever groupStatusList held. That is harmless because, for supplierAssort "2"
     * users, initGroupStatusOptions added nothing.
     */
    private void handleGroupStatuses(List<CommonDictionaryBean> data) {
        groupStatusList.clear();
        groupStatusList.addAll(data);

        groupStatusNames = new String[groupStatusList.size()];
        for (int i = 0; i < groupStatusList.size(); i++) {
            groupStatusNames[i] = groupStatusList.get(i).name;
        }
    }

    /**
     * Dispatches on the clicked view's id. Each early return calls onClickEventExit itself,
     * because it skips the single exit call at the end.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view.getId() == R.id.choose_site_tv) {
            // Ignored on a rapid repeat click or before sites have loaded, so a dialog is never
            // built from an empty names array.
            if (CommonUtils.isDoubleClick() || EmptyUtils.isEmpty(siteList)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Preselects the entry whose code equals siteCode and falls back to index 0 when none
            // matches. With siteCode "" and sites A and B, the dialog opens with A highlighted
            // even though no site is chosen.
            int selectSite = 0;
            for (int i = 0; i < siteList.size(); i++) {
                if (TextUtils.equals(siteCode, siteList.get(i).code)) {
                    selectSite = i;
                    break;
                }
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("选择站点");
            builder.setSingleChoiceItems(siteNames, selectSite, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes both siteNames and siteList because they were built together,
                    // so the shown name and the stored code stay matched.
                    chooseSiteTv.setText(siteNames[which]);
                    siteCode = siteList.get(which).code;
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (view.getId() == R.id.choose_line_type_tv) {
            if (CommonUtils.isDoubleClick() || EmptyUtils.isEmpty(lineTypeList)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Same preselect rule as for sites. The default lineTypeCode "0" highlights whichever
            // entry has code "0", or index 0 if none does.
            int selectLineType = 0;
            for (int i = 0; i < lineTypeList.size(); i++) {
                if (TextUtils.equals(lineTypeCode, lineTypeList.get(i).code)) {
                    selectLineType = i;
                    break;
                }
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("选择线路类型");
            builder.setSingleChoiceItems(lineTypeNames, selectLineType, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    chooseLineTypeTv.setText(lineTypeNames[which]);
                    lineTypeCode = lineTypeList.get(which).code;
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (view.getId() == R.id.choose_group_status_tv) {
            if (CommonUtils.isDoubleClick() || EmptyUtils.isEmpty(groupStatusList)) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // With the local list, the default "-1" matches the first entry, so index 0 is
            // highlighted.
            int selectGroupStatus = 0;
            for (int i = 0; i < groupStatusList.size(); i++) {
                if (TextUtils.equals(groupStatusCode, groupStatusList.get(i).code)) {
                    selectGroupStatus = i;
                    break;
                }
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
            builder.setTitle("选择团队状态");
            builder.setSingleChoiceItems(groupStatusNames, selectGroupStatus, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    chooseGroupStatusTv.setText(groupStatusNames[which]);
                    groupStatusCode = groupStatusList.get(which).code;
                    dialog.dismiss();
                }
            });
            builder.show();
        } else if (view.getId() == R.id.choose_startdate_tv) {
            if (CommonUtils.isDoubleClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Opens the picker on the date currently shown. If the field is empty or fails to
            // parse, calendar stays null and the current time is used instead.
            Calendar calendar = null;
            String sDate = chooseStartdateTv.getText().toString().trim();
            if (!TextUtils.isEmpty(sDate)) {
                try {
                    Date currentDate = dateParser.parse(sDate);
                    calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (EmptyUtils.isEmpty(calendar)) {
                calendar = Calendar.getInstance(Locale.CHINA);
            }

            // Copied to a final local so the listener can capture it. The listener updates this
            // same Calendar and writes it back with dateFormat. DatePicker months are zero-based
            // like Calendar.MONTH, so month passes through unchanged.
            final Calendar finalCalendar = calendar;
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    finalCalendar.set(Calendar.YEAR, year);
                    finalCalendar.set(Calendar.MONTH, month);
                    finalCalendar.set(Calendar.DAY_OF_MONTH, day);
                    chooseStartdateTv.setText(dateFormat.format(finalCalendar.getTime()));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // When an end date is shown, it caps the start picker at the time TimeUtils parses
            // from that text, so a start after the end cannot be picked. If setMaxDate throws, the
            // trace is printed and the picker opens without the cap.
            if (!TextUtils.isEmpty(chooseEnddateTv.getText().toString().trim())) {
                long endDateTemp;
                endDateTemp = TimeUtils.string2Milliseconds(chooseEnddateTv.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                try {
                    datePickerDialog.getDatePicker().setMaxDate(endDateTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            datePickerDialog.show();
        } else if (view.getId() == R.id.choose_enddate_tv) {
            if (CommonUtils.isDoubleClick()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Mirrors the start picker: it opens on the shown end date, or on now if there is none
            // or it does not parse.
            Calendar calendar = null;
            String eDate = chooseEnddateTv.getText().toString().trim();
            if (!TextUtils.isEmpty(eDate)) {
                try {
                    Date currentDate = dateParser.parse(eDate);
                    calendar = Calendar.getInstance();
                    calendar.setTime(currentDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (EmptyUtils.isEmpty(calendar)) {
                calendar = Calendar.getInstance(Locale.CHINA);
            }

            final Calendar finalCalendar = calendar;
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    finalCalendar.set(Calendar.YEAR, year);
                    finalCalendar.set(Calendar.MONTH, month);
                    finalCalendar.set(Calendar.DAY_OF_MONTH, day);
                    chooseEnddateTv.setText(dateFormat.format(finalCalendar.getTime()));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            // The start date sets the picker's minimum, so the end cannot come before it. Because
            // the start is prefilled with today, a fresh form only allows end dates from today on.
            if (!TextUtils.isEmpty(chooseStartdateTv.getText().toString().trim())) {
                long startDateTemp;
                startDateTemp = TimeUtils.string2Milliseconds(chooseStartdateTv.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                try {
                    datePickerDialog.getDatePicker().setMinDate(startDateTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            datePickerDialog.show();
        } else if (view.getId() == R.id.clear_btn) {
            // 清空
            siteCode = "";
            // Restores the onCreate defaults: siteCode "", lineTypeCode "0", the
            // supplierAssort-based group status code, blank fields and no end date. The start
            // field is blanked and then set to today below, matching what loadExtras shows when
            // the Intent has no startDate.
            chooseSiteTv.setText("");
            lineTypeCode = "0";
            chooseLineTypeTv.setText("");
            lineNoEdt.setText("");
            lineNameEdt.setText("");
            groupNoEdt.setText("");
            groupStatusCode = TextUtils.equals(UserSession.INSTANCE.getPrefValue("supplierAssort"), "2") ? "0" : "-1";
            chooseGroupStatusTv.setText("");
            chooseStartdateTv.setText("");
            chooseEnddateTv.setText("");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            chooseStartdateTv.setText(dateFormat.format(new Date()));
        } else if (view.getId() == R.id.confirm_btn) {
            // 确定
            Intent intent = new Intent();
            // Uses the same keys that loadExtras reads, so passing these extras back on the next
            // launch restores this form. Codes keep their defaults when nothing was picked, e.g.
            // lineTypeCode "0" with an empty lineTypeName.
            intent.putExtra("siteCode", siteCode);
            intent.putExtra("siteName", chooseSiteTv.getText().toString().trim());
            intent.putExtra("lineTypeCode", lineTypeCode);
            intent.putExtra("lineTypeName", chooseLineTypeTv.getText().toString().trim());
            intent.putExtra("groupStatusCode", groupStatusCode);
            intent.putExtra("groupStatusName", chooseGroupStatusTv.getText().toString().trim());
            intent.putExtra("lineNo", lineNoEdt.getText().toString().trim());
            intent.putExtra("lineName", lineNameEdt.getText().toString().trim());
            intent.putExtra("groupNo", groupNoEdt.getText().toString().trim());
            intent.putExtra("startDate", chooseStartdateTv.getText().toString().trim());
            intent.putExtra("endDate", chooseEnddateTv.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            viewBack();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * From here on, each lifecycle hook only reports the class name to the NBS agent around the
     * super call. onRestart brackets super with begin and end calls, and no hook touches form
     * state.
     */
    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
