/*
 * Presents a two-column filter sheet: the left list holds filter categories
 * (MoreLineConditionBean), and the right list shows the options (TypeBean) of the category picked
 * on the left. For the "DateInterval" category it shows a pair of date buttons instead. Callers
 * pass the current filter values through setData, which marks matching options as selected and
 * flags each category holding a non-default choice with a badge (pointShow); they then open the
 * sheet with showIn. Taps on either list change the select flags of the same TypeBean objects
 * stored in each condition, so the submit button rebuilds the filter values by walking conditions.
 * Submitting dismisses the sheet and hands the values to FilterListener.onSubmit, then onDone,
 * while clearing puts every category back on its default option.
 */
package com.alratec.module.tour.dialog;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.tour.R;
import com.alratec.module.tour.adapter2.MoreLineConditionHolder;
import com.alratec.module.tour.adapter2.TypeViewHolder;
import com.alratec.module.tour.bean.MoreLineConditionBean;
import com.alratec.module.tour.bean.PriceBean;
import com.alratec.module.ticket.bean.TypeBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Selection state lives in the shared bean objects plus the two date strings. The adapters are
 * created in onViewCreated, so resetSelection, findCachedView, selectSubItem, refreshPointShow and
 * setDateRange need the view to exist; setData checks for null adapters and can run earlier.
 */
public class FilterBottomDialog extends BaseDialogFragment {

    /**
     * Used as the fragment tag when showIn adds the dialog.
     */
    private static String TAG = "FilterBottomDialog";

    /**
     * Left column data. The left adapter wraps this exact list, so it is only cleared and refilled
     * in place, never replaced.
     */
    private List<MoreLineConditionBean> conditions = new ArrayList<>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter leftAdapter;
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter rightAdapter;
    /**
     * Formats dates chosen in the pickers into the yyyy-MM-dd text shown on the date buttons and
     * later submitted.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Right column data: a copy of the highlighted condition's subConditions list whose TypeBean
     * elements are the same objects the submit loop reads. It is empty while DateInterval is
     * highlighted.
     */
    private List<TypeBean> subConditions = new ArrayList<>();
    /**
     * Current date range as yyyy-MM-dd text. computeSelection seeds it, setDateRange and the clear
     * button update it, and the pickers read it as their starting dates.
     */
    private String startDate;
    private String endDate;
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    private LinearLayout dateLayout;
    private Button startDateBtn;
    private Button endDateBtn;
    private RelativeLayout outerLayout;

    /**
     * Receives the submitted values; if it is unset, submit only dismisses the sheet.
     */
    private FilterListener listener;

    /**
     * Shows the sheet only while the activity is not finishing and this fragment isn't already
     * added, so a second tap can't add it twice. Any exception thrown by show is printed and
     * swallowed instead of reaching the caller.
     */
    public void showIn(FragmentActivity activity){
        FragmentManager fm = activity.getSupportFragmentManager();

        if (!activity.isFinishing() && !isAdded()) {
            try {
                show(fm, TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the dialog with an empty argument bundle; the filter data arrives afterwards through
     * setData.
     */
    public static FilterBottomDialog newInstance() {
        FilterBottomDialog dialog = new FilterBottomDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_goods_filter_bottom_layout);
        getArguments();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Tapping the empty area outside the sheet closes it without reporting anything.
        findView(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        outerLayout= (RelativeLayout) findView(R.id.outer_layout);
        leftRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_left);
        rightRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_right);
        dateLayout = (LinearLayout) view.findViewById(R.id.date_layout);
        startDateBtn = (Button) view.findViewById(R.id.date_start_btn);
        endDateBtn = (Button) view.findViewById(R.id.date_end_btn);

        // The buttons are passed as TextViews. This copies startDate and endDate into them, so
        // dates given to setData before the view existed appear here.
        bindDateViews(startDateBtn, endDateBtn);

        setupRecyclerView(leftRecycler, Color.parseColor("#f3f4f8"), false);
        setupRecyclerView(rightRecycler, Color.WHITE, true,
                SizeUtils.dp2px(getContext(), 10), 0);
        // Both adapters wrap the field lists themselves, so in-place edits followed by
        // notifyDataSetChanged are enough to refresh them.
        leftAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<MoreLineConditionBean>(R.layout.tour_left_filter_type_item, MoreLineConditionHolder.class, conditions);
        rightAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<TypeBean>(R.layout.tour_subdestination_type_item, TypeViewHolder.class, subConditions);
        // The initial right-side content follows the first condition flagged pointShow: the date
        // buttons if it is DateInterval, the option list otherwise. With no flagged condition the
        // option list stays visible. setData fills subConditions from that same first flagged
        // condition, or from index 0.
        dateLayout.setVisibility(View.GONE);
        rightRecycler.setVisibility(View.VISIBLE);
        for (int i = 0; i < conditions.size(); i++) {
            if(conditions.get(i).pointShow){
                if (TextUtils.equals(conditions.get(i).code, "DateInterval")) {
                    dateLayout.setVisibility(View.VISIBLE);
                    rightRecycler.setVisibility(View.GONE);
                }else{
                    dateLayout.setVisibility(View.GONE);
                    rightRecycler.setVisibility(View.VISIBLE);

                }
                break;
            }
        }
        leftRecycler.setAdapter(leftAdapter);
        rightRecycler.setAdapter(rightAdapter);

        leftAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleLeftItemClick(adapter, view, (ItemData) item, position);
            }

            // Highlights the tapped category, then rebuilds the right list from its subConditions
            // (the same bean objects, not copies). For DateInterval it swaps to the date buttons
            // instead.
            public void handleLeftItemClick(EfficientAdapter adapter, View view, ItemData item, int position) {
                findCachedView(position);
                // Cleared first, so DateInterval or a category with null subConditions leaves an
                // empty right list rather than the previous category's options.
                subConditions.clear();
                MoreLineConditionBean itemData = (MoreLineConditionBean) item;

                if (TextUtils.equals(itemData.code, "DateInterval")) {
                    dateLayout.setVisibility(View.VISIBLE);
                    rightRecycler.setVisibility(View.GONE);
                }
                else{
                    if (null != itemData && null != itemData.subConditions) {
                        for (int i = 0; i < itemData.subConditions.size(); i++) {
                            TypeBean typeBean = itemData.subConditions.get(i);
                            subConditions.add(typeBean);
                        }
                    }
                    dateLayout.setVisibility(View.GONE);
                    rightRecycler.setVisibility(View.VISIBLE);
                }
                rightAdapter.notifyDataSetChanged();
            }
        });

        rightAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter adapter, View view, Object item, int position) {
                handleRightItemClick(adapter, view, (ItemData) item, position);
            }

            // Updates the tapped option's select flags, then recomputes every category's badge,
            // since a tap can switch a category's only non-default choice on or off.
            public void handleRightItemClick(EfficientAdapter adapter, View view, ItemData item, int position) {
                selectSubItem(position);

                refreshPointShow();
            }
        });

        // Cancel only closes the sheet. Option flags changed by taps stay on the shared beans,
        // because nothing restores them here.
        final Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button clearBtn = (Button) view.findViewById(R.id.clear_btn);
        Button submitBtn = (Button) view.findViewById(R.id.submit_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties both date buttons and fields, then resetSelection puts every
                // category back on its default option and drops all badges. The sheet stays open
                // until submit or cancel.
                startDateBtn.setText("");
                endDateBtn.setText("");
                startDate = "";
                endDate = "";
                resetSelection();
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed first. The values are then read from the button
                // references and beans still held by this object.
                dismissAllowingStateLoss();
                if (null != listener) {
                    // Dates come from the button texts, not from the startDate/endDate fields, and
                    // are sent whether or not DateInterval carries a badge.
                    String startDate = startDateBtn.getText().toString().trim();
                    String endDate = endDateBtn.getText().toString().trim();
                    // These defaults are what the listener gets for categories that contribute
                    // nothing: "0" for the categories whose default option is "0", and "" for
                    // OrderConfirm, DeparturePort, GroupAddress and Theme.
                    List<PriceBean> priceBeans = new ArrayList<>();
                    List<String> preferentialLineTypes = new ArrayList<>();
                    String orderConfirm = "";
                    String departurePort = "";
                    String specialType = "0";
                    String groupAddress = "";
                    String routeTypeCondition = "0";
                    String routeSubType = "0";
                    String themeSubType = "";
                    String isValuationTraffic = "0";
                    // Only categories flagged pointShow are read, so a category left on its
                    // default keeps the default value set above. Every selected option of a
                    // flagged category is visited.
                    for (int i = 0; i < conditions.size(); i++) {
                        MoreLineConditionBean conditionsBean = conditions.get(i);
                        if (null == conditionsBean || !conditionsBean.pointShow || !EmptyUtils.isNotEmpty(conditionsBean.subConditions)) {
                            continue;
                        }
                        for (int j = 0; j < conditionsBean.subConditions.size(); j++) {
                            TypeBean typeBean = conditionsBean.subConditions.get(j);
                            if (null == typeBean || !typeBean.select) {
                                continue;
                            }
                            // Price options are decoded from codes shaped like price_<min>_<max>.
                            // For example, "price_100_500" becomes "100_500", which splits into
                            // min "100" and max "500". Code "0", an empty code, or a code without
                            // a second part gives 0 to 0. Each selected price option adds its own
                            // PriceBean, so several ranges can be sent.
                            if (TextUtils.equals(conditionsBean.code, "PriceBudget")) {
                                String minPrice = "0";
                                String maxPrice = "0";
                                if (TextUtils.equals("0", typeBean.code)) {
                                    minPrice = "0";
                                    maxPrice = "0";
                                } else if (!TextUtils.isEmpty(typeBean.code)) {
                                    String priceStr = typeBean.code.replace("price_", "");
                                    if (priceStr.split("_").length > 1) {
                                        minPrice = TextUtils.isEmpty(priceStr) ? "" : priceStr.split("_")[0];
                                        maxPrice = TextUtils.isEmpty(priceStr) ? "" : priceStr.split("_")[1];
                                    }
                                }
                                PriceBean priceBean = new PriceBean();
                                priceBean.beginPrice = minPrice;
                                priceBean.endPrice = maxPrice;
                                priceBeans.add(priceBean);
                            } else if (TextUtils.equals(conditionsBean.code, "OrderConfirm")) {
                                orderConfirm = typeBean.code;
                            } else if (TextUtils.equals(conditionsBean.code, "DeparturePort")) {
                                departurePort = typeBean.code;
                            } else if (TextUtils.equals(conditionsBean.code, "PreferentialLineType")) {
                                // Preferential line types are multi-select, so every selected code
                                // is collected.
                                preferentialLineTypes.add(typeBean.code);
                            } else if (TextUtils.equals(conditionsBean.code, "SpeciallyType")) {
                                specialType = typeBean.code;
                            } else if (TextUtils.equals(conditionsBean.code, "GroupAddress")) {
                                groupAddress = typeBean.code;
                            } else if (TextUtils.equals(conditionsBean.code, "RouteTypeCondition")) {
                                routeTypeCondition = typeBean.code;
                            } else if (TextUtils.equals(conditionsBean.code, "RouteSubType")) {
                                routeSubType = typeBean.code;
                            } else if (TextUtils.equals(conditionsBean.code, "Theme")) {
                                themeSubType = typeBean.code;
                            } else if (TextUtils.equals(conditionsBean.code, "IsValuationTraffic")){
                                isValuationTraffic = typeBean.code;
                            }
                        }
                    }
                    // The red-dot flag is true as soon as any category carries a badge,
                    // DateInterval included.
                    boolean showDot = false;
                    for (int i = 0; i < conditions.size(); i++) {
                        if (conditions.get(i).pointShow) {
                            showDot = true;
                            break;
                        }
                    }
                    // onSubmit is always followed immediately by onDone on the same listener.
                    listener.onSubmit(showDot, orderConfirm, startDate, endDate, priceBeans, departurePort, preferentialLineTypes, specialType, groupAddress, routeTypeCondition, themeSubType, isValuationTraffic, routeSubType);
                    listener.onDone();
                }
            }
        });

    }

    /**
     * 把两个日期Button与日历控件绑定
     */
    private void bindDateButtons(final Button startDateBtn, final Button endDateBtn) {
        startDateBtn.setText(startDate);
        endDateBtn.setText(endDate);
        //开始时间不能小于今天，也不能大于结束时间
        startDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored start date, or on today when parsing startDate
                // yields nothing.
                Date startInit;
                if (EmptyUtils.isNotEmpty(DateUtils2.parseDate(startDate, "yyyy-MM-dd"))) {
                    startInit = DateUtils2.parseDate(startDate, "yyyy-MM-dd");
                } else {
                    startInit = new Date();
                }

                final Calendar cal = Calendar.getInstance();
                cal.setTime(startInit);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker reports a zero-based month, the same convention as
                        // Calendar.MONTH, so it is stored unchanged. The formatted text is then
                        // synced into the fields and the badge through setDateRange.
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DATE, dayOfMonth);

                        startDateBtn.setText(dateFormat.format(cal.getTime()));
                        setDateRange(startDateBtn.getText().toString(), endDateBtn.getText().toString());
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                long currentTime = System.currentTimeMillis();
                long endDateTime = TimeUtils.string2Milliseconds(endDateBtn.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                try {
                    // The earliest selectable moment is one second before now. If the picker
                    // rejects it, the error is printed and the dialog still opens.
                    datePickerDialog.getDatePicker().setMinDate(currentTime - 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An upper bound is applied only when the end button text parses to a moment later
                // than now.
                if (endDateTime > currentTime) {
                    try {
                        datePickerDialog.getDatePicker().setMaxDate(endDateTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                datePickerDialog.show();

            }
        });

        //结束时间不能小于今天，也不能小于开始时间
        endDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date startInit;
                if (EmptyUtils.isNotEmpty(DateUtils2.parseDate(startDate, "yyyy-MM-dd"))) {
                    startInit = DateUtils2.parseDate(startDate, "yyyy-MM-dd");
                } else {
                    startInit = new Date();
                }

                Date endInit;
                if (EmptyUtils.isNotEmpty(DateUtils2.parseDate(endDate, "yyyy-MM-dd"))) {
                    endInit = DateUtils2.parseDate(endDate, "yyyy-MM-dd");
                } else {
                    endInit = new Date();
                }

                final Calendar cal = Calendar.getInstance();
                cal.setTime(endInit);

                Calendar calMin = Calendar.getInstance();
                long currentTime = System.currentTimeMillis();
                if (endInit.getTime() < currentTime) {
                    cal.setTime(new Date());
                }
                try {
                    if (startInit.getTime() > currentTime) {
                        calMin.setTime(DateUtils2.parseDate(startDateBtn.getText().toString().trim(), "yyyy-MM-dd"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 把两个日期文字与日历控件绑定
     */
    private void bindDateViews(final TextView startDateBtn, final TextView endDateBtn) {
        // Seeds both buttons from the stored date strings; onViewCreated calls this once, after
        // the views are found.
        startDateBtn.setText(startDate);
        endDateBtn.setText(endDate);
        //开始时间不能小于今天，也不能大于结束时间
        startDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure while parsing dates or building the picker is printed, and the
                // picker simply doesn't open.
                try {
                    // The picker starts from the stored start date, or from today when parsing
                    // startDate yields nothing.
                    Date startInit;
                    if (EmptyUtils.isNotEmpty(DateUtils2.parseDate(startDate, "yyyy-MM-dd"))) {
                        startInit = DateUtils2.parseDate(startDate, "yyyy-MM-dd");
                    } else {
                        startInit = new Date();
                    }

                    final Calendar startCal = Calendar.getInstance();
                    startCal.setTime(startInit);

                    // calMin is the current moment and serves as the lower bound of the selectable
                    // range.
                    final Calendar calMin = Calendar.getInstance();
                    // currentTime is today at midnight: the current date is formatted as
                    // yyyy-MM-dd and parsed back. At 14:30 it drops to 00:00 of the same day, so
                    // it can exactly equal a parsed end date.
                    long currentTime = TimeUtils.string2Milliseconds(DateUtils2.formatDate(new Date(), "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd"));
                    long endDateTime = TimeUtils.string2Milliseconds(endDateBtn.getText().toString().trim(), new SimpleDateFormat("yyyy-MM-dd"));
                    //起始日期不能小于今天
                    if (startCal.before(calMin)) {
                        startCal.setTime(new Date());
                    }
                    // calMax stays null when the end button is empty. Otherwise it is the end
                    // date, or calMin itself when the end date is today, which leaves only the
                    // rest of today in range.
                    Calendar calMax = null;
                    if (!TextUtils.isEmpty(endDateBtn.getText().toString().trim())) {
                        calMax = Calendar.getInstance();
                        calMax.setTime(DateUtils2.parseDate(endDateBtn.getText().toString().trim(), "yyyy-MM-dd"));
                        //把最大可选取日期设置为计划结束时间
                        if (endDateTime > currentTime) {
                            try {
                                calMax = Calendar.getInstance();
                                calMax.setTime(DateUtils2.parseDate(endDateBtn.getText().toString().trim(), "yyyy-MM-dd"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (endDateTime == currentTime) {
                            calMax = calMin;
                        }
                    }
                    // The picker shows only year, month and day columns, is limited to
                    // calMin..calMax, and opens on startCal.
                    TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            if (EmptyUtils.isEmpty(date)) {
                                return;
                            }
                            // A chosen date is written to the start button, then copied into the
                            // stored fields and the DateInterval badge through setDateRange.
                            startDateBtn.setText(dateFormat.format(date.getTime()));
                            setDateRange(startDateBtn.getText().toString(), endDateBtn.getText().toString());
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消").setSubmitText("确定").setContentSize(18).setOutSideCancelable(true).isCyclic(true)
                            .setSubmitColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen))
                            .setCancelColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen))
                            .setTitleBgColor(ContextCompat.getColor(getContext(), R.color.White))
                            .setBgColor(ContextCompat.getColor(getContext(), R.color.White))
                            .setDate(startCal)
                            .setRangDate(calMin, calMax)
                            .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(false).build();
                    // The picker is placed inside this dialog's outer layout rather than the
                    // activity window.
                    pvTime.decorView = outerLayout;
                    // Both date buttons are hidden while the picker is up and shown again when it
                    // closes; INVISIBLE keeps their space in the layout.
                    pvTime.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            startDateBtn.setVisibility(View.VISIBLE);
                            endDateBtn.setVisibility(View.VISIBLE);
                        }
                    });
                    pvTime.show();
                    startDateBtn.setVisibility(View.INVISIBLE);
                    endDateBtn.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //结束时间不能小于今天，也不能小于开始时间
        endDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The end picker opens on the stored end date, or on today if that date is
                    // empty, unparseable or already past.
                    Date startInit;
                    if (EmptyUtils.isNotEmpty(DateUtils2.parseDate(startDate, "yyyy-MM-dd"))) {
                        startInit = DateUtils2.parseDate(startDate, "yyyy-MM-dd");
                    } else {
                        startInit = new Date();
                    }

                    Date endInit;
                    if (EmptyUtils.isNotEmpty(DateUtils2.parseDate(endDate, "yyyy-MM-dd"))) {
                        endInit = DateUtils2.parseDate(endDate, "yyyy-MM-dd");
                    } else {
                        endInit = new Date();
                    }

                    final Calendar endCal = Calendar.getInstance();
                    endCal.setTime(endInit);

                    // The lower bound defaults to now. It moves to the stored start date only when
                    // that date parses to a moment at or after now, so a start date of today
                    // (midnight) keeps now as the bound.
                    final Calendar startCal = Calendar.getInstance();
                    long currentTime = System.currentTimeMillis();
                    if (endInit.getTime() < currentTime) {
                        endCal.setTime(new Date());
                    }
                    //结束日期不能小于起始与今天
                    if (startInit.getTime() >= currentTime) {
                        startCal.setTime(DateUtils2.parseDate(startDate, "yyyy-MM-dd"));
                    }
                    // The end picker has the same day-only layout as the start picker, with
                    // startCal as its lower bound and null passed as its upper bound.
                    TimePickerView pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            if (EmptyUtils.isEmpty(date)) {
                                return;
                            }
                            // The chosen day goes to the end button and is synced into the fields
                            // and badge the same way as the start date.
                            endDateBtn.setText(dateFormat.format(date.getTime()));
                            setDateRange(startDateBtn.getText().toString(), endDateBtn.getText().toString());
                        }
                    }).setType(new boolean[]{true, true, true, false, false, false}).setCancelText("取消").setSubmitText("确定").setContentSize(18).setOutSideCancelable(true).isCyclic(true)
                            .setSubmitColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen))
                            .setCancelColor(ContextCompat.getColor(getContext(), R.color.SpecialGreen))
                            .setTitleBgColor(ContextCompat.getColor(getContext(), R.color.White))
                            .setBgColor(ContextCompat.getColor(getContext(), R.color.White))
                            .setDate(endCal)
                            .setRangDate(startCal, null)
                            .setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).isDialog(false).build();
                    pvTime.decorView = outerLayout;
                    pvTime.setOnDismissListener(new com.bigkoo.pickerview.listener.OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            startDateBtn.setVisibility(View.VISIBLE);
                            endDateBtn.setVisibility(View.VISIBLE);
                        }
                    });
                    pvTime.show();
                    startDateBtn.setVisibility(View.INVISIBLE);
                    endDateBtn.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 参数映射转换
     */
    public void setData(List<MoreLineConditionBean> conditionList, String orderConfirm, String departurePort, String startDate, String endDate, List<PriceBean> priceList, List<String> preferentialLineTypeList, String specialType, String groupAddress, String routeTypeCondition, String theme,String isValuationTraffic, String routeSubType) {
        // Both lists are cleared and refilled in place because the adapters hold these very lists.
        // The beans are kept by reference, so the select flags set by computeSelection land in the
        // caller's objects.
        conditions.clear();
        subConditions.clear();
        if (EmptyUtils.isNotEmpty(conditionList)) {
            int firstSelectedIndex = -1;
            // First pass: for each condition with options, computeSelection marks the options
            // matching the given values, and its second result decides the badge. The index of the
            // first badged condition is remembered. Conditions with null or empty options keep
            // whatever pointShow they already had.
            for (int i = 0; i < conditionList.size(); i++) {
                MoreLineConditionBean mCondition = conditionList.get(i);
                conditions.add(mCondition);
                if (null != mCondition && EmptyUtils.isNotEmpty(mCondition.subConditions)) {
                    boolean[] resultBooleans = computeSelection(mCondition.subConditions,mCondition.code, orderConfirm, departurePort, startDate, endDate, priceList, preferentialLineTypeList, specialType, groupAddress, routeTypeCondition, theme, isValuationTraffic,routeSubType);
                    if (resultBooleans[1]) {
                        mCondition.pointShow = true;
                        if (firstSelectedIndex == -1) {
                            firstSelectedIndex = i;
                        }
                    } else {
                        mCondition.pointShow = false;
                    }
                }
            }
            // With no badged condition, the first one is highlighted. Example: for [PriceBudget
            // with no price list, DateInterval with options and a start date], the first pass
            // records index 1, so DateInterval opens highlighted.
            if (firstSelectedIndex == -1) {
                firstSelectedIndex = 0;
            }
            // Second pass highlights exactly that condition on the left and copies its options
            // into the right list; every other non-null condition is un-highlighted.
            for (int i = 0; i < conditionList.size(); i++) {
                MoreLineConditionBean mCondition = conditionList.get(i);
                if (null != mCondition) {
                    if (i == firstSelectedIndex) {
                        mCondition.select = true;
                        subConditions.clear();
                        if (null != mCondition.subConditions) {
                            subConditions.addAll(mCondition.subConditions);
                        }
                    } else {
                        mCondition.select = false;
                    }
                }
            }
        }
        // The adapters are null until onViewCreated, so setData may run before the dialog is
        // shown; the view then builds its lists from the data already in place.
        if (null != leftAdapter) {
            leftAdapter.notifyDataSetChanged();
        }
        if (null != rightAdapter) {
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the same matching as setData over a caller's list, without touching this dialog's lists
     * or adapters. It stops at the first condition whose values earn a badge, sets that
     * condition's pointShow, and returns true. Conditions before it still get their select flags
     * rewritten, later ones are left alone, and false means nothing matched. A DateInterval
     * condition visited on the way also overwrites startDate and endDate.
     */
    public boolean applyFirstMatch(List<MoreLineConditionBean> conditionList, String orderConfirm, String departurePort, String startDate, String endDate, List<PriceBean> priceList, List<String> preferentialLineTypeList, String specialType, String groupAddress, String routeTypeCondition, String theme, String isValuationTraffic,String routeSubType) {
        if (EmptyUtils.isNotEmpty(conditionList)) {
            for (int i = 0; i < conditionList.size(); i++) {
                MoreLineConditionBean mCondition = conditionList.get(i);
                if (null == mCondition || !EmptyUtils.isNotEmpty(mCondition.subConditions)) {
                    continue;
                }
                boolean[] selectBooleans = computeSelection(mCondition.subConditions,mCondition.code, orderConfirm, departurePort, startDate, endDate, priceList, preferentialLineTypeList, specialType, groupAddress, routeTypeCondition, theme, isValuationTraffic,routeSubType);
                if (selectBooleans[1]) {
                    mCondition.pointShow = true;
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * @return 1、是否被选择；2、是否显示角标
     */
    private boolean[] computeSelection(List<TypeBean> subConditionList, String mConditionCode, String orderConfirm, String departurePort, String startDate, String endDate, List<PriceBean> priceList, List<String> preferentialLineTypeList, String specialType, String groupAddress, String routeTypeCondition, String theme, String isValuationTraffic,String routeSubType) {
        // Result index 0 tells whether any option matched a given value; index 1 tells whether the
        // category should carry a badge, meaning a non-default choice. The branch is chosen by the
        // category code. An unknown code changes nothing and returns {false, false}.
        boolean isApply = false;
        boolean showPoint = false;
        for (int j = 0; j < subConditionList.size(); j++) {
            TypeBean subCondition = subConditionList.get(j);
            if (null == subCondition) {
                continue;
            }
            // Price options are multi-select: an option is selected when its code equals
            // price_<begin>_<end> for any entry of priceList. For example, a PriceBean from 100 to
            // 500 selects code "price_100_500". With no price list, only the "0" option is
            // selected and no badge results.
            if (TextUtils.equals(mConditionCode, "PriceBudget")) {
                if (EmptyUtils.isNotEmpty(priceList)) {
                    for (int k = 0; k < priceList.size(); k++) {
                        PriceBean priceBean = priceList.get(k);
                        if (null == priceBean) {
                            continue;
                        }
                        if (TextUtils.equals(subCondition.code, "price_" + priceBean.beginPrice + "_" + priceBean.endPrice)) {
                            subCondition.select = true;
                            isApply = true;
                            showPoint = true;
                            break;
                        } else {
                            subCondition.select = false;
                        }
                    }
                } else if (TextUtils.equals(subCondition.code, "0")) {
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                }
            } else if (TextUtils.equals(mConditionCode, "OrderConfirm")) {
                // Single-value categories select the one option whose code equals the given value.
                // The badge shows unless that option is the default, "" here. When no option
                // matches, nothing is selected and both results stay false.
                if (TextUtils.equals(subCondition.code, orderConfirm)) {
                    showPoint = (!TextUtils.equals(subCondition.code, ""));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            } else if (TextUtils.equals(mConditionCode, "DeparturePort")) {
                if (TextUtils.equals(subCondition.code, departurePort)) {
                    showPoint = (!TextUtils.equals(subCondition.code, ""));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            } else if (TextUtils.equals(mConditionCode, "PreferentialLineType")) {
                // Works like prices: an option is selected when its code appears in the list.
                // showPoint is overwritten by each matching option, so it reflects the last match
                // in option order. With an empty list only "0" is selected.
                if (EmptyUtils.isNotEmpty(preferentialLineTypeList)) {
                    for (int k = 0; k < preferentialLineTypeList.size(); k++) {
                        if (TextUtils.equals(subCondition.code, preferentialLineTypeList.get(k))) {
                            showPoint = (!TextUtils.equals(subCondition.code, "0"));
                            subCondition.select = true;
                            isApply = true;
                            break;
                        } else {
                            subCondition.select = false;
                        }
                    }
                } else if (TextUtils.equals(subCondition.code, "0")) {
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                }
            } else if (TextUtils.equals(mConditionCode, "SpeciallyType")) {
                // Same single-value rule, with "0" as the default that carries no badge.
                if (TextUtils.equals(subCondition.code, specialType)) {
                    showPoint = (!TextUtils.equals(subCondition.code, "0"));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            } else if (TextUtils.equals(mConditionCode, "IsValuationTraffic")){
                // Also single-value, with "0" as the badge-free default.
                if (TextUtils.equals(subCondition.code, isValuationTraffic)) {
                    showPoint = (!TextUtils.equals(subCondition.code, "0"));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            } else if (TextUtils.equals(mConditionCode, "DateInterval")) {
                // DateInterval sets no option flags. The dates are stored for the pickers on every
                // iteration, and either date being non-empty is enough for a badge.
                this.startDate = startDate;
                this.endDate = endDate;
                if (EmptyUtils.isNotEmpty(startDate) || EmptyUtils.isNotEmpty(endDate)) {
                    isApply = true;
                    showPoint = true;
                }
            } else if (TextUtils.equals(mConditionCode, "GroupAddress")) {
                // Same single-value rule as OrderConfirm: selecting the "" option means no badge.
                if (TextUtils.equals(subCondition.code, groupAddress)) {
                    showPoint = (!TextUtils.equals(subCondition.code, ""));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            } else if (TextUtils.equals(mConditionCode, "RouteTypeCondition")) {
                // Single-value, with "0" as the badge-free default.
                if (TextUtils.equals(subCondition.code, routeTypeCondition)) {
                    showPoint = (!TextUtils.equals(subCondition.code, "0"));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            } else if (TextUtils.equals(mConditionCode, "RouteSubType")) {
                // Single-value, with "0" as the badge-free default.
                if (TextUtils.equals(subCondition.code, routeSubType)) {
                    showPoint = (!TextUtils.equals(subCondition.code, "0"));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            } else if (TextUtils.equals(mConditionCode, "Theme")) {
                // Single-value, with the "" option as the badge-free default.
                if (TextUtils.equals(subCondition.code, theme)) {
                    showPoint = (!TextUtils.equals(subCondition.code, ""));
                    subCondition.select = true;
                } else {
                    subCondition.select = false;
                    continue;
                }
                isApply = true;
            }
        }
        return new boolean[]{isApply, showPoint};
    }

    /**
     * True when the left list holds no conditions, for example before setData or after setData
     * with an empty or null list.
     */
    public boolean isConditionsEmpty() {
        return EmptyUtils.isEmpty(conditions);
    }

    /**
     * Puts each category back on its default option: the "" option for DeparturePort,
     * OrderConfirm, Theme and GroupAddress, and the "0" option for the rest, DateInterval's
     * options included. All badges are removed. The dates are left for the caller to clear, and
     * both adapters must already exist.
     */
    public void resetSelection() {
        for (int i = 0; i < conditions.size(); i++) {
            MoreLineConditionBean mCondition = conditions.get(i);
            if (null != mCondition) {
                mCondition.pointShow = false;
                if (EmptyUtils.isNotEmpty(mCondition.subConditions)) {
                    for (int j = 0; j < mCondition.subConditions.size(); j++) {
                        TypeBean subCondition = mCondition.subConditions.get(j);
                        if (null != subCondition) {
                            if (TextUtils.equals(mCondition.code, "DeparturePort") ||
                                    TextUtils.equals(mCondition.code, "OrderConfirm") ||
                                    TextUtils.equals(mCondition.code, "Theme") ||
                                    TextUtils.equals(mCondition.code, "GroupAddress")) {
                                if (TextUtils.equals(subCondition.code, "")) {
                                    subCondition.select = true;
                                } else {
                                    subCondition.select = false;
                                }
                            } else {
                                if (TextUtils.equals(subCondition.code, "0")) {
                                    subCondition.select = true;
                                } else {
                                    subCondition.select = false;
                                }
                            }
                        }
                    }
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * 标记左侧已选
     */
    public void findCachedView(int position) {
        // Marks only the tapped left row as selected; the adapter position indexes conditions
        // directly.
        for (int i = 0; i < conditions.size(); i++) {
            MoreLineConditionBean mCondition = conditions.get(i);
            if (null != mCondition) {
                if (i == position) {
                    mCondition.select = true;
                } else {
                    mCondition.select = false;
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * The behaviour depends on the category of the right list, read from the first option's
     * parent_code. An empty list or a null first option only refreshes the view.
     */
    public void selectSubItem(int position) {
        if (!EmptyUtils.isNotEmpty(subConditions) || null == subConditions.get(0)) {
            rightAdapter.notifyDataSetChanged();
            return;
        }
        TypeBean subCondition = subConditions.get(0);
        // Price and preferential line type are multi-select, with a "0" option at the top. Example
        // with options [0 selected, A, B]: tapping A clears 0 and selects A, and tapping A again
        // leaves nothing selected. Tapping 0 while it is unselected selects it and clears A and B;
        // tapping it while selected does nothing.
        if (TextUtils.equals(subCondition.parent_code, "PriceBudget") || TextUtils.equals(subCondition.parent_code, "PreferentialLineType")) {
            if (TextUtils.equals(subCondition.code, "0") && !subCondition.select && position == 0) {
                subCondition.select = true;
                for (int i = 0; i < subConditions.size(); i++) {
                    TypeBean subConditionBean = subConditions.get(i);
                    if (null != subConditionBean && !TextUtils.equals(subConditionBean.code, "0")) {
                        subConditionBean.select = false;
                    }
                }
            } else if (TextUtils.equals(subCondition.code, "0") && subCondition.select && position == 0) {
                // “0”已选中时再次点击不做处理
            } else {
                for (int i = 0; i < subConditions.size(); i++) {
                    TypeBean subConditionBean = subConditions.get(i);
                    if (null != subConditionBean && !TextUtils.equals(subConditionBean.code, "0")) {
                        if (position == i) {
                            subConditionBean.select = !subConditionBean.select;
                        }
                    } else {
                        subConditionBean.select = false;
                    }
                }
            }
        } else {
            // Every other category is single-select: the tapped option is selected and all others
            // are cleared.
            for (int i = 0; i < subConditions.size(); i++) {
                TypeBean subConditionBean = subConditions.get(i);
                if (null == subConditionBean) {
                    continue;
                }
                if (i == position) {
                    subConditionBean.select = true;
                } else {
                    subConditionBean.select = false;
                }
            }
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新左侧选中条件的角标
     */
    public void refreshPointShow() {
        // Recomputes each category's badge from its option flags; categories without options keep
        // their current badge.
        for (int i = 0; i < conditions.size(); i++) {
            MoreLineConditionBean mCondition = conditions.get(i);
            if (null != mCondition && EmptyUtils.isNotEmpty(mCondition.subConditions)) {
                if (hasSelectedCondition(mCondition.subConditions, mCondition.code)) {
                    mCondition.pointShow = true;
                } else {
                    mCondition.pointShow = false;
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the picked range and flags DateInterval unless both strings are empty, so one date
     * alone is enough for a badge.
     */
    private void setDateRange(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        for (int i = 0; i < conditions.size(); i++) {
            MoreLineConditionBean mCondition = conditions.get(i);
            if (null != mCondition && TextUtils.equals(mCondition.code, "DateInterval")) {
                if (TextUtils.equals(startDate, "") && TextUtils.equals(endDate, "")) {
                    mCondition.pointShow = false;
                } else {
                    mCondition.pointShow = true;
                }
            }
        }
        leftAdapter.notifyDataSetChanged();
    }

    /**
     * A category gets a badge when some selected option isn't its default: "" for DeparturePort,
     * OrderConfirm, Theme and GroupAddress, "0" otherwise. DateInterval ignores its options and
     * needs both date buttons filled, read from the views. That check runs only if its option list
     * is non-empty, and it needs the view to exist.
     */
    private boolean hasSelectedCondition(List<TypeBean> subConditionList, String mConditionCode) {
        if (EmptyUtils.isNotEmpty(subConditionList)) {
            for (int k = 0; k < subConditionList.size(); k++) {
                TypeBean subCondition = subConditionList.get(k);
                if (TextUtils.equals(mConditionCode, "DeparturePort") ||
                        TextUtils.equals(mConditionCode, "OrderConfirm") ||
                        TextUtils.equals(mConditionCode, "Theme") ||
                        TextUtils.equals(mConditionCode, "GroupAddress")) {
                    if (null != subCondition && subCondition.select && !subCondition.code.equals("")) {
                        return true;
                    }
                } else if (TextUtils.equals(mConditionCode, "DateInterval")) {
                    if (startDateBtn.getText().toString().length() > 0 && endDateBtn.getText().toString().length() > 0) {
                        return true;
                    }
                } else {
                    if (null != subCondition && subCondition.select && !subCondition.code.equals("0")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void clearState() {

    }

    /**
     * Callback for the submit button: onSubmit receives the values decoded from the selected
     * options, and onDone follows right after it.
     */
    public interface FilterListener {
        void onDone();

        /**
         * showRedDot is true when any category carries a badge; the dates are yyyy-MM-dd text
         * taken from the buttons, or empty.
         */
        void onSubmit(boolean showRedDot, String orderConfirm, String startDate, String endDate, List<PriceBean> priceList, String departurePort, List<String> preferentialLineTypeList, String specialType, String groupAddress, String routeTypeCondition, String theme,String isValuationTraffic, String routeSubType);
    }
}
