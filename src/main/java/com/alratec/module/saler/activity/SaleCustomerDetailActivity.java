/*
 * Shows one customer's sales detail for a date range and links to related screens. onCreate reads
 * the customer guid, the start and end dates and the filter label from the launching intent, wires
 * listeners in setupViews, and then calls loadCustomerDetail. That call fetches a
 * SaleCustomerDetailBean through SalerApi: on success, populateDetail stores it in customerDetail,
 * fills the labels and shows sections by account type; on failure, an EmptyView with a retry
 * button replaces the content. startDate, endDate and timeFilterText hold the current filter,
 * which the popup listener rewrites before reloading and which the fxry screen receives as extras.
 * Click handlers that need the customer do nothing until a load has succeeded.
 */
package com.alratec.module.saler.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.saler.R;
import com.alratec.module.saler.SalerApi;
import com.alratec.module.saler.popup.TimeFilterPopupWindow;
import com.alratec.module.saler.bean.SaleCustomerDetailBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@NBSInstrumented
public class SaleCustomerDetailActivity extends BaseActivity {
    /**
     * Created in setupViews and shown only by onFailure, so it must exist before the first
     * response arrives.
     */
    private EmptyView promptView;
    private RelativeLayout titleLayout;
    private Button timeFilterButton;
    private TimeFilterPopupWindow timeFilterPopup;
    /**
     * Stays null until the first successful load; every handler that reads it checks for null and
     * an empty guid or phone first.
     */
    private SaleCustomerDetailBean customerDetail;
    private String userGuid;
    private SalerApi customerDetailLoader = new SalerApi();			//查询

