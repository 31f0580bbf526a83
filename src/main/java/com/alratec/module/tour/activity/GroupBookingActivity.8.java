package com.alratec.module.tour.activity;
import android.graphics.Typeface;
import android.support.annotation.af;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.DailySettleBean;
import com.alratec.module.tour.bean.DailySettleRuleBean;
import com.alratec.module.tour.bean.ExtendTicketPlanBean;
import com.alratec.module.tour.bean.ExtendTicketPlanRuleBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.MemberActivityBean;
import com.alratec.module.tour.bean.MemberActivityRuleBean;
import com.alratec.module.tour.bean.TouristGroupOrderData;
import com.alratec.module.tour.bean.UseTicketPlanBean;
import com.alratec.module.tour.bean.UseTicketPlanRuleBean;
import java.util.List;

/**
 * 团期订单填写
 */
@NBSInstrumented  
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener{

    // 团队标签列表
    protected List<GroupTagBean> groupTags;
    // 团期信息
    protected GroupInfoBean groupInfo;
    // 日期团信息
    protected LineGroupsOfOneDateData groupsOfDate;
    protected String departureDate;
    // 订单类型
    protected String bookingType;
    private String bookingDate;
    protected TouristGroupOrderData groupOrder;
    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketHelper = new TicketApi();
    // 下一步
    private Button bookButton;

    /**
     * 构建结算价格文本
     */
    @af
    private SpannableStringBuilder buildSettlementPriceText(String manualSettlementPrice, String calcedProfit) {


        // Empty or null amounts become "0", so both number slots always hold at least one
        // character and no span range is empty.
        manualSettlementPrice = TextUtils.isEmpty(manualSettlementPrice) ?"0":manualSettlementPrice;
        calcedProfit = TextUtils.isEmpty(calcedProfit) ?"0":calcedProfit;
        // Both amounts are stripped of decimals before measuring. The span offsets are computed
        // from these trimmed strings, so they must be trimmed before the builder is created.
        manualSettlementPrice = CommonUtils.removeDecimalPart(manualSettlementPrice);
        calcedProfit = CommonUtils.removeDecimalPart(calcedProfit);
        // The separator before "预计赚" is a full-width space. The offset arithmetic below relies on
        // the exact same literal, so the two must stay in sync.
        SpannableStringBuilder  ssb=new SpannableStringBuilder("最终结算价: ¥"+manualSettlementPrice+"/人　预计赚: ¥"+ calcedProfit +"/人");

        // The hint-size span covers the whole text first. The later list-size spans overlap it,
        // and the later span takes effect over the overlapped range, so only the two amounts
        // appear larger.
        ssb.setSpan(new AbsoluteSizeSpan(  getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint),false),
                0,ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Example: for a settlement price of "1200", the label takes 7 characters and "¥" takes 1.
        // The number therefore spans offsets 8 to 12, and that range gets the larger list font
        // over the hint-size base span.
        ssb.setSpan(new AbsoluteSizeSpan(  getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_List),false),
                "最终结算价: ".length()  +"¥".length(),"最终结算价: ".length()  +"¥".length() + manualSettlementPrice.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second amount's offsets are the full prefix length: label, "¥", first amount, "/人",
        // the separator label and "¥". Any change to the literal text in the builder must be
        // mirrored in every offset sum here and in the spans below, or the styling lands on the
        // wrong characters.
        ssb.setSpan(new AbsoluteSizeSpan(  getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_List),false),
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() +"/人".length() + "　预计赚: ".length()  +"¥".length(),"最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() + "/人".length() +"　预计赚: ".length()  +"¥".length()+calcedProfit.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The bold and colour spans start at the "¥" sign, so the currency symbol is bold and
        // highlighted along with the number. The larger font spans start one character later, so
        // the "¥" keeps the hint size.
        ssb.setSpan(new StyleSpan(Typeface.BOLD),
                "最终结算价: ".length(),"最终结算价: ".length()  +"¥".length() + manualSettlementPrice.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD),
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length()  +"/人".length() +"　预计赚: ".length() ,"最终结算价: ".length()+"¥".length() + manualSettlementPrice.length()  +"/人".length() +"　预计赚: ".length()+"¥".length()+calcedProfit.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(
                        android.support.v4.content.c.c(getContext(), R.color.Prominent)),
                "最终结算价: ".length() ,
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() ,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(
                        android.support.v4.content.c.c(getContext(), R.color.Prominent)),
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() +"/人".length() + "　预计赚: ".length()  ,
                "最终结算价: ".length() +"¥".length()+ manualSettlementPrice.length() + "/人".length() +"　预计赚: ".length()  +"¥".length()+calcedProfit.length() ,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Returns the first activity whose range is "2". The "1" variants below differ only in the
     * range value. A null list throws; an empty list returns null.
     */
    private MemberActivityBean getGroupMemberActivity(List<MemberActivityBean> memberActivityList){
        for (int i = 0; i < memberActivityList.size(); i++) {
            MemberActivityBean activityBean = memberActivityList.get(i);
            if (TextUtils.equals(activityBean.activityRange, "2")) {
                return activityBean;
            }
        }
        return null;
    }
    private MemberActivityBean getSingleMemberActivity(List<MemberActivityBean> memberActivityList){
        for (int i = 0; i < memberActivityList.size(); i++) {
            MemberActivityBean activityBean = memberActivityList.get(i);
            if (TextUtils.equals(activityBean.activityRange, "1")) {
                return activityBean;
            }
        }
        return null;
    }

    private DailySettleBean getGroupDailySettle(List<DailySettleBean> dailySettleList){
        for (int i = 0; i < dailySettleList.size(); i++) {
            DailySettleBean settleBean = dailySettleList.get(i);
            if (TextUtils.equals(settleBean.activityRange, "2")) {
                return settleBean;
            }
        }
        return null;
    }
    private DailySettleBean getSingleDailySettle(List<DailySettleBean> dailySettleList){
        for (int i = 0; i < dailySettleList.size(); i++) {
            DailySettleBean settleBean = dailySettleList.get(i);
            if (TextUtils.equals(settleBean.activityRange, "1")) {
                return settleBean;
            }
        }
        return null;
    }


    private UseTicketPlanBean getGroupUseTicketPlan(List<UseTicketPlanBean> useTicketPlanList){
        for (int i = 0; i < useTicketPlanList.size(); i++) {
            UseTicketPlanBean ticketPlanBean = useTicketPlanList.get(i);
            if (TextUtils.equals(ticketPlanBean.activityRange, "2")) {
                return ticketPlanBean;
            }
        }
        return null;
    }
    private UseTicketPlanBean getSingleUseTicketPlan(List<UseTicketPlanBean> useTicketPlanList){
        for (int i = 0; i < useTicketPlanList.size(); i++) {
            UseTicketPlanBean ticketPlanBean = useTicketPlanList.get(i);
            if (TextUtils.equals(ticketPlanBean.activityRange, "1")) {
                return ticketPlanBean;
            }
        }
        return null;
    }

    /**
     * 计算优惠金额
     */
    private double calculateActivityDiscount(ItemData activity, String seatType, String tourTypeTaste, double memberNum, double totalPrice) {

        double activityDiscount = 0;

        String discountType = "";
        double discountSum = 0;
        // Member activities and ticket-use plans share the same type and value fields and the same
        // formula. Daily settle additionally matches on tour type, and extended ticket plans read
        // their type and amount from different fields.
        if (activity instanceof MemberActivityBean || activity instanceof UseTicketPlanBean) {

            if (activity instanceof MemberActivityBean) {
                // The rule is chosen by per-person price, totalPrice / memberNum. A memberNum of 0
                // gives Infinity or NaN; NaN fails every threshold comparison, so no rule matches
                // and the method returns 0.
                MemberActivityRuleBean memberActivityRuleBean = findMemberActivityRule((MemberActivityBean) activity, seatType, totalPrice / memberNum);
                if (memberActivityRuleBean == null) {
                    return 0;
                }

                discountType = memberActivityRuleBean.discountType;
                discountSum =  memberActivityRuleBean.getFullBackAmount();

            } else
            if (activity instanceof UseTicketPlanBean) {
                UseTicketPlanRuleBean planRuleBean = findUseTicketPlanRule((UseTicketPlanBean) activity, seatType, totalPrice / memberNum);
                if (planRuleBean == null) {
                    return 0;
                }

                discountType = planRuleBean.discountType;
                discountSum =  planRuleBean.getFullBackAmount();
            }

            // Discount type "1" is a fixed amount per person. Any type other than "1" or "2"
            // leaves the discount at 0.
            if (TextUtils.equals(discountType, "1")) {
                activityDiscount = discountSum;
            }
            else if (TextUtils.equals(discountType, "2")) {
                // Discount type "2" is a percentage of the per-person price. Example: a total of
                // 10000 for 2 people with a rule value of 5 gives 10000 × 5 / 2 / 100 = 250 per
                // person.
                activityDiscount = totalPrice * discountSum / memberNum / 100;
            }



        } else if (activity instanceof DailySettleBean) {

            DailySettleRuleBean dailySettleRuleBean = findDailySettleRule((DailySettleBean) activity, seatType, tourTypeTaste, totalPrice / memberNum);
            if (dailySettleRuleBean == null) {
                return 0;
            }

            discountType = dailySettleRuleBean.discountType;
            discountSum = dailySettleRuleBean.getFullBackAmount();
            if (TextUtils.equals(discountType, "1")) {
                activityDiscount = discountSum;
            }
            else if (TextUtils.equals(discountType, "2")) {
                activityDiscount = totalPrice * dailySettleRuleBean.getFullBackAmount() / memberNum / 100;
            }
        }
        else if (activity instanceof ExtendTicketPlanBean) {


            ExtendTicketPlanRuleBean extendTicketPlanRuleBean = findExtendTicketPlanRule((ExtendTicketPlanBean) activity, seatType, totalPrice / memberNum);
            if (extendTicketPlanRuleBean == null) {
                return 0;
            }

            // For extended ticket plans, extendTicketType plays the role of the discount type and
            // the ticket amount plays the role of the value.
            discountType = extendTicketPlanRuleBean.extendTicketType;
            discountSum = extendTicketPlanRuleBean.getTicketAmount();
            if (TextUtils.equals(discountType, "1")) {
                activityDiscount = discountSum;
            }
            else if (TextUtils.equals(discountType, "2")) {
                activityDiscount = totalPrice * extendTicketPlanRuleBean.getTicketAmount() / memberNum / 100;
            }
        }

        return activityDiscount;
    }

    /**
     * 查找一个会员活动对应当前座位及金额的规则
     */
    private MemberActivityRuleBean findMemberActivityRule(MemberActivityBean memberActivity, String seatType, double perPrice) {
        // A null rule list or null entries yield no match rather than an error.
        if (memberActivity.rules != null){

            for (int i = 0; i < memberActivity.rules.size(); i++) {
                MemberActivityRuleBean activityRuleBean = memberActivity.rules.get(i);
                if (activityRuleBean != null) {
                    // Rules are scanned in list order and the first match wins. The rule list
                    // should therefore be ordered with the most specific or highest thresholds
                    // first; otherwise a lower-threshold rule shadows them. A priceType of "0"
                    // matches any seat type.
                    if ((TextUtils.equals(activityRuleBean.priceType, seatType) || TextUtils.equals(activityRuleBean.priceType, "0"))
                            && perPrice >= activityRuleBean.getExpenseAmount()) {
                        return activityRuleBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 查找日结活动对应当前座位、促销类型及人均金额的规则
     */
    private DailySettleRuleBean findDailySettleRule(DailySettleBean dailySettle, String seatType, String tourTypeTaste, double perPrice) {
        if (dailySettle.rules != null){

            for (int i = 0; i < dailySettle.rules.size(); i++) {
                DailySettleRuleBean dailySettleRuleBean = dailySettle.rules.get(i);
                if (dailySettleRuleBean != null) {
                    // Both the seat type and the promotion accept "0" as a wildcard. The
                    // per-person price must reach the rule's expense amount.
                    if ((TextUtils.equals(dailySettleRuleBean.priceType, seatType) || TextUtils.equals(dailySettleRuleBean.priceType, "0"))
                            && (TextUtils.equals(dailySettleRuleBean.promotion, tourTypeTaste) || TextUtils.equals(dailySettleRuleBean.promotion, "0"))
                            && perPrice >= dailySettleRuleBean.getExpenseAmount()) {
                        return dailySettleRuleBean;
                    }
                }
            }
        }

        return null;
    }
    /**
     * 查找使用票券活动对应当前座位及金额的规则
     */
    private UseTicketPlanRuleBean findUseTicketPlanRule(UseTicketPlanBean useTicketPlanBean, String seatType, double perPrice) {
        if (useTicketPlanBean.rules != null){

            for (int i = 0; i < useTicketPlanBean.rules.size(); i++) {
                UseTicketPlanRuleBean activityRuleBean = useTicketPlanBean.rules.get(i);
                if (activityRuleBean != null) {
                    if ((TextUtils.equals(activityRuleBean.priceType, seatType) || TextUtils.equals(activityRuleBean.priceType, "0"))
                            && perPrice >= activityRuleBean.getExpenseAmount()) {
                        return activityRuleBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 查找送票活动对应当前座位及金额的规则
     */
    private ExtendTicketPlanRuleBean findExtendTicketPlanRule(ExtendTicketPlanBean extendTicketPlanBean, String seatType, double perPrice) {
        if (extendTicketPlanBean.rules != null){

            for (int i = 0; i < extendTicketPlanBean.rules.size(); i++) {
                ExtendTicketPlanRuleBean  activityRuleBean = extendTicketPlanBean.rules.get(i);
                if (activityRuleBean != null) {
                    if ((TextUtils.equals(activityRuleBean.priceType, seatType) || TextUtils.equals(activityRuleBean.priceType, "0"))
                            && perPrice >= activityRuleBean.getExpenseAmount()) {
                        return activityRuleBean;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 更新下一步按钮
     */
    protected void updateNextStepButton(GroupInfoBean groupInfo) {
        if (groupInfo != null) {
            // Booking type "1" is gated by activeStatus and type "2" by scheduleStatus. Only the
            // listed status values allow booking.
            if ((TextUtils.equals(bookingType, "1") && TextUtils.equals(groupInfo.activeStatus, "1"))
                    || (TextUtils.equals(bookingType, "2") && TextUtils.equals(groupInfo.scheduleStatus, "5"))) {
                int countSeats = countSeats(groupInfo.prices);
                // Booking is disabled when no seats remain, and also for accounts of type
                // ACCOUNT_TYPE_1, even when seats are available.
                if (countSeats > 0 && !TextUtils.equals(UserSession.instance.getAccountType(),UserSession.ACCOUNT_TYPE_1)) {
                    bookButton.setEnabled(true);
                    bookButton.setBackgroundResource(R.drawable.common_main_ripple);
                    bookButton.setText("下一步");
                }
                else {
                    bookButton.setEnabled(false);
                    bookButton.setBackgroundColor(android.support.v4.content.c.c(getContext(), R.color.LightGray));
                    bookButton.setText("下一步");
                }
            }
            else {
                bookButton.setEnabled(false);
                bookButton.setBackgroundColor(android.support.v4.content.c.c(getContext(), R.color.LightGray));

                // The locked label is set only for the locked statuses. For any other non-bookable
                // status the button keeps whatever text it already had.
                if (TextUtils.equals(bookingType, "1") && TextUtils.equals(groupInfo.activeStatus, "3")) {
                    bookButton.setText("已锁定");
                }
                else if (TextUtils.equals(bookingType, "2") && TextUtils.equals(groupInfo.scheduleStatus, "6")) {
                    bookButton.setText("已锁定");
                }
            }
        }
        else {
            bookButton.setEnabled(false);
            bookButton.setBackgroundColor(android.support.v4.content.c.c(getContext(), R.color.LightGray));
            bookButton.setText("下一步");
        }
    }

    /**
     * segType "1" selects the outbound leg and "2" the return leg. Returns an empty string when
     * the leg is absent or is not a flight.
     */
    protected String getFlightNo(TicketData selectFlightData, String segType) {
        if (selectFlightData != null) {
            if (TextUtils.equals("1", segType)) {
                if (selectFlightData.goData instanceof AirTicketBean) {
                    return ((AirTicketBean)selectFlightData.goData).flightNo;
                }
            }
            else if (TextUtils.equals("2", segType)) {
                if (selectFlightData.backData instanceof AirTicketBean) {
                    return ((AirTicketBean)selectFlightData.backData).flightNo;
                }
            }
        }

        return "";
    }

    protected String getTrainNo(TicketData selectFlightData, String segType) {
        if (selectFlightData != null) {
            if (TextUtils.equals("1", segType)) {
                if (selectFlightData.goData instanceof TrainTicketBean) {
                    return ((TrainTicketBean)selectFlightData.goData).trainNo;
                }
            }
            else if (TextUtils.equals("2", segType)) {
                if (selectFlightData.backData instanceof TrainTicketBean) {
                    return ((TrainTicketBean)selectFlightData.backData).trainNo;
                }
            }
        }

        return "";
    }

    /**
     * Returns 0 unless the leg is a flight with a cabin selected.
     */
    protected double getSeatOffAmount(TicketData ticket, String segType) {
        if (ticket != null) {
            if (TextUtils.equals("1", segType)) {
                if (ticket.goData instanceof AirTicketBean) {
                    if (ticket.goSeatData instanceof AirTicketCabinBean) {
                        return ((AirTicketCabinBean)ticket.goSeatData).getOffAmount();
                    }
                }
            }
            else if (TextUtils.equals("2", segType)) {
                if (ticket.backData instanceof AirTicketBean) {
                    if (ticket.backSeatData instanceof AirTicketCabinBean) {
                        return ((AirTicketCabinBean)ticket.backSeatData).getOffAmount();
                    }
                }
            }
        }

        return 0;
    }

    protected double getAdultAirFeeTotal(TicketData ticketData) {
        double airFeeTotal = 0;
        if (ticketData != null) {
            if (ticketData.goData instanceof AirTicketBean) {
                AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                // Only the outbound cabin's getTwoPrice is added. The return leg contributes only
                // its construction fee and fuel tax.
                airFeeTotal += goTicketData.getAirConstructionFee() + goTicketData.getFuelTax();

                if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                    airFeeTotal += ((AirTicketCabinBean)(ticketData.goSeatData)).getTwoPrice();
                }
            }

            if (ticketData.backData instanceof AirTicketBean) {
                AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                airFeeTotal += backTicketData.getAirConstructionFee() + backTicketData.getFuelTax();
            }
        }

        return airFeeTotal;
    }

    protected double getChildAirFeeTotal(TicketData ticketData) {
        double airFeeTotal = 0;
        if (ticketData != null) {
            if (ticketData.goData instanceof AirTicketBean) {
                AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                airFeeTotal += goTicketData.getAirConstructionFeeChildTuanPiao() + goTicketData.getFuelTaxChildTuanPiao();

                if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                    airFeeTotal += ((AirTicketCabinBean)(ticketData.goSeatData)).getTwoPrice();
                }
            }

            if (ticketData.backData instanceof AirTicketBean) {
                AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                airFeeTotal += backTicketData.getAirConstructionFeeChildTuanPiao() + backTicketData.getFuelTaxChildTuanPiao();
            }
        }

        return airFeeTotal;
    }

    protected double getAdultAirPrice(TicketData ticketData, String segType) {
        if (ticketData != null) {

            // Valuation traffic overrides the live ticket prices. Type "2" charges the whole price
            // on the outbound leg and 0 on the return leg, so the price is never counted twice.
            // Types "4" and "5" apply to a single leg each. Any other combination falls through
            // and returns 0.
            if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
                if (TextUtils.equals("1", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return ticketData.valuationTrafficData.getAirAdultPrice();
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
                        return ticketData.valuationTrafficData.getAirAdultPrice();
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return 0;
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
                        return ticketData.valuationTrafficData.getAirAdultPrice();
                    }
                }
            }
            else {
                if (TextUtils.equals("1", segType)) {
                    if (ticketData.goData instanceof AirTicketBean) {
                        AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                        // The leg price is construction fee plus fuel tax plus the cabin's sale
                        // price. Without a selected cabin, only the fees are returned.
                        double airPrice = goTicketData.getAirConstructionFee() + goTicketData.getFuelTax();
                        if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                            airPrice += ((AirTicketCabinBean)(ticketData.goSeatData)).getSalePrice();
                        }

                        return airPrice;
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (ticketData.backData instanceof AirTicketBean) {
                        AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                        double airPrice = backTicketData.getAirConstructionFee() + backTicketData.getFuelTax();
                        if (ticketData.backSeatData instanceof AirTicketCabinBean) {
                            airPrice += ((AirTicketCabinBean)(ticketData.backSeatData)).getSalePrice();
                        }

                        return airPrice;
                    }
                }
            }
        }

        return 0;
    }

    protected double getChildAirPrice(TicketData ticketData, String segType) {
        if (ticketData != null) {

            if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
                if (TextUtils.equals("1", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return ticketData.valuationTrafficData.getAirChildPrice();
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
                        return ticketData.valuationTrafficData.getAirChildPrice();
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                        return 0;
                    }
                    else
                    if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
                        return ticketData.valuationTrafficData.getAirChildPrice();
                    }
                }
            }
            else {
                if (TextUtils.equals("1", segType)) {
                    if (ticketData.goData instanceof AirTicketBean) {
                        AirTicketBean goTicketData = (AirTicketBean) (ticketData.goData);
                        // Child leg prices include the child fuel tax but no construction fee.
                        double airPrice = goTicketData.getFuelTaxChild();
                        double dChildPrice = 0;
                        if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                            AirTicketCabinBean goSeatData = (AirTicketCabinBean) (ticketData.goSeatData);
                            double offAmount = goSeatData.getDiscount();
                            // The full fare is recovered by dividing the cabin price by its
                            // discount, with a divisor of 1 when the discount is 0. Example: a
                            // price of 800 with a discount of 0.8 gives a full fare of 1000.00.
                            String fullPrice = CommonUtils.formatTwoDecimals(goSeatData.getPrice() * 1.0 / (offAmount != 0 ? offAmount : 1) + "");
                            try {
                                // 正数向上取整
                                dChildPrice = Math.ceil(Float.parseFloat(fullPrice))/2;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        airPrice += dChildPrice;

                        return airPrice;
                    }
                }
                else
                if (TextUtils.equals("2", segType)) {
                    if (ticketData.backData instanceof AirTicketBean) {
                        AirTicketBean backTicketData = (AirTicketBean) (ticketData.backData);
                        double airPrice = backTicketData.getFuelTaxChild();
                        double dChildPrice = 0;
                        if (ticketData.backSeatData instanceof AirTicketCabinBean) {
                            AirTicketCabinBean backSeatData = (AirTicketCabinBean) (ticketData.backSeatData);
                            double offAmount = backSeatData.getDiscount();
                            String fullPrice = CommonUtils.formatTwoDecimals(backSeatData.getPrice() * 1.0 / (offAmount != 0 ? offAmount : 1) + "");
                            try {
                                // 正数向上取整
                                dChildPrice = Math.ceil(Float.parseFloat(fullPrice))/2;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        airPrice += dChildPrice;

                        return airPrice;
                    }
                }
            }
        }

        return 0;
    }
}
