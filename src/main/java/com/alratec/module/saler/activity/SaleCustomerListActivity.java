/*
 * Lists the current user's customers, filtered by account type, site, a date range and a search
 * keyword. The initial filters come from intent extras. A popup lets the user pick a preset range
 * or a custom range through two date pickers. Every filter change, and every search action from
 * the keyboard, reloads from page 1 through loadPage. Pages go through
 * SalerApi.getSaleCustomerList into the shared page list bound by the adapter. When that list has
 * rows, the send-message bar is shown, and it opens the group message screen. Tapping a customer
 * opens its detail screen with the same date range and button label.
 */
package com.alratec.module.saler.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseListActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.message.activity.MessageSendGroupActivity;
import com.alratec.module.saler.R;
import com.alratec.module.saler.SalerApi;
import com.alratec.module.saler.adapter.CustomerViewHolder;
import com.alratec.module.saler.popup.TimeFilterPopupWindow;
import com.alratec.module.saler.bean.CustomerBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 客户列表
 */

@NBSInstrumented
public class SaleCustomerListActivity extends BaseListActivity<CustomerBean> {
    public NBSTraceUnit traceUnit;

    /**
     * One request object serves every page and every filter reload.
     */
    private SalerApi listModel = new SalerApi(); // 网络请求对象

    private RelativeLayout titleLayout;
    private EditText searchText; // 搜索框
    /**
     * Later pages reuse this value, so text typed but not yet submitted never mixes keywords
     * across pages of one list.
     */
    private String keyWord = ""; // 加载第一页时的搜索词
    private Button timeFilterButton; // 时间过滤按钮
    /**
     * Shared between the title button, the popup (which receives it as the current selection) and
     * the detail screen extras; "自定义" marks a custom range.
     */
    private String rightButtonText = "自定义"; // 时间过滤按钮文字

    private TimeFilterPopupWindow filterPopup; // 时间过滤弹框

    /**
     * Used only to write picked dates onto the popup buttons; the pickers parse those texts back
     * with their own yyyy-MM-dd format.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 日期格式化全局工具

    // 页面传入参数
    private String accountType = "0";
    private String startDate = ""; // 开始时间
    private String endDate = ""; // 结束时间
    /**
     * Unlike the other extras, this one has no fallback, so a missing extra is sent to the request
     * as is.
     */
    private String siteGuid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        showLoadingView(R.id.loading_container, R.layout.common_loading);
        initData();
        initViews();
        loadPage(1);

