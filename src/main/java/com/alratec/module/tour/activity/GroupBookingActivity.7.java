package com.alratec.module.tour.activity;

import android.text.TextUtils;
import android.view.View;
import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.DailySettleBean;
import com.alratec.module.tour.bean.ExtendTicketPlanBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.MemberActivityBean;
import com.alratec.module.tour.bean.TicketBriefBean;
import com.alratec.module.tour.bean.TicketGoBackPriceBean;
import com.alratec.module.tour.bean.UseTicketPlanBean;
import java.util.ArrayList;
import java.util.List;

/**
 * 跟团产品预订页面，包含价格与优惠活动的计算
 */
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {
    protected com.alratec.module.ticket.TicketApi ticketHelper = new com.alratec.module.ticket.TicketApi();
    private ArrayList<GroupOrderTouristBean> groupOrderTourists = new ArrayList<>();
    protected TourApi tourApi = new TourApi();
    protected GroupInfoBean groupInfo;
    protected LineGroupsOfOneDateData groupsOfDate;
    protected List<GroupTagBean> groupTags;//标签
    protected String departureDate;
    protected String bookingType;
    private double roomDiffPrice; //房差总价
    private String wapOrderGuid;


    /**
     * 优惠类型
     */
    public static enum DiscountType {
        //日结 PC立减 APP立减 现抵券 发券 加返 小八认证 后抵券
        DAILY("DailySettle", "日结"), PC("ReduceNow", "PC立减"), APP("AppReduceNow", "APP立减"), USE_TICKET("UseTicket",
                "现抵券"), EXTEND_TICKET("Fanquan", "发券"), PC_FULL_BACK("ReturnNow", "加返"), SpeciallyType(
                        "SpeciallyType", "小八认证"), HOUDIKOU("HOUDIKOU", "后抵券");
        /**
         * code is what is matched against tag codes when discounts are applied; label is display
         * text and can be changed at runtime through setLabel.
         */
        private String code;
        private String label;

        DiscountType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public String getCode() {
            return code;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 构造去程和返程票单价
     *
     * @return 两个列表：第0个按第一组机票构造并带优惠金额，第1个按第二组机票构造并含纸质票加价
     */
    protected List<List<TicketGoBackPriceBean>> buildTicketPrices(TicketData ticketData,
            List<GroupOrderTouristBean> groupOrderTourists, double backPaperTypeAllowance) {
        List<List<TicketGoBackPriceBean>> prices = new ArrayList<>();
        prices.add(new ArrayList<TicketGoBackPriceBean>());
        prices.add(new ArrayList<TicketGoBackPriceBean>());

        List<TicketBriefBean> ticketBriefBeans = new ArrayList<>();
        List<TicketBriefBean> ticketPriceBeans = new ArrayList<>();

        //费用包含的机票信息
        if (ticketData != null && EmptyUtils.isNotEmpty(groupOrderTourists)) {
            //构建ticketBeriefBean
            buildTicketBriefs(ticketData, groupOrderTourists, ticketBriefBeans, ticketPriceBeans);
            //填充第一个列表
            if (EmptyUtils.isNotEmpty(ticketBriefBeans)) {
                for (int i = 0; i < ticketBriefBeans.size(); i++) {
                    TicketBriefBean bean = ticketBriefBeans.get(i);
                    // One price entry is produced per ticket, so a bean with ticketCount 3 adds
                    // three identical items.
                    for (int j = 0; j < bean.ticketCount; j++) {
                        TicketGoBackPriceBean item = new TicketGoBackPriceBean();
                        //去程票
                        if (TextUtils.equals(bean.goType, "1")) {
                            item.goPrice = bean.price;
                            item.coupon = bean.offAmount;
                        } else {
                            //返程票
                            item.backPrice = bean.price;
                            item.coupon = bean.offAmount;
                        }
                        prices.get(0).add(item);
                    }
                }
            }

            //填充第二个列表
            if (EmptyUtils.isNotEmpty(ticketPriceBeans)) {
                for (int i = 0; i < ticketPriceBeans.size(); i++) {
                    TicketBriefBean bean = ticketPriceBeans.get(i);
                    for (int j = 0; j < bean.ticketCount; j++) {
                        TicketGoBackPriceBean item = new TicketGoBackPriceBean();
                        //去程票
                        if (TextUtils.equals(bean.goType, "1")) {
                            item.goPrice = bean.price;
                            // The paper-ticket allowance is added once per ticket and only to the
                            // second list; the first list carries the coupon instead.
                            if (bean.paperTicket) {
                                item.goPrice += backPaperTypeAllowance;
                            }
                        } else {
                            //返程票
                            item.backPrice = bean.price;
                            if (bean.paperTicket) {
                                item.backPrice += backPaperTypeAllowance;
                            }
                        }
                        prices.get(1).add(item);
                    }
                }
            }

        }
        return prices;
    }

    /**
     * 机票优惠总额
     */
    protected double sumTicketCoupon(TicketData ticketData, List<GroupOrderTouristBean> groupOrderTourists) {
        List<TicketBriefBean> ticketBriefBeans = new ArrayList<>();
        ArrayList<TicketBriefBean> ticketPriceBeans = new ArrayList<>();
        double sumTicker = 0.0d;
        //费用包含的机票信息
        if (ticketData != null && EmptyUtils.isNotEmpty(groupOrderTourists)) {
            //构建ticketBeriefBean
            buildTicketBriefs(ticketData, groupOrderTourists, ticketBriefBeans, ticketPriceBeans);
            //累加第一个列表的优惠
            if (EmptyUtils.isNotEmpty(ticketBriefBeans)) {
                for (int i = 0; i < ticketBriefBeans.size(); i++) {
                    TicketBriefBean bean = ticketBriefBeans.get(i);
                    // The coupon is counted only when checkPermission is false, matching
                    // applyActivityDiscounts, which skips all discounts when it is true.
                    if (!UserSession.INSTANCE.checkPermission()) {
                        // Example: offAmount 30 with ticketCount 2 adds 60.
                        sumTicker += bean.offAmount * bean.ticketCount;
                    }
                }
            }
        }

        return sumTicker;
    }

    /**
     * 出游人单房差总价
     */
    protected double sumSingleRoomDiff(List<GroupOrderTouristBean> groupOrderTourists) {
        double result = 0;
        if (EmptyUtils.isNotEmpty(groupOrderTourists)) {
            for (int i = 0; i < groupOrderTourists.size(); i++) {
                result += groupOrderTourists.get(i).getSingleRoomDiff();
            }
        }

        return result;
    }


    /**
     * 计算结算总计费用
     */
    public double calculateSettlementTotal(GroupInfoBean groupInfo) {
        double priceTotal = 0;
        List<GroupTagBean> tagItems; //出游人的标签列表
        //wapOrderGuid为空时按团期价格计算，否则按出游人计算
        if (TextUtils.isEmpty(wapOrderGuid)) {
            //遍历团期价格
            if (EmptyUtils.isNotEmpty(groupInfo.prices)) {
                for (int i = 0; i < groupInfo.prices.size(); i++) {
                    GroupInfoPriceBean priceBean = groupInfo.prices.get(i);

                    // Price rows with zero or negative quantity add nothing.
                    if (priceBean != null && priceBean.inputNum > 0) {
                        //计算当前价格类型折扣总价
                        if (!TextUtils.isEmpty(priceBean.getPromotionStr())) {
                            double promotion = priceBean.getPromotion();
                            // The amount is divided by the promotion value, so a promotion of 0
                            // yields infinity or NaN. Example: (900 + 100) * 2 / 1 = 2000.
                            priceTotal += (priceBean.getSettlementPrice() + priceBean.getAdditionTotalAmount())
                                    * priceBean.inputNum / promotion;
                            //在这种情况下才去算优惠金额
                            if (EmptyUtils.isNotEmpty(priceBean.tagItems)) {
                                for (int m = 0; m < priceBean.tagItems.size(); m++) {
                                    GroupTagBean dailyTagIns = priceBean.tagItems.get(m);
                                    if (dailyTagIns != null) {
                                        //日结
                                        if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.DAILY.getCode())) {
                                            // The four discount kinds share one formula and differ
                                            // only in which tag matched; other tag codes such as
                                            // issued coupons or full-back never reduce the
                                            // settlement total.
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                            //APP立减
                                        } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.APP.getCode())) {
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                            //PC立减
                                        } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.PC.getCode())) {
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                            //现抵券
                                        } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.USE_TICKET.getCode())) {
                                            priceTotal -= calculateCouponDiscount(priceBean.inputNum, dailyTagIns, 0.0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            //遍历出行人
            for (int i = 0; i < groupOrderTourists.size(); i++) {
                GroupOrderTouristBean groupOrderTourist = groupOrderTourists.get(i);
                priceTotal += groupOrderTourist.__settlementPrice + groupOrderTourist.__additionTotalAmount;
                // Tourists with singleRoomDiff "true" use the tag list priced with the single-room
                // supplement.
                if (TextUtils.equals(groupOrderTourist.singleRoomDiff, "true")) {
                    tagItems = groupOrderTourist.__tagItemsWidthSingleRoomPrice;
                } else {
                    tagItems = groupOrderTourist.__tagItems;
                }
                //按单人计算优惠金额
                if (EmptyUtils.isNotEmpty(tagItems)) {
                    for (int m = 0; m < tagItems.size(); m++) {
                        GroupTagBean dailyTagIns = tagItems.get(m);
                        if (dailyTagIns != null) {
                            //日结
                            if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.DAILY.getCode())) {
                                // Per-tourist discounts are computed for quantity 1 because each
                                // tourist is visited separately.
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                                //APP立减
                            } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.APP.getCode())) {
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                                //PC立减
                            } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.PC.getCode())) {
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                                //现抵券
                            } else if (TextUtils.equals(dailyTagIns.tagCode, DiscountType.USE_TICKET.getCode())) {
                                priceTotal -= calculateCouponDiscount(1, dailyTagIns, 0.0);
                            }
                        }
                    }
                }
            }
        }

        // The room-difference total is added only when positive; zero or negative values are
        // ignored.
        if (roomDiffPrice > 0) {
            priceTotal += roomDiffPrice;
        }

        return priceTotal;
    }


    /**
     * 计算零售总计费用
     */
    public double calculateRetailTotal(GroupInfoBean lineGroup) {
        double priceTotal = 0;
        if (EmptyUtils.isNotEmpty(lineGroup.prices)) {
            for (int i = 0; i < lineGroup.prices.size(); i++) {
                GroupInfoPriceBean priceBean = lineGroup.prices.get(i);
                if (priceBean != null) {
                    //计算当前价格类型折扣总价
                    double promotion = priceBean.getPromotion();
                    // Unlike the settlement total, this counts every non-null row regardless of
                    // inputNum or promotion string, and applies no tag discounts.
                    priceTotal += (priceBean.getRetailPrice() + priceBean.getAdditionTotalAmount()) * priceBean.inputNum
                            / promotion;
                }
            }
        }

        if (roomDiffPrice > 0) {
            priceTotal += roomDiffPrice;
        }

        return priceTotal;
    }

    /**
     * 活动可预订且未过期
     */
    private boolean isActivityValid(String isReserve, long validEndDate) {
        // Both conditions are required: isReserve must be exactly "true", and the end time, in
        // epoch milliseconds, must still be in the future.
        return TextUtils.equals(isReserve, "true") && validEndDate > System.currentTimeMillis();
    }

    /**
     * 计算各优惠活动，把命中的活动加入标签列表，返回扣除立减后的总价
     */
    public double applyActivityDiscounts(GroupInfoBean groupInfo, String goTime, String backTime, double personCount,
            double personDaySum, List<GroupTagBean> mutilTagsResult, List<GroupTagBean> personTagsResult,
            boolean isSelectDailySettle, boolean isSelectPinkageTicket) {
        // Callers that pass checkPermission get back the incoming personDaySum unchanged, and both
        // tag lists are left as they were rather than cleared, so stale tags from an earlier call
        // stay in place on this path.
        if (UserSession.INSTANCE.checkPermission()) {
            return personDaySum;
        }
        // Both result lists are filled by this method, so they are cleared first; otherwise tags
        // from a previous calculation would be added again and duplicated.
        if (mutilTagsResult != null) {
            mutilTagsResult.clear();
        }
        if (personTagsResult != null) {
            personTagsResult.clear();
        }
        try {
            DailySettleBean defaultTag = null;
            MemberActivityBean defaultMemberActivity = null;
            UseTicketPlanBean defaultUseTicketPlanActivity = null;
            double daySum = 0;
            double dayReduce;

            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.dailySettleActivities)) {
                // Expired or non-reservable activities are removed from groupInfo itself, walking
                // backwards so removal does not shift indices still to be visited; the caller's
                // list is permanently shortened.
                for (int i = groupInfo.dailySettleActivities.size() - 1; i >= 0; i--) {
                    if (!isActivityValid(groupInfo.dailySettleActivities.get(i).isReserve,
                            groupInfo.dailySettleActivities.get(i).getValidEndDate())) {
                        groupInfo.dailySettleActivities.remove(i);
                    }
                }
            }

            //日结
            if (EmptyUtils.isNotEmpty(groupInfo.dailySettleActivities) && isSelectDailySettle) {
                if (groupInfo.dailySettleActivities.size() == 1) {
                    defaultTag = groupInfo.dailySettleActivities.get(0);
                    // With exactly one daily-settle activity it is used directly, without the
                    // group-before-single preference.
                    daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount, personDaySum);
                } else {
                    //优先使用集体的
                    defaultTag = getGroupDailySettle(groupInfo.dailySettleActivities);
                    if (defaultTag != null) {
                        daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount, personDaySum);
                        // A group activity that yields zero discount falls back to the single
                        // activity, so the group rule only wins when it actually gives money off.
                        if (daySum == 0) {
                            defaultTag = getSingleDailySettle(groupInfo.dailySettleActivities);
                            daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount,
                                    personDaySum);
                        }
                    } else {
                        defaultTag = getSingleDailySettle(groupInfo.dailySettleActivities);
                        daySum = calculateActivityDiscount(defaultTag, goTime, backTime, personCount, personDaySum);
                    }
                }

                //优惠不为0时才添加标签
                if (daySum != 0 && defaultTag != null) {
                    if (mutilTagsResult != null) {
                        mutilTagsResult.add(buildGroupTag(DiscountType.DAILY.getCode(), daySum, defaultTag.quota,
                                defaultTag.limitNumber, defaultTag.beginDate, defaultTag.endDate));
                    }
                    if (personTagsResult != null) {
                        personTagsResult.add(buildAmountTag(DiscountType.DAILY.getCode(), daySum + ""));
                    }
                }
                // This subtraction runs even when no tag was added; it is harmless there only
                // because daySum is then 0. Each later step sees personDaySum already reduced, so
                // activity order changes the amounts. Example: personDaySum 1000, personCount 2,
                // daySum 50 gives 900 for the next step.
                personDaySum -= daySum * personCount;
            }


            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.memberActivities)) {
                for (int i = groupInfo.memberActivities.size() - 1; i >= 0; i--) {
                    if (!isActivityValid(groupInfo.memberActivities.get(i).isReserve,
                            groupInfo.memberActivities.get(i).getValidEndDate())) {
                        groupInfo.memberActivities.remove(i);
                    }
                }
            }

            if (EmptyUtils.isNotEmpty(groupInfo.memberActivities)) {
                MemberActivityBean groupMemberActivity = getGroupMemberActivity(groupInfo.memberActivities);
                MemberActivityBean singleMemberActivity = getSingleMemberActivity(groupInfo.memberActivities);
                if (groupMemberActivity != null) {
                    //优先使用集体的
                    defaultMemberActivity = groupMemberActivity;
                    dayReduce = calculateActivityDiscount(groupMemberActivity, goTime, backTime, personCount,
                            personDaySum);
                    // Unlike the daily-settle branch, the single activity is only tried here when
                    // one exists, so a zero group discount keeps dayReduce at 0.
                    if (dayReduce == 0 && singleMemberActivity != null) {
                        dayReduce = calculateActivityDiscount(singleMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                        defaultMemberActivity = singleMemberActivity;
                    }
                } else {
                    if (singleMemberActivity != null) {
                        defaultMemberActivity = singleMemberActivity;
                        dayReduce = calculateActivityDiscount(singleMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                    } else {
                        dayReduce = 0;
                        defaultMemberActivity = null;
                    }
                }
                if (dayReduce != 0 && defaultMemberActivity != null) {
                    //PC立减
                    if (TextUtils.equals(defaultMemberActivity.activityType, "2")) {
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.PC.getCode(), dayReduce,
                                    defaultMemberActivity.quota, defaultMemberActivity.limitNumber,
                                    defaultMemberActivity.activitiesBeginDate, defaultMemberActivity.activitiesEndDate,
                                    defaultMemberActivity.remark));
                        }
                        if (personTagsResult != null) {
                            personTagsResult.add(buildAmountTag(DiscountType.PC.getCode(), dayReduce + ""));
                        }
                        personDaySum -= dayReduce * personCount;
                    } else if (TextUtils.equals(defaultMemberActivity.activityType, "1")) {
                        //加返只加到标签，不减价
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.PC_FULL_BACK.getCode(), dayReduce,
                                    defaultMemberActivity.quota, defaultMemberActivity.limitNumber,
                                    defaultMemberActivity.activitiesBeginDate, defaultMemberActivity.activitiesEndDate,
                                    defaultMemberActivity.remark));
                        }
                    }
                }
            }


            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.appMemberActivities)) {
                for (int i = groupInfo.appMemberActivities.size() - 1; i >= 0; i--) {
                    if (!isActivityValid(groupInfo.appMemberActivities.get(i).isReserve,
                            groupInfo.appMemberActivities.get(i).getValidEndDate())) {
                        groupInfo.appMemberActivities.remove(i);
                    }
                }
            }
            //APP立减，只取一个活动
            if (EmptyUtils.isNotEmpty(groupInfo.appMemberActivities)) {
                // APP reductions take just one activity, chosen by the same group-first,
                // single-on-zero rule as daily settle.
                if (groupInfo.appMemberActivities.size() == 1) {
                    defaultMemberActivity = groupInfo.appMemberActivities.get(0);
                    dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                            personDaySum);
                } else {
                    //优先使用集体的
                    defaultMemberActivity = getGroupMemberActivity(groupInfo.appMemberActivities);
                    if (defaultMemberActivity != null) {
                        dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                        if (dayReduce == 0) {
                            // getSingleMemberActivity may return null here, and that null is
                            // passed into calculateActivityDiscount; the tag guard below checks
                            // defaultMemberActivity for null.
                            defaultMemberActivity = getSingleMemberActivity(groupInfo.appMemberActivities);
                            dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                                    personDaySum);
                        }
                    } else {
                        defaultMemberActivity = getSingleMemberActivity(groupInfo.appMemberActivities);
                        dayReduce = calculateActivityDiscount(defaultMemberActivity, goTime, backTime, personCount,
                                personDaySum);
                    }
                }

                //优惠不为0时才添加标签
                if (dayReduce != 0 && defaultMemberActivity != null) {
                    if (mutilTagsResult != null) {
                        mutilTagsResult.add(buildGroupTag(DiscountType.APP.getCode(), dayReduce,
                                defaultMemberActivity.quota, defaultMemberActivity.limitNumber,
                                defaultMemberActivity.activitiesBeginDate, defaultMemberActivity.activitiesEndDate,
                                defaultMemberActivity.remark));
                    }
                    if (personTagsResult != null) {
                        personTagsResult.add(buildAmountTag(DiscountType.APP.getCode(), dayReduce + ""));
                    }
                    personDaySum -= dayReduce * personCount;
                }
            }



            //现抵券
            if (EmptyUtils.isNotEmpty(groupInfo.useTicketPlans) && isSelectPinkageTicket) {
                UseTicketPlanBean pcGroupUseTicketPlan = getGroupUseTicketPlan(groupInfo.useTicketPlans);
                UseTicketPlanBean pcSingleUseTicketPlan = getSingleUseTicketPlan(groupInfo.useTicketPlans);
                double discount = 0;
                if (pcGroupUseTicketPlan != null) {
                    //优先计算集体
                    discount = calculateActivityDiscount(pcGroupUseTicketPlan, goTime, backTime, personCount,
                            personDaySum);
                    defaultUseTicketPlanActivity = pcGroupUseTicketPlan;
                    if (discount == 0 && pcSingleUseTicketPlan != null) {
                        discount = calculateActivityDiscount(pcSingleUseTicketPlan, goTime, backTime, personCount,
                                personDaySum);
                        defaultUseTicketPlanActivity = pcSingleUseTicketPlan;
                    }
                } else if (pcSingleUseTicketPlan != null) {
                    discount = calculateActivityDiscount(pcSingleUseTicketPlan, goTime, backTime, personCount,
                            personDaySum);
                    defaultUseTicketPlanActivity = pcSingleUseTicketPlan;
                }
                // Type "1" tickets are deducted from the total and tagged per person; type "2"
                // (after-deduction tickets) only appear in the group tag list and leave the total
                // unchanged.
                if (discount != 0 && defaultUseTicketPlanActivity != null) {
                    //现抵券的添加到商品优惠
                    if (TextUtils.equals(defaultUseTicketPlanActivity.activityType, "1")) {
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.USE_TICKET.getCode(), discount,
                                    defaultUseTicketPlanActivity.quota, "0"));
                        }
                        if (personTagsResult != null) {
                            personTagsResult.add(buildAmountTag(DiscountType.USE_TICKET.getCode(), discount + ""));
                        }
                        personDaySum -= discount * personCount;
                    } else if (TextUtils.equals(defaultUseTicketPlanActivity.activityType, "2")) {
                        //后抵券添加到标签
                        if (mutilTagsResult != null) {
                            mutilTagsResult.add(buildGroupTag(DiscountType.HOUDIKOU.getCode(), discount,
                                    defaultUseTicketPlanActivity.quota, "0"));
                        }
                    }
                }
            }

            //已经失效的活动不用来计算
            if (EmptyUtils.isNotEmpty(groupInfo.extendTicketPlans)) {
                for (int i = groupInfo.extendTicketPlans.size() - 1; i >= 0; i--) {
                    // Extend-ticket plans carry no reservable flag here, so only the end date
                    // decides validity.
                    if (!isActivityValid("true", groupInfo.extendTicketPlans.get(i).getValidEndDate())) {
                        groupInfo.extendTicketPlans.remove(i);
                    }
                }
            }

            //发券(可以有多张)
            if (groupInfo.extendTicketPlans.size() == 1) {
                ExtendTicketPlanBean extendTicketPlan = groupInfo.extendTicketPlans.get(0);
                double discount = calculateActivityDiscount(extendTicketPlan, goTime, backTime, personCount,
                        personDaySum);
                if (discount != 0 && extendTicketPlan != null && mutilTagsResult != null) {
                    String extendTicketQuota = extendTicketPlan.quota;
                    // A plan with no quota and not marked arrive-immediately gets quota "-1",
                    // which the next check then accepts, so such plans are still tagged.
                    if (TextUtils.equals(extendTicketPlan.isArriveQuota, "true") || extendTicketPlan.getQuota() != 0) {
                        // 勾选了立即到账 或者填写了额度则正常处理
                    } else {
                        extendTicketQuota = "-1";
                    }
                    // A plan with a negative quota that is not rewritten to "-1" is skipped.
                    if (extendTicketPlan.getQuota() > 0 || TextUtils.equals(extendTicketQuota, "-1")) {
                        //发券只加到标签，不减价
                        mutilTagsResult.add(buildGroupTag(DiscountType.EXTEND_TICKET.getCode(), discount,
                                extendTicketQuota, "0", extendTicketPlan.validBeginDate, extendTicketPlan.validEndDate));
                    }
                }
            } else if (EmptyUtils.isNotEmpty(groupInfo.extendTicketPlans)) {
                //按rangeType 4、2、3、1的顺序排列，取第一个优惠不为0的券
                List<ExtendTicketPlanBean> extendTicketPlanBeans = new ArrayList<>();
                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "4")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);
                    }
                }
                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "2")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);
                    }
                }
                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "3")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);

                    }
                }

                for (int i = 0; i < groupInfo.extendTicketPlans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlanBean = groupInfo.extendTicketPlans.get(i);
                    if (extendTicketPlanBean != null && TextUtils.equals(extendTicketPlanBean.rangeType, "1")) {
                        extendTicketPlanBeans.add(extendTicketPlanBean);
                    }
                }
                for (int i = 0; i < extendTicketPlanBeans.size(); i++) {
                    ExtendTicketPlanBean extendTicketPlan = extendTicketPlanBeans.get(i);
                    double discount = calculateActivityDiscount(extendTicketPlan, goTime, backTime, personCount,
                            personDaySum);
                    if (discount != 0 && extendTicketPlan != null) {
                        if (mutilTagsResult != null) {
                            String extendTicketQuota = extendTicketPlan.quota;
                            if (TextUtils.equals(extendTicketPlan.isArriveQuota, "true")
                                    || extendTicketPlan.getQuota() != 0) {
                                // 勾选了立即到账 或者填写了额度则正常处理
                            } else {
                                extendTicketQuota = "-1";
                            }
                            if (extendTicketPlan.getQuota() > 0 || TextUtils.equals(extendTicketQuota, "-1")) {
                                //发券只加到标签，不减价
                                mutilTagsResult.add(buildGroupTag(DiscountType.EXTEND_TICKET.getCode(), discount,
                                        extendTicketQuota, "0", extendTicketPlan.validBeginDate,
                                        extendTicketPlan.validEndDate));
                            }
                        }
                        // Only the first plan with a non-zero discount is used, even when
                        // mutilTagsResult is null or its quota check fails.
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return personDaySum;
    }

}
