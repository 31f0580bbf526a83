package com.alratec.module.tour.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupCountDownBean;
import com.alratec.module.tour.bean.GroupInfoBean;
import com.alratec.module.tour.bean.GroupInfoPriceBean;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupTagBean;
import com.alratec.module.tour.bean.LineCouponInfoBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.TouristGroupOrderData;
import com.alratec.module.tour.bean.TouristOrderDataPriceBean;
import com.alratec.module.ticket.TicketApi;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {

    protected String bookingType;

    protected TourApi priceCalculator = new TourApi();
    protected TicketApi ticketHelper = new TicketApi();
    protected LineGroupsOfOneDateData groupsOfDate;
    protected LinearLayout contentContainer;
    protected GroupInfoBean groupInfo;
    protected TouristGroupOrderData groupOrder;

    private TextView totalPriceText;

    protected boolean flagO;

    private String contentText;
    private boolean hasLoaded;

    protected List<GroupCountDownBean> countDownBeans = new ArrayList<>();

    protected int maxPerOrder = 50;

    public enum DiscountType {
        DAILY("DailySettle", "日结"), PC("ReduceNow", "PC立减"),
        APP("AppReduceNow", "APP立减"), USE_TICKET("UseTicket", "现抵券"),
        EXTEND_TICKET("Fanquan", "发券")
        , PC_FULL_BACK("ReturnNow", "加返")
        , SpeciallyType("SpeciallyType", "小八认证")
        , HOUDIKOU("HOUDIKOU", "后抵券");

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

    private LineCouponInfoBean couponInfo;
    private EditText inputEditText;

    private double roomDiffPrice;

    private ArrayList<GroupOrderTouristBean> groupOrderTourists = new ArrayList<>();

    protected void renderPriceList(final GroupInfoBean groupInfo, String paymentProductType, int day) {
        contentContainer.removeAllViews();

        if (countDownBeans.size() > 1) {
            // With more than one countdown entry, the entry for a day sits at index day + 1; with
            // exactly one, it sits at index day. The same offset is used below when the steppers
            // are registered, so both places must change together.
            if (countDownBeans.size() > day + 1) {
                countDownBeans.get(day + 1).viewList.clear();
            }
        } else if (countDownBeans.size() == 1) {
            if (countDownBeans.size() > day) {
                countDownBeans.get(day).viewList.clear();
            }
        }

        for (int i = 0; i < groupInfo.prices.size(); i++) {
            final GroupInfoPriceBean priceItem = groupInfo.prices.get(i);

            priceItem.tagItems = new ArrayList<>();
            priceItem.detailTagItems = new ArrayList<>();
            View priceItemView = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_item, null);

            contentContainer.addView(priceItemView);

            TextView price_type_name_text = priceItemView.findViewById(R.id.price_type_name_text);
            TextView subTitle = priceItemView.findViewById(R.id.subtitle_text);
            TextView tv_singlePrice = priceItemView.findViewById(R.id.daren_singleRoomPrice_text);
            LinearLayout remarkLayout = priceItemView.findViewById(R.id.remark_layout);

            Button btn = priceItemView.findViewById(R.id.single_detail_btn);
            LinearLayout priceNormalLayout = priceItemView.findViewById(R.id.price_normal_layout);

            RelativeLayout installmentPriceLayout = priceItemView.findViewById(R.id.installment_price_layout);

            TextView parkinglot_title = priceItemView.findViewById(R.id.parkinglot_title);
            TextView stay_title = priceItemView.findViewById(R.id.stay_title);
            final LinearLayout attrLayout = priceItemView.findViewById(R.id.attr_layout);

            final LinearLayout ship_attrLayout = priceItemView.findViewById(R.id.ship_attr_layout);

            price_type_name_text.setText(priceItem.priceTypeName);

            // A promotion label is shown in front of the name only when the promotion string is
            // not "1" and a promotion name exists.
            if (!TextUtils.equals(priceItem.getPromotionStr(), "1") && !TextUtils.isEmpty(priceItem.promotionName)) {

                String promotionName = "(" + priceItem.promotionName + ")";
                String text = !TextUtils.isEmpty(priceItem.name) ? priceItem.name : "";
                SpannableStringBuilder style = new SpannableStringBuilder(promotionName + text);

                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Link))
                        , 0
                        , promotionName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.fontsize_small_p);
                style.setSpan(new AbsoluteSizeSpan(textSize, false)
                        , 0
                        , promotionName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                subTitle.setText(style);
            } else {
                if (!TextUtils.isEmpty(priceItem.name)) {
                    subTitle.setText(priceItem.name);
                } else {
                    subTitle.setVisibility(View.GONE);
                }
            }

            //价格
            String retailPrice = CommonUtils.removeDecimalPart(priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount() + "");
            String settlementPrice = CommonUtils.removeDecimalPart(priceItem.getSettlementPrice() + priceItem.getAdditionTotalAmount() + "");
            String singleRoomPrice = CommonUtils.removeDecimalPart(!TextUtils.isEmpty(priceItem.singleRoomPrice) ? priceItem.singleRoomPrice : "0");

            final TextView settlement_price_text = priceItemView.findViewById(R.id.settlement_price_text);

            final LinearLayout price_layout = priceItemView.findViewById(R.id.price_layout);

            // The screen width minus 40dp of side padding is split into three columns. On a 1080px
            // screen at 3x density this gives (1080 - 120) / 3 = 320px per column.
            final int widthPixels = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20 + 20)) / 3;

            final ImageView imgCline = (ImageView) priceItemView.findViewById(R.id.price_divider);
            if (UserSession.INSTANCE.checkPermission()) {
                if (priceItem.getSingleRoomPrice() > 0) {
                    tv_singlePrice.setText("补房差: ¥" + singleRoomPrice + "/人");
                    tv_singlePrice.setVisibility(View.VISIBLE);
                } else {
                    tv_singlePrice.setVisibility(View.GONE);
                }

                btn.setVisibility(View.INVISIBLE);
                price_layout.setVisibility(View.GONE);
                imgCline.setVisibility(View.GONE);
            } else {
                tv_singlePrice.setVisibility(View.GONE);
                btn.setVisibility(View.VISIBLE);
                if (TextUtils.equals(paymentProductType, "1")) {
                    priceNormalLayout.setVisibility(View.GONE);
                    installmentPriceLayout.setVisibility(View.VISIBLE);

                    TextView installment_retailPrice_text = priceItemView.findViewById(R.id.installment_retailPrice_text);
                    TextView installment_singleRoomPrice_text = priceItemView.findViewById(R.id.installment_singleRoomPrice_text);
                    TextView installment_rebatePrice_text = priceItemView.findViewById(R.id.installment_rebatePrice_text);

                    installment_retailPrice_text.setText("市场价: ¥" + retailPrice + "/人");

                    if (priceItem.getSingleRoomPrice() > 0) {
                        installment_singleRoomPrice_text.setText("补房差: ¥" + singleRoomPrice + "/人");
                    }

                    //返利
                    String rebateRrice = CommonUtils.removeDecimalPart(!TextUtils.isEmpty(priceItem.rebatePrice) ? priceItem.rebatePrice : "0");
                    String rebatePrice = "返利 ¥" + rebateRrice + "/人";
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(rebatePrice);

                    int textSize1 = getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Title);
                    // The span offsets are counted over the "返利 " prefix and the "¥" sign. The
                    // amount alone is enlarged, while the color and bold cover "¥" and the amount
                    // together.
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize1, false)
                            , "返利 ".length() + "¥".length()
                            , "返利 ".length() + "¥".length() + rebateRrice.length()
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent))
                            , "返利 ".length()
                            , "返利 ".length() + "¥".length() + rebateRrice.length()
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD)
                            , "返利 ".length()
                            , "返利 ".length() + "¥".length() + rebateRrice.length()
                            , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    installment_rebatePrice_text.setText(spannableStringBuilder);
                } else {
                    priceNormalLayout.setVisibility(View.VISIBLE);
                    installmentPriceLayout.setVisibility(View.GONE);

                    TagFlowLayout price_tagflowlayout = priceItemView.findViewById(R.id.price_textlayout);

                    final List<String> prices = new ArrayList<>();
                    prices.add("市场价: ¥" + retailPrice + "/人");
                    prices.add("结算价: ¥" + settlementPrice + "/人");
                    if (priceItem.getSingleRoomPrice() > 0) {
                        prices.add("补房差: ¥" + singleRoomPrice + "/人");
                    }

                    price_tagflowlayout.setAdapter(new TagAdapter<String>(prices) {
                        @Override
                        public View getView(FlowLayout parent, final int position, String price) {
                            View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_price_text_item, parent, false);
                            TextView price_text_label = view.findViewById(R.id.price_text_label);
                            // The third label, at position 2, gets no minimum width so it can wrap
                            // into the remaining space. Every label except the last gets a
                            // trailing space as a gap.
                            if (position != 2) {
                                price_text_label.setMinWidth(widthPixels);
                            }

                            price_text_label.setText(position != prices.size() - 1 ? price + " " : price);

                            return view;
                        }
                    });

                    //计算立减 明细
                    double settlementPriceT = applyActivityDiscounts(groupInfo, priceItem.priceType, priceItem.getPromotionStr(), priceItem.getPromotion(), priceItem.getSettlementPrice(), priceItem.tagItems, priceItem.detailTagItems, true, true) + priceItem.getAdditionTotalAmount();
                    applyActivityDiscounts(groupInfo, priceItem.priceType, priceItem.getPromotionStr(), priceItem.getPromotion(), priceItem.getSettlementPrice() + priceItem.getSingleRoomPrice() * priceItem.getPromotion(), priceItem.tagItemsWidthSingleRoomPrice, null, true, true);

                    double fanquan = 0.00;
                    for (int j = 0; j < priceItem.detailTagItems.size(); j++) {
                        // Each detail amount is floored before summing, so fractional discount
                        // cents never reach the rebate figure. For example, 10.8 and 5.5 add to
                        // 15, not 16.3.
                        fanquan = fanquan + Math.floor(priceItem.detailTagItems.get(j).getAmount());//活动减的小数点
                    }

                    settlement_price_text.setText(buildSettlementPriceText(settlementPriceT + "", (priceItem.getRebatePrice() + fanquan) + ""));

                    remarkLayout.removeAllViews();

                    if (EmptyUtils.isNotEmpty(priceItem.tagItems)) {
                        for (int t = 0; t < priceItem.tagItems.size(); t++) {
                            GroupTagBean tagItem = priceItem.tagItems.get(t);
                            if (!TextUtils.isEmpty(tagItem.remark) && (TextUtils.equals(tagItem.tagCode, DiscountType.APP.getCode()) || TextUtils.equals(tagItem.tagCode, DiscountType.PC.getCode()))) {
                                TextView textView = new TextView(getContext());
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.fontSize_Hint));
                                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.Hint));
                                SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder("*温馨提示: " + tagItem.remark);
                                spannableStringBuilder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent))
                                        , 0
                                        , 1
                                        , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                textView.setText(spannableStringBuilder1);
                                remarkLayout.addView(textView);

                                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                                marginLayoutParams.topMargin = SizeUtils.dp2px(getContext(), 2);
                            }
                        }
                    }

                    if (remarkLayout.getChildCount() == 0) {
                        remarkLayout.setVisibility(View.GONE);
                    }

                    TagFlowLayout tagflowlayout = priceItemView.findViewById(R.id.coupon_textlayout);
                    if (EmptyUtils.isNotEmpty(priceItem.detailTagItems)) {
                        tagflowlayout.setAdapter(new TagAdapter<GroupTagBean>(priceItem.detailTagItems) {

                            @Override
                            public View getView(FlowLayout parent, final int position, GroupTagBean tagItem) {
                                View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_line_group_of_one_coupon_text_item, parent, false);

                                TextView coupon_text_label = view.findViewById(R.id.coupon_text_label);
                                if (position != 2) {
                                    coupon_text_label.setMinWidth(widthPixels);
                                }

                                String title = priceItem.detailTagItems.get(position).tagName + ": ";
                                String price = priceItem.detailTagItems.get(position).amount;
                                String content = "¥" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price) + "/人";
                                content = position != 2 ? content + " " : content;

                                SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(title + content);
                                spannableStringBuilder1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent))
                                        , title.length()
                                        , spannableStringBuilder1.length()
                                        , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                coupon_text_label.setText(spannableStringBuilder1);

                                return view;
                            }

                        });
                    } else {
                        tagflowlayout.setVisibility(View.GONE);
                    }
                }

                // The detail block is measured while it is still GONE so its full height can be
                // reused as the expand and collapse animation target. That height is read again in
                // post, after layout.
                price_layout.measure(0, 0);

                final int[] heights = {0};
                final int itemIndex = i;
                price_layout.post(new Runnable() {
                    @Override
                    public void run() {
                        heights[0] = price_layout.getMeasuredHeight();

                        // Only the first row starts expanded, and only for users without the
                        // permission. Every other row starts collapsed.
                        if (UserSession.INSTANCE.checkPermission() || (itemIndex != 0)) {
                            price_layout.setVisibility(View.GONE);
                            imgCline.setVisibility(View.GONE);
                        } else {
                            price_layout.setVisibility(View.VISIBLE);
                            imgCline.setVisibility(View.VISIBLE);
                            Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());

                            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
                            // The expanded height is fixed in pixels, so content that grows later
                            // is clipped to the measured height.
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, heights[0]);
                            price_layout.setLayoutParams(layoutParams);
                            btn.setText("收起明细");
                        }
                    }
                });

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (price_layout.getVisibility() == View.VISIBLE) {
                            btn.setText("展开明细");
                            Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_down_lightgray);
                            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
                            ValueAnimator anim = createHeightAnimator(price_layout, heights[0], 0);
                            anim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Visibility is switched to GONE only after the collapse
                                    // animation ends; hiding it earlier would cut off the
                                    // animation.
                                    price_layout.setVisibility(View.GONE);
                                    imgCline.setVisibility(View.GONE);
                                }
                            });
                            anim.start();
                        } else {
                            price_layout.setVisibility(View.VISIBLE);
                            imgCline.setVisibility(View.VISIBLE);
                            Drawable drawableLeft = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_up_lightgray);
                            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getMinimumHeight());
                            btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
                            btn.setText("收起明细");
                            ValueAnimator anim = createHeightAnimator(price_layout, 0, heights[0]);
                            anim.start();
                        }
                    }
                });

            }

            TextView cabin_area = priceItemView.findViewById(R.id.cabin_area);
            TextView cabin_person_num = priceItemView.findViewById(R.id.cabin_person_num);
            // Cruise-type destinations always show cabin size and occupancy instead of the
            // facility icons. Others hide both blocks when they have no parking, ticket or stay.
            if (isSpecialDestination()//邮轮不显示停车场、住宿信息
                    || (!TextUtils.equals(priceItem.isParkingLot, "true") && !TextUtils.equals(priceItem.isTicket, "true") && !TextUtils.equals(priceItem.isStay, "true"))) {
                attrLayout.setVisibility(View.GONE);

                if (isSpecialDestination()) {
                    ship_attrLayout.setVisibility(View.VISIBLE);
                    cabin_area.setText("房间面积：" + (!TextUtils.isEmpty(priceItem.cabinArea) ? priceItem.cabinArea : "0") + "㎡");
                    cabin_person_num.setText("可住人数：" + (!TextUtils.isEmpty(priceItem.cabinOccupantNum) ? priceItem.cabinOccupantNum : "0") + "人");
                } else {
                    ship_attrLayout.setVisibility(View.GONE);
                }

            } else {
                ImageView parkinglotImage = priceItemView.findViewById(R.id.ParkingLot_image);
                if (TextUtils.equals(priceItem.isParkingLot, "true")) {
                    parkinglotImage.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
                } else {//否
                    parkinglotImage.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
                }

                ImageView ticketImage = priceItemView.findViewById(R.id.Ticket_image);
                if (TextUtils.equals(priceItem.isTicket, "true")) {
                    ticketImage.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
                } else {
                    ticketImage.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
                }

                ImageView stayImage = priceItemView.findViewById(R.id.Stay_image);
                if (TextUtils.equals(priceItem.isStay, "true")) {
                    stayImage.setImageResource(R.drawable.tour_icon_equipment_yes_order_rest);
                } else {
                    stayImage.setImageResource(R.drawable.tour_icon_equipment_nothing_order_rest);
                }

                attrLayout.setVisibility(View.VISIBLE);
                ship_attrLayout.setVisibility(View.GONE);
            }

            //是否有现抵券
            if (UserSession.INSTANCE.checkPermission() && couponInfo != null && TextUtils.equals(couponInfo.haveUseTicket, "true") && TextUtils.equals(priceItem.priceType, "1")) {
                priceItem.tagItems = new ArrayList<>();
                priceItem.tagItems.add(buildGroupTag(DiscountType.USE_TICKET.getCode(), couponInfo.getMoney(), "0", "0", "", ""));
            }

            TagLayout tag_layout = priceItemView.findViewById(R.id.tag_layout);
            showGroupTags(priceItem.tagItems, tag_layout);

            ImageButton minus_btn = priceItemView.findViewById(R.id.minus_btn);
            ImageButton plus_btn = priceItemView.findViewById(R.id.plus_btn);
            final EditText num_txt = priceItemView.findViewById(R.id.num_txt);

            if (countDownBeans.size() > 1) {
                if (countDownBeans.size() > day + 1) {
                    countDownBeans.get(day + 1).viewList.add(minus_btn);
                    countDownBeans.get(day + 1).viewList.add(plus_btn);
                    countDownBeans.get(day + 1).viewList.add(num_txt);
                }
            } else if (countDownBeans.size() == 1) {
                if (countDownBeans.size() > day) {
                    countDownBeans.get(day).viewList.add(minus_btn);
                    countDownBeans.get(day).viewList.add(plus_btn);
                    countDownBeans.get(day).viewList.add(num_txt);
                }
            }

            final TextView single_txt = priceItemView.findViewById(R.id.single_price_text);
            if (UserSession.INSTANCE.checkPermission()) {
                if (TextUtils.equals(priceItem.paymentProductType, "1")) {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount()) + ""));
                } else {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount()) + ""));
                }
            } else {
                if (TextUtils.equals(priceItem.paymentProductType, "1")) {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getRetailPrice() + priceItem.getAdditionTotalAmount()) + ""));
                } else {
                    single_txt.setText(buildAmountText(getContext(), (priceItem.getSettlementPrice() + priceItem.getAdditionTotalAmount()) + ""));
                }
            }
            final int promotion_str = priceItem.getPromotionInt();

            final int groupNumber = priceItem.getLimitNumber();
            final int ordered = priceItem.getOrdered();

            final int plannedSeat = groupInfo.getRemainingSeatCount();
            // With no seats left, the total is reset to zero for every price row rendered. The
            // toast is also repeated for each row.
            if (plannedSeat == 0) {
                showToast("当前余位为0，请查看其它团期");

                setPriceText(totalPriceText, 0.00, "0", "1", 1);
            }
            num_txt.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int currentNum = 0;
                    //当前输入的数字
                    if (!TextUtils.isEmpty(s.toString())) {
                        try {
                            currentNum = Integer.parseInt(s.toString());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    if (currentNum <= 0) {
                        minus_btn.setImageResource(R.drawable.tour_icon_selector_reduce_order_off);
                    } else {
                        minus_btn.setImageResource(R.drawable.tour_price_minus_selector);
                    }

                    //剩余库存
                    if (plannedSeat == 0) {
                        showToast("当前余位为0，请查看其它团期");
                        if (currentNum > 0) {
                            num_txt.setText("0");
                            num_txt.setSelection(1);
                        }
                        return;
                    }

                    int selectedCount = countSeats(groupInfo.prices);
                    if (isSpecialDestination() && exceedsCabinLimit(groupInfo.prices, priceItem, currentNum)) {
                        showToast("超出舱房人数限制");

                        // Each rejected edit removes the character at the edit's start position
                        // and writes the text back. That re-enters this watcher with the shorter
                        // value, which is checked again.
                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    // selectedCount already includes this row's previous inputNum, so it is taken
                    // off before the new value is added. Example: rows hold 2 and 3 (total 5),
                    // this row had 3 and now reads 4, giving 5 - 3 + 4 = 6 to check against the
                    // remaining seats.
                    if (selectedCount - priceItem.inputNum + currentNum > plannedSeat) {
                        showToast("超出剩余人数");

                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    if (selectedCount - priceItem.inputNum + currentNum > maxPerOrder) {
                        showToast("单次预订最多可订" + maxPerOrder + "位游客");

                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    // A ticket limit applies only when it is positive. It is compared with this
                    // row's count plus the already ordered count, not with the whole order.
                    if (groupNumber > 0) {
                        if (currentNum + ordered > groupNumber) {
                            showToast("超出票数限制");

                            int index = start;
                            String text = removeCharAt(s, index);
                            num_txt.setText(text);
                            num_txt.setSelection(text.length());
                            return;
                        }
                    }

                    // The activity limit is checked against the whole order's seat count after
                    // this change, not this row's count alone.
                    if (exceedsTagLimit(priceItem, selectedCount - priceItem.inputNum + currentNum)) {
                        showToast("活动已超出人数限制");

                        int index = start;
                        String text = removeCharAt(s, index);
                        num_txt.setText(text);
                        num_txt.setSelection(text.length());
                        return;
                    }

                    // A count that is not a multiple of the price's group size is still accepted
                    // while typing; hasLoaded is cleared and contentText keeps the message for
                    // later. Only the Done action below rejects it by clearing the field. With a
                    // group size of 2, typing 3 leaves hasLoaded false.
                    if (currentNum % promotion_str != 0) {
                        hasLoaded = false;
                        contentText = "此价格人数，只能输入" + priceItem.getPromotionStr() + "的倍数";
                    } else {
                        hasLoaded = true;
                    }

                    inputEditText = num_txt;
                    priceItem.inputNum = currentNum;

                    updateNextStepButton(groupInfo);

                    // When an existing order is loaded, tourists are rebuilt and the room
                    // difference is recalculated on every count change, before the total is
                    // computed.
                    if (groupOrder != null) {
                        buildGroupTourists(groupOrder.personInfos, GroupBookingActivity.this.groupInfo);
                        roomDiffPrice = calculateRoomDiffPrice(groupOrderTourists);
                    }

                    double total;
                    // Permitted users and installment products are totalled at retail price;
                    // everyone else is totalled at settlement price.
                    if (UserSession.INSTANCE.checkPermission() || TextUtils.equals(groupInfo.paymentProductType, "1")) {
                        total = calculateRetailTotal(groupInfo);
                    } else {
                        total = calculateSettlementTotal(groupInfo);
                    }

                    setPriceText(totalPriceText, total, groupInfo.paymentProductType, groupInfo.installmentCount, groupInfo.getInstallmentCount());
                }

                public void afterTextChanged(Editable s) {
                }
            });

            num_txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        int number = 0;

                        try {
                            number = Integer.parseInt(num_txt.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // A blank or unparsable field counts as 0 here, and 0 passes the multiple
                        // check.
                        if (number % promotion_str != 0) {
                            showToast("此价格人数，只能输入" + priceItem.getPromotionStr() + "的倍数");
                            num_txt.setText("");
                        }
                        CommonUtils.hideKeyboard(getContext(), num_txt.getWindowToken());
                        return true;
                    }
                    return false;
                }
            });

            int[] exceedResult = null;
            if (groupOrder != null && EmptyUtils.isNotEmpty(groupOrder.priceInfos)) {
                for (int l = 0; l < groupOrder.priceInfos.size(); l++) {
                    TouristOrderDataPriceBean priceInfoBean = groupOrder.priceInfos.get(l);

                    if (TextUtils.equals(priceItem.guid, priceInfoBean.priceGuid)) {
                        // Element 0 of the result is the count to show and element 1 is a reason
                        // code. Codes 1 to 4 map to the toasts below; 0 means the count is within
                        // the limits.
                        int[] priceIntArray = calculateBookableCount(priceInfoBean.getPersonCnt(), priceItem, groupInfo, plannedSeat, groupNumber, ordered, promotion_str);

                        num_txt.setText(priceIntArray[0] + "");
                        num_txt.setSelection(num_txt.getText().toString().length());
                        // Only the first price row that exceeds a limit decides the toast, so at
                        // most one message is shown per row even when several stored entries
                        // match.
                        if (exceedResult == null && priceIntArray[1] > 0) {
                            exceedResult = priceIntArray;
                        }
                    }
                }

                if (exceedResult != null) {
                    if (exceedResult[1] == 1) {
                        showToast("超出剩余人数");
                    } else if (exceedResult[1] == 2) {
                        showToast("超出票数限制");
                    } else if (exceedResult[1] == 3) {
                        showToast("活动已超出人数限制");
                    } else if (exceedResult[1] == 4) {
                        showToast("超出舱房人数限制");
                    }
                }
            } else {
                // With no earlier order, only the first price row is prefilled, with one group
                // size, and only when seats remain. Setting the text runs the watcher, which
                // applies all the limits.
                if (i == 0 && plannedSeat > 0) {
                    num_txt.setText(priceItem.getPromotionStr());
                }
            }

            // inputNum is re-read from the field because the setText calls above may have been
            // trimmed or rejected by the watcher. A blank field leaves the previous inputNum.
            try {
                priceItem.inputNum = Integer.parseInt(num_txt.getText().toString().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            minus_btn.setTag(num_txt);

            minus_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The minus button never sets a negative count from zero. A positive count
                        // not on a step boundary can still drop below zero. For example, 1 minus a
                        // step of 2 gives -1, and the watcher then treats that as 0 only for the
                        // icon.
                        if (priceItem.inputNum <= 0) {
                            priceItem.inputNum = 0;
                        } else {
                            priceItem.inputNum = priceItem.inputNum - promotion_str;
                        }

                        num_txt.setText(priceItem.inputNum + "");
                        num_txt.setSelection(num_txt.getText().toString().length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    updateNextStepButton(groupInfo);
                }
            });

            plus_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //剩余人数
                    if (plannedSeat == 0) {
                        showToast("当前余位为0，请查看其它团期");

                        return;
                    }

                    try {
                        // The cabin check is given this row's count after the increment, while the
                        // later checks use totals across rows.
                        if (isSpecialDestination() && exceedsCabinLimit(groupInfo.prices, priceItem, priceItem.inputNum + promotion_str)) {
                            showToast("超出舱房人数限制");

                            return;
                        }


                        int count = countSeats(groupInfo.prices);

                        // The plus button checks the count after one more step of promotion_str,
                        // using the current total from every row. The edit watcher then runs the
                        // same checks again when the new text is set.
                        if (count + promotion_str > plannedSeat) {
                            showToast("超出剩余人数");

                            return;
                        }

                        if (count + promotion_str > maxPerOrder) {
                            showToast("单次预订最多可订" + maxPerOrder + "位游客");

                            return;
                        }

                        if (groupNumber > 0) {
                            // This uses this row's own inputNum plus the ordered count, matching
                            // the ticket check in the text watcher.
                            if (priceItem.inputNum + promotion_str + ordered > groupNumber) {
                                showToast("超出票数限制");

                                return;
                            }
                        }

                        if (exceedsTagLimit(priceItem, count + promotion_str)) {
                            showToast("活动已超出人数限制");

                            return;
                        }

                        priceItem.inputNum = priceItem.inputNum + promotion_str;
                        num_txt.setText(priceItem.inputNum + "");
                        num_txt.setSelection(num_txt.getText().toString().length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    updateNextStepButton(groupInfo);
                }
            });
        }
    }

}