        NBSTraceEngine.exitMethod();
    }

    // 初始化界面传参
    private void initData() {
        // Each extra is read twice, and an empty or missing value falls back to its default.
        accountType = !TextUtils.isEmpty(getStringExtra("accountType")) ? getStringExtra("accountType") : "0";
        startDate = !TextUtils.isEmpty(getStringExtra("startDate")) ? getStringExtra("startDate") : "";
        endDate = !TextUtils.isEmpty(getStringExtra("endDate")) ? getStringExtra("endDate") : "";
        rightButtonText = !TextUtils.isEmpty(getStringExtra("rightButtonText")) ? getStringExtra("rightButtonText") : rightButtonText;

        siteGuid = getStringExtra("siteGuid");

        // Sets the label by view id, because timeFilterButton is not bound until initViews runs
        // later in onCreate.
        setText(R.id.time_filter_btn, rightButtonText);
    }

    // 重置标题按钮的状态
    private void setFilterButton(String text, int drawableRes) {
        timeFilterButton.setText(text);
        Drawable drawable = getResources().getDrawable(drawableRes);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; without them the arrow would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        timeFilterButton.setCompoundDrawables(null, null, drawable, null);
    }

    private void initViews() {
        // 处理页面依赖的View
        // 修改标题栏边距
        titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // On API 23 and above the title bar is pushed down by the status bar height; below that,
        // no top padding is added.
        if (Build.VERSION.SDK_INT >= 23) {
            titleLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleLayout.setPadding(0, 0, 0, 0);
        }
        // 初始化RecyclerView，标准配置
        initVerticalRecycleView((RecyclerView) getRefreshView().getRefreshableView(), false);
        // 发送消息按钮
        findViewByIdEfficient(R.id.send_message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                startActivity(new Intent(getContext(), MessageSendGroupActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 时间过滤按钮
        timeFilterButton = (Button) findViewByIdEfficient(R.id.time_filter_btn);
        // 初始化搜索条
        searchText = (EditText) findViewByIdEfficient(R.id.search_text);
        // 初始化时间过滤弹框
        filterPopup = new TimeFilterPopupWindow(getContext());
        // Every path that changes the date range (a preset or a confirmed custom range) stores the
        // new range, shows the progress dialog and reloads page 1.
        filterPopup.setListener(new TimeFilterPopupWindow.TimeFilterListener() {

            @Override
            public void onDismissed() {
                // Closing the popup, with or without a choice, turns the arrow back down and
                // restores the current label.
                setFilterButton(rightButtonText, R.drawable.saler_icon_arrow_down_orange);
            }

            @Override
            public void onPresetSelected(String startDate, String endDate, String desc) {
                // A preset supplies its own label and dates, which then appear on the title button
                // and are passed to the detail screen.
                rightButtonText = desc;
                SaleCustomerListActivity.this.startDate = startDate;
                SaleCustomerListActivity.this.endDate = endDate;
                // The dialog shown here is closed in the callback's onFinish, so it is dismissed
                // whatever the request outcome.
                showDialog();
                loadPage(1);
            }

            @Override
            public void onRangeConfirmed(Button startBtn, Button endBtn) {
                // A custom range always uses the fixed "自定义" label, and its dates are whatever
                // text the two popup buttons hold, trimmed.
                rightButtonText = "自定义";
                startDate = startBtn.getText().toString().trim();
                endDate = endBtn.getText().toString().trim();
                showDialog();
                loadPage(1);
            }

            @Override
            public void onStartPicked(final Button startBtn, final Button endBtn) {
                // Uses the current date for the dialog's starting position; the same Calendar is
                // then overwritten with the picked date.
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startBtn.setText(dateFormat.format(calendar.getTime())); // 设置开始时间标题
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // 开始日期不能晚于已选的结束日期
                if (!TextUtils.isEmpty(endBtn.getText().toString().trim())) {
                    // Parses the end button's text back to milliseconds in the same format the
                    // picker writes, so the start picker cannot go past the chosen end date.
                    long endTime = TimeUtils.string2Milliseconds(endBtn.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        // Any exception from setting the limit is only printed, and the dialog
                        // still opens without the limit.
                        dialog.getDatePicker().setMaxDate(endTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }

            @Override
            public void onEndPicked(final Button startBtn, final Button endBtn) {
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endBtn.setText(dateFormat.format(calendar.getTime())); // 设置结束时间标题
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // 结束日期不能早于已选的开始日期
                if (!TextUtils.isEmpty(startBtn.getText().toString().trim())) {
                    // Mirrors the start picker: the chosen start date becomes the earliest date
                    // the end picker allows.
                    long startTime = TimeUtils.string2Milliseconds(startBtn.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        dialog.getDatePicker().setMinDate(startTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }
        });
        findViewByIdEfficient(R.id.time_filter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The arrow points up while the popup is open; onDismissed turns it back down.
                setFilterButton(rightButtonText, R.drawable.saler_icon_arrow_up_orange);
                // 显示时间过滤弹框
                filterPopup.show(titleLayout, rightButtonText, startDate, endDate);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 绑定 EditText 的搜索事件
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action reloads; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadPage(1);
                    return true;
                }
                return false;
            }
        });
        findViewByIdEfficient(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                searchText.requestFocus();
                // Places the cursor at the length of the trimmed text, which is the end of the
                // text when it has no trailing spaces.
                searchText.setSelection(searchText.getText().toString().trim().length());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard rather than forcing it open, so a second tap while it
                // is showing can hide it.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void loadPage(int page) {
        // Every load reads the current filters, and page 1 reads the search box, so changing any
        // of them means reloading from page 1 to keep pages consistent.
        if (getPageInfo().isFirstPage(page)) {
            keyWord = searchText.getText().toString().trim();
        }
        listModel.getSaleCustomerList(TAG,
                accountType,
                startDate, endDate,
                keyWord,
                page + "",
                siteGuid,
                new PageCallback(page) {
                    @Override
                    public void onSuccess(Object result) {
                        // The reply is cast to RecordsData<CustomerBean> and routed through
                        // handleRecords, so the visibility check below runs on every successful
                        // page.
                        handleRecords((RecordsData<CustomerBean>) result);
                    }

                    @Override
                    public void handleRecords(RecordsData<CustomerBean> data) {
                        // 填充列表数据的父方法
                        super.handleRecords(data);
                        // Runs after the base class has merged the page, so the check uses the
                        // whole accumulated list, not just the latest page; an empty result hides
                        // the send-message bar.
                        if (
                                getPageInfo().items.size() > 0) {
                            findViewByIdEfficient(R.id.send_message_layout).setVisibility(View.VISIBLE);

                        } else {
                            findViewByIdEfficient(R.id.send_message_layout).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Pairs with the showDialog calls made before a filter reload; it also
                        // runs for search and paging loads that opened no dialog.
                        dismissDialog();
                    }
                }
        );
    }

    // 创建适配器
    @Override
    protected EfficientRecyclerAdapter<CustomerBean> createAdapter() {
        // The adapter shares getPageInfo().items with the page callbacks, so merged records appear
        // without rebuilding the adapter.
        return new EfficientRecyclerAdapter<>(R.layout.saler_customerlist_item, CustomerViewHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // Refresh and load-more both go through loadPage, so they use the same filters and the
        // same first-page keyword rule.
        loadPage(page);
    }

    // 加载更多
    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    // 绑定客户列表点击事件
    @Override
    protected void onItemClick2(EfficientAdapter<CustomerBean> holder, View view, CustomerBean data, int position) {
        // Rows without a guid cannot open a detail screen and are ignored.
        if (TextUtils.isEmpty(data.guid)) {
            return;
        }
        Intent intent = new Intent(SaleCustomerListActivity.this, SaleCustomerDetailActivity.class);
        intent.putExtra("userGuid", data.guid);
        // Passes the active range and its label along, so the detail screen opens with the same
        // time filter.
        intent.putExtra("startDate", startDate);
        intent.putExtra("endDate", endDate);
        intent.putExtra("rightButtonText", rightButtonText);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.saler_customerlist_activity;
    }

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
