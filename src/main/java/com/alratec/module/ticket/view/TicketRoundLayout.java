/*
 * Fills a ticket summary layout from a TicketData. The summary is either a single reference
 * ("valuation") traffic block, or an outbound and a return segment, each of which can be a flight
 * (AirTicketBean) or a train (TrainTicketBean) with its selected cabin or seat bean. setViewData
 * decides which blocks are visible and writes their texts, while showPrice computes the fare total
 * and an optional discount label into views the caller passes in. Child views are looked up by id
 * on every call, and ids that are not found are skipped rather than failing. The layout keeps no
 * state of its own, so both public methods can be called in either order and called again when the
 * selection changes.
 */
package com.alratec.module.ticket.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;

public class TicketRoundLayout extends LinearLayout {
    public TicketRoundLayout(Context context) {
        // All constructors chain to the three-argument form, so that form is the one place where
        // construction runs, both from code and from XML inflation.
        this(context, null);
    }

    public TicketRoundLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TicketRoundLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示金额
     *
     * @param ticketData 传入的数据集
     * @param priceText  显示价格的控件
     */
    public void showPrice(TicketData ticketData, TextView priceText) {
        // Passes a null discount view, which makes the full overload skip the discount label
        // entirely.
        showPrice(ticketData, priceText, null);
    }

