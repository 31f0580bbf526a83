package com.alratec.module.tour.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.example.calendar.CalendarDay;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupCountDownBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.TouristGroupOrderData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择日期--旅游团
 */
@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {

    protected LineGroupsOfOneDateData groupsOfDate;
    private Button bookButton;
    protected String lineGuid;
    protected String bookingType;
    protected String departureDate;

    protected boolean pickUp;

    protected LinearLayout groupOfOneLayout;
    protected LinearLayout contentContainer;
    protected GroupInfoBean groupInfo;
    protected List<GroupTagBean> groupTags;
    protected TouristGroupOrderData groupOrder;
    protected CommonToolbar toolbar;
    protected String versionGuid;
    protected boolean isIncludeBigTraffic;
    protected boolean bigTrafficStepEnabled;
    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketApi = new TicketApi();
    protected List<GroupCountDownBean> countDownBeans = new ArrayList<>();

    /**
     * 折扣优惠
     */
    public enum DiscountType {
        /**
         * 日结
         */
        DAILY("DailySettle", "日结"),
        /**
         * 立减，目前名称为"PC立减"或"APP立减"
         */
        PC("ReduceNow", "PC立减"),
        /**
         * APP and PC share the label text pattern but map to different server codes;
         * applyTagSettings matches on the code, so only the code must stay in step with the
         * server.
         */
        APP("AppReduceNow", "APP立减"),
        /**
         * 现抵券
         */
        USE_TICKET("UseTicket", "现抵券"),
        /**
         * 发券
         */
        EXTEND_TICKET("Fanquan", "发券"),
        /**
         * 加返
         */
        PC_FULL_BACK("ReturnNow", "加返"),
        /**
         * 小八认证
         */
        SpeciallyType("SpeciallyType", "小八认证"),
        /**
         * 后抵券
         */
        HOUDIKOU("HOUDIKOU", "后抵券");

        private String code;
        private String label;

        DiscountType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        /**
         * The label is mutable on a shared enum constant, so a rename from applyTagSettings stays
         * in effect for every later screen in the process, not just this one.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }
    }

    /**
     * 加载某日期下的所有团期
     */
    protected void loadGroups(CalendarDay calendarDay, String weekName) {
        // Both containers are cleared before the request so a slow or failed response does not
        // leave the previous date's groups on screen.
        groupOfOneLayout.removeAllViews();
        contentContainer.removeAllViews();

        setVisibility(R.id.empty_layout, View.GONE);
        priceCalculator.getLineGroupsOfOneDate(TAG, lineGuid, calendarDay.date, bookingType, new RequestCallback<LineGroupsOfOneDateData>() {
            @Override
            public void onSuccess(LineGroupsOfOneDateData groupsClass) {
                renderGroups(groupsClass);
            }

            public void renderGroups(final LineGroupsOfOneDateData groupsData) {
                // The old countdown must stop before the list is cleared, otherwise ticks could
                // still run against beans and views from the previous date.
                stopCountDown();
                countDownBeans.clear();
                pickUp = groupsData.isPickUp();
                versionGuid = groupsData.versionGuid;
                bigTrafficStepEnabled = groupsData.getIsRecommendBigTraffic();
                // Both flags start from the same server switch; isIncludeBigTraffic can change
                // later while bigTrafficStepEnabled still decides the step count shown in the
                // title.
                isIncludeBigTraffic = groupsData.getIsRecommendBigTraffic();//默认从服务端下发开关出发
                groupsOfDate = groupsData;
                TextView textCenter = toolbar.getTextCenter();
                String text;
                // Only booking type "2" with the big-traffic step enabled gets four steps; every
                // other case, including a null bookingType, shows three.
                if (TextUtils.equals(bookingType, "2") && bigTrafficStepEnabled) {
                    //4步
                    text = "选择团期 1/4";
                } else {
                    //3步
                    text = "选择团期 1/3";
                }
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.setSpan(new StyleSpan(Typeface.BOLD), 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textCenter.setText(style);
                sortMemberRules(groupsData.getGroupInfo());
                groupTags = groupsData.tagSettings;
                applyTagSettings(groupTags);

                View groupOfOneLayoutItem = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_title_item, null);
                groupOfOneLayout.addView(groupOfOneLayoutItem);

                TextView dateText = (TextView) groupOfOneLayoutItem.findViewById(R.id.date_text);
                final TextView endDateText = (TextView) groupOfOneLayoutItem.findViewById(R.id.group_date_end_text);
                final TextView retailPriceText = (TextView) groupOfOneLayoutItem.findViewById(R.id.retail_price_text);
                final TextView groupCodeText = (TextView) groupOfOneLayoutItem.findViewById(R.id.group_code_text);
                final TextView seatCountText = (TextView) groupOfOneLayoutItem.findViewById(R.id.seat_count_text);
                final LinearLayout groupListLayout = (LinearLayout) groupOfOneLayoutItem.findViewById(R.id.group_layout);
                LinearLayout groupTitleLayout = (LinearLayout) groupOfOneLayoutItem.findViewById(R.id.group_title_layout);
                final ImageView arrowImage = (ImageView) groupOfOneLayoutItem.findViewById(R.id.group_arrow_image);
                TextView countdownText = (TextView) groupOfOneLayoutItem.findViewById(R.id.group_countdown_text);
                final LinearLayout countdownLayout = (LinearLayout) groupOfOneLayoutItem.findViewById(R.id.countdown_layout);
                // Index 0 of countDownBeans is always the header countdown; per-group beans follow
                // at index position + 1, and the click handler relies on that offset.
                GroupCountDownBean mainCountDown = new GroupCountDownBean(0L);
                mainCountDown.countText = countdownText;
                mainCountDown.countdownLayout = countdownLayout;
                countDownBeans.add(mainCountDown);

                departureDate = calendarDay.date;
                String dateString = calendarDay.date + " " + weekName;
                dateText.setText(dateString);

                if (EmptyUtils.isNotEmpty(groupsData.getGroupInfo())) {
                    // With an existing order the group is fixed to the ordered one, so the price
                    // and the dropdown arrow are hidden. If no guid matches, groupInfo keeps its
                    // earlier value, which may be null here.
                    if (groupOrder != null) {
                        for (GroupInfoBean groupInfoBean : groupsOfDate.getGroupInfo()) {
                            if (groupInfoBean != null) {
                                if (TextUtils.equals(groupInfoBean.getGroupGuid(), groupOrder.groupGuid)) {
                                    groupInfo = groupInfoBean;
                                    break;
                                }
                            } else {
                                //空数据继续循环
                                continue;
                            }
                        }
                        retailPriceText.setVisibility(View.GONE);
                        arrowImage.setVisibility(View.GONE);
                    } else {
                        //默认第一个为选择数据
                        groupInfo = groupsOfDate.getGroupInfo().get(0);
                    }
                    mainCountDown.groudGuid = groupInfo.getGroupGuid();
                    retailPriceText.setText(buildPriceText(getContext(), calendarDay.price));

                    /** 团号 or 团号(subName) **/
                    String code = TextUtils.isEmpty(groupInfo.subName) ? groupInfo.getGroupCode() : groupInfo.getGroupCode() + "(" + groupInfo.subName + ")";


                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    /** 发售时间 **/
                    long salesDate = 0L;
                    if (!TextUtils.isEmpty(groupInfo.salesDate)) {
                        // The sale time is cut to 19 characters so it fits "yyyy-MM-dd HH:mm:ss";
                        // for example "2020-01-01 08:00:00.000" becomes "2020-01-01 08:00:00". A
                        // failed parse leaves salesDate at 0, which counts as already on sale.
                        if (groupInfo.salesDate.length() > 19) {
                            groupInfo.salesDate = groupInfo.salesDate.substring(0, 19);
                        }
                        try {
                            salesDate = dateFormat.parse(groupInfo.salesDate).getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    /** 团期结束时间 **/
                    if (!TextUtils.isEmpty(groupInfo.returnDate)) {
                        String temp = groupInfo.returnDate;
                        // Only the first 16 characters (date plus hours and minutes) are
                        // displayed, but the untrimmed returnDate is what gets parsed for the time
                        // check.
                        if (temp.length() > 16) {
                            temp = temp.substring(0, 16);
                        }
                        String endTimeString = "";
                        try {
                            endTimeString = new SimpleDateFormat("HH:mm").format(dateFormat.parse(groupInfo.returnDate).getTime());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // An end time of exactly midnight hides the end label. A failed parse
                        // leaves the string empty, which is not "00:00", so the trimmed text is
                        // still shown.
                        if (TextUtils.equals(endTimeString, "00:00")) {
                            endDateText.setVisibility(View.GONE);
                        } else {
                            endDateText.setText(temp + " 团期结束");
                            endDateText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        endDateText.setVisibility(View.GONE);
                    }
                    countDownBeans.get(0).checked = true;
                    countDownBeans.get(0).salesDate = salesDate;
                    long currentTime = System.currentTimeMillis();
                    // A positive remainder means the sale has not opened, so the book button stays
                    // disabled and grey until the countdown reaches zero.
                    long requestTime = countDownBeans.get(0).salesDate - currentTime;
                    if (requestTime > 0) {
                        countDownBeans.get(0).countText.setText(formatCountDown(requestTime));
                        countDownBeans.get(0).countdownLayout.setVisibility(View.VISIBLE);
                        bookButton.setEnabled(false);
                        bookButton.setBackgroundColor(ContextCompat.c(getContext(), R.color.LightGray));
                    } else {
                        countDownBeans.get(0).countdownLayout.setVisibility(View.GONE);
                        updateNextStepButton(groupInfo);
                    }

                    groupCodeText.setText(code);
                    if (groupInfo.isEnough()) {
                        seatCountText.setText("充足");
                    } else {
                        // remainingSeatCount is passed to setText, which accepts a CharSequence,
                        // so it is shown as given.
                        seatCountText.setText(groupInfo.remainingSeatCount);
                    }

                    // The selectable list is built only when there are several groups and no
                    // existing order; otherwise the arrow is hidden and the header stays fixed.
                    if (groupsData.getGroupInfo().size() > 1 && groupOrder == null) {
                        final SimpleDateFormat finalDateFormat = dateFormat;
                        final TextView finalEndDateText = endDateText;
                        final TextView finalGroupCodeText = groupCodeText;
                        final TextView finalSeatCountText = seatCountText;
                        final TextView finalRetailPriceText = retailPriceText;
                        final ArrayList<ImageView> checkBox = new ArrayList<>();
                        for (int i = 0; i < groupsData.getGroupInfo().size(); i++) {
                            final int position = i;
                            final GroupInfoBean groupInfoBean = groupsData.getGroupInfo().get(i);
                            if (groupInfoBean != null) {
                                View groupLayoutItem = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_title_item, null);
                                TextView finalGroupCodeText1 = (TextView) groupLayoutItem.findViewById(R.id.group_code_text);
                                TextView finalSeatCountText1 = (TextView) groupLayoutItem.findViewById(R.id.seat_count_text);
                                ImageView finalCheckBox = (ImageView) groupLayoutItem.findViewById(R.id.group_checked_image);
                                TextView tempCountdownText = (TextView) groupLayoutItem.findViewById(R.id.group_countdown_text);
                                LinearLayout tempCountdownLayout = (LinearLayout) groupLayoutItem.findViewById(R.id.countdown_layout);
                                // The first row starts checked to match the default groupInfo
                                // taken from index 0.
                                if (i == 0) {
                                    finalCheckBox.setImageResource(R.drawable.tour_icon_gou_tours_order_rest);
                                }

                                /** 发售时间 **/
                                long temploadGroupsOfOneDate = 0L;
                                if (!TextUtils.isEmpty(groupInfoBean.salesDate)) {
                                    if (groupInfoBean.salesDate.length() > 19) {
                                        groupInfoBean.salesDate = groupInfoBean.salesDate.substring(0, 19);
                                    }
                                    try {
                                        temploadGroupsOfOneDate = dateFormat.parse(groupInfoBean.salesDate).getTime();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                final GroupCountDownBean groupCountDown = new GroupCountDownBean(temploadGroupsOfOneDate);

                                // A row's countdown layout is visible only while its sale time is
                                // still in the future.
                                long currentTimeOrderDetail = groupCountDown.salesDate - System.currentTimeMillis();
                                if (currentTimeOrderDetail > 0) {
                                    tempCountdownLayout.setVisibility(View.VISIBLE);
                                } else {
                                    tempCountdownLayout.setVisibility(View.GONE);
                                }
                                groupCountDown.groudGuid = groupInfoBean.getGroupGuid();
                                groupCountDown.countText = tempCountdownText;
                                groupCountDown.countdownLayout = tempCountdownLayout;
                                countDownBeans.add(groupCountDown);

                                checkBox.add(finalCheckBox);
                                /** 团号 or 团号(subName) **/
                                String groupCode = TextUtils.isEmpty(groupInfoBean.subName) ? groupInfoBean.getGroupCode() : groupInfoBean.getGroupCode() + "(" + groupInfoBean.subName + ")";
                                finalGroupCodeText1.setText(groupCode);
                                if (groupInfoBean.isEnough()) {
                                    finalSeatCountText1.setText("充足");
                                } else {
                                    finalSeatCountText1.setText(groupInfoBean.remainingSeatCount);
                                }
                                groupListLayout.addView(groupLayoutItem);
                                groupLayoutItem.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        NBSActionInstrumentation.onClickEventEnter(view, this);
                                        // Reselecting the current group skips the refresh but
                                        // still collapses the list.
                                        if (groupInfoBean != groupInfo) {
                                            //部分参数更新
                                            groupInfo = groupInfoBean;

                                            /** 团期结束时间 **/
                                            if (!TextUtils.isEmpty(groupInfo.returnDate)) {
                                                String temp = groupInfo.returnDate;
                                                if (temp.length() > 16) {
                                                    temp = temp.substring(0, 16);
                                                }
                                                String endTimeString = "";
                                                try {
                                                    endTimeString = new SimpleDateFormat("HH:mm").format(finalDateFormat.parse(groupInfo.returnDate).getTime());
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                if (TextUtils.equals(endTimeString, "00:00")) {
                                                    finalEndDateText.setVisibility(View.GONE);
                                                } else {
                                                    finalEndDateText.setText(temp + " 团期结束");
                                                    finalEndDateText.setVisibility(View.VISIBLE);
                                                }
                                            } else {
                                                finalEndDateText.setVisibility(View.GONE);
                                            }

                                            //修改价格列表
                                            renderPriceList(groupInfoBean, groupsData.paymentProductType, position);

                                            //修改checkbox
                                            for (int i = 0; i < checkBox.size(); i++) {
                                                if (i == position) {
                                                    checkBox.get(i).setImageResource(R.drawable.tour_icon_gou_tours_order_rest);
                                                } else {
                                                    checkBox.get(i).setImageResource(R.drawable.tour_icon_gou_tours_order_unrest);
                                                }
                                            }

                                            //切换倒计时
                                            for (int i = 0; i < countDownBeans.size(); i++) {
                                                // Checkbox index i matches group position, but
                                                // countdown index is position + 1 because index 0 is
                                                // the header. For example, tapping the third row
                                                // (position 2) checks bean 3 and copies its sale
                                                // time into bean 0.
                                                if (i == position + 1) {
                                                    countDownBeans.get(i).checked = true;
                                                    // A null group skips its row and its bean, so
                                                    // positions can drift from bean indices; this guard
                                                    // only prevents reading past the end of the list.
                                                    if (countDownBeans.size() > position + 1) {
                                                        countDownBeans.get(0).salesDate = countDownBeans.get(position + 1).salesDate;
                                                        countDownBeans.get(0).groudGuid = countDownBeans.get(position + 1).groudGuid;

                                                        refreshCountDown(countDownBeans.get(0));
                                                        refreshCountDown(countDownBeans.get(position + 1));
                                                    }
                                                } else {
                                                    countDownBeans.get(i).checked = false;
                                                }
                                            }
                                            /** 团号 or 团号(subName) **/
                                            String groupCode = TextUtils.isEmpty(groupInfoBean.subName) ? groupInfoBean.getGroupCode() : groupInfoBean.getGroupCode() + "(" + groupInfoBean.subName + ")";
                                            finalGroupCodeText.setText(groupCode);
                                            if (groupInfoBean.isEnough()) {
                                                finalSeatCountText.setText("充足");
                                            } else {
                                                finalSeatCountText.setText(groupInfoBean.remainingSeatCount);
                                            }
                                            finalRetailPriceText.setText(buildPriceText(getContext(), calendarDay.price));
                                            updateNextStepButton(groupInfoBean);
                                        }

                                        arrowImage.setImageResource(R.drawable.icon_arrow_down_lightgray);
                                        // The collapse starts from the current measured height,
                                        // since the list may have been expanded after the first
                                        // measure.
                                        ValueAnimator animator = createHeightAnimator(groupListLayout, groupListLayout.getMeasuredHeight(), 0);
                                        animator.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                // Visibility is set to GONE only after the animation
                                                // ends, so the shrink remains visible while it runs.
                                                groupListLayout.setVisibility(View.GONE);
                                            }
                                        });

                                        animator.start();
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });

                                // No divider follows the last row. A null last entry can still
                                // leave a trailing divider after the previous row.
                                if (i != groupsData.getGroupInfo().size() - 1) {
                                    ImageView lineImageView = new ImageView(getContext());
                                    lineImageView.setBackgroundColor(ContextCompat.c(getContext(), R.color.DividerLineGray));
                                    ViewGroup.MarginLayoutParams lineParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                    lineParams.leftMargin = SizeUtils.dp2px(getContext(), 15);
                                    groupListLayout.addView(lineImageView, lineParams);
                                }
                            }
                        }

                        // The list is measured unconstrained once, so the expand animation has a
                        // target height. This value does not change if the rows are changed later.
                        groupListLayout.measure(0, 0);
                        final int measuredHeight = groupListLayout.getMeasuredHeight();

                        groupTitleLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                if (groupListLayout.getVisibility() == View.VISIBLE) {
                                    arrowImage.setImageResource(R.drawable.icon_arrow_down_lightgray);
                                    ValueAnimator animator = createHeightAnimator(groupListLayout, measuredHeight, 0);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            groupListLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    animator.start();
                                } else {
                                    arrowImage.setImageResource(R.drawable.icon_arrow_up_lightgray);
                                    // The list is made visible before growing from 0, otherwise
                                    // the height animation would run on a hidden view.
                                    groupListLayout.setVisibility(View.VISIBLE);
                                    ValueAnimator animator = createHeightAnimator(groupListLayout, 0, measuredHeight);
                                    animator.start();
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    } else {
                        arrowImage.setVisibility(View.GONE);
                    }

                    //加载价格项
                    renderPriceList(groupInfo, groupsData.paymentProductType, 0);
                    startCountDown();
                } else {
                    // An empty group list leaves the header with just the date and no dropdown
                    // arrow.
                    arrowImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {

                // On failure, passing null disables the next-step state and the empty layout is
                // shown again, since it was hidden before the request.
                updateNextStepButton(null);
                setVisibility(R.id.empty_layout, View.VISIBLE);
            }

        });
    }

    /**
     * Overwrites enum labels with server-provided tag names; an empty tagName keeps the previous
     * label, and SpeciallyType has no branch here, so its label never changes through this path.
     */
    protected void applyTagSettings(List<GroupTagBean> tagSettings) {
        if (EmptyUtils.isNotEmpty(tagSettings)) {
            for (int i = 0; i < tagSettings.size(); i++) {
                GroupTagBean tempTagSetting = tagSettings.get(i);
                // Each tag is compared by code; a code that matches no branch is silently ignored,
                // and a later duplicate code overwrites an earlier one.
                if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.DAILY.getCode())) {
                    //日结
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.DAILY.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.PC.getCode())) {
                    //PC立减
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.PC.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.APP.getCode())) {
                    //APP立减
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.APP.setLabel(tempTagSetting.tagName);

                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.PC_FULL_BACK.getCode())) {
                    //加返
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.PC_FULL_BACK.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.USE_TICKET.getCode())) {
                    //现抵券
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.USE_TICKET.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.HOUDIKOU.getCode())) {
                    //后抵券
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.HOUDIKOU.setLabel(tempTagSetting.tagName);
                    }
                } else if (TextUtils.equals(tempTagSetting.tagCode, DiscountType.EXTEND_TICKET.getCode())) {
                    //发券
                    if (!TextUtils.isEmpty(tempTagSetting.tagName)) {
                        DiscountType.EXTEND_TICKET.setLabel(tempTagSetting.tagName);
                    }
                }
            }
        }
    }
}
