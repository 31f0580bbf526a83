/*
 * Binds a TailOrderBean into a list row: a banner image sized to the screen, departure and seat
 * text, a sold-out badge, a countdown, discount tags and a price area. Which price area shows
 * depends on UserSession.INSTANCE.checkPermission(). When it returns true, the countdown is hidden
 * and the daren layout shows one or two prices; otherwise the fxs layout shows the profit, the
 * tail price and a struck-through settlement price. Because the holder is rebound with different
 * items, every branch sets visibility explicitly instead of relying on the earlier state. The span
 * builders at the end format the fxs price texts.
 */
package com.alratec.module.line.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonCountDownLayout;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.line.R;
import com.alratec.module.line.bean.EvaluateTrafficInfoBean;
import com.alratec.module.line.bean.TailOrderBean;
import com.alratec.module.line.price.PriceSpanBuilder;

public class TailOrderViewHolder extends LineTagBaseHolder<TailOrderBean> {

    private CommonCountDownLayout countdownLayout;

    /**
     * Computed once at construction as screen width minus 20dp; it drives the image height in
     * updateView.
     */
    private final int itemWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20);

    public TailOrderViewHolder(View v) {
        super(v);
    }

    @Override
    protected void updateView(Context context, TailOrderBean item) {
        // Looked up again on each bind; this field later receives the countdown duration.
        countdownLayout = findViewByIdEfficient(R.id.countdown_layout);

        ImageView ivImage = findViewByIdEfficient(R.id.image);
        ViewGroup.LayoutParams lpImage = ivImage.getLayoutParams();
        // Keeps a 355:150 width-to-height ratio, and multiplying before dividing keeps integer
        // precision: itemWidth 1060 gives 1060*150/355 = 447.
        lpImage.height = itemWidth * 150 / 355;
        ImageLoader.getInstance().displayUrlWithPlaceholder(
                getContext(), ivImage, item.lineImg, R.drawable.default_ad);

        // A remainSeats of "-1" gets the fixed 充足 suffix, null or empty shows 0, and any other
        // value is appended as given.
        String weidanTagText = "";
        if (!TextUtils.isEmpty(item.remainSeats)) {
            if (TextUtils.equals("-1", item.remainSeats)) {
                weidanTagText = "余位" + "充足";
            } else {
                weidanTagText = "余位" + item.remainSeats;
            }
        } else {
            weidanTagText = "余位" + 0;
        }

        // The parture text, when present, is prefixed to the seat label with a separator.
        if (TextUtils.isEmpty(item.parture)) {
            setText(R.id.weidan_tag, weidanTagText);
        } else {
            setText(R.id.weidan_tag, item.parture + "出发 | " + weidanTagText);
        }
        // Only the first two departure dates are shown; see formatDepartDates.
        setText(R.id.date_text, formatDepartDates(item.departdates).toString());
        setText(R.id.title_text, !TextUtils.isEmpty(item.title) ? item.title : "");
        if (item.isSellout()) {
            setVisibility(R.id.img_sell_out, View.VISIBLE);
        } else {
            setVisibility(R.id.img_sell_out, View.GONE);
        }

        // This permission check gates both the countdown here and the price area below, so the two
        // stay consistent within one bind.
        if (UserSession.INSTANCE.checkPermission()) {

            setVisibility(R.id.countdown_text, View.GONE);
            setVisibility(R.id.countdown_layout, View.GONE);

        } else if (item.timeInterval <= 0) {

            // A non-positive timeInterval, such as the -1 left when calcTime was never run or the
            // end has passed, hides the countdown.
            setVisibility(R.id.countdown_text, View.GONE);
            setVisibility(R.id.countdown_layout, View.GONE);

        } else {

            setVisibility(R.id.countdown_text, View.VISIBLE);
            setVisibility(R.id.countdown_layout, View.VISIBLE);

            // Duration in milliseconds, as computed by TailOrderBean.calcTime.
            countdownLayout.setCountDown(item.timeInterval);
        }

        TagLayout tagLayout = findViewByIdEfficient(R.id.tag_layout);
        // Without tags the layout is emptied and hidden, so tags from an earlier bind of this
        // holder do not remain.
        if (EmptyUtils.isNotEmpty(item.tagItems)) {
            bindDiscountTags(item.tagItems, tagLayout);
        } else {
            tagLayout.removeAllViews();
            tagLayout.setVisibility(View.GONE);
        }

        if (UserSession.INSTANCE.checkPermission()) {

            // Every optional daren element is reset to hidden first; the branches below only turn
            // on the views they fill.
            setVisibility(R.id.fxs_price_layout, View.GONE);
            setVisibility(R.id.daren_price_layout, View.VISIBLE);
            setVisibility(R.id.daren_train_price_text, View.GONE);
            setVisibility(R.id.daren_air_price_text, View.GONE);
            setVisibility(R.id.daren_divider_line, View.GONE);


            // Product type "2" takes the transport-aware pricing; any other type shows a single
            // discounted price.
            if (TextUtils.equals(item.productType, "2")) {

                // Valuation entries take priority over the flat train and air price fields when
                // the flag is set and the list is non-empty.
                if (item.isValuationTraffic() && EmptyUtils.isNotEmpty(item.valuationTraffics)) {

                    // Only the first two entries are used: index 0 fills the train text view and
                    // index 1 the air text view, whatever each entry's trafficType is; later
                    // entries are ignored.
                    for (int i = 0; i < item.valuationTraffics.size(); i++) {
                        EvaluateTrafficInfoBean trafficInfo = item.valuationTraffics.get(i);
                        if (i == 0) {
                            setVisibility(R.id.daren_train_price_text, View.VISIBLE);
                            // The total is the base price plus the entry's adult price; for
                            // example "1999" and "500" give 2499.0, whose text "2499.0" is passed
                            // to removeDecimalPart.
                            setText(R.id.daren_train_price_text, PriceSpanBuilder.buildPairedPrice(
                                    context,
                                    trafficInfo.trafficTypeName,
                                    CommonUtils.removeDecimalPart("" + (item.getPrice() + trafficInfo.getAdultPrice()))));
                        } else if (i == 1) {
                            setVisibility(R.id.daren_air_price_text, View.VISIBLE);
                            setText(R.id.daren_air_price_text, PriceSpanBuilder.buildPairedPrice(
                                    context,
                                    trafficInfo.trafficTypeName,
                                    CommonUtils.removeDecimalPart("" + (item.getPrice() + trafficInfo.getAdultPrice()))));
                        }
                    }

                    // The divider separates two prices, so it appears only when there are at least
                    // two entries.
                    if (item.valuationTraffics.size() < 2) {
                        setVisibility(R.id.daren_divider_line, View.GONE);
                    } else {
                        setVisibility(R.id.daren_divider_line, View.VISIBLE);
                    }
                } else if (item.getTrainTicketPrice() > 0 || item.getAirTicketPrice() > 0) {

                    // Texts are set only for positive prices; visibility is decided afterwards, so
                    // a view that was not filled is never shown.
                    if (item.getTrainTicketPrice() > 0) {
                        setText(R.id.daren_train_price_text, PriceSpanBuilder.buildPairedPrice(
                                context,
                                "火车往返",
                                CommonUtils.removeDecimalPart("" + (item.getPrice() + item.getTrainTicketPrice()))));
                    }

                    if (item.getAirTicketPrice() > 0) {
                        setText(R.id.daren_air_price_text, PriceSpanBuilder.buildPairedPrice(
                                context,
                                "飞机往返",
                                CommonUtils.removeDecimalPart("" + (item.getPrice() + item.getAirTicketPrice()))));
                    }

                    // This branch is entered only when at least one price is positive, so one of
                    // these three cases always applies.
                    if (item.getTrainTicketPrice() > 0 && item.getAirTicketPrice() > 0) {

                        setVisibility(R.id.daren_train_price_text, View.VISIBLE);
                        setVisibility(R.id.daren_air_price_text, View.VISIBLE);

                    } else if (item.getTrainTicketPrice() > 0) {

                        setVisibility(R.id.daren_train_price_text, View.VISIBLE);
                        setVisibility(R.id.daren_air_price_text, View.GONE);

                    } else if (item.getAirTicketPrice() > 0) {

                        setVisibility(R.id.daren_train_price_text, View.GONE);
                        setVisibility(R.id.daren_air_price_text, View.VISIBLE);

                    }

                } else {

                    // No transport pricing is available, so the train text view is reused for a
                    // single price.
                    setVisibility(R.id.daren_train_price_text, View.VISIBLE);

                    // isIncludeBigTraffic accepts only "1" or "true", so a missing flag picks the
                    // format that excludes transport.
                    if (item.isIncludeBigTraffic()) {

                        setText(R.id.daren_train_price_text, PriceSpanBuilder.buildDiscountedPrice(
                                context,
                                item.price,
                                item.settlementPrice,
                                item.canUseDarenCoupon()));

                    } else {

                        setText(R.id.daren_train_price_text, PriceSpanBuilder.buildPriceExcludingTransport(
                                context,
                                item.price));
                    }
                }
            } else {

                // Products other than "2" always use the discounted format in the train text view.
                setVisibility(R.id.daren_train_price_text, View.VISIBLE);

                setText(R.id.daren_train_price_text, PriceSpanBuilder.buildDiscountedPrice(
                        context,
                        item.price,
                        item.settlementPrice,
                        item.canUseDarenCoupon()));
            }
        } else {

            // Without permission the daren layout is hidden as a whole, so its inner views need no
            // reset.
            setVisibility(R.id.fxs_price_layout, View.VISIBLE);
            setVisibility(R.id.daren_price_layout, View.GONE);

            setText(R.id.zhuan_price_text, profitText(context, item.profitPrice));

            // finalSettlementPrice is the emphasized figure, and settlementPrice is shown struck
            // through beside it.
            setText(R.id.weidan_price_text, tailUnitPrice(context, item.finalSettlementPrice));
            setText(R.id.settlement_price_text, strikethroughPrice(context, item.settlementPrice));

            setVisibility(R.id.zhuan_price_text, View.VISIBLE);

        }
    }

    /**
     * Builds at most two dates separated by a space, dropping the first five characters of any
     * entry longer than five, so a "yyyy-MM-dd" entry becomes "MM-dd".
     */
    private StringBuffer formatDepartDates(String[] dates) {
        StringBuffer date = new StringBuffer();
        if (EmptyUtils.isNotEmpty(dates)) {
            for (int i = 0; i < dates.length; i++) {
                if (!TextUtils.isEmpty(dates[i]) && dates[i].length() > 5) {
                    date.append(dates[i].substring(5));
                } else {
                    date.append(dates[i]);
                }

                // The separator is added before the break check, so with three or more dates the
                // result ends with a space after the second date.
                if (i != dates.length - 1) {
                    date.append(" ");
                }

                if (i == 1) {
                    break;
                }
            }
        }

        return date;
    }

    private SpannableStringBuilder strikethroughPrice(Context context, String price) {
        // A missing price becomes "0"; the whole string, label and suffix included, is struck
        // through.
        String price_text = "结算价 ¥" + CommonUtils.removeDecimalPart(TextUtils.isEmpty(price) ? "0" : price) + " 起";

        SpannableStringBuilder ssb = new SpannableStringBuilder(price_text);
        ssb.setSpan(
                new StrikethroughSpan(),
                0,
                price_text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    private SpannableStringBuilder tailUnitPrice(Context context, String price) {
        // An empty price falls back to "0" before the decimal part is removed.
        String price_text = CommonUtils.removeDecimalPart(
                TextUtils.isEmpty(price) ? "0" : price);

        SpannableStringBuilder ssb = new SpannableStringBuilder("尾单价 " + "¥" + price_text + " 起");

        // Span offsets come from the literal prefixes: with price "1280", "尾单价 " is 4 characters,
        // "¥" sits at index 4 and the digits occupy [5, 9), which is all the size span covers.
        ssb.setSpan(
                new AbsoluteSizeSpan(
                        context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title),
                        false),
                "尾单价 ".length() + "¥".length(),
                "尾单价 ".length() + "¥".length() + price_text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Color and bold start one character earlier, covering "¥" plus the digits, [4, 9) in the
        // same example.
        ssb.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(context, R.color.Prominent)),
                "尾单价 ".length(),
                "尾单价 ".length() + "¥".length() + price_text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(
                        Typeface.BOLD),
                "尾单价 ".length(),
                "尾单价 ".length() + "¥".length() + price_text.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    /**
     * Unstyled text: the profit price with its decimal part removed, or "0" when missing.
     */
    private SpannableStringBuilder profitText(Context context, String price) {
        String price_text = CommonUtils.removeDecimalPart(
                TextUtils.isEmpty(price) ? "0" : price);

        SpannableStringBuilder ssb = new SpannableStringBuilder("赚 ¥" + price_text);

        return ssb;
    }
}