    /**
     * The label shown on the filter button and sent back to the popup. onRangeConfirmed resets it
     * to this same text, so a hand-picked range is always labelled this way, while presets set
     * their own label.
     */
    private String timeFilterText = "自定义";
    /**
     * Pattern used both to write picked dates onto the range buttons and, with a separate
     * instance, to parse them back into bounds, so the two must stay identical.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Empty means no range was given; both values are passed to the request unchanged.
     */
    private String startDate = "";
    private String endDate = "";

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saler_customer_detail_activity);
        // The loading view covers the content until the request ends: dismissLoadingAndEmptyView
        // clears it on success, and showEmptyView replaces it on failure.
        showLoadingView(R.id.loading_container, R.layout.common_loading);
        this.userGuid = this.getStringExtra("userGuid");
        // TextUtils.isEmpty is true for null as well, so a missing extra becomes "" rather than
        // null before it reaches the request.
        startDate = TextUtils.isEmpty(getStringExtra("startDate")) ?
                "" : getStringExtra("startDate");
        endDate = TextUtils.isEmpty(getStringExtra("endDate")) ?
                "" : getStringExtra("endDate");
        // With no label in the intent, the button keeps the field's initial text.
        timeFilterText = TextUtils.isEmpty(getStringExtra("rightButtonText")) ?
                timeFilterText : getStringExtra("rightButtonText");
        setText(R.id.time_filter_btn, timeFilterText);
        // setupViews must run first: it creates promptView and the popup, which the load callbacks
        // and the filter button depend on.
        this.setupViews();
        this.loadCustomerDetail();
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void setStatusBar() {
        setTranslucentForView();
    }
    private void setupViews() {
        RelativeLayout titleView = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        // From Lollipop on, the title bar is padded down by the status bar height so its contents
        // sit below the translucent status bar set in setStatusBar. Older versions get no top
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleView.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            titleView.setPadding(0, 0, 0, 0);
        }

        // Retry shows the loading view again and reloads with whatever filter is current at the
        // time of the click.
        this.promptView = new EmptyView(this.getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SaleCustomerDetailActivity.this.showLoadingView(R.id.loading_container, R.layout.common_loading);
                SaleCustomerDetailActivity.this.loadCustomerDetail();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.findViewByIdEfficient(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                SaleCustomerDetailActivity.this.viewBack();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.findViewByIdEfficient(R.id.message_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each guard calls onClickEventExit before returning, so every enter stays paired
                // with an exit on all paths.
                if (SaleCustomerDetailActivity.this.customerDetail == null ||
                        TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.guid)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The conversation route receives the customer's guid, name and avatar URL as
                // query parameters appended to the fixed act parameter.
                Map<String, String> query = new HashMap<>();
                query.put("id", SaleCustomerDetailActivity.this.customerDetail.guid);
                query.put("name", SaleCustomerDetailActivity.this.customerDetail.name);
                query.put("avatar", SaleCustomerDetailActivity.this.customerDetail.headFace);
                NativeRouter.open("native://message/?act=create_conversation&" + CommonUtils.buildQueryString(query),
                        SaleCustomerDetailActivity.this.getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.findViewByIdEfficient(R.id.call_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (SaleCustomerDetailActivity.this.customerDetail == null ||
                        TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.phone)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Any exception from dialling is printed and dropped, so the screen stays open.
                try {
                    PhoneUtils.dial(SaleCustomerDetailActivity.this.getContext(),
                            SaleCustomerDetailActivity.this.customerDetail.phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.findViewByIdEfficient(R.id.gkzh_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (SaleCustomerDetailActivity.this.customerDetail == null ||
                        TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.guid)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(SaleCustomerDetailActivity.this, SaleGkAccountActivity.class);
                intent.putExtra("userGuid", SaleCustomerDetailActivity.this.customerDetail.guid);
                SaleCustomerDetailActivity.this.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.findViewByIdEfficient(R.id.fxry_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (SaleCustomerDetailActivity.this.customerDetail == null ||
                        TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.guid)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(SaleCustomerDetailActivity.this, SaleFxGroupListActivity.class);
                // Forwards the current range and label under the same extra names this activity
                // reads in onCreate, so the group list opens with the same filter.
                intent.putExtra("isSystemAccount", SaleCustomerDetailActivity.this.customerDetail.isSystemAccount);
                intent.putExtra("accountType", SaleCustomerDetailActivity.this.customerDetail.accountType);
                intent.putExtra("userGuid", SaleCustomerDetailActivity.this.customerDetail.guid);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("rightButtonText", timeFilterText);
                SaleCustomerDetailActivity.this.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        this.findViewByIdEfficient(R.id.zjll_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (SaleCustomerDetailActivity.this.customerDetail == null ||
                        TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.guid)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(SaleCustomerDetailActivity.this, SaleCustomerLineHistoryActivity.class);
                intent.putExtra("userGuid", SaleCustomerDetailActivity.this.customerDetail.guid);
                SaleCustomerDetailActivity.this.startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        titleLayout = (RelativeLayout) findViewByIdEfficient(R.id.title_layout);
        timeFilterButton = (Button) findViewByIdEfficient(R.id.time_filter_btn);
        // The popup reports presets, confirmed ranges, date-button taps and dismissal through this
        // listener. Every filter change updates the three filter fields before reloading.
        timeFilterPopup = new TimeFilterPopupWindow(this.getContext());
        timeFilterPopup.setListener(new TimeFilterPopupWindow.TimeFilterListener() {
            @Override
            public void onPresetSelected(String startDate, String endDate, String selectedTimeFilter) {
                timeFilterText = selectedTimeFilter;
                SaleCustomerDetailActivity.this.startDate = startDate;
                SaleCustomerDetailActivity.this.endDate = endDate;
                SaleCustomerDetailActivity.this.showDialog();
                SaleCustomerDetailActivity.this.loadCustomerDetail();
            }

            @Override
            public void onRangeConfirmed(Button startDateBtn, Button endDateBtn) {
                timeFilterText = "自定义";
                SaleCustomerDetailActivity.this.startDate = startDateBtn.getText().toString().trim();
                SaleCustomerDetailActivity.this.endDate = endDateBtn.getText().toString().trim();
                SaleCustomerDetailActivity.this.showDialog();
                SaleCustomerDetailActivity.this.loadCustomerDetail();
            }

            @Override
            public void onStartPicked(final Button startDateBtn, final Button endDateBtn) {
                // The picker opens on today's date. The same Calendar is then overwritten with the
                // chosen day only to format it.
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(SaleCustomerDetailActivity.this.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // Only the button text is set: confirm reads the range from it. month is
                        // 0-based, as Calendar expects, and is passed through unchanged.
                        startDateBtn.setText(SaleCustomerDetailActivity.this.dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // 开始日期不能晚于已选的结束日期
                if (!TextUtils.isEmpty(endDateBtn.getText().toString().trim())) {
                    // The end button's date, parsed with the same pattern, becomes the picker's
                    // upper bound.
                    long minDate = TimeUtils.string2Milliseconds
                            (endDateBtn.getText().toString().trim(),
                                    new SimpleDateFormat("yyyy-MM-dd"));
                    // If applying the bound throws, the exception is printed and the dialog still
                    // opens, just without that bound.
                    try {
                        dialog.getDatePicker().setMaxDate(minDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }

            @Override
            public void onEndPicked(final Button startDateBtn, final Button endDateBtn) {
                // Mirrors onStartPicked, but writes the end button and limits the picker from
                // below.
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(SaleCustomerDetailActivity.this.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endDateBtn.setText(SaleCustomerDetailActivity.this.dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // 结束日期不能早于已选的开始日期
                if (!TextUtils.isEmpty(startDateBtn.getText().toString().trim())) {
                    // The start button's date, parsed with the same pattern, becomes the picker's
                    // lower bound.
                    long minDate = TimeUtils.string2Milliseconds
                            (startDateBtn.getText().toString().trim(),
                                    new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        dialog.getDatePicker().setMinDate(minDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dialog.show();
            }

            @Override
            public void onDismissed() {
                SaleCustomerDetailActivity.this.setFilterButton(timeFilterText, R.drawable.saler_icon_arrow_down_white);
            }
        });

        this.findViewByIdEfficient(R.id.time_filter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The popup gets the current label and dates so it can show the active selection,
                // and it is anchored under the title bar.
                SaleCustomerDetailActivity.this.setFilterButton(timeFilterText, R.drawable.saler_icon_arrow_up_white);
                timeFilterPopup.show(titleLayout, timeFilterText, startDate, endDate);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Reads startDate, endDate and userGuid at call time, so a reload always uses the latest
     * filter. TAG is passed along with the request.
     */
    private void loadCustomerDetail() {
        customerDetailLoader.getSaleCustomerDetail(TAG,
                this.startDate, this.endDate, this.userGuid, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The response object is cast straight to SaleCustomerDetailBean; a
                        // response of any other type would throw here.
                        populateDetail((SaleCustomerDetailBean) object);
                    }


                    // Stores the bean before touching any views, which releases the null guards in
                    // the click handlers. It then fills the texts and shows or hides the sections
                    // for the account type.
                    public void populateDetail(SaleCustomerDetailBean customer) {
                        SaleCustomerDetailActivity.this.customerDetail = customer;
                        ImageView head = (ImageView)SaleCustomerDetailActivity.this.findViewByIdEfficient(R.id.head);
                        ImageLoader.getInstance().displayUrlWithPlaceholder
                                (SaleCustomerDetailActivity.this.getContext(), head,
                                        customer.headFace, R.drawable.icon_avatar);

                        setText(R.id.name, customer.name);
                        setText(R.id.role, customer.accountTypeName + " " + customer.account);
                        setText(R.id.department, customer.buyerStoreName);
                        // Missing or empty counts show as "0"; for example, a null pcLoginTime
                        // displays "0".
                        setText(R.id.phone_visit, !TextUtils.isEmpty(customer.appLoginTime) ? customer.appLoginTime : "0");
                        setText(R.id.pc_visit, !TextUtils.isEmpty(customer.pcLoginTime) ? customer.pcLoginTime : "0");
                        setText(R.id.order_num, !TextUtils.isEmpty(customer.orderCount) ? customer.orderCount : "0");
                        // With no recorded login time, the label keeps its prefix followed by
                        // nothing.
                        setText(R.id.latest_login, "最近登录：" +
                                (!TextUtils.isEmpty(customer.latestLoginTime) ? customer.latestLoginTime : ""));
                        // The count gets a unit suffix: "5" shows as "5人", and an empty value
                        // shows as "0人".
                        setText(R.id.fxry_count, (!TextUtils.isEmpty(customer.fxCount) ? customer.fxCount : "0") + "人");
                        // Only the exact string "0" shows the disabled icon; any other value, null
                        // included, hides it.
                        if (TextUtils.equals("0", customer.activeStatus)) {
                            setVisibility(R.id.icon_disable, View.VISIBLE);
                        } else {
                            setVisibility(R.id.icon_disable, View.GONE);
                        }

                        // A distributor sees only gkzh_layout in this group; every other account
                        // type gets fxry, messaging and calling instead.
                        if (TextUtils.equals(customer.accountType, UserSession.DISTRIBUTOR_TYPE)) {
                            setVisibility(R.id.gkzh_layout, View.VISIBLE);
                            setVisibility(R.id.fxry_layout, View.GONE);
                            setVisibility(R.id.message_layout, View.GONE);
                            setVisibility(R.id.call_btn, View.GONE);
                        } else {
                            setVisibility(R.id.gkzh_layout, View.GONE);
                            setVisibility(R.id.fxry_layout, View.VISIBLE);
                            setVisibility(R.id.message_layout, View.VISIBLE);
                            setVisibility(R.id.call_btn, View.VISIBLE);
                        }

                        // Uses the same condition as above: distributors get the single lsdd
                        // entry, and others get lssk and lsfy. Listeners are set again on each
                        // success, and setOnClickListener replaces the previous one, so repeated
                        // reloads do not stack handlers.
                        if (TextUtils.equals(
                                SaleCustomerDetailActivity.this.customerDetail.accountType, UserSession.DISTRIBUTOR_TYPE)) {
                            setVisibility(R.id.lsdd_layout, View.VISIBLE);
                            setVisibility(R.id.lssk_layout, View.GONE);
                            setVisibility(R.id.lsfy_layout, View.GONE);
                            SaleCustomerDetailActivity.this.findViewByIdEfficient(R.id.lsdd_layout)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            NBSActionInstrumentation.onClickEventEnter(view, this);
                                            if (SaleCustomerDetailActivity.this.customerDetail == null
                                                    || TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.guid)) {
                                                NBSActionInstrumentation.onClickEventExit();
                                                return;
                                            }
                                            // The three order routes differ only in act; each
                                            // passes the customer's guid and the same two fixed
                                            // flags.
                                            NativeRouter.open("native://order/?act=tourist&userGuid=" +
                                                            SaleCustomerDetailActivity.this.customerDetail.guid + "&hiddenOpration=1&isSaler=1",
                                                    SaleCustomerDetailActivity.this.getContext());
                                            NBSActionInstrumentation.onClickEventExit();
                                        }
                                    });
                        } else {
                            setVisibility(R.id.lsdd_layout, View.GONE);
                            setVisibility(R.id.lssk_layout, View.VISIBLE);
                            setVisibility(R.id.lsfy_layout, View.VISIBLE);
                            SaleCustomerDetailActivity.this.findViewByIdEfficient(R.id.lssk_layout)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NBSActionInstrumentation.onClickEventEnter(view, this);
                                    if (SaleCustomerDetailActivity.this.customerDetail == null
                                            || TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.guid)) {
                                        NBSActionInstrumentation.onClickEventExit();
                                        return;
                                    }
                                    NativeRouter.open("native://order/?act=individual&userGuid=" +
                                                    SaleCustomerDetailActivity.this.customerDetail.guid + "&hiddenOpration=1&isSaler=1",
                                            SaleCustomerDetailActivity.this.getContext());
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                            SaleCustomerDetailActivity.this.findViewByIdEfficient(R.id.lsfy_layout)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NBSActionInstrumentation.onClickEventEnter(view, this);
                                    if (SaleCustomerDetailActivity.this.customerDetail == null
                                            || TextUtils.isEmpty(SaleCustomerDetailActivity.this.customerDetail.guid)) {
                                        NBSActionInstrumentation.onClickEventExit();
                                        return;
                                    }
                                    NativeRouter.open("native://order/?act=desOrder&userGuid=" +
                                                    SaleCustomerDetailActivity.this.customerDetail.guid + "&hiddenOpration=1&isSaler=1",
                                            SaleCustomerDetailActivity.this.getContext());
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                        }

                        // Reached only after a successful response. Failure instead leaves
                        // promptView in place.
                        dismissLoadingAndEmptyView();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // The error's message becomes the prompt text, and the retry button on
                        // that view reloads the data.
                        SaleCustomerDetailActivity.this.promptView.setPrompt(error.getMessage());
                        SaleCustomerDetailActivity.this.showEmptyView(promptView);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        SaleCustomerDetailActivity.this.dismissDialog();
                    }
                });
    }

    /**
     * Updates the filter button's label and its trailing arrow icon together.
     */
    private void setFilterButton(String text, int resId) {
        timeFilterButton.setText(text);
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        timeFilterButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * These overrides report to the instrumentation agent in the same way as the other activities.
     * onRestart brackets super with begin and end calls, and onStart and onStop notify the
     * application state monitor.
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
