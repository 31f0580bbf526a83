package com.alratec.module.tour.activity;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each code is the tagCode string compared against GroupTagBean.tagCode. The label is the
     * default display name.
     */
    public enum DiscountType {
        DAILY("DailySettle", "日结"),// 日结优惠
        PC("ReduceNow", "PC立减"),// PC端立减优惠
        APP("AppReduceNow", "APP立减"),// APP 立减
        USE_TICKET("UseTicket", "现抵券"),// 现抵券抵扣
        EXTEND_TICKET("Fanquan", "发券"),// 发券金额
        PC_FULL_BACK("ReturnNow", "加返"),// PC端立加返
        SpeciallyType("SpeciallyType", "小八认证"),// 小八认证
        HOUDIKOU("HOUDIKOU", "后抵券");// 后抵券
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
         * Labels live on shared enum constants, so a change here affects every later use of that
         * constant in the process.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketHelper = new TicketApi();
    private AirTicketRoundData airRoundTicket;
    private TrainTicketRoundData trainRoundTicket;
    private AirTrainTicketData airTrainTicket;
    private TrainAirTicketData trainAirTicket;
    // 0 机票往返 1 火车票往返 2 机票+火车票 3 火车票+机票
    private int pageIndex;
    private boolean isSpecialLine;

    protected GroupInfoBean groupInfo;
    private String bookingDate;

    protected String departureDate;
    protected List<GroupTagBean> groupTags;

    /**
     * Builds one priced tourist per unit of inputNum for every price row, then renders them
     * through fillPriceDetail. This only happens for special lines with at least one price. The
     * round-trip field that matches pageIndex must already be set, because its
     * valuationTrafficData is read directly.
     */
    private void addValuationPassengers(LinearLayout priceLayout) {
        if (!isSpecialLine) {
            return;
        }
        if (groupInfo == null) {
            return;
        }
        if (EmptyUtils.isEmpty(groupInfo.prices)) {
            return;
        }

        // Each pageIndex maps to a fixed TicketData code triple. 0 is air round trip, 1 is train
        // round trip, 2 is air then train, and 3 is train then air. Any other index leaves
        // ticketData null and nothing is rendered.
        TicketData ticketData = null;
        if (pageIndex == 0) {
            ticketData = new TicketData("11", "1", "1");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = airRoundTicket.valuationTrafficData;
        } else if (pageIndex == 1) {
            ticketData = new TicketData("21", "2", "2");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = trainRoundTicket.valuationTrafficData;
        } else if (pageIndex == 2) {
            ticketData = new TicketData("31", "1", "2");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = airTrainTicket.valuationTrafficData;
        } else if (pageIndex == 3) {
            ticketData = new TicketData("41", "2", "1");
            ticketData.isValuationTraffic = true;
            ticketData.valuationTrafficData = trainAirTicket.valuationTrafficData;
        }

        List<GroupOrderTouristBean> valuationPassengers = new ArrayList<>();
        if (ticketData != null) {
            for (GroupInfoPriceBean priceItem : groupInfo.prices) {
                for (int num = 0; num < priceItem.inputNum; num++) {
                    GroupOrderTouristBean touristBean = new GroupOrderTouristBean();
                    String title = priceItem.name;
                    if (TextUtils.isEmpty(title)) {
                        if (!TextUtils.isEmpty(priceItem.priceTypeName)) {
                            title = priceItem.priceTypeName;
                        } else {
                            title = "";
                        }
                    }
                    touristBean.__touristTitle = title;
                    touristBean.priceGuid = priceItem.guid;
                    touristBean.idCardType = "1";
                    touristBean.__singleRoomPrice = priceItem.singleRoomPrice;
                    touristBean.__tagItems = priceItem.tagItems;
                    touristBean.__tagItemsWidthSingleRoomPrice = priceItem.tagItemsWidthSingleRoomPrice;
                    touristBean.__priceType = priceItem.priceType;
                    touristBean.__promotionStr = priceItem.getPromotionStr();
                    touristBean.__promotion = priceItem.getPromotion();
                    // Prices are divided by the promotion factor, so getPromotion() must not be 0.
                    // The single-room surcharge is added after the division and is not scaled.
                    // Example: settlement 2000, promotion 2, single room 300 gives 1300.
                    touristBean.__settlementPrice = priceItem.getSettlementPrice() / priceItem.getPromotion();
                    touristBean.__additionTotalAmount = priceItem.getAdditionTotalAmount() / priceItem.getPromotion();// 附加费
                    touristBean.__settlementPriceWithSingleRoomPrice = priceItem.getSettlementPrice() / priceItem.getPromotion() + priceItem.getSingleRoomPrice();// 结算价加单房差
                    // The select types mirror pageIndex. "3" marks the only transport used for a
                    // round trip. "1" and "2" mark the first and second leg of a mixed trip.
                    if (pageIndex == 0) {
                        touristBean.__airTicketSelectType = "3";
                    } else if (pageIndex == 1) {
                        touristBean.__trainTicketSelectType = "3";
                    } else if (pageIndex == 2) {
                        touristBean.__airTicketSelectType = "1";
                        touristBean.__trainTicketSelectType = "2";
                    } else if (pageIndex == 3) {
                        touristBean.__airTicketSelectType = "2";
                        touristBean.__trainTicketSelectType = "1";
                    }
                    valuationPassengers.add(touristBean);
                }
            }
            if (EmptyUtils.isNotEmpty(valuationPassengers)) {
                fillPriceDetail(priceLayout, ticketData, valuationPassengers, null, null);
            }
        }
    }

    /**
     * Rebuilds the "旅游费" block from scratch. Null price entries and rows with inputNum of 0 or
     * less are skipped. A row with an empty promotion string is still added, but shows only its
     * name.
     */
    public void renderPriceDetail2(LinearLayout priceDetailLayout, GroupInfoBean groupInfo) {
        // 旅游费
        priceDetailLayout.removeAllViews();
        if (groupInfo == null) {
            return;
        }

        if (EmptyUtils.isNotEmpty(groupInfo.prices)) {
            View headView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_head_item, null);
            ((TextView) headView.findViewById(R.id.name_text)).setText("旅游费");
            priceDetailLayout.addView(headView);

            for (int i = 0; i < groupInfo.prices.size(); i++) {
                GroupInfoPriceBean priceBean = groupInfo.prices.get(i);
                if (priceBean == null) {
                    continue;
                }
                if (priceBean.inputNum <= 0) {
                    continue;
                }
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
                TextView nameText = (TextView) itemView.findViewById(R.id.name_text);
                TextView singlePriceText = (TextView) itemView.findViewById(R.id.single_price_text);
                TextView priceText = (TextView) itemView.findViewById(R.id.price_text);
                TextView countText = (TextView) itemView.findViewById(R.id.count_text);

                if (!TextUtils.isEmpty(priceBean.name)) {
                    nameText.setText(priceBean.name);
                } else {
                    nameText.setText(priceBean.priceTypeName);
                }

                if (!TextUtils.isEmpty(priceBean.getPromotionStr())) {
                    double promotion = priceBean.getPromotion();
                    // Payment product type "1" shows the retail price plus surcharges. Every other
                    // type shows the settlement price plus surcharges. Both are divided by the
                    // promotion factor.
                    if (TextUtils.equals(priceBean.paymentProductType, "1")) {
                        double retailPrice = priceBean.getRetailPrice() + priceBean.getAdditionTotalAmount();
                        String subPrice = CommonUtils.formatDecimalTrimmed("" + retailPrice / promotion);
                        SpannableStringBuilder singlePriceSb = new SpannableStringBuilder(subPrice);
                        singlePriceSb.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false),
                                subPrice.length(),
                                singlePriceSb.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // 抗锯齿
                        TextPaint textPaint = singlePriceText.getPaint();
                        textPaint.setAntiAlias(true);
                        singlePriceText.setText(singlePriceSb);

                        // The total is the unit price times inputNum, divided by promotion.
                        // Example: retail 900, surcharge 100, inputNum 3, promotion 1 gives a unit
                        // price of 1000 and a total of 3000.
                        String price = CommonUtils.formatDecimalTrimmed("" + retailPrice * priceBean.inputNum / promotion);
                        SpannableStringBuilder sb = new SpannableStringBuilder(price);
                        sb.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false),
                                price.length(),
                                sb.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // 抗锯齿
                        TextPaint textPaint2 = priceText.getPaint();
                        textPaint2.setAntiAlias(true);
                        priceText.setText(sb);
                    } else {
                        // 抗锯齿
                        TextPaint textPaint = priceText.getPaint();
                        textPaint.setAntiAlias(true);
                        TextPaint singlePriceTextPaint = singlePriceText.getPaint();
                        singlePriceTextPaint.setAntiAlias(true);
                        double settlementPrice = priceBean.getSettlementPrice() + priceBean.getAdditionTotalAmount();
                        singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + settlementPrice / promotion));
                        priceText.setText(CommonUtils.formatDecimalTrimmed("" + (settlementPrice * priceBean.inputNum / promotion)));
                    }
                    countText.setText("" + priceBean.inputNum);
                }
                priceDetailLayout.addView(itemView);
            }
        }
    }

    /**
     * Returns how much the coupon actually deducts for num travellers. Whenever totalAmount plus
     * the full deduction would pass quota, the result is capped to quota - totalAmount, and never
     * goes below 0. Example: num 2, couponPrice 50, totalAmount 300, quota 320: 400 > 320, so the
     * result is 20.
     */
    public double calculateCouponDiscount(int num, GroupTagBean groupTagBean, double totalAmount) {

        // An empty or unparsable quota stays 0. For tags other than Fanquan this makes any
        // positive total exceed the quota, so the method returns 0.
        double quota = 0;
        if (!TextUtils.isEmpty(groupTagBean.quota)) {
            try {
                quota = Double.parseDouble(groupTagBean.quota);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        double couponDeduct = num * groupTagBean.couponPrice;
        if (totalAmount + couponDeduct > quota) {
            if (TextUtils.equals(groupTagBean.tagCode, DiscountType.EXTEND_TICKET.getCode())) {
                // For the Fanquan (EXTEND_TICKET) tag a quota of -1 means no cap. Control then
                // falls through and the full couponDeduct is returned.
                if (quota != -1) {
                    if (quota > totalAmount) {
                        return quota - totalAmount;
                    } else {
                        return 0D;
                    }
                }
            } else {
                if (quota > totalAmount) {
                    return quota - totalAmount;
                } else {
                    return 0D;
                }
            }
        }
        return couponDeduct;
    }

    @NonNull
    public View createDeductionView(String title, double couponDeduct) {
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_coupon_item, null);
        TextView nameText = (TextView) couponView.findViewById(R.id.name_text);
        TextView deductionText = (TextView) couponView.findViewById(R.id.coupon_price_rmb_text);
        TextView deductionPriceText = (TextView) couponView.findViewById(R.id.coupon_price_text);
        nameText.setText(title);
        deductionText.setText("-¥");
        deductionPriceText.setText(CommonUtils.formatDecimalTrimmed("" + couponDeduct));
        return couponView;
    }

    /**
     * Uses the same layout as createDeductionView, but with a plain "¥" prefix, because this
     * amount is added or granted rather than subtracted.
     */
    public View createAddedAmountView(String title, double fanquanPrice) {
        View couponView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_coupon_item, null);
        TextView nameText = (TextView) couponView.findViewById(R.id.name_text);
        TextView deductionText = (TextView) couponView.findViewById(R.id.coupon_price_rmb_text);
        TextView deductionPriceText = (TextView) couponView.findViewById(R.id.coupon_price_text);
        nameText.setText(title);
        deductionText.setText("¥");
        deductionPriceText.setText(CommonUtils.formatDecimalTrimmed("" + fanquanPrice));
        return couponView;
    }

    /**
     * Copies the deduction fields into a new tag. HOUDIKOU always takes the enum label and gets no
     * color. Other codes take name and color from the first groupTags entry with the same code,
     * and null values become "". With no match, tagName and tagColor are left unset.
     */
    private GroupTagBean buildGroupTag(String tagCode, double deductionPrice, String deductionLimit, String deductionMinNum, String startTime, String endTime, String remark) {
        GroupTagBean groupTagBean = new GroupTagBean();
        groupTagBean.tagCode = tagCode;
        // amount keeps the raw double text, for example "50.0". couponPrice holds the numeric
        // value used by calculateCouponDiscount.
        groupTagBean.amount = deductionPrice + "";
        groupTagBean.couponPrice = deductionPrice;
        groupTagBean.quota = deductionLimit;
        groupTagBean.limitNumber = deductionMinNum;
        groupTagBean.beginDate = startTime;
        groupTagBean.endDate = endTime;
        groupTagBean.remark = remark;

        if (TextUtils.equals(DiscountType.HOUDIKOU.getCode(), tagCode)) {
            groupTagBean.tagName = DiscountType.HOUDIKOU.getLabel();
        } else if (EmptyUtils.isNotEmpty(groupTags)) {
            for (int i = 0; i < groupTags.size(); i++) {
                GroupTagBean tagBean = groupTags.get(i);
                if (TextUtils.equals(tagBean.tagCode, tagCode)) {
                    groupTagBean.tagColor = TextUtils.isEmpty(tagBean.tagColor) ? "" : tagBean.tagColor;
                    groupTagBean.tagName = TextUtils.isEmpty(tagBean.tagName) ? "" : tagBean.tagName;
                    break;
                }
            }
        }
        return groupTagBean;
    }

    private GroupTagBean buildGroupTag(String tagCode, double deductionPrice, String deductionLimit, String deductionMinNum, String startTime, String endTime) {
        return buildGroupTag(tagCode, deductionPrice, deductionLimit, deductionMinNum, startTime, endTime, "");
    }

    private GroupTagBean buildGroupTag(String tagCode, double deductionPrice, String deductionLimit, String deductionMinNum) {
        return buildGroupTag(tagCode, deductionPrice, deductionLimit, deductionMinNum, "", "", "");
    }

    /**
     * Same lookup as buildGroupTag, but only the name is copied, not the color. The amount is
     * stored through formatDecimalTrimmed.
     */
    private GroupTagBean buildAmountTag(String tagCode, String amount) {
        GroupTagBean groupTagBean = new GroupTagBean();
        groupTagBean.tagCode = tagCode;
        groupTagBean.amount = CommonUtils.formatDecimalTrimmed(amount);

        if (TextUtils.equals(DiscountType.HOUDIKOU.getCode(), tagCode)) {
            groupTagBean.tagName = DiscountType.HOUDIKOU.getLabel();
        } else if (EmptyUtils.isNotEmpty(groupTags)) {
            for (int i = 0; i < groupTags.size(); i++) {
                GroupTagBean tagBean = groupTags.get(i);
                if (TextUtils.equals(tagBean.tagCode, tagCode)) {
                    groupTagBean.tagName = TextUtils.isEmpty(tagBean.tagName) ? "" : tagBean.tagName;
                    break;
                }
            }
        }
        return groupTagBean;
    }

    /**
     * A minimal tag holding only the code and price. It has no quota, so calculateCouponDiscount
     * would treat its quota as 0.
     */
    private GroupTagBean buildCouponTag(String tagCode, double price) {

        GroupTagBean groupTagBean = new GroupTagBean();
        groupTagBean.tagCode = tagCode;
        groupTagBean.couponPrice = price;
        return groupTagBean;
    }

    private String contentText;
    private EditText inputEditText;
    private boolean hasLoaded;
    private boolean isDetailShown;

    /**
     * Detects the soft keyboard by comparing the root view height with the decor view height. A
     * keyboard counts as shown only when the difference exceeds the status bar plus navigation bar
     * heights by more than 20 px.
     */
    protected void registerKeyboardListener() {
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int statusBarHeight = BarUtils.getStatusBarHeight(getContext());
                int navigationBarHeight = BarUtils.getNavigationBarHeight(getContext());
                int sumHeight = statusBarHeight + navigationBarHeight;// 状态栏 + 导航栏 的高度
                int heightDiff = decorView.getRootView().getHeight() - decorView.getHeight();
                boolean isShow = heightDiff > sumHeight + 20;// 根据高度差判断键盘是否弹起
                if (isShow) {
                    // isDetailShown makes the bottom bar be hidden only once per keyboard opening.
                    // Repeated layout passes then do not call setVisibility again.
                    if (!isDetailShown) {
                        isDetailShown = true;
                        setVisibility(R.id.bottom_layout, View.GONE);
                    }
                } else {
                    // This runs on every layout pass while the keyboard is closed. Until hasLoaded
                    // is true, each pass clears inputEditText and shows contentText as a toast.
                    isDetailShown = false;
                    setVisibility(R.id.bottom_layout, View.VISIBLE);
                    if (!hasLoaded) {
                        if (inputEditText != null) {
                            inputEditText.setText("");
                            showToast(contentText);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the "成团时间"/"离团时间" text and highlights the HH:mm part in the Prominent color. Returns
     * null when both dates are empty. Input is expected as "yyyy-MM-dd HH:mm:ss".
     */
    protected CharSequence formatGroupDates(String beginDate, String endDate) {
        SimpleDateFormat formatSrc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String startText = "";
        if (!TextUtils.isEmpty(beginDate)) {
            String startYMDText = "";
            // If parsing fails, the date part stays empty. The time part then becomes "()", so
            // startText is still non-empty and the label is still shown.
            try {
                startYMDText = new SimpleDateFormat("yyyy-MM-dd").format(formatSrc.parse(beginDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String startHMText = "";
            try {
                startHMText = new SimpleDateFormat("HH:mm").format(formatSrc.parse(beginDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A midnight time is treated as "any time of day" and shown as "(任意时段)". That label is
            // only 6 characters, so the 17-length check below skips highlighting it.
            if (TextUtils.equals(startHMText, "00:00")) {
                startHMText = "(任意时段)";
            } else {
                startHMText = "(" + startHMText + ")";
            }
            startText = startYMDText + startHMText;
        }

        String endText = "";
        if (!TextUtils.isEmpty(endDate)) {
            String endYMDText = "";
            try {
                endYMDText = new SimpleDateFormat("yyyy-MM-dd").format(formatSrc.parse(endDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String endHMText = "";
            try {
                endHMText = new SimpleDateFormat("HH:mm").format(formatSrc.parse(endDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (TextUtils.equals(endHMText, "00:00")) {
                endHMText = "(任意时段)";
            } else {
                endHMText = "(" + endHMText + ")";
            }
            endText = endYMDText + endHMText;
        }

        if (EmptyUtils.isNotEmpty(startText) && EmptyUtils.isNotEmpty(endText)) {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("成团时间:" + startText + "\n离团时间:" + endText);
            // Length 17 means "yyyy-MM-dd" (10) plus "(HH:mm)" (7). The span from length-6 to
            // length-1 covers exactly the five HH:mm characters inside the parentheses. Any other
            // length, such as a midnight or failed parse, gets no highlight.
            if (startText.length() == 17 && endText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() - 6,
                        "成团时间:".length() + startText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The offset adds the first label, startText and the second label (including its
                // newline), so the highlight lands on the second line's HH:mm.
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 6,
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (startText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() - 6,
                        "成团时间:".length() + startText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (endText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 6,
                        "成团时间:".length() + startText.length() + "\n离团时间:".length() + endText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder2;
        } else if (EmptyUtils.isNotEmpty(startText)) {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("成团时间:" + startText);
            if (startText.length() == 17) {
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "成团时间:".length() + startText.length() - 6,
                        "成团时间:".length() + startText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder2;
        } else if (EmptyUtils.isNotEmpty(endText)) {
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder("离团时间:" + endText);
            if (endText.length() == 17) {
                // In this branch the text starts with "离团时间:", so offsets are measured from that
                // label, not from "成团时间:".
                spannableStringBuilder2.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                        "离团时间:".length() + endText.length() - 6,
                        "离团时间:".length() + endText.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return spannableStringBuilder2;
        }
        return null;
    }
}
