package com.alratec.module.tour.activity;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainInsuranceBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.TicketBriefBean;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {
    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketHelper = new TicketApi();

    protected GroupInfoBean groupInfo;
    protected String bookingType;
    protected String departureDate;
    private String lineType;
    private String subLineType;
    protected boolean bigTrafficStepEnabled;
    protected boolean compact;

    /**
     * True for steamer lines, and for long-line or abroad lines whose sub-type is "2".
     */
    private boolean isSpecialDestination() {
        return TextUtils.equals(lineType, DestinationType.STEAMER.value()) ||
                ((TextUtils.equals(lineType, DestinationType.LONG_LINE.value()) || TextUtils.equals(lineType, DestinationType.ABROAD.value()))
                        && TextUtils.equals(subLineType, "2"));
    }

    // Returns {bookable count, reason code of the limit that reduced it (0 if none)}
    private int[] calculateBookableCount(final int requestedCount, GroupInfoPriceBean priceBean, GroupInfoBean groupInfoBean, int limitOrderNum,
                                         int limitOneOrderNum, int orderedByUser, int minMultiple) {
        int bookableCount = requestedCount;
        int[] reFixResult = new int[2];
        // A period limit of zero means nothing can be booked, so this returns {0, 0} before any
        // other limit is checked.
        if (limitOrderNum == 0) {
            reFixResult[0] = 0;
            return reFixResult;
        }

        boolean fixOrderByCabinLimit = false;
        int cabinCount = bookableCount;
        // Walks the count down from the request until the shared cabin has room. If no count from
        // 1 up fits, the loop ends at 0 without changing bookableCount, so the later limits still
        // see the full request.
        while (cabinCount > 0) {
            boolean check = exceedsCabinLimit(groupInfoBean.prices, priceBean, cabinCount);
            if (!check) {
                if (cabinCount < bookableCount) {
                    bookableCount = cabinCount;
                    fixOrderByCabinLimit = true;
                }
                break;
            }
            cabinCount--;
        }

        // Seats already entered across every price row of the group. Both the period total and the
        // tag limit measure against this, not just the current row.
        int originBookingCount = countSeats(groupInfoBean.prices);

        boolean fixOrderByLimitOrderNumCount = false;
        // Example: limitOrderNum 20, 15 seats already entered, 8 wanted. The count becomes 5. If
        // more than 20 are already entered, the result is negative here and is clamped to 0
        // further down.
        if (originBookingCount + bookableCount > limitOrderNum) {
            // 该分团期能预定的总共人数超过了 limitOrderNum，重新计算能预订人数的值
            fixOrderByLimitOrderNumCount = true;
            bookableCount = limitOrderNum - originBookingCount;
        }

        boolean fixOrderByLimitOneOrderNumCount = false;
        // A per-user limit of zero or less means there is no per-user cap. The user's earlier
        // orders count against it.
        if (limitOneOrderNum > 0 && orderedByUser + bookableCount > limitOneOrderNum) {
            fixOrderByLimitOneOrderNumCount = true;
            bookableCount = limitOneOrderNum - orderedByUser;
        }

        boolean fixOrderByTagCount = false;
        int tagCount = bookableCount;
        while (tagCount > 0) {
            // Tag limits cap the group's running total, so the seats already entered are added
            // before the check.
            boolean check = exceedsTagLimit(priceBean, tagCount + originBookingCount);
            if (!check) {
                if (tagCount < bookableCount) {
                    bookableCount = tagCount;
                    fixOrderByTagCount = true;
                }
                break;
            }
            tagCount--;
        }

        // Rounds down to a whole multiple. Example: 7 with minMultiple 2 gives 6. Java keeps the
        // sign of the dividend, so -3 gives rest -1 and becomes -2, which the clamp below turns
        // into 0.
        int orderCountRest = bookableCount % minMultiple;
        if (orderCountRest != 0) {
            bookableCount -= orderCountRest;
        }
        // Clamped last so that every earlier subtraction can go below zero without being checked.
        bookableCount = bookableCount < 0 ? 0 : bookableCount;
        reFixResult[0] = bookableCount;
        if (fixOrderByCabinLimit) {
            reFixResult[1] = 4;
        } else if (fixOrderByLimitOrderNumCount) {
            reFixResult[1] = 1;
        } else if (fixOrderByLimitOneOrderNumCount) {
            reFixResult[1] = 2;
        } else if (fixOrderByTagCount) {
            reFixResult[1] = 3;
        }

        return reFixResult;
    }

    public void setPriceText(final TextView textView, double price, String priceType, String priceBasis, double touristNum) {

        // Price type "1" shows the per-tourist amount followed by "*<basis>期". The basis suffix is
        // shown only when the price is positive.
        if (TextUtils.equals(priceType, "1")) {
            String priceStr = CommonUtils.formatDecimalTrimmed(price / touristNum + "");
            String basisStr = "*" + priceBasis + "期";
            SpannableStringBuilder stringBuilder;
            if (price > 0) {
                stringBuilder = new SpannableStringBuilder("总价: " + "¥" + priceStr + basisStr);
            } else {
                stringBuilder = new SpannableStringBuilder("总价: " + "¥" + priceStr);
            }
            // Bold covers only the "¥" and the number, never the label or the suffix. The offsets
            // assume that the label "总价: " is 4 characters long.
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), "总价: ".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // In compact layouts, longer texts step down to smaller font sizes. Example: the first
            // branch applies above 4 + 14 = 18 characters. Each branch sets sizes separately for
            // the label, the "¥", the number and the suffix.
            if (compact) {
                if (stringBuilder.length() > "总价: ".length() + 7 + 7) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > "总价: ".length() + 6 + 6) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > "总价: ".length() + 5 + 5) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_List), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Title), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                // In normal layouts only one threshold applies: above 4 + 11 = 15 characters, the
                // smaller set of sizes is used.
                if (stringBuilder.length() > "总价: ".length() + 5 + 6) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Tiny), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Tiny), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, "总价: ".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length(), "总价: ".length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), "总价: ".length() + "¥".length(), "总价: ".length() + "¥".length() + priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), "总价: ".length() + "¥".length() + priceStr.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(stringBuilder);
        } else {
            String priceHint = "总价: ";
            // With booking type "2" and the big-traffic step on, the price is labelled as
            // local-reception only. The span offsets below use priceHint.length(), so they stay
            // correct for either label.
            if (TextUtils.equals(bookingType, "2") && bigTrafficStepEnabled) {
                priceHint = "单地接: ";
            }
            String priceStr = CommonUtils.formatDecimalTrimmed(price + "");
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(priceHint + "¥" + priceStr);
            // Here bold runs from the "¥" to the end, because this branch has no suffix.
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), priceHint.length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The thresholds here are measured from the length of the label actually used.
            // Example: compact with the "总价: " label switches to the smallest sizes above 4 + 11 =
            // 15 characters.
            if (compact) {
                if (stringBuilder.length() > priceHint.length() + 5 + 6) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > priceHint.length() + 5 + 4) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (stringBuilder.length() > priceHint.length() + 5 + 2) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_List), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Title), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (stringBuilder.length() > priceHint.length() + 5 + 3) {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_XSmall), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Hint), false), 0, priceHint.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Small), false), priceHint.length(), priceHint.length() + "¥".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen
                            .fontSize_Info), false), priceHint.length() + "¥".length(), stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(stringBuilder);
        }
    }

    private boolean exceedsTagLimit(final GroupInfoPriceBean priceBean, int touristCount) {
        boolean exceedsLimit = false;
        // Returns true as soon as one tag's limit is below the count. A tag with an empty,
        // non-numeric, zero or negative limit imposes no cap.
        for (int priceTagIndex = 0; priceTagIndex < priceBean.tagItems.size(); priceTagIndex++) {
            GroupTagBean tag = priceBean.tagItems.get(priceTagIndex);
            double tagLimitNum = 0;
            if (!TextUtils.isEmpty(tag.limitNumber)) {
                try {
                    tagLimitNum = Double.parseDouble(tag.limitNumber);
                } catch (NumberFormatException e) {
                    // An unparsable limit leaves tagLimitNum at 0, which is treated as unlimited.
                    e.printStackTrace();
                }
            }
            if (tagLimitNum > 0 && touristCount > tagLimitNum) {
                exceedsLimit = true;
                break;
            }
        }
        return exceedsLimit;
    }

    private boolean exceedsCabinLimit(List<GroupInfoPriceBean> priceBeans, GroupInfoPriceBean priceBean, int requestCount) {
        // A cabin limit of zero or less means the cabin has no cap.
        if (priceBean.getCabinLimitNumber() <= 0) {
            return false;
        }

        int restCount = priceBean.getCabinLimitNumber() - priceBean.getCabinOrdered();
        int userCabinOrderNum = 0;
        // Several price rows can share one cabin, so seats entered on the other rows with the same
        // cabinGuid take up the same remaining capacity. This row is skipped by identity, so its
        // own inputNum is not counted on top of requestCount.
        for (int cabinExistOrderIndex = 0; cabinExistOrderIndex < priceBeans.size(); cabinExistOrderIndex++) {
            GroupInfoPriceBean tmpPriceBean = priceBeans.get(cabinExistOrderIndex);
            if (TextUtils.equals(tmpPriceBean.cabinGuid, priceBean.cabinGuid)) {
                if (tmpPriceBean != priceBean) {
                    userCabinOrderNum += tmpPriceBean.inputNum;
                }
            }
        }
        // Example: limit 10, 4 ordered, 3 entered on other rows. A request of 4 exceeds the limit,
        // because 6 < 7.
        return restCount < userCabinOrderNum + requestCount;
    }

    /**
     * Sum of single-room supplements across all tourists. Null or empty input gives 0.
     */
    private double getSingleRoomDiffTotal(List<GroupOrderTouristBean> touristBeans) {
        double singleRoomDiffTotalPrice = 0;
        if (EmptyUtils.isNotEmpty(touristBeans)) {
            for (int priceBeanIndex = 0; priceBeanIndex < touristBeans.size(); priceBeanIndex++) {
                singleRoomDiffTotalPrice += touristBeans.get(priceBeanIndex).getSingleRoomDiff();
            }
        }
        return singleRoomDiffTotalPrice;
    }

    /**
     * Returns {air total, train total}. Insurance is added to the matching slot. Ticket totals
     * stay 0 unless a ticket is selected and there are tourists.
     */
    protected double[] calcTotalPrices(TicketData selectedTicket, List<GroupOrderTouristBean> touristBeans, List<AirInsuranceBean> airInsuranceBeans,
                                       List<TrainInsuranceBean> trainInsuranceBeans) {
        double[] totalPrices = new double[2];
        List<TicketBriefBean> airTickets = new ArrayList<>();
        List<TicketBriefBean> trainTickets = new ArrayList<>();
        if (selectedTicket != null && EmptyUtils.isNotEmpty(touristBeans)) {
            // Fills airTickets and trainTickets for these tourists. Both lists start empty, so
            // with no selection the insurance loops below multiply by a ticket count of 0.
            refixTicketData(selectedTicket, touristBeans, airTickets, trainTickets);
            if (EmptyUtils.isNotEmpty(airTickets)) {
                for (int ticketIndex = 0; ticketIndex < airTickets.size(); ticketIndex++) {
                    TicketBriefBean ticket = airTickets.get(ticketIndex);
                    double ticketTotalPrice = ticket.price * ticket.ticketCount;
                    // Without the permission, the per-ticket discount is taken off the air total.
                    // With the permission, the full price is shown.
                    if (!UserSession.INSTANCE.checkPermission()) {
                        totalPrices[0] += (ticketTotalPrice - ticket.offAmount * ticket.ticketCount);
                    } else {
                        totalPrices[0] += ticketTotalPrice;
                    }

                }
            }

            if (EmptyUtils.isNotEmpty(trainTickets)) {
                for (int ticketIndex = 0; ticketIndex < trainTickets.size(); ticketIndex++) {
                    TicketBriefBean ticket = trainTickets.get(ticketIndex);
                    double ticketTotalPrice = ticket.price * ticket.ticketCount;
                    totalPrices[1] += ticketTotalPrice;
                }
            }
        }
        if (EmptyUtils.isNotEmpty(airInsuranceBeans)) {
            for (int airInsuranceIndex = 0; airInsuranceIndex < airInsuranceBeans.size(); airInsuranceIndex++) {
                AirInsuranceBean air = airInsuranceBeans.get(airInsuranceIndex);
                int airTicketCount = 0;
                for (int flylineIndex = 0; flylineIndex < airTickets.size(); flylineIndex++) {
                    TicketBriefBean flyline = airTickets.get(flylineIndex);
                    airTicketCount += flyline.ticketCount;
                }
                // Each chosen air insurance is charged once per air ticket. Example: 2 insurances
                // and 3 tickets give 6 charges.
                totalPrices[0] += air.getSettlementprice() * airTicketCount;
            }
        }
        if (EmptyUtils.isNotEmpty(trainInsuranceBeans)) {
            // Only the first train insurance is priced. It is charged once per train ticket.
            TrainInsuranceBean trainInsurance = trainInsuranceBeans.get(0);
            int trainTicketCount = 0;
            for (int flylineIndex = 0; flylineIndex < trainTickets.size(); flylineIndex++) {
                TicketBriefBean flyline = trainTickets.get(flylineIndex);
                trainTicketCount += flyline.ticketCount;
            }
            totalPrices[1] += trainInsurance.getInsureUnitPrice() * trainTicketCount;
        }
        return totalPrices;
    }

}
