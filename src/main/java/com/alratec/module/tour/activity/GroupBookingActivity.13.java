package com.alratec.module.tour.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import com.blankj.utilcode.utils.EmptyUtils;
import com.example.calendar.CalendarDay;
import com.lzy.okgo.OkGo;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainTicketRoundData;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.ticket.bean.VerifyPriceResult;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupTagBean;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {

    /**  团信息  **/
    protected GroupInfoBean groupInfo;

    protected String departureDate;

    protected List<GroupTagBean> groupTags;

    protected TourApi priceCalculator = new TourApi();

    protected TicketApi ticketHelper = new TicketApi();

    protected boolean bookingFlag;

    private String wapOrderGuid;

    private boolean includeChildren;

    private int pageIndex;

    /**
     * 往返机票(type=2)
     */
    private AirTicketRoundData airRoundTicket;

    private AirTrainTicketData airTrainTicket;

    private TrainAirTicketData trainAirTicket;

    private TrainTicketRoundData trainRoundTicket;


    private boolean isSpecialLine;

    // Loads the recommended transport for the given traffic type and shows its price
    protected void loadRecommendTraffic(String traffic){
        // A wap order guid means the order was opened from a web order, so no recommended
        // transport is fetched or shown and the fields below keep their earlier values.
        if (EmptyUtils.isNotEmpty(wapOrderGuid)) {
            return;
        }
        // Drops any recommend request still in flight under this tag, so a slower reply for an
        // earlier traffic type cannot overwrite the price shown for the current one.
        OkGo.getInstance().cancelTag(TAG + "RecommendTraffic");

        // Every cached ticket is cleared before the new request, so at most one of the four holds
        // data after a reply arrives; the rest stay null.
        airRoundTicket = null;
        airTrainTicket = null;
        trainAirTicket = null;
        trainRoundTicket = null;
        isSpecialLine = false;
        // The cached tickets are still reset when groupInfo is null, so a stale recommendation
        // never outlives its group.
        if (groupInfo == null) {
            return;
        }

        // Traffic codes map to pageIndex as "2" to 0 (air round trip), "3" to 1 (train round
        // trip), "4" to 2 (air out, train back) and "5" to 3 (train out, air back). Any other code
        // sends no request and leaves pageIndex unchanged.
        if (TextUtils.equals(traffic, "2") ) {
            pageIndex = 0;
            ticketHelper.getRecommendAirRound(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindAirRoundTicket((AirTicketRoundData) data);
                }

                // Failures are ignored, so the price text keeps whatever visibility it had before
                // this call.
                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        } else if (TextUtils.equals(traffic, "4") ) {
            pageIndex = 2;
            ticketHelper.getRecommendAirTrain(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindAirTrainTicket((AirTrainTicketData) data);
                }

                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        } else if (TextUtils.equals(traffic, "5") ) {
            pageIndex = 3;
            ticketHelper.getRecommendTrainAir(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindTrainAirTicket((TrainAirTicketData) data);
                }

                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        } else if (TextUtils.equals(traffic, "3") ) {
            pageIndex = 1;
            ticketHelper.getRecommendTrainRound(TAG + "RecommendTraffic", groupInfo.getGroupGuid(),includeChildren, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    bindTrainRoundTicket((TrainTicketRoundData) data);
                }

                @Override
                public void onFailure(RequestError error) {}

                @Override
                public void onFinish() {}
            });
        }
    }

    /**
     * Caches the air round trip and writes its recommended price into
     * recommend_airticket_price_text. The first verify result belongs to the outbound leg and the
     * second to the return leg.
     */
    private void bindAirRoundTicket(AirTicketRoundData roundTicket) {
        airRoundTicket = roundTicket;

        if (EmptyUtils.isNotEmpty(roundTicket.verifyPriceResults)) {
            if (roundTicket.verifyPriceResults.size() > 0 && roundTicket.goTicket != null) {
                VerifyPriceResult result = roundTicket.verifyPriceResults.get(0);
                // The verified child tax and discount are written onto the ticket beans before the
                // price is built, so later readers of airRoundTicket see the verified values on
                // the first cabin of each leg.
                roundTicket.goTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(roundTicket.goTicket.cabins)) {
                    roundTicket.goTicket.cabins.get(0).discount = result.getDiscount() + "";
                }
            }
            if (roundTicket.verifyPriceResults.size() > 1 && roundTicket.backTicket != null) {
                VerifyPriceResult result = roundTicket.verifyPriceResults.get(1);
                roundTicket.backTicket.fuelTaxChild = result.chd_tax;
                if (EmptyUtils.isNotEmpty(roundTicket.backTicket.cabins)) {
                    roundTicket.backTicket.cabins.get(0).discount = result.getDiscount() + "";
                }
            }
        }

        // A valuation (special line) quote takes precedence and shows only its adult air price,
        // skipping the per-cabin sums below.
        if (roundTicket.isValuationTraffic()
                && roundTicket.valuationTrafficData != null
                ) {
            isSpecialLine = roundTicket.isValuationTraffic();
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(roundTicket.valuationTrafficData.getAirAdultPrice() + ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            // With a leg missing the method returns without touching visibility, so an earlier
            // price can stay on screen.
            if(roundTicket.backTicket == null || roundTicket.goTicket == null){
                return;
            }
            // A return flightType of "1" uses the return cabin's two-way price for both legs. Any
            // other type adds each cabin's sale price separately.
            if (TextUtils.equals(roundTicket.backTicket.flightType, "1")) {
                if (EmptyUtils.isEmpty(roundTicket.backTicket.cabins) || EmptyUtils.isEmpty(roundTicket.goTicket.cabins)) {
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }
                AirTicketCabinBean goCabin = roundTicket.goTicket.cabins.get(0);
                AirTicketCabinBean backCabin = roundTicket.backTicket.cabins.get(0);

                if(goCabin == null || backCabin == null){
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }

                // Users who pass checkPermission see the price before reductions. Others see each
                // cabin's offAmount subtracted, e.g. 1200 + 50 + 50 + 50 + 50 - 30 - 20 = 1350.
                if (UserSession.INSTANCE.checkPermission()) {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(backCabin.getTwoPrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee() + ""));
                }else {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(backCabin.getTwoPrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee()
                            - goCabin.getOffAmount() - backCabin.getOffAmount() + ""));
                }

                setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
            } else {
                if (EmptyUtils.isEmpty(roundTicket.backTicket.cabins) || EmptyUtils.isEmpty(roundTicket.goTicket.cabins)) {
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }

                AirTicketCabinBean leaveCabin = roundTicket.goTicket.cabins.get(0);
                AirTicketCabinBean backCabin = roundTicket.backTicket.cabins.get(0);

                if(leaveCabin == null  || backCabin == null){
                    setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                    return;
                }

                if (UserSession.INSTANCE.checkPermission()) {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(leaveCabin.getSalePrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + backCabin.getSalePrice() + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee() + ""));
                }
                else {
                    setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(leaveCabin.getSalePrice()
                            + roundTicket.goTicket.getFuelTax() + roundTicket.goTicket.getAirConstructionFee()
                            + backCabin.getSalePrice() + roundTicket.backTicket.getFuelTax() + roundTicket.backTicket.getAirConstructionFee()
                            - leaveCabin.getOffAmount() - backCabin.getOffAmount() + ""));
                }
                setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
            }


        }

    }

    /**
     * Air outbound, train return. Only the flight leg carries fuel tax, construction fee and
     * offAmount; the train seat adds just its price.
     */
    private void bindAirTrainTicket(AirTrainTicketData airtrainTicket) {
        airTrainTicket = airtrainTicket;

        if (EmptyUtils.isNotEmpty(airtrainTicket.verifyPriceResults)
                && airtrainTicket.verifyPriceResults.size() > 0
                && airtrainTicket.goTicket != null) {
            VerifyPriceResult result = airtrainTicket.verifyPriceResults.get(0);
            airtrainTicket.goTicket.fuelTaxChild = result.chd_tax;
            if (EmptyUtils.isNotEmpty(airtrainTicket.goTicket.cabins)) {
                airtrainTicket.goTicket.cabins.get(0).discount = result.getDiscount() + "";
            }
        }

        if (airtrainTicket.isValuationTraffic()
                && airtrainTicket.valuationTrafficData != null
                ) {
            isSpecialLine = airtrainTicket.isValuationTraffic();
            // The valuation quote sums the adult air and adult train prices.
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice((airtrainTicket.valuationTrafficData.getAirAdultPrice()
                    + airtrainTicket.valuationTrafficData.getTrainAdultPrice()) + ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            if(airtrainTicket.backTicket == null || airtrainTicket.goTicket == null){
                return;
            }
            if (EmptyUtils.isEmpty(airtrainTicket.backTicket.seatData) || EmptyUtils.isEmpty(airtrainTicket.goTicket.cabins)) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }

            AirTicketCabinBean cabin = airtrainTicket.goTicket.cabins.get(0);
            TrainTicketSeatBean fanchengSeat = airtrainTicket.backTicket.seatData.get(0);


            if(cabin == null  || fanchengSeat == null){
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }

            if (UserSession.INSTANCE.checkPermission()) {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥"
                        + CommonUtils.formatPrice((cabin.getSalePrice()
                        + airtrainTicket.goTicket.getFuelTax() + airtrainTicket.goTicket.getAirConstructionFee()
                        + fanchengSeat.getPrice()) + ""));
            }
            else {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(cabin.getSalePrice()
                        + airtrainTicket.goTicket.getFuelTax() + airtrainTicket.goTicket.getAirConstructionFee()
                        + fanchengSeat.getPrice() - cabin.getOffAmount() + ""));
            }
            setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
        }
    }

    /**
     * Train outbound, air return, the mirror of bindAirTrainTicket. Verify data and fees apply to
     * the return flight.
     */
    private void bindTrainAirTicket(TrainAirTicketData trainAirticket) {
        trainAirTicket = trainAirticket;
        if (EmptyUtils.isNotEmpty(trainAirticket.verifyPriceResults) && trainAirticket.verifyPriceResults.size() > 0 && trainAirticket.backTicket != null) {
            VerifyPriceResult result = trainAirticket.verifyPriceResults.get(0);
            trainAirticket.backTicket.fuelTaxChild = result.chd_tax;
            if (EmptyUtils.isNotEmpty(trainAirticket.backTicket.cabins)) {
                trainAirticket.backTicket.cabins.get(0).discount = result.getDiscount() + "";
            }
        }
        if (trainAirticket.isValuationTraffic()
                && trainAirticket.valuationTrafficData != null) {
            isSpecialLine = trainAirticket.isValuationTraffic();
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice((trainAirticket.valuationTrafficData.getAirAdultPrice()
                    + trainAirticket.valuationTrafficData.getTrainAdultPrice())+ ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            if(trainAirticket.backTicket == null || trainAirticket.goTicket == null){
                return;
            }
            if (EmptyUtils.isEmpty(trainAirticket.backTicket.cabins) || EmptyUtils.isEmpty(trainAirticket.goTicket.seatData)) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }
            AirTicketCabinBean fanchengCabin = trainAirticket.backTicket.cabins.get(0);
            TrainTicketSeatBean cabin = trainAirticket.goTicket.seatData.get(0);

            if(cabin == null|| fanchengCabin == null){
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return ;
            }

            if (UserSession.INSTANCE.checkPermission()) {
                // Only the flight cabin's offAmount is subtracted for users without permission.
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(cabin.getPrice() + fanchengCabin.getSalePrice()
                        + trainAirticket.backTicket.getFuelTax() + trainAirticket.backTicket.getAirConstructionFee() + ""));
            }
            else {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(cabin.getPrice() + fanchengCabin.getSalePrice()
                        + trainAirticket.backTicket.getFuelTax() + trainAirticket.backTicket.getAirConstructionFee() - fanchengCabin.getOffAmount() + ""));
            }
            setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);

        }

    }

    /**
     * Train round trip. There are no taxes or reductions, so both permission branches show the
     * same sum of the two first seats.
     */
    private void bindTrainRoundTicket(TrainTicketRoundData roundticket) {
        trainRoundTicket = roundticket;
        if (roundticket.isValuationTraffic()
                && roundticket.valuationTrafficData != null) {
            isSpecialLine = roundticket.isValuationTraffic();
            setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(roundticket.valuationTrafficData.getTrainAdultPrice() + ""));
            setVisibility(R.id.recommend_airticket_price_text,View.VISIBLE);
        } else {
            if(roundticket.backTicket == null || roundticket.goTicket == null){
                return;
            }
            if (EmptyUtils.isEmpty(roundticket.backTicket.seatData) || EmptyUtils.isEmpty(roundticket.goTicket.seatData)) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return;
            }

            TrainTicketSeatBean leave = roundticket.goTicket.seatData.get(0);
            TrainTicketSeatBean feng = roundticket.backTicket.seatData.get(0);

            if (leave == null || feng == null) {
                setVisibility(R.id.recommend_airticket_price_text, View.GONE);
                return ;
            }
            if (UserSession.INSTANCE.checkPermission()) {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(leave.getPrice() + feng.getPrice() + ""));
            } else {
                setText(R.id.recommend_airticket_price_text, "推荐交通: ¥" + CommonUtils.formatPrice(leave.getPrice() + feng.getPrice() + ""));
            }

            setVisibility(R.id.recommend_airticket_price_text, View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag cancelled here is TAG + "RecommendAirRound", not the TAG + "RecommendTraffic"
        // tag used by loadRecommendTraffic.
        OkGo.getInstance().cancelTag(TAG + "RecommendAirRound");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 331 with RESULT_OK closes this screen and passes success back to the caller.
        // Result code 11 reloads the calendar for the selected date, but only once calendar data
        // exists.
        if (requestCode == 331 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            viewBack();
        }else if(requestCode == 331 && resultCode == 11){
            if (calendarData != null) {
                showDialog();
                reloadCalendar(calendarData, selectedDate);
            }
        }

    }


    /**
     * Each discount type pairs a code with a display label. setLabel changes the label on the
     * shared enum constant, so the change is seen everywhere for the rest of the process.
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

        DiscountType(String code, String label){
            this.code = code;
            this.label = label;
        }

        public String getCode(){
            return code;
        }

        public void setLabel(String label){
            this.label = label;
        }

        public String getLabel(){
            return label;
        }

    }

    // 0 is Sunday, 6 is Saturday
    @NonNull
    private String weekdayName(int week){
        // Values outside 0..6 return an empty string rather than throwing.
        String weekStr = "";
        if (week == 0){
            weekStr = "周日";
        }else if (week == 1){
            weekStr = "周一";
        }else if (week == 2){
            weekStr = "周二";
        }else if (week == 3){
            weekStr = "周三";
        }else if (week == 4){
            weekStr = "周四";
        }else if (week == 5){
            weekStr = "周五";
        }else if (week == 6){
            weekStr = "周六";
        }

        return weekStr;
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // The monitoring hooks run before the super call in each lifecycle method here.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    private CalendarDay calendarData ;

    private String selectedDate;

    private String bookingDate;

}
