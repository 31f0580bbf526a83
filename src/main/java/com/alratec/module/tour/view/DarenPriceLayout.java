/*
 * Custom LinearLayout that fills a line-detail header from a LineDetailData: the price line, up to
 * a few per-traffic price rows, coupon and welfare entry rows, tag chips and the title.
 * setViewData is the entry point; it stores the data in lineDetail, picks one of several span
 * builders for the price text, then calls addTrafficRecommendViews and renderTagLabels, all
 * working on child views looked up by id on this layout. The price-line builders share
 * trimPriceDecimal, so amounts lose their fractional part before span offsets are measured.
 * onClick reads the stored lineDetail to open the coupon or welfare page, and acts only when that
 * data is non-null.
 */
package com.alratec.module.tour.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DrawableUtils;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.framework.widget.TagItemView;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.LineTagBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.DestinationTrafficRecommend;
import com.alratec.module.tour.bean.LineDetailData;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 详情优惠控件
 * </pre>
 */
@NBSInstrumented
public class DarenPriceLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Serves both as the name of the synthetic tag added in renderTagLabels and as the key that
     * picks the traffic drawable for that tag, so the two uses must stay equal.
     */
    private String includedTrafficLabel = "自含大交通";
    /**
     * Set by setViewData and read later by onClick to build the route guid.
     */
    private LineDetailData lineDetail;
    /**
     * Resolved in setViewData just before renderTagLabels, which dereferences it, so
     * renderTagLabels must not run before that lookup.
     */
    private TagLayout tagLayout;

    public DarenPriceLayout(Context context) {
        this(context, null);
    }

    public DarenPriceLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DarenPriceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds all header views; the child lookups are cast and used without null checks, so each
     * referenced id must exist under this layout or a NullPointerException or ClassCastException
     * is thrown.
     */
    public void setViewData(LineDetailData data) {
        this.lineDetail = data;
        // Re-shows the discount section first so a rebind can undo an earlier hide; the click
        // listeners are attached even when data is null, but onClick then does nothing.
        findViewById(R.id.fuli_all_layout).setVisibility(VISIBLE);
        findViewById(R.id.fuli_layout).setOnClickListener(this);
        findViewById(R.id.coupon_layout).setOnClickListener(this);
        if (lineDetail != null) {
            TextView priceView = (TextView) findViewById(R.id.price_text);
            // Payment type "1" wins over every other rule: the installment price is shown and the
            // whole coupon and traffic price branch below is skipped.
            if (TextUtils.equals(lineDetail.paymentProductType, "1")) {
                priceView.setText(buildInstallmentPriceText(lineDetail.installmentPrice, lineDetail.installmentCount));
                findViewById(R.id.price_text).setVisibility(VISIBLE);
            } else {
                // Coupon-eligible lines show the struck-through list price next to the settlement
                // price, before any product-type check.
                if (TextUtils.equals(lineDetail.canUseDarenCoupon, "true")) {
                    priceView.setText(buildCouponPriceText(lineDetail.price, lineDetail.settlementPrice));
                } else if (TextUtils.equals(lineDetail.productType, "2")) {
                    if (lineDetail.getAirTicketPrice() > 0 || lineDetail.getTrainTicketPrice() > 0) {
                        // 推荐大交通时显示未含大交通的起价
                        if (lineDetail.isRecommendBigTraffic()) {
                            // A null or empty price becomes "0" so the string below never shows
                            // "null".
                            String price = !TextUtils.isEmpty(lineDetail.price) ? lineDetail.price : "0";
                            SpannableStringBuilder builder = new SpannableStringBuilder("价格 ¥" + trimPriceDecimal(price) + " 起　未含大交通");
                            // Only the trailing note is shrunk; this variant adds no colour or
                            // bold span to the amount, unlike buildPriceWithoutTraffic.
                            builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), builder.length() - "　未含大交通".length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            priceView.setText(builder);
                        } else if (lineDetail.isIncludeBigTraffic()) {
                            priceView.setText(buildPriceText(lineDetail.price));
                        } else {
                            priceView.setText(buildPriceWithoutTraffic(lineDetail.price));
                        }
                    } else {
                        // Without any ticket price the recommend flag is ignored and only the
                        // include flag chooses between the two builders.
                        if (lineDetail.isIncludeBigTraffic()) {
                            priceView.setText(buildPriceText(lineDetail.price));
                        } else {
                            priceView.setText(buildPriceWithoutTraffic(lineDetail.price));
                        }
                    }
                } else {
                    priceView.setText(buildPriceText(lineDetail.price));
                }

                // Builds the per-traffic price rows, again only for product type "2"; valuation
                // traffic takes precedence over ticket-price recommendations.
                if (TextUtils.equals(lineDetail.productType, "2")) {
                    List<DestinationTrafficRecommend> trafficRecommends = new ArrayList<>();
                    if (lineDetail.getIsValuationTraffic() && EmptyUtils.isNotEmpty(lineDetail.valuationTraffics)) {
                        for (int i = 0; i < lineDetail.valuationTraffics.size(); i++) {
                            EvaluateTrafficInfoBean valuationTraffic = lineDetail.valuationTraffics.get(i);
                            DestinationTrafficRecommend trafficRecommend = new DestinationTrafficRecommend();
                            // Missing type or name becomes "", which later matches no icon in
                            // addTrafficRecommendViews and shows an empty label.
                            trafficRecommend.__trafficType = !TextUtils.isEmpty(valuationTraffic.trafficType) ? valuationTraffic.trafficType : "";
                            trafficRecommend.__trafficTypeName = !TextUtils.isEmpty(valuationTraffic.trafficTypeName) ? valuationTraffic.trafficTypeName : "";
                            // Each row price is the adult traffic price plus the line price,
                            // converted to a string and passed to formatDecimalTrimmed; e.g. adult
                            // 800 plus settlement 2000 gives a sum of 2800 before formatting.
                            trafficRecommend.__settlementPrice = CommonUtils.formatDecimalTrimmed("" + (valuationTraffic.getAdultPrice() + lineDetail.getSettlementPrice()));
                            trafficRecommend.__marketPrice = CommonUtils.formatDecimalTrimmed("" + (valuationTraffic.getAdultPrice() + lineDetail.getPrice()));
                            trafficRecommends.add(trafficRecommend);
                            // Stops after index 1, so at most two valuation rows are shown even if
                            // the list is longer.
                            if (i == 1) {
                                break;
                            }
                        }
                    } else if (lineDetail.isRecommendBigTraffic()) {
                        // Air tickets become type "2" and train tickets type "3", the codes
                        // addTrafficRecommendViews maps to the plane and train icons.
                        if (lineDetail.getAirTicketPrice() > 0) {
                            DestinationTrafficRecommend recommend = new DestinationTrafficRecommend();
                            recommend.__trafficType = "2";
                            recommend.__trafficTypeName = "飞机往返";
                            recommend.__settlementPrice = CommonUtils.formatDecimalTrimmed("" + (lineDetail.getAirTicketPrice() + lineDetail.getSettlementPrice()));
                            recommend.__marketPrice = CommonUtils.formatDecimalTrimmed("" + (lineDetail.getAirTicketPrice() + lineDetail.getPrice()));
                            trafficRecommends.add(recommend);
                            // The air ticket tip is tied only to the air price; the train branch
                            // has no matching tip view.
                            setViewVisibility(R.id.airticket_price_tip_text, VISIBLE);
                        } else {
                            setViewVisibility(R.id.airticket_price_tip_text, GONE);
                        }
                        if (lineDetail.getTrainTicketPrice() > 0) {
                            DestinationTrafficRecommend recommend = new DestinationTrafficRecommend();
                            recommend.__trafficType = "3";
                            recommend.__trafficTypeName = "火车往返";
                            recommend.__settlementPrice = CommonUtils.formatDecimalTrimmed("" + (lineDetail.getTrainTicketPrice() + lineDetail.getSettlementPrice()));
                            recommend.__marketPrice = CommonUtils.formatDecimalTrimmed("" + (lineDetail.getTrainTicketPrice() + lineDetail.getPrice()));
                            trafficRecommends.add(recommend);
                        }
                    }
                    // Any row present shows the panel and gives the price text an 8dp right
                    // margin; with none the margin is put back to 0 so a rebind does not keep a
                    // stale gap.
                    if (trafficRecommends.size() > 0) {
                        setViewVisibility(R.id.hidden_ticket_layout, VISIBLE);
                        ((MarginLayoutParams) priceView.getLayoutParams()).rightMargin = SizeUtils.dp2px(getContext(), 8);
                        LinearLayout recommendLayout = (LinearLayout) findViewById(R.id.hidden_ticket_layout);
                        addTrafficRecommendViews(trafficRecommends, recommendLayout);
                    } else {
                        setViewVisibility(R.id.hidden_ticket_layout, GONE);
                        ((MarginLayoutParams) priceView.getLayoutParams()).rightMargin = 0;
                    }
                } else {
                    setViewVisibility(R.id.hidden_ticket_layout, GONE);
                }
            }

            // Runs for every payment type; without coupon eligibility the coupon row and its
            // divider are hidden.
            if (!TextUtils.equals(lineDetail.canUseDarenCoupon, "true")) {
                findViewById(R.id.fuli_line).setVisibility(GONE);
                findViewById(R.id.coupon_layout).setVisibility(GONE);
            }
            // Welfare name and count go through setViewText; without welfare its row and the
            // shared divider are hidden.
            if (TextUtils.equals(lineDetail.haveDarenWelfare, "true")) {
                setViewVisibility(R.id.fuli_layout, VISIBLE);
                setViewText(R.id.fuli_label, lineDetail.darenWelfareName);
                setViewText(R.id.fuli_count_text, lineDetail.darenWelfareCount);
            } else {
                findViewById(R.id.fuli_line).setVisibility(GONE);
                findViewById(R.id.fuli_layout).setVisibility(GONE);
            }

            if (!TextUtils.equals(lineDetail.canUseDarenCoupon, "true") && !TextUtils.equals(lineDetail.haveDarenWelfare, "true")) {
                setViewVisibility(R.id.fuli_all_layout, GONE);
            }

            tagLayout = ((TagLayout) findViewById(R.id.coupon_tag_layout));
            renderTagLabels(lineDetail);


            // Left gravity is set in code on each bind; a null name is shown as an empty title.
            AspectRatioTextView nameView = (AspectRatioTextView) findViewById(R.id.name_text);
            nameView.setGravity(Gravity.LEFT);
            nameView.setText(!TextUtils.isEmpty(lineDetail.name) ? lineDetail.name : "");
        }
    }

    @NonNull
    private SpannableStringBuilder buildCouponPriceText(String price, String settlementPrice) {
        price = "价格 ¥" + trimPriceDecimal(TextUtils.isEmpty(price) ? "0" : price) + " 起";
        settlementPrice = trimPriceDecimal(TextUtils.isEmpty(settlementPrice) ? "0" : settlementPrice);
        SpannableStringBuilder builder = new SpannableStringBuilder(price + "　优惠价 ¥" + settlementPrice + " 起");
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false),
                price.length() + "　优惠价 ".length() + "¥".length(),
                price.length() + "　优惠价 ".length() + "¥".length() + settlementPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)),
                price.length() + "　优惠价 ".length(), price.length() + "　优惠价 ".length() + "¥".length() + settlementPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                price.length() + "　优惠价 ".length(), price.length() + "　优惠价 ".length() + "¥".length() + settlementPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Strikes through only the first part, indices 0 to price.length(), leaving the settlement
        // part readable.
        builder.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns "价格: ¥<price> 起" with the amount enlarged and "¥" plus amount coloured and bold;
     * this one uses the line module's dimen and colour resources rather than the tour module's.
     */
    @NonNull
    private SpannableStringBuilder buildPriceText(String price) {
        price = trimPriceDecimal(TextUtils.isEmpty(price) ? "0" : price);
        SpannableStringBuilder builder = new SpannableStringBuilder("价格: ¥" + price + " 起");
        // "价格: " is 4 chars, so for "1299" the size span covers indices 5–9 while colour and bold
        // start one earlier at the "¥".
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(com.alratec.module.line.R.dimen.fontSize_Title), false),
                "价格: ".length() + "¥".length(),
                "价格: ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), com.alratec.module.line.R.color.Prominent)),
                "价格: ".length(), "价格: ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),
                "价格: ".length(), "价格: ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private SpannableStringBuilder buildPriceWithoutTraffic(String price) {
        price = trimPriceDecimal(TextUtils.isEmpty(price) ? "0" : price);
        SpannableStringBuilder builder = new SpannableStringBuilder("价格 ¥" + price + " 起　未含大交通");
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false),
                "价格 ".length() + "¥".length(),
                "价格 ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The suffix span is measured from the end of the builder, so it stays correct whatever
        // the price length.
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Small), false), builder.length() - "　未含大交通".length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "价格 ".length(), "价格 ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), "价格 ".length(), "价格 ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Returns "价格 ¥<price>*<count>期 起"; the count is also passed through trimPriceDecimal, and an
     * empty count still yields "*期".
     */
    @NonNull
    private SpannableStringBuilder buildInstallmentPriceText(String price, String installmentCount) {
        price = trimPriceDecimal(TextUtils.isEmpty(price) ? "0" : price);
        installmentCount = trimPriceDecimal(TextUtils.isEmpty(installmentCount) ? "" : installmentCount);
        installmentCount = "*" + installmentCount + "期";

        SpannableStringBuilder builder = new SpannableStringBuilder("价格 ¥" + price + installmentCount + " 起");
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false),
                "价格 ".length() + "¥".length(),
                "价格 ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colour reaches past the amount over the count suffix, while size and bold stop at the
        // amount; e.g. price "300", count "12": size covers indices 4–7, bold 3–7, colour 3–11
        // ("¥300*12期").
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "价格 ".length(), "价格 ".length() + "¥".length() + price.length() + installmentCount.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), "价格 ".length(), "价格 ".length() + "¥".length() + price.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 去掉小数点及其后的部分
     */
    private String trimPriceDecimal(String value) {
        // Drops everything from the first "." on, e.g. "1299.50" becomes "1299"; null, empty or
        // dot-free values come back unchanged, and a value starting with "." is also left as is
        // because the index must be above 0.
        if (!TextUtils.isEmpty(value)) {
            int decimalIndex = value.toString().indexOf(".");
            if (decimalIndex > 0) {
                value = value.toString().substring(0, decimalIndex);
            }
        }
        return value;
    }

    /**
     * Rebuilds the tag chips from scratch; the three lists passed to tagLayout are filled together
     * per tag so each name stays paired with its background and colour.
     */
    private void renderTagLabels(LineDetailData lineDetail) {
        tagLayout.removeAllViews();

        LineTagBean lineTagBean1 = null;

        // A synthetic "included traffic" tag is put first for product type "2" lines that include
        // big traffic; its colour is given without the "#" and is fixed up below.
        if (TextUtils.equals(lineDetail.productType, "2") && lineDetail.isIncludeBigTraffic()) {
            lineTagBean1 = new LineTagBean();
            lineTagBean1.amount = "";
            lineTagBean1.isShowAmount = "false";
            lineTagBean1.tagName = includedTrafficLabel;
            lineTagBean1.tagColor = "#fe8e51";

        }

        List<String> tagNames = new ArrayList<>();
        List<String> tagColors = new ArrayList<>();
        List<Drawable> tagBackground = new ArrayList<>();
        List<LineTagBean> tagList = new ArrayList<>();
        if (lineTagBean1 != null) {
            tagList.add(lineTagBean1);
        }
        // Only tags whose isShowAmount() is true are taken from tagItems; tagItems itself is used
        // without a null check.
        for (int i = 0; i < lineDetail.tagItems.size(); i++) {
            LineTagBean lineTagBean = lineDetail.tagItems.get(i);
            if (lineTagBean.isShowAmount()) {
                tagList.add(lineTagBean);
            }
        }
        if (EmptyUtils.isNotEmpty(tagList)) {
            for (int i = 0; i < tagList.size(); i++) {
                LineTagBean lineTagBean = tagList.get(i);
                String tagName = lineTagBean.tagName;
                // Known tag names are shortened to one character; any name containing "app" in any
                // case is replaced by the fixed glyph string.
                if (TextUtils.equals(lineTagBean.tagName, "现抵券")) {
                    tagName = "券";
                } else if (TextUtils.equals(lineTagBean.tagName, "立减")) {
                    tagName = "减";
                } else if (TextUtils.equals(lineTagBean.tagName, "日结")) {
                    tagName = "结";
                } else if (!TextUtils.isEmpty(lineTagBean.tagName) && lineTagBean.tagName.toLowerCase().contains("app")) {
                    tagName = "\uf10b ";
                }
                if (lineTagBean.isShowAmount()) {
                    // The amount is appended to the possibly shortened name, e.g. "立减" with amount
                    // "50" becomes "减¥50"; a missing amount shows "¥0".
                    tagName += "¥" + (!TextUtils.isEmpty(lineTagBean.amount) ? lineTagBean.amount : "0");
                }
                String tagColor = lineTagBean.tagColor;
                // Colours stored without a leading "#" get one so the length-7 check and
                // parseColor below accept them.
                if (!TextUtils.isEmpty(tagColor) && !tagColor.startsWith("#")) {
                    tagColor = "#" + tagColor;
                }
                // Everything that can throw, including parseColor, runs before the name and colour
                // are added, so a bad colour drops the whole tag and keeps the three lists the
                // same length.
                try {
                    if (TextUtils.equals(lineTagBean.tagName, includedTrafficLabel)) {
                        tagBackground.add(ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_traffic_img));
                    } else if (!TextUtils.isEmpty(tagColor) && tagColor.startsWith("#") && tagColor.length() == 7) {
                        tagBackground.add(DrawableUtils.createTwoColorDrawable(getContext(), Color.parseColor(tagColor.replace("#", "#cc")), Color.parseColor(tagColor.replace("#", "#08")), SizeUtils.dp2px(getContext(), 5)));
                    } else {
                        // Tags with no usable colour fall back to the SpecialRed resource and a
                        // fixed faint colour for the same two-colour drawable.
                        tagBackground.add(DrawableUtils.createTwoColorDrawable(getContext(), ContextCompat.getColor(getContext(), R.color.SpecialRed), Color.parseColor("#08f03d58"), SizeUtils.dp2px(getContext(), 5)));
                    }

                    tagNames.add(TextUtils.isEmpty(tagName) ? "" : tagName);
                    tagColors.add(TextUtils.isEmpty(tagColor) ? "" : tagColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Called even when no tag qualifies, so a rebind with empty lists leaves the layout
        // cleared by removeAllViews.
        tagLayout.setTagViewsWithDrawables(tagNames, tagBackground, tagColors, 10.0f, TagItemView.class);
    }

    /**
     * Replaces the rows in recommendLayout with one inflated item per entry, showing the traffic
     * name with an icon and the market price.
     */
    private void addTrafficRecommendViews(List<DestinationTrafficRecommend> trafficRecommends, LinearLayout recommendLayout) {
        recommendLayout.removeAllViews();
        for (int i = 0; i < trafficRecommends.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_destination_detail_recommend_traffic_item, null);
            DestinationTrafficRecommend item = trafficRecommends.get(i);

            TextView priceText = (TextView) view.findViewById(R.id.traffic_price_text);

            ImageView lineView = (ImageView) view.findViewById(R.id.divider_line);

            // The divider is shown only between rows, so the first row has none.
            if (i == 0) {
                lineView.setVisibility(GONE);
            } else {
                lineView.setVisibility(VISIBLE);
            }

            // Types "2", "3", "4" and "5" each get a left icon, with "4" and "5" sharing one; any
            // other type gets no icon. Bounds are set from the drawable's minimum size because
            // setCompoundDrawables does not size it.
            if (TextUtils.equals("2", item.__trafficType)) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_plane);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceText.setCompoundDrawables(drawable, null, null, null);
            } else if (TextUtils.equals("3", item.__trafficType)) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_train);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceText.setCompoundDrawables(drawable, null, null, null);
            } else if (TextUtils.equals("4", item.__trafficType)) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_flight_train);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceText.setCompoundDrawables(drawable, null, null, null);
            } else if (TextUtils.equals("5", item.__trafficType)) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ticket_icon_flight_train);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                priceText.setCompoundDrawables(drawable, null, null, null);
            }


            // The market price is written as "市场价 <symbol><price> 起"; symbol and amount are bold
            // and coloured, and only the amount after the symbol gets the smaller info font.
            String symbol = getResources().getString(R.string.symbol_rmb);
            String totalPrice = symbol + item.__marketPrice;
            String tip = "市场价 " + totalPrice + " 起";
            SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
            ssb.setSpan(new StyleSpan(Typeface.BOLD), "市场价 ".length(), "市场价 ".length() + totalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "市场价 ".length(), "市场价 ".length() + totalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_Info), false), "市场价 ".length() + symbol.length(), +"市场价 ".length() + totalPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            priceText.setText(item.__trafficTypeName);
            ((TextView) view.findViewById(R.id.total_price)).setText(ssb);
            recommendLayout.addView(view);
        }
    }

    /**
     * Routes both clickable rows to native pages, using lineGuid when present and routeGuid
     * otherwise as the guid; the welfare route also passes isLineDetail=1.
     */
    @Override
    public void onClick(View v) {
        // The enter call is paired with the exit call at the end of the method, so an early return
        // added between them would leave it unpaired.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (lineDetail != null) {
            if (v.getId() == R.id.fuli_layout) {
                String action = "native://darenbang/?act=lineWelfare&guid="
                        + (!TextUtils.isEmpty(lineDetail.lineGuid) ? lineDetail.lineGuid : lineDetail.routeGuid) + "&isLineDetail=1";
                NativeRouter.open(action, getContext());
            } else if (v.getId() == R.id.coupon_layout) {
                String action = "native://darenbang/?act=receiveCoupons&guid="
                        + (!TextUtils.isEmpty(lineDetail.lineGuid) ? lineDetail.lineGuid : lineDetail.routeGuid);
                NativeRouter.open(action, getContext());
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Lookup tolerates a missing view, unlike the direct findViewById calls in setViewData.
     */
    private void setViewVisibility(int viewId, int visibility) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Sets text on an EditText or any other TextView; other view types and a missing view are
     * ignored.
     */
    private void setViewText(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setText(text);
            // Moves the cursor to the end of the new text so editing continues after it.
            editText.setSelection(editText.getText().toString().length());
        } else if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

}
