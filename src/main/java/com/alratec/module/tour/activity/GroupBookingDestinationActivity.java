/*
 * Shows the departure groups for one chosen date in the destination booking flow and lets the user
 * pick one. loadGroups clears the screen and fetches the day's groups through priceCalculator. Its
 * callback fills state declared in GroupBookingActivity (groupInfo, groupsOfDate, countDownBeans
 * and the traffic flags). It then builds a header row and, when several groups exist and no order
 * is being edited, a collapsible list of rows beneath it. Picking a row updates groupInfo, the
 * header texts, the price list and the next-step button, then collapses the list; the lifecycle
 * overrides report each event to the NBS instrumentation agent.
 */
package com.alratec.module.tour.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.example.calendar.CalendarDay;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.GroupCountDownBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Booking screen that inherits its fields and flow from GroupBookingActivity and overrides only
 * group loading, date-range formatting, the countdown hooks and the instrumented lifecycle
 * callbacks.
 */
@NBSInstrumented
public class GroupBookingDestinationActivity extends GroupBookingActivity implements View.OnClickListener{
    public NBSTraceUnit traceUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opens before super.onCreate so the parent's setup is counted, and exitMethod
        // closes it after the override's own work.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Replaces the per-order limit inherited from the parent, after super.onCreate has run, so
        // this screen allows up to 50.
        maxPerOrder = 50;
        NBSTraceEngine.exitMethod();
    }

    @Override
    protected void loadGroups(final CalendarDay date, final String date_str) {
        // Both containers are emptied before the request, so a reload for another date never
        // stacks a second header or list on top of the old ones.
        groupOfOneLayout.removeAllViews();
        contentContainer.removeAllViews();
        setVisibility(R.id.empty_layout, View.GONE);
        // The result arrives through the callback below: onSuccess builds the views, onFailure
        // shows the empty state, and onFinish runs in both cases to dismiss the dialogs.
        priceCalculator.getLineGroupsOfOneDate(TAG, lineGuid, date.date, bookingType, new RequestCallback<LineGroupsOfOneDateData>() {
            @Override
            public void onSuccess(LineGroupsOfOneDateData groupData) {
                applyGroupData(groupData);
            }

            // Rebuilds all per-date state from the response. countDownBeans ends with the header
            // bean at index 0, followed by one bean for each listed row.
            public void applyGroupData(final LineGroupsOfOneDateData groupData) {

                // Clears the beans left from the previous date; the header bean added below must
                // land at index 0, because later code reaches it through get(0).
                countDownBeans.clear();
                isPickUp = groupData.isPickUp();
                versionGuid = groupData.versionGuid;
                bigTrafficStepEnabled = groupData.getIsRecommendBigTraffic();
                isIncludeBigTraffic = groupData.getIsIncludeBigTraffic();

                groupsOfDate = groupData;

                TextView textCenter = toolbar.getTextCenter();
                String text;
                // The toolbar shows four steps only for booking type "2" when the big-traffic step
                // is on; every other case shows three.
                if (TextUtils.equals(bookingType, "2") && bigTrafficStepEnabled) {
                    text = "选择团期 1/4";
                } else {
                    text = "选择团期 1/3";
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                // Bold covers the whole title, from 0 to the builder's length.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textCenter.setText(ssb);

                // Member rules are sorted and tag settings applied before any row is built, so
                // those calls see the full group list of this response.
                sortMemberRules(groupData.getGroupInfo());
                groupTags = groupData.tagSettings;
                applyTagSettings(groupTags);

                // The header row is inflated with a null parent, so it is attached by addView into
                // groupOfOneLayout on the next line.
                View groupOfOneView = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_title_destination_item, null);
                groupOfOneLayout.addView(groupOfOneView);
                TextView dateText = (TextView) groupOfOneView.findViewById(R.id.date_text);
                TextView retailPriceText = (TextView) groupOfOneView.findViewById(R.id.retail_price_text);
                TextView groupCodeText = (TextView) groupOfOneView.findViewById(R.id.group_code_text);
                TextView seatCountText = (TextView) groupOfOneView.findViewById(R.id.seat_count_text);
                final LinearLayout groupLayout = (LinearLayout) groupOfOneView.findViewById(R.id.group_layout);
                LinearLayout groupTitleLayout = (LinearLayout) groupOfOneView.findViewById(R.id.group_title_layout);
                final ImageView groupArrowImage = (ImageView) groupOfOneView.findViewById(R.id.group_arrow_image);
                TextView groupCountdownText = (TextView) groupOfOneView.findViewById(R.id.group_countdown_text);
                LinearLayout countdownLayout = (LinearLayout) groupOfOneView.findViewById(R.id.countdown_layout);
                // The header bean starts with salesDate 0 and shares its countdown text view with
                // setDateRangeText later, so that view shows the departure and return range.
                GroupCountDownBean groupCountDownBean = new GroupCountDownBean(0L);
                groupCountDownBean.countText = groupCountdownText;
                groupCountDownBean.countdownLayout = countdownLayout;
                countDownBeans.add(groupCountDownBean);

                // Keeps the raw date in departureDate for later steps, while the visible text also
                // appends date_str after a space.
                departureDate = date.date;
                dateText.setText(date.date + " " + date_str);

                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                // An empty or missing group list leaves only the dated header, hides the arrow,
                // and never selects a group.
                if (EmptyUtils.isNotEmpty(groupData.getGroupInfo())) {
                    // Picks the group whose guid matches the existing order. If none matches,
                    // no group is selected for this date.
                    if (groupOrder != null) {
                        // Reset first, so that when no guid matches the check below sees null
                        // rather than a group left over from an earlier date.
                        groupInfo = null;
                        for (GroupInfoBean groupInfoBean : groupsOfDate.getGroupInfo()) {
                            if (groupInfoBean != null && TextUtils.equals(groupInfoBean.getGroupGuid(), groupOrder.groupGuid)) {
                                groupInfo = groupInfoBean;

                                // With the big-traffic step on, the first valuation traffic's type
                                // is recommended; with none, type "2" is used.
                                if (bigTrafficStepEnabled) {

                                    if (EmptyUtils.isNotEmpty(groupInfo.valuationTraffics)) {
                                        //推荐第一个
                                        loadRecommendTraffic(groupInfo.valuationTraffics.get(0).trafficType);
                                    }else{
                                        loadRecommendTraffic("2");//无估价交通，使用默认类型
                                    }
                                }
                                break;
                            }
                        }

                        // When editing an existing order the group is fixed, so the price text and
                        // the dropdown arrow are hidden and no list is built.
                        retailPriceText.setVisibility(View.GONE);
                        groupArrowImage.setVisibility(View.GONE);
                        // No matching group means there is nothing to book: the next-step button
                        // is updated with null and the price list is not rendered.
                        if (groupInfo == null) {
                            updateNextStepButton((GroupInfoBean) null);
                            return;
                        }
                    } else {
                        // With no existing order the first group in the response is the default
                        // selection, which matches the checkmark placed on row 0 below.
                        groupInfo = groupData.getGroupInfo().get(0);

                        if (bigTrafficStepEnabled) {

                            if (EmptyUtils.isNotEmpty(groupInfo.valuationTraffics)) {
                                //推荐第一个
                                loadRecommendTraffic(groupInfo.valuationTraffics.get(0).trafficType);
                            }else{
                                loadRecommendTraffic("2");//无估价交通，使用默认类型
                            }
                        }

                    }

                    // The header bean takes the selected group's guid, so it tracks that group
                    // even though it was created before the group was known.
                    groupCountDownBean.groudGuid = groupInfo.getGroupGuid();
                    retailPriceText.setText(buildPriceText(getContext(), date.price));
                    // The code gets the sub-name in parentheses when one exists, e.g. code "G01"
                    // with subName "A" gives "G01(A)", and plain "G01" without it.
                    String groupCode = TextUtils.isEmpty(groupInfo.subName) ? groupInfo.getGroupCode() : groupInfo.getGroupCode() + "(" + groupInfo.subName + ")";

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long time = 0;
                    if (!TextUtils.isEmpty(groupInfo.salesDate)) {
                        // The pattern yyyy-MM-dd HH:mm:ss is exactly 19 characters, so anything
                        // longer is cut to that length before parsing. The cut is written back
                        // into groupInfo.salesDate.
                        if (groupInfo.salesDate.length() > 19) {
                            groupInfo.salesDate = groupInfo.salesDate.substring(0, 19);
                        }
                        // A failed parse is only printed and leaves time at 0, which the list rows
                        // treat as no pending sale (the countdown is hidden).
                        try {
                            time = sdf.parse(groupInfo.salesDate).getTime();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Index 0 is always the header bean here, because it was the only bean added
                    // since the clear above.
                    countDownBeans.get(0).checked = true;
                    countDownBeans.get(0).salesDate = time;


                    // The header's countdown view receives the date-range text, not a countdown.
                    setDateRangeText(countDownBeans.get(0).countText, groupInfo.departureDate, groupInfo.returnDate);

                    updateNextStepButton(groupInfo);

                    groupCodeText.setText(groupCode);
                    // Seat text shows "充足" when isEnough() holds, and the raw remainingSeatCount
                    // string otherwise.
                    if (groupInfo.isEnough()) {
                        seatCountText.setText("充足");
                    } else {
                        seatCountText.setText(groupInfo.remainingSeatCount);
                    }

                    // The selectable list is built only when there are at least two groups and no
                    // existing order; otherwise the arrow is hidden and the header is the only
                    // row.
                    if (groupData.getGroupInfo().size() > 1 && groupOrder == null) {
                        final List<ImageView> imageLists = new ArrayList<>();
                        for (int i = 0; i < groupData.getGroupInfo().size(); i++) {
                            final GroupInfoBean item = groupData.getGroupInfo().get(i);
                            // Null entries get no row, no bean and no checkmark image, so
                            // imageLists and countDownBeans hold only the non-null items.
                            if (item == null) {
                                continue;
                            }

                            View groupItemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_title_item, null);
                            TextView groupCodeText1 = (TextView) groupItemView.findViewById(R.id.group_code_text);
                            TextView seatCountText1 = (TextView) groupItemView.findViewById(R.id.seat_count_text);
                            final ImageView groupCheckedImage = (ImageView) groupItemView.findViewById(R.id.group_checked_image);
                            TextView groupCountdownText1 = (TextView) groupItemView.findViewById(R.id.group_countdown_text);
                            LinearLayout countdownLayout1 = (LinearLayout) groupItemView.findViewById(R.id.countdown_layout);

                            // Only row 0 starts checked, in line with the default selection of the
                            // first group above.
                            if (i == 0) {
                                groupCheckedImage.setImageResource(R.drawable.tour_icon_gou_tours_order_rest);
                            }

                            // time is reset for each row, so a missing or unparsable salesDate
                            // gives 0 instead of the previous row's value.
                            time = 0;
                            if (!TextUtils.isEmpty(item.salesDate)) {
                                if (item.salesDate.length() > 19) {
                                    item.salesDate = item.salesDate.substring(0, 19);
                                }
                                try {
                                    time = sdf.parse(item.salesDate).getTime();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            GroupCountDownBean groupCountDownBean1 = new GroupCountDownBean(time);
                            // The countdown area is visible only while salesDate lies in the
                            // future; a value of 0 is always in the past, so it hides.
                            if (groupCountDownBean1.salesDate - System.currentTimeMillis() > 0) {
                                countdownLayout1.setVisibility(View.VISIBLE);
                            } else {
                                countdownLayout1.setVisibility(View.GONE);
                            }
                            groupCountDownBean1.groudGuid = item.getGroupGuid();
                            groupCountDownBean1.countText = groupCountdownText1;
                            groupCountDownBean1.countdownLayout = countdownLayout1;
                            countDownBeans.add(groupCountDownBean1);

                            imageLists.add(groupCheckedImage);

                            groupCode = TextUtils.isEmpty(item.subName) ? item.getGroupCode() : item.getGroupCode() + "(" + item.subName + ")";
                            groupCodeText1.setText(groupCode);
                            if (item.isEnough()) {
                                seatCountText1.setText("充足");
                            } else {
                                seatCountText1.setText(item.remainingSeatCount);
                            }

                            // Captures the loop index for the click handler; the header bean sits
                            // at finalI + 1 in countDownBeans because of the header bean at index
                            // 0.
                            final int finalI = i;

                            groupItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    // Selecting the row that is already selected skips all updates
                                    // and only collapses the list below.
                                    if (item != groupInfo) {
                                        groupInfo = item;
                                        if (bigTrafficStepEnabled) {
                                            // Unlike the initial selection, here the first
                                            // valuation traffic is recommended only when the user
                                            // lacks the UserSession permission; otherwise type "2"
                                            // is used.
                                            if (EmptyUtils.isNotEmpty(groupInfo.valuationTraffics) && !(UserSession.INSTANCE.checkPermission())) {
                                                //推荐第一个
                                                loadRecommendTraffic(groupInfo.valuationTraffics.get(0).trafficType);
                                            } else {
                                                loadRecommendTraffic("2");
                                            }
                                        }

                                        // The price list is rendered again for the new group, with
                                        // the row index passed as its position.
                                        renderPriceList(item, groupData.paymentProductType, finalI);

                                        // Exactly one checkmark stays set: the clicked row gets
                                        // the checked icon and every other row the unchecked one.
                                        for (int i = 0; i < imageLists.size(); i++) {
                                            if (i == finalI) {
                                                imageLists.get(i).setImageResource(R.drawable.tour_icon_gou_tours_order_rest);
                                            } else {
                                                imageLists.get(i).setImageResource(R.drawable.tour_icon_gou_tours_order_unrest);
                                            }
                                        }

                                        // Only the clicked row's bean (finalI + 1) is marked
                                        // checked; every other bean, the header at index 0
                                        // included, is unchecked. The header then copies that
                                        // row's salesDate and guid.
                                        for (int i = 0; i < countDownBeans.size(); i++) {
                                            if (i == finalI + 1) {
                                                countDownBeans.get(i).checked = true;

                                                if (countDownBeans.size() > finalI + 1) {
                                                    countDownBeans.get(0).salesDate = countDownBeans.get(finalI + 1).salesDate;
                                                    countDownBeans.get(0).groudGuid = countDownBeans.get(finalI + 1).groudGuid;
                                                }
                                            } else {
                                                countDownBeans.get(i).checked = false;
                                            }
                                        }

                                        // The header texts are rewritten from the chosen item,
                                        // using the same code, sub-name and seat rules as the
                                        // first fill.
                                        String groupCode = TextUtils.isEmpty(item.subName) ? item.getGroupCode() : item.getGroupCode() + "(" + item.subName + ")";
                                        groupCodeText.setText(groupCode);
                                        if (item.isEnough()) {
                                            seatCountText.setText("充足");
                                        } else {
                                            seatCountText.setText(item.remainingSeatCount);
                                        }

                                        retailPriceText.setText(buildPriceText(getContext(), date.price));

                                        // groupCountdownText is the header's view, so the date
                                        // range of the chosen group replaces the one shown before.
                                        setDateRangeText(groupCountdownText, item.departureDate, item.returnDate);

                                        updateNextStepButton(item);
                                    }

                                    // The list collapses after every row click, even when the
                                    // selection did not change, and it is set to GONE only once
                                    // the height animation ends.
                                    groupArrowImage.setImageResource(R.drawable.icon_arrow_down_lightgray);
                                    ValueAnimator animator = createHeightAnimator(groupLayout, groupLayout.getMeasuredHeight(), 0);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            groupLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    animator.start();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });

                            groupLayout.addView(groupItemView);

                            // A 1-pixel divider, inset 15dp on the left, follows every row except
                            // the one at the last index of the response list.
                            if (i != groupData.getGroupInfo().size() - 1) {
                                ImageView line = new ImageView(getContext());
                                line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.DividerLineGray));
                                ViewGroup.MarginLayoutParams lineLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                                lineLayoutParams.leftMargin = SizeUtils.dp2px(getContext(), 15);
                                groupLayout.addView(line, lineLayoutParams);
                            }
                        }

                        // Measuring with 0 specs (unspecified) gives the list's natural height.
                        // That value is kept in groupHeight as the fixed end point for the expand
                        // and collapse animations.
                        groupLayout.measure(0, 0);
                        final int groupHeight = groupLayout.getMeasuredHeight();

                        groupTitleLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                // The title toggles the list: if it is visible it animates to 0
                                // and hides at the end; otherwise it is made visible first, so the
                                // growth from 0 to groupHeight can be seen.
                                if (groupLayout.getVisibility() == View.VISIBLE) {
                                    groupArrowImage.setImageResource(R.drawable.icon_arrow_down_lightgray);
                                    ValueAnimator animator = createHeightAnimator(groupLayout, groupHeight, 0);
                                    animator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            groupLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    animator.start();
                                } else {
                                    groupArrowImage.setImageResource(R.drawable.icon_arrow_up_lightgray);
                                    groupLayout.setVisibility(View.VISIBLE);
                                    ValueAnimator animator = createHeightAnimator(groupLayout, 0, groupHeight);
                                    animator.start();
                                }
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });

                    } else {
                        groupArrowImage.setVisibility(View.GONE);
                    }

                    // The initial price list is always rendered at position 0, for the default
                    // group or for the group matched to the existing order.
                    renderPriceList(groupInfo, groupData.paymentProductType, 0);
                } else {
                    groupArrowImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed request clears the next-step button and shows the empty layout that
                // loadGroups hid before the call.
                updateNextStepButton((GroupInfoBean)null);
                setVisibility(R.id.empty_layout, View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the loading dialog and views
                // are dismissed on every outcome.
                dismissDialog();
                dismissLoadingAndEmptyView();
            }
        });
    }

    /**
     * Each date string is parsed as yyyy-MM-dd HH:mm:ss and shown as "yyyy-MM-dd(HH:mm)" (17
     * characters), or with the "(任意时段)" suffix when the time is 00:00 (16 characters). Only the
     * 17-character form gets its time highlighted.
     */
    private void setDateRangeText(TextView countdownText, String departureDate, String returnDate) {
        final SimpleDateFormat dateFormat00 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String departureDateText = "";
        if (!TextUtils.isEmpty(departureDate)) {
            String chengtuanDate = "";
            // The date and the time are parsed separately. If a parse fails, that part stays
            // empty, e.g. the time becomes "" and the text ends in "()".
            try {
                chengtuanDate = new SimpleDateFormat("yyyy-MM-dd").format(dateFormat00.parse(departureDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String chengtuanTime = "";
            try {
                chengtuanTime = new SimpleDateFormat("HH:mm").format(dateFormat00.parse(departureDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A time of exactly 00:00 switches to the "(任意时段)" suffix, which changes the length
            // and so turns off the highlight below.
            if (TextUtils.equals(chengtuanTime, "00:00")) {
                departureDateText = chengtuanDate + "(任意时段)";
            } else {
                departureDateText = chengtuanDate + "(" + chengtuanTime + ")";
            }

        }

        String returnDateText = "";
        if (!TextUtils.isEmpty(returnDate)) {
            String lituanDate = "";
            try {
                lituanDate = new SimpleDateFormat("yyyy-MM-dd").format(dateFormat00.parse(returnDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String litiuanTime = "";
            try {
                litiuanTime = new SimpleDateFormat("HH:mm").format(dateFormat00.parse(returnDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (TextUtils.equals(litiuanTime, "00:00")) {
                returnDateText = lituanDate + "(任意时段)";
            } else {
                returnDateText = lituanDate + "(" + litiuanTime + ")";
            }
        }

        // The text has both parts joined by an ideographic space, or one part with its own prefix,
        // or is hidden when both are empty.
        if (EmptyUtils.isNotEmpty(departureDateText) && EmptyUtils.isNotEmpty(returnDateText)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("成团:" + departureDateText + "\u3000离团:" + returnDateText);
            // For a 17-character part the span runs from length - 6 to length - 1 of that part,
            // after its prefix. With "成团:" (3 characters) that is 14 to 19, covering the five
            // HH:mm characters inside the parentheses.
            if (departureDateText.length() == 17 && returnDateText.length() == 17) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), ("成团:").length() + departureDateText.length() - 6, ("成团:").length() + departureDateText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), ("成团:").length() + departureDateText.length() + ("\u3000离团:").length() + returnDateText.length() - 6, ("成团:").length() + departureDateText.length() + ("\u3000离团:").length() + returnDateText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (departureDateText.length() == 17) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), ("成团:").length() + departureDateText.length() - 6, ("成团:").length() + departureDateText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (returnDateText.length() == 17) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), ("成团:").length() + departureDateText.length() + ("\u3000离团:").length() + returnDateText.length() - 6, ("成团:").length() + departureDateText.length() + ("\u3000离团:").length() + returnDateText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            countdownText.setText(builder);
            countdownText.setVisibility(View.VISIBLE);
        } else if (EmptyUtils.isNotEmpty(departureDateText)) {
            SpannableStringBuilder builder = new SpannableStringBuilder("成团:" + departureDateText);
            if (departureDateText.length() == 17) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), ("成团:").length() + departureDateText.length() - 6, ("成团:").length() + departureDateText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            countdownText.setText(builder);
            countdownText.setVisibility(View.VISIBLE);
        } else if (EmptyUtils.isNotEmpty(returnDateText)) {
            // With no departure text, the return part uses the 3-character "离团:" prefix alone,
            // without the ideographic space used in the joined form.
            SpannableStringBuilder builder = new SpannableStringBuilder("离团:" + returnDateText);
            if (returnDateText.length() == 17) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), ("离团:").length() + returnDateText.length() - 6, ("离团:").length() + returnDateText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            countdownText.setText(builder);
            countdownText.setVisibility(View.VISIBLE);
        } else {
            // Both parts are empty when both dates are missing, so the view is hidden rather than
            // left showing old text.
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * Overridden with an empty body, so calling it on this screen has no effect.
     */
    @Override
    public void startCountDown() {

    }

    /**
     * Overridden with an empty body, so calling it on this screen has no effect.
     */
    @Override
    public void stopCountDown() {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Reports the post-create event to the instrumentation agent before the parent runs.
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
        // The restart is bracketed by begin and end calls, so the agent measures the parent's
        // onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        // The resume start is reported before super.onResume; the post-resume hook above marks its
        // end.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the agent's application state monitor before the parent
        // handles them.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