    /**
     * 显示选座价格
     *
     * @param ticketData   传入的数据集
     * @param priceText    显示价格的控件
     * @param discountText 显示立减金额的控件，可为空
     */
    public void showPrice(TicketData ticketData, TextView priceText, TextView discountText) {
        // This fallback text stays whenever no branch below recognises the data, for example an
        // unknown trafficType, or a goType of "0" without air cabins on both sides.
        String showPrice = "¥0.00";
        // Only cabin offAmount values add to this. Train seats never contribute, and the valuation
        // branch never sets it, so the discount label stays hidden in that branch.
        double discountPrice = 0;

        // Reference-traffic pricing uses only the adult prices of the valuation data; taxes, fees
        // and selected seats are ignored here.
        if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
            // trafficType "2" takes the air price and "3" the train price. "4" and "5" take the
            // sum of both, read through the numeric getters. Any other value keeps ¥0.00.
            if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2")) {
                showPrice = "¥" + CommonUtils.formatDecimalTrimmed(ticketData.valuationTrafficData.airAdultPrice);
            } else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
                showPrice = "¥" + CommonUtils.formatDecimalTrimmed(ticketData.valuationTrafficData.trainAdultPrice);
            } else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
                // The numeric sum is turned into text with + "" because formatDecimalTrimmed is
                // given a string in this class.
                showPrice = "¥" + CommonUtils.formatDecimalTrimmed(ticketData.valuationTrafficData.getTrainAdultPrice() + ticketData.valuationTrafficData.getAirAdultPrice() + "");
            } else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
                showPrice = "¥" + CommonUtils.formatDecimalTrimmed(ticketData.valuationTrafficData.getTrainAdultPrice() + ticketData.valuationTrafficData.getAirAdultPrice() + "");
            }
        } else {
            // Any goType other than "0", including null, prices each segment on its own terms. It
            // adds fuel tax and airport construction fee for each flight segment, plus the sale
            // price of each selected cabin or the price of each selected train seat.
            if (!TextUtils.equals(ticketData.goType, "0")) {
                double ticketPrice = 0;
                double seatTicketPrice = 0;

                if (ticketData.goData instanceof AirTicketBean) {
                    ticketPrice += ((AirTicketBean) ticketData.goData).getFuelTax() +
                            ((AirTicketBean) ticketData.goData).getAirConstructionFee();
                }
                if (ticketData.backData instanceof AirTicketBean) {
                    ticketPrice += ((AirTicketBean) ticketData.backData).getFuelTax() +
                            ((AirTicketBean) ticketData.backData).getAirConstructionFee();
                }

                // The go and back seats are checked separately, so a mixed air/train pair or a
                // missing return seat still sums whatever is present; a null seat adds nothing.
                if (ticketData.goSeatData instanceof AirTicketCabinBean) {
                    seatTicketPrice += ((AirTicketCabinBean) ticketData.goSeatData).getSalePrice();
                    discountPrice += ((AirTicketCabinBean) ticketData.goSeatData).getOffAmount();
                } else if (ticketData.goSeatData instanceof TrainTicketSeatBean) {
                    seatTicketPrice += ((TrainTicketSeatBean) ticketData.goSeatData).getPrice();
                }

                if (ticketData.backSeatData instanceof AirTicketCabinBean) {
                    seatTicketPrice += ((AirTicketCabinBean) ticketData.backSeatData).getSalePrice();
                    discountPrice += ((AirTicketCabinBean) ticketData.backSeatData).getOffAmount();
                } else if (ticketData.backSeatData instanceof TrainTicketSeatBean) {
                    seatTicketPrice += ((TrainTicketSeatBean) ticketData.backSeatData).getPrice();
                }

                // For example, an outbound flight with fuel tax 50, construction fee 50 and a
                // cabin sale price of 800, plus a return train seat at 200, shows ¥ followed by
                // the formatted 1100.
                showPrice = "¥" + CommonUtils.formatDecimalTrimmed(ticketPrice + seatTicketPrice + "");
            } else {
                // With goType "0", a price is produced only when both selected seats are air
                // cabins; otherwise the text stays ¥0.00, including for trains.
                if (ticketData.backSeatData instanceof AirTicketCabinBean) {
                    double fuelTax = 0;
                    if (ticketData.goSeatData instanceof AirTicketCabinBean && ticketData.backSeatData instanceof AirTicketCabinBean) {
                        AirTicketCabinBean goCabin = (AirTicketCabinBean) ticketData.goSeatData;     // 去程选中的舱位数据
                        AirTicketCabinBean backCabin = (AirTicketCabinBean) ticketData.backSeatData;   // 返程选中的舱位数据
                        // In this branch only the return cabin's offAmount counts as discount,
                        // unlike the summing branch above, which adds both cabins.
                        discountPrice += backCabin.getOffAmount();

                        String flightType = "";
                        // flightType is read from the return flight only; when backData is not a
                        // flight it stays empty and the two sale prices are added instead.
                        if (ticketData.backData instanceof AirTicketBean) {
                            flightType = ((AirTicketBean) ticketData.backData).flightType;
                        }

                        // Taxes and fees are added only when both segments are flights; if either
                        // one is not a flight, they contribute zero.
                        if (ticketData.goData instanceof AirTicketBean && ticketData.backData instanceof AirTicketBean) {
                            fuelTax += ((AirTicketBean) ticketData.goData).getFuelTax() +
                                    ((AirTicketBean) ticketData.goData).getAirConstructionFee() +
                                    ((AirTicketBean) ticketData.backData).getFuelTax() +
                                    ((AirTicketBean) ticketData.backData).getAirConstructionFee();
                        }

                        // flightType "1" prices the pair with the return cabin's getTwoPrice()
                        // instead of adding two sale prices. For example, a two-price of 1500 with
                        // 200 in taxes gives 1700, whereas the other path with 800 + 750 + 200
                        // gives 1750.
                        if (TextUtils.equals(flightType, "1")) {
                            showPrice = "¥" + CommonUtils.formatDecimalTrimmed(backCabin.getTwoPrice() + fuelTax + "");
                        } else {
                            double finalPrice = goCabin.getSalePrice() + backCabin.getSalePrice() + fuelTax;
                            showPrice = "¥" + CommonUtils.formatDecimalTrimmed(finalPrice + "");
                        }
                    }
                }
            }
        }

        // 设置价格
        if (EmptyUtils.isNotEmpty(showPrice)) {
            // showPrice always begins with the ¥ sign, so the span over index 0 to 1 resizes only
            // that sign. The size is fontSize_Info in pixels, because the dip flag is false.
            SpannableStringBuilder builder = new SpannableStringBuilder(showPrice);
            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceText.setText(builder);
        }

        // 显示立减金额
        if (discountText != null) {
            // The label appears only when checkPermission() returns false and some offAmount was
            // collected. In every other case it is set to GONE, which also clears a label left
            // visible by an earlier call.
            if (!UserSession.INSTANCE.checkPermission() && discountPrice > 0) {
                discountText.setText("立减" + CommonUtils.formatDecimalTrimmed(discountPrice + ""));
                discountText.setVisibility(View.VISIBLE);
            } else {
                discountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 填充数据
     *
     * @param ticketData 传入的数据集
     */
    public void setViewData(TicketData ticketData) {
        // Reference mode hides all four outbound and return views up front. The else branch shows
        // them all first, and then each segment hides its own pair again when its data is neither
        // a flight nor a train.
        if (ticketData.isValuationTraffic) {
            setViewVisibility(R.id.valuation_traffic_layout, View.VISIBLE);
            setViewVisibility(R.id.go_ticket_title_layout, View.GONE);
            setViewVisibility(R.id.go_ticket_layout, View.GONE);
            setViewVisibility(R.id.back_ticket_title_layout, View.GONE);
            setViewVisibility(R.id.back_ticket_layout, View.GONE);

            if (ticketData.valuationTrafficData != null) {
                // The tip text depends on the same checkPermission() flag that controls the
                // discount label in showPrice.
                setViewText(R.id.valuation_traffic_price_text, ticketData.valuationTrafficData.referenceTrafficInfo);
                if (!UserSession.INSTANCE.checkPermission()) {
                    setViewText(R.id.valuation_traffic_title_tip_text, "默认交通（价格稳定，具体航次以出团前出票为准）：");
                } else {
                    setViewText(R.id.valuation_traffic_title_tip_text, "默认交通（具体航班信息请以分销商通知为准）：");
                }


                // 舱位数
                if (ticketData.valuationTrafficData.getPlanNumber() == -1) {
                    setViewText(R.id.valuation_traffic_seat_count_text, "余位：充足");
                } else {
                    String ticketSeatCountText = "0";
                    if (!TextUtils.isEmpty(ticketData.valuationTrafficData.remainCount)) {
                        ticketSeatCountText = ticketData.valuationTrafficData.remainCount;
                    }
                    setViewText(R.id.valuation_traffic_seat_count_text, "余位：" + ticketSeatCountText);
                }


            }
        } else {
            setViewVisibility(R.id.valuation_traffic_layout, View.GONE);
            setViewVisibility(R.id.go_ticket_title_layout, View.VISIBLE);
            setViewVisibility(R.id.go_ticket_layout, View.VISIBLE);
            setViewVisibility(R.id.back_ticket_title_layout, View.VISIBLE);
            setViewVisibility(R.id.back_ticket_layout, View.VISIBLE);


            // 去程的信息
            if (ticketData.goData instanceof AirTicketBean) {
                AirTicketBean goTicketData = (AirTicketBean) ticketData.goData;
                String departDate = "";
                String airlineName = "";
                String flightNo = "";
                String cabinName = "";
                String shareCodeText = "";
                String seatNum = "";

                // 去程的出发日期
                if (!TextUtils.isEmpty(goTicketData.depDate)) {
                    departDate = goTicketData.depDate;
                }
                // Keeps everything after the first five characters, so a yyyy-MM-dd value shows as
                // MM-dd. Values of five characters or fewer are shown whole.
                if (departDate.length() > 5) {
                    departDate = departDate.substring(5, departDate.length());
                }
                // 航空公司名称
                if (!TextUtils.isEmpty(goTicketData.airlineName)) {
                    airlineName = goTicketData.airlineName;
                }
                // 航班号
                if (!TextUtils.isEmpty(goTicketData.flightNo)) {
                    flightNo = goTicketData.flightNo;
                }
                //获取舱位，座位数信息
                if (ticketData.goSeatData instanceof AirTicketCabinBean){
                    AirTicketCabinBean seatBean = (AirTicketCabinBean) ticketData.goSeatData;
                    if (!TextUtils.isEmpty(seatBean.cabNmae)) {
                        cabinName = seatBean.cabNmae;
                    }
                    seatNum = seatBean.seatNum;
                } else if (EmptyUtils.isNotEmpty(goTicketData.cabins)) {
                    AirTicketCabinBean seatBean = goTicketData.cabins.get(0);
                    if (!TextUtils.isEmpty(seatBean.cabNmae)) {
                        cabinName = seatBean.cabNmae;
                    }
                    seatNum = seatBean.seatNum;
                }
                // 共享码
                if (!TextUtils.isEmpty(goTicketData.sharedCode)) {
                    shareCodeText = goTicketData.sharedCode;
                }

                // The line is assembled from four pieces whose lengths are reused below as span
                // offsets, so any change to one piece must keep those offsets in step.
                String sharedText = departDate + " | " + airlineName + flightNo;
                String shareCodeText1 = TextUtils.isEmpty(shareCodeText) ? "" : " 共享";
                String cabinNameText = TextUtils.isEmpty(cabinName) ? "" : " | " + cabinName;
                String seatNumText = "";
                // Seat counts follow these rules: "a" in either case, or anything above 9, shows
                // the more-than-nine text; a non-numeric value parses to 0 and, like 0 or a
                // negative, shows no tickets; 1 to 9 show the number with 张, so "5" gives " 5张".
                // An empty or null count adds nothing.
                if ("a".equalsIgnoreCase(seatNum)) {
                    seatNumText = " 大于9";
                } else if (!TextUtils.isEmpty(seatNum)) {
                    int seatNumInt = 0;
                    try {
                        seatNumInt = Integer.parseInt(seatNum);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (seatNumInt <= 0) {
                        seatNumText = " 无票";
                    } else if (seatNumInt > 9) {
                        seatNumText = " 大于9";
                    } else {
                        seatNumText = " " + (TextUtils.isEmpty(seatNum) ? "" : seatNum) + "张";
                    }
                }

                String showText = sharedText +
                        shareCodeText1 +
                        cabinNameText +
                        seatNumText;

                // “共享” 字样
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(showText);
                // Colours only the " 共享" marker. When there is no shared code the range is empty,
                // so no visible text is coloured.
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.SpecialGreen)), sharedText.length(), sharedText.length() + shareCodeText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // “张数” 字样
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffba64")), sharedText.length() + shareCodeText1.length() + cabinNameText.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Together with the orange span before it, this restyles everything after the
                // cabin text, which is the seat-count part, in the smaller hint size.
                stringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), sharedText.length() + shareCodeText1.length() + cabinNameText.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                setViewText(R.id.go_air_no, stringBuilder);

                // Times are stored without a separator, and a colon is inserted after the first
                // two characters, so "0830" becomes "08:30". Null values, and values of two
                // characters or fewer, pass through unchanged.
                String departTime = goTicketData.depTime;
                if (!TextUtils.isEmpty(departTime) && departTime.length() > 2) {
                    StringBuilder stringBuilder1 = new StringBuilder(departTime);
                    departTime = stringBuilder1.insert(2, ":").toString();
                }
                String arrTime = goTicketData.arrTime;
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2) {
                    StringBuilder stringBuilder1 = new StringBuilder(arrTime);
                    arrTime = stringBuilder1.insert(2, ":").toString();
                }
                setViewText(R.id.go_end_time_text, arrTime);
                setViewText(R.id.go_start_time_text, departTime);
                setViewText(R.id.go_start_airfield_text, goTicketData.depAirportName);
                setViewText(R.id.go_duration_time_text, goTicketData.needTimeFormat);
                setViewText(R.id.go_end_airfield_text, goTicketData.arrAirportName);

                // A crossDay above zero shows as "+N"; otherwise the field is cleared, so a value
                // written by an earlier call does not remain.
                if (goTicketData.crossDay > 0) {
                    setViewText(R.id.go_day_count_text, "+" + goTicketData.crossDay);
                } else {
                    setViewText(R.id.go_day_count_text, "");
                }
                // Only a stopOver of "1" shows the stopover text; any other value clears it.
                if (TextUtils.equals(goTicketData.stopOver, "1")) {
                    setViewText(R.id.go_duration_intro_text, "经停");

                } else {
                    setViewText(R.id.go_duration_intro_text, "");
                }

                // Flights never show the id-card image. Its visibility is reset here because the
                // same view also serves train segments.
                setViewVisibility(R.id.go_id_card_image, View.GONE);
                setViewVisibility(R.id.go_ticket_title_layout, View.VISIBLE);
                setViewVisibility(R.id.go_ticket_layout, View.VISIBLE);
            } else if (ticketData.goData instanceof TrainTicketBean) {
                // Train segments reuse the flight view ids, with the train number placed where the
                // airline name and flight number go.
                TrainTicketBean goTicketData = (TrainTicketBean) ticketData.goData;
                String departDate = "";
                String airlineName = "";
                String cabinName = "";
                String seatNum = "";

                // 去程的出发日期
                if (!TextUtils.isEmpty(goTicketData.fromDate)) {
                    departDate = goTicketData.fromDate;
                }
                if (departDate.length() > 5) {
                    departDate = departDate.substring(5, departDate.length());
                }
                // 车次
                if (!TextUtils.isEmpty(goTicketData.trainNo)) {
                    airlineName = goTicketData.trainNo;
                }

                //获取舱位，座位数信息
                if (ticketData.goSeatData instanceof TrainTicketSeatBean){
                    TrainTicketSeatBean seatBean = (TrainTicketSeatBean) ticketData.goSeatData;
                    if (!TextUtils.isEmpty(seatBean.seatName)) {
                        cabinName = seatBean.seatName;
                    }
                    seatNum = seatBean.seats;
                } else if (EmptyUtils.isNotEmpty(goTicketData.seatData)) {
                    TrainTicketSeatBean seatBean = goTicketData.seatData.get(0);
                    if (!TextUtils.isEmpty(seatBean.seatName)) {
                        cabinName = seatBean.seatName;
                    }
                    seatNum = seatBean.seats;
                }
                String airNo = "";
                if (TextUtils.isEmpty(cabinName)) {
                    airNo = departDate + " | " + airlineName;
                } else {
                    // With a seat name, the text ends in a space that separates the seat count
                    // appended after it. Without one, the count follows the train number directly.
                    airNo = departDate + " | " + airlineName + " | " + cabinName + " ";
                }

                // Train counts go through formatSeatCount, whose thresholds differ from the flight
                // rules: above 99 shows the available text instead of a number.
                String ticketCount = formatSeatCount(seatNum);
                // The orange colour and hint size cover only the count text, starting at airNo's
                // length.
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(airNo + ticketCount);
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffba64")), airNo.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), airNo.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                setViewText(R.id.go_air_no, stringBuilder);
                // runTimeSpan is read as a number of minutes; a value that is not a number leaves
                // the duration blank.
                setViewText(R.id.go_duration_time_text, formatDuration(goTicketData.runTimeSpan));
                // Trains carry no stopover flag, so the text is cleared in case a flight filled it
                // earlier.
                setViewText(R.id.go_duration_intro_text, "");
                setViewText(R.id.go_start_time_text, goTicketData.fromTime);
                setViewText(R.id.go_start_airfield_text, goTicketData.fromStation);
                setViewText(R.id.go_end_time_text, goTicketData.toTime);
                setViewText(R.id.go_end_airfield_text, goTicketData.toStation);
                if (goTicketData.crossDay > 0) {
                    setViewText(R.id.go_day_count_text, "+" + goTicketData.crossDay);
                } else {
                    setViewText(R.id.go_day_count_text, "");
                }

                // 身份证出票
                if (TextUtils.equals(goTicketData.pullInByIdCard, "1")) {
                    setViewVisibility(R.id.go_id_card_image, View.VISIBLE);
                } else {
                    setViewVisibility(R.id.go_id_card_image, View.GONE);
                }

                setViewVisibility(R.id.go_ticket_title_layout, View.VISIBLE);
                setViewVisibility(R.id.go_ticket_layout, View.VISIBLE);
            } else {
                // Without outbound data of either type, the outbound title and body are hidden,
                // overriding the blanket VISIBLE set above.
                setViewVisibility(R.id.go_ticket_title_layout, View.GONE);
                setViewVisibility(R.id.go_ticket_layout, View.GONE);
            }

            // 返程的信息
            if (ticketData.backData instanceof AirTicketBean) {
                // The return flight repeats the outbound flight logic but writes to the back_*
                // ids, so formatting changes must be made in both places.
                AirTicketBean backTicketData = (AirTicketBean) ticketData.backData;
                String departDate = "";
                String airlineName = "";
                String flightNo = "";
                String cabinName = "";
                String shareCodeText = "";
                String seatNum = "";

                // 返程的出发日期
                if (!TextUtils.isEmpty(backTicketData.depDate)) {
                    departDate = backTicketData.depDate;
                }
                if (departDate.length() > 5) {
                    departDate = departDate.substring(5, departDate.length());
                }
                // 航空公司名称
                if (!TextUtils.isEmpty(backTicketData.airlineName)) {
                    airlineName = backTicketData.airlineName;
                }
                // 航班号
                if (!TextUtils.isEmpty(backTicketData.flightNo)) {
                    flightNo = backTicketData.flightNo;
                }
                //获取舱位，座位数信息
                if (ticketData.backSeatData instanceof AirTicketCabinBean){
                    AirTicketCabinBean seatBean = (AirTicketCabinBean) ticketData.backSeatData;
                    if (!TextUtils.isEmpty(seatBean.cabNmae)) {
                        cabinName = seatBean.cabNmae;
                    }
                    seatNum = seatBean.seatNum;
                } else if (EmptyUtils.isNotEmpty(backTicketData.cabins)) {
                    AirTicketCabinBean seatBean = backTicketData.cabins.get(0);
                    if (!TextUtils.isEmpty(seatBean.cabNmae)) {
                        cabinName = seatBean.cabNmae;
                    }
                    seatNum = seatBean.seatNum;
                }
                // 共享码
                if (!TextUtils.isEmpty(backTicketData.sharedCode)) {
                    shareCodeText = backTicketData.sharedCode;
                }

                String sharedText = departDate + " | " + airlineName + flightNo;
                String shareCodeText1 = TextUtils.isEmpty(shareCodeText) ? "" : " 共享";
                String cabinNameText = TextUtils.isEmpty(cabinName) ? "" : " | " + cabinName;
                String seatNumText = "";
                if ("a".equalsIgnoreCase(seatNum)) {
                    seatNumText = " 大于9";
                } else if (!TextUtils.isEmpty(seatNum)) {
                    int seatNumInt = 0;
                    try {
                        seatNumInt = Integer.parseInt(seatNum);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (seatNumInt <= 0) {
                        seatNumText = " 无票";
                    } else if (seatNumInt > 9) {
                        seatNumText = " 大于9";
                    } else {
                        seatNumText = " " + (TextUtils.isEmpty(seatNum) ? "" : seatNum) + "张";
                    }
                }

                String showText = sharedText +
                        shareCodeText1 +
                        cabinNameText +
                        seatNumText;


                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(showText);
                stringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.SpecialGreen)), sharedText.length(), sharedText.length() + shareCodeText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffba64")), sharedText.length() + shareCodeText1.length() + cabinNameText.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), sharedText.length() + shareCodeText1.length() + cabinNameText.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                setViewText(R.id.back_air_no, stringBuilder);

                String departTime = backTicketData.depTime;
                if (!TextUtils.isEmpty(departTime) && departTime.length() > 2) {
                    StringBuilder stringBuilder1 = new StringBuilder(departTime);
                    departTime = stringBuilder1.insert(2, ":").toString();
                }
                setViewText(R.id.back_start_time_text, departTime);

                String arrTime = backTicketData.arrTime;
                if (!TextUtils.isEmpty(arrTime) && arrTime.length() > 2) {
                    StringBuilder stringBuilder1 = new StringBuilder(arrTime);
                    arrTime = stringBuilder1.insert(2, ":").toString();
                }
                setViewText(R.id.back_end_time_text, arrTime);

                setViewText(R.id.back_start_airfield_text, backTicketData.depAirportName);
                setViewText(R.id.back_duration_time_text, backTicketData.needTimeFormat);
                setViewText(R.id.back_end_airfield_text, backTicketData.arrAirportName);

                if (backTicketData.crossDay > 0) {
                    setViewText(R.id.back_day_count_text, "+" + backTicketData.crossDay);
                } else {
                    setViewText(R.id.back_day_count_text, "");
                }
                if (TextUtils.equals(backTicketData.stopOver, "1")) {
                    setViewText(R.id.back_duration_intro_text, "经停");
                } else {
                    setViewText(R.id.back_duration_intro_text, "");
                }

                setViewVisibility(R.id.back_id_card_image, View.GONE);
                setViewVisibility(R.id.back_ticket_title_layout, View.VISIBLE);
                setViewVisibility(R.id.back_ticket_layout, View.VISIBLE);
            } else if (ticketData.backData instanceof TrainTicketBean) {
                // The return train repeats the outbound train logic against the back_* ids,
                // including the formatSeatCount and formatDuration rules.
                TrainTicketBean backTicketData = (TrainTicketBean) ticketData.backData;
                String departDate = "";
                String airlineName = "";
                String cabinName = "";
                String seatNum = "";

                // 返程的出发日期
                if (!TextUtils.isEmpty(backTicketData.fromDate)) {
                    departDate = backTicketData.fromDate;
                }
                if (departDate.length() > 5) {
                    departDate = departDate.substring(5, departDate.length());
                }
                // 车次
                if (!TextUtils.isEmpty(backTicketData.trainNo)) {
                    airlineName = backTicketData.trainNo;
                }

                //获取舱位，座位数信息
                if (ticketData.backSeatData instanceof TrainTicketSeatBean){
                    TrainTicketSeatBean seatBean = (TrainTicketSeatBean) ticketData.backSeatData;
                    if (!TextUtils.isEmpty(seatBean.seatName)) {
                        cabinName = seatBean.seatName;
                    }
                    seatNum = seatBean.seats;
                } else if (EmptyUtils.isNotEmpty(backTicketData.seatData)) {
                    TrainTicketSeatBean seatBean = backTicketData.seatData.get(0);
                    if (!TextUtils.isEmpty(seatBean.seatName)) {
                        cabinName = seatBean.seatName;
                    }
                    seatNum = seatBean.seats;
                }
                String airNo = "";
                if (TextUtils.isEmpty(cabinName)) {
                    airNo = departDate + " | " + airlineName;
                } else {
                    airNo = departDate + " | " + airlineName + " | " + cabinName + " ";
                }
                String ticketCount = formatSeatCount(seatNum);

                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(airNo + ticketCount);
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffba64")), airNo.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), airNo.length(), stringBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                setViewText(R.id.back_air_no, stringBuilder);
                setViewText(R.id.back_duration_time_text, formatDuration(backTicketData.runTimeSpan));
                setViewText(R.id.back_duration_intro_text, "");
                setViewText(R.id.back_start_time_text, backTicketData.fromTime);
                setViewText(R.id.back_start_airfield_text, backTicketData.fromStation);
                setViewText(R.id.back_end_time_text, backTicketData.toTime);
                setViewText(R.id.back_end_airfield_text, backTicketData.toStation);
                if (backTicketData.crossDay > 0) {
                    setViewText(R.id.back_day_count_text, "+" + backTicketData.crossDay);
                } else {
                    setViewText(R.id.back_day_count_text, "");
                }

                // 身份证出票
                if (TextUtils.equals(backTicketData.pullInByIdCard, "1")) {
                    setViewVisibility(R.id.back_id_card_image, View.VISIBLE);
                } else {
                    setViewVisibility(R.id.back_id_card_image, View.GONE);
                }

                setViewVisibility(R.id.back_ticket_title_layout, View.VISIBLE);
                setViewVisibility(R.id.back_ticket_layout, View.VISIBLE);
            } else {
                // Without return data of either type, the return title and body are hidden again.
                setViewVisibility(R.id.back_ticket_title_layout, View.GONE);
                setViewVisibility(R.id.back_ticket_layout, View.GONE);
            }
        }
    }

    /**
     * Silently ignores ids that are not found under this layout, so the same code runs on layouts
     * that lack some of these views.
     */
    private void setViewVisibility(int resId, int visibilityType) {
        View targetView = findViewById(resId);
        if (targetView != null) {
            targetView.setVisibility(visibilityType);
        }
    }

    /**
     * The EditText check comes first because EditText is a subclass of TextView. For an editable
     * field, the cursor is also moved to the end of the new text. Views of other types, and
     * missing ids, are left untouched.
     */
    private void setViewText(int resId, CharSequence text) {
        View targetView = findViewById(resId);
        if (targetView instanceof EditText) {
            EditText editText = (EditText) targetView;
            editText.setText(text);
            editText.setSelection(editText.getText().toString().length());
        } else if (targetView instanceof TextView) {
            TextView textView = (TextView) targetView;
            textView.setText(text);
        }
    }

    /**
     * 将余位数分离出不同的状态
     *
     * @param rawCount 余位数文本
     * @return 余票状态文本
     */
    private String formatSeatCount(String rawCount) {
        // Empty input, null input and unparseable text all end at 0, which shows no tickets. For
        // example, "120" gives 有票, "35" gives "35张", and "abc" gives 无票.
        int countNumber = 0;
        if (!TextUtils.isEmpty(rawCount)) {
            try {
                countNumber = Integer.parseInt(rawCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            countNumber = 0;
        }

        String ticketCountText = "";
        if (countNumber > 99) {
            ticketCountText = "有票";
        } else {
            if (countNumber > 0) {
                ticketCountText = countNumber + "张";
            } else {
                ticketCountText = "无票";
            }
        }
        return ticketCountText;
    }

    // 将分钟数格式化为 “xhymin” 形式的时长文本
    private String formatDuration(String durationStr) {
        // Returns an empty string when parsing fails, including for null input, because the broad
        // catch absorbs the exception.
        String formattedDuration = "";
        try {
            long minute = Long.parseLong(durationStr);
            long day = minute / 1440;
            // Hours are total hours, not hours within a day, so 1500 minutes gives "25h". Other
            // examples: 135 gives "2h15min", 120 gives "2h", and 45 gives "45min".
            long hour = minute / 60;
            long restMinute = minute % 60;

            if (hour > 0) {
                if (restMinute > 0) {
                    formattedDuration = hour + "h" + restMinute + "min";
                } else {
                    formattedDuration = hour + "h";
                }
            } else {
                formattedDuration = restMinute + "min";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDuration;
    }
}
