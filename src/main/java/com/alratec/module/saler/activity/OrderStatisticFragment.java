/*
 * Shows a salesperson's order statistics for a date range, order source and optional site as a
 * pull-to-refresh list of grouped count rows, and opens the matching order list when a row is
 * tapped. The lazy loadData hook builds the views and wires the time, source and site popups.
 * Every filter change writes shared fields (startDate, endDate, orderSourceCode, siteGuid) and
 * calls loadStatistics, whose response populateOrderList turns into title and item rows in the
 * list shared with the adapter. onResume resets the range to the current month and reloads both
 * statistics and the site list. The source popup is opened by an EventBus event rather than a
 * button, so the fragment must first be registered, which initViews does.
 */
package com.alratec.module.saler.activity;

import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.base.LazyFragment;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.saler.R;
import com.alratec.module.saler.SalerApi;
import com.alratec.module.saler.list.SalerItemAdapter;
import com.alratec.module.saler.popup.OrderSourcePopupWindow;
import com.alratec.module.saler.popup.SitePopupWindow;
import com.alratec.module.saler.popup.TimeFilterPopupWindow;
import com.alratec.module.saler.bean.OrderSouceEvent;
import com.alratec.module.saler.bean.SaleOrderSkTitleBean;
import com.alratec.module.saler.bean.SaleStatisticsOrderDetailModel;
import com.alratec.module.saler.bean.SaleStatisticsOrderModel;
import com.alratec.module.saler.bean.SiteBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The views, popups and adapter that the request callbacks use are created in initViews, so
 * initViews must have run before any request callback fires.
 */
public class OrderStatisticFragment extends LazyFragment{

    /**
     * Error page shown in place of the list when a statistics request fails while nothing is
     * displayed; its retry button reloads.
     */
    private EmptyView promptView;
    private RelativeLayout titleLayout;

    private TimeFilterPopupWindow timeFilterPopup;
    private OrderSourcePopupWindow orderSourcePopup;
    private SitePopupWindow sitePopup;
    private PullToRefreshRecyclerView refreshView;
    private SalerItemAdapter orderAdapter;
    private TextView titleTipText;

    private SalerApi requester = new SalerApi();
    /**
     * Set when a statistics request fails on an empty list; tryLoadData and the retry button clear
     * it and request again.
     */
    private boolean needReload;
    private Button timeFilterBtn;
    /**
     * Text shown on the time filter button and handed to the time popup so it can mark the current
     * choice; "本月" is the current-month preset set by initMonthRange, and "自定义" marks a custom
     * range.
     */
    private String timeFilterLabel = "本月";
    /**
     * Shared pattern for startDate, endDate and the custom range buttons, so dates sent to the
     * server and to order routes are zero-padded year-month-day text.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Range bounds sent with every statistics request and forwarded to the order-list routes;
     * empty until initMonthRange or a popup sets them.
     */
    private String startDate = "";
    private String endDate = "";

    private String orderSourceName = "全部";
    /**
     * Source code sent to the server; empty means all sources. Popup choice 1 maps to "3" and
     * choice 2 to "1", and a row tap maps these again to the route's own numbering.
     */
    private String orderSourceCode = "";

    /**
     * Backing list of the adapter, which is built on this same instance, so populateOrderList can
     * clear and refill it and then just notify the adapter.
     */
    private List<ItemData> items = new ArrayList<>();

