/*
 * Shows sales customer statistics as a list of account-type rows, filtered by a date range and,
 * for platform users, by site. loadData builds the views, popups and listeners; onResume resets
 * the range to the current month and then requests both the statistics and the site list. The time
 * and site popups write startDate, endDate, timeFilterText, siteGuid and siteText, and each
 * selection reloads the statistics, so those fields are the shared state that requests and row
 * clicks read. A failed load with no rows on screen sets pendingRetry and shows an error view, and
 * the retry button or tryLoadData clears that flag by loading again.
 */
package com.alratec.module.saler.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.saler.R;
import com.alratec.module.saler.SalerApi;
import com.alratec.module.saler.adapter.AccountActiveViewHolder;
import com.alratec.module.saler.popup.SitePopupWindow;
import com.alratec.module.saler.popup.TimeFilterPopupWindow;
import com.alratec.module.saler.bean.AccountActiveModel;
import com.alratec.module.saler.bean.SaleStatisticsCustomerModel;
import com.alratec.module.saler.bean.SiteBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SaleCustomerManageFragment extends LazyFragment {
    private RelativeLayout titleLayout;
    private Button timeFilterButton;
    private Button changeSiteButton;
    private EmptyView promptView;
    private PullToRefreshRecyclerView refreshView;
    private EfficientRecyclerAdapter adapter;
    /**
     * Set only when a statistics request fails while the list is empty; a true value lets
     * tryLoadData start one reload, and both retry paths clear it before loading.
     */
    private boolean pendingRetry;

    private SalerApi statisticsService = new SalerApi();
    private TimeFilterPopupWindow timeFilterPopup;
    private SitePopupWindow sitePopup;

    /**
     * Label of the current date preset; it is handed to the popup when it opens and to the
     * customer list on a row click, and resetToThisMonth puts it back to the month default.
     */
    private String timeFilterText = "本月";
    /**
     * Produces yyyy-MM-dd, the same shape the pickers write into the range buttons and
     * resetToThisMonth uses for startDate and endDate.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both range ends stay empty until resetToThisMonth runs in onResume.
     */
    private String startDate = "";
    private String endDate = "";

    /**
     * Backs the adapter directly, so handleStatistics changes it in place and then calls
     * notifyDataSetChanged; whether it is empty also decides if a failure shows the error view.
     */
    private List<AccountActiveModel> accountList = new ArrayList<>();

    private String siteText = "全部";
    /**
     * Filled by loadSites with a leading entry of empty siteGuid followed by the server's sites;
     * positions from the site popup index into it.
     */
    private List<SiteBean> siteList = new ArrayList<>();
    /**
     * The empty default matches the leading catch-all entry that loadSites adds, so that entry is
     * the one marked selected at first.
     */
    private String siteGuid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; the views are looked up later, in initViews.
        setContentView(R.layout.saler_customer_manage_fragment);
    }

    @Override
    public void loadData() {
        // The loading layout goes up before the views are wired; handleStatistics removes it with
        // hideLoading.
        showLoadingLayout(R.id.loading_container, R.layout.common_loading);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a shown fragment is marked visible; a hidden tab stays unmarked.
        if (!isHidden()) {
            setVisibleToUser(true);
        }
        //恢复到本月
        resetToThisMonth();
        // Both requests run on every resume, so coming back from the customer list reloads for the
        // current month while the chosen site stays as it was.
        loadStatistics();
        loadSites();
    }

    /**
     * Builds the range from fresh calendars each time: a resume in a 30-day month gives day 01 as
     * startDate and day 30 as endDate, and a leap-year February ends on day 29.
     */
    private void resetToThisMonth() {
        //设置默认开始时间为本月第一天
        Calendar cale = Calendar.getInstance(Locale.CHINA);
        cale.add(Calendar.MONTH, 0);
        cale.set(Calendar.DAY_OF_MONTH, 1);
        startDate = dateFormat.format(cale.getTime());

        //设置默认结束时间为本月最后一天
        cale = Calendar.getInstance(Locale.CHINA);
        cale.add(Calendar.MONTH, 0);
        cale.set(Calendar.DAY_OF_MONTH, cale.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = dateFormat.format(cale.getTime());

        // The button text and timeFilterText are set together so the popup and row clicks see the
        // same preset.
        setText(R.id.time_filter_btn, "本月");
        timeFilterText = "本月";
    }

    private void initViews() {
        //处理头部
        RelativeLayout headerLayout = (RelativeLayout) findView(R.id.title_layout);
        //如果系统大于等于21，需要考虑沉浸式模式时的头部高度
        if (Build.VERSION.SDK_INT >= 21) {
            // Top padding equal to the status bar height keeps the title content below the bar
            // when the layout draws under it.
            headerLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        } else {
            headerLayout.setPadding(0, 0, 0, 0);
            // Below 21 the header gets the fixed title height and no extra padding.
            headerLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.titleview_height);
        }

        // The retry button clears pendingRetry the same way tryLoadData does, so a later
        // tryLoadData call does not reload a second time.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                pendingRetry = false;
                showLoadingLayout(R.id.loading_container, R.layout.common_loading);
                loadStatistics();
            }
        });

        refreshView = (PullToRefreshRecyclerView) findView(R.id.refreshview);
        // Only pull-down refresh is used; loadStatistics takes no page number and gets all rows in
        // one response.
        refreshView.setLoadingMoreEnabled(false);
        ((BaseActivity) getActivity()).initVerticalRecycleView((RecyclerView) refreshView.getRefreshableView(), ContextCompat.getColor(getContext(), R.color.White), false);
        // The adapter shares accountList, so handleStatistics updates rows without building a new
        // adapter.
        adapter = new EfficientRecyclerAdapter<AccountActiveModel>(R.layout.saler_customer_manage_item, AccountActiveViewHolder.class, accountList);
        refreshView.setAdapter(adapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                loadStatistics();
            }
        });
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter holder, View view, Object model, int position) {
                onAccountClick(holder, view, (AccountActiveModel) model, position);
            }

            // Passes the row's accountType, set in handleStatistics, with the current range,
            // preset label and site, so the customer list opens with the same filters.
            public void onAccountClick(EfficientAdapter holder, View view, AccountActiveModel model, int position) {
                Intent intent = new Intent(getActivity(), SaleCustomerListActivity.class);
                intent.putExtra("accountType", model.accountType);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("rightButtonText", timeFilterText);
                intent.putExtra("siteGuid", siteGuid);
                startActivity(intent);
            }
        });

        //右边的图标
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        timeFilterButton = (Button) findView(R.id.time_filter_btn);
        timeFilterPopup = new TimeFilterPopupWindow(getContext());
        // Each selection callback writes the shared filter fields before calling loadStatistics,
        // so the request sends the new values.
        timeFilterPopup.setListener(new TimeFilterPopupWindow.TimeFilterListener() {
            @Override
            public void onDismissed() {
                // Puts back the down arrow that the button click swapped to up when the popup
                // opened.
                setTimeFilterLabel(timeFilterText, R.drawable.saler_icon_arrow_down_black);
            }

            @Override
            public void onPresetSelected(String dateFrom, String dateTo, String datePreset) {
                timeFilterText = datePreset;
                startDate = dateFrom;
                endDate = dateTo;

                showLoadingDialog();
                loadStatistics();
            }

            @Override
            public void onRangeConfirmed(final Button startButton, final Button endButton) {
                timeFilterText = "自定义";
                // The range comes straight from the two button labels, which the picker callbacks
                // fill in yyyy-MM-dd form.
                startDate = startButton.getText().toString().trim();
                endDate = endButton.getText().toString().trim();

                showLoadingDialog();
                loadStatistics();
            }

            @Override
            public void onStartPicked(final Button startButton, final Button endButton) {
                // The picker opens on today's date; the same calendar then takes the picked day
                // before it is formatted into the start button.
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        startButton.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                //如果已经选择了结束时间，设置最大时间
                if (!TextUtils.isEmpty(endButton.getText().toString().trim())) {
                    long endLong = TimeUtils.string2Milliseconds(endButton.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        dialog.getDatePicker().setMaxDate(endLong);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                dialog.show();
            }

            @Override
            public void onEndPicked(final Button startButton, final Button endButton) {
                final Calendar calendar = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog dialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        endButton.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                //如果已经选择了开始时间，设置最小时间
                if (!TextUtils.isEmpty(startButton.getText().toString().trim())) {
                    // Mirrors the start picker: the chosen start becomes the earliest day the end
                    // picker allows, parsed in the same yyyy-MM-dd form.
                    long startLong = TimeUtils.string2Milliseconds(startButton.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        dialog.getDatePicker().setMinDate(startLong);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                dialog.show();
            }
        });

        findView(R.id.time_filter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow points up while the popup is open, and onDismissed turns it back down.
                setTimeFilterLabel(timeFilterText, R.drawable.saler_icon_arrow_up_black);
                // The popup is given the current preset and range along with the title layout to
                // show against.
                timeFilterPopup.show(titleLayout, timeFilterText, startDate, endDate);
            }
        });

        changeSiteButton = (Button) findView(R.id.btn_change_site);
        sitePopup = new SitePopupWindow(getContext());
        sitePopup.setListener(new SitePopupWindow.SiteListener() {
            @Override
            public void onDismissed() {
                setSiteLabel(siteText, R.drawable.saler_icon_arrow_down_black);
            }

            @Override
            public void onSiteSelected(int pos) {
                // Clears every selection flag first so only the chosen site stays marked; pos
                // indexes siteList, where 0 is the leading catch-all entry.
                for (SiteBean model : siteList) {
                    model.isSelected = false;
                }

                siteList.get(pos).isSelected = true;
                siteGuid = siteList.get(pos).siteGuid;
                siteText = siteList.get(pos).siteName;

                showLoadingDialog();
                loadStatistics();
            }
        });

        //展示站点切换项
        String isPlatform = UserSession.INSTANCE.getPrefValue("isPlatform");
        // Only the exact string true shows the site switch; a missing or other value hides it.
        if (TextUtils.equals("true", isPlatform)) {
            setVisibility(R.id.btn_change_site, View.VISIBLE);
            findView(R.id.btn_change_site).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSiteLabel(siteText, R.drawable.saler_icon_arrow_up_black);
                    // Shows the list loadSites filled; until that request succeeds it is empty.
                    sitePopup.show(headerLayout, siteList);
                }
            });
        } else {
            //隐藏站点切换
            setVisibility(R.id.btn_change_site, View.GONE);
        }
    }

    /**
     * Reloads only after a failure that left the list empty: it clears the flag, shows the loading
     * layout and loads once; otherwise it does nothing.
     */
    public void tryLoadData() {
        if (pendingRetry) {
            pendingRetry = false;
            showLoadingLayout(R.id.loading_container, R.layout.common_loading);
            loadStatistics();
        }
    }

    /**
     * Sends the current site and range; success rebuilds the rows, failure shows an error only
     * when no rows exist, and onFinish closes the dialog and ends pull-to-refresh.
     */
    private void loadStatistics() {
        statisticsService.getSaleCustomerStatistics(requestTag, siteGuid, startDate,
                endDate, new RequestCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleStatistics((SaleStatisticsCustomerModel) obj);
                    }

                    public void handleStatistics(SaleStatisticsCustomerModel statistics) {
                        // Rows are rebuilt in a fixed order and tagged with accountType 0 to 4,
                        // which the row click forwards; a null group is skipped, so with only
                        // mainAccount and childAccount present the list has two rows typed 1 and
                        // 2.
                        accountList.clear();

                        if (statistics.fullAccount != null) {
                            statistics.fullAccount.accountType = "0";
                            accountList.add(statistics.fullAccount);
                        }

                        if (statistics.mainAccount != null) {
                            statistics.mainAccount.accountType = "1";
                            accountList.add(statistics.mainAccount);
                        }
                        if (statistics.childAccount != null) {
                            statistics.childAccount.accountType = "2";
                            accountList.add(statistics.childAccount);
                        }
                        if (statistics.expertAccount != null) {
                            statistics.expertAccount.accountType = "3";
                            accountList.add(statistics.expertAccount);
                        }
                        if (statistics.masterAccount != null) {
                            statistics.masterAccount.accountType = "4";
                            accountList.add(statistics.masterAccount);
                        }

                        adapter.notifyDataSetChanged();
                        hideLoading();
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        //没有数据加载
                        if (EmptyUtils.isEmpty(accountList)) {
                            // With rows already on screen a failure keeps them and shows nothing,
                            // so a failed pull-to-refresh leaves the old data in place.
                            pendingRetry = true;
                            promptView.setPrompt(error.getMessage());
                            showEmptyView(promptView);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog opened by the filter callbacks and stops the
                        // pull-to-refresh spinner, whichever of them started this load.
                        dismissLoadingDialog();
                        refreshView.onRefreshComplete();
                    }
                });
    }

    /**
     * Replaces siteList with a catch-all entry plus the server's sites, then marks the entry whose
     * siteGuid equals the current one.
     */
    private void loadSites() {
        statisticsService.getAllSites(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSites((List<SiteBean>) obj);
            }

            public void handleSites(List<SiteBean> sites) {
                //默认加上一个全部站点
                siteList.clear();
                SiteBean siteBean = new SiteBean();
                siteBean.siteGuid = "";
                siteBean.siteName = "全部";
                siteList.add(siteBean);
                siteList.addAll(sites);

                // Marks only the first match; with siteGuid empty the leading entry is marked, and
                // if the chosen site is missing from the response nothing is marked while siteGuid
                // keeps its value.
                for (SiteBean bean : siteList) {
                    if (TextUtils.equals(bean.siteGuid, siteGuid)) {
                        bean.isSelected = true;
                        break;
                    }
                }
            }

            // A failed request leaves siteList as it was.
            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * Bounds come from the drawable's minimum size because setCompoundDrawables uses the bounds
     * already set on the drawable.
     */
    private void setTimeFilterLabel(String text, int resourceId) {
        timeFilterButton.setText(text);
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        timeFilterButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Same steps as setTimeFilterLabel, applied to the site button.
     */
    private void setSiteLabel(String text, int resourceId) {
        changeSiteButton.setText(text);
        Drawable drawable = getResources().getDrawable(resourceId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        changeSiteButton.setCompoundDrawables(null, null, drawable, null);
    }
}
