/*
 * Shows one quotation. The id from the launching intent is sent through OrderApi, and on success
 * the returned QuotationInfoBean fills the header fields, the person and day summaries, the
 * collapsible notice and fee sections, the quote-plan tabs and a day-by-day trip list. Loading and
 * failure use BaseActivity's loading view and an EmptyView whose reload click repeats the same
 * request. Each optional section is shown only when its data is non-empty and is hidden with GONE
 * otherwise. showCostDetails builds cost rows and styled price lines for one plan, and trips after
 * the fourth start hidden until the more text is tapped. The lifecycle overrides at the end only
 * report events to the NBS tracing agent around the superclass calls.
 */
package com.alratec.module.order.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.ChineseNumbers;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.framework.view.MyTabLayout;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.LineJourneyModel;
import com.alratec.module.order.bean.QuotationCostDetailBean;
import com.alratec.module.order.bean.QuotationInfoBean;
import com.alratec.module.order.bean.QuotationProjectBean;

import java.util.List;

/**
 * 查看报价单
 */
@NBSInstrumented
public class QuotationActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;

    /**
     * One API instance per screen; the first load and every reload go through it, with TAG as the
     * request tag.
     */
    private OrderApi api = new OrderApi();

    /**
     * Built once in initViews and reused; each failure only changes its prompt before it is shown
     * again.
     */
    private EmptyView emptyView;
    /**
     * Container that showCostDetails clears and refills with one inflated row per cost detail.
     */
    private LinearLayout feeInfoLayout;
    /**
     * Read once from the intent extra id, so every reload asks for the same quotation.
     */
    private String quotationId;
    /**
     * Shared by showCostDetails and showTrips to inflate item rows; it is set before
     * loadQuotation, so it is ready when a result arrives.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**嵌桩代码start**/
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views in it.
        setContentView(R.layout.order_quotation_activity);
        setSecondToolbar("查看报价单");

        initViews();
        /**嵌桩代码end**/
        NBSTraceEngine.exitMethod();
    }

    /**
     * Sets up the shared state first and starts the first load last; quotationId and inflater must
     * be assigned before loadQuotation, since the request and the callbacks use them.
     */
    private void initViews() {
        // Reload clicks go to onReloadClick, which just runs loadQuotation again.
        emptyView = new EmptyView(getContext(), v -> onReloadClick(v));
        feeInfoLayout = (LinearLayout) findViewById(R.id.fee_info_layout);
        inflater = LayoutInflater.from(getContext());
        quotationId = getStringExtra("id");

        loadQuotation();
    }

    private void onReloadClick(View v) {
        loadQuotation();
    }

    private void loadQuotation() {
        // The loading view comes first. dismissLoadingAndEmptyView clears it on success, and the
        // empty view replaces it on failure.
        showLoadingView();
        api.getQuotationInfo(TAG, quotationId, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast straight to QuotationInfoBean, so the API must deliver that
                // type for this request.
                showQuotation((QuotationInfoBean) object);
            }

            @Override
            public void onFailure(RequestError error) {
                // The error message becomes the empty view's prompt, and the view's reload click
                // retries the same id.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            // Fills every plain field first, then decides for each optional section whether to
            // show it. Loading is dismissed only at the very end, after all views are set.
            public void showQuotation(final QuotationInfoBean quotation) {
                TextView titleText = (TextView) findViewById(R.id.title_text);
                TextView codeText = (TextView) findViewById(R.id.code_text);
                TextView goGroupTimeText = (TextView) findViewById(R.id.go_group_time_text);
                TextView backGroupTimeText = (TextView) findViewById(R.id.back_group_time_text);
                TextView depNameText = (TextView) findViewById(R.id.dep_name_text);
                TextView desNameText = (TextView) findViewById(R.id.des_name_text);
                TextView groupInText = (TextView) findViewById(R.id.group_in_text);
                TextView groupOutText = (TextView) findViewById(R.id.group_out_text);
                TextView personCountText = (TextView) findViewById(R.id.person_count_text);
                TextView tripDayText = (TextView) findViewById(R.id.trip_day_text);
                TextView limitEndTimeText = (TextView) findViewById(R.id.limit_end_time_text);
                TextView lineContentText = (TextView) findViewById(R.id.line_content_text);
                TextView feeIntroText = (TextView) findViewById(R.id.fee_intro_text);
                TextView noticeText = (TextView) findViewById(R.id.notice_text);

                titleText.setText(quotation.title);
                codeText.setText(quotation.code);
                goGroupTimeText.setText(quotation.departureDate);
                backGroupTimeText.setText(quotation.returnDate);
                depNameText.setText(quotation.departure);
                desNameText.setText(quotation.destination);
                groupInText.setText(quotation.intoGroupAddress);
                groupOutText.setText(quotation.departGroupAddress);

                // Joins the non-zero counts with a Chinese enumeration comma. For example,
                // manCount 2 and childCount 1 give 2成人、1儿童, and childCount 1 alone gives 1儿童. When
                // both counts are zero the text stays empty.
                String personCount = "";
                if (quotation.getManCount() > 0) {
                    personCount = quotation.manCount + "成人";
                }
                if (quotation.getChildCount() > 0) {
                    if (EmptyUtils.isNotEmpty(personCount)) {
                        personCount += "、";
                    }
                    personCount += quotation.childCount + "儿童";
                }
                personCountText.setText(personCount);

                // Days and nights are appended independently. For example, journeyDays 5 and
                // nightDays 4 give 5天（4晚住宿）. Without journeyDays only the bracketed night part
                // remains.
                String tripDay = "";
                if (EmptyUtils.isNotEmpty(quotation.journeyDays)) {
                    tripDay += quotation.journeyDays + "天";
                }
                if (EmptyUtils.isNotEmpty(quotation.nightDays)) {
                    tripDay += "（" + quotation.nightDays + "晚住宿）";
                }
                tripDayText.setText(tripDay);

                limitEndTimeText.setText(quotation.deadlineQuoteDate);
                lineContentText.setText(quotation.lineCharacteristic);

                // Each optional section follows the same pattern: set the text and show the parent
                // layout when there is data, or hide the whole parent with GONE.
                if (EmptyUtils.isNotEmpty(quotation.bookNotice)) {
                    noticeText.setText(quotation.bookNotice);
                    setVisibility(R.id.notice_parent_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.notice_parent_layout, View.GONE);
                }
                // The header click toggles the notice body; this listener is attached whether or
                // not the section is visible.
                findViewById(R.id.notice_layout).setOnClickListener(v -> toggleNotice(noticeText, v));
                if (EmptyUtils.isNotEmpty(quotation.costDescription)) {
                    feeIntroText.setText(quotation.costDescription);
                    setVisibility(R.id.fee_intro_parent_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.fee_intro_parent_layout, View.GONE);
                }
                findViewById(R.id.fee_intro_layout).setOnClickListener(v -> toggleFeeIntro(feeIntroText, v));
                // Plan tabs are built only when the quotation has at least one project.
                if (EmptyUtils.isNotEmpty(quotation.quotationProject)) {
                    setupPlanTabs(quotation.quotationProject);
                    setVisibility(R.id.fee_info_parent_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.fee_info_parent_layout, View.GONE);
                }
                // Day rows are inflated into trip_layout by showTrips.
                if (EmptyUtils.isNotEmpty(quotation.lineJourneys)) {
                    showTrips(quotation.lineJourneys);
                    setVisibility(R.id.trip_parent_layout, View.VISIBLE);
                } else {
                    setVisibility(R.id.trip_parent_layout, View.GONE);
                }

                dismissLoadingAndEmptyView();
            }

            // Switches the notice body between VISIBLE and GONE and keeps its divider and arrow in
            // step: the arrow points up while open and down while closed. The current state is
            // read from the text view itself, so no separate flag is kept.
            private void toggleNotice(TextView noticeText, View triggerView) {
                if (noticeText.getVisibility() == View.VISIBLE) {
                    noticeText.setVisibility(View.GONE);
                    setVisibility(R.id.notice_divider, View.GONE);
                    setImageViewResource(R.id.notice_arrow, R.drawable.icon_arrow_down_lightgray);
                } else {
                    noticeText.setVisibility(View.VISIBLE);
                    setVisibility(R.id.notice_divider, View.VISIBLE);
                    setImageViewResource(R.id.notice_arrow, R.drawable.icon_arrow_up_lightgray);
                }
            }

            // Same toggle as toggleNotice, applied to the fee description, its divider and its
            // arrow.
            private void toggleFeeIntro(TextView feeIntroText, View triggerView) {
                if (feeIntroText.getVisibility() == View.VISIBLE) {
                    feeIntroText.setVisibility(View.GONE);
                    setVisibility(R.id.fee_intro_divider, View.GONE);
                    setImageViewResource(R.id.fee_intro_arrow, R.drawable.icon_arrow_down_lightgray);
                } else {
                    feeIntroText.setVisibility(View.VISIBLE);
                    setVisibility(R.id.fee_intro_divider, View.VISIBLE);
                    setImageViewResource(R.id.fee_intro_arrow, R.drawable.icon_arrow_up_lightgray);
                }
            }

        });
    }

    /**
     * Builds one tab title per project, numbered from one; for example, the third project gets
     * 报价方案 followed by ChineseNumbers.toChinese(3). The selection listener is registered before
     * setAdapter receives the titles.
     */
    private void setupPlanTabs(final List<QuotationProjectBean> projectList) {
        MyTabLayout tabLayout = (MyTabLayout) findViewById(R.id.quotation_title_tablayout);
        int size = projectList.size();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = "报价方案" + ChineseNumbers.toChinese(i + 1);
        }
        tabLayout.setOnTabSelectedListener(new MyTabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {
            }
        });
        tabLayout.setAdapter(titles);
    }

    /**
     * Rebuilds the fee area for one project. Existing rows are removed first so that repeated
     * calls do not stack rows. Then one row is inflated per cost detail, and the adult, child and
     * single-room price lines are filled.
     */
    private void showCostDetails(QuotationProjectBean project) {
        feeInfoLayout.removeAllViews();

        for (int i = 0; i < project.costDetails.size(); i++) {
            final QuotationCostDetailBean costDetail = project.costDetails.get(i);
            // Each row is inflated without a parent and added at once, then its child views are
            // looked up through itemView.
            View itemView = inflater.inflate(R.layout.order_quotation_fee_info_item, null);
            feeInfoLayout.addView(itemView);

            TextView typeNameText = (TextView) itemView.findViewById(R.id.type_name_text);
            TextView priceText = (TextView) itemView.findViewById(R.id.price_text);
            final ImageView introArrow = (ImageView) itemView.findViewById(R.id.intro_arrow);
            TextView remarkText = (TextView) itemView.findViewById(R.id.remark_text);
            TextView contentText = (TextView) itemView.findViewById(R.id.content_text);
            final LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            // Each row gets its own listener that captures that row's content layout and arrow, so
            // rows expand and collapse independently.
            itemView.findViewById(R.id.intro_layout).setOnClickListener(
                    v -> toggleIntroLayout(contentLayout, introArrow, v));

            // The type name and price keep the layout's default text when their fields are empty.
            // The remark line always shows and falls back to 无.
            if (EmptyUtils.isNotEmpty(costDetail.projectItemName)) {
                typeNameText.setText(costDetail.projectItemName + "：");
            }
            if (EmptyUtils.isNotEmpty(costDetail.supplyPrice)) {
                priceText.setText(CommonUtils.formatDecimalTrimmed(costDetail.supplyPrice) + "元/人");
            }
            remarkText.setText("说明：" + (EmptyUtils.isEmpty(costDetail.remark) ? "无" : costDetail.remark));
            // With no detail the whole detail line is hidden, rather than showing a bare 明细：
            // label.
            if (EmptyUtils.isEmpty(costDetail.detail)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText("明细：" + costDetail.detail);
            }
        }

        // The prices arrive as doubles and become text through "" + value before trimming, so a
        // price of 120.0 reaches formatDecimalTrimmed as the string 120.0.
        double adultPrice = project.getSupplierFinalPrice();
        double childPrice = project.getChildPrice();
        double spaceFee = project.getSingleRoomPrice();
        TextView adultPriceText = (TextView) findViewById(R.id.adult_price_text);
        TextView childPriceText = (TextView) findViewById(R.id.child_price_text);
        TextView singleRoomText = (TextView) findViewById(R.id.singleroom_price_text);
        String adultPriceStr = getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed("" + adultPrice);
        String childPriceStr = getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed("" + childPrice);
        String spaceFeeStr = getResources().getString(R.string.symbol_rmb) + CommonUtils.formatDecimalTrimmed("" + spaceFee);

        // Only the currency-and-amount part is coloured and bolded. The span starts after the
        // 3-character prefix 成人： and ends at 3 plus the length of adultPriceStr, so 元/人 stays
        // plain. A price of zero or less hides the line.
        if (adultPrice > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("成人：");
            ssb.append(adultPriceStr);
            ssb.append("元/人");
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "成人：".length(), "成人：".length() + adultPriceStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), "成人：".length(), "成人：".length() + adultPriceStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            adultPriceText.setText(ssb);
            adultPriceText.setVisibility(View.VISIBLE);
        } else {
            adultPriceText.setVisibility(View.GONE);
        }

        // Same styling as the adult line, with the 3-character prefix 儿童：.
        if (childPrice > 0) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("儿童：");
            ssb.append(childPriceStr);
            ssb.append("元/人");
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "儿童：".length(),
                    "儿童：".length() + childPriceStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), "儿童：".length(), "儿童：".length() + childPriceStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            childPriceText.setText(ssb);
            childPriceText.setVisibility(View.VISIBLE);
        } else {
            childPriceText.setVisibility(View.GONE);
        }

        // The single-room supplement has the 4-character prefix 补房差：, so its span starts at index
        // 4.
        if (spaceFee > 0) {
            SpannableStringBuilder ssb2 = new SpannableStringBuilder();
            ssb2.append("补房差：");
            ssb2.append(spaceFeeStr);
            ssb2.append("元/人");
            ssb2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "补房差：".length(),
                    "补房差：".length() + spaceFeeStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb2.setSpan(new StyleSpan(Typeface.BOLD), "补房差：".length(), "补房差：".length() + spaceFeeStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            singleRoomText.setText(ssb2);
            singleRoomText.setVisibility(View.VISIBLE);
        } else {
            singleRoomText.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so each listener holds only its own row's views. The state is read from the content
     * layout's visibility, and the arrow points up while the content is open.
     */
    private static void toggleIntroLayout(LinearLayout contentLayout, ImageView introArrow, View v) {
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
            introArrow.setImageResource(R.drawable.icon_arrow_down_lightgray);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            introArrow.setImageResource(R.drawable.icon_arrow_up_lightgray);
        }
    }

    /**
     * Inflates one row per day into trip_layout, numbered in list order. Only the first four rows
     * are visible until the more text is tapped.
     */
    private void showTrips(final List<LineJourneyModel> trips) {
        // With 4 or fewer trips nothing is hidden, so the more text and shadow are not needed.
        boolean atMostFour = false;
        if (trips.size() <= 4) {
            atMostFour = true;
        }

        LinearLayout tripLayout = (LinearLayout) findViewById(R.id.trip_layout);
        for (int i = 0, size = trips.size(); i < size; ++i) {
            LineJourneyModel trip = trips.get(i);
            View view = inflater.inflate(R.layout.order_trip_schedual_item, null);
            // 隐藏多余的行程
            if (i >= 4) {
                view.setVisibility(View.GONE);
            }
            tripLayout.addView(view);

            TextView dayText = (TextView) view.findViewById(R.id.day_text);
            TextView titleText = (TextView) view.findViewById(R.id.title_text);
            TextView infoText = (TextView) view.findViewById(R.id.info_text);
            ImageView topView = (ImageView) view.findViewById(R.id.dayline_top);
            ImageView bottomView = (ImageView) view.findViewById(R.id.dayline_bottom);
            // Labels count from D1, so the sixth trip shows D6.
            dayText.setText("D" + (i + 1));
            titleText.setText(trip.title);
            infoText.setText(trip.description);

            // The connector lines use INVISIBLE rather than GONE, so every row keeps the same
            // spacing. For example, with 3 trips row 0 shows only the bottom line, row 1 shows
            // both and row 2 shows only the top line. A single trip shows neither.
            if (size == 1) {
                topView.setVisibility(View.INVISIBLE);
                bottomView.setVisibility(View.INVISIBLE);
            } else {
                if (i == 0) {
                    topView.setVisibility(View.INVISIBLE);
                } else {
                    topView.setVisibility(View.VISIBLE);
                }
                if (i == size - 1) {
                    bottomView.setVisibility(View.INVISIBLE);
                } else {
                    bottomView.setVisibility(View.VISIBLE);
                }
            }
        }

        // From 5 trips up, the more text and shadow appear to mark the hidden rows.
        if (atMostFour) {
            setVisibility(R.id.more_text, View.GONE);
            setVisibility(R.id.shadow_view, View.GONE);
        } else {
            setVisibility(R.id.more_text, View.VISIBLE);
            setVisibility(R.id.shadow_view, View.VISIBLE);
        }

        TextView moreText = (TextView) findViewById(R.id.more_text);
        // The listener is attached in every case; while more_text is GONE it receives no clicks.
        moreText.setOnClickListener(v -> expandTrips(tripLayout, moreText, v));
    }

    /**
     * Makes every child of trip_layout visible, including rows that were already shown, then hides
     * the more text so it cannot be tapped again.
     */
    private static void expandTrips(LinearLayout tripLayout, TextView moreText, View v) {
        for (int i = 0; i < tripLayout.getChildCount(); i++) {
            tripLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
        moreText.setVisibility(View.GONE);
    }

    /**
     * The overrides from here down only notify the NBS agent and defer to the superclass;
     * onRestart wraps its super call with begin and end calls.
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

    /**
     * Start and stop are reported to the application state monitor before the superclass runs.
     */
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
