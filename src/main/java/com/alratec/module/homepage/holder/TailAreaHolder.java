/*
 * Binds one tail-order tour card: a 16:9 image, a tag showing seats and departure, up to two
 * departure dates, a title, a sold-out badge and prices. When UserSession.checkPermission()
 * passes, the card shows one discounted price built by PriceSpanBuilder and hides the profit and
 * countdown views. Otherwise it shows profit, tail and struck-through settlement prices, plus a
 * countdown when data.calcTime() leaves time remaining. The private builders turn price strings
 * into spans, and each treats an empty price as "0".
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonCountDownLayout;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.TailAreaBean;
import com.alratec.module.line.holder.LineTagBaseHolder;
import com.alratec.module.line.price.PriceSpanBuilder;

public class TailAreaHolder extends LineTagBaseHolder<TailAreaBean> {

    /**
     * For example, on a 1080px screen at 3x density, itemWidth = 1080 - 150 = 930px.
     */
    private int itemWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 50);
    private int itemHeight;
    private CommonCountDownLayout countdownLayout;

    public TailAreaHolder(View itemView) {
        super(itemView);
        // Both branches compute the same value. With the 930px example: 930 * 9 / 16 = 523, plus
        // 255 for 85dp, gives 778px.
        if (ScreenUtils.isPad(getContext())) {
            itemHeight = itemWidth * 9 / 16 + SizeUtils.dp2px(getContext(), 85);
        } else {
            itemHeight = itemWidth * 9 / 16 + SizeUtils.dp2px(getContext(), 85);
        }
    }

    @Override
    protected void updateView(@NonNull Context context, @Nullable TailAreaBean data) {
        // Kept in a field so the countdown view found on the latest bind is the one that gets
        // updated.
        countdownLayout = (CommonCountDownLayout) findViewByIdEfficient(R.id.countdown_layout);

        ImageView image = (ImageView) findViewByIdEfficient(R.id.image);
        ImageView maskImage = (ImageView) findViewByIdEfficient(R.id.corner_mask_image);
        // The image and the corner mask get the same 16:9 size on every bind, so the mask covers
        // the image exactly; 930px wide gives 523px high.
        image.getLayoutParams().width = itemWidth;
        image.getLayoutParams().height = itemWidth * 9 / 16;
        maskImage.getLayoutParams().width = itemWidth;
        maskImage.getLayoutParams().height = itemWidth * 9 / 16;

        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image, data.lineImg, R.drawable.default_ad_high);

        String sYuWei;
        // A remainSeats value of "-1" shows "余位充足" (plenty of seats). An empty value shows "余位0".
        // Any other value is appended as given, so "5" shows "余位5".
        if (!TextUtils.isEmpty(data.remainSeats)) {
            if (TextUtils.equals("-1", data.remainSeats)) {
                sYuWei = "余位" + "充足";
            } else {
                sYuWei = "余位" + data.remainSeats;
            }
        } else {
            sYuWei = "余位" + "0";
        }
        // An empty departure shows only the seats text. Otherwise the departure and a separator
        // come first: parture "上海" with remainSeats "5" shows "上海出发 | 余位5".
        if (TextUtils.isEmpty(data.parture)) {
            setText(R.id.weidan_tag, sYuWei);
        } else {
            String chufa = TextUtils.isEmpty(data.parture) ? "" : data.parture + "出发" + " | ";
            setText(R.id.weidan_tag, chufa + sYuWei);
        }
        setText(R.id.date_text, formatDepartDates(data.departdates).toString());
        setText(R.id.title_text, TextUtils.isEmpty(data.title) ? "" : data.title);
        if (data.isSellout())
            setVisibility(R.id.img_sell_out, View.VISIBLE);
        else
            setVisibility(R.id.img_sell_out, View.GONE);

        // With permission, only the discounted settlement price is written, and the profit and
        // countdown views are hidden.
        if (UserSession.INSTANCE.checkPermission()) {
            setText(R.id.settlement_price_text, PriceSpanBuilder.buildDiscountedPrice(context, data.price,
                    data.settlementPrice, data.canUseDarenCoupon()));
            setVisibility(R.id.zhuan_price_text, View.GONE);
            setVisibility(R.id.countdown_text, View.GONE);
            setVisibility(R.id.countdown_layout, View.GONE);
        } else {
            setText(R.id.zhuan_price_text, buildProfitPrice(context, data.profitPrice));
            setText(R.id.weidan_price_text, buildTailPrice(context, data.finalSettlementPrice));
            setText(R.id.settlement_price_text, buildSettlementPrice(context, data.settlementPrice));

            setVisibility(R.id.zhuan_price_text, View.VISIBLE);
            // calcTime() must run before mytime is read. A mytime of zero or less hides the
            // countdown views.
            data.calcTime();
            if (data.mytime > 0) {
                countdownLayout.setCountDown(data.mytime);
                setVisibility(R.id.countdown_text, View.VISIBLE);
                setVisibility(R.id.countdown_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.countdown_text, View.GONE);
                setVisibility(R.id.countdown_layout, View.GONE);
            }
        }
    }

    // Joins at most the first two dates, dropping their first five characters
    private StringBuffer formatDepartDates(String[] list) {
        // Only the first two entries are used, because the loop breaks after index 1. A space goes
        // after an entry only if it is not the last element of the whole array. So three dates
        // "2024-05-01", "2024-05-03", "2024-05-08" produce "05-01 05-03 " with a trailing space,
        // and one date produces "05-01".
        StringBuffer buf = new StringBuffer();
        if (EmptyUtils.isNotEmpty(list)) {
            for (int i = 0; i < list.length; i++) {
                // An input like "2024-05-01" becomes "05-01"; a shorter one is kept whole.
                if (!TextUtils.isEmpty(list[i]) && list[i].length() > 5) {
                    buf.append(list[i].substring(5));
                } else {
                    buf.append(list[i]);
                }
                if (i != list.length - 1) {
                    buf.append(" ");
                }
                if (i == 1) {
                    break;
                }
            }
        }
        return buf;
    }

    /**
     * The whole label, from "结算价" to "起", is struck through. An empty price is first replaced by
     * "0" and then formatted.
     */
    private SpannableStringBuilder buildSettlementPrice(Context context, String price) {
        price = TextUtils.isEmpty(price) ? "0" : price;
        String string = "结算价 ¥" + CommonUtils.formatDecimalTrimmed(price) + " 起";
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        StrikethroughSpan span = new StrikethroughSpan();
        builder.setSpan(span, 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private SpannableStringBuilder buildTailPrice(Context context, String price) {
        price = TextUtils.isEmpty(price) ? "0" : price;
        String prefix = "尾单价 ";
        String currencySign = "¥";
        // price is replaced by its formatted form before any span offsets are measured, so the
        // offsets match the text that is shown.
        price = CommonUtils.formatDecimalTrimmed(price);
        String temp = prefix + currencySign + price + " 起";
        SpannableStringBuilder builder = new SpannableStringBuilder(temp);
        // The title size covers only the digits, while the colour and bold cover "¥" plus the
        // digits. The prefix "尾单价 " is 4 characters, so a formatted price of "1999" gets size on
        // 5..9 and colour and bold on 4..9.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_Title), false);
        builder.setSpan(span, prefix.length() + currencySign.length(), prefix.length() + currencySign.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), prefix.length(), prefix.length() + currencySign.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), prefix.length() + currencySign.length() + price.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Builds "赚 ¥" followed by the formatted price, with no styling spans.
     */
    private SpannableStringBuilder buildProfitPrice(Context context, String price) {
        price = TextUtils.isEmpty(price) ? "0" : price;
        String prefix = "赚 ¥";
        price = CommonUtils.formatDecimalTrimmed(price);
        String temp = prefix + price;
        return new SpannableStringBuilder(temp);
    }
}
