package com.alratec.module.tour.activity;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.framework.widget.TagItemView;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.TicketBriefBean;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {
    protected String lineId;
    protected LineGroupsOfOneDateData groupsOfDate;
    protected String selectedDate;
    protected TourApi tourApi = new TourApi();
    protected TicketApi ticketApi = new TicketApi();

    // 优惠类型：编码与显示名称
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

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    // region ticket
    protected void buildTicketBriefs(TicketData ticketData, List<GroupOrderTouristBean> listTourist,
                                     List<TicketBriefBean> listTicketBrief, List<TicketBriefBean> listRrainBrief) {
        TicketBriefBean adultAirGo = new TicketBriefBean("1", "1");
        TicketBriefBean adultAirBack = new TicketBriefBean("1", "2");
        TicketBriefBean childAirGo = new TicketBriefBean("2", "1");
        TicketBriefBean childAirBack = new TicketBriefBean("2", "2");
        TicketBriefBean adultTrainGo = new TicketBriefBean("1", "1");
        TicketBriefBean adultTrainBack = new TicketBriefBean("1", "2");
        TicketBriefBean childTrainGo = new TicketBriefBean("2", "1");
        TicketBriefBean childTrainBack = new TicketBriefBean("2", "2");
        TicketBriefBean adultPaperGo = new TicketBriefBean("1", "1");
        TicketBriefBean adultPaperBack = new TicketBriefBean("1", "2");
        TicketBriefBean childPaperGo = new TicketBriefBean("2", "1");
        TicketBriefBean childPaperBack = new TicketBriefBean("2", "2");

        double offAmountGo = getSeatOffAmount(ticketData, "1");
        double offAmountBack = getSeatOffAmount(ticketData, "2");
        double adultAirPriceGo = getAdultAirPrice(ticketData, "1");
        double adultAirPriceBack = getAdultAirPrice(ticketData, "2");
        double childAirPriceGo = getChildAirPrice(ticketData, "1");
        double childAirPriceBack = getChildAirPrice(ticketData, "2");
        double adultTrainPriceGo = getAdultTicketPrice(ticketData, "1");
        double adultTrainPriceBack = getAdultTicketPrice(ticketData, "2");
        double childTrainPriceGo = getChildTicketPrice(ticketData, "1");
        double childTrainPriceBack = getChildTicketPrice(ticketData, "2");
        String flightNoGo = getFlightNo(ticketData, "1");
        String flightNoBack = getFlightNo(ticketData, "2");
        String trainNoGo = getTrainNo(ticketData, "1");
        String trainNoBack = getTrainNo(ticketData, "2");

        // 去程/返程出发日期，用于按出生日期判断是否为儿童
        String departureDateGo = "";
        String departureDateBack = "";
        String priceType;
        String date;
        if (ticketData != null) {
            if (ticketData.isValuationTraffic && ticketData.trafficInfoData != null) {
                // When goType is "2" and backType is "1", only the return date is taken from
                // trafficInfoData. The going date stays empty in that case, so going-leg pricing
                // falls back to __priceType.
                if (TextUtils.equals(ticketData.goType, "2") && TextUtils.equals(ticketData.backType, "1")) {
                    // Only the first 10 characters ("yyyy-MM-dd") are kept. A value shorter than
                    // that is ignored and leaves the date empty.
                    if (EmptyUtils.isNotEmpty(ticketData.trafficInfoData.returnDate) && ticketData.trafficInfoData.returnDate.length() >= 10) {
                        departureDateBack = ticketData.trafficInfoData.returnDate.substring(0, 10);
                    }
                } else {
                    if (EmptyUtils.isNotEmpty(ticketData.trafficInfoData.departureDate) && ticketData.trafficInfoData.departureDate.length() >= 10) {
                        departureDateGo = ticketData.trafficInfoData.departureDate.substring(0, 10);
                    }
                }
            } else {
                if (ticketData.goData instanceof AirTicketBean) {
                    departureDateGo = ((AirTicketBean) ticketData.goData).depDate;
                }
                if (ticketData.backData instanceof AirTicketBean) {
                    departureDateBack = ((AirTicketBean) ticketData.backData).depDate;
                }
            }
        }

        for (int i = 0; i < listTourist.size(); i++) {
            GroupOrderTouristBean touristBean = listTourist.get(i);

            // For ID card type "1" the birth date is read from the ID number. Other document types
            // use the birthday field entered by the user.
            if (TextUtils.equals("1", touristBean.idCardType)) {
                date = CommonUtils.extractBirthDate(touristBean.idNumber);
            } else {
                date = touristBean.birthday;
            }

            if (TextUtils.equals(touristBean.__airTicketSelectType, "1")) {
                // A leg whose adult fare is not positive is treated as not priced, and no ticket
                // is counted for it, for children as well as adults.
                if (adultAirPriceGo > 0) {
                    // Age is judged against the departure date of that leg, with under 12 counting
                    // as a child ("2"). If either date is missing, the tourist's stored
                    // __priceType is used instead.
                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateGo)) {
                        priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateGo, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    // Each passing tourist overwrites the bucket's price and offAmount, so the
                    // bucket keeps the values of the last tourist counted into it.
                    if (TextUtils.equals(priceType, "2")) {
                        childAirGo.ticketCount++;
                        childAirGo.priceTypeName = "儿童";
                        childAirGo.trafficNo = flightNoGo;
                        // When __airTicketProp is "1", a child flies on the adult fare and gets
                        // the full seat discount. Otherwise the child fare applies, and the
                        // discount is dropped when it would exceed that fare. For example, a fare
                        // of 300 with a discount of 500 gives offAmount 0.
                        if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                            childAirGo.price = adultAirPriceGo;
                            childAirGo.offAmount = offAmountGo;
                        } else {
                            childAirGo.price = childAirPriceGo;
                            if (childAirPriceGo >= offAmountGo) {
                                childAirGo.offAmount = offAmountGo;
                            } else {
                                childAirGo.offAmount = 0;
                            }
                        }
                    } else {
                        adultAirGo.ticketCount++;
                        adultAirGo.priceTypeName = "成人";
                        adultAirGo.trafficNo = flightNoGo;
                        adultAirGo.price = adultAirPriceGo;
                        adultAirGo.offAmount = offAmountGo;
                    }
                }
            } else if (TextUtils.equals(touristBean.__airTicketSelectType, "2")) {
                if (adultAirPriceBack > 0) {
                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateBack)) {
                        priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateBack, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    if (TextUtils.equals(priceType, "2")) {
                        childAirBack.ticketCount++;
                        childAirBack.priceTypeName = "儿童";
                        childAirBack.trafficNo = flightNoBack;
                        if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                            childAirBack.price = adultAirPriceBack;
                            childAirBack.offAmount = offAmountBack;
                        } else {
                            childAirBack.price = childAirPriceBack;
                            if (childAirPriceBack >= offAmountBack) {
                                childAirBack.offAmount = offAmountBack;
                            } else {
                                childAirBack.offAmount = 0;
                            }
                        }
                    } else {
                        adultAirBack.ticketCount++;
                        adultAirBack.priceTypeName = "成人";
                        adultAirBack.trafficNo = flightNoBack;
                        adultAirBack.price = adultAirPriceBack;
                        adultAirBack.offAmount = offAmountBack;
                    }
                }
            } else if (TextUtils.equals(touristBean.__airTicketSelectType, "3")) {
                // Air ticket type "3" uses one combined fare. The ticket is counted only once, in
                // the return-leg bucket, and is tagged ticketType "3". Its price is the total fee
                // for the whole trip, while the child/adult decision still uses the going
                // departure date.
                if (TextUtils.equals(touristBean.__airTicketType, "3")) {
                    double adultAirFeeTotal = getAdultAirFeeTotal(ticketData);
                    double childAirFeeTotal = getChildAirFeeTotal(ticketData);
                    if (adultAirFeeTotal > 0) {
                        if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateGo)) {
                            priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateGo, "yyyy-MM-dd") ? "2" : "1";
                        } else {
                            priceType = touristBean.__priceType;
                        }
                        if (TextUtils.equals(priceType, "2")) {
                            childAirBack.ticketCount++;
                            childAirBack.priceTypeName = "儿童";
                            childAirBack.trafficNo = flightNoBack;
                            childAirBack.ticketType = "3";
                            childAirBack.price = childAirFeeTotal;
                            childAirBack.offAmount = offAmountBack;
                        } else {
                            adultAirBack.ticketCount++;
                            adultAirBack.priceTypeName = "成人";
                            adultAirBack.trafficNo = flightNoBack;
                            adultAirBack.ticketType = "3";
                            adultAirBack.price = adultAirFeeTotal;
                            adultAirBack.offAmount = offAmountBack;
                        }
                    }
                } else {
                    // Round trip with separate legs: the tourist is classed twice. The going date
                    // and the return date are each checked against the birth date, so a child may
                    // count as a child on one leg and an adult on the other.
                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateGo)) {
                        // This strips dashes from date for the rest of this tourist's iteration.
                        // The return-leg check below replaces dashes again, which does nothing
                        // harmful on an already stripped value.
                        date = date.replace("-", "");
                        priceType = CommonUtils.isUnder12(date, departureDateGo, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    if (TextUtils.equals(priceType, "2")) {
                        if (adultAirPriceGo > 0) {
                            childAirGo.ticketCount++;
                            childAirGo.priceTypeName = "儿童";
                            childAirGo.trafficNo = flightNoGo;
                            if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                                childAirGo.price = adultAirPriceGo;
                                childAirGo.offAmount = offAmountGo;
                            } else {
                                childAirGo.price = childAirPriceGo;
                                if (childAirPriceGo >= offAmountGo) {
                                    childAirGo.offAmount = offAmountGo;
                                } else {
                                    childAirGo.offAmount = 0;
                                }
                            }
                        }
                    } else {
                        if (adultAirPriceGo > 0) {
                            adultAirGo.ticketCount++;
                            adultAirGo.priceTypeName = "成人";
                            adultAirGo.trafficNo = flightNoGo;
                            adultAirGo.price = adultAirPriceGo;
                            adultAirGo.offAmount = offAmountGo;
                        }
                    }

                    if (EmptyUtils.isNotEmpty(date) && EmptyUtils.isNotEmpty(departureDateBack)) {
                        priceType = CommonUtils.isUnder12(date.replace("-", ""), departureDateBack, "yyyy-MM-dd") ? "2" : "1";
                    } else {
                        priceType = touristBean.__priceType;
                    }
                    if (TextUtils.equals(priceType, "2")) {
                        if (adultAirPriceBack > 0) {
                            childAirBack.ticketCount++;
                            childAirBack.priceTypeName = "儿童";
                            childAirBack.trafficNo = flightNoBack;
                            if (TextUtils.equals(touristBean.__airTicketProp, "1")) {
                                childAirBack.price = adultAirPriceBack;
                                childAirBack.offAmount = offAmountBack;
                            } else {
                                childAirBack.price = childAirPriceBack;
                                if (childAirPriceBack >= offAmountBack) {
                                    childAirBack.offAmount = offAmountBack;
                                } else {
                                    childAirBack.offAmount = 0;
                                }
                            }
                        }
                    } else {
                        if (adultAirPriceBack > 0) {
                            adultAirBack.ticketCount++;
                            adultAirBack.priceTypeName = "成人";
                            adultAirBack.trafficNo = flightNoBack;
                            adultAirBack.price = adultAirPriceBack;
                            adultAirBack.offAmount = offAmountBack;
                        }
                    }
                }
            }

            // Train pricing uses __priceType directly and never recomputes age from dates.
            if (TextUtils.equals(touristBean.__trainTicketSelectType, "1")) {
                if (adultTrainPriceGo > 0) {
                    if (TextUtils.equals(touristBean.__priceType, "2")) {
                        // A child who takes a delivered paper ticket is charged the adult train
                        // fare and is kept in a separate "儿童配送票" bucket.
                        if (touristBean.__paperTicket) {
                            childPaperGo.ticketCount++;
                            childPaperGo.priceTypeName = "儿童配送票";
                            childPaperGo.trafficNo = trainNoGo;
                            childPaperGo.paperTicket = touristBean.__paperTicket;
                            childPaperGo.price = adultTrainPriceGo;
                        } else {
                            childTrainGo.ticketCount++;
                            childTrainGo.priceTypeName = "儿童";
                            childTrainGo.trafficNo = trainNoGo;
                            childTrainGo.paperTicket = touristBean.__paperTicket;
                            childTrainGo.price = childTrainPriceGo = childTrainPriceGo;
                        }
                    } else {
                        adultTrainGo.ticketCount++;
                        adultTrainGo.priceTypeName = "成人";
                        adultTrainGo.trafficNo = trainNoGo;
                        adultTrainGo.price = adultTrainPriceGo;
                        adultTrainGo.paperTicket = touristBean.__paperTicket;
                    }
                }
            } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "2")) {
                if (adultTrainPriceBack > 0) {
                    if (TextUtils.equals(touristBean.__priceType, "2")) {
                        if (touristBean.__paperTicket) {
                            childPaperBack.ticketCount++;
                            childPaperBack.priceTypeName = "儿童配送票";
                            childPaperBack.trafficNo = trainNoBack;
                            childPaperBack.paperTicket = touristBean.__paperTicket;
                            childPaperBack.price = adultTrainPriceBack;
                        } else {
                            childTrainBack.ticketCount++;
                            childTrainBack.priceTypeName = "儿童";
                            childTrainBack.trafficNo = trainNoBack;
                            childTrainBack.paperTicket = touristBean.__paperTicket;
                            childTrainPriceBack = childTrainBack.price = childTrainPriceBack;
                        }
                    } else {
                        adultTrainBack.ticketCount++;
                        adultTrainBack.priceTypeName = "成人";
                        adultTrainBack.trafficNo = trainNoBack;
                        adultTrainBack.price = adultTrainPriceBack;
                        adultTrainBack.paperTicket = touristBean.__paperTicket;
                    }
                }
            } else if (TextUtils.equals(touristBean.__trainTicketSelectType, "3")) {
                if (TextUtils.equals(touristBean.__priceType, "2")) {
                    if (touristBean.__paperTicket) {
                        if (adultTrainPriceGo > 0) {
                            childPaperGo.ticketCount++;
                            childPaperGo.priceTypeName = "儿童配送票";
                            childPaperGo.trafficNo = trainNoGo;
                            childPaperGo.paperTicket = touristBean.__paperTicket;
                            childPaperGo.price = adultTrainPriceGo;
                        }
                        if (adultTrainPriceBack > 0) {
                            childPaperBack.ticketCount++;
                            childPaperBack.priceTypeName = "儿童配送票";
                            childPaperBack.trafficNo = trainNoBack;
                            childPaperBack.paperTicket = touristBean.__paperTicket;
                            childPaperBack.price = adultTrainPriceBack;
                        }
                    } else {
                        if (adultTrainPriceGo > 0) {
                            childTrainGo.ticketCount++;
                            childTrainGo.priceTypeName = "儿童";
                            childTrainGo.trafficNo = trainNoGo;
                            childTrainGo.paperTicket = touristBean.__paperTicket;
                            childTrainGo.price = childTrainPriceGo;
                        }
                        if (adultTrainPriceBack > 0) {
                            childTrainBack.ticketCount++;
                            childTrainBack.priceTypeName = "儿童";
                            childTrainBack.trafficNo = trainNoBack;
                            childTrainBack.paperTicket = touristBean.__paperTicket;
                            childTrainPriceBack = childTrainBack.price = childTrainPriceBack;
                        }
                    }
                } else {
                    // Adult paper tickets get their own buckets, separate from adult e-tickets,
                    // even though both use the same label and fare.
                    if (touristBean.__paperTicket) {
                        if (adultTrainPriceGo > 0) {
                            adultPaperGo.ticketCount++;
                            adultPaperGo.priceTypeName = "成人";
                            adultPaperGo.trafficNo = trainNoGo;
                            adultPaperGo.price = adultTrainPriceGo;
                            adultPaperGo.paperTicket = touristBean.__paperTicket;
                        }
                        if (adultTrainPriceBack > 0) {
                            adultPaperBack.ticketCount++;
                            adultPaperBack.priceTypeName = "成人";
                            adultPaperBack.trafficNo = trainNoBack;
                            adultPaperBack.price = adultTrainPriceBack;
                            adultPaperBack.paperTicket = touristBean.__paperTicket;
                        }
                    } else {
                        if (adultTrainPriceGo > 0) {
                            adultTrainGo.ticketCount++;
                            adultTrainGo.priceTypeName = "成人";
                            adultTrainGo.trafficNo = trainNoGo;
                            adultTrainGo.price = adultTrainPriceGo;
                            adultTrainGo.paperTicket = touristBean.__paperTicket;
                        }
                        if (adultTrainPriceBack > 0) {
                            adultTrainBack.ticketCount++;
                            adultTrainBack.priceTypeName = "成人";
                            adultTrainBack.trafficNo = trainNoBack;
                            adultTrainBack.price = adultTrainPriceBack;
                            adultTrainBack.paperTicket = touristBean.__paperTicket;
                        }
                    }
                }
            }
        }

        if (adultAirGo.ticketCount > 0) {
            listTicketBrief.add(adultAirGo);
        }
        if (adultAirBack.ticketCount > 0) {
            listTicketBrief.add(adultAirBack);
        }
        if (childAirGo.ticketCount > 0) {
            listTicketBrief.add(childAirGo);
        }
        if (childAirBack.ticketCount > 0) {
            listTicketBrief.add(childAirBack);
        }
        if (adultTrainGo.ticketCount > 0) {
            listRrainBrief.add(adultTrainGo);
        }
        if (adultTrainBack.ticketCount > 0) {
            listRrainBrief.add(adultTrainBack);
        }
        if (childTrainGo.ticketCount > 0) {
            listRrainBrief.add(childTrainGo);
        }
        if (childTrainBack.ticketCount > 0) {
            listRrainBrief.add(childTrainBack);
        }

        if (adultPaperGo.ticketCount > 0) {
            listRrainBrief.add(adultPaperGo);
        }
        if (adultPaperBack.ticketCount > 0) {
            listRrainBrief.add(adultPaperBack);
        }
        if (childPaperGo.ticketCount > 0) {
            listRrainBrief.add(childPaperGo);
        }
        if (childPaperBack.ticketCount > 0) {
            listRrainBrief.add(childPaperBack);
        }
    }
    // endregion

    protected ValueAnimator createHeightAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (view != null) {
                    int value = (Integer) animator.getAnimatedValue();
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, value));
                }
            }
        });
        return animator;
    }

    /**
     * The "true" string chooses the yes icon. Any other value, including null, shows the nothing
     * icon.
     */
    private void addTagItem(LinearLayout layout, String name, String isTrue) {
        View tagItemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_tag_item, null);
        ImageView imageView = (ImageView) tagItemView.findViewById(R.id.attr_image);
        if (TextUtils.equals(isTrue, "true")) {
            imageView.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
        } else {
            imageView.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
        }
        TextView tv = (TextView) tagItemView.findViewById(R.id.attr_name);
        tv.setText(name);
        layout.addView(tagItemView);
    }

    //日结、立减等优惠标签
    protected void showGroupTags(List<GroupTagBean> listGroupTags, TagLayout tagLayout) {
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(listGroupTags)) {
            List<String> list = new ArrayList<>();
            List<String> codeList = new ArrayList<>();

            List<Drawable> colorList = new ArrayList<>();
            if (EmptyUtils.isNotEmpty(listGroupTags)) {
                for (int i = 0; i < listGroupTags.size(); i++) {
                    GroupTagBean tagBean = listGroupTags.get(i);
                    String tagName = tagBean.tagName;
                    if (TextUtils.equals(tagBean.tagName, "现抵券")) {
                        tagName = "券";
                    } else if (TextUtils.equals(tagBean.tagName, "立减")) {
                        tagName = "减";
                    } else if (TextUtils.equals(tagBean.tagName, "日结")) {
                        tagName = "结";
                    }else if (!TextUtils.isEmpty(tagBean.tagName) && tagBean.tagName.toLowerCase().contains("app")) {
                        tagName = "\uf10b ";
                    }
                    String code = tagBean.tagCode;

                    // Tags coded HOUDIKOU, Fanquan or ReturnNow never get the amount appended.
                    // Every other tag shows its name followed by tagBean.amount, for example "券" +
                    // "50" gives "券50".
                    if (!TextUtils.equals(code, DiscountType.HOUDIKOU.getCode()) &&
                            !TextUtils.equals(code, DiscountType.EXTEND_TICKET.getCode()) &&
                            !TextUtils.equals(code, DiscountType.PC_FULL_BACK.getCode())) {
                        tagName = tagName + (!TextUtils.isEmpty(tagBean.amount) ? tagBean.amount : "");
                    }

                    String tagColor = tagBean.tagColor;
                    // Server colours may arrive without the leading '#'. The prefix is added here
                    // so the length check below sees the same seven characters either way.
                    if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                        tagColor = ("#" + tagColor);
                    }
                    try {
                        if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                            // A six-digit "#RRGGBB" becomes "#ccRRGGBB" for the stroke colour and
                            // "#08RRGGBB" for the fill. For example, "#f03d58" gives "#ccf03d58"
                            // and "#08f03d58". The length check of 7 keeps an eight-digit colour
                            // from gaining a third alpha byte.
                            String whiteColor = tagColor.replace("#", "#cc");
                            String redColor = tagColor.replace("#", "#08");
                            Drawable drawable = DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(whiteColor), Color.parseColor(redColor), SizeUtils.dp2px(getContext(), 5));
                            colorList.add(drawable);
                        } else {
                            Drawable drawable = DrawableUtils.createTwoColorDrawable(getContext(), ContextCompat.getColor(getContext(), com.alratec.module.line.R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5));
                            colorList.add(drawable);
                        }
                        // codeList receives the normalised colour string, not tagBean.tagCode.
                        list.add(TextUtils.isEmpty(tagName) ? "" : tagName);
                        codeList.add(TextUtils.isEmpty(tagColor) ? "" : tagColor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                tagLayout.setTagViewsWithDrawables(list, colorList, codeList, 9, TagItemView.class);
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }
}
