package com.alratec.module.tour.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.example.calendar.CalendarDay;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.UdeskInfoBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.IsMaintainSupplierModel;
import com.alratec.module.tour.bean.LineCouponInfoBean;
import com.alratec.module.tour.bean.TouristGroupOrderData;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {
    
    private boolean includeChildren;
    protected String lineGuid;//商品guid
    protected String bookingType;//下单方式
    protected GroupInfoBean groupInfo;
    private String lineName;//产品名称
    protected String routeType;//产品路线类型（类别）
    protected String departureDate;//出发日期
    protected TouristGroupOrderData groupOrder;
    private String linkMan;//点位联系人
    private String linkPhone;//点位联系人电话
    private String wapOrderGuid;
    protected boolean isPickUp;
    private String buyerStoreGuid;
    protected String versionGuid;//版本guid
    /**
     * 是否包含大交通
     */
    protected boolean isIncludeBigTraffic;
    protected boolean bigTrafficStepEnabled;
    protected boolean isJicai;

    protected String contactName;
    //联系人电话
    protected String contactPhone;
    //联系人类型
    protected String contactType;
    private String lineType;
    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketHelper = new TicketApi();
    /**
     * 对映的游客列表
     */
    private ArrayList<GroupOrderTouristBean> groupOrderTourists = new ArrayList<>();
    private double roomDiffPrice;//补房差
    private RelativeLayout priceDetailLayout;//查看明细价格层
    /**
     * 明细价格
     */
    private LinearLayout priceContainer;
    /**
     * 日历数据
     **/
    private CalendarDay calendarData;
    /**
     * 选中的日期
     */
    private String selectedDate;
    private LineCouponInfoBean couponInfo;
    private UdeskInfoBean udeskInfo;
    private AirTicketRoundData airRoundTicket;
    private AirTrainTicketData airTrainTicket;
    private TrainAirTicketData trainAirTicket;
    private TrainTicketRoundData trainRoundTicket;
    private int pageIndex;

    /**
     * Returns a copy of chars without the character at index pos. If pos is negative or past the
     * end, nothing is skipped and the whole text is copied. An empty input gives "".
     */
    private String removeCharAt(CharSequence chars, int pos) {
        String newOne = "";
        for (int i = 0; i < chars.length(); i++) {
            if (i != pos) {
                newOne += chars.charAt(i);
            }
        }
        return newOne;
    }

    /**
     * Total number of people chosen across all price items, summing inputNum. An empty list gives
     * 0. The caller in jumpToOrderInput passes it on as a string extra.
     */
    private int countSeats(List<GroupInfoPriceBean> prices) {
        int seatCounts = 0;
        for (int i = 0; i < prices.size(); i++) {
            GroupInfoPriceBean price = prices.get(i);
            seatCounts += price.inputNum;
        }
        return seatCounts;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {//下一步
            // Drops a second tap within 200 ms so the permission check or the order page is not
            // started twice.
            if (CommonUtils.isRapidClick(200)) return;
            // Without permission, the server decides whether this group may be ordered. Only a
            // maintaining supplier goes on to the order page; anyone else gets a blocking notice.
            if (!UserSession.INSTANCE.checkPermission()) {//无权限时：非维护地接社不能下单
                // The progress dialog opened here is closed in onFinish, so it goes away after
                // both success and failure.
                showDialog();
                priceCalculator.isMaintainSupplier(TAG, groupInfo.getGroupGuid(), new RequestCallback<IsMaintainSupplierModel>() {
                    @Override
                    public void onSuccess(IsMaintainSupplierModel data) {
                        handleMaintainSupplier(data);
                    }

                    public void handleMaintainSupplier(IsMaintainSupplierModel data) {
                        if (data.isMaintainSupplier()) {
                            jumpToOrderInput();
                        } else {
                            // The dialog can be dismissed; the user stays on this page and nothing
                            // is ordered.
                            ConfirmDialog dialog = ConfirmDialog.create("", "当前团期无法下单，请联系销售或客服！", "确认", "");
                            dialog.setCancelable(true);
                            dialog.show(getActivity());
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            } else {//有权限则直接下单
                jumpToOrderInput();
            }
        } else if (v.getId() == R.id.see_detail_price_btn) {//查看明细价格
            if (CommonUtils.isRapidClick(200)) return;
            boolean hasInputNum = false;
            // The price panel only toggles once at least one price item has inputNum above 0. With
            // nothing chosen, the tap does nothing.
            if (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
                for (int i = 0; i < groupInfo.prices.size(); i++) {
                    GroupInfoPriceBean priceBean = groupInfo.prices.get(i);
                    if (priceBean != null && priceBean.inputNum > 0) {
                        hasInputNum = true;
                    }
                }
            }
            if (hasInputNum) {
                if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                    priceDetailLayout.setVisibility(View.GONE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
                } else {
                    priceDetailLayout.setVisibility(View.VISIBLE);
                    setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_down_white);
                    // Users with permission see per-item unit and total prices. Others see the
                    // list plus summed room supplement and discount rows.
                    if (UserSession.INSTANCE.checkPermission()) {
                        renderPriceDetail(priceContainer, groupInfo);
                    } else {
                        renderPriceSummary(priceContainer, groupInfo);
                    }
                }
            }
        } else if (v.getId() == R.id.price_detail_shadow) {//关闭价格明细
            if (priceDetailLayout.getVisibility() == View.VISIBLE) {
                priceDetailLayout.setVisibility(View.GONE);
                setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
            }
        } else if (v.getId() == R.id.price_detail_close_btn) {//关闭价格明细
            priceDetailLayout.setVisibility(View.GONE);
            setImageViewResource(R.id.see_detail_price_arrow, R.drawable.icon_arrow_up_white);
        } else if (v.getId() == R.id.retry_btn) {//重试群表显示
            if (CommonUtils.isDoubleClick()) return;
            // A retry is only possible after calendar data has been loaded once. The same date is
            // reloaded with the current selectedDate.
            if (calendarData != null) {
                showDialog();
                loadGroups(calendarData, selectedDate);
            }
        }
    }

    private void jumpToOrderInput() {
        //儿童不允许单独下单
        boolean category = TextUtils.equals(bookingType, "2");
        // Applies only when bookingType is "2". Items with priceType "2" count as children and
        // every other item counts as an adult. With, say, 2 children and 0 adults, ordering is
        // refused.
        if (category && groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices)) {
            int childCount = 0;
            int adultCount = 0;
            for (int i = 0; i < groupInfo.prices.size(); i++) {
                GroupInfoPriceBean price = groupInfo.prices.get(i);
                if (TextUtils.equals(price.priceType, "2")) {
                    childCount += price.inputNum;
                } else {
                    adultCount += price.inputNum;
                }
            }

            if (childCount > 0 && adultCount == 0) {
                ConfirmDialog dialog = ConfirmDialog.create("", "儿童不允许单独下单！", "确认", "");
                // Not cancelable, so the user must acknowledge the refusal before doing anything
                // else.
                dialog.setCancelable(false);
                dialog.show(getActivity());
                return;
            }
        }

        //产品下单
        Intent intent = new Intent();
        intent.putExtra("productType", bookingType);
        intent.putExtra("versionGuid", versionGuid);
        intent.putExtra("isPickUp", isPickUp);

        boolean isRecommend = false;
        // pageIndex picks which recommended round-trip ticket goes with the order: 0 air-air, 1
        // train-train, 2 air-train, 3 train-air. Any other value, or a null ticket, sends no
        // ticket and leaves isRecommend false.
        if (pageIndex == 0) {
            if (airRoundTicket != null) {
                isRecommend = airRoundTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", airRoundTicket);
            }
        } else if (pageIndex == 1) {
            if (trainRoundTicket != null) {
                isRecommend = trainRoundTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", trainRoundTicket);
            }
        } else if (pageIndex == 2) {
            if (airTrainTicket != null) {
                isRecommend = airTrainTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", airTrainTicket);
            }
        } else if (pageIndex == 3) {
            if (trainAirTicket != null) {
                isRecommend = trainAirTicket.isValuationTraffic();
                intent.putExtra("recommendTicketData", trainAirTicket);
            }
        }
        // The receiving page gets pageIndex as trafficType even when no ticket was attached.
        intent.putExtra("trafficType", pageIndex);
        if (TextUtils.equals(bookingType, "2")) {
            if (udeskInfo != null) {
                intent.putExtra("udeskInfo", udeskInfo);
            }
            if (groupOrder != null) {
                intent.putExtra("transportType", groupOrder.transportType);
                intent.putExtra("touristTrainTicket", groupOrder.trainTicket);
                intent.putExtra("touristAirTicket", groupOrder.airTicket);
                intent.putExtra("touristValuationTrafficInfo", groupOrder.valuationTrafficInfo);
            }
            intent.putExtra("isIncludeBigTraffic", isIncludeBigTraffic);
            intent.putExtra("isRecommendBigTraffic", bigTrafficStepEnabled);
            intent.putExtra("isShowValuationTraffic", includeChildren);
            // The traffic pricing step is skipped only when the chosen ticket is not for valuation
            // and the big traffic step is disabled. Otherwise the flow always goes through
            // OrderTrafficDestinationActivity, whatever the permission.
            if (!isRecommend && !bigTrafficStepEnabled) {//不需要进入交通类的计价
                if (UserSession.INSTANCE.checkPermission()) {
                    intent.setClass(getContext(), OrderInputActivity.class);//有权限直接跳入下单页
                } else {
                    intent.setClass(getContext(), OrderInputDestinationActivity.class);//无权限先进入获取目的地页
                }
            } else {//需要进入交通类的计价
                intent.setClass(getContext(), OrderTrafficDestinationActivity.class);
            }
        } else {
            // For any other bookingType, the flow goes straight to the order input page with no
            // traffic extras.
            intent.setClass(getContext(), OrderInputActivity.class);
        }
        intent.putExtra("lineGuid", lineGuid);
        intent.putExtra("lineName", lineName);
        intent.putExtra("linkMan", linkMan);
        intent.putExtra("linkPhone", linkPhone);
        intent.putExtra("lineType", lineType);
        intent.putExtra("routeType", routeType);
        intent.putExtra("buyerStoreGuid", buyerStoreGuid);
        intent.putExtra("departureDate", departureDate);
        intent.putExtra("wapOrderGuid", wapOrderGuid);
        intent.putExtra("isJicai", isJicai);
        intent.putExtra("contactName", contactName);
        intent.putExtra("contactPhone", contactPhone);
        intent.putExtra("contactType", contactType);
        if (groupOrder != null) {
            // Cast to the raw ArrayList because putExtra needs a serializable list type.
            intent.putExtra("personInfos", (ArrayList) groupOrder.personInfos);
        }
        // Sent as a string, and "0" when there is no group or no prices.
        intent.putExtra("seatCounts", "" + (groupInfo != null && EmptyUtils.isNotEmpty(groupInfo.prices) ? countSeats(groupInfo.prices) : 0));
        intent.putExtra("groupInfo", groupInfo);
        intent.putExtra("lineType", lineType);
        if (couponInfo != null) {
            intent.putExtra("haveUseTicket", couponInfo.haveUseTicket);
        }
        // The result of the order flow comes back to this activity with request code 331.
        startActivityForResult(intent, 331);
    }

    /**
     * 渲染每个已选价格项的单价、总价和数量
     */
    public void renderPriceDetail(LinearLayout layout1, GroupInfoBean data) {
        // Rows are cleared first, so reopening the panel redraws instead of appending duplicates.
        layout1.removeAllViews();
        if (data != null && EmptyUtils.isNotEmpty(data.prices)) {
            for (int i = 0; i < data.prices.size(); i++) {
                GroupInfoPriceBean price = data.prices.get(i);
                if (price != null && price.inputNum > 0) {
                    View contentView = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
                    TextView nameText = contentView.findViewById(R.id.name_text);
                    TextView singlePriceText = contentView.findViewById(R.id.single_price_text);
                    TextView priceText = contentView.findViewById(R.id.price_text);
                    TextView countText = contentView.findViewById(R.id.count_text);

                    // The name falls back to priceTypeName when the item has no name of its own.
                    if (!TextUtils.isEmpty(price.name)) {
                        nameText.setText(price.name);
                    } else {
                        nameText.setText(price.priceTypeName);
                    }
                    // Prices and count are only filled when the item has a promotion string.
                    // Without one, the row keeps the layout's default text.
                    if (!TextUtils.isEmpty(price.getPromotionStr())) {
                        double promotion = price.getPromotion();
                        if (TextUtils.equals(price.paymentProductType, "1")) {
                            // The unit price is the retail price plus the addition amount, divided
                            // by promotion. For example, retail 900 plus addition 100 with
                            // promotion 2 gives 500 per person, and 3 people give 1500.
                            double price1 = (price.getRetailPrice() + price.getAdditionTotalAmount());
                            String value = CommonUtils.formatDecimalTrimmed("" + (price1 / promotion));
                            SpannableStringBuilder style = new SpannableStringBuilder(value);
                            style.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), value.length(), style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            singlePriceText.getPaint().setAntiAlias(true);
                            singlePriceText.setText(style);

                            String value1 = CommonUtils.formatDecimalTrimmed("" + (price1 * price.inputNum / promotion));
                            SpannableStringBuilder style1 = new SpannableStringBuilder(value1);
                            style1.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), value1.length(), style1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            priceText.getPaint().setAntiAlias(true);
                            priceText.setText(style1);
                        } else {
                            double priceValue = price.getRetailPrice() + price.getAdditionTotalAmount();
                            priceText.getPaint().setAntiAlias(true);
                            singlePriceText.getPaint().setAntiAlias(true);
                            singlePriceText.setText(CommonUtils.formatDecimalTrimmed("" + (priceValue / promotion)));
                            priceText.setText(CommonUtils.formatDecimalTrimmed("" + (priceValue * price.inputNum / promotion)));
                        }
                        countText.setText("" + price.inputNum);
                    }

                    layout1.addView(contentView);
                }
            }
        }
        // Valuation passengers are appended after the price rows in both render paths.
        addValuationPassengers(layout1);
    }

    /**
     * 渲染价格明细，并汇总补房差和各类优惠（日结、PC立减、APP立减、现抵券）
     */
    public void renderPriceSummary(LinearLayout layout1, GroupInfoBean data) {

        // Price rows come first. The room supplement and the discount rows below are appended
        // after them.
        renderPriceItems(layout1, data);//显示价格

        double fullDiscount = 0;//日结
        double minusPrice = 0;//APP立减
        double couponPrice = 0;//现抵券
        double couponRebates = 0;//PC立减
        // With a wap order, discounts are summed per tourist, each counting as one person. Without
        // one, they are summed per price item and multiplied by its inputNum.
        if (!TextUtils.isEmpty(wapOrderGuid)) {//按游客汇总
            for (int i = 0; i < groupOrderTourists.size(); i++) {
                GroupOrderTouristBean touristBean = groupOrderTourists.get(i);
                List<GroupTagBean> tagItems = null;
                // singleRoomDiff is compared as the string "true". When it matches, that tourist's
                // tag list including the single room price is used instead.
                if (TextUtils.equals(touristBean.singleRoomDiff, "true")) {
                    tagItems = touristBean.__tagItemsWidthSingleRoomPrice;
                } else {
                    tagItems = touristBean.__tagItems;
                }

                if (EmptyUtils.isNotEmpty(tagItems)) {
                    for (int j = 0; j < tagItems.size(); j++) {
                        GroupTagBean tagBean = tagItems.get(j);
                        if (tagBean == null) continue;
                        if (TextUtils.equals(tagBean.tagCode, DiscountType.DAILY.getCode())) {//日结
                            // The running total so far is passed along with the tag, and the
                            // result is added to that total.
                            fullDiscount += calculateCouponDiscount(1, tagBean, fullDiscount);
                        } else if (TextUtils.equals(tagBean.tagCode, DiscountType.APP.getCode())) {//app立减
                            minusPrice += calculateCouponDiscount(1, tagBean, minusPrice);
                        } else if (TextUtils.equals(tagBean.tagCode, DiscountType.PC.getCode())) {//pc立减
                            couponRebates += calculateCouponDiscount(1, tagBean, couponRebates);
                        } else if (TextUtils.equals(tagBean.tagCode, DiscountType.USE_TICKET.getCode())) {//现抵券
                            couponPrice += calculateCouponDiscount(1, tagBean, couponPrice);
                        }
                    }
                }
            }
        } else {//按价格项汇总
            if (data != null && EmptyUtils.isNotEmpty(data.prices)) {
                for (int i = 0; i < data.prices.size(); i++) {
                    GroupInfoPriceBean price = data.prices.get(i);
                    if (price != null && price.inputNum > 0) {
                        // Items without a promotion string add no discount, even if they carry
                        // tags.
                        if (TextUtils.isEmpty(price.getPromotionStr())) continue;
                        if (EmptyUtils.isNotEmpty(price.tagItems)) {
                            for (int j = 0; j < price.tagItems.size(); j++) {
                                GroupTagBean item = price.tagItems.get(j);
                                if (item == null) continue;
                                if (TextUtils.equals(item.tagCode, DiscountType.DAILY.getCode())) {
                                    fullDiscount += calculateCouponDiscount(price.inputNum, item, fullDiscount);
                                } else if (TextUtils.equals(item.tagCode, DiscountType.APP.getCode())) {
                                    minusPrice += calculateCouponDiscount(price.inputNum, item, minusPrice);
                                } else if (TextUtils.equals(item.tagCode, DiscountType.PC.getCode())) {
                                    couponRebates += calculateCouponDiscount(price.inputNum, item, couponRebates);
                                } else if (TextUtils.equals(item.tagCode, DiscountType.USE_TICKET.getCode())) {
                                    couponPrice += calculateCouponDiscount(price.inputNum, item, couponPrice);
                                }
                            }
                        }
                    }
                }
            }
        }

        // The room supplement row always comes before the discounts. Discount rows appear in the
        // fixed order daily settlement, PC reduction, APP reduction and cash coupon, and each
        // appears only when its sum is above 0.
        if (roomDiffPrice > 0) {//补房差
            layout1.addView(createAddedAmountView("补房差", roomDiffPrice));
        }
        if (fullDiscount > 0) {//日结
            layout1.addView(createDeductionView(DiscountType.DAILY.getLabel(), fullDiscount));
        }
        if (couponRebates > 0) {//pc立减
            layout1.addView(createDeductionView(DiscountType.PC.getLabel(), couponRebates));
        }
        if (minusPrice > 0) {//app立减
            layout1.addView(createDeductionView(DiscountType.APP.getLabel(), minusPrice));
        }
        if (couponPrice > 0) {//现抵券
            layout1.addView(createDeductionView(DiscountType.USE_TICKET.getLabel(), couponPrice));
        }
        addValuationPassengers(layout1);
    }

    /**
     * Each code is matched against a tag's tagCode, and each label is the text shown on the
     * summary row. Only DAILY, PC, APP and USE_TICKET are summed on this page.
     */
    public enum DiscountType {
        DAILY("DailySettle", "日结"),
        PC("ReduceNow", "PC立减"),
        APP("AppReduceNow", "APP立减"),
        USE_TICKET("UseTicket", "现抵券"),
        EXTEND_TICKET("Fanquan", "发券"),
        PC_FULL_BACK("ReturnNow", "加返"),
        SpeciallyType("SpeciallyType", "小八认证"),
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
         * Enum constants are shared, so a new label set here changes the text for every later use
         * of that constant in the process.
         */
        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

}