    private Button siteButton;
    private String siteName = "全部";
    /**
     * Site choices for the site popup, led by a "全部" entry whose guid is empty; isSelected flags
     * mark the current one.
     */
    private List<SiteBean> sites = new ArrayList<>();
    /**
     * Guid of the chosen site sent with each statistics request; empty matches the leading
     * all-sites entry.
     */
    private String siteGuid = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saler_order_statistic_fragment);
    }

    @Override
    public void loadData() {
        showLoadingLayout(R.id.loading_container, R.layout.common_loading);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that isn't hidden reports itself visible to the lazy base.
        if(!isHidden()) {
            setVisibleToUser(true);
        }
        // Each resume resets the range to the current month, replacing any custom or preset range,
        // then fetches statistics and the site list again.
        initMonthRange();
        loadStatistics();
        loadSites();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the bus stops delivering OrderSouceEvent to
        // a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 默认本月
     * startDate本月一号
     * endDate 本月底
     */
    private void initMonthRange() {
        Calendar calStart = Calendar.getInstance(Locale.CHINA);
        calStart.add(Calendar.MONTH, 0);
        // Day 1 of the current month gives the start; the time of day doesn't matter because only
        // the date is formatted.
        calStart.set(Calendar.DAY_OF_MONTH, 1);
        startDate = dateFormat.format(calStart.getTime());

        Calendar calEnd = Calendar.getInstance(Locale.CHINA);
        calEnd.add(Calendar.MONTH, 0);
        // getActualMaximum gives the month's real length, so in a 30-day month the end is day 30
        // and in a leap-year February it is day 29.
        calEnd.set(Calendar.DAY_OF_MONTH, calEnd.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate = dateFormat.format(calEnd.getTime());
        // Button text and label are both reset so the popup shows the current-month preset as
        // chosen.
        setText(R.id.time_filter_btn, "本月");
        timeFilterLabel = "本月";
    }


    private void initViews() {
        // Registering here means the source popup event is received only once the popup created
        // below exists.
        EventBus.getDefault().register(this);
        final RelativeLayout titleView = (RelativeLayout) findView(R.id.title_layout);
        // From Lollipop on, the title bar gets top padding equal to the status bar height; earlier
        // versions get no padding and a fixed height from titleview_height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = BarUtils.getStatusBarHeight(getContext());
            titleView.setPadding(0, statusBarHeight, 0, 0);
        } else {
            titleView.setPadding(0, 0, 0, 0);
            titleView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.titleview_height);
        }
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears the pending-reload flag first so tryLoadData doesn't start a second
                // request for the same failure.
                needReload = false;
                showLoadingLayout(R.id.loading_container, R.layout.common_loading);
                loadStatistics();
            }
        });
        refreshView = (PullToRefreshRecyclerView) findView(R.id.refreshview);
        // Only pull-down refresh is used; loadStatistics takes no page argument and fetches the
        // whole set in one response.
        refreshView.setLoadingMoreEnabled(false);
        ((BaseActivity) getActivity()).initVerticalRecycleView((RecyclerView)refreshView.getRefreshableView(), ContextCompat.getColor(getContext(), R.color.White), false);
        orderAdapter = new SalerItemAdapter(items);
        refreshView.setAdapter(orderAdapter);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<com.handmark.pulltorefresh.library.extras.recyclerview.LoadMoreRecyclerView> refreshView) {
                loadStatistics();
            }
        });
        orderAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleOrderClick(adapter, view, (ItemData)item, position);
            }

            // Tapping a count row opens the order list for that category with the current range
            // and source. Rows from populateOrderList carry statisticsType "0" to "7", and "0"
            // (the full-order row) matches no branch, so it opens nothing. Navigation is skipped
            // entirely when the session pref isPlatformOrSite is "true".
            public void handleOrderClick(EfficientAdapter adapter, View view,ItemData data, int position){
                if (data instanceof SaleStatisticsOrderDetailModel) {
                    if (!"true".equals(UserSession.INSTANCE.getPrefValue("isPlatformOrSite"))) {
                        final SaleStatisticsOrderDetailModel order = (SaleStatisticsOrderDetailModel)data;
                        String orderSource = "";
                        // The statistics source codes are renumbered for the order-list route:
                        // code "1" stays "1", code "3" becomes "2", and the empty all-sources code
                        // stays empty. For example, choosing popup option 1 stores "3", which is
                        // passed here as "2".
                        if (TextUtils.equals(orderSourceCode, "1")) {
                            orderSource = "1";
                        } else if (TextUtils.equals(orderSourceCode, "3")) {
                            orderSource = "2";
                        }
                        // Type 4 is the expert row, opened as the tourist order list with no
                        // lineType.
                        if (TextUtils.equals("4", order.statisticsType)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("hiddenOpration", "1");
                            params.put("isSaler", "1");
                            params.put("orderSource", orderSource);
                            params.put("startDate", startDate);
                            params.put("endDate", endDate);
                            NativeRouter.open("native://order/?act=tourist&" + CommonUtils.buildQueryString(params), getContext());
                        }else if (TextUtils.equals("1", order.statisticsType) ||
                                TextUtils.equals("2", order.statisticsType) ||
                                TextUtils.equals("3", order.statisticsType)) {
                            // Types 1, 2 and 3 (outbound, long and short rows) share the
                            // individual order list and differ only by lineType, taken from
                            // DestinationType ABROAD, LONG_LINE or SHORT_LINE.
                            String lineType = "";
                            if (TextUtils.equals("1", order.statisticsType)) {
                                lineType = DestinationType.ABROAD.intValue()+"";
                            } else if (TextUtils.equals("2", order.statisticsType)) {
                                lineType = DestinationType.LONG_LINE.intValue()+"";
                            } else if (TextUtils.equals("3", order.statisticsType)) {
                                lineType = DestinationType.SHORT_LINE.intValue()+"";
                            }
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("hiddenOpration", "1");
                            params.put("isSaler", "1");
                            params.put("lineType", lineType);
                            params.put("orderSource", orderSource);
                            params.put("startDate", startDate);
                            params.put("endDate", endDate);
                            params.put("lineType", lineType);
                            NativeRouter.open("native://order/?act=individual&" + CommonUtils.buildQueryString(params), getContext());
                        } else if (TextUtils.equals("5", order.statisticsType)) {
                            HashMap<String, Object> params = new HashMap<>();
                            // The route row also passes the current user's guid, and the DEST line
                            // type as a number rather than a string.
                            params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                            params.put("lineType", DestinationType.DEST.intValue());
                            params.put("hiddenOpration", "1");
                            params.put("isSaler", "1");
                            params.put("orderSource", orderSource);
                            params.put("startDate", startDate);
                            params.put("endDate", endDate);
                            NativeRouter.open("native://order/?act=desOrder&" + CommonUtils.buildQueryString(params), getContext());
                        } else if (TextUtils.equals("6", order.statisticsType)) {
                            // Type 6 is the custom row and type 7 the whole-group row; each opens
                            // its own group order list.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("hiddenOpration", "1");
                            params.put("isSaler", "1");
                            params.put("orderSource", orderSource);
                            params.put("startDate", startDate);
                            params.put("endDate", endDate);
                            NativeRouter.open("native://order/?act=groupInland&" + CommonUtils.buildQueryString(params), getContext());
                        } else if (TextUtils.equals("7", order.statisticsType)) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("hiddenOpration", "1");
                            params.put("isSaler", "1");
                            params.put("orderSource", orderSource);
                            params.put("startDate", startDate);
                            params.put("endDate", endDate);
                            NativeRouter.open("native://order/?act=group&" + CommonUtils.buildQueryString(params), getContext());
                        }
                    }
                }
            }
        });

        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        timeFilterBtn = (Button) findView(R.id.time_filter_btn);

        //日期筛选
        timeFilterPopup = new TimeFilterPopupWindow(getContext());
        // Every path that changes the range writes startDate, endDate and the label before
        // reloading, so the next request and the button text agree.
        timeFilterPopup.setListener(new TimeFilterPopupWindow.TimeFilterListener() {
            @Override
            public void onPresetSelected(String start, String end, String label) {
                timeFilterLabel = label;
                startDate = start;
                endDate = end;
                showLoadingDialog();
                loadStatistics();
            }

            @Override
            public void onRangeConfirmed(Button startBtn, Button endBtn) {
                timeFilterLabel = "自定义";
                // The custom range is read back from the popup's buttons, which onStartPicked and
                // onEndPicked fill with dateFormat text; an empty button yields an empty bound.
                startDate = startBtn.getText().toString().trim();
                endDate = endBtn.getText().toString().trim();
                showLoadingDialog();
                loadStatistics();
            }

            @Override
            public void onDismissed() {
                // Restores the down arrow that the filter button switched to up while the popup
                // was open.
                setTimeFilterText(timeFilterLabel, R.drawable.saler_icon_arrow_down_black);
            }

            @Override
            public void onStartPicked(final Button startButton, final Button endButton) {
                // The picker opens at today's date, not at the date already on the button.
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        startButton.setText(dateFormat.format(cal.getTime()));
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                // When an end date is already chosen, the start picker cannot go past it; the text
                // is parsed with the same yyyy-MM-dd pattern that dateFormat uses. Any exception
                // from setMaxDate is printed and the dialog still shows, without the limit.
                if(!TextUtils.isEmpty(endButton.getText().toString().trim())) {
                    long endMillis = TimeUtils.string2Milliseconds(endButton.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        datePickerDialog.getDatePicker().setMaxDate(endMillis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                datePickerDialog.show();
            }

            @Override
            public void onEndPicked(final Button startButton, final Button endButton) {
                Calendar cal = Calendar.getInstance(Locale.CHINA);
                DatePickerDialog datePickerDialog=new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        endButton.setText(dateFormat.format(cal.getTime()));
                    }
                },cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                // Mirror of the start picker: a chosen start date becomes the earliest selectable
                // end date.
                if(!TextUtils.isEmpty(startButton.getText().toString().trim())) {
                    long startMillis = TimeUtils.string2Milliseconds(startButton.getText().toString().trim(),new SimpleDateFormat("yyyy-MM-dd"));
                    try {
                        datePickerDialog.getDatePicker().setMinDate(startMillis);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                datePickerDialog.show();
            }
        });
        findView(R.id.time_filter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow points up while the popup is open; onDismissed turns it back down.
                setTimeFilterText(timeFilterLabel, R.drawable.saler_icon_arrow_up_black);
                timeFilterPopup.show(titleLayout, timeFilterLabel, startDate, endDate);
            }
        });

        //订单来源
        orderSourcePopup = new OrderSourcePopupWindow(getContext());
        orderSourcePopup.setListener(new OrderSourcePopupWindow.OrderSourceListener() {
            @Override
            public void onSourceSelected(int type) {
                // Popup option 1 maps to source code "3" and option 2 to "1"; any other value
                // clears the filter.
                if(type == 1) {
                    orderSourceName = "小八助理";
                    orderSourceCode = "3";
                } else if (type == 2) {
                    orderSourceName = "B2B网站";
                    orderSourceCode = "1";
                } else {
                    orderSourceName = "全部";
                    orderSourceCode = "";
                }
                // The section title shows the source name, so the first row is patched and redrawn
                // at once; the reload that follows rebuilds it anyway.
                if (items.size() > 0 && items.get(0) instanceof SaleOrderSkTitleBean) {
                    ((SaleOrderSkTitleBean) (items.get(0))).orderSource = orderSourceName;
                    orderAdapter.notifyItemChanged(0);
                }
                showLoadingDialog();
                loadStatistics();
            }

            @Override
            public void onDismissed() {
            }
        });

        //选择分站
        siteButton = (Button) findView(R.id.btn_change_site);
        sitePopup = new SitePopupWindow(getContext());
        sitePopup.setListener(new SitePopupWindow.SiteListener() {
            @Override
            public void onSiteSelected(int position) {
                // Single selection: every flag is cleared before the tapped entry is marked.
                // position indexes sites, including the all-sites entry at 0, whose empty guid
                // removes the site filter.
                for (SiteBean site : sites) {
                    site.isSelected = false;
                }
                sites.get(position).isSelected = true;

                siteGuid = sites.get(position).siteGuid;
                siteName = sites.get(position).siteName;
                showLoadingDialog();
                loadStatistics();
            }

            @Override
            public void onDismissed() {
                setSiteText(siteName, R.drawable.saler_icon_arrow_down_black);
            }
        });
        // Only platform users get the site button; for others siteGuid stays empty and requests
        // are not narrowed by site.
        if ("true".equals(UserSession.INSTANCE.getPrefValue("isPlatform"))) {
            setVisibility(R.id.btn_change_site, View.VISIBLE);
            findView(R.id.btn_change_site).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSiteText(siteName, R.drawable.saler_icon_arrow_up_black);
                    sitePopup.show(titleView, sites);
                }
            });
        } else {
            setVisibility(R.id.btn_change_site, View.GONE);
        }

        titleTipText = (TextView) findView(R.id.title_tip_text);
        SpannableStringBuilder builder = new SpannableStringBuilder("*以上所有订单均为有效订单，不含已取消和退团订单");
        // Span offsets come from the lengths of the text pieces. The prefix is 14 characters, so
        // the first highlight covers 14 to 19 over "不含已取消". The second starts after the
        // one-character "和" at 20 and ends at 22 over "退团".
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.Tips)), "*以上所有订单均为有效订单，".length(), "*以上所有订单均为有效订单，".length() + "不含已取消".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.Tips)), "*以上所有订单均为有效订单，".length() + "不含已取消".length() + "和".length(), "*以上所有订单均为有效订单，".length() + "不含已取消".length() + "和".length() + "退团".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleTipText.setText(builder);
    }


    /**
     * Retries a load that failed on an empty list; it does nothing unless onFailure set
     * needReload.
     */
    public void tryLoadData() {
        if(needReload) {
            needReload = false;
            showLoadingLayout(R.id.loading_container, R.layout.common_loading);
            loadStatistics();
        }
    }

    /**
     * Delivered on the main thread because it shows a popup anchored at the event's parent view; a
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrderSourcePopWindow(OrderSouceEvent event){
        if (event!=null){
            orderSourcePopup.show(event.parent,orderSourceName);
        }
    }
    

    /**
     * 获取订单数据
     */
    private void loadStatistics() {
        // All four filters go into one request, and requestTag comes from the base class. onFinish
        // closes both the loading dialog and the pull-to-refresh indicator.
        requester.getOrderStatistics(requestTag, siteGuid, startDate, endDate, orderSourceCode, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                populateOrderList((SaleStatisticsOrderModel)data);
            }

            @Override
            public void onFailure(RequestError error) {
                // A failure replaces the screen with the error view only when nothing is listed;
                // otherwise the old rows stay and nothing is reported.
                if (EmptyUtils.isEmpty(items)) {
                    needReload = true;
                    promptView.setPrompt(error.getMessage());
                    showEmptyView(promptView);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Rebuilds the list from one response: up to three sections, each with a title row only when
     * at least one of its parts is present. Each present part is tagged with the statisticsType
     * the click handler dispatches on and marked as an item row. For example, a response with only
     * shortOrder and wholeOrder gives four rows: the 散客订单 title, the short row, the 整团订单 title and
     * the whole row.
     */
    private void populateOrderList(SaleStatisticsOrderModel data) {
        items.clear();
        if (data.fullOrder != null || data.outBoundOrder != null || data.longOrder != null
                || data.shortOrder != null || data.routeOrder != null) {
            // This title carries the source name so the source popup can update it in place.
            items.add(new SaleOrderSkTitleBean(SalerItemAdapter.ItemType.TITLE.getIntValue(), "散客订单", orderSourceName));
        }
        // fullOrder is tagged "0", which the click handler does not route.
        if (data.fullOrder != null) {
            data.fullOrder.statisticsType = "0";
            data.fullOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.fullOrder);
        }
        if (data.shortOrder != null) {
            data.shortOrder.statisticsType = "3";
            data.shortOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.shortOrder);
        }
        if (data.longOrder != null) {
            data.longOrder.statisticsType = "2";
            data.longOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.longOrder);
        }
        if (data.routeOrder != null) {
            data.routeOrder.statisticsType = "5";
            data.routeOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.routeOrder);
        }
        if (data.outBoundOrder != null) {
            data.outBoundOrder.statisticsType = "1";
            data.outBoundOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.outBoundOrder);
        }
        if (data.customOrder != null || data.wholeOrder != null) {
            items.add(new ItemData(SalerItemAdapter.ItemType.TITLE.getIntValue(), "整团订单"));
        }
        if (data.customOrder != null) {
            data.customOrder.statisticsType = "6";
            data.customOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.customOrder);
        }
        if (data.wholeOrder != null) {
            data.wholeOrder.statisticsType = "7";
            data.wholeOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.wholeOrder);
        }
        if (data.expertOrder != null) {
            items.add(new ItemData(SalerItemAdapter.ItemType.TITLE.getIntValue(), "达人订单"));
        }
        if (data.expertOrder != null) {
            data.expertOrder.statisticsType = "4";
            data.expertOrder.item_type = SalerItemAdapter.ItemType.ITEM.getIntValue();
            items.add(data.expertOrder);
        }

        // The adapter shares this list, so one full refresh redraws all rows; hideLoading then
        // removes the initial loading layout.
        orderAdapter.notifyDataSetChanged();

        hideLoading();
    }

    /**
     * Failures are ignored, and sites keeps its previous contents, which are empty before the
     * first success.
     */
    private void loadSites() {
        requester.getAllSites(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                populateSiteList((List<SiteBean>)data);
            }

            @Override
            public void onFailure(RequestError error) {

            }
        });
    }

    /**
     * 填充site列表给popupwindow
     */
    private void populateSiteList(List<SiteBean> data) {
        // The all-sites entry is always first, so popup positions are offset by one from the
        // server list. Only the first entry whose guid equals siteGuid is marked; with the default
        // empty guid, that is the all-sites entry.
        sites.clear();
        SiteBean site = new SiteBean();
        site.siteGuid = "";
        site.siteName = "全部";
        sites.add(site);
        sites.addAll(data);
        for (SiteBean s : sites) {
            if (TextUtils.equals(s.siteGuid, siteGuid)) {
                s.isSelected = true;
                break;
            }
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first; without bounds the arrow would not appear.
     */
    private void setTimeFilterText(String text, int drawableId) {
        timeFilterBtn.setText(text);
        Drawable imgDrawable = getResources().getDrawable(drawableId);
        imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
        timeFilterBtn.setCompoundDrawables(null, null, imgDrawable, null);
    }

    /**
     * Same arrow handling as setTimeFilterText, applied to the site button.
     */
    private void setSiteText(String text, int drawableId) {
        siteButton.setText(text);
        Drawable imgDrawable = getResources().getDrawable(drawableId);
        imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(), imgDrawable.getMinimumHeight());
        siteButton.setCompoundDrawables(null, null, imgDrawable, null);
    }

}
